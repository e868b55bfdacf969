package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.PV10202ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10311ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10511ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10701ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10801ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV11002ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV11003ValidationError;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Perform compensation for rollback migration functionality.
 *
 */
public class CompensationUtil {


    private static final Logger log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * Execution order of the compensation DDL: sortFixes runs lower values first, so views,
     * sequences and constraints are dropped before columns and tables, and tables and columns
     * exist again before keys, indexes, sequences and views are re-created. getDataLost treats
     * DROP_COLUMN and DROP_TABLE as the only data-losing types, so renumbering them changes that
     * check.
     */
    public static final byte DROP_VIEW = 0;
    public static final byte DROP_SEQUENCE = 1;
    public static final byte DROP_FOREIGN_KEY = 2;
    public static final byte DROP_INDEX = 3;
    public static final byte DROP_UNIQUE_KEY = 4;
    public static final byte DROP_PRIMARY_KEY = 5;
    public static final byte DROP_COLUMN = 6;
    public static final byte DROP_TABLE = 7;
    public static final byte ADD_TABLE = 8;
    public static final byte ADD_COLUMN = 9;
    public static final byte MODIFY_COLUMN = 10;
    public static final byte ADD_PRIMARY_KEY = 11;
    public static final byte ADD_UNIQUE_KEY = 12;
    public static final byte ADD_INDEX = 13;
    public static final byte ADD_FOREIGN_KEY = 14;
    public static final byte ADD_SEQUENCE = 15;
    public static final byte ADD_VIEW = 16;

    /**
     * One entry per validation error. m_error is null when no fix was needed, empty when DDL was
     * generated, and otherwise holds the generation failure. m_ddls is null after a failure.
     */
    public static class Fix {

        public String m_msg;

        public List<FixDdl> m_ddls = new ArrayList<FixDdl>();

        public String m_error;

    }

    /**
     * m_priority is one of the DROP_/ADD_ constants. m_error is null when the DDL has not run or
     * its failure was ignored, empty when it succeeded, and otherwise holds the failure message.
     */
    public static class FixDdl {

        public String m_ddl;

        public int m_priority;

        public String m_error;

    }

    /**
     * @param viewName The view name for the drop statement.
     *
     * @return ddl for dropping a view
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropViewDDL(String viewName, Object repos) throws Exception {
        DropViewBuilder builder = new DropViewBuilder(viewName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param fkName The foreign key name for the drop statement.
     * @param tableName the table name
     *
     * @return ddl for dropping foreign key
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropForeignKeyDDL(String fkName, String tableName, Object repos)
            throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, fkName, ConstraintType.FOREIGN_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * The owning table is taken from the foreign key's constraint table row id, so only the key
     * name is needed. An unknown name throws instead of returning DDL.
     */
    public static String getDropForeignKeyDDL(String fkName, MrmRepository repos)
            throws Exception {
        Iterator fkIt = repos.getForeignKeys().iterator();
        MrmForeignKey fk = null;
        while(fkIt.hasNext()) {
            MrmForeignKey currentFk = (MrmForeignKey)fkIt.next();
            if (currentFk.getName().equals(fkName)) {
                fk = currentFk;
                break;
            }
        }
        if (fk != null) {
            MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
            return getDropForeignKeyDDL(fkName, table.getName(), repos);
        } else {
            throw new Exception("Foreign Key: " + fkName + " not in repository.");
        }
    }

