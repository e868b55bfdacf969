package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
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
            throws MrmIntrospectionException {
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
}
