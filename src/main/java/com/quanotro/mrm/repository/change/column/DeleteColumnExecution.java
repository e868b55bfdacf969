/*
 * Applies a column delete. apply resolves the table and column named by the DeleteColumn and
 * builds a DataAccessManager on the context's connection data. It then removes the column together
 * with every column that names it as parent, recursively and across tables. apply makes no checks
 * of its own and always returns true, so validateObject must have approved the change first.
 */
package com.quanotro.mrm.repository.change.column;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

public class DeleteColumnExecution
    extends ColumnExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteColumn deleteChange = (DeleteColumn) change;

        MrmRepository repository = context.getRepository();
        MrmTable table = repository.findTableByName(deleteChange.getTableName());
        MrmColumn column = table.findColumnByName(deleteChange.getColumnName());

        AbstractConnectionData connectionData = context.getConnectionData();
        // A new manager is created here instead of taking context.getDam(), and this one manager
        // is passed down through the whole cascade.
        DataAccessManager manager = new DataAccessManager(connectionData);

        deleteColumn(context, manager, table, column, applyToDatabase);

        return true;
    }


    // Deletes the column and, recursively, all columns whose parent it is
    private void deleteColumn(ExecutionContext context, DataAccessManager manager, MrmTable table, MrmColumn column, boolean applyToDatabase)
        throws DataAccessException {

        MrmRepository repository = context.getRepository();
        // The column is removed through ChangeUtil before its children are looked up by its
        // primary key. Each child is then deleted the same way, possibly in another table, so
        // grandchildren go too.
        ChangeUtil.deleteColumn(context, manager, table, column, applyToDatabase);

        List<?> list = repository.findColumnsByParentColumnId(column.getColumn().getPrimaryKey());

        for(int i = 0; i < list.size(); i++) {
            MrmColumn column2 = (MrmColumn) list.get(i);
            MrmTable table2 = repository.findTableById(column2.getTableId());

            deleteColumn(context, manager, table2, column2, applyToDatabase);
        }
    }
}
