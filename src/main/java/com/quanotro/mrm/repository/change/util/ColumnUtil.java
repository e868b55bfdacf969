package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Helpers for the columns of repository tables.
 */
public class ColumnUtil {

    /**
     * Builds a column from the properties, gives it a new row id and appends it to the table in
     * memory. The sequence is the column count after the add, so a table with 5 columns gives the
     * new one 6. Nothing is committed: callers commit the column when applying to the database.
     */
    public static MrmColumn createColumn(ExecutionContext context, MrmTable table, Property[] props)
            throws MrmIntrospectionException, DataAccessException {
        MrmRepository repos = context.getRepository();
        ReposColumnDataObject columnObject = (ReposColumnDataObject) MrmIntrospector.createObject("Column", props, repos);
        columnObject.setPrimaryKey(context.getNewRowid());

        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        table.getColumns().add(column);
        columnObject.setSequence(new Integer(table.getColumns().size()));
        columnObject.setOwningTableRowId(table.getId());
        columnObject.setOwningTableName(table.getName());
        return column;
    }

    /**
     * Creates a nullable column named columnName in the table, derived from parentColumn when one
     * is given, and appends it after the highest sequence. The data type is left for the caller to
     * set; nothing is committed.
     */
    public static MrmColumn createMrmColumn(ExecutionContext context, MrmTable table, MrmColumn parentColumn,
            String columnName) throws DataAccessException {
        ReposColumnDataObject columnObject =
            (ReposColumnDataObject) context.getDam().createDataObject(DataObjectType.COLUMN);
        columnObject.setPrimaryKey(context.getNewRowid());
        columnObject.setOwningTableRowId(table.getId());
        columnObject.setOwningTableName(table.getName());
        columnObject.setColumnName(columnName);
        columnObject.setDisplayName(columnName);
        if (parentColumn != null) {
            columnObject.setParentColumnRowId(parentColumn.getRowid());
        }
        columnObject.setIsNullable(BooleanUtil.I_TRUE);
        columnObject.setMultipleValuesIndicator(BooleanUtil.I_TRUE);
        columnObject.setDisplayLength(new Integer(0));
        columnObject.setDeltaIndicator(new Integer(0));
        columnObject.setValidationIndicator(new Integer(0));
        columnObject.setUpdateNullAllowedIndicator(new Integer(0));
        columnObject.setLookupAllowNullForeignKey(new Integer(0));
        columnObject.setDisplayIndicator(new Integer(0));

        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        CreateTableUtil.addColumnToTable(table, column);
        return column;
    }
}
