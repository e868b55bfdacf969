/*
 * Builds repository metadata for a new table, package or base object and, when asked, writes that
 * metadata and creates the matching physical database objects. The main createTable call first
 * assembles an in-memory MrmTable: a repository table row, adapter-supplied system columns
 * followed by user columns, then, for non-package types, a primary key, adapter indexes and
 * foreign keys and an optional key sequence. Only when applyToDatabase is true are those rows
 * committed through a DataAccessManager and the DDL issued through the ExecutionContext, in the
 * order table, sequence, key rows, indexes, foreign keys. The physical helpers turn the stored
 * column and constraint data back into DDL builder objects whose database-specific text is
 * executed.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.OracleGrantBuilder;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers only; each call works on the repository, connection data and data access manager
 * reached through the ExecutionContext or arguments passed to it.
 */
public class CreateTable {

    private static final Logger log = Logger.getLogger(CreateTable.class);

    // creates a package (table type 8); the given type argument is ignored
    public static MrmTable createTable(ExecutionContext context, 
                                       int packageType, 
                                       String packageName,
                                       String displayName, 
                                       MrmTable parentTable,
                                       String description, 
                                       Collection<QueryColumnDescriptor> packageColumnDescriptors,
                                       boolean applyToDatabase) throws DataAccessException, ReposException
    {
        // The parent table must be non-null because its name, data and index tablespaces and
        // parallel degree are copied onto the new package, which is always created as non-system.
        return CreateTable.createTable(context, 
                8, 
                packageName, 
                displayName, 
                parentTable.getName(),
                parentTable.getTable().getDataSpaceName(), 
                parentTable.getTable().getIndexSpaceName(), 
                description, 
                parentTable.getTable().getParallelDegree().intValue(), 
                false,
                packageColumnDescriptors, 
                applyToDatabase);
    }