    /**
     * @param indexName The index name for the drop statement.
     * @param tableName the table name
     *
     * @return ddl for dropping index
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropIndexDDL(String indexName, String tableName, Object repos)
            throws Exception {
        // Every index is dropped with the UNIQUE_INDEX constraint type, whatever the index's own
        // type.
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, indexName, ConstraintType.UNIQUE_INDEX);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param uniqueKeyName The unique key name for the drop statement.
     * @param tableName the table name
     *
     * @return ddl for dropping unique key
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropUniquekeyDDL(String uniqueKeyName, String tableName, Object repos)
            throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, uniqueKeyName, ConstraintType.UNIQUE_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param pkName The primary key name for the drop statement.
     * @param tableName the table name
     *
     * @return ddl for dropping primary key
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropPrimaryKeyDDL(String pkName, String tableName, Object repos)
            throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, pkName, ConstraintType.PRIMARY_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param tableName the table name
     * @param repos the mrm repository
     *
     * @return ddl for dropping primary key
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropPrimaryKeyDDL(String tableName, MrmRepository repos)
            throws Exception {
        // The constraint name is read from the repository, so the table must exist there and have
        // a primary key.
        MrmTable table = repos.findTableByName(tableName);
        MrmPrimaryKey pk = table.getPrimaryKey();
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, pk.getName(), ConstraintType.PRIMARY_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param sequenceName The sequence name for the drop statement.
     *
     * @return ddl for dropping sequence
     *
     * @throws Exception if a problem occurs constructing the drop ddl
     */
    public static String getDropSequence(String sequenceName, Object repos)
            throws Exception {
        DropSequenceBuilder builder = new DropSequenceBuilder(sequenceName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param tableName The table name for the drop statement.
     *
     * @return ddl for dropping the table
     *
     * @throws Exception if a problem occurs constructing the drop table statement
     */
    public static String getDropTableDDL(String tableName, Object repos)
            throws Exception {
        DropTableBuilder builder = new DropTableBuilder(tableName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param columnName The column name for the drop statement.
     * @param tableName The table name for the drop statement.
     *
     * @return ddl for dropping the column
     *
     * @throws Exception if a problem occurs constructing the drop column statement
     */
    public static String getDropColumnDDL(String columnName, String tableName, Object repos)
            throws Exception {
        // A qualified name such as "T.COL" is reduced to "COL". Everything after the first dot is
        // kept.
        if (columnName.indexOf(".") != -1) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }
        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToDropColumns();
        builder.addColumnToDrop(columnName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param columnName The column name for the modify statement.
     * @param tableName The table name for the modify statement.
     * @param isNullableChanged the flag to indicate a change in nullability
     * @return ddl for modify the column
     *
     * @throws Exception if a problem occurs constructing the modify column statement
     */
    public static String getModifyColumnDDL(String columnName, String tableName,
            boolean isNullableChanged, MrmRepository repos) throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        if (columnName.indexOf(".") != -1) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }
        MrmColumn column = table.findColumnByName(columnName);
        return getModifyColumnDDL(columnName, tableName,
                column.getColumn().getDataType(),
                column.getColumn().getDataLength().intValue(),
                getDataPrecision(column.getColumn()),
                getDataScale(column.getColumn()),
                column.getColumn().getDataDefault(),
                column.getColumn().getIsNullable().intValue() == 1,
                isNullableChanged, repos);
    }

    public static String getModifyColumnDDL(String columnName, String tableName,
            String columnType, int dataLength, int dataPrecision, int dataScale,
            String defaultValue, boolean nullable, boolean isNullableChanged, Object repos) throws Exception {
        DatabaseType databaseType = getDatabaseType(repos);
        DataType dataType = DataType.mapFromDataTypeName(databaseType, columnType, dataPrecision, dataScale);

        ColumnDdl columnDDL =  new ColumnDdl(
                columnName, dataType, dataLength, dataPrecision, dataScale, nullable, isNullableChanged);
        if (defaultValue != null) {
            columnDDL.setDefaultValue(defaultValue);
        }
        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToModifyColumns();
        builder.addColumnToModify(columnDDL);
        return builder.getDdlText(databaseType);
    }

    /**
     * @param columnName The column name for the add statement.
     * @param tableName The table name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the column
     *
     * @throws Exception if a problem occurs constructing the add column statement
     */
    public static String getAddColumnDDL(String columnName, String tableName, MrmRepository repos,
            Connection conn) throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        if (columnName.indexOf(".") != -1) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }
        MrmColumn column = table.findColumnByName(columnName);
        ReposColumnDataObject columnDataObject = column.getColumn();
        boolean isNullable = column.isNullable();
        // A NOT NULL column with no default cannot be added to a table that already has rows, so
        // it is added as nullable in that case. If the row check itself fails, the column keeps
        // NOT NULL.
        if (!column.isNullable() && StringUtils.isEmpty(StringUtils.trim(columnDataObject.getDataDefault()))) {
            boolean tableHasData = false;
            try {
                tableHasData = ChangeUtil.tableHasData(conn, tableName);
            } catch (Exception x) {
                // if the data check fails, the table is treated as empty
            }
            if (tableHasData) {
                isNullable = true;
            }
        }
        return getAddColumnDDL(columnName, tableName,
                columnDataObject.getDataType(), columnDataObject.getDataLength().intValue(),
                getDataPrecision(columnDataObject), getDataScale(columnDataObject),
                columnDataObject.getDataDefault(), isNullable, repos);
    }

    public static String getAddColumnDDL(String columnName, String tableName,
            String columnType, int dataLength, int dataPrecision,
            int dataScale, String defaultValue, boolean nullable, Object repos) throws Exception {
        DatabaseType databaseType = getDatabaseType(repos);
        DataType dataType = DataType.mapFromDataTypeName(databaseType, columnType, dataPrecision, dataScale);
        ColumnDdl columnDDL = new ColumnDdl(
                columnName, dataType, dataLength, dataPrecision, dataScale, nullable, false);

        if (defaultValue != null) {
            columnDDL.setDefaultValue(defaultValue);
        }
        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.addColumnToAdd(columnDDL);
        return builder.getDdlText(databaseType);
    }

    /**
     * @param tableName The table name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the table
     *
     * @throws Exception if a problem occurs constructing the add table statement
     */
    public static String getAddTableDDL(String tableName, MrmRepository repos) throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        DatabaseType databaseType = repos.getDatabaseType();
        CreateTableBuilder builder = new CreateTableBuilder(
                table.getTable().getTableName());
        Iterator columnsIt = table.getColumns().iterator();
        while(columnsIt.hasNext()) {
            MrmColumn column = (MrmColumn)columnsIt.next();
            DataType dataType = DataType.mapFromDataTypeName(
                    databaseType, column.getColumn().getDataType(),
                    getDataPrecision(column.getColumn()),
                    getDataScale(column.getColumn()));
            ReposColumnDataObject columnDataObject = column.getColumn();
            ColumnDdl columnDdl = new ColumnDdl(columnDataObject.getColumnName(),
                    dataType, columnDataObject.getDataLength().intValue(),
                    getDataPrecision(columnDataObject),
                    getDataScale(columnDataObject),
                    BooleanUtil.isTrue(column.getColumn().getIsNullable()), false);
            // Unlike the add-column path, the default is passed even when it is null.
            columnDdl.setDefaultValue(column.getColumn().getDataDefault());
            builder.addColumn(columnDdl);
        }
        // set the table-space for the data
        builder.setTableSpace(table.getTable().getDataSpaceName());
        // set the index table-space for the indexes
        builder.setIndexTableSpace(table.getTable().getIndexSpaceName());
        // set the no logging indicator for the new table
        builder.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));
        List primaryKeys = table.getPrimaryKeyColumns();
        if (!primaryKeys.isEmpty()) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            builder.setCreatePrimaryKey(true);
            // use the primary key constraint name from the repository
            builder.setPrimaryKeyName(primaryKey.getKeyConstraint().getKeyConstraintName());

            Iterator pkIt = primaryKeys.iterator();
            while (pkIt.hasNext()) {
                MrmColumn column = (MrmColumn)pkIt.next();
                builder.getPrimaryKeyColumnNames().add(
                        column.getColumn().getColumnName());
            }
        }
        String ddl = builder.getDdlText(repos.getDatabaseType());
        return ddl;
    }

    /**
     * @param tableName The table name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the primary key
     *
     * @throws Exception if a problem occurs constructing the add table statement
     */
    public static String getAddPrimaryKeyDDL(String tableName, MrmRepository repos) throws Exception {
        // Returns an empty string when the table has no primary key columns. Otherwise the first
        // column goes to the builder's constructor and the rest are appended in order.
        MrmTable table = repos.findTableByName(tableName);
        List primaryKeys = table.getPrimaryKeyColumns();
        if (!primaryKeys.isEmpty()) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            Iterator pkIt = primaryKeys.iterator();
            MrmColumn column = (MrmColumn)pkIt.next();
            AddConstraintBuilder builder = new AddConstraintBuilder(
                    tableName, primaryKey.getName(), primaryKey.getConstraintType(),
                    column.getColumn().getColumnName());
            while (pkIt.hasNext()) {
                column = (MrmColumn)pkIt.next();
                builder.addColumn(column.getColumn().getColumnName());
            }
            return builder.getDdlText(repos.getDatabaseType());
        }
        return "";
    }

    /**
     * @param uniqueKeyName The unique key name for the add statement.
     * @param tableName The table name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the unique key
     *
     * @throws Exception if a problem occurs constructing the add table statement
     */
    public static String getAddUniqueKeyDDL(String uniqueKeyName, String tableName, MrmRepository repos) throws Exception {
        // Returns an empty string when the table has no unique key with this name. The constraint
        // is created deferrable.
        MrmTable table = repos.findTableByName(tableName);
        String ddl = "";
        List uniqueKeys = table.getUniqueKeys();
        Iterator uniqueKeysIt = uniqueKeys.iterator();
        while(uniqueKeysIt.hasNext()) {
            MrmUniqueKey uniqueKey = (MrmUniqueKey)uniqueKeysIt.next();
            if (uniqueKey.getName().equals(uniqueKeyName)) {
                List columns = uniqueKey.getColumns(table, false);
                MrmColumn keyColumn = (MrmColumn)columns.get(0);
                AddConstraintBuilder builder = new AddConstraintBuilder(
                        tableName, uniqueKey.getName(), uniqueKey.getConstraintType(),
                        keyColumn.getName());
                for (int i = 1; i < columns.size(); i++) {
                    builder.addColumn(((MrmColumn)columns.get(i)).getName());
                }
                builder.setDeferrable();
                ddl = builder.getDdlText(repos.getDatabaseType());
                break;
            }
        }
        return ddl;
    }

    /**
     * @param indexName The index name for the add statement.
     * @param tableName The table name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the index
     *
     * @throws Exception if a problem occurs constructing the add index statement
     */
    public static String getAddIndexDDL(String indexName, String tableName, MrmRepository repos)
            throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        MrmIndex index = null;
        Iterator indexIt = table.getIndexes().iterator();
        while(indexIt.hasNext()) {
            MrmIndex currentIndex = (MrmIndex)indexIt.next();
            if (currentIndex.getName().equals(indexName)) {
                index = currentIndex;
                break;
            }
        }
        if (index != null) {
            Iterator columnsIt = index.getKeyConstraintColumns().iterator();
            // The builder needs a first column, so the index must have at least one key column.
            // The index is placed in the table's index tablespace.
            ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject)columnsIt.next();
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            AddConstraintBuilder builder = new AddConstraintBuilder(
                    tableName, indexName, index.getConstraintType(),
                    column.getColumn().getColumnName());
            // create the index in the index tablespace of the table
            builder.setTableSpace(table.getTable().getIndexSpaceName());
            while (columnsIt.hasNext()) {
                columnObject = (ReposKeyConstraintColumnDataObject)columnsIt.next();
                column = table.findColumnById(columnObject.getConstraintColumnRowId());
                builder.addColumn(column.getColumn().getColumnName());
            }

            return builder.getDdlText(repos.getDatabaseType());
        } else {
            throw new Exception("Index: " + indexName + " not in repository.");
        }
    }

    /**
     * @param sequenceName The sequence name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the sequence
     *
     * @throws Exception if a problem occurs constructing the add sequence statement
     */
    public static String getAddSequenceDDL(String sequenceName, Object repos)
            throws Exception {
        CreateSequenceBuilder builder = new CreateSequenceBuilder(sequenceName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * @param fkName The foreign key name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the foreign key
     *
     * @throws Exception if a problem occurs constructing the add foreign key statement
     */
    public static String getAddForeignKeyDDL(String fkName, MrmRepository repos)
            throws Exception {
        Iterator fkIt = repos.getForeignKeys().iterator();
        MrmForeignKey fk = null;
        while(fkIt.hasNext()) {
            MrmForeignKey currentFk = (MrmForeignKey)fkIt.next();
            if (currentFk.getName().equals(fkName)) {
                fk = currentFk;
                break;
            }
        }
        if (fk != null) {
            MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
            MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
            Iterator columnsIt = fk.getKeyConstraintColumns().iterator();
            // Child and parent columns are added in step from the same key-constraint rows, which
            // keeps each child column paired with its parent column. The constraint is created
            // deferrable with the repository's enforcement type.
            ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject)columnsIt.next();
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            AddConstraintBuilder builder = new AddConstraintBuilder(
                    table.getName(), fk.getName(), fk.getConstraintType(),
                    column.getColumn().getColumnName());
            builder.setEnforcementType(fk.getEnforcementType());
            builder.setParentTable(parentTable.getName());
            builder.addParentColumn(parentColumn.getName());
            while (columnsIt.hasNext()) {
                columnObject = (ReposKeyConstraintColumnDataObject)columnsIt.next();
                column = table.findColumnById(columnObject.getConstraintColumnRowId());
                parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
                builder.addColumn(column.getName());
                builder.addParentColumn(parentColumn.getName());
            }
            builder.setDeferrable();
            return builder.getDdlText(repos.getDatabaseType());
        } else {
            throw new Exception("Foreign Key: " + fkName + " not in repository.");
        }
    }

    /**
     * @param viewName The view name for the add statement.
     * @param repos the mrm repository
     *
     * @return ddl for adding the view
     *
     * @throws Exception if a problem occurs constructing the add view statement
     */
    public static String getAddViewDDL(String viewName, MrmRepository repos)
            throws Exception {

        // The view is looked up as a package of the same name, and its SQL comes from that
        // package's query.
        MrmPackage mrmPackage = repos.findPackageByName(viewName);
        MrmQuery mrmQuery = repos.findQueryById(mrmPackage.getQueryId());
        CreateViewBuilder builder = new CreateViewBuilder(viewName, mrmQuery.getSqlString());
        return builder.getDdlText(repos.getDatabaseType());
    }

    /**
     * Only an MrmRepository can supply the database type. Any other object is rejected with an
     * exception, and null fails on getClass().
     */
    private static DatabaseType getDatabaseType(Object repos) throws Exception {
        if(repos instanceof MrmRepository) {
            MrmRepository mrmRepository = (MrmRepository) repos;
            return mrmRepository.getDatabaseType();
        }
        throw new Exception(
            "Unable to extract DatabaseType from objects of class: " + repos.getClass().getName());
    }

    /**
     * ddl consolidation.
     *
     * @param errorsList validation errors list
     * @param repos mrm repository
     * @param context the change manager execution context
     *
     * @return list of string contains a ddls that will be used with rollback.
     *
     * @throws Exception in case getting ddl failed
     */

    public static List<String> ddlConsolidation(List errorsList, MrmRepository repos, ExecutionContext context)
            throws Exception {
        // Returns the sorted DDL text without executing it. Fixes that failed to generate
        // contribute nothing.
        List<String> ddls = new ArrayList<String>();

        List<Fix> fixes = getFixes(errorsList, repos, context);
        List<FixDdl> fixDdls = sortFixes(fixes);
        //fill the list with ddls
        for(FixDdl i: fixDdls) {
            ddls.add(i.m_ddl);
        }
        return ddls;
    }

    static List<FixDdl> sortFixes(List<Fix> fixes) {

        List<FixDdl> fixDdls = new ArrayList<FixDdl>();

        // Fixes are flattened into a single list, so one fix's DDLs can end up interleaved with
        // another's by priority.
        for(Fix i: fixes) {
            if (i.m_ddls != null) {
                for(FixDdl j: i.m_ddls) {
                    fixDdls.add(j);
                }
            }
        }

        // The sort is ascending by priority and stable, so DDLs of equal priority keep the order
        // of the errors that produced them. Priorities come from byte values, so the subtraction
        // cannot overflow.
        Collections.sort(fixDdls, new Comparator<FixDdl>() {
            public int compare(FixDdl o1, FixDdl o2) {
                return o1.m_priority - o2.m_priority;
            }
        });

        return fixDdls;
    }

    /**
     * get fixes.
     *
     * @param errorsList validation errors list
     * @param repos mrm repository
     * @param context the change manager execution context
     *
     * @return list of fixes that consist of ddls, fix messages etc
     *
     * @throws Exception in case getting ddls failed
     */
    public static List<Fix> getFixes(List errorsList, MrmRepository repos, ExecutionContext context)
            throws Exception {
        List<Fix> fixes = new ArrayList<Fix>();

        //iterate by error
        for(ValidationError error: (List<ValidationError>)errorsList) {
            log.info("generating ddl for error: " + MessageUtil.getValidationMessage(error));
            Fix fix = new Fix();
            fixes.add(fix);
            fix.m_msg = MessageUtil.getValidationMessage(error);

            // for these errors the fix is created only if the element is in the new elements list
            boolean executeCompensation = true;
            // When the context has no list of new table names, every error is compensated.
            // Otherwise errors about tables, indexes, views and sequences are only compensated for
            // elements that appear in the matching new-names list. All other error types are
            // always compensated.
            if (context.getNewTablesNames() != null) {
                if (error instanceof PV10202ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10202ValidationError) error).getTable());
                } else if (error instanceof PV10311ValidationError) {
                    executeCompensation = context.getNewIndexNames().contains(((PV10311ValidationError) error).getIndexName());
                } else if (error instanceof PV10511ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10511ValidationError) error).getTable());
                } else if (error instanceof PV10801ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10801ValidationError) error).getTable());
                } else if (error instanceof PV10701ValidationError) {
                    executeCompensation = context.getNewViewNames().contains(((PV10701ValidationError) error).getTable());
                } else if (error instanceof PV11002ValidationError) {
                    executeCompensation = context.getNewSeqNames().contains(((PV11002ValidationError) error).getSeqName());
                } else if (error instanceof PV11003ValidationError) {
                    executeCompensation = context.getNewSeqNames().contains(((PV11003ValidationError) error).getSeqName());
                }
            }

            if (executeCompensation) {
                //get fix from error
                ValidationError.FixData[] fixData = null;
                Connection connection = null;
                try {
                    connection = context.getDdlConnection();
                    fixData = error.getFixSql(repos, null, connection);
                    if(fixData != null) {
                        for(ValidationError.FixData i: fixData) {
                            log.info(String.format("ddl: priority %d %s ", i.getPriority(), i.getSql()));
                            FixDdl ddl = new FixDdl();
                            fix.m_ddls.add(ddl);
                            ddl.m_ddl = i.getSql();
                            ddl.m_priority = i.getPriority();
                            // An empty m_error marks a fix whose DDL was generated. A fix whose
                            // getFixSql returns null or no entries keeps m_error null, which the
                            // report shows as "fix is not required".
                            fix.m_error = "";
                        }
                    }
                } catch (Exception e) {
                    // Dropping the whole DDL list means no DDL of a partly generated fix is
                    // executed, because sortFixes skips fixes whose m_ddls is null.
                    fix.m_ddls = null;
                    fix.m_error = e.getMessage();
                    log.error("unable to generate ddl", e);
                } finally {
                    // Only a non-Oracle DDL connection is the caller's to release.
                    if (!context.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                        context.getConnectionData().endDatabaseConnectionQuietly(connection);
                    }
                }
            }
        }

        return fixes;
    }

    public static boolean getDataLost(List errorsList)
    {
        boolean dataLost = false;
        Iterator errorsIt = errorsList.iterator();
        ValidationError error;
        // Scanning stops at the first error that would drop a column or a table.
        while(errorsIt.hasNext() && dataLost == false) {
                error = (ValidationError)errorsIt.next();
                dataLost = getDataLost(error);
        }
        return dataLost;
    }

    public static boolean getDataLost(ValidationError error)
    {
        boolean dataLost = false;
        // getFixSql separates 2 ddl types by priorities:
        //  if priority is 6 or 7 there is a data loss:
        //  6 is DROP_COLUMN = getDropColumnDDL
        //  7 is DROP_TABLE = getDropTableDDL
        try {
            // This is the two-argument getFixSql with no repository or connection. Only the
            // priorities are inspected, never the SQL. An error whose fix cannot be built this way
            // counts as no data loss.
            ValidationError.FixData[] fixData = error.getFixSql(null, null);
            if (fixData != null) {
                for (int i = 0; i < fixData.length; i++) {
                    byte ddlType = fixData[i].getPriority();
                    if (ddlType == DROP_COLUMN || ddlType == DROP_TABLE) {
                        dataLost = true;
                    }
                }
            }
        } catch (Exception ex) {
            // getFixSql with nulls as parameters may throw exceptions which should be ignored
        }
        return dataLost;
    }

     /**
     * do compensation.
     *
     * @param connectionData database connection
     * @param context the change manager execution context
     *
     * @return true if data could be lost on rollback
     *
     * @throws Exception in case doing compensation failed
     */
    public static boolean doCompensation(AbstractConnectionData connectionData, ExecutionContext context)
        throws Exception {
        AdminRepositoryImpl adminRepository = new AdminRepositoryImpl();
        List errorList = adminRepository.validateMetaData(connectionData,
                Collections.singleton(ValidationCheck.PHYSICAL_CHECKLETS), null);
        log.debug("doCompensation after validate metadata errors: " + errorList.size());
        //check if data could be lost on rollback
        boolean dataLost = getDataLost(errorList);

        //load new repository (current state)
        MrmRepository repository = adminRepository.getRepository(connectionData);

        // get all fixes
        List<Fix> fixes = getFixes(errorList, repository, context);
        List<FixDdl> fixDdls = sortFixes(fixes);
        // The plan is written to disk both before and after execution, so the two reports can be
        // compared when a rollback goes wrong.
        logRollbackPlan(fixes, context, false);

        log.info("number of DDLs generated for rollback:" + fixDdls.size());

        // create view ddl statements when they fail are added to a list and executed at the end
        List<FixDdl> failedCreateViewDdls = new ArrayList<FixDdl>();

        for(int i=0; i < fixDdls.size(); i++){
            FixDdl fixddl = fixDdls.get(i);
            String ddl = fixddl.m_ddl;
            // the percentage and the text show up in the change monitor page. The percent
            // goes down with each compensation ddl while the text follows the execution order
            context.setProgressPercent(100 - (int)Math.ceil(((double)i/(double)fixDdls.size())*100));
            context.setProgressMessageKey("met_execute_ddl");
            context.setProgressText(ddl);
            // The counter shown here starts at 0.
            String msg = String.format("compensate ddl (%d/%d):%s", i, fixDdls.size(), ddl);
            log.info(msg);

            try
            {
                context.executeDdl(ddl);
                fixddl.m_error = "";
            } catch (Exception ex) {
                // A failure counts as handled only if it is an ignorable drop constraint, a
                // nullable retry, or a view deferred to the end. Every other failure is recorded
                // on the DDL and shown in the UI.
                boolean failed = true;
                String upperCaseDdl = ddl.toUpperCase();
                // check if same drop ddl has been added already
                if ((upperCaseDdl.indexOf("DROP") != -1) && (upperCaseDdl.indexOf("CONSTRAINT") != -1))
                {
                    // this can be a duplicate drop constraint statement
                    if (ddl.indexOf("/*To remove disabled constraint*/") != -1) {
                        // A failed drop-constraint DDL carrying this marker comment is ignored
                        // rather than reported. Its m_error stays null, so the report shows it as
                        // "not done".
                        failed = false;
                    }
                }
                if (failed) {
                    // retry an add or modify of a not null column without the NOT NULL clause
                    if (upperCaseDdl.startsWith("ALTER TABLE")
                            && (upperCaseDdl.contains("ADD") || upperCaseDdl.contains("MODIFY"))
                            && upperCaseDdl.contains("NOT NULL") && !upperCaseDdl.contains("DEFAULT")) {
                        // Only the first NOT NULL is removed; 8 is the length of "NOT NULL". The
                        // index comes from the upper-case copy and is applied to the original
                        // text.
                        int notNullIndex = upperCaseDdl.indexOf("NOT NULL");
                        ddl = ddl.substring(0, notNullIndex).concat(ddl.substring(notNullIndex + 8));
                        // A successful retry is still reported as an error, so the user sees that
                        // the column came back nullable. The DDL's m_error stays unset in that
                        // case.
                        try {
                            context.executeDdl(ddl);
                            log.error("Exception while rolling back migration. The rollback has succesfull execute: " + ddl, ex);
                            ChangeError error = context.createError("general.exception");
                            error.getParameters().add("Exception while rolling back migration. The rollback has succesfull execute: " + ddl
                                    + "\n" + ex.getMessage());
                        } catch (Exception e) {
                            log.error("Exception while rolling back migration", e);
                            // The DDL keeps the first failure's message, while the UI error
                            // carries the message of the retry.
                            fixddl.m_error = ex.getMessage();
                            // the exception is add to the errors list which will be shown on the ui
                            ChangeError error = context.createError("general.exception");
                            error.getParameters().add(e.getMessage());
                        }
                    } else if (upperCaseDdl.startsWith("CREATE VIEW ")) {
                        // try again the create view ddl after executing other ddl statements where dependencies might
                        // be resolved
                        failedCreateViewDdls.add(fixddl);
                    } else {
                        log.error("Exception while rolling back migration", ex);
                        fixddl.m_error = ex.getMessage();
                        // the exception is add to the errors list which will be shown on the ui
                        ChangeError error = context.createError("general.exception");
                        error.getParameters().add(ex.getMessage());
                    }
                }
            }
        }

        // try executing the ddl of previously failed create view statements, they might have been missing tables
        if (!failedCreateViewDdls.isEmpty()) {
            // Each pass retries every view that is still pending and removes the ones that
            // succeed, so a view depending on another failed view can succeed in a later pass. The
            // bound is re-read as the list shrinks. For example, 3 views that keep failing get 3
            // passes; failures here are silent until the FORCE attempt below.
            for(int i=0; i<failedCreateViewDdls.size(); i++){
                Iterator<FixDdl> k = failedCreateViewDdls.iterator();
                while (k.hasNext()) {
                    try {
                        FixDdl fixddl = k.next();
                        String ddl = fixddl.m_ddl;
                        context.executeDdl(ddl);
                        k.remove();
                        fixddl.m_error = "";
                    } catch(Exception ex) {}
                }
            }
        }
        // final try executing the ddl of previously failed create view statement in force mode
        for (FixDdl fixddl : failedCreateViewDdls) {
            String ddl = fixddl.m_ddl;
            // Only the first "CREATE VIEW" is replaced, and the match is case-sensitive. Oracle's
            // FORCE creates the view even when the objects it references are still missing.
            // Failures at this stage are recorded on the DDL and reported to the UI.
            ddl = StringUtils.replace(ddl, "CREATE VIEW", "CREATE FORCE VIEW", 1);
            try {
                context.executeDdl(ddl);
                fixddl.m_error = "";
            } catch(Exception x) {
                log.error("Exception while rolling back migration", x);
                fixddl.m_error = x.getMessage();
                // the exception is add to the errors list which will be shown on the ui
                ChangeError error = context.createError("general.exception");
                error.getParameters().add(x.getMessage());
            }
        }
        logRollbackPlan(fixes, context, true);
        context.setProgressPercent(0);
        return dataLost;
    }

    /**
     * A missing precision or scale is treated as 0.
     */
    private static int getDataPrecision(ReposColumnDataObject columnDataObject) {
        int result = 0;
        if (columnDataObject.getDataPrecision() != null) {
            result = columnDataObject.getDataPrecision().intValue();
        }
        return result;
    }

    private static int getDataScale(ReposColumnDataObject columnDataObject) {
        int result = 0;
        if (columnDataObject.getDataScale() != null) {
            result = columnDataObject.getDataScale().intValue();
        }
        return result;
    }

    /**
     * Returns an html report.
     */
    public static String getFixReport(List<Fix> fixes, ExecutionContext context) {
        StringBuffer buf = new StringBuffer();

        buf.append("<html>\n");
        buf.append("<head>\n");
        buf.append("<style>\n");
        buf.append("body {font-size: 12px;font-family: verdana;}");
        buf.append("td {font-size: 11px; border: 1px #aaa solid}");
        buf.append("td.label {font-weight: bold}");
        buf.append("th {border: 1px #aaa solid}");
        buf.append("table {margin: 0; background: #f9f9f9; border: 1px #aaa solid; border-collapse: collapse;}");
        buf.append("</style>");
        buf.append("</head>\n");
        buf.append("<body>\n");
        buf.append("<h2>rollback report at ");
        buf.append(new Timestamp(System.currentTimeMillis()));
        buf.append("</h2>");

        // Only the most recent context error is shown in the report header.
        if (context != null && context.getErrors().size() > 0) {
            ChangeError error = context.getErrors().get(context.getErrors().size() - 1);
            String msg = MessageUtil.getChangeMessage(error);
            buf.append(String.format("<p>%s</p>", msg));
        }

        // This counts one entry per validation error, including errors that needed no fix.
        buf.append(String.format("<p>number of errors: %d</p>", fixes.size()));
        buf.append("<table cellpadding='4' cellspacing='0'>\n");

        for (Fix i: fixes) {
            buf.append("<tr>");
                buf.append("<td>");
                buf.append(i.m_msg);
                buf.append("</td>");
                buf.append("<td style='margin: 0;padding: 0'>");
                // Null means no DDL was generated and none failed. Empty means DDL was generated.
                // Anything else is the generation error message.
                if (i.m_error == null) {
                    buf.append("fix is not required");
                } else if (i.m_error.length() == 0) {
                    if (i.m_ddls != null && i.m_ddls.size() > 0) {
                        buf.append("<table cellpadding='4' cellspacing='0' border='0'>\n");
                        for (FixDdl ddl : i.m_ddls) {
                            buf.append("<tr>");
                            buf.append(String.format("<td>p%d</td>", ddl.m_priority));
                            buf.append(String.format("<td>%s</td>", ddl.m_ddl));
                            String error = null;
                            // Null means the DDL was never run or its failure was ignored. Empty
                            // means it succeeded.
                            if (ddl.m_error == null) {
                                error = "not done";
                            }
                            else if (ddl.m_error.length() == 0) {
                                error = "done";
                            } else {
                                error = ddl.m_error;
                            }
                            buf.append(String.format("<td>%s</td>", error));
                        }
                        buf.append("</table>\n");
                    }
                } else {
                    buf.append(i.m_error);
                }
                buf.append("</td>");
            buf.append("</tr>");
        }
        buf.append("</table>\n");
        buf.append("</body>\n");
        buf.append("</html>\n");

        return buf.toString();
    }

    /**
     * Log rollback migration plan for use in diagnosis rollback migration problems.
     *
     * @param fixes the list of fixes
     * @param context the change manager execution context
     * @param afterRollback a flag indicating if the plan is logged after the rollback was executed
     */
    static void logRollbackPlan(List<Fix> fixes, ExecutionContext context, boolean afterRollback) {
        try {
            // Dashes instead of colons keep the timestamp usable as a file name. The .before and
            // .after suffixes tell the two reports of one rollback apart.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSSZ");
            String filename = format.format(new Date());
            if (afterRollback) {
                filename = filename + ".after.html";
            } else {
                filename = filename + ".before.html";
            }
            // Reports go to the logs folder under the cmx.home property.
            File file = new File(new File(AppProperties.getInstance().getProperty("cmx.home"), "logs"), filename);
            log.info(String.format("logging rollback plan: %s", file.getAbsolutePath()));
            String html = getFixReport(fixes, context);
            IOUtil.writeToFile(file, html);
        }
        catch (Exception x) {
            // Report writing problems are only logged as a warning, so they never interrupt the
            // rollback.
            log.log(Level.WARN, "unable to log rollback plan", x);
        }
    }
}
