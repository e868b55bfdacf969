/*
 * Validates column add, modify and delete changes against the in-memory repository model and the
 * connected database type, and offers helpers for subclasses. validateObject resolves the table
 * and column named by the change and then runs checks in a fixed order. The first failing check
 * records a ChangeError and returns false. Adds and modifies check the proposed column definition,
 * while deletes check use in queries, mappings and child columns. The helpers collect packages to
 * update, set dirty indicators from table contents, remove an obsolete HUID table in ZDT
 * repositories, and renumber column sequences. Their commits run only when
 * context.isApplyToDatabase() is true.
 */
package com.quanotro.mrm.repository.change.column;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ColumnExecution
    extends ChangeExecution
{

    /**
     * Returns true only when the column exists in the table and reports itself as a system column
     * for that table. An unknown name yields false.
     */
    protected boolean isSystemColumn(MrmTable table, String columnName) {
        MrmColumn col = table.findColumnByName(columnName);
        if (col==null) return false;
        return col.isSystemColumn(table);
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MrmRepository repository = context.getRepository();
        ColumnChange columChange = (ColumnChange) change;
        String tableName = columChange.getTableName();
        String columnName = columChange.getColumnName();

        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;
        MrmTable table = null;
        boolean foundObject = false;

        // A missing table ends validation for every change kind, before the column lookup that
        // depends on it.
        table = context.getRepository().findTableByName(tableName);
        if (table == null) {
            ChangeError error = new ChangeError();
            error.setErrorId("generalTable.tableNotFound");
            error.getParameters().add(tableName);
            error.getParameters().add(change.getChangeId());
            context.getErrors().add(error);
            return false;
        }
        MrmColumn column = table.findColumnByName(columnName);
        foundObject = column != null;

        // An add must not find the column, while a modify or delete must find it.
        if (isAdd) {
            if (foundObject) {
                ChangeError error = new ChangeError();
                error.setErrorId("addTableColumn.columnExists");
                error.setLevel(3);
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
        }
        else {
            if (!foundObject) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalTable.columnNotFound");
                error.setLevel(3);
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
        }

        if (!isDelete) {
            AbstractConnectionData connectionData = context.getConnectionData();
            ReposColumnDataObject columnDAO = null;

            // Both branches reduce the proxy to the same data object, so the definition checks
            // below read a single shape.
            if (isAdd) {
                columnDAO = (ReposColumnDataObject) proxy;
            } else {
                MrmColumn mrmColumn = (MrmColumn) proxy;
                columnDAO = mrmColumn.getColumn();
            }

            String displayName = columnDAO.getDisplayName();
            String dataType = columnDAO.getDataType();
            int length = columnDAO.getDataLength().intValue();
            int scale = columnDAO.getDataScale().intValue();
            int precision = columnDAO.getDataPrecision().intValue();
            String defaultValue = columnDAO.getDataDefault();
            boolean nullable = BooleanUtil.isTrue(columnDAO.getIsNullable());
            // A column counts as unique when its multiple-values indicator is false.
            boolean unique = BooleanUtil.isFalse(columnDAO.getMultipleValuesIndicator());
            String parentColumnId = columnDAO.getParentColumnRowId();


            if (!ReposColumn.isLegalPhysicalName(columnName)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.nameIllegal");
                error.getParameters().add(columnName);
                context.getErrors().add(error);
                return false;
            }
            // A display name may not belong to a different column. The loop replaces the first
            // lookup with the first column that has the same display name but a different physical
            // name. On a modify, a match with the column itself is therefore not an error.
            MrmColumn sameDisplayNameColumn = table.findColumnByDisplayName(displayName);
            for (MrmColumn col : table.getColumns()) {
                if (col.getColumn().getDisplayName().equals(displayName) && !col.getName().equals(columnName)) {
                    sameDisplayNameColumn = col;
                    break;
                }
            }
            if (sameDisplayNameColumn != null) {
                if (change instanceof ChangeToAdd || (change instanceof ChangeToModify && !sameDisplayNameColumn.getName().equals(columnName))) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTableColumn.displayNameExists");
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            }

            DatabaseType databaseType = connectionData.getDatabaseType();
            DataType type = DataType.mapFromDataTypeName(dataType);
            // The type name is validated by building an MrmDataType with the fixed arguments 1 and
            // 0; a null result means the name is not accepted.
            if(null == MrmDataType.create(dataType.toUpperCase(), 1, 0)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.dataTypeInvalid");
                error.getParameters().add(dataType);
                context.getErrors().add(error);
                return false;
            }

            // String types need a length from 1 up to the database's maximum for that type, so a
            // length of 0 is rejected on any database.
            int minDataTypeLength = 1;
            int maxDataTypeLength = databaseType.maxLengthForType(type);
            if (type.isString() && (length < minDataTypeLength || length > maxDataTypeLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.dataLengthInvalid");
                error.getParameters().add(Integer.valueOf(length));
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(minDataTypeLength));
                error.getParameters().add(String.valueOf(maxDataTypeLength));
                context.getErrors().add(error);
                return false;
            }
            // Scale must lie between 0 and 38, narrowed to 31 on DB2. A numeric column with scale
            // 35 passes elsewhere but fails on DB2.
            int minScaleLength = 0;
            int maxScaleLength = 38;

            if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                maxScaleLength = 31;
            }

            if (type.isNumeric() && (scale < minScaleLength || scale > maxScaleLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.scaleLengthInvalid");
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(scale));
                error.getParameters().add(String.valueOf(minScaleLength));
                error.getParameters().add(String.valueOf(maxScaleLength));
                context.getErrors().add(error);
                return false;
            }
            // Precision is checked only for non-integer numerics, within 1 to 38 or 1 to 31 on
            // DB2. An integer type with precision 0 therefore passes.
            int minPrecisionLength = 1;
            int maxPrecistionLength = 38;

            if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                maxPrecistionLength = 31;
            }
            if (type.isNumeric() && !type.isInteger() && (precision < minPrecisionLength || precision > maxPrecistionLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.precisionLengthInvalid");
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(precision));
                error.getParameters().add(String.valueOf(minPrecisionLength));
                error.getParameters().add(String.valueOf(maxPrecistionLength));
                context.getErrors().add(error);
                return false;
            }
            if (unique && nullable  && databaseType.isSameDatabase(DatabaseType.DB2)) {
                // DB2 does not allow unique nullable columns.
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.nullableCannotUnique");
                error.getParameters().add(columnName);
                context.getErrors().add(error);
                return false;
            }
            // A default containing a single quote is refused before the type-specific default
            // check, so that check only sees quote-free values.
            if(!StringUtil.isEmpty(defaultValue) && defaultValue.indexOf("'") != -1) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.defaultValueNoQuote");
                error.getParameters().add(defaultValue);
                context.getErrors().add(error);
                return false;
            }

            if(!StringUtil.isEmpty(defaultValue)) {
                if(!ChangeUtil.checkDefaultValue(context, type, columnName, defaultValue, length, tableName)) {
                    return false;
                }
            }

            // A non-empty default is refused on a column that is unique.
            if(!StringUtil.isEmpty(defaultValue) && unique) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.columnIsUnique");
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
            // With the external UID indicator set, the type must be INT, or one of VARCHAR, CHAR,
            // NCHAR and NVARCHAR2 with length exactly 255. For example, VARCHAR of length 100
            // fails.
            if (BooleanUtil.isTrue(columnDAO.getExternalUidIndicator()) &&
                    (!(type.isDataType(context.getConnectionData().getDatabaseType(), "VARCHAR")) &&
                    !(type.isDataType(context.getConnectionData().getDatabaseType(), "CHAR")) &&
                    !(type.isDataType(context.getConnectionData().getDatabaseType(), "NCHAR")) &&
                    !(type.isDataType(context.getConnectionData().getDatabaseType(), "NVARCHAR2")) ||
                    length != 255) &&
                    !type.isDataType(context.getConnectionData().getDatabaseType(), "INT")) {
                ChangeError error = context.createError("generalColumn.wrongDataTypeForGbid");
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                return false;
            }

            // Parent columns are refused on base objects and landing tables. On a dependent
            // object, a parent column needs the table's parent row id to resolve to a repository
            // table. Other table types get no parent check here.
            int tableType = table.getTable().getType();
            if (tableType == MrmTable.BASE_OBJECT) {
                if (parentColumnId != null) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTableColumn.baseObjectNoParent");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            } else if (tableType == MrmTable.LANDING_TABLE) {
                if (parentColumnId != null) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTable.landingTableNoParent");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            } else if (tableType == MrmTable.DEPENDENT_OBJECT) {
                if (parentColumnId != null) {
                    String parentRowid = table.getTable().getParentRowId();
                    if (parentRowid == null) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("generalColumn.parentTableNeeded");
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);
                        return false;
                    }
                    MrmTable parentTable = repository.findTableById(parentRowid);
                    if (parentTable == null) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("generalColumn.parentTableNeeded");
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);
                        return false;
                    }
                }
            }
        }
        else {
            // Delete checks begin with the shared table-kind check, which reports its own failure.
            if (!ChangeUtil.checkBaseObjectDependentObjectOrLandingTable(context, change.getChangeId(), table)) return false;

            if (repository.isColumnInQuery(table, column)) {
                ChangeError error = new ChangeError();
                error.setErrorId("deleteTableColumn.columnInQuery");
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }

            // Only landing table columns are also checked for use in mappings. Table types outside
            // the four listed cases cannot have columns deleted.
            switch (table.getTableType()) {
                case MrmTable.BASE_OBJECT:
                case MrmTable.DEPENDENT_OBJECT:
                case MrmTable.STAGING_TABLE:
                    break;

                case MrmTable.LANDING_TABLE:
                    if(ChangeUtil.isLandingTableColumnInMapping(repository.getMappings(), column)) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("deleteTableColumn.columnInQuery");
                        error.getParameters().add(columnName);
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);
                        return false;
                    }
                    break;

                default:
                    ChangeError error = new ChangeError();
                    error.setErrorId("deleteTableColumn.wrongTableType");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
            }

            // Columns in any table that name this column as their parent block the delete when
            // they are used in a query, because DeleteColumnExecution removes such children along
            // with it.
            Iterator<?> childIt = repository.findColumnsByParentColumnId(column.getColumn().getPrimaryKey()).iterator();
            while (childIt.hasNext()) {
                MrmColumn childColumn = (MrmColumn) childIt.next();
                MrmTable childTable = repository.findTableById(childColumn.getTableId());

                if (repository.isColumnInQuery(childTable, childColumn)) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("deleteTableColumn.hasChildColumnInQuery");
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    error.getParameters().add(childColumn.getName());
                    error.getParameters().add(childTable.getName());
                    context.getErrors().add(error);
                    return false;
                }
            }
        }
        // For a modify of a string column, the proposed length may not be smaller than the stored
        // one. Changing a length from 100 to 50 is rejected, while 50 to 100 passes.
        if (!isAdd && !isDelete) {
            DataType type = DataType.mapFromDataTypeName(column.getColumn().getDataType());
            if (type.isString()){
                MrmColumn mrmColumn = (MrmColumn) proxy;
                ReposColumnDataObject columnDo = mrmColumn.getColumn();
                if (columnDo.getDataLength().intValue() < column.getColumn().getDataLength().intValue()){
                    ChangeError error = context.createError("generalColumn.cantReduceLength");
                    error.getParameters().add(tableName);
                    error.getParameters().add(columnName);
                    return false;
                }
            }
        }
        // A delete is refused when the table has one column or fewer, so a table is never emptied
        // by this change.
        if((isDelete) && (table.getColumns().size() <= 1)){
            ChangeError error = context.createError("generalColumn.cantDeleteLastColumn");
            error.getParameters().add(tableName);
            error.getParameters().add(columnName);
            return false;
        }
        return true;
    }


    // Add all packages that reference the table
    protected void getPackagesNeedUpdate(ExecutionContext context, MrmTable table) {
        // Each package name is added to the context's update set, and then the overload taking a
        // package is called with that package.
        List<?> packages = context.getRepository().getPackagesForTable(table);
        for (Iterator<?> it=packages.iterator(); it.hasNext(); ) {
            MrmPackage pkg = (MrmPackage) it.next();
            context.getPackagesNeedUpdate().add(pkg.getName());
            getPackagesNeedUpdate(context, pkg);
        }
    }


    /**
     * Probes for at least one row by putting the table name into the query text, with ROWNUM
     * limiting the result to one row.
     */
    private boolean tableHasData(AbstractConnectionData connectionData, String tableName) throws DataAccessException {
        String sql = "SELECT * FROM ? WHERE ROWNUM <= 1";
        // replaceAll takes a regular expression, so the question mark has to be escaped to match
        // literally.
        sql = sql.replaceAll("\\?", tableName);
        return ChangeUtil.queryHasData(connectionData, sql);
    }

    /**
     * Only the indicators whose property appears in props are touched. Each is set to 1 when that
     * feature is enabled on the column and the table holds data, otherwise 0. Returns true if
     * either indicator was set.
     */
    public boolean updateColumnDirtyIndicator(ExecutionContext context, MrmColumn col, Property[] props)
                throws DataAccessException {

        boolean dirty = false;
        AbstractConnectionData connd = context.getConnectionData();
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableById(col.getTableId());
        boolean tableHasData = false;
        // Without applying to the database the table counts as empty, so any indicator set below
        // becomes 0.
        if (context.isApplyToDatabase()) {
           tableHasData = tableHasData(connd, table.getName());
        }

        if (PropertyUtil.findProperty(props, "trustIndicator") != null) {
            col.getColumn().setDirtyControlIndicator(col.isTrusEnabled() && tableHasData ? 1:0);
            dirty = true;
        }

        if (PropertyUtil.findProperty(props, "validationIndicator") != null) {
            col.getColumn().setDirtyValidationIndicator(col.isValidationEnabled() && tableHasData ? 1:0);
            dirty = true;
        }

        return dirty;
    }

    /** In a ZDT repository, removes the user defined external ID (HUID) table of a base object
     * that no longer has GBID columns, together with its sequence.
     */
    protected void postProcessHuidForZdt(ExecutionContext context, String boName) throws Exception {
        MrmRepository repos = context.getRepository();
        // Nothing happens outside ZDT repositories, or when the base object or its child table
        // named after it with a _HUID suffix is not found.
        if (repos.isZdt()) {
            MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(boName);
            if (bo != null) {
                String huidTableName = bo.getName() + "_HUID";
                MrmTable table = bo.findChildTableByName(14, huidTableName);
                if ((null != table) && !bo.hasGbidColumns()) {
                    // GBID columns have been removed and a user-defined external ID exists.  We must now
                    // delete it.
                    DatabaseSync sync = new DatabaseSync(context);
                    // The base object is registered with DatabaseSync before its child tables and
                    // the sequences change, and sync() runs only after all removals.
                    sync.toBeModified(bo);
                    bo.getChildTables().remove(table);
                    // The table's base36 key is used as a sequence number. Only numbers above 1
                    // lead to removing that sequence from the repository list and, when applying
                    // to the database, marking it deleted and committing it.
                    if (null != table.getTable().getBase36Key()) {
                        int seqId = table.getTable().getBase36Key();
                        if (seqId > 1) {
                            MrmSequence seq = repos.findSequenceByNumber(seqId);
                            repos.getSequences().remove(seq);
                            if (context.isApplyToDatabase()) {
                                DataAccessManager dam = context.getDam();
                                seq.getSequence().markAsDeleted();
                                dam.commit(seq.getSequence());
                            }
                        }
                    }
                    if (context.isApplyToDatabase()) {
                        table.getTable().markAsDeleted();
                        DataAccessManager dam = context.getDam();
                        dam.commit(table.getTable());
                    }

                    sync.sync();
                }
            }
        }
    }

    /**
     * Renumbers columns 1 to n in their current sequence order, with null sequences sorted last.
     * Collections.sort is stable, so ties keep the table's list order. Only columns whose number
     * changes are updated and committed. For example, sequences 2, null, 5 become 1, 3, 2.
     */
    public static void resequence(ExecutionContext context, MrmTable table) throws DataAccessException {
        ArrayList<MrmColumn> columns = new ArrayList<MrmColumn>(table.getColumns());
        Collections.sort(columns, new Comparator<MrmColumn>() {
            @Override
            public int compare(MrmColumn o1, MrmColumn o2) {
                Integer n1 = o1.getColumn().getSequence();
                Integer n2 = o2.getColumn().getSequence();
                if (n1 == null) n1 = Integer.MAX_VALUE;
                if (n2 == null) n2 = Integer.MAX_VALUE;
                return n1.compareTo(n2);
            }
        });
        for (int i=0; i<columns.size(); i++) {
            MrmColumn col = columns.get(i);
            if (!UberUtil.safeEqual(new Integer(i+1), col.getColumn().getSequence())) {
                col.getColumn().setSequence(i+1);
                if (context.isApplyToDatabase()) {
                    context.getDam().commit(col.getColumn());
                }
            }
        }
    }
}