    /**
     * Returns the new MrmTable after it has been registered in the repository; with
     * applyToDatabase false nothing is committed or executed. Throws a RuntimeException when a
     * named parent table, or the adapter for a non-package type, cannot be found.
     */
    public static MrmTable createTable(ExecutionContext context, 
                                       int tableType, 
                                       String tableName,
			               String displayName, 
                                       String parentTableName, 
                                       String dataTableSpace, 
                                       String indexTableSpace,
			               String description, 
                                       int parallelDegree, 
                                       boolean system,
			               Collection<QueryColumnDescriptor> userColumnDescriptors, 
                                       boolean applyToDatabase) throws DataAccessException, ReposException
    {
        MrmRepository repository = context.getRepository();

        // Both stay null for a table without a parent, and parentTable is then handed in that
        // state to the adapter and to createColumns.
        String parentRowId = null;
        MrmTable parentTable = null;
        if (parentTableName != null) {
            parentTable = repository.findTableByName(parentTableName);
            if (parentTable == null) {
                // An unknown parent name fails before any table object or row id is created.
                throw new RuntimeException("Couldn't find parent table '" + parentTableName + "'");
            }
            parentRowId = parentTable.getId();
        }

        AbstractConnectionData connectionData = context.getConnectionData();

        // This manager is used for the commits and the sequence row below, while createMrmTable
        // and createPrimaryKeyConstraint get their data objects from context.getDam().
        DataAccessManager manager = new DataAccessManager(connectionData);

        MrmTable table = createMrmTable(context, 
                tableType, 
                tableName, 
                displayName, 
                parentRowId, 
                dataTableSpace,
                indexTableSpace, 
                description, 
                parallelDegree);

        // Packages get no adapter, so adapter stays null and every later adapter call sits behind
        // a non-package check.
        TableAdapter adapter = null;
        if (tableType != MrmTable.PACKAGE) {
            // create the system columns
            adapter = TableAdapterUtil.getTableAdapter(tableType, connectionData.getDatabaseType());
            if (adapter == null) {
                throw new RuntimeException("Couldn't find adapter for table type: " + tableType);
            }
            // The adapter is given the table type before any column, key or index is requested
            // from it.
            adapter.setTableType(TableType.getTableType(tableType));
            // System columns are added before user columns, so the numbering loop below gives them
            // the lowest sequence numbers.
            table.getColumns().addAll(adapter.getSystemColumns(context, table, parentTable));
        }

        // A null descriptor collection leaves the table with only its system columns, or with no
        // columns at all for a package.
        if (userColumnDescriptors != null) {
            createColumns(context, table, parentTable, userColumnDescriptors);
        }
        // Sequence numbers are 1-based list positions: with two system columns and one user
        // column, the user column gets sequence 3.
        for (int i = 0; i < table.getColumns().size(); i++) {
            MrmColumn column = table.getColumns().get(i);
            column.getColumn().setSequence(new Integer(i + 1));
        }

        // These stay null for packages; their uses below sit under the non-package or base-object
        // checks.
        MrmSequence sequence = null;
        MrmPrimaryKey primaryKey = null;
        List indexes = null;
        List foreignKeys = null;
        if (tableType != MrmTable.PACKAGE) {
            // Only the parent's in-memory child list is updated here.
            if (parentTableName != null) {
                parentTable.getChildTables().add(table);
            }
            repository.addTableToRepository(table);
            table.getTable().setSystemIndicator(BooleanUtil.asInteger(system));
            // The adapter marks which columns form the key; createPrimaryKeyConstraint reads those
            // columns next, so this call has to come first.
            adapter.setPrimaryKeys(table);

            // create the primary key entry
            primaryKey = CreateTable.createPrimaryKeyConstraint(context, table);
            // May be null when the adapter marked no key columns, in which case no key rows are
            // committed later.
            table.setPrimaryKey(primaryKey);

            indexes = adapter.getIndexes(context, table);
            foreignKeys = adapter.getForeignKeys(context, table);
            table.getIndexes().addAll(indexes);
            // Foreign keys are kept in the repository-wide list, while indexes are attached to the
            // table itself.
            repository.getForeignKeys().addAll(foreignKeys);
            // Renumbers the columns by their current list position, with the same 1-based rule as
            // the loop above.
            setColumnSequence(table);

            if (adapter.hasSequence()) {
                // create the sequence entry in the repository
                String sequenceName = adapter.getSequenceName(table.getName());
                sequence = createSequence(manager, repository, sequenceName);
                // The table records the sequence's key type, which createSequence makes one higher
                // than any existing sequence's key type.
                table.getTable().setBase36Key(sequence.getSequence().getKeyType());
            }
        } else {
            // packages have no indexes or keys
            repository.addTableToRepository(table);
        }

        // Repository rows for the table and each of its columns are committed before any DDL runs.
        if (applyToDatabase ) {
            manager.commit(table.getTable());
            List columnList = table.getColumns();
            for (int i = 0; i < columnList.size(); i++) {
                MrmColumn column = (MrmColumn) columnList.get(i);
                manager.commit(column.getColumn());

                // For base objects each unique column that the table does not report as a system
                // column gets its own single-column index here; it is appended to the local index
                // list so the index loop below commits and creates it along with the adapter's
                // indexes.
                if (tableType == MrmTable.BASE_OBJECT) {
                    if (column.isUnique()) {
                        if (!column.isSystemColumn(table)) {
                            // create a unique index
                            List columns = new ArrayList();
                            columns.add(column);
                            MrmIndex index = CreateTableUtil.createIndex(context, table, false, false, true, null, columns);
                            // indexes holds the list returned by the adapter above, which was
                            // assigned because the table is not a package.
                            indexes.add(index);
                        }
                    }
                }
            }

            // Packages stop after the table and column rows; no physical table, key, index or
            // sequence is created for them here.
            if (tableType != MrmTable.PACKAGE) {
                // create the actual table
                createPhysicalTable(context, manager, table);
                // The sequence row is committed and its database sequence created only when the
                // adapter asked for one.
                if (sequence != null) {
                    // we need to have a sequence for this table
                    manager.commit(sequence.getSequence());
                    createPhysicalSequence(context, manager, sequence.getSequence().getSequenceName());
                }
                // add the primary key constraint
                if (primaryKey != null) {
                    // Only the key rows are committed here; the physical primary key is already
                    // part of the CREATE TABLE statement built by createPhysicalTable.
                    manager.commit(primaryKey.getKeyConstraint());
                    for (int i = 0; i < primaryKey.getKeyConstraintColumns().size(); i++) {
                        ReposKeyConstraintColumnDataObject columnObject = primaryKey.getKeyConstraintColumns().get(i);
                        manager.commit(columnObject);
                    }
                }

                // index processing
                for (int i = 0; i < indexes.size(); i++) {
                    // Each index's rows are committed before its DDL runs, and by now the physical
                    // table exists, which the constraint statement needs.
                    MrmIndex index = (MrmIndex) indexes.get(i);
                    commitKeyConstraint(connectionData, manager, repository, index);
                    createPhysicalIndex(context, manager, table, index);
                }

                // key processing
                for (int i = 0; i < foreignKeys.size(); i++) {
                    MrmForeignKey foreignKey = (MrmForeignKey) foreignKeys.get(i);
                    // Every foreign key gets its repository rows, but the physical constraint is
                    // created only when its enforced indicator is true.
                    commitKeyConstraint(connectionData, manager, repository, foreignKey);
                    // create the foreign key constraints now
                    if (BooleanUtil.isTrue(foreignKey.getKeyConstraint().getEnforcedIndicator())) {
                        // The referenced table is found by the parent row id stored on the
                        // constraint, so it must already be registered in the repository.
                        MrmTable keyParentTable = repository.findTableById(foreignKey.getKeyConstraint().getParentTableRowId());
                        createPhysicalForeignKey(context, manager, table, keyParentTable, foreignKey);
                    }
                }
            }

        }
        return table;
    }

