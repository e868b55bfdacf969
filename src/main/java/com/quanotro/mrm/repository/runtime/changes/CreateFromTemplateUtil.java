/*
 * Applies table-creating changes to the repository model held by the ExecutionContext and, when
 * isApplyToDatabase is true, commits each new table and column through a DataAccessManager. Base
 * objects, dependent objects, staging tables and landing tables all follow a similar order: build
 * the table object from the change through ExecutionUtil, give it a fresh rowid and defaults,
 * attach it to the repository or its parent, commit it, add system columns through TableUtil, then
 * create and commit the change's own columns and refresh the dependent metadata. The repository is
 * the shared state every step mutates, and each database write is guarded by the same
 * isApplyToDatabase flag.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;

import org.apache.commons.lang.StringUtils;

/**
 * The CreateFromTemplateUtil class contains static methods that apply table-creating changes (base objects,
 * dependent objects, staging and landing tables) together with their initial columns to the repository and,
 * when requested, to the database.
 */
public class CreateFromTemplateUtil {

    /**
     * Callers that want the table without its initial columns can call applyBaseObjectMain on its
     * own.
     */
    public static void applyBaseObject(ExecutionContext context, AddBaseObject change) throws Exception {
        // Apply the base object itself, then its initial columns.
        MrmBaseObject bo = applyBaseObjectMain(context, change);
        applyBaseObjectInitialColumns(context, change, bo);
    }

    /**
     * The local manager is null when the context does not apply to the database; each use of it
     * below sits behind an isApplyToDatabase check.
     */
    public static MrmBaseObject applyBaseObjectMain(ExecutionContext context, AddBaseObject change) throws Exception {
        DataAccessManager dam = getDam(context);
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) ExecutionUtil.createObjectForChange(repos, change);
        // The rowid comes from the context before the table is registered or committed, so the
        // committed row and later column links share the same key.
        bo.getTable().setPrimaryKey(context.getNewRowid());
        bo.getTable().setRawDataRetentionLength(null);
        // Default the XREF and match indicators to true
        bo.getTable().setXrefIndicator(BooleanUtil.I_TRUE);
        bo.getTable().setMatchIndicator(BooleanUtil.I_TRUE);
        repos.addTableToRepository(bo);
        
        if (context.isApplyToDatabase()) {
            dam.commit(bo.getTable());
        }
        
        // A base object has no parent table, so null is passed; system columns are added only
        // after the table row itself has been committed.
        TableUtil.addSystemStuff(context, null, bo);
        
        // These setters run after addSystemStuff, so the system columns are already on the table
        // when the putable and exposed lists are applied from the change.
        MrmIntrospector.setProperty(change.getObjectType(), bo,
                new Property(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST, change.
                        getProperty(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST)), repos);
        MrmIntrospector.setProperty(change.getObjectType(), bo,
                new Property(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST, change.
                        getProperty(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST)), repos);
        
        // Only columns whose hasChanged is true are committed, so the edits made by the property
        // setters reach the database while untouched columns are not rewritten.
        for (MrmColumn col : bo.getColumns()) {
            if (context.isApplyToDatabase() && col.getColumn().hasChanged()) {
                dam.commit(col.getColumn());
            }
        }
        
        // Support tables are refreshed last, once the table and all its system columns exist.
        BaseObjectUtil.updateSupportTables(context, bo);
        
