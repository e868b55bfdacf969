/*
 * Helpers shared by the staging table change executions. findStagingTable resolves a name and
 * checks the table type. updateSupportColumns decides, from whether a staging column has a lookup
 * column, whether to create or remove a shadow column in the parent base object's cross-reference
 * table. That shadow column is named S_ plus the parent column's name. addColumn builds and
 * appends a new staging column. Each write goes to the in-memory repository and reaches the
 * database only when the context applies to the database.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class StagingTableUtil {

    public static MrmTable findStagingTable(ExecutionContext context, String tableName) {
        // A name that TableUtil.findTable cannot resolve yields null here without a
        // staging-specific error.
        MrmTable table = TableUtil.findTable(context, tableName);
        if (table == null) {
            return null;
        }

        // A table that exists but is not a staging table records an error carrying the name and
        // returns null, the same result as a missing table, so callers cannot tell the two apart
        // by the return value.
        if (table.getTableType() != MrmTable.STAGING_TABLE) {
            ChangeError error = context.createError("stagingTable.wrongTableType");
            error.getParameters().add(tableName);
            return null;
        }

        return table;
    }
    
    public static void updateSupportColumns(ExecutionContext context, MrmColumn col) throws DataAccessException {
        // A lookup column row id leads to creating the shadow column; an empty one leads to
        // removing any existing shadow column. Toggling a lookup on and off therefore adds and
        // drops the same S_ column.
        if (!StringUtil.isEmpty(col.getColumn().getLookupColumnRowId())) {
            createShadowColumn(context, col);
        } else {
            removeShadowColumn(context, col);
        }
    }

    /**
     * Creates a shadow column in the cross-reference table based on the column from staging table
     */
    public static void createShadowColumn(ExecutionContext context, MrmColumn col) throws DataAccessException {
        AbstractConnectionData connd = context.getConnectionData();
        MrmRepository repos = context.getRepository();
        MrmColumn lookupColumn = repos.findColumnById(col.getColumn().getLookupColumnRowId());
        MrmTable lookupTable = repos.findTableById(lookupColumn.getTableId());
        if (lookupTable.getTable().getType().intValue() != MrmTable.CROSS_REFERENCE) {
            // shadow columns are only created for lookups into tables of type 2, otherwise -- ignore
            return;
        }

        // The parent column's table is cast to MrmBaseObject, and its cross-reference table is
        // found by appending the XREF suffix to that object's name.
        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
        MrmBaseObject bo = (MrmBaseObject)repos.findTableById(parentColumn.getTableId());
        MrmTable xrefTable = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());

        MrmColumn sColumn = xrefTable.findColumnByName("S_" + parentColumn.getName());
        if (sColumn != null) {
            // shadow column already exists
            return;
        }

        MrmColumn scolumnParent = xrefTable.findColumnByName(parentColumn.getName());
        // The existence check above and the new column both use S_ plus the parent column's name,
        // with the xref column named after the parent column passed as scolumnParent.
        MrmColumn newSColumn = ColumnUtil.createMrmColumn(context,  xrefTable, scolumnParent, 
                "S_" + parentColumn.getName());

        // data type properties from the lookup column
        String dataTypeString = lookupColumn.getColumn().getDataType();
        int scale = lookupColumn.getColumn().getDataScale();
        int precision = lookupColumn.getColumn().getDataPrecision();
        // The lookup column's type name is mapped to a DataType for the connection's database and
        // written back as that database's type name. The shadow column's type therefore follows
        // the lookup column, not the parent column.
        DataType dataType = DataType.mapFromDataTypeName(connd.getDatabaseType(), dataTypeString, precision, scale);
        newSColumn.getColumn().setDataType(dataType.getDataTypeNameForDatabase(connd.getDatabaseType()));
        // Length, precision and scale are copied from the lookup column as stored, alongside the
        // mapped type name.
        newSColumn.getColumn().setDataLength(lookupColumn.getColumn().getDataLength());
        newSColumn.getColumn().setDataPrecision(lookupColumn.getColumn().getDataPrecision());
        newSColumn.getColumn().setDataScale(lookupColumn.getColumn().getDataScale());
        // Shadow columns are flagged as system columns.
        newSColumn.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);

        // Committed only when the context applies to the database; otherwise the shadow column
        // exists only in the in-memory xref table.
        if (context.isApplyToDatabase()) {
            context.getDam().commit(newSColumn.getColumn());
        }
    }
    
    /**
     * Removes a shadow column from the cross-reference table based on the column from staging table,
     * unless the column is still used by another staging table
     */
    public static void removeShadowColumn(ExecutionContext context, MrmColumn col) throws DataAccessException {
        MrmRepository repos = context.getRepository();
        
        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
        MrmBaseObject bo = (MrmBaseObject)repos.findTableById(parentColumn.getTableId());
        MrmTable xrefTable = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());

        // The same S_ naming as in createShadowColumn is used, so the two methods agree on which
        // column is the shadow.
        MrmColumn sColumn = xrefTable.findColumnByName("S_" + parentColumn.getName());
        if (sColumn == null) {
            // no shadow column exists
            return;
        }
        
        MrmTable stagingTable = repos.findTableById(col.getTableId());
        // The xref table's PKEY_SOURCE_OBJECT column is handed to ChangeUtil for the check against
        // other staging tables.
        MrmColumn pkeySourceColumn = xrefTable.findColumnByName("PKEY_SOURCE_OBJECT");
        
        // The shadow column stays when ChangeUtil reports the column in another staging table of
        // the same base object. Otherwise it is removed from the xref table and, when applying to
        // the database, marked deleted and committed.
        if (!ChangeUtil.columnInOtherStaging(context, bo, stagingTable, pkeySourceColumn)) {
            xrefTable.getColumns().remove(sColumn);
            if (context.isApplyToDatabase()) {
                sColumn.getColumn().markAsDeleted();
                context.getDam().commit(sColumn.getColumn());
            }
        }
    }

    /**
     * Adds a column to table based on data object and returns column proxy
     * @return <code>MrmColumn</code> object
     */
    public static MrmColumn addColumn(ExecutionContext context, MrmTable table, Property[] props) throws DataAccessException, MrmIntrospectionException {
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = context.getDam();

        // The column is built from the given properties under the stColumn object type and gets
        // one freshly generated row id as its primary key.
        ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject)MrmIntrospector.createObject(
                "stColumn", props, repos);
        columnObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        table.getColumns().add(column);
        // Appending before setting the sequence makes the new column last: a table with 5 columns
        // gives it sequence 6.
        column.getColumn().setSequence(new Integer(table.getColumns().size()));
        column.getColumn().setIsNullable(BooleanUtil.I_TRUE);
        column.getColumn().setOwningTableRowId(table.getId());
        column.getColumn().setOwningTableName(table.getName());

        // The returned column is already part of the table even when nothing is committed.
        if (context.isApplyToDatabase()) {
            dam.commit(columnObject);
        }

        return column;
    }
}