    /**
     * Creates the columns in the collection's iteration order, which decides their later sequence
     * numbers; createColumn appends each one to the table.
     */
    public static void createColumns(ExecutionContext context, 
                                     MrmTable table, 
                                     MrmTable parentTable,
                                     Collection<QueryColumnDescriptor> userColumnDescriptors) throws DataAccessException
    {
        for (QueryColumnDescriptor descriptor : userColumnDescriptors) {
            createColumn(context, table, parentTable, descriptor);
        }
    }

    /**
     * Builds one column from a query column descriptor. When the descriptor carries an MrmColumn,
     * that column is treated as the parent: its nullable and unique flags are copied and the new
     * column stores the parent column's row id.
     */
    public static MrmColumn createColumn(ExecutionContext context, 
                                         MrmTable table, 
                                         MrmTable parentTable, 
                                         QueryColumnDescriptor descriptor) throws DataAccessException
    {
        AbstractConnectionData connectionData = context.getConnectionData();
        MrmRepository repository = context.getRepository();

        // The descriptor's physical name becomes the column name; without a parent column the new
        // column defaults to nullable and not unique.
        String columnName = descriptor.getPhysicalName();
        String parentColumnName = null;
        String parentColumnOwnerName = null;
        boolean nullable = true;
        boolean unique = false;
        MrmColumn parentColumn = descriptor.getMrmColumn();
        if (parentColumn != null) {
            parentColumnName = parentColumn.getName();
            // The parent column's owning table is found by id, and its name is used below to
            // replace the parentTable argument.
            parentColumnOwnerName = repository.findTableById(parentColumn.getTableId()).getName();
            nullable = parentColumn.isNullable();
            unique = parentColumn.isUnique();
        }

        String columnDisplayName = descriptor.getDisplayName();
        String dataType = descriptor.getDataType();
        int length = descriptor.getLength();
        int scale = descriptor.getScale();
        int precision = descriptor.getPrecision();
        String dataDefault = descriptor.getDataDefault();
        // The type name is mapped for the connected database type, with precision and scale passed
        // to the mapping.
        DataType typeObject = DataType.mapFromDataTypeName(connectionData.getDatabaseType(), dataType, precision, scale);

        MrmColumn mrmColumn = CreateTableUtil.createMrmColumn(context, table, columnName,
                columnDisplayName, typeObject, length, scale,
                precision, nullable, unique, dataDefault);

        if (parentColumnName != null) {
            if (parentColumnOwnerName != null) {
                // parentTable is overwritten with the owner of the parent column whenever an owner
                // name was found.
                parentTable = repository.findTableByName(parentColumnOwnerName);
            }
            if (parentTable == null) {
                throw new RuntimeException("Table has no parent table and column '" + columnName + "' has a parent column");
            }
            if (parentColumn == null) {
                throw new RuntimeException("Couldn't find parent column '" + parentColumnName + "' in parent table '" + parentTable.getName() + "'");
            }
            // Links the new column to its parent through the parent column's row id.
            mrmColumn.getColumn().setParentColumnRowId(parentColumn.getColumn().getPrimaryKey());
        }

        // add the column to the table object as well
        if (table.getTableType() == MrmTable.LANDING_TABLE && columnName.equals("LAST_UPDATE_DATE")) {
            // LAST_UPDATE_DATE is not added for table type 17
        } else {
            table.getColumns().add(mrmColumn);
        }

        // The column is returned even in the skipped landing-table case, so callers cannot assume
        // it is in the table's column list.
        return mrmColumn;
    }