        return bo;
    }

    /**
     * Adds all the initial columns from the incoming change to the base object passed in.
     */
    public static void applyBaseObjectInitialColumns(ExecutionContext context, AddBaseObject change, MrmBaseObject bo)
            throws Exception {
        // Columns are created in array order; with an empty array the loop is skipped but
        // updateAllBoCrap still runs once.
        for (int i = 0; i < change.getColumns().length; i++) {
            AddBaseObjectColumn addCol = change.getColumns()[i];
            MrmColumn column = ColumnUtil.createColumn(context, bo, addCol.getProperties());
            // Mark the new column as needing validation
            column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
            if (context.isApplyToDatabase()) {
                // Column commits go through the context's own manager rather than a local one.
                context.getDam().commit(column.getDataObject());
            }

            // The trust refresh runs once per trust-enabled column, so three such columns trigger
            // three refreshes of the same base object.
            if (column.isTrusEnabled()) {
                BaseObjectUtil.updateTrustColumns(context, bo);
            }
        }

        BaseObjectUtil.updateAllBoCrap(context, bo);
    }

    public static void applyDependentObject(ExecutionContext context, AddDependentObject change) throws Exception {
        // Apply the dependent object itself, then its initial columns.
        MrmDependentObject depObj = applyDependentObjectMain(context, change);
        applyDependentObjectInitialColumns(context, change, depObj);
    }

    /**
     * Unlike base objects, the dependent object is not added to the repository here; it becomes
     * reachable through its parent's child table list.
     */
    public static MrmDependentObject applyDependentObjectMain(ExecutionContext context, AddDependentObject change)
            throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);
        MrmDependentObject depObj = new MrmDependentObject();
        depObj.setTable((ReposTableDataObject) ExecutionUtil.createObjectForChange(repos, change));
        // The change must name an existing table that is an MrmBaseObject; the cast and the getId
        // call below depend on it.
        MrmBaseObject parentTable = (MrmBaseObject) repos.findTableByName(change.getParentTableName());

        depObj.getTable().setType(MrmTable.DEPENDENT_OBJECT);
        depObj.getTable().setPrimaryKey(context.getNewRowid());
        depObj.getTable().setParentRowId(parentTable.getId());

        // Data and index space names are taken from the parent only when the change left them null
        // or empty.
        if (StringUtils.isEmpty(depObj.getTable().getDataSpaceName())) {
            depObj.getTable().setDataSpaceName(parentTable.getTable().getDataSpaceName());
        }

        if (StringUtils.isEmpty(depObj.getTable().getIndexSpaceName())) {
            depObj.getTable().setIndexSpaceName(parentTable.getTable().getIndexSpaceName());
        }

        // Parallel degree and the no-logging indicator are always copied from the parent,
        // replacing any value the change carried.
        depObj.getTable().setParallelDegree(parentTable.getTable().getParallelDegree());
        depObj.getTable().setNoLoggingIndicator(parentTable.getTable().getNoLoggingIndicator());
        // The child is attached before addSystemStuff, which receives the parent table as well.
        parentTable.getChildTables().add(depObj);
        if (context.isApplyToDatabase()) {
            dam.commit(depObj.getTable());
        }

        TableUtil.addSystemStuff(context, parentTable, depObj);
        return depObj;
    }

    /**
     * Adds all the initial columns from the incoming change to the dependent object passed in.
     */
    public static void applyDependentObjectInitialColumns(ExecutionContext context, AddDependentObject change,
            MrmDependentObject depObj) throws Exception {
        for (int i = 0; i < change.getColumns().length; i++) {
            AddDependentObjectColumn addCol = change.getColumns()[i];

            MrmColumn column = ColumnUtil.createColumn(context, depObj, addCol.getProperties());
            // Mark the new column as needing validation
            column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
            if (context.isApplyToDatabase()) {
                context.getDam().commit(column.getDataObject());
            }
        }
    }

    /**
     * 'Create mode' execution for the AddStagingTable change.
     */
    public static void applyStagingTable(ExecutionContext context, AddStagingTable change) throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);
        // The parent may be a base object or a dependent object; the branches below cast to one or
        // the other on that basis.
        MrmTable parentTable = repos.findTableByName(change.getParentTableName());
        // PHASE 1: 'CREATE' TABLE
        MrmTable table = (MrmTable) ExecutionUtil.createObjectForChange(repos, change);
        table.getTable().setPrimaryKey(context.getNewRowid());
        table.getTable().setType(MrmTable.STAGING_TABLE);
        table.getTable().setParentRowId(parentTable.getId());
        table.getTable().setParallelDegree(parentTable.getTable().getParallelDegree());
        table.getTable().setNoLoggingIndicator(parentTable.getTable().getNoLoggingIndicator());
        // Fixed defaults: 20 elapsed match minutes, a strip delete upper limit of 40000, an API
        // lock wait of 30 and a batch lock wait of 300.
        table.getTable().setMaxElapsedMatchMinutes(20);
        table.getTable().setStripCtasDeleteUpperLimit(40000);
        table.getTable().setApiLockWait(30);
        table.getTable().setBatchLockWait(300);
        parentTable.getChildTables().add(table);
        if (context.isApplyToDatabase()) {
            dam.commit(table.getTable());
        }
        TableUtil.addSystemStuff(context, parentTable, table);
        // Set the correct parent column relationships
        for (MrmColumn column : table.getColumns()) {
            // Each system column except SRC_ROWID is linked to the parent column of the same name,
            // with PKEY_SRC_OBJECT mapped to ROWID_OBJECT; the parent must have every such column
            // for getRowid to succeed.
            if (column.isSystemColumn(table) && !column.getName().equals("SRC_ROWID")) {
                String parentColName = column.getName();
                if (parentColName.equals("PKEY_SRC_OBJECT")) {
                    parentColName = "ROWID_OBJECT";
                }

                MrmColumn parentColumn = parentTable.findColumnByName(parentColName);
                column.getColumn().setParentColumnRowId(parentColumn.getRowid());
            }
        }

        MrmIntrospector.setProperty(change.getObjectType(), table,
                new Property("deltaDetectionColumn", change.getProperty("deltaDetectionColumn")),
                repos);
        // Every column is committed here, so the parent links just set and any change from
        // setProperty are written together.
        if (context.isApplyToDatabase()) {
            for (MrmColumn i : table.getColumns()) {
                dam.commit(i.getColumn());
            }
        }

        // PHASE 2: add the change's columns
        for (AddStagingTableColumn i : change.getColumns()) {
            // Each change column is built from the change, reset to initial values, then given a
            // new rowid before its parent column is looked up by parent column rowid.
            ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject) ExecutionUtil.
                    createObjectForChange(repos, i);
            columnObject.setToInitialValues();
            columnObject.setPrimaryKey(context.getNewRowid());
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            // The validation indicator is inherited from the matching parent column.
            columnObject.setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
            MrmColumn column = new MrmColumn();
            column.setColumn(columnObject);
            table.getColumns().add(column);

            // The sequence is the column count after the add, so the new column takes the next
            // position; with five existing columns it gets 6.
            column.getColumn().setSequence(new Integer(table.getColumns().size()));
            column.getColumn().setIsNullable(BooleanUtil.I_TRUE);  // Force the column to be nullable
            column.getColumn().setOwningTableRowId(table.getId());
            column.getColumn().setOwningTableName(table.getName());

            // The staging table is resynced with its parent after each added column, before that
            // column is committed.
            if (parentTable instanceof MrmBaseObject) {
                BaseObjectUtil.updateStagingTable(context, (MrmBaseObject) parentTable, table);
            } else {
                DependentObjectUtil.updateStagingTable(context, (MrmDependentObject) parentTable, table);
            }

            if (context.isApplyToDatabase()) {
                dam.commit(columnObject);
            }

            // Refresh the trust columns and support tables after each column
            if (parentTable instanceof MrmBaseObject) {
                // These refreshes apply only to a base object parent; a dependent object parent
                // gets no per-column trust or support update.
                BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject) parentTable);
                BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
            }
        }

        // A final resync runs after the loop, so it also happens when the change carries no
        // columns.
        if (parentTable instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) parentTable;
            BaseObjectUtil.updateStagingTable(context, bo, table);
            BaseObjectUtil.updateSupportTables(context, bo);
        } else {
            MrmDependentObject depObj = (MrmDependentObject) parentTable;
            DependentObjectUtil.updateStagingTable(context, depObj, table);
        }
    }

    /**
     * 'Create mode' execution for the AddLandingTable change.
     *
     * @return  the resultant table object.
     */
    public static MrmTable applyLaningTable(ExecutionContext context, AddLandingTable change) throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);
        // PHASE 1: 'CREATE' TABLE
        MrmTable table = new MrmTable();
        table.setTable((ReposTableDataObject) ExecutionUtil.createObjectForChange(repos, change));
        table.getTable().setPrimaryKey(context.getNewRowid());

        table.getTable().setRawDataRetentionLength(null);
        table.getTable().setType(MrmTable.LANDING_TABLE);

        // Parallel degrees are fixed at 1 and delta type cleared, rather than inherited as in
        // staging tables.
        table.getTable().setCompleteStripRatio(60);
        table.getTable().setMaxElapsedMatchMinutes(20);
        table.getTable().setParallelDegree(1);
        table.getTable().setDeltaType(null);
        table.getTable().setMatchParallelDegree(1);
        table.getTable().setStripCtasDeleteRatio(10);
        table.getTable().setMatchLessThanIndicator(true);
        table.getTable().setStripCtasDeleteUpperLimit(40000);
        table.getTable().setApiLockWait(30);
        table.getTable().setBatchLockWait(300);

        // The table row is committed before system columns are added and before it is registered
        // in the repository.
        if (context.isApplyToDatabase()) {
            dam.commit(table.getTable());
        }

        TableUtil.addSystemStuff(context, null, table);
        repos.addTableToRepository(table);

        for (AddLandingTableColumn addColumn : change.getColumns()) {
            // Columns are created in change order and committed one at a time through the
            // context's manager.
            MrmColumn column = ColumnUtil.createColumn(context, table, addColumn.getProperties());
            if (context.isApplyToDatabase()) {
                context.getDam().commit(column.getDataObject());
            }
        }

        // The unique key is updated once, after every column has been added.
        BaseObjectUtil.updateUniqueKey(context, table);
        return table;
    }

    /**
     * Builds a new manager from the context's connection data on each call, and returns null when
     * nothing is to be written to the database.
     */
    private static DataAccessManager getDam(ExecutionContext context) {
        DataAccessManager dam = null;
        if (context.isApplyToDatabase()) {
            AbstractConnectionData connd = context.getConnectionData();
            dam = new DataAccessManager(connd);
        }
        return dam;
    }

}
