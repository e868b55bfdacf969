/*
 * Applies an add-column change to a landing table and carries it forward. The column is first
 * created on the landing table. Then, for each mapping whose source is that landing table, a copy
 * is created on the RAW, REJECT, PREVIOUS_LANDING and ONLINE_PREVIOUS_LANDING child tables of the
 * mapping's target staging table. Each touched table is registered with one DatabaseSync, which
 * syncs once at the end. Repository commits depend on the context's apply flag, not on the
 * applyToDatabase parameter.
 */
package com.quanotro.mrm.repository.change.landing;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.AddColumn;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Adds Landing Table Column execution.
 */
public class AddLandingTableColumnExecution extends AddColumnExecution {
    
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        AddColumn c = (AddColumn) change;

        MrmRepository repos = context.getRepository();        
        MrmTable landingTable = repos.findTableByName(c.getTableName());

        getPackagesNeedUpdate(context, landingTable);
        
        DatabaseSync dbsync = new DatabaseSync(context);
        // The landing table is registered before any column is added, so the single sync() at the
        // end covers it.
        dbsync.toBeModified(landingTable);
        
        // create the new column on the landing table
        MrmColumn column = ColumnUtil.createColumn(context, landingTable, c.getProperties());
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
        
        // create the new column on the dependent tables of every staging table that is linked to the landing one
        for (MrmMapping mapping : repos.getMappings()) {
            // Every mapping is scanned, so a landing table that feeds several staging tables gets
            // the column on the dependent tables of each one.
            if(mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                dbsync.toBeModified(stagingTable);
                for(MrmTable depTable : (List<MrmTable>) stagingTable.getChildTables()) {
                    // only the mapping-dependent table types
                    if(depTable.getTableType() == MrmTable.ONLINE_PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.RAW || 
                            depTable.getTableType() == MrmTable.REJECT) {
                        // Dependent copies are built from the same change properties as the
                        // landing column, so names and types match.
                        MrmColumn depTableColumn = ColumnUtil.createColumn(context, depTable, c.getProperties());
                        // Each copy points back to the landing column through its row id, which
                        // createColumn has already set on the new landing column.
                        depTableColumn.getColumn().setParentColumnRowId(column.getRowid());
                        // Copies are forced nullable whatever the change properties say.
                        depTableColumn.getColumn().setIsNullable(BooleanUtil.I_TRUE);
                        
                        if (context.isApplyToDatabase()) {
                            context.getDam().commit(depTableColumn.getDataObject());
                        }
                    }
                }
            }
        }

        // The unique key is refreshed only after every column exists.
        BaseObjectUtil.updateUniqueKey(context, landingTable);

        // Runs last, after the landing table and each affected staging table are registered.
        dbsync.sync();
        return true;
    }
}
