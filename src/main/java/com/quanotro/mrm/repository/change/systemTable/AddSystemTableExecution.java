/*
 * Applies an AddSystemTable change by building a repository table object and one column object for
 * each declared column, each column marked as a system column, then registering the table with the
 * repository held by the execution context. The DataAccessManager is used here only as a factory
 * for these data objects. Validation accepts every change.
 */
package com.quanotro.mrm.repository.change.systemTable;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

@SuppressWarnings( {
        "rawtypes", "unchecked"
})
public class AddSystemTableExecution extends ChangeExecution {

    /**
     * Validate
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {

        // Nothing to check
        return true;
    }

    /**
     * Apply the change
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        // The change must be an AddSystemTable, or this cast throws ClassCastException.
        AddSystemTable c = (AddSystemTable) change;

        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        MrmRepository repos = context.getRepository();

        // build the repository table data object
        ReposTableDataObject dataObject = (ReposTableDataObject) dam.createDataObject(DataObjectType.TABLE);
        dataObject.setTableName(c.getTableName());
        dataObject.setDisplayName(c.getDisplayName());
        dataObject.setType(new Integer(c.getTableType()));
        // The table gets a temporary key from ChangeUtil rather than a key read from the database;
        // each column below gets its own.
        dataObject.setPrimaryKey(ChangeUtil.genTempKey());

        MrmTable table = new MrmTable();
        table.setTable(dataObject);

        // add table metadata columns to the repository

        for (int i = 0; i < c.getColumns().length; i++) {
            SystemTableColumn col = c.getColumns()[i];
            ReposColumnDataObject colDataObject = (ReposColumnDataObject) dam.createDataObject(DataObjectType.COLUMN);
            colDataObject.setColumnName(col.getColumnName());
            colDataObject.setDisplayName(col.getDisplayName());
            colDataObject.setDataType(col.getDataType());
            colDataObject.setOwningTableName(c.getTableName());
            // The row id is read from the new table before it is registered with the repository.
            colDataObject.setOwningTableRowId(table.getRowid());
            colDataObject.setPrimaryKey(ChangeUtil.genTempKey());
            // Every column added by this change is flagged as a system column.
            colDataObject.setSystemIndicator(BooleanUtil.I_TRUE);

            MrmColumn column = new MrmColumn();
            column.setColumn(colDataObject);
            // Columns are attached to the table before addTableToRepository, so they are present
            // when the table is registered.
            table.getColumns().add(column);
        }

        // Register the table in the repository
        repos.addTableToRepository(table);

        // The result is true whenever no exception is thrown; any failure surfaces as an exception
        // from apply.
        return true;
    }
}
