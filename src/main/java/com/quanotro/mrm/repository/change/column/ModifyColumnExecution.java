/*
 * Changes one column of a table, found by the change's table and column names. The change's
 * properties are set directly on that column's data object, which is committed only when the
 * context applies to the database. The table is registered with a DatabaseSync before the edit and
 * synced after it.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a column modify: the change's properties are set on the column, the table's unique key
 * follows it, and the physical table is synced.
 */
public class ModifyColumnExecution
    extends ColumnExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyColumn c = (ModifyColumn) change;
        MrmRepository repository = context.getRepository();
        MrmTable table = repository.findTableByName(c.getTableName());
        MrmColumn column = table.findColumnByName(c.getColumnName());

        getPackagesNeedUpdate(context, table);

        DatabaseSync dbsync = new DatabaseSync(context);
        // Registering here, before setProperties, lets the sync see the column's old definition.
        dbsync.toBeModified(table);

        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repository);
        // The context's flag, not the applyToDatabase argument, decides the commit.
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }

        // Runs after the edit so the key sees the new definition.
        BaseObjectUtil.updateUniqueKey(context, table);

        dbsync.sync();
        return true;
    }
}