    /**
     * Commits a constraint row and then each of its column rows. Every column row is given the
     * constraint's row id and renumbered from 1 in list order, replacing any sequence set earlier;
     * for a three-column index the rows end up with sequences 1, 2 and 3.
     */
    public static void commitKeyConstraint(AbstractConnectionData connectionData,
                                           DataAccessManager manager,
                                           MrmRepository repository,
                                           MrmKeyConstraint keyConstraint) throws DataAccessException
    {
        // The constraint row is committed before its columns, which carry its row id.
        manager.commit(keyConstraint.getKeyConstraint());
        // commit the key column information
        int columnSequenceNumber = 1;
        for (int j = 0; j < keyConstraint.getKeyConstraintColumns().size(); j++) {
            ReposKeyConstraintColumnDataObject columnObject = keyConstraint.getKeyConstraintColumns().get(j);
            columnObject.setRowId(keyConstraint.getKeyConstraint().getPrimaryKey());
            columnObject.setColumnSequence(new Integer(columnSequenceNumber++));
            manager.commit(columnObject);
        }
    }

    /**
     * Builds the table's repository data object from the given values and wraps it in the MrmTable
     * subclass matching the type: MrmBaseObject for base objects, MrmPackage for packages, plain
     * MrmTable otherwise. Nothing is committed and no columns are added here.
     */
    public static MrmTable createMrmTable(ExecutionContext context, 
                                          int tableType, 
                                          String tableName,
                                          String displayName, 
                                          String parentRowId, 
                                          String dataTableSpace,
                                          String indexTableSpace, 
                                          String description, 
                                          int parallelDegree) throws DataAccessException
    {
        DataAccessManager manager = context.getDam();

        ReposTableDataObject tableObject = (ReposTableDataObject) manager.createDataObject(DataObjectType.TABLE);

        // The new table's row id comes from the context; the primary key constraint later refers
        // to the table through it.
        tableObject.setPrimaryKey(context.getNewRowid());
        tableObject.setTableName(tableName);
        // The alias starts out equal to the physical table name.
        tableObject.setAlias(tableName);
        tableObject.setDisplayName(displayName);
        tableObject.setType(new Integer(tableType));
        tableObject.setParentRowId(parentRowId);
        tableObject.setDataSpaceName(dataTableSpace);
        tableObject.setIndexSpaceName(indexTableSpace);
        tableObject.setDescription(description);
        tableObject.setParallelDegree(new Integer(parallelDegree));
        tableObject.setNoLoggingIndicator(Boolean.FALSE);
        // Base objects are created with the xref and match indicators switched on; other types
        // leave them unset.
        if (tableType == MrmTable.BASE_OBJECT) {
        	tableObject.setXrefIndicator(BooleanUtil.I_TRUE);
            tableObject.setMatchIndicator(BooleanUtil.I_TRUE);
        }

        MrmTable table = null;
        if (tableType == MrmTable.BASE_OBJECT) {
            table = new MrmBaseObject();
        } else if (tableType == MrmTable.PACKAGE) {
            table = new MrmPackage();
        } else {
            table = new MrmTable();
        }
        table.setTable(tableObject);
        return table;
    }

    /**
     * Numbers the table's columns 1, 2, 3 and so on by list position, replacing any earlier
     * sequence; a table with no columns is left unchanged.
     */
    public static void setColumnSequence(MrmTable table){
        List list = table.getColumns();
        for (int i = 0; i < list.size(); i++) {
            MrmColumn column = (MrmColumn) list.get(i);
            column.getColumn().setSequence(new Integer(i + 1));
        }
    }

