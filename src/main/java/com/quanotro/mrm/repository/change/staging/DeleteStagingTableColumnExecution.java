/*
 * Removes a column from a staging table, together with every index on that table that includes it.
 * The parent table is registered with a DatabaseSync first. The column and affected indexes are
 * then removed from the in-memory table and column mappings are refreshed. The deletions are
 * committed when requested, a base-object parent gets its support tables and trust columns
 * updated, and the sync runs last.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.mapping.MappingExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteStagingTableColumnExecution extends DeleteColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteStagingTableColumn c = (DeleteStagingTableColumn)change;

        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        MrmTable parentTable = repos.findTableById(table.getParentId());
        
        // Its row id is what the index scan below compares against.
        MrmColumn column = table.findColumnByName(c.getColumnName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        
        // remove index definitions
        List<MrmIndex> indexes = new ArrayList<MrmIndex>();
        // Removing through the iterator drops the index from the table while the loop walks it;
        // removing from the list directly inside this loop would break the iteration.
        for (Iterator<MrmIndex> iterator = table.getIndexes().iterator(); iterator.hasNext();) {
            MrmIndex index = iterator.next();
            // Row ids, not names, decide whether an index uses the deleted column.
            List columns = index.getColumns(table, true);
            for (Iterator it = columns.iterator(); it.hasNext();) {
                MrmColumn mColumn = (MrmColumn)it.next();
                if (mColumn.getRowid().equals(column.getRowid())) {
                    // drop this index
                    iterator.remove();
                    indexes.add(index);
                    // One match is enough, so each affected index is recorded once.
                    break;
                }
            }
        }        
        
        // The column is removed only after the scan, which relies on its row id to find the
        // affected indexes.
        table.getColumns().remove(column);
        
        // clean up any other references to the deleted column
    	MappingExecution.udpateColumnMapping(context, table);

        // The column row and each dropped index's key constraint are marked deleted and committed
        // only when applyToDatabase is true; otherwise only the in-memory model changes.
        if (applyToDatabase) {
        	column.getColumn().markAsDeleted();
            context.getDam().commit(column.getColumn());
            
            // drop the index constraints
            for (MrmIndex index : indexes) {
                index.getKeyConstraint().markAsDeleted();
                context.getDam().commit(index.getKeyConstraint());
            }
        }
        // Only base-object parents get their support tables and trust columns updated.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject)parentTable);
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject)parentTable);
        }
        sync.sync();
        
        return true;
    }
}
