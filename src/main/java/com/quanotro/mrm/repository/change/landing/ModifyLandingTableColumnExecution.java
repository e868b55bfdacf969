/*
 * Applies a modify-column change to a landing table and mirrors it onto the matching columns of
 * the mapping-dependent child tables. For each mapping sourced from the landing table, the same
 * properties go to the same-named column on the RAW, REJECT, PREVIOUS_LANDING and
 * ONLINE_PREVIOUS_LANDING children of the mapping's target staging table. Touched tables are
 * registered with one DatabaseSync before changes and synced at the end, after the unique key
 * refresh. Commits depend on the context's apply flag.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Modifies Landing Table Column execution.
 */
public class ModifyLandingTableColumnExecution extends ModifyColumnExecution {
	
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        ModifyColumn c = (ModifyColumn) change;

        MrmRepository repository = context.getRepository();
        MrmTable landingTable = repository.findTableByName(c.getTableName());
        // The landing column is looked up by the change's column name before any property changes.
        MrmColumn column = landingTable.findColumnByName(c.getColumnName());

        getPackagesNeedUpdate(context, landingTable);
        
        DatabaseSync dbsync = new DatabaseSync(context);
        // The table is registered before its column changes, so the final sync() covers it.
        dbsync.toBeModified(landingTable);
        
        // The change's own object type selects how the introspector interprets the property list,
        // and the result is written onto the underlying column object.
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repository);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
                
        for (MrmMapping mapping : repository.getMappings()) {
            if(mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repository.findTableById(mapping.getTargetTableId());
                dbsync.toBeModified(stagingTable);
                for(MrmTable depTable : (List<MrmTable>) stagingTable.getChildTables()) {
                    // only the mapping-dependent table types
                    if(depTable.getTableType() == MrmTable.ONLINE_PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.RAW || 
                            depTable.getTableType() == MrmTable.REJECT) {
                        // Dependent columns are found by the landing column's name from the
                        // change, so they must share that name.
                        MrmColumn depTableColumn = depTable.findColumnByName(c.getColumnName());
                        // The same property list is applied, so each dependent column receives the
                        // landing column's new settings.
                        MrmIntrospector.setProperties(c.getObjectType(),depTableColumn.getColumn(), c.getProperties(), repository);
                        // Each modify re-links the dependent column to the landing column's row
                        // id.
                        depTableColumn.getColumn().setParentColumnRowId(column.getRowid());
                        if (context.isApplyToDatabase()) {
                            context.getDam().commit(depTableColumn.getDataObject());
                        }
                    }
                }
            }
        }

        // The unique key is refreshed after every column has its new properties.
        BaseObjectUtil.updateUniqueKey(context, landingTable);

        // Runs last, after the landing table and each affected staging table are registered.
        dbsync.sync();
        return true;
    }
}