    /**
     * Creates a database view for a package from its stored query. The table passed in must be an
     * MrmPackage whose query id resolves in the repository; the stored SQL text is parsed and
     * rebuilt through the connection's query builder adapter before it becomes the view body.
     */
    public static void createPhysicalView(ExecutionContext context, MrmTable table) throws DataAccessException
    {
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();

        MrmPackage mrmPackage = (MrmPackage) table;
        String queryId = mrmPackage.getQueryId();
        MrmQuery query = repository.findQueryById(queryId);

        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
        try {
            SelectStatement selectStatement = parser.parseSelectStatement();
            CreateViewBuilder createViewBuilder = new CreateViewBuilder(mrmPackage.getName(),
                    builder.buildQuery(selectStatement));
    
            // The view takes the package's name.
            context.executeDdl(createViewBuilder.getDdlText(connectionData.getDatabaseType()));
    
            // On Oracle the view also receives select, insert, update and delete grants, issued as
            // a separate DDL statement.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                OracleGrantBuilder grantBuilder = new OracleGrantBuilder(mrmPackage.getName());
                grantBuilder.setSelect(true);
                grantBuilder.setInsert(true);
                grantBuilder.setUpdate(true);
                grantBuilder.setDelete(true);
                context.executeDdl(grantBuilder.getDdlText(connectionData.getDatabaseType()));
            }
        } catch (ParseException exc) {
            // A parse failure is rethrown as a DataAccessException with an empty message that
            // wraps the ParseException.
            throw new DataAccessException(exc, "");
        }
    }

    /**
     * Issues one CREATE TABLE statement built from the table's column data objects, including the
     * primary key clause when key columns exist.
     */
    public static void createPhysicalTable(ExecutionContext context, DataAccessManager manager, MrmTable table) 
        throws DataAccessException
    {
        AbstractConnectionData connectionData = context.getConnectionData();
        CreateTableBuilder builder = new CreateTableBuilder(table.getTable().getTableName());

        List columns = table.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            MrmColumn column = (MrmColumn) columns.get(i);
            ReposColumnDataObject columnDataObject = column.getColumn();

            // The type object is rebuilt from the stored type name, precision and scale, so the
            // column's stored values decide the DDL.
            DataType typeObject = DataType.mapFromDataTypeName(connectionData.getDatabaseType(), 
                    columnDataObject.getDataType(), columnDataObject.getDataPrecision().intValue(), 
                    columnDataObject.getDataScale().intValue());

            // Nullability comes from the column's stored indicator; length, precision, scale and
            // default come from the same data object.
            ColumnDdl columnDdl = getColumnDdl(column.getColumn().getColumnName(),
                    typeObject, column.getColumn().getDataLength(),
                    BooleanUtil.isTrue(column.getColumn().getIsNullable()),
                    columnDataObject.getDataPrecision(), columnDataObject.getDataScale(),
                    columnDataObject.getDataDefault());
            builder.addColumn(columnDdl);
        }

        // Tablespaces and the no-logging option are applied only for Oracle and DB2;
        // createMrmTable stores no-logging as false.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ||
            connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            builder.setTableSpace(table.getTable().getDataSpaceName());
            builder.setIndexTableSpace(table.getTable().getIndexSpaceName());
            builder.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));
        }

        // The key clause is named from the table's primary key constraint, so
        // table.getPrimaryKey() must be set whenever key columns exist, as createTable does before
        // calling this.
        List primaryKeys = table.getPrimaryKeyColumns();
        if (primaryKeys.size() > 0) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            builder.setCreatePrimaryKey(true);
            builder.setPrimaryKeyName(primaryKey.getKeyConstraint().getKeyConstraintName());
            for (int i = 0; i < primaryKeys.size(); i++) {
                MrmColumn column = (MrmColumn) primaryKeys.get(i);
                builder.getPrimaryKeyColumnNames().add(column.getColumn().getColumnName());
            }
        }

        String ddlText = builder.getDdlText(connectionData.getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Creates a database sequence under the given name with whatever settings the builder uses by
     * default.
     */
    public static void createPhysicalSequence(ExecutionContext context, DataAccessManager manager, String sequenceName) throws DataAccessException {
        CreateSequenceBuilder builder = new CreateSequenceBuilder(sequenceName);
        String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Creates one index constraint from an MrmIndex and places it in the table's index tablespace.
     * The first key column goes to the builder constructor and the rest are added in list order
     * from position 1, each resolved to a column by row id within the table.
     */
    public static void createPhysicalIndex(ExecutionContext context, DataAccessManager manager, MrmTable table, MrmIndex index)
        throws DataAccessException
    {
        ReposKeyConstraintColumnDataObject firstColumnObject = null;
        MrmColumn firstColumn = null;
        // The index must have at least one key column, since the first one is read
        // unconditionally.
        firstColumnObject = index.getKeyConstraintColumns().get(0);
        firstColumn = table.findColumnById(firstColumnObject.getConstraintColumnRowId());
        AddConstraintBuilder builder = new AddConstraintBuilder(table.getTable().getTableName(), 
                                                                index.getKeyConstraint().getKeyConstraintName(), 
                                                                index.getConstraintType(), 
                                                                firstColumn.getColumn().getColumnName());
        for (int i = 1; i < index.getKeyConstraintColumns().size(); i++) {
            ReposKeyConstraintColumnDataObject columnObject = index.getKeyConstraintColumns().get(i);
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            builder.addColumn(column.getColumn().getColumnName());
        }
        builder.setTableSpace(table.getTable().getIndexSpaceName());
        String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Builds and runs the drop statement for the named constraint of the given type on the table.
     */
    public static void dropPhysicalIndex(ExecutionContext context, DataAccessManager manager, MrmTable table, String constraintName, ConstraintType constraintType) 
        throws DataAccessException
    {
        DropConstraintBuilder builder = new DropConstraintBuilder(table.getName(), constraintName, constraintType);
        String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Adds a foreign key from table to parentTable. Each key column row names a child column id
     * and a parent column id, and both sides are added in the same order, so position i in the
     * child list matches position i in the parent list.
     */
    public static void createPhysicalForeignKey(ExecutionContext context, 
                                                DataAccessManager manager, 
                                                MrmTable table,
                                                MrmTable parentTable, 
                                                MrmForeignKey foreignKey) throws DataAccessException
    {
        // this is the child constraint
        if (BooleanUtil.isFalse(foreignKey.getKeyConstraint().getEnforcedIndicator())) {
            // A constraint whose enforced indicator is false gets no physical constraint.
            return;
        }
        AbstractConnectionData connectionData = context.getConnectionData();
        ReposKeyConstraintColumnDataObject firstColumnObject = null;
        MrmColumn firstColumn = null;
        MrmColumn firstParentColumn = null;
        // create the constraints
        firstColumnObject = foreignKey.getKeyConstraintColumns().get(0);
        firstColumn = table.findColumnById(firstColumnObject.getConstraintColumnRowId());
        // The first pair is resolved separately because the builder needs the first child column
        // at construction.
        firstParentColumn = parentTable.findColumnById(firstColumnObject.getParentColumnRowId());
        AddConstraintBuilder builder = new AddConstraintBuilder(table.getTable().getTableName(), 
                                                                foreignKey.getKeyConstraint().getKeyConstraintName(), 
                                                                foreignKey.getConstraintType(), 
                                                                firstColumn.getColumn().getColumnName());
        // The enforcement type and parent table name are set on the builder before the parent
        // column list is filled.
        builder.setEnforcementType(foreignKey.getEnforcementType());
        builder.setParentTable(parentTable.getTable().getTableName());
        // Only Oracle constraints are made deferrable.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            builder.setDeferrable();
        }
        builder.addParentColumn(firstParentColumn.getColumn().getColumnName());
        // The remaining pairs start at position 1, since position 0 was passed above.
        for (int i = 1; i < foreignKey.getKeyConstraintColumns().size(); i++) {
            ReposKeyConstraintColumnDataObject columnObject = foreignKey.getKeyConstraintColumns().get(i);
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            builder.addColumn(column.getColumn().getColumnName());
            builder.addParentColumn(parentColumn.getColumn().getColumnName());
        }
        String ddlText = builder.getDdlText(connectionData.getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Wraps the column settings in a ColumnDdl; a null or empty default leaves the default unset.
     */
    public static ColumnDdl getColumnDdl(String name, DataType dataType, int length, boolean nullable, int precision, int scale, String dataDefault) {
        ColumnDdl columnDdl = new ColumnDdl(name, dataType, length, nullable);
        columnDdl.setDataPrecision(precision);
        columnDdl.setDataScale(scale);
        if (dataDefault != null && dataDefault.length() > 0) {
            columnDdl.setDefaultValue(dataDefault);
        }
        return columnDdl;
    }

    /**
     * Creates a sequence row in memory and adds it to the repository's sequence list without
     * committing it. Its key type is one more than the largest existing key type, starting from
     * -1: with existing key types 3 and 7 the new one is 8, and with no sequences it is 0.
     */
    public static MrmSequence createSequence(DataAccessManager manager, MrmRepository repository, String name) throws DataAccessException {
        // get latest sequence number
        int keyType = -1;
        List sequences = repository.getSequences();
        for (int i = 0; i < sequences.size(); i++) {
            MrmSequence sequence = (MrmSequence) sequences.get(i);
            keyType = Math.max(keyType, sequence.getSequence().getKeyType().intValue());
        }
        ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) manager.createDataObject(DataObjectType.SEQUENCE);
        keyType++;
        sequenceDataObject.setKeyType(new Integer(keyType));
        // Each new sequence is numeric, enforced and gets the fixed machine id SEQ.
        sequenceDataObject.setNumericIndicator(BooleanUtil.I_TRUE);
        sequenceDataObject.setMachineId("SEQ");
        sequenceDataObject.setEnforcedIndicator(Boolean.TRUE);
        sequenceDataObject.setSequenceName(name);

        MrmSequence sequence = new MrmSequence();
        sequence.setSequence(sequenceDataObject);

        // Adding it here means the next createSequence call includes this key type when it picks
        // the maximum.
        repository.getSequences().add(sequence);
        return sequence;
    }

    /**
     * Builds an in-memory primary key over the columns the table reports as key columns, or
     * returns null when there are none. The constraint and all its column rows share one new row
     * id, and column sequences follow the key column order starting at 1.
     */
    public static MrmPrimaryKey createPrimaryKeyConstraint(ExecutionContext context, MrmTable table) throws DataAccessException, ReposException {
        List list = table.getPrimaryKeyColumns();
        if (list.size() == 0) {
            // no primary key
            return null;
        }
        DataAccessManager manager = context.getDam();
        MrmRepository repository = context.getRepository();

        // get a key for the constraint
        String keyId = context.getNewRowid();

        // The constraint is marked as a system, enforced PK constraint with the enforcement method
        // DB.
        ReposKeyConstraintDataObject constraintDataObject = (ReposKeyConstraintDataObject) manager.createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setPrimaryKey(keyId);
        constraintDataObject.setConstraintType("PK");
        constraintDataObject.setConstraintTableRowId(table.getId());
        constraintDataObject.setSystemIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedMethod("DB");
        // constraint name is the key id with dots replaced by underscores
        String constraintName = constraintDataObject.getPrimaryKey().trim();
        // Surrounding spaces are trimmed first, then dots become underscores: a row id of 12.34
        // gives the name 12_34.
        constraintName = StringUtil.replace(constraintName, ".", "_");
        constraintDataObject.setKeyConstraintName(constraintName);
        MrmPrimaryKey primaryKey = new MrmPrimaryKey();
        primaryKey.setKeyConstraint(constraintDataObject);
        for (int i = 0; i < list.size(); i++) {
            MrmColumn column = (MrmColumn) list.get(i);
            ReposKeyConstraintColumnDataObject constraintColumnDataObject = (ReposKeyConstraintColumnDataObject) manager.createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            // Each constraint column row takes the constraint's own row id as its key, which ties
            // it to the constraint.
            constraintColumnDataObject.setPrimaryKey(keyId);
            constraintColumnDataObject.setConstraintColumnRowId(column.getColumn().getPrimaryKey());
            constraintColumnDataObject.setColumnSequence(new Integer(i + 1));
            primaryKey.getKeyConstraintColumns().add(constraintColumnDataObject);
        }
        // The description is generated only after all column rows are added, since the complete
        // key object is passed to the generator.
        constraintDataObject.setDescription(ChangeUtil.getConstraintGeneratedDescription(repository, table, primaryKey));
        return primaryKey;
    }

}
