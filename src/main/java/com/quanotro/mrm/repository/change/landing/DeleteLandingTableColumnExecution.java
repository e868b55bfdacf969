/*
 * Removes a column from a landing table and from the RAW, REJECT, PREVIOUS_LANDING and
 * ONLINE_PREVIOUS_LANDING child tables of every staging table that a mapping feeds from it.
 * Dependent tables are handled first. After that the landing column is removed, the landing
 * table's column mappings are refreshed and its unique key is updated. Columns always leave the
 * in-memory lists. They are marked deleted and committed only when the context's apply flag is
 * set. A single DatabaseSync gathers the touched tables and syncs at the end.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.mapping.MappingExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Deletes Landing Table Column execution.
 */
public class DeleteLandingTableColumnExecution extends DeleteColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        DeleteLandingTableColumn c = (DeleteLandingTableColumn) change;

        MrmRepository repos = context.getRepository();
        MrmTable landingTable = repos.findTableByName(c.getTableName());

        DatabaseSync sync = new DatabaseSync(context);
        // The table is registered before anything is removed, so the final sync() covers the
        // landing table.
        sync.toBeModified(landingTable);
        
        // delete corresponding column from the dependent tables of the staging tables
        for (MrmMapping mapping : repos.getMappings()) {
            if(mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                sync.toBeModified(stagingTable);
                // Every child of the staging table is visited. Only the four dependent types lose
                // the column, but the resequence call after the type check runs for each child.
                for(MrmTable depTable : (List<MrmTable>) stagingTable.getChildTables()) {
                    // only the mapping-dependent table types
                    if(depTable.getTableType() == MrmTable.ONLINE_PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.PREVIOUS_LANDING || 
                            depTable.getTableType() == MrmTable.RAW || 
                            depTable.getTableType() == MrmTable.REJECT) {
                        // The dependent column is matched by the same name as the landing column,
                        // not by parent row id.
                        MrmColumn depTableColumn = depTable.findColumnByName(c.getColumnName());
                        // The column leaves the in-memory list whether or not the database is
                        // updated.
                        depTable.getColumns().remove(depTableColumn);
                        // mark as deleted and commit when applying to the database
                        if (context.isApplyToDatabase()) {
                            // The row is marked deleted before the commit, so the commit records a
                            // deletion rather than an update.
                            depTableColumn.getColumn().markAsDeleted();
                            context.getDam().commit(depTableColumn.getDataObject());
                        }
                    }
                    // re-adjust the sequence of all the columns
                    resequence(context, depTable);
                }
            }
        }

        // delete column from the landing table itself
        MrmColumn column = landingTable.findColumnByName(c.getColumnName());
        // The column is removed before udpateColumnMapping, so the mapping refresh works from the
        // reduced column list.
        landingTable.getColumns().remove(column);
        MappingExecution.udpateColumnMapping(context, landingTable);
        // mark as deleted and commit when applying to the database
        if (context.isApplyToDatabase()) {
            // The in-memory removal above already happened, so the database flag affects only
            // persistence.
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getDataObject());
        }
        
        // The unique key is refreshed after the column is gone.
        BaseObjectUtil.updateUniqueKey(context, landingTable);

        // Runs once, after the landing table and each affected staging table are registered.
        sync.sync();
        return true;
    }
}
