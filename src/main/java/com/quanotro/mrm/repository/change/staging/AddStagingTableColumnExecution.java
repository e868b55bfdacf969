/*
 * Adds one column to an existing staging table and refreshes what depends on it. It finds the
 * staging table and its parent, and registers the parent with a DatabaseSync before any edit. It
 * then appends a new repository column and copies trust, validation and multiple-value indicators
 * from a parent column of the same name. The base-object or dependent-object helper refreshes the
 * staging table, and the column row is committed when the context applies to the database. The
 * sync runs last.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddStagingTableColumnExecution extends StagingTableColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddStagingTableColumn c = (AddStagingTableColumn)change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);

        MrmTable table = repos.findTableByName(c.getTableName());
        // Every step below works on this parent table; the code branches on whether it is an
        // MrmBaseObject.
        MrmTable parentTable = repos.findTableById(table.getParentId());
        
        getPackagesNeedUpdate(context, table);
        // The parent is registered with the sync before any edit and synced after all of them, so
        // this order must be kept.
        dbsync.toBeModified(parentTable);
        
        ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject)ExecutionUtil.createObjectForChange(repos, c);
        // Initial values are applied first, so the primary key and the fields set below are not
        // reset by them.
        columnObject.setToInitialValues();
        columnObject.setPrimaryKey(context.getNewRowid());
        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        table.getColumns().add(column);
        // The column is added to the list before its sequence is read, so the sequence equals the
        // new size: a table with 3 columns gives the new column sequence 4.
        column.getColumn().setSequence(new Integer(table.getColumns().size()));
        // New staging columns are always created nullable.
        column.getColumn().setIsNullable(BooleanUtil.I_TRUE);
        column.getColumn().setOwningTableRowId(table.getId());
        column.getColumn().setOwningTableName(table.getName());

        /* Update validation and trust indicators from parent column */
        MrmColumn parentColumn = parentTable.findColumnByName(column.getName());
        // Only a parent column with the same name as the new column supplies indicators. Without
        // one, the initial values stay.
        if (parentColumn != null) {
            column.getColumn().setTrustIndicator(BooleanUtil.asInteger(parentColumn.isTrusEnabled()));
            column.getColumn().setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
            column.getColumn().setMultipleValuesIndicator(parentColumn.getColumn().getMultipleValuesIndicator());
        }

        // Any parent that is not an MrmBaseObject is cast to MrmDependentObject, so only those two
        // parent kinds can pass through here.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateStagingTable(context, (MrmBaseObject)parentTable, table);
        } else {
            DependentObjectUtil.updateStagingTable(context, (MrmDependentObject)parentTable, table);
        }
        if (context.isApplyToDatabase()) {
            // The column row is written only when the context applies to the database; otherwise
            // only the in-memory repository changes.
            dam.commit(columnObject);
        }
        
        // Trust columns and support tables are refreshed only for base-object parents, and only
        // after the column has been added.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject)parentTable);
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject)parentTable);
        }
        dbsync.sync();        

        return true;
    }

}
