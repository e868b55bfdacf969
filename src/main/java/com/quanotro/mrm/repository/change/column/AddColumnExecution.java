/*
 * Appends a column to a table, commits it when the context applies to the database, and refreshes
 * the unique key. A DatabaseSync wraps the whole edit so the physical table follows.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a column add: the column is appended to its table, the table's unique key follows it,
 * and the physical table is synced.
 */
public class AddColumnExecution
    extends ColumnExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddColumn c = (AddColumn) change;
        MrmTable table = context.getRepository().findTableByName(c.getTableName());

        getPackagesNeedUpdate(context, table);

        DatabaseSync dbsync = new DatabaseSync(context);
        // The table is registered before the column is created, so sync() at the end sees the
        // column as added.
        dbsync.toBeModified(table);

        MrmColumn column = ColumnUtil.createColumn(context, table, c.getProperties());
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }

        // Runs after the column exists, so the key can account for it.
        BaseObjectUtil.updateUniqueKey(context, table);

        dbsync.sync();
        return true;
    }
}
