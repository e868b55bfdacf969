/*
 * Applies an add-mapping change. It builds a MappingProxy from the change, which provides a
 * mapping and its function, and registers both in the repository, the function under the "Mapping"
 * library. It then refreshes column mappings. It then creates four dependent tables under the
 * target staging table: RAW, REJECT, ONLINE_PREVIOUS_LANDING and PREVIOUS_LANDING. Each gets
 * system columns plus a nullable copy of every non-system source column, linked back through a
 * parent row id. These are the child tables that the landing-column executions later extend,
 * modify or trim.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Adds Mapping execution.
 */
public class AddMappingExecution extends MappingExecution {
    
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        AddMapping c = (AddMapping) change;

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // The proxy is created from the change's object type and properties, so its mapping's
        // source and target ids come from the change.
        MappingProxy proxy = (MappingProxy) ExecutionUtil.createObjectForChange(repos, c);
        MrmMapping mapping = proxy.getMapping(); 
        // A new row id is assigned before the mapping enters the repository list or is committed.
        mapping.getMapping().setRowid(context.getNewRowid());
        Function function = proxy.getFunction();
        
        MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
                
        MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
                
        // The mapping is added to the repository list before udpateColumnMapping, so the refresh
        // sees it.
        repos.getMappings().add(mapping);
        
        FunctionLibrary library = repos.findFunctionLibraryByName("Mapping");
        
        // The function is named after the mapping, which is how DeleteMappingExecution later finds
        // it by name.
        function.setName(c.getName());
        if (applyToDatabase) {
            // The function is saved first so it has a row id that the mapping can store before its
            // own commit.
            CleanseUtil.saveFunction(connd, function);
            mapping.getMapping().setFunctionRowid(function.getRowid());
            dam.commit(mapping.getMapping());
        }
        // The function joins the library in memory whether or not anything was written.
        repos.addFunction(library, function);
        
        udpateColumnMapping(context, mapping);

        DatabaseSync dbsync = new DatabaseSync(context);
        // Only the target table is registered, because the new dependent tables are created as its
        // children.
        dbsync.toBeModified(targetTable);
        
        // create the dependent tables of the staging table
        createTable(context, 11, TableType.RAW, sourceTable, targetTable, applyToDatabase);
        createTable(context, 18, TableType.REJECT, sourceTable, targetTable, applyToDatabase);
        createTable(context, 25, TableType.ONLINE_PREVIOUS_LANDING, sourceTable, targetTable, applyToDatabase);
        createTable(context, 23, TableType.PREVIOUS_LANDING, sourceTable, targetTable, applyToDatabase);

        dbsync.sync();
        return true;
    }
    
    /**
     * Creates one dependent table as a child of targetTable and fills its columns. Commits here
     * depend on the context's apply flag, not on the applyToDatabase argument.
     */
    public static void createTable(ExecutionContext context, int tableType, TableType type, MrmTable sourceTable, MrmTable targetTable, boolean applyToDatabase) throws Exception {
        MrmRepository repos = context.getRepository();
        context.getConnectionData();
        // Names derive from the target. A target named ORDERS with display name Orders and a type
        // whose suffix is _X and name is Extra gives table ORDERS_X, shown as "Orders Extra".
        // Storage settings and parallel degree are copied from the target.
        Property[] props = new Property[] {
                new Property("tableName", targetTable.getName() + type.getTableSuffix()),
                new Property("displayName", targetTable.getDisplayName() + " " + type.getTypeName()),
                new Property("dataSpaceName", targetTable.getTable().getDataSpaceName()),
                new Property("indexSpaceName", targetTable.getTable().getIndexSpaceName()),
                new Property("description", ""),
                new Property("parallelDegree", new Integer(targetTable.getTable().getParallelDegree().intValue())),
        };
        ReposTableDataObject tableObject = (ReposTableDataObject) MrmIntrospector.createObject("Table", props, repos);
        // A new row id becomes the table's key, and the parent row id below ties it to the staging
        // table.
        tableObject.setPrimaryKey(context.getNewRowid());
        MrmTable table = new MrmTable();
        table.setTable(tableObject);
        tableObject.setType(new Integer(tableType));
        tableObject.setParentRowId(targetTable.getId());
        tableObject.setFullSetLandingIndicator(1);
        tableObject.setAlias(tableObject.getTableName());
        tableObject.setRawDataRetentionLength(null);
        table.getTable().setDeltaType(null);
        table.getTable().setMatchLessThanIndicator(true);
        // Adding the table to the target's child list is what puts it in reach of the
        // landing-column executions.
        targetTable.getChildTables().add(table);
        
        if(context.isApplyToDatabase()) {
            context.getDam().commit(table.getTable());
        }
        
        // System columns are added after the table exists, and the DEP_PKEY_SRC_OBJECT lookup
        // below relies on them.
        TableUtil.addSystemStuff(context, targetTable, table);
        // link the dependent pkey column to the staging table's one
        if(tableType == MrmTable.RAW || tableType == MrmTable.ONLINE_PREVIOUS_LANDING) {
            MrmColumn depPkey = table.findColumnByName("DEP_PKEY_SRC_OBJECT");
            if(depPkey != null) {
                MrmColumn parentDepPkey = targetTable.findColumnByName("DEP_PKEY_SRC_OBJECT");
                depPkey.getColumn().setParentColumnRowId(parentDepPkey.getRowid());
                if (context.isApplyToDatabase()) {
                    context.getDam().commit(depPkey.getColumn());
                }
            }
        }
        
        // Each non-system source column is copied through its introspected "Column" properties. It
        // is linked to the source column and made nullable, the same treatment
        // AddLandingTableColumnExecution gives columns added later.
        for(MrmColumn sourceColumn : (List<MrmColumn>) sourceTable.getNonSystemColumns()) {
            
            Property[] columnsProps = MrmIntrospector.getProperties("Column", sourceColumn.getColumn(), context.getRepository());
            MrmColumn column = ColumnUtil.createColumn(context, table, columnsProps);
            column.getColumn().setParentColumnRowId(sourceColumn.getRowid());
            column.getColumn().setIsNullable(new Integer(1));
            if(context.isApplyToDatabase()) {
                context.getDam().commit(column.getDataObject());
            }
        }
    }
}
