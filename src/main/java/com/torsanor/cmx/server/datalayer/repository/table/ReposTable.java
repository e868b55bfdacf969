/*
 * Keeps one repository table's metadata together with its ordered list of columns, and turns
 * changes to that model into repository rows and database DDL. Static finders load table data
 * objects, choose a concrete subclass from the type id and, for some types, from the table-name
 * suffix, and then bulk-load columns for the whole list. Changes made after
 * prepareDataObjectForMarking go to a pending copy of the data object, and getMetaData returns
 * that copy whenever it exists. commit and delete each run in a single transaction on the
 * ConnectionDataDetails. They create, alter or drop the physical table, its sequence, columns and
 * constraints, and commit then refreshes dependent packages. Deleted columns, the stored sequence
 * and loaded constraints are kept as named properties on the object.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectControl;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectCompileInvalids;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2DropColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTableWithNullValues;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimpleBoundParameter;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackages;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableViaDisplayName;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.OracleGrantBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Equality and hashing use the trimmed primary key and fall back to identity for tables that have
 * no key yet. compareTo orders by physical name instead, so two tables can compare as 0 without
 * being equal, and two equal tables can compare unequal.
 */
public abstract class ReposTable extends ReposObjectControlAdapter implements ReposObject, ReposObjectDeleteControl,
        Serializable, ConvertableDataObject, Comparable<ReposTable> {
    /**
     * Columns in display order. Display sequences are expected to run 1..n: addColumnInSequence
     * assigns size+1, and insertColumnIntoSequence and internalDeleteColumnFromTable renumber from
     * 1. loadColumnsIntoTables and populateTo replace the whole list.
     */
    protected List<ReposColumn> columns = new ArrayList<ReposColumn>();

    /**
     * The committed, current data object. commit writes either this object or the pending copy,
     * and swaps the copy in once the write succeeds.
     */
    private ReposTableDataObject tableDataObject = null;

    /**
     * Pending copy created by prepareDataObjectForMarking, or null when no changes are staged.
     * getMetaData returns it in preference to the committed object.
     */
    private ReposTableDataObject newTableDataObject = null;

    /**
     * Trimmed primary key, cached on the first non-null read. A null key is not cached, so the key
     * assigned by the first commit is picked up on a later call.
     */
    private String primaryKey = null;

    /**
     * In-memory flag only. Neither commit nor delete reads it.
     */
    private boolean deleted;

    /**
     * Set on commit of an existing base object when it was checked whether the table holds data.
     */
    private boolean tableHasData = false;

    private static final Logger log = Logger.getLogger(ReposTable.class);

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    public ReposTable() {
        super();
    }

    /**
     * Construct ReposTable for given {@link ReposTableDataObject}.
     */
    public ReposTable(ReposTableDataObject tableDataObject) {
        super();
        this.tableDataObject = tableDataObject;
    }

    /**
     * The connection is ignored, and construction is the same as with the single-argument
     * constructor.
     */
    public ReposTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        this(tableDataObject);
    }

    /**
     * Writes this table's columns. A new table with no columns is refused. For an existing table,
     * deleted columns are first removed from the repository and from the database. New columns are
     * then added with one ALTER TABLE, and finally every column commits its own row. Any
     * DataAccessException is rethrown as a ReposException.
     */
    private void commitColumns(ConnectionData connectionData) throws ReposException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        try {
            // isRequireColumns already requires an empty list, and it exempts custom packages,
            // which may commit with no columns.
            if (this.columns.isEmpty() && this.isRequireColumns()) {
                throw new ReposException(
                        "There are no columns in the table \"" + this.getPhysicalName() + "\" but there must be.", log);
            }

            // A new table has no physical columns to drop, because commit built all of its columns
            // into the CREATE TABLE.
            if (!this.isNewObject()) {
                // Now, we'll tackle dropping of the columns
                if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    AlterTableColumnBuilder alterTableToDropColumns = new AlterTableColumnBuilder(this.getPhysicalName());
                    alterTableToDropColumns.setToDropColumns();

                    Iterator<ReposColumn> deletedColumnsIterator = getDeletedColumnsList().iterator();
                    while (deletedColumnsIterator.hasNext()) {
                        ReposColumn column = deletedColumnsIterator.next();
                        // The column's repository row is deleted whether or not DDL is generated.
                        // Only tables that generate DDL also drop the physical column and run the
                        // column's pre-drop DDL first.
                        column.delete(connectionData);

                        if (generateCreateTableDdl()) {
                            alterTableToDropColumns.addColumnToDrop(column.getPhysicalName());

                            column.executePreColumnDropDdl(connectionData);
                        }
                    }

                    // The deleted list is cleared only when a drop statement actually ran, and
                    // clearDeletedColumnsList keeps the list anyway if preserveDeletedColumns is
                    // set.
                    if (alterTableToDropColumns.hasColumnsAdded()) {
                        dataAccessManager.executeDdl(alterTableToDropColumns);

                        this.clearDeletedColumnsList();
                    }
                } else {
                    // On DB2, each column is dropped through its own DB2_DROP_COLUMN execution
                    // object after its pre-drop DDL, while package tables only lose the repository
                    // row. This branch does not clear the deleted-columns list.
                    Iterator<ReposColumn> deletedColumnsIterator = getDeletedColumnsList().iterator();
                    while (deletedColumnsIterator.hasNext()) {
                        ReposColumn column = deletedColumnsIterator.next();
                        column.delete(connectionData);
                        if (this.getType() != TableType.PACKAGE) {
                            column.executePreColumnDropDdl(connectionData);

                            ExecutionObjectDb2DropColumn dropColumn = (ExecutionObjectDb2DropColumn) dataAccessManager
                                    .createExecutionObject(ExecutionObjectType.DB2_DROP_COLUMN);
                            dropColumn.setTableName(this.getPhysicalName());
                            dropColumn.setColumnName(column.getPhysicalName());
                            dropColumn.setIgnoreErrorIndicator(0);
                            dataAccessManager.execute(dropColumn);
                            System.err.println("rc: " + dropColumn.getRC());
                            System.err.println("errorMessage: " + dropColumn.getErrorMessage());
                        }
                    }
                }
            }

            // Now, we'll tackle add columns
            AlterTableColumnBuilder alterTableToAddColumns = new AlterTableColumnBuilder(this.getPhysicalName());

            // Columns of a new table are bound to this table as owner before they commit their own
            // rows.
            for (ReposColumn column : this.columns) {
                if (this.isNewObject()) {
                    column.setOwningTable(this);
                }

                // An existing table receives ALTER TABLE ADD only for columns still flagged new. A
                // new table already created all of its columns in commit's CREATE TABLE.
                if (generateCreateTableDdl() && !this.isNewObject() && column.isNew()) {
                    alterTableToAddColumns.addColumnToAdd(column.getColumnDdl(connectionData.getDatabaseType()));
                }
            }

            // On DB2, package tables never receive the ADD statement. On other databases the
            // statement runs whenever columns were collected.
            if (alterTableToAddColumns.hasColumnsAdded()) {
                if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    if (this.getType() != TableType.PACKAGE) {
                        dataAccessManager.executeDdl(alterTableToAddColumns);
                    }
                } else {
                    dataAccessManager.executeDdl(alterTableToAddColumns);
                }
            }

            // Flush the columns themselves
            for (ReposColumn column : this.columns) {
                // Each column commits its repository row only after the drop and add steps above
                // have run.
                column.commit(connectionData);
            }

            // Only base objects refresh the secure resource data for their columns.
            if (this instanceof ReposBaseObject) {
                QuanotroResources.getInstance().updateColumnsSecureResourceData(connectionData, this.columns);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem committing columns due to data access error", log);
        }
    }

    /**
     * Removes the stored deleted-columns list unless the preserveDeletedColumns property is set.
     * The next call to getDeletedColumnsList then starts a new, empty list.
     */
    private void clearDeletedColumnsList() {
        if (this.getProperty("preserveDeletedColumns") == null) {
            this.removeProperty("deletedColumns");
        }
    }

    /**
     * Load columns meta-data into tables.
     * 
     * @param tables
     *            to load columns into
     * @param connectionData
     *            to model repository
     * @throws ReposException
     *             if problem loading columns
     */
    public static void loadColumnsIntoTables(List<ReposTable> tables, ConnectionData connectionData) throws ReposException {
        // avoid 'in list' giving problems if 1 or lots of tables passed in.
        if (tables.size() == 1) {
            // A single table uses a bound equality on ROWID_TABLE, with its key padded to
            // ROWID_LENGTH. From 2 to 999 tables, one IN-list criterion is built from all of their
            // keys.
            loadColumnsIntoTables(tables, connectionData, new QueryCriteriaSimpleBoundParameter(
                    "ROWID_TABLE", ComparisonOperator.EQUALS, StringUtil.pad(tables.get(0)
                            .getPrimaryKey(), StringUtil.ROWID_LENGTH)));
        } else if (tables.size() < 1000) {
            loadColumnsIntoTables(tables, connectionData, new QueryCriteriaColumn(ReposUtil.getArrayOfReposObjectKeys(tables)));
        } else {
            // chunk the table into chunks small enough to avoid query limitations
            for (int i = 0; i * 900 <= tables.size(); i++) {
                // Works in chunks of 900 keys. For 2000 tables the loop runs for i = 0, 1 and 2,
                // covering index ranges 0–900, 900–1800 and 1800–2000, and stops at i = 3 because
                // 2700 > 2000. An empty final sublist is returned from at once by the overload
                // below.
                List<ReposTable> subList = tables.subList(i * 900, Math.min((i + 1) * 900, tables.size()));
                loadColumnsIntoTables(subList, connectionData,
                        new QueryCriteriaColumn(ReposUtil.getArrayOfReposObjectKeys(subList)));
            }
        }
    }

    /**
     * Load columns meta-data into tables.
     * 
     * @param tables
     *            to load columns into
     * @param connectionData
     *            to model repository
     * @param queryCriteraColumn
     *            criteria selecting the columns to load
     * @throws ReposException
     *             if problem loading columns
     */
    public static void loadColumnsIntoTables(List<ReposTable> tables, ConnectionData connectionData,
            QueryCriteria queryCriteraColumn) throws ReposException {

        // Null or empty input returns at once, so no column query runs.
        if (tables == null || tables.isEmpty()) {
            return;
        }

        StopWatch sw = new StopWatch();

        // One query fetches the columns for every table, and each table then takes its own columns
        // from this shared result.
        List<ReposColumn> columns = ReposColumn.getColumns(connectionData, queryCriteraColumn);

        logRestart(sw, "getColumns()");

        for (ReposTable table : tables) {
            // Replaces any columns the table already held.
            table.columns = ReposColumn.identifyColumnsOwnedByTable(table, columns, true);
        }

        logRestart(sw, "relateColumns()");
    }

    private static void logRestart(StopWatch sw, String message) {
        // Logs only at debug level, and only for steps whose StopWatch total is over 100. The
        // watch restarts either way, so each call times the work done since the previous call.
        if (log.isDebugEnabled() && sw.getTotalTime() > 100) { // ignore quick steps
            log.debug(message + " " + sw);
        }
        sw.restart();
    }

    /**
     * Commits the sequence stored by createSequence, but only while the table is still new, and
     * records the sequence's key type as the metadata's base36 key. The property is then removed,
     * so a later commit does not create the sequence again.
     */
    private void commitSequence(ConnectionData connectionData) throws ReposException {
        ReposSequence sequence = (ReposSequence) this.getPropertyObject("sequence");

        // Only a new table commits its pending sequence
        if (sequence != null && this.isNewObject()) {
            sequence.commit(connectionData);

            // Update the meta-data to contain the key type
            this.getMetaData().setBase36Key(new Integer(sequence.getKeyType()));

            // Remove the sequence property to indicate it's been committed
            this.removeProperty("sequence");
        }
    }

    /**
     * Refreshes the packages whose queries read this table after its columns changed. For each
     * query, it checks whether any of the query's columns is among modifiedColumns, matched by
     * primary key. System deleted-tracking columns on base object and cross-reference tables are
     * ignored in that check. Packages of a query with a modified column are rebuilt from the
     * query. Otherwise the packages are reloaded and their views recreated, together with every
     * package built on them.
     */
    protected void updatePackages(ConnectionData connectionData, List<ReposColumn> modifiedColumns) throws ReposException {

        List<ReposQuery> queries = ReposQuery.getQueriesUsingTable(connectionData, this);

        // Primary keys of the changed columns, so that each query column is checked with one set
        // lookup.
        Set<String> columnSet = new HashSet<String>();
        for (ReposColumn column : modifiedColumns) {
            columnSet.add(column.getPrimaryKey());
        }

        // Loop thru the queries using this table and check if any of their columns were modified
        for (ReposQuery query : queries) {
            boolean columnsModified = false;

            // The loop condition stops at the first modified column found.
            for (Iterator<ReposColumn> columnIterator = query.getColumns().iterator(); !columnsModified && columnIterator
                    .hasNext();) {
                ReposColumn column = columnIterator.next();

                // Ignore system deleted columns of base objects and cross references, and unmodified columns
                if ((ReposColumn.isOneOfSystemDeletedColumns(column.getPhysicalName()) && (TableType.BASE_OBJECT.equals(this
                        .getType()) || TableType.XREF.equals(this.getType())))
                        || !columnSet.contains(column.getPrimaryKey())) {
                    continue;
                }
                columnsModified = true;
            }
            // System queries are never updated here.
            if (!query.isSystem()) {

                if (!query.isCustom()) {
                    if (columnsModified) {
                        ReposPackage.updatePackagesBasedOnQuery(connectionData, query);
                    } else {
                        List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
                        ReposPackage.loadQueriesIntoPackages(connectionData, packages);
                        compileAffectedPackages(connectionData, packages);
                    }
                } else {
                    // Custom packages are handled on a duplicate connection and their failures are only logged
                    ConnectionData clonedConnection = connectionData.duplicate();
                    try {
                        if (columnsModified) {
                            ReposPackage.updatePackagesBasedOnQuery(clonedConnection, query);
                        } else {
                            List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(clonedConnection, query);
                            ReposPackage.loadQueriesIntoPackages(clonedConnection, packages);
                            compileAffectedPackages(clonedConnection, packages);
                        }
                    } catch (Exception ex) {
                        log.info("Corrupted custom packages ", ex);
                    }

                }

            }
        }
    }

    /**
     * Recreates each package's view from its query's SQL. It then finds the packages built on that
     * package through QueryCriteriaPackages, loads their queries and recurses into them. The whole
     * chain of dependent package views is therefore rebuilt depth first, ending at packages that
     * have no dependents.
     */
    private void compileAffectedPackages(ConnectionData connectionData, List<ReposPackage> packages) throws ReposException {
        for (ReposPackage pkg : packages) {
            CreateViewBuilder.createOrReplace(connectionData, pkg.getPhysicalName(), false, pkg.getQueryForPackage()
                    .getSqlForPackage(connectionData));
            // Dependent packages are loaded with the current package as their parent table, and
            // with their columns.
            List relatedPackages = ReposTable.getTables(connectionData, new QueryCriteriaPackages(pkg.getMetaData()), (pkg));
            ReposPackage.loadQueriesIntoPackages(connectionData, relatedPackages);
            compileAffectedPackages(connectionData, relatedPackages);
        }
    }

    /**
     * Populate reference to table
     * 
     * @param table
     *            to duplicate
     */
    protected final void populateTo(ReposTable table) {
        // Gives the target a duplicate of the committed data object. Its column list is replaced
        // by duplicates of this table's columns, each re-pointed at the target through
        // resetOwningTable. A pending data object and any properties are not carried over.
        table.tableDataObject = (ReposTableDataObject) tableDataObject.duplicate();

        table.columns = new ArrayList<ReposColumn>();
        for (ReposColumn column : this.columns) {
            ReposColumn columnCopy = (ReposColumn) column.duplicate();
            columnCopy.resetOwningTable(table);
            table.columns.add(columnCopy);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // final methods for use in subclasses of ReposTable

    protected final ReposTable getParentTable(ConnectionData connectionData, ReposTable reposTable) throws ReposException {
        // Loads the parent through the cached getTableByRowId, so the result can be an instance
        // shared through the server cache. Returns null when no row matches the parent row id.
        log.debug("Loading parent table for " + reposTable.getPhysicalName());

        return ReposTable.getTableByRowId(connectionData, reposTable.getParentRowId());
    }

    protected final List<ReposColumn> getTableColumns() {
        // Returns the live list, unlike getColumns, which returns a copy. Subclasses that change
        // this list must keep the display sequences consistent themselves.
        return this.columns;
    }

    /**
     * retrieves next column by display sequence
     * 
     * @return sequence id
     */
    protected final int getNextColumnDisplaySequence() {
        // Assumes the sequences already run 1..n. With 3 columns, for example, the next sequence
        // is 4.
        return this.columns.size() + 1;
    }

    /**
     * Add column to table
     * 
     * @param column
     *            to add
     * @throws ReposException
     *             if problem adding column
     */
    public void addColumnInSequence(ReposColumn column) throws ReposException {
        // Ownership is checked only for an existing table and a column that has an owner. A new
        // table accepts a column owned by another table.
        if (column.getOwningTable() != null && !getMetaData().isNew() && !column.getOwningTable().equals(this)) {
            // As the column is not new, we need to make sure it's not connect to another table.
            throw new ReposException("The column " + column.getPhysicalName() + " doesn't belong to table "
                    + this.getPhysicalName(), log);
        }

        // The column goes to the end of the list, which matches the sequence it has just been
        // given.
        column.setDisplaySequence(this.getNextColumnDisplaySequence());

        this.columns.add(column);
    }

    /**
     * Add column to table at specific location (will be automatically converted if display sequence is already used).
     * 
     * @param displaySequence
     *            to insert at
     * @param column
     *            to insert
     * @throws ReposException
     *             if problem adding column
     */
    protected final void insertColumnIntoSequence(int displaySequence, ReposColumn column) throws ReposException {
        if (column.getOwningTable() != null && !getMetaData().isNew() && !column.getOwningTable().equals(this)) {
            // As the column is not new, we need to make sure it's not connect to another table.
            throw new ReposException("The column " + column.getPhysicalName() + " doesn't belong to table "
                    + this.getPhysicalName(), log);
        }

        // Sequence 1 is refused, so the first column always keeps its place. Values below 1 or
        // above size+1 fail inside List.add with an IndexOutOfBoundsException.
        if (displaySequence == 1) {
            throw new ReposException("Cannot insert the column at display sequence 1.");
        }

        column.setDisplaySequence(displaySequence);

        // Sort (just in case) and reset the display sequences if there is already a column there.
        this.sortColumnsByDisplaySequence();
        // Inserts at index displaySequence-1 and then renumbers every column from 1. Example: with
        // A, B and C at 1, 2 and 3, inserting X at 2 gives A, X, B, C numbered 1 to 4.
        this.columns.add(displaySequence - 1, column);

        int sequence = 1;
        for (ReposColumn curCol : this.columns) {
            curCol.setDisplaySequence(sequence++);
        }
    }

    /**
     * Delete from table columns deleted in passed in table.
     * 
     * @param table
     *            storing list of deleted columns
     * @return true if one or more columns deleted
     * @throws ReposException
     *             if there is a problem deleting columns
     */
    protected final boolean deleteColumnsDeletedInTable(ReposTable table) throws ReposException {
        boolean modified = false;

        // Remove the columns that were deleted in the passed in table
        Iterator<ReposColumn> deletedColumnsIterator = table.getDeletedColumnsList().iterator();
        while (deletedColumnsIterator.hasNext()) {
            ReposColumn deletedColumn = deletedColumnsIterator.next();
            // Matches by physical name, ignoring case, and names not found here are skipped. A
            // matched column that already exists in the repository moves onto this table's own
            // deleted list through internalDeleteColumnFromTable.
            ReposColumn columnToDelete = this.getColumnByPhysicalName(deletedColumn.getPhysicalName());
            if (columnToDelete != null) {
                this.internalDeleteColumnFromTable(columnToDelete);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Adds the same tracking-column definitions as addTrackingSystemColumns.
     */
    protected final void addSystemTrackingDeletedColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnsFromDefinition(CreateTableUtil.getTrackingSystemColumnsDef(databaseType), databaseType);
    }

    /**
     * Hook called by createTable and createChildTable after the table is flagged new and before
     * its system columns are added. It does nothing here.
     */
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
    }

    /**
     * Add the primary key column and the tracking system columns to the table.
     * 
     * @param databaseType
     *            to add system columns for
     * @throws ReposException
     *             if problem adding system columns
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // The primary key column is added first, so on an empty table it gets display sequence 1,
        // ahead of the tracking columns.
        this.addPrimaryKeyColumn(databaseType);
        this.addTrackingSystemColumns(databaseType);
    }

    protected final void addTrackingSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnsFromDefinition(CreateTableUtil.getTrackingSystemColumnsDef(databaseType), databaseType);
    }

    protected final void addPrimaryKeyColumn(DatabaseType databaseType) throws ReposException {
        this.addColumnInSequence(ReposColumn.createPrimaryKeyColumn(this, databaseType));
    }

    /**
     * Each definition becomes a system column, appended in the order the definitions are listed.
     */
    private final void addSystemColumnsFromDefinition(List<ColumnDefinition> columnsDefList, DatabaseType databaseType)
            throws ReposException {
        for (ColumnDefinition columnDefinition : columnsDefList) {
            ReposColumn column = ReposColumn.createSystemColumnFromColumnDefinition(columnDefinition, this, databaseType);

            this.addColumnInSequence(column);
        }
    }

    protected final void addSystemColumnFromTableAdapter(TableAdapter tableAdapter, DatabaseType databaseType)
            throws ReposException {
        // The database type is set on the adapter before any of its definitions are read. Each
        // primary key name the adapter lists must match a column of this table, because the lookup
        // result is used without a null check.
        tableAdapter.setDatabaseType(databaseType);

        // Add each system column
        addSystemColumnsFromDefinition(tableAdapter.getSystemColumnsDef(), databaseType);

        // Now, flag the adapter's primary key columns
        for (String pkColumnName : tableAdapter.getPrimaryKeyColumnNames()) {
            ReposColumn pkColumn = this.getColumnByPhysicalName(pkColumnName);
            pkColumn.setPrimaryKey(true);
        }
    }

    /**
     * Builds one system foreign key constraint for each adapter definition. Nothing is committed
     * here.
     */
    protected final List<ReposKeyConstraint> createForeignKeyConstraintsFromAdapter(TableAdapter tableAdapter,
            ConnectionData connectionData) throws ReposException {
        List<ReposKeyConstraint> constraints = new ArrayList<ReposKeyConstraint>();

        for (ForeignKeyDefinition definition : tableAdapter.getForeignKeysDef()) {
            constraints.add(ReposKeyConstraint
                    .createSystemForeignKeyConstraintFromDefinition(this, definition, connectionData));
        }

        return constraints;
    }

    /**
     * Builds one index for each adapter definition. Nothing is committed here.
     */
    protected final List<ReposKeyConstraint> createIndexesFromAdapter(TableAdapter tableAdapter) throws ReposException {
        List<ReposKeyConstraint> indexes = new ArrayList<ReposKeyConstraint>();

        for (IndexDefinition definition : tableAdapter.getIndexesDef()) {
            indexes.add(ReposKeyConstraint.createIndexFromDefinition(this, definition));
        }

        return indexes;
    }

    /**
     * Drops the table named in the current metadata. delete calls this only when the table
     * generates DDL.
     */
    protected final void executeDropTable(ConnectionData connectionData) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        DropTableBuilder dropTableDdl = new DropTableBuilder(getMetaData().getTableName());
        dataAccessManager.executeDdl(dropTableDdl);
    }

    /**
     * Brings non-system columns into line with a parent table and returns true if anything
     * changed. Parent columns missing here are copied in as nullable, with the default cleared on
     * cross-reference tables. Columns the parent has deleted are removed, and non-system columns
     * found only here are removed when columnCanBeDeletedWhenSynchronized allows it.
     */
    protected final boolean addRemoveNonSystemColumnsFromParentTable(ReposTable parentTable) throws ReposException {
        // Set the modified indicator to false
        boolean modified = false;

        // Copy missing columns from parent into child (as nullable columns!)
        for (ReposColumn column : parentTable.getColumns()) {
            if (!column.isSystemColumn() && this.getColumnByPhysicalName(column.getPhysicalName()) == null) {
                ReposColumn childColumn = column.duplicateForChildTable(this);

                if (this.getType() == TableType.XREF) {
                    // Clear out the data default
                    childColumn.setDataDefault(null);
                }

                childColumn.setIsNullable(true);

                this.addColumnInSequence(childColumn);

                modified = true;
            }
        }

        if (deleteColumnsDeletedInTable(parentTable)) {
            modified = true;
        }

        // Remove any non-system columns from child that don't appear in the parent
        for (ReposColumn column : this.getColumns()) {
            // The loop runs over getColumns(), which is a copy, so internalDeleteColumnFromTable
            // can remove entries from the live list without disturbing the iteration.
            if (!column.isSystemColumn() && parentTable.getColumnByPhysicalName(column.getPhysicalName()) == null
                    && columnCanBeDeletedWhenSynchronized(column)) {
                this.internalDeleteColumnFromTable(column);
                modified = true;
            }
        }

        // return modified flag
        return modified;
    }

    /**
     * Copies changed properties of matching non-system parent columns onto this table's columns,
     * and returns true if any value changed. Display name, trust and validation always follow the
     * parent. Default, uniqueness and nullability follow only on types other than cross-reference
     * and staging. Sizes follow except on staging columns with a lookup, and display sequence
     * follows only on staging tables.
     */
    protected final boolean updateModifiedNonSystemColumnsFromParentTable(ConnectionData connectionData, ReposTable parentTable,
            boolean isNullOverrideable) throws ReposException {
        TableType tableType = this.getType();
        boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

        // Set the modified indicator to false
        boolean modified = false;

        // Update the child's columns from the matching non-system parent columns
        for (ReposColumn column : parentTable.getColumns()) {
            if (!column.isSystemColumn() && this.getColumnByPhysicalName(column.getPhysicalName()) != null) {
                ReposColumn childColumn = this.getColumnByPhysicalName(column.getPhysicalName());

                if (!column.getDisplayName().equals(childColumn.getDisplayName())) {
                    childColumn.setDisplayName(column.getDisplayName());
                    modified = true;
                }

                // Types that share the base structure
                if (!tableType.equals(TableType.XREF) && !tableType.equals(TableType.STAGING)) {
                    if (!ObjectUtil.equalOrBothNull(childColumn.getDataDefault(), column.getDataDefault())) {
                        childColumn.setDataDefault(column.getDataDefault());
                        modified = true;
                    }

                    // Uniqueness is not respected by reject tables nor on DB2 when the child column is nullable.
                    if (childColumn.isUnique() != column.isUnique()
                            && !tableType.equals(TableType.REJECT)
                            && (!(db2 && column.isUnique() && childColumn.isNullable()))) {
                        // Example: on DB2, a parent column that became unique is not made unique
                        // on a nullable child column, but a parent column that went back to
                        // non-unique is copied. Reject tables never take uniqueness from the
                        // parent.
                        childColumn.setIsUnique(column.isUnique());
                        modified = true;
                    }

                    // Nullability follows the parent only when the caller allows it to be
                    // overridden.
                    if (isNullOverrideable && childColumn.isNullable() != column.isNullable()) {
                        childColumn.setIsNullable(column.isNullable());
                        modified = true;
                    }
                }

                // Sizeable columns excepting staging columns with lookups
                if (!tableType.equals(TableType.STAGING) || !childColumn.hasLookupAttached()) {
                    // Staging columns with an attached lookup keep their own length, precision and
                    // scale.
                    if (childColumn.getDataLength() != column.getDataLength()) {
                        childColumn.setDataLength(column.getDataLength());
                        modified = true;
                    }

                    if (childColumn.getDataPrecision() != column.getDataPrecision()) {
                        childColumn.setDataPrecision(column.getDataPrecision());
                        modified = true;
                    }

                    if (childColumn.getDataScale() != column.getDataScale()) {
                        childColumn.setDataScale(column.getDataScale());
                        modified = true;
                    }
                }

                // Display Sequence is for Staging table type
                if (tableType.equals(TableType.STAGING) && childColumn.getDisplaySequence() != column.getDisplaySequence()) {
                    childColumn.setDisplaySequence(column.getDisplaySequence());
                    modified = true;
                }

                if (childColumn.isTrustEnabled() != column.isTrustEnabled()) {
                    childColumn.setTrustEnabled(column.isTrustEnabled());
                    modified = true;
                }

                if (childColumn.isValidationEnabled() != column.isValidationEnabled()) {
                    childColumn.setValidationEnabled(column.isValidationEnabled());
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * update Deleted Columns from parent table.
     */
    protected Boolean updateDeleteColumnsFromParent(ReposBaseObject parentBaseObject) {
        // For each DeletedColsEnum name, copies the parent's system-column flag onto this table's
        // column of the same name, and returns true if any flag changed. The parent must hold a
        // column for every name, because its lookup result is dereferenced directly. Names with no
        // column here are skipped.
        Boolean diff = false;
        for (ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()) {
            Boolean state = parentBaseObject.getColumnByPhysicalName(delColEnum.name()).isSystemColumn();
            ReposColumn deleteCol = this.getColumnByPhysicalName(delColEnum.name());
            if (deleteCol != null && (state != deleteCol.isSystemColumn())) {
                diff = true;
                deleteCol.setSystemColumn(state);
            }
        }
        return diff;
    }

    /**
     * Default for the subclass hook: every non-system column found only on the child may be
     * removed during synchronisation.
     */
    protected boolean columnCanBeDeletedWhenSynchronized(ReposColumn column) {
        return true;
    }

    /**
     * Works like the non-system variant but also copies system columns. It never clears defaults
     * and never removes columns found only here, although deletions made in the parent are still
     * applied.
     */
    protected boolean addRemoveAllColumnsFromParentTable(ReposTable parentTable) throws ReposException {
        // Set the modified indicator to false
        boolean modified = false;

        // Copy missing columns from parent into child (as nullable columns!)
        for (ReposColumn column : parentTable.getColumns()) {
            if (this.getColumnByPhysicalName(column.getPhysicalName()) == null) {
                ReposColumn childColumn = column.duplicateForChildTable(this);

                childColumn.setIsNullable(true);

                this.addColumnInSequence(childColumn);

                modified = true;
            }
        }

        if (deleteColumnsDeletedInTable(parentTable)) {
            modified = true;
        }

        return modified;
    }

    /**
     * Sibling copies are made with duplicateForTable rather than duplicateForChildTable. Whether
     * deleteColumnsDeletedInTable removed anything is ignored, and the method returns nothing.
     */
    protected final void addRemoveAllColumnsFromSiblingTable(ReposTable siblingTable) throws ReposException {
        // Copy missing columns from sibling into child (as nullable columns!)
        for (ReposColumn column : siblingTable.getColumns()) {
            if (this.getColumnByPhysicalName(column.getPhysicalName()) == null) {
                ReposColumn siblingColumn = column.duplicateForTable(this);

                siblingColumn.setIsNullable(true);

                this.addColumnInSequence(siblingColumn);
            }
        }

        this.deleteColumnsDeletedInTable(siblingTable);
    }

    /**
     * Same as addRemoveNonSystemColumnsFromParentTable but for a sibling, and this table's extra
     * columns are never removed.
     */
    protected final boolean addRemoveNonSystemColumnsFromSiblingTable(ReposTable siblingTable) throws ReposException {
        // Set the modified indicator to false
        boolean modified = false;

        // Copy missing columns from sibling into child (as nullable columns!)
        for (ReposColumn column : siblingTable.getColumns()) {
            if (!column.isSystemColumn() && this.getColumnByPhysicalName(column.getPhysicalName()) == null) {
                ReposColumn siblingColumn = column.duplicateForTable(this);

                if (this.getType() == TableType.XREF) {
                    // Clear out the data default
                    siblingColumn.setDataDefault(null);
                }

                siblingColumn.setIsNullable(true);

                this.addColumnInSequence(siblingColumn);

                modified = true;
            }
        }

        if (deleteColumnsDeletedInTable(siblingTable)) {
            modified = true;
        }

        return modified;
    }

    /**
     * Starts staged editing. The first call duplicates the committed data object, and later calls
     * reuse that copy, so changes build up on one pending object that getMetaData now returns.
     */
    protected final void prepareDataObjectForMarking() {
        if (this.newTableDataObject == null) {
            this.newTableDataObject = (ReposTableDataObject) this.tableDataObject.duplicate();
        }
    }

    /**
     * Accepts staged changes in memory only, by making the copy current; nothing is written to the
     * repository. commit performs the same swap after a successful write.
     */
    protected final void completeDataObjectMarking() {
        if (this.newTableDataObject != null) {
            this.tableDataObject = this.newTableDataObject;
            this.newTableDataObject = null;
        }
    }

    protected final ReposTableDataObject getNewDataObject() {
        return this.newTableDataObject;
    }

    /**
     * Returns the committed object even while changes are staged, so comparing it with
     * getNewDataObject shows what has changed.
     */
    protected final ReposTableDataObject getOldDataObject() {
        return this.tableDataObject;
    }

    // /////////////////////////////////////////////////////////////////////////
    // protected overridable methods for use in subclasses of ReposTable

    protected ReposKeyConstraint createPrimaryKeyConstraint(ConnectionData connectionData) throws ReposException {
        // A null result from ReposKeyConstraint.createPrimaryKeyConstraint is returned unchanged;
        // otherwise the constraint is flagged as a system constraint. commit sets its row id and
        // name before committing it.
        ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyConstraint(this);

        if (constraint != null) {
            constraint.setAsSystemConstraint(true);
        }

        return constraint;
    }

    /**
     * commit calls this only for new tables that are not packages, after the primary key
     * constraint has been committed.
     */
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // By default, there's no need to commit other tables' constraints
    }

    /**
     * When this returns false, commit creates no physical table, commitColumns issues no ADD
     * statement and no non-DB2 DROP statement, and delete drops nothing.
     */
    protected boolean generateCreateTableDdl() {
        // By default, a create table must be generated
        return true;
    }

    /**
     * Method to determine if this table contains (i.e. physical element or simply its reference) to this column
     * 
     * @param possibleContainedColumn
     *            to lookup
     * @return resulting column
     */
    protected final ReposColumn identifyContainedColumn(ReposColumn possibleContainedColumn) {
        // Looks the column up by row id when the candidate has one. Only a candidate with no row
        // id falls back to a reference-identity search, so a keyed column whose id is not found
        // here gives null.
        ReposColumn containedColumn = null;

        if (possibleContainedColumn.getPrimaryKey() != null) {
            containedColumn = this.getColumnByRowId(possibleContainedColumn.getPrimaryKey());
        }

        // No match with ROWID, now we'll try object itself. We'll use == as this is for cases where the rowid
        // isn't populated.
        if (containedColumn == null && possibleContainedColumn.getPrimaryKey() == null) {
            for (ReposColumn column : this.columns) {
                if (column == possibleContainedColumn) {
                    containedColumn = column;
                    break;
                }
            }
        }
        return containedColumn;
    }

    /**
     * Empties the live list. Only columns that already exist in the repository are queued for
     * deletion; new columns are simply discarded.
     */
    protected final void deleteAllColumns() {
        // Get the deleted columns list.
        List<ReposColumn> deletedColumns = getDeletedColumnsList();

        // Loop through the columns adding to the deleted list and remove from arraylist
        Iterator<ReposColumn> columnsIterator = this.columns.iterator();

        while (columnsIterator.hasNext()) {
            ReposColumn column = columnsIterator.next();

            if (!column.isNew()) {
                deletedColumns.add(column);
            }

            columnsIterator.remove();
        }
    }

    /**
     * Creates the list on first use and stores it as the deletedColumns property, so every caller
     * gets the same live list until clearDeletedColumnsList removes it.
     */
    protected final List<ReposColumn> getDeletedColumnsList() {
        List<ReposColumn> deletedColumns = (List<ReposColumn>) this
                .getPropertyObject("deletedColumns");

        // If there's no list, create one and store it now
        if (deletedColumns == null) {
            deletedColumns = new ArrayList<ReposColumn>();
            this.setPropertyObject("deletedColumns", deletedColumns);
        }

        return deletedColumns;
    }

    /**
     * While this property is present, commitColumns keeps the deleted list after dropping columns.
     * Only its presence is checked, not its value.
     */
    protected final void preserveDeletedColumnsList() {
        // Indicate that the deleted columns should be preserved
        this.setProperty("preserveDeletedColumns", "true");
    }

    /**
     * The flag is removed first so that clearDeletedColumnsList will then drop the list.
     */
    protected final void clearPreservedDeletedColumnsList() {
        // Remove the flag and then use the list clearing method.
        this.removeProperty("preserveDeletedColumns");
        this.clearDeletedColumnsList();
    }

    /**
     * Removes the column from the live list, queues it for deletion if it already exists in the
     * repository, and renumbers the remaining columns from 1. A null column does nothing, and a
     * column not in the list, as judged by equals, raises ReposException. Example: deleting B from
     * A, B, C leaves A at 1 and C at 2.
     */
    protected void internalDeleteColumnFromTable(ReposColumn column) throws ReposException {
        if (column == null) {
            return;
        }

        int columnIndex = this.columns.indexOf(column);
        if (columnIndex == -1) {
            throw new ReposException("Cannot delete the column " + column.getPhysicalName()
                    + " as it isn't in the list of current columns in " + this.getPhysicalName(), log);
        }

        this.columns.remove(columnIndex);

        if (!column.isNew()) {
            getDeletedColumnsList().add(column);
        }

        int displaySequence = 1;
        for (ReposColumn curCol : this.columns) {
            curCol.setDisplaySequence(displaySequence++);
        }
    }

    protected final void resetParentage(ReposTableWithParent childTable) throws ReposException {
        // A null child is ignored.
        if (childTable != null) {
            childTable.setParentTable(this);
        }
    }

    protected final void setMetaData(ReposTableDataObject tableDataObject) {
        // We only allow this when the tableDataObject is empty.
        if (this.tableDataObject == null) {
            this.tableDataObject = tableDataObject;
        }
    }

    final protected ReposTable duplicateTable(ReposTable table) {
        // Null in gives null out. Otherwise the table's own duplicate is returned, which for the
        // anonymous OTHER and private system tables is the same instance.
        if (table == null) {
            return null;
        } else {
            return (ReposTable) table.duplicate();
        }
    }

    /**
     * Store a sequence of the given type to be committed with the new table. Nothing is stored for the database
     * default type.
     */
    protected final void createSequence(SequenceType sequenceType, boolean createDatabaseSequence, String name)
            throws ReposException {
        // DATABASE_DEFAULT stores nothing. Any other type stores a ReposSequence under the
        // sequence property, and commitSequence writes it when the new table commits. A second
        // call replaces the stored sequence.
        if (sequenceType.equals(SequenceType.DATABASE_DEFAULT)) {
            // Nothing to do if it's of database default type.
            return;
        }

        this.setPropertyObject("sequence",
                ReposSequence.createSequence(sequenceType, createDatabaseSequence, name));
    }

    /**
     * Removes a sequence only when the metadata's base36 key is above 1. The key must be set,
     * because intValue is called on it directly. The progress lines are written to standard error.
     */
    final protected void deleteSequence(ConnectionData connectionData) throws ReposException {
        System.err.println("deleting sequence for '" + this.getPhysicalName() + "'");

        if (this.getMetaData().getBase36Key().intValue() > 1) {
            System.err.println("found sequence to delete");

            ReposSequence.deleteSequence(connectionData, this.getMetaData().getBase36Key());
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // private static methods for use inside and outside this class

    private static ReposTable createSpecificReposTableObject(ReposTableDataObject tableDataObject, ReposTable parentTable,
            ConnectionData connectionData) throws ReposException {
        // Maps the data object's type id to a concrete subclass, passing the parent only to the
        // types that take one. HISTORY and PRIVATE_SYSTEM tables are split further by table-name
        // suffix. Those suffix tests run in the order written, the first match wins, and the
        // fallback is ReposHistoryTable or an anonymous system table. An unknown id raises
        // ReposException.
        ReposTable newReposTable;
        if (tableDataObject.getType().intValue() == TableType.BASE_OBJECT.getId()) {
            // A base object asked for with a parent table is refused, because base objects have no
            // parent.
            if (parentTable != null) {
                throw new ReposException(
                        "Trying to load tables that have a parent.  A base object was found, but they don't have parents.",
                        log);
            }
            newReposTable = new ReposBaseObject(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.XO.getId()) {
            newReposTable = new ReposXO(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.RAW.getId()) {
            newReposTable = new ReposRawTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.PREVIOUS_LANDING.getId()) {
            newReposTable = new ReposPreviousLandingTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.ONLINE_PREVIOUS_LANDING.getId()) {
            newReposTable = new ReposOnlinePreviousLandingTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.REJECT.getId()) {
            newReposTable = new ReposRejectTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.TEMPORARY.getId()) {
            newReposTable = new ReposTemporaryTable(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.TEST.getId()) {
            newReposTable = new ReposTestTable(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.OTHER.getId()) {
            // OTHER tables get an anonymous system table whose duplicate returns the same
            // instance, so duplicateTable gives back a shared object instead of a copy.
            newReposTable = new ReposSystemTable(tableDataObject, connectionData) {

                /**
                 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposSystemTable#getType()
                 */
                @Override
                public TableType getType() {
                    return TableType.OTHER;
                }

                /**
                 * do not duplicate.
                 */
                public ReposObject duplicate() {
                    return this;
                }

                private static final long serialVersionUID = 1L;
            };
        } else if (tableDataObject.getType().intValue() == TableType.SYSTEM.getId()) {
            newReposTable = new ReposSystemTable(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.LANDING.getId()) {
            newReposTable = new ReposLandingTable(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == 21) {
            newReposTable = new ReposCrossReferenceHistoryTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.HISTORY.getId()) {
            // The suffix tests run in this order, so a name ending in more than one of the listed
            // suffixes maps to the first matching type.
            if (tableDataObject.getTableName().endsWith(TableType.MERGE_HISTORY_CONTROL.getTableSuffix())) {
                newReposTable = new ReposMergeHistoryControlTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.MERGE_HISTORY.getTableSuffix())) {
                newReposTable = new ReposMergeHistoryTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.MERGE_FOREIGN_KEY_HISTORY.getTableSuffix())) {
                newReposTable = new ReposMergeForeignKeyHistoryTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.CONTROL_HISTORY.getTableSuffix())) {
                newReposTable = new ReposControlHistoryTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.GUID_HISTORY.getTableSuffix())) {
                newReposTable = new ReposGuidHistoryTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
                newReposTable = new ReposCrossReferenceHistoryTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_XREF_HISTORY.getTableSuffix())) {
                newReposTable = new ReposValidationCrossReferenceHistoryTable(tableDataObject, connectionData, parentTable);
            } else {
                newReposTable = new ReposHistoryTable(tableDataObject, connectionData, parentTable);
            }
        } else if (tableDataObject.getType().intValue() == TableType.XREF_PROMOTION_HISTORY.getId()) {
            newReposTable = new ReposCrossReferencePromotionHistoryTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.XREF.getId()) {
            newReposTable = new ReposCrossReferenceTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.PACKAGE.getId()) {
            newReposTable = new ReposPackage(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.REMOTE_PACKAGE.getId()) {
            newReposTable = new ReposRemotePackage(tableDataObject, connectionData);
        } else if (tableDataObject.getType().intValue() == TableType.STAGING.getId()) {
            newReposTable = new ReposStagingTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.DEPENDENT_OBJECT.getId()) {
            newReposTable = new ReposDependentObject(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.PRIVATE_SYSTEM.getId()) {
            if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_XREF.getTableSuffix())) {
                newReposTable = new ReposValidationCrossReferenceTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_CONTROL.getTableSuffix())) {
                newReposTable = new ReposValidationControlTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.CONTROL.getTableSuffix())) {
                newReposTable = new ReposControlTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.MATCHING.getTableSuffix())) {
                newReposTable = new ReposMatchingTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.MATCHED.getTableSuffix())) {
                newReposTable = new ReposMatchedTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.MATCH_FLAG_AUDIT.getTableSuffix())) {
                newReposTable = new ReposMatchFlagAuditTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.LINK.getTableSuffix())) {
                newReposTable = new ReposLinkTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.LMT_STAGE.getTableSuffix())) {
                newReposTable = new ReposLMTStageTable(tableDataObject, connectionData, parentTable);
            } else if (tableDataObject.getTableName().endsWith(TableType.LMT_HISTORY_GROUP_MERGE.getTableSuffix())) {
                newReposTable = new ReposLMTHistoryGroupMergeTable(tableDataObject, connectionData, parentTable);
            } else {
                // Private system tables with none of the listed suffixes become an anonymous
                // system table that reports PRIVATE_SYSTEM and is never duplicated.
                newReposTable = new ReposSystemTable(tableDataObject, connectionData) {
                    private static final long serialVersionUID = 1L;

                    /**
                     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposSystemTable#getType()
                     */
                    @Override
                    public TableType getType() {
                        return TableType.PRIVATE_SYSTEM;
                    }

                    /**
                     * do not duplicate.
                     */
                    public ReposObject duplicate() {
                        return this;
                    }
                };
            }
        } else if (tableDataObject.getType().intValue() == TableType.EXTERNAL_MATCH_INPUT.getId()) {
            newReposTable = new ReposExternalMatchInputTable(tableDataObject, connectionData, parentTable);
        } else if (tableDataObject.getType().intValue() == TableType.EXTERNAL_MATCH_OUTPUT.getId()) {
            newReposTable = new ReposExternalMatchOutputTable(tableDataObject, connectionData, parentTable);
        } else {
            throw new ReposException("An unknown table type was encountered! Type: " + tableDataObject.getType(), log);
        }

        return newReposTable;
    }

    // /////////////////////////////////////////////////////////////////////////
    // public methods overriden by subclasses

    public abstract TableType getType();

    // /////////////////////////////////////////////////////////////////////////
    // public methods implementing ReposObject interface

    public String getPrimaryKey() {
        if (this.primaryKey == null) {
            if (this.getMetaData().getPrimaryKey() == null) {
                // No primary key yet, so we'll send null
                return null;
            } else {
                // Really get rid of trailing white space and return it
                this.primaryKey = this.getMetaData().getPrimaryKey().trim();
            }
        }

        return this.primaryKey;
    }

    /**
     * Collects every column flagged as primary key, in list order. The list is empty when there
     * are none, and commit then creates no primary key constraint.
     */
    public List<ReposColumn> getPrimaryKeyColumns() {
        List<ReposColumn> list = new ArrayList<ReposColumn>();
        for (ReposColumn column : this.columns) {
            if (column.isPrimaryKey()) {
                list.add(column);
            }
        }
        return list;
    }

    /**
     * Writes the whole table in one transaction. After the name and state checks it starts bulk
     * DDL. For a new table it creates the physical table with its primary key, tablespaces and
     * Oracle grants. It then commits the sequence and data object, collects the changed columns,
     * and commits the columns, the primary key and the other constraints before completing the DDL
     * batch. On success it makes the pending data object current, refreshes packages and compiles
     * invalid objects.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        // Protect the physical name from blanks
        if (getPhysicalName().length() == 0) {
            throw new ReposException("The table's physical name cannot be blank.");
        }

        // Protect the display name from blanks
        if (getDisplayName().length() == 0) {
            throw new ReposException("The table's display name cannot be blank.");
        }

        // Protect the physical name from invalid names
        if (!isLegalPhysicalNameForThisTableType(getPhysicalName()) && !(this instanceof ReposSystemTable)) {
            throw new ReposException("The table's physical name " + this.getPhysicalName() + " is not valid.");
        }

        // Protect custom tables (not ReposSystems) from using the reserved prefix C_REPOS
        if (this.getPhysicalName().startsWith("C_REPOS") && !(this instanceof ReposSystemTable)) {
            throw new ReposException("The table's physical name " + this.getPhysicalName()
                    + " is not legal as it starts with the reserved prefix C_REPOS.");
        }

        // Read from the committed data object before anything is written, so the later steps still
        // know the table was new after its row has been committed.
        boolean isNewTable = this.tableDataObject.isNew();

        /*
         * Check for a state where we have no columns, but where we are committing a new table.
         */
        if (this.isRequireColumns()) {
            throw new ReposException("Cannot commit table that has no columns.");
        }

        /* Check for a new table with "SYSTEM" table type, which is not allowed */
        if (isNewTable && (this instanceof ReposSystemTable)) {
            throw new ReposException("Cannot create system table");
        }

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            boolean commitSucceeded = false;
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            try {
                // DDL from this point on is collected for bulk execution. completeDdlBulkExecution
                // runs at the end of the success path, and cancelDdlBulkExecution runs on failure
                // before the rollback.
                dataAccessManager.prepareForDdlBulkExecution();

                String primaryKeyId = null;
                String primaryKeyName = null;
                if (isNewTable) {
                    List<ReposColumn> primaryKeyColumns = this.getPrimaryKeyColumns();
                    if (primaryKeyColumns.size() > 0) {
                        // A row id for the primary key constraint is generated only when some
                        // column is flagged as primary key. The same id later names and identifies
                        // the constraint.
                        primaryKeyId = getNewRowId(connectionData);
                    }

                    if (this.generateCreateTableDdl()) {
                        CreateTableBuilder createTableDdl = new CreateTableBuilder(getMetaData().getTableName());
                        for (ReposColumn column : this.columns) {
                            createTableDdl.addColumn(column.getColumnDdl(connectionData.getDatabaseType()));
                        }

                        if (primaryKeyId != null) {
                            createTableDdl.setCreatePrimaryKey(true);

                            // The primary key constraint name is the row id with dots replaced by underscores
                            primaryKeyName = StringUtil.replace(primaryKeyId, ".", "_");
                            // The constraint name is the row id with each dot replaced by an
                            // underscore; for example, A.B.C becomes A_B_C.
                            createTableDdl.setPrimaryKeyName(primaryKeyName);

                            // Primary key column names go into the builder's own list, in column
                            // order.
                            List<String> list = createTableDdl.getPrimaryKeyColumnNames();
                            for (ReposColumn column : primaryKeyColumns) {
                                list.add(column.getPhysicalName());
                            }
                        }

                        // Oracle tables get data and index tablespaces, index organisation when
                        // the organizationIndex property is exactly "true", and the no-logging
                        // indicator. DB2 tables get only the two tablespaces.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                            createTableDdl.setTableSpace(this.getDataSpaceName());
                            createTableDdl.setIndexTableSpace(this.getIndexSpaceName());

                            String organizationIndex = this.getProperty("organizationIndex");
                            if (organizationIndex != null && organizationIndex.equals("true")) {
                                createTableDdl.setOrganizationIndex(true);
                            }

                            createTableDdl.setNoLogging(this.getMetaData().getNoLoggingIndicator());
                        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                            createTableDdl.setTableSpace(this.getDataSpaceName());
                            createTableDdl.setIndexTableSpace(this.getIndexSpaceName());
                        }

                        dataAccessManager.executeDdl(createTableDdl);

                        // Now, create the grants.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                            // Oracle also grants select, insert, update and delete on the new
                            // table.
                            OracleGrantBuilder grantBuilder = new OracleGrantBuilder(this.getMetaData().getTableName());
                            grantBuilder.setSelect(true);
                            grantBuilder.setInsert(true);
                            grantBuilder.setUpdate(true);
                            grantBuilder.setDelete(true);
                            dataAccessManager.executeDdl(grantBuilder);
                        }
                    }

                    // On DB2 the owning server and the schema are both set to the connection's
                    // database name, whether or not any DDL was generated.
                    if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                        this.getMetaData().setOwningServer(connectionData.getDatabaseName());
                        this.getMetaData().setTableSchema(connectionData.getDatabaseName());
                    }
                }

                // Now the sequence for new object
                commitSequence(connectionData);

                // Writes the pending copy when there is one. If the committed object is still new,
                // it then takes the primary key generated for the copy, so both objects carry the
                // same key.
                if (newTableDataObject == null) {
                    dataAccessManager.commit(this.tableDataObject);
                } else {
                    dataAccessManager.commit(newTableDataObject);
                    if (this.tableDataObject.isNew()) {
                        ((DataObjectControl) this.tableDataObject).usePrimaryKeyOf(newTableDataObject);
                    }
                }

                // The changed columns drive updatePackages: every deleted column, every column
                // that is new now or was new, and every modified column. A column that is both new
                // and modified is listed twice, which adds nothing to the key set built by
                // updatePackages.
                List<ReposColumn> modifiedColumns = new ArrayList<ReposColumn>();
                if (getDeletedColumnsList().size() > 0) {
                    Iterator iterator = getDeletedColumnsIterator();
                    while (iterator.hasNext()) {
                        modifiedColumns.add((ReposColumn) iterator.next());
                    }
                }
                // Check if columns are modified.
                int addedColumnsCount = 0;
                for (ReposColumn column : this.getColumns()) {
                    if (column.isNew() || (column.wasNew())) {
                        modifiedColumns.add(column);
                        addedColumnsCount++;
                    }
                    if (column.isModified()) {
                        modifiedColumns.add(column);

                    }
                }

                // Checks for data only on an existing base object that had at least one column
                // before this commit. The result is exposed through isTableHasData.
                if (!isNewTable && (this.columns.size() > addedColumnsCount)
                        && (this.getType() == TableType.BASE_OBJECT)) {
                    tableHasData = Data.tableHasData(connectionData, this);
                }

                // Columns are committed after the data object and before the primary key
                // constraint, which refers to the key column.
                this.commitColumns(connectionData);

                // Now that primary key column is there then we make pk constraint
                if (isNewTable && primaryKeyId != null) {
                    // The constraint reuses the row id and name chosen before CREATE TABLE, so its
                    // repository row matches the physical constraint name.
                    ReposKeyConstraint constraint = this.createPrimaryKeyConstraint(connectionData);
                    constraint.getMetaData().setRowId(primaryKeyId);
                    constraint.getMetaData().setKeyConstraintName(primaryKeyName);
                    constraint.commit(connectionData);
                }

                // Other constraints are created only for new tables that are not packages.
                if (isNewTable && this.getType() != TableType.PACKAGE) {
                    this.commitConstraints(connectionData);
                }

                dataAccessManager.completeDdlBulkExecution();

                // Upon success, reset the new object indicator
                this.clearNewObjectFlag();

                // Update the "old" (current) data object
                if (newTableDataObject != null) {
                    // Same swap as completeDataObjectMarking: the pending changes become current.
                    tableDataObject = newTableDataObject;
                    newTableDataObject = null;
                }

                // If it's successful, note it
                commitSucceeded = true;

                // Update packages only if columns modified
                if (modifiedColumns.size() > 0) {
                    // commitSucceeded is already true at this point, so a failure in the package
                    // update or the compile step below does not cancel the DDL or roll back the
                    // transaction in the finally block.
                    updatePackages(connectionData, modifiedColumns);
                }

                ExecutionObjectCompileInvalids compileInvalidsObjects = (ExecutionObjectCompileInvalids) dataAccessManager
                        .createExecutionObject(ExecutionObjectType.COMPILE_INVALIDS);
                compileInvalidsObjects.setRaiseExceptions(1);
                dataAccessManager.execute(compileInvalidsObjects);

            } finally {

                // If it's the failure route ...
                if (!commitSucceeded) {
                    // Cancel the bulk ddl processing before we rollback.
                    dataAccessManager.cancelDdlBulkExecution();
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                }

                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit table " + getPhysicalName() + " due to a data access error.", log);
        }
    }

    /**
     * Generates a key on a new duplicate of the data object, which leaves the committed object's
     * own key untouched. A DataAccessException is rethrown as ReposException.
     */
    private String getNewRowId(ConnectionData connectionData) throws ReposException {
        ReposTableDataAccessObject accessObject = (ReposTableDataAccessObject) tableDataObject.duplicateAsNew();
        try {
            accessObject.generatePrimarykey(connectionData);
            return accessObject.getPrimaryKey();

        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Can't generate new rowid");
        }
    }

    /**
     * True only when a pending copy has a degree set and the committed degree is null or
     * different. Example: committed 4 and pending 8 gives true; a pending null gives false even
     * when the committed degree is 4.
     */
    protected boolean hasParallelDegreeChanged() {
        if (newTableDataObject == null) {
            return false;
        }

        Integer newDegree = newTableDataObject.getParallelDegree();
        if (newDegree == null) {
            return false;
        }

        Integer oldDegree = tableDataObject.getParallelDegree();
        if (oldDegree == null) {
            return true;
        }

        return !newDegree.equals(oldDegree);
    }

    /**
     * Runs preDelete, marks the committed data object as deleted, removes the sequence, commits
     * the deletion and, if DDL is generated, drops the physical table, all within one single
     * transaction. The committed object is marked, not a pending copy. endSingleTransaction runs
     * whether or not a step fails.
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                preDelete(connectionData);

                // Set the state to "to be deleted" and commit the data layer
                this.tableDataObject.markAsDeleted();

                // delete the table's sequence
                this.deleteSequence(connectionData);

                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                dataAccessManager.commit(this.tableDataObject);

                if (this.generateCreateTableDdl()) {
                    executeDropTable(connectionData);
                }

            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete table due to a data access error.", log);
        }
    }

    /**
     * Override this to delete other dependent items
     * 
     * @param connectionData
     *            to model repository
     * @throws ReposException
     *             if a problem with pre-deleting objects
     */
    protected void preDelete(ConnectionData connectionData) throws ReposException {
    }

    /**
     * Is the table deletable? It is when there are no dependent objects.
     * 
     * @param connectionData
     *            to model repository
     * @return true if the table can be deleted
     * @throws ReposException
     *             if problem identifying delete state
     */
    public boolean canDelete(ConnectionData connectionData) throws ReposException {
        // True only when getDependentObjects finds nothing.
        List<ReposObject> dependentObjects = this.getDependentObjects(connectionData);

        return dependentObjects.isEmpty();
    }

    /**
     * Collects everything that blocks deletion. That is child tables naming this table as their
     * parent, foreign key constraints unless they are virtual or both of their tables are about to
     * be deleted, and non-custom queries that use this table. This table must already have a
     * primary key, because the key is trimmed without a null check.
     */
    public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {
        List<ReposObject> dependentObjects = new ArrayList<ReposObject>();

        // Get the set of tables to be deleted
        Set<String> deletedTables = new HashSet<String>();
        deletedTables.add(this.getPrimaryKey().trim());

        // Get the table objects which might get deleted
        List<ReposTable> tables = (List<ReposTable>) ReposTable.getTables(connectionData,
                new QueryCriteriaTableByParentRowIdAndType(this.getPrimaryKey(), null), this, true);

        // Add them to the set of to be deleted
        for (ReposTable table : tables) {
            // Child tables join the set of tables to be deleted, so constraints between this table
            // and its children do not count as blockers.
            deletedTables.add(table.getPrimaryKey().trim());
        }

        // And add them to the dependencies list
        dependentObjects.addAll(tables);

        // Now, check the foreign key constraints related to this table.
        List<ReposKeyConstraint> constraints = ReposKeyConstraint.getForeignKeyConstraintsRelatedToTable(connectionData, this);
        // Tables are loaded into the constraints before getConstraintTable and getParentTable are
        // read below.
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);

        for (ReposKeyConstraint keyConstraint : constraints) {
            // Virtual constraints are ignored, as are constraints where BOTH related tables are
            // going to be deleted.
            if (!keyConstraint.isVirtual()
                    && (!(deletedTables.contains(keyConstraint.getConstraintTable().getPrimaryKey().trim()) && deletedTables
                            .contains(keyConstraint.getParentTable().getPrimaryKey().trim())))) {
                dependentObjects.add(keyConstraint);
            }
        }

        // Now check the queries using this table, ignoring custom queries.
        List<ReposQuery> queries = ReposQuery.getQueriesUsingTable(connectionData, this);
        // Custom queries are removed from the list so they never block deletion.
        for (Iterator<ReposQuery> iterator = queries.iterator(); iterator.hasNext();) {
            ReposQuery query = iterator.next();
            if (query.isCustom()) {
                iterator.remove();
            }
        }
        dependentObjects.addAll(queries);

        return dependentObjects;
    }

    /**
     * XML generation is not supported for tables.
     * 
     * @param targetDocument
     *            to add to
     * @return always null
     */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * Load object from XML. XML must be pure for this object - the element name must match the tag name of this
     * table's type.
     * 
     * @param xmlElement
     *            to read from
     */
    public void fromXml(Element xmlElement) {
        // The element name must equal the tag name of this table's type, or
        // IllegalArgumentException is thrown. A new data object replaces the current one, and each
        // child element becomes a column appended to the existing list.
        if (!this.getType().getTagName().equals(xmlElement.getNodeName())) {
            throw new IllegalArgumentException("Cannot convert XML with table of type \"" + xmlElement.getNodeName()
                    + "\" into table of type \"" + this.getType().toString() + "\"");
        }

        try {
            DataAccessManager dataAccessManager = new DataAccessManager();

            tableDataObject = (ReposTableDataObject) dataAccessManager.createDataObject(DataObjectType.TABLE);

            // Load the data from the XML.
            ((ConvertableDataObject) tableDataObject).fromXml(xmlElement);

            // Now, load the columns if there are any.
            if (xmlElement.getChildNodes().getLength() > 0) {
                NodeList columnNodes = xmlElement.getChildNodes();
                for (int i = 0; i < columnNodes.getLength(); i++) {
                    // Only element children are read; text and other node types between them are
                    // skipped.
                    if (columnNodes.item(i) instanceof Element) {
                        ReposColumn column = new ReposColumn(this);
                        // Each column is created with this table as its owner before it parses its
                        // own element.
                        column.fromXml((Element) columnNodes.item(i));
                        this.columns.add(column);
                    }
                }
            }
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext(
                    "Couldn't convert from XML due to exception when creating table data access object.", e);
        }
    }

    /**
     * Tables compare based on primary key equivalence.
     * 
     * @param obj
     *            to compare to
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposTable) {
            ReposTable table = (ReposTable) obj;

            // Some objects aren't committed to the database so we check for null table primary key values and if
            // they're not there, the two objects have to be the same (==).
            if (table.getPrimaryKey() != null && getPrimaryKey() != null) {
                return table.getPrimaryKey().trim().equals(getPrimaryKey().trim());
            } else {
                return table == this;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Tables with no key hash to 0, which agrees with the identity fallback in equals. Once a
        // key is assigned the hash changes, so a table put in a hash-based collection before
        // commit is found under a different hash afterwards.
        if (getPrimaryKey() == null) {
            return 0;
        } else {
            return getPrimaryKey().trim().hashCode();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // public methods to support the ReposTable interface operations

    /**
     * @return current meta-data of the table
     */
    public ReposTableDataObject getMetaData() {
        if (newTableDataObject != null) {
            return newTableDataObject;
        } else {
            return tableDataObject;
        }
    }

    /**
     * Does the table have a primary key column - if the columns aren't loaded, then you will get a ReposException.
     * 
     * @return true if any of the columns hold a primary key
     * @throws ReposException
     *             if problem determining primary key
     */
    public boolean hasPrimaryKeyColumn() throws ReposException {
        if (this.columns == null) {
            throw new ReposException(
                    "There is no column meta-data stored, so cannot determine if primary key column exists", log);
        }
        // An empty column list gives false.
        for (ReposColumn reposColumn : this.columns) {
            if (reposColumn.isPrimaryKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the primary key column - if the columns aren't loaded, or the primary key column isn't present, then you will
     * get a ReposException
     * 
     * @return primary key column
     * @throws ReposException
     *             if problem get primary key column
     */
    public ReposColumn getPrimaryKeyColumn() throws ReposException {
        if (this.columns == null) {
            throw new ReposException("There is no column meta-data stored, so cannot get primary key column information",
                    log);
        }
        // Returns the first primary key column in list order, so with several key columns only the
        // first one is returned.
        for (ReposColumn column : this.columns) {
            if (column.isPrimaryKey()) {
                return column;
            }
        }
        throw new ReposException("There is column meta-data stored, but the primary key is not contained in it", log);
    }

    /**
     * @return table display name
     */
    public String getDisplayName() {
        return this.getMetaData().getDisplayName();
    }

    /**
     * @return display indicator
     */
    public boolean getDisplayIndicator() {
        return BooleanUtil.isTrue(this.getMetaData().getDisplayIndicator());
    }

    public void setDisplayIndicator(boolean flag) {
        this.getMetaData().setDisplayIndicator(BooleanUtil.asInteger(flag));
    }

    /**
     * @return hub management indicator
     */
    public boolean getHmIndicator() {
        return this.getMetaData().getHmIndicator();
    }

    public void setHmIndicator(boolean flag) {
        this.getMetaData().setHmIndicator(flag);
    }

    public void setDisplayName(String displayName) {
        // A null name asks for a default built from the physical name. A leading C_ is stripped,
        // for example C_PARTY becomes PARTY. The type's table suffix is then replaced by a space
        // and the type name, and ReposUtil.createDefaultDisplayName formats the result. Null is
        // refused when there is no physical name yet, and a non-null name is only trimmed.
        if ((displayName == null)
                && (this.getMetaData().getTableName() == null || this.getMetaData().getTableName().length() == 0)) {
            throw new IllegalStateException("Cannot set a default display name when the physical name isn't set.");
        } else if (displayName == null) {
            String physicalName = this.getPhysicalName();

            if (physicalName.startsWith("C_")) {
                physicalName = physicalName.substring(2, physicalName.length());
            }

            physicalName = StringUtil.replace(physicalName, this.getType().getTableSuffix(), " "
                    + this.getType().getTypeName());

            displayName = ReposUtil.createDefaultDisplayName(physicalName);
        } else {
            displayName = displayName.trim();
        }

        this.getMetaData().setDisplayName(displayName);
    }

    public String getDescription() {
        return this.getMetaData().getDescription();
    }

    public void setDescription(String description) {
        this.getMetaData().setDescription(description);
    }

    public String getPhysicalName() {
        return this.getMetaData().getTableName();
    }

    /**
     * Set the physical name of the table. Only allowed on new tables.
     * 
     * @param physicalName
     *            to set
     */
    public void setPhysicalName(String physicalName) {
        // Allowed only on a new table. The name is trimmed and upper-cased and is also stored as
        // the alias; a null name fails with a NullPointerException from trim.
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the physical name on an existing table.");
        }

        physicalName = physicalName.trim().toUpperCase();

        this.getMetaData().setTableName(physicalName);
        this.getMetaData().setAlias(physicalName);
    }

    public String getDataSpaceName() {
        return this.getMetaData().getDataSpaceName();
    }

    public void setDataSpaceName(final String name) {
        // Like the other space setters, this is refused once the table exists. commit reads the
        // data and index space names only when it creates the table.
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the data space name on an existing table.");
        }

        this.getMetaData().setDataSpaceName(name);
    }

    public String getIndexSpaceName() {
        return this.getMetaData().getIndexSpaceName();
    }

    public void setIndexSpaceName(final String name) {
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the index space name on an existing table.");
        }

        this.getMetaData().setIndexSpaceName(name);
    }

    public String getTempSpaceName() {
        return this.getMetaData().getTempSpaceName();
    }

    public void setTempSpaceName(final String name) {
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the temp space name on an existing table.");
        }

        this.getMetaData().setTempSpaceName(name);
    }

    public String getLoadSpaceName() {
        return this.getMetaData().getLoadSpaceName();
    }

    public void setLoadSpaceName(final String name) {
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the load space name on an existing table.");
        }

        this.getMetaData().setLoadSpaceName(name);
    }

    public String getUserTempSpaceName() {
        return this.getMetaData().getUserTempSpaceName();
    }

    public void setUserTempSpaceName(String name) {
        if (!this.getMetaData().isNew()) {
            throw new IllegalStateException("Cannot set the user temp space name on an existing table.");
        }

        this.getMetaData().setUserTempSpaceName(name);
    }

    public List<ReposColumn> getColumns() {
        // Returns a copy, so adding to or removing from the result does not change the table; the
        // add and delete methods change the live list.
        return new ArrayList<ReposColumn>(this.columns);
    }

    /**
     * unloads the columns from the table object
     */
    public void unloadColumns() {
        // Clears the list in place without queuing anything for deletion, so the next commit does
        // not drop these columns.
        this.columns.clear();
    }

    public int getFirstColumnDisplaySequence() {
        // Gives Integer.MAX_VALUE when the table has no columns.
        int firstDisplaySequence = Integer.MAX_VALUE;

        for (ReposColumn column : this.columns) {
            if (column.getDisplaySequence() < firstDisplaySequence) {
                // Update the lowest sequence to use for the table.
                firstDisplaySequence = column.getDisplaySequence();
            }
        }

        return firstDisplaySequence;
    }

    public void sortColumnsByPhysicalName() {
        // Sorts the live list without renumbering the display sequences.
        Collections.sort(this.columns, new Comparator<ReposColumn>() {
            public int compare(ReposColumn column1, ReposColumn column2) {
                return column1.getPhysicalName().compareTo(column2.getPhysicalName());
            }

        });
    }

    public void sortColumnsByDisplaySequence() {
        // Collections.sort is stable, so columns with equal display sequences keep their current
        // relative order.
        Collections.sort(this.columns, new Comparator<ReposColumn>() {
            public int compare(ReposColumn column1, ReposColumn column2) {
                Integer seq1 = new Integer(column1.getDisplaySequence());
                Integer seq2 = new Integer(column2.getDisplaySequence());
                return seq1.compareTo(seq2);
            }

        });
    }

    public List<ReposColumn> getSystemColumns() {
        List<ReposColumn> systemColumns = new ArrayList<ReposColumn>();

        for (ReposColumn column : this.columns) {
            if (column.isSystemColumn()) {
                systemColumns.add(column);
            }
        }
        return systemColumns;
    }

    public List<ReposColumn> getNonSystemColumns() {
        List<ReposColumn> nonSystemColumns = new ArrayList<ReposColumn>();

        for (ReposColumn column : this.columns) {
            if (!column.isSystemColumn()) {
                nonSystemColumns.add(column);
            }
        }
        return nonSystemColumns;
    }

    /**
     * @return get all trust enabled columns on table
     */
    public List<ReposColumn> getTrustedColumns() {
        List<ReposColumn> trustedColumns = new ArrayList<ReposColumn>();

        for (ReposColumn column : this.columns) {
            if (column.isTrustEnabled()) {
                trustedColumns.add(column);
            }
        }
        return trustedColumns;
    }

    public List<ReposColumn> getNonTrustedColumns() {
        List<ReposColumn> nonTrustedColumns = new ArrayList<ReposColumn>();

        for (ReposColumn reposColumn : this.columns) {
            // Excludes system columns, unlike getTrustedColumns, which includes every
            // trust-enabled column.
            if (!reposColumn.isTrustEnabled() && !reposColumn.isSystemColumn()) {
                nonTrustedColumns.add(reposColumn);
            }
        }
        return nonTrustedColumns;
    }

    /**
     * @return all validation enabled columns on table
     */
    public List<ReposColumn> getValidationColumns() {
        List<ReposColumn> validationColumns = new ArrayList<ReposColumn>();

        for (ReposColumn column : this.columns) {
            if (column.isValidationEnabled()) {
                validationColumns.add(column);
            }
        }
        return validationColumns;
    }

    public ReposColumn getColumnByPhysicalName(String columnPhysicalName) {
        for (ReposColumn column : this.columns) {
            // Matches ignoring case, and the first match wins. The synchronisation methods rely on
            // this lookup.
            if (column.getPhysicalName().equalsIgnoreCase(columnPhysicalName)) {
                return column;
            }
        }

        return null;
    }

    /**
     * Get multiple columns meta-data by their physical names
     * 
     * @param columnPhysicalNames
     *            to find
     * @return columns with names matched.
     */
    public List<ReposColumn> getColumnsByPhysicalNames(Collection<String> columnPhysicalNames) {
        List<ReposColumn> result = new ArrayList<ReposColumn>();

        if (columnPhysicalNames == null) {
            return result;
        }

        for (Iterator<String> colIt = columnPhysicalNames.iterator(); colIt.hasNext();) {
            // Unmatched names give null entries, so the result holds one entry per input name, in
            // the collection's iteration order.
            result.add(this.getColumnByPhysicalName(colIt.next()));
        }

        return result;
    }

    public ReposColumn getDeletedColumnByPhysicalNam(String columnPhysicalName) {
        // Searches the deleted-columns list, creating and storing an empty one if none exists.
        for (ReposColumn column : this.getDeletedColumnsList()) {
            if (column.getPhysicalName().equalsIgnoreCase(columnPhysicalName)) {
                return column;
            }
        }

        return null;
    }

    public ReposColumn getColumnByDisplayName(String columnDisplayName) {
        for (ReposColumn column : this.columns) {
            // Exact, case-sensitive display-name match.
            if (column.getDisplayName().equals(columnDisplayName)) {
                return column;
            }
        }

        return null;
    }

    public ReposColumn getColumnByRowId(String columnRowId) {
        for (ReposColumn column : this.columns) {
            // The argument is trimmed and must not be null, and columns without a key are skipped.
            if (column.getPrimaryKey() != null && column.getPrimaryKey().equals(columnRowId.trim())) {
                return column;
            }
        }

        return null;
    }

    public Iterator<ReposColumn> getDeletedColumnsIterator() {
        return this.getDeletedColumnsList().iterator();
    }

    /**
     * Determine if the passed in table is the parent table of the current table
     * 
     * @param potentialParentTable
     *            to be parent
     * @return true if the table is the parent of the child
     */
    public boolean isParentTable(ReposTable potentialParentTable) {
        // Compares the candidate's trimmed key with this table's trimmed parent row id. Returns
        // false when there is no parent row id; the candidate must have a key.
        if (this.getMetaData().getParentRowId() == null) {
            return false;
        } else {
            return potentialParentTable.getPrimaryKey().equals(this.getMetaData().getParentRowId().trim());
        }
    }

    /**
     * Is this a system table
     * 
     * @return true if the table is a system table
     */
    public boolean isSystem() {
        return BooleanUtil.isTrue(this.getMetaData().getSystemIndicator());
    }

    /**
     * Does this table have trust enabled columns?
     * 
     * @return true if the table has trust enabled columns
     */
    public boolean hasTrustEnabledColumns() {
        for (ReposColumn column : this.columns) {
            if (column.isTrustEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if any column is marked as trust enabled
     */
    public boolean hasColumnsMarkedAsTrustEnabled() {
        for (ReposColumn column : this.columns) {
            if (column.isMarkedAsTrustEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set the primary key column of this table in the passed in ObjectDataObject's.
     * 
     * @param objectDataObjects
     *            whose primary key column we're setting
     * @throws ReposException
     *             if problem setting primary key
     */
    public void setPrimaryKeyColumnInObjectDataObjects(List<ObjectDataObject> objectDataObjects) throws ReposException {
        log.debug("Setting primary key columns in ObjectDataObject's for " + this.getPhysicalName());

        try {
            // getPrimaryKeyColumn throws ReposException when no primary key column is loaded.
            // Otherwise the first key column's name is set on every data object.
            String primaryKeyColumnName = this.getPrimaryKeyColumn().getPhysicalName();

            for (ObjectDataObject objectDataObject : objectDataObjects) {
                objectDataObject.setPrimaryKeyColumn(primaryKeyColumnName);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't set primary key column in data object", log);
        }
    }

    /**
     * @return degree of parallelism of this table, 0 if not set
     */
    public int getParallelDegree() {
        // A null degree reads as 0.
        Integer degree = this.getMetaData().getParallelDegree();
        if (degree == null) {
            return 0;
        } else {
            return degree;
        }
    }

    /**
     * Set the parallelism parameter.
     * 
     * @param value
     *            degree of parallelism
     */
    public void setParallelDegree(int value) {
        // The change is staged on a pending copy, so the committed degree stays visible to
        // hasParallelDegreeChanged until commit.
        this.prepareDataObjectForMarking();
        this.getMetaData().setParallelDegree(new Integer(value));
    }

    public String getExternalId() {
        return this.getMetaData().getExternalId();
    }

    public void setExternalId(String externalId) {
        // Also staged on the pending copy until commit or completeDataObjectMarking.
        this.prepareDataObjectForMarking();
        this.getMetaData().setExternalId(externalId);
    }

    public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType, DatabaseType databaseType)
            throws ReposException {
        // Appends the new column at the next display sequence.
        ReposColumn column = ReposColumn.createColumn(this, physicalName, displayName, dataType, databaseType);

        this.addColumnInSequence(column);
        return column;
    }

    public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName, DataType dataType,
            DatabaseType databaseType) throws ReposException {
        // Inserts at the given sequence and renumbers, so sequence 1 is refused here as well.
        ReposColumn column = ReposColumn.createColumn(this, physicalName, displayName, dataType, databaseType);

        insertColumnIntoSequence(displaySequence, column);
        return column;
    }

    public ReposColumn addColumnToTable(ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType)
            throws ReposException {
        ReposColumn column = ReposColumn
                .createColumnFromColumnMetaData(columnMetaData, displayName, this, databaseType);

        this.addColumnInSequence(column);
        return column;
    }

    public ReposColumn addColumnToTable(int displaySequence, ColumnMetaData columnMetaData, String displayName,
            DatabaseType databaseType) throws ReposException {
        ReposColumn column = ReposColumn
                .createColumnFromColumnMetaData(columnMetaData, displayName, this, databaseType);

        this.insertColumnIntoSequence(displaySequence, column);
        return column;
    }

    public void deleteColumnFromTable(ReposColumn column) throws ReposException {
        // System columns can be removed only from package tables.
        if (column.isSystemColumn() && this.getType() != TableType.PACKAGE) {
            throw new ReposException("Unabled to delete " + column.getPhysicalName() + " as it is a system column.", log);
        }

        this.internalDeleteColumnFromTable(column);
    }

    public void loadConstraintsIntoTable(ConnectionData connectionData) throws ReposException {
        // Stores the table's constraints under the constraints property, loading the related
        // tables only when at least one foreign key is present. Then, except on packages, each
        // column identifies its lookup column.
        List<ReposKeyConstraint> constraints = ReposKeyConstraint.getConstraintsOnTable(connectionData, this);

        boolean loadTablesIntoConstraints = false;
        for (ReposKeyConstraint constraint : constraints) {
            if (constraint.isForeignKeyConstraint()) {
                loadTablesIntoConstraints = true;
                break;
            }
        }

        if (loadTablesIntoConstraints) {
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
        }

        this.setPropertyObject("constraints", constraints);

        // We can now identify lookup columns
        if (!(this instanceof ReposPackage)) {
            for (ReposColumn column : this.columns) {
                column.identifyLookupColumn(connectionData);
            }
        }
    }

    public boolean hasConstraintsLoaded() {
        // True once loadConstraintsIntoTable has stored a list, even an empty one.
        return this.getPropertyObject("constraints") != null;
    }

    public List<ReposKeyConstraint> getForeignKeyConstraints() throws ReposException {
        // Packages are refused, and loadConstraintsIntoTable must have run first.
        if (this.getType() == TableType.PACKAGE) {
            throw new ReposException("Unable to get primary and unique key columns for " + this.getPhysicalName()
                    + " as it is a package.", log);
        }

        List<ReposKeyConstraint> constraints = (List<ReposKeyConstraint>) this
                .getPropertyObject("constraints");
        if (constraints == null) {
            throw new ReposException("Unable to get primary and unique key columns for " + this.getPhysicalName()
                    + " as the constraints are not loaded.", log);
        }

        List<ReposKeyConstraint> fkConstraints = new ArrayList<ReposKeyConstraint>();

        for (ReposKeyConstraint keyConstraint : constraints) {
            if (ConstraintType.FOREIGN_KEY.equals(keyConstraint.getConstraintType())) {
                fkConstraints.add(keyConstraint);
            }
        }

        return fkConstraints;
    }

    public List<ReposKeyConstraint> getLookupForeignKeyConstraints() throws ReposException {
        if (this.getType() == TableType.PACKAGE) {
            throw new ReposException("Unable to get primary and unique key columns for " + this.getPhysicalName()
                    + " as it is a package.", log);
        }

        List<ReposKeyConstraint> constraints = (List<ReposKeyConstraint>) this
                .getPropertyObject("constraints");
        if (constraints == null) {
            throw new ReposException("Unable to get primary and unique key columns for " + this.getPhysicalName()
                    + " as the constraints are not loaded.", log);
        }

        List<ReposKeyConstraint> lookupConstraints = new ArrayList<ReposKeyConstraint>();

        for (ReposKeyConstraint keyConstraint : constraints) {
            // Keeps constraints that allow a lookup display column and actually have one set.
            if (keyConstraint.canHaveLookupDisplayColumn() && keyConstraint.getLookupDisplayColumn() != null) {
                lookupConstraints.add(keyConstraint);
            }
        }

        return lookupConstraints;
    }

    public List<ReposColumn> getPrimaryAndUniqueKeyColumns() {
        List<ReposColumn> keyColumns = new ArrayList<ReposColumn>();

        for (ReposColumn column : this.columns) {
            if (column.isPrimaryKey() || column.isUnique()) {
                keyColumns.add(column);
            }
        }

        return keyColumns;
    }

    public Date getCreateDate() {
        // Reads the committed data object, not a pending copy.
        return this.tableDataObject.getCreateDate();
    }

    public boolean doesTableHaveData(ConnectionData connectionData) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            QueryCriteria queryCriteria = new QueryCriteriaQueryTable(this.getPhysicalName());
            // The record range 1 to 2 is set on the criteria before counting, and any count above
            // 0 means the table holds data.
            queryCriteria.setRecordRange(1, 2);

            return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't determine if there was data in the table " + this.getPhysicalName()
                    + " due to data access error.", log);
        }
    }

    public boolean doesColumnHaveNullValues(ConnectionData connectionData, ReposColumn column) throws ReposException {
        log.debug("Checking for null value in table " + this.getPhysicalName() + "/" + column.getPhysicalName());

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Counts rows where the column is null; any count above 0 gives true.
            QueryCriteria queryCriteria = new QueryCriteriaQueryTableWithNullValues(this.getPhysicalName(), column
                    .getPhysicalName());

            return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't determine if there was data in the table " + this.getPhysicalName()
                    + " due to data access error.", log);
        }
    }

    public String getParentRowId() {
        return this.getMetaData().getParentRowId();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Static method for use by other object types

    /**
     * Retrieve all tables.
     * 
     * @param connectionData
     *            conection data
     * @return list of tables
     * @throws ReposException
     *             exception
     */
    public static List<? extends ReposTable> getTables(ConnectionData connectionData) throws ReposException {
        return getTables(connectionData, new QueryCriteriaAllRows());
    }

    public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria)
            throws ReposException {
        // Loads with no parent table and with columns.
        return getTables(connectionData, queryCriteria, (ReposTable) null);
    }

    public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
            boolean getColumns) throws ReposException {
        return getTables(connectionData, queryCriteria, null, getColumns);
    }

    public static List<? extends ReposTable> getTablesOfType(ConnectionData connectionData, TableType tableType)
            throws ReposException {
        return getTables(connectionData, new QueryCriteriaTableByType(tableType), (ReposTable) null);
    }

    public static ReposTable getTable(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
        // Returns the first match, or null; any further matches are loaded and then discarded.
        List<? extends ReposTable> tables = getTables(connectionData, queryCriteria, (ReposTable) null);

        if (tables.isEmpty()) {
            return null;
        }

        return tables.get(0);
    }

    /**
     * Retrieve table by specific row id, using the server cache.
     * 
     * @param connectionData
     *            to model repository
     * @param tableRowId
     *            to lookup
     * @return table retrieved
     * @throws ReposException
     *             if problem retrieving tables
     */
    public static ReposTable getTableByRowId(ConnectionData connectionData, String tableRowId) throws ReposException {
        // The cache key is the row id exactly as passed, untrimmed. Only tables that are found get
        // cached, so a row id with no match is queried every time. Callers share the cached
        // instance.
        String cacheComponentName = "ReposTable.getTableByRowId";
        String cacheKey = tableRowId;

        ReposTable cachedData = (ReposTable) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
        if (cachedData != null) {
            return cachedData;
        }

        List<ReposTable> tables = (List<ReposTable>) getTables(connectionData, new QueryCriteriaTableByRowId(tableRowId),
                (ReposTable) null);

        if (tables.isEmpty()) {
            return null;
        }

        ReposTable table = tables.get(0);
        ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, table);
        return table;
    }

    public static ReposTable getTableByName(ConnectionData connectionData, String tablePhysicalName) throws ReposException {
        // The lookup uses the name as passed, but the table is stored under the name from its
        // loaded metadata, and the value returned is what ServerCache.put returns.
        ReposTable result = (ReposTable) ServerCache.getServerCache().get("ReposTable.getTableByName", connectionData,
                tablePhysicalName);

        if (result != null) {
            return result;
        }

        List<ReposTable> tables = (List<ReposTable>) getTables(connectionData,
                new QueryCriteriaTable(tablePhysicalName), (ReposTable) null);

        if (tables.isEmpty()) {
            return null;
        }

        result = tables.get(0);
        result = (ReposTable) ServerCache.getServerCache().put("ReposTable.getTableByName", connectionData,
                result.getMetaData().getTableName(), result);
        return result;
    }

    public static List<? extends ReposTable> getAllPublicTables(ConnectionData connectionData) throws ReposException {
        return getAllPublicTables(connectionData, null, true);
    }

    public static List<? extends ReposTable> getAllPublicTables(ConnectionData connectionData, TableType[] tableTypes,
            boolean getColumns) throws ReposException {
        QueryCriteriaTableByType queryCriteriaTables;
        // Without types, only public tables are queried. With types, the given types are queried
        // without the public-only restriction.
        if (tableTypes == null) {
            queryCriteriaTables = new QueryCriteriaTableByType();
            queryCriteriaTables.queryForPublicTablesOnly();
        } else {
            queryCriteriaTables = new QueryCriteriaTableByType(tableTypes);
        }

        return getTables(connectionData, queryCriteriaTables, getColumns);
    }

    public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
            ReposTable parentTable) throws ReposException {
        return getTables(connectionData, queryCriteria, parentTable, true);
    }

    /**
     * Retrieve the table data objects for a list of uid's of a given type, keeping only tables of the given table
     * type. It returns a map of uid to table definition.
     * 
     * @param connData
     *            the connection to get the tables from
     * @param uids
     *            a set of uids with same type
     * @param sipType
     *            the type in uid
     * @param tabType
     *            the table type to find and compare to found table types
     * @return a map of uid to table
     * @throws DataAccessException
     *             any dal errors
     */
    public static Map<String, ReposTableDataObject> getTableDataObjects(ConnectionData connData, Collection<String> uids,
            QuanotroObjectType sipType, TableType tabType) throws DataAccessException {

        Map<String, ReposTableDataObject> result = new HashMap<String, ReposTableDataObject>();
        if (uids == null || uids.isEmpty()) {
            return result;
        }
        // Turns the uids into table names, loads them with one IN query on TABLE_NAME, and keeps
        // only rows of tabType, keyed by the uid rebuilt from each table name. Null or empty uids
        // return an empty map without running a query.
        List<String> tabNames = QuanotroObjectType.getQuanotroObjectNames(uids, sipType);

        QueryCriteria qc = new QueryCriteriaSimple(new InComparison("TABLE_NAME", tabNames, true));
        List<ReposTableDataObject> tabs = new DataAccessManager(connData).loadDataObjects(DataObjectType.TABLE, qc);
        for (ReposTableDataObject tab : tabs) {
            if (tab.getType().intValue() == tabType.getId()) {
                result.put(sipType.makeUid(tab.getTableName()), tab);
            }
        }
        return result;
    }

    public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
            ReposTable parentTable, boolean getColumns) throws ReposException {
        try {
            // Common loader behind the finders. It loads the table data objects, builds the
            // matching subclass for each with the given parent, and, if asked, loads columns for
            // the whole list at once. Slow steps are timed to the debug log.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            StopWatch sw = new StopWatch();
            List<ReposTableDataObject> tablesDataObject = dataAccessManager.loadDataObjects(DataObjectType.TABLE,
                    queryCriteria);
            logRestart(sw, "load table data objects");
            List<ReposTable> reposTables = new ArrayList<ReposTable>();

            for (ReposTableDataObject tableDataObject : tablesDataObject) {
                reposTables.add(createSpecificReposTableObject(tableDataObject, parentTable, connectionData));
            }

            logRestart(sw, "instantiate ReposTables");
            if (getColumns) {
                // Columns for all loaded tables are fetched together, using the single, IN-list or
                // chunked query chosen by loadColumnsIntoTables.
                loadColumnsIntoTables(reposTables, connectionData);
                logRestart(sw, "loadColumnsIntoTables()");
            }
            return reposTables;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log,
                    connectionData + " " + queryCriteria + " " + parentTable);
        }
    }

    public static Map<String, ? extends ReposTable> convertReposTableListToMapKeyedOnTableName(List<ReposTable> tables) {
        // A later table with the same physical name replaces an earlier one.
        Map<String, ReposTable> tableMap = new OrderedHashMap();

        for (ReposTable table : tables) {
            tableMap.put(table.getPhysicalName(), table);
        }

        return tableMap;
    }

    /**
     * Set the parent table of each table with a parent from the passed in list. Parents more than one generation
     * missing are not picked up.
     * 
     * @param tables
     *            the tables
     * @throws ReposException
     *             if there is a problem building the relationships
     */
    public static void buildTableRelationships(List<ReposTable> tables) throws ReposException {
        log.debug("Building relationships amongst tables");

        // Parents are looked up by the trimmed parent row id in a map built from this same list.
        // Tables that already have a parent are left alone, and a parent that is not in the list
        // is never set.
        Map<String, ReposTable> tablesMap = ReposUtil.convertReposObjectListToMap(tables);

        // For this to work, we run through it twice to catch any parents that had to be
        // handled "in the next round"
        for (int i = 1; i <= 2; i++) {
            for (ReposTable table : tables) {
                if (table instanceof ReposTableWithParent) {
                    ReposTableWithParent tableWithParent = (ReposTableWithParent) table;

                    if (table.getMetaData().getParentRowId() != null && tableWithParent.getParentTable() == null) {
                        ReposTable parentTable = tablesMap.get(table.getMetaData().getParentRowId().trim());

                        if (parentTable != null) {
                            tableWithParent.setParentTable(parentTable);
                        }
                    }
                }
            }
        }
    }

    public static ReposTable identifyTableInListByPhysicalName(List<ReposTable> listOfTables, String tablePhysicalName) {
        ReposTable table = null;

        for (ReposTable aTable : listOfTables) {
            // Returns the first exact, case-sensitive match, or null.
            if (aTable.getPhysicalName().equals(tablePhysicalName)) {
                table = aTable;
                break;
            }
        }

        return table;
    }

    public static ReposTable identifyTableInListByDisplayName(List<ReposTable> listOfTables, String tableDisplayName) {
        ReposTable table = null;

        for (ReposTable aTable : listOfTables) {
            // Returns the first exact, case-sensitive display-name match, or null.
            if (aTable.getDisplayName().equals(tableDisplayName)) {
                table = aTable;
                break;
            }
        }

        return table;
    }

    public static ReposTable identifyTableInListByPrimaryKey(List<ReposTable> listOfTables, String tablePrimaryKey) {
        ReposTable table = null;

        for (ReposTable aTable : listOfTables) {
            // Compares without trimming, and every table checked must have a key.
            if (aTable.getPrimaryKey().equals(tablePrimaryKey)) {
                table = aTable;
                break;
            }
        }

        return table;
    }

    public static ReposTable identifyTableInListByColumnRowId(List<ReposTable> listOfTables, String columnRowId) {
        ReposTable table = null;

        for (ReposTable aTable : listOfTables) {
            // Returns the first table that owns a column with this row id, or null.
            if (aTable.getColumnByRowId(columnRowId) != null) {
                table = aTable;
                break;
            }
        }

        return table;
    }

    public static List<? extends ReposTable> extractTablesOfType(TableType tableType, List<ReposTable> tables) {
        List<ReposTable> extractedTableList = new ArrayList<ReposTable>();

        for (ReposTable table : tables) {
            if (table.getType().equals(tableType)) {
                extractedTableList.add(table);
            }
        }

        return extractedTableList;
    }

    /**
     * Return a list of all trust-enabled tables.
     * 
     * @param connectionData
     *            the connection data for database
     * @return List of trust-enable tables
     */
    public static List<? extends ReposTable> getTrustEnabledTables(ConnectionData connectionData) throws ReposException {
        List<? extends ReposTable> trustEnabledTables;

        log.debug("Getting trust-enabled tables");

        QueryCriteriaTableByType query = new QueryCriteriaTableByType();
        // Restricts the query to trust-enabled tables; their columns are loaded.
        query.queryForTrustEnabledTables();

        trustEnabledTables = getTables(connectionData, query);

        return trustEnabledTables;
    }

    public static ReposTable createReposTableInstanceWithName(String tableDisplayName) {
        try {
            // Builds an uncommitted system table with only a display name set. A data access
            // failure is wrapped in a SipRuntimeException.
            ReposTableDataObject tableDataObject = (ReposTableDataObject) new DataAccessManager()
                    .createDataObject(DataObjectType.TABLE);

            tableDataObject.setDisplayName(tableDisplayName);

            return new ReposSystemTable(tableDataObject);
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext("Couldn't manufacture table, " + tableDisplayName, e);
        }
    }

    public static ReposTable createTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
            DatabaseType databaseType) throws ReposException {
        try {
            ReposTableDataObject tableDataObject = (ReposTableDataObject) new DataAccessManager()
                    .createDataObject(DataObjectType.TABLE);

            // The physical name gets the type's suffix, and the alias matches it. The display name
            // goes through setDisplayName, so null produces a default. The table is flagged new,
            // the newTableCreated hook runs, and then the system columns are added with the
            // primary key first. Nothing is committed here.
            tableDataObject.setType(new Integer(tableType.getId()));
            tableDataObject.setTableName(tablePhysicalName + tableType.getTableSuffix());

            tableDataObject.setAlias(tableDataObject.getTableName());

            ReposTable table = createSpecificReposTableObject(tableDataObject, null, null);

            table.setDisplayName(tableDisplayName);

            table.flagAsNewObject();
            table.newTableCreated(databaseType);

            // Add the system columns
            table.addSystemColumns(databaseType);

            return table;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create new table repository object", log);
        }
    }

    public static ReposTable createChildTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
            DatabaseType databaseType) throws ReposException {
        return createChildTable(tableType, tablePhysicalName, tableDisplayName, databaseType, null);
    }

    public static ReposTable createChildTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
            DatabaseType databaseType, ReposTable parentTable) throws ReposException {
        try {
            ReposTableDataObject tableDataObject = (ReposTableDataObject) new DataAccessManager()
                    .createDataObject(DataObjectType.TABLE);

            // Unlike createTable, the display name is the given name plus a space and the type
            // name, set directly. A given parent is attached before the system columns are added,
            // and the table type must then produce a ReposTableWithParent or the cast fails.
            tableDataObject.setType(new Integer(tableType.getId()));
            tableDataObject.setTableName(tablePhysicalName + tableType.getTableSuffix());
            tableDataObject.setDisplayName(tableDisplayName + " " + tableType.getTypeName());
            tableDataObject.setAlias(tableDataObject.getTableName());

            ReposTable table = createSpecificReposTableObject(tableDataObject, null, null);

            table.flagAsNewObject();
            table.newTableCreated(databaseType);

            if (parentTable != null) {
                ((ReposTableWithParent) table).setParentTable(parentTable);
            }

            // Add the system columns
            table.addSystemColumns(databaseType);

            return table;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create new table repository object", log);
        }
    }

    public static boolean doesTableWithDisplayNameExist(ConnectionData connectionData, String displayName)
            throws ReposException {
        log.debug("Determining if table with display name \"" + displayName + "\" exists.");
        try {
            // True when at least one table row matches the display name.
            return (new DataAccessManager(connectionData).getRowCount(DataObjectType.TABLE,
                    new QueryCriteriaTableViaDisplayName(displayName)) > 0);
        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem determining if table with the display name " + displayName
                    + " exists", log);
        }
    }

    public static boolean doesTableWithPhysicalNameExist(ConnectionData connectionData, String physicalName)
            throws ReposException {
        try {
            return (new DataAccessManager(connectionData).getRowCount(DataObjectType.TABLE, new QueryCriteriaTable(
                    physicalName)) > 0);
        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem determining if table with the display name " + physicalName
                    + " exists", log);
        }
    }

    /**
     * Deletes every landing table first, then every base object. In conditional mode every such
     * table is checked with canDelete beforehand, so one blocked table stops the run before
     * anything is deleted. Otherwise each table's dependent objects are deleted first. Each table
     * is deleted in its own transaction, so a failure partway through leaves the earlier tables
     * deleted.
     */
    public static void deleteAllTables(ConnectionData connectionData, boolean deleteConditionally) throws ReposException {
        log.debug("Deleting all tables");

        List<ReposTable> allTables = (List<ReposTable>) getAllPublicTables(connectionData);
        buildTableRelationships(allTables);

        TableType[] tableTypeDropSequence = new TableType[] { TableType.LANDING, TableType.BASE_OBJECT };

        // If it's being done conditionally, we need to check that it can be done first
        if (deleteConditionally) {
            for (int i = 0; i < tableTypeDropSequence.length; i++) {
                TableType tableType = tableTypeDropSequence[i];

                // Check the landing tables and then the base objects.
                List<ReposTable> tables = (List<ReposTable>) extractTablesOfType(tableType, allTables);

                for (ReposTable table : tables) {
                    if (!table.canDelete(connectionData)) {
                        throw new ReposException("The table " + table.getPhysicalName()
                                + " cannot be deleted, so no tables will be deleted.", log);
                    }
                }
            }
        }

        for (int i = 0; i < tableTypeDropSequence.length; i++) {
            TableType tableType = tableTypeDropSequence[i];

            // Delete the landing tables and then the base objects.
            List<ReposTable> tables = (List<ReposTable>) extractTablesOfType(tableType, allTables);

            for (ReposTable table : tables) {
                // If we're doing conditional delete, we should be safe at this stage, but if not, then we need to obliterate all dependent
                // objects
                if (!deleteConditionally) {
                    ReposObjectUtil.deleteDependentObjects(connectionData, table);
                }

                table.delete(connectionData);
            }
        }
    }

    /**
     * Is the passed in physical name a legal one for this table type
     * 
     * @param tableName
     *            passed in name
     * @return true if name is ok
     */
    public boolean isLegalPhysicalNameForThisTableType(String tableName) {
        return isLegalPhysicalName(tableName);
    }

    /**
     * Is the passed in physical name a legal one ?
     * 
     * @param tableName
     *            passed in name
     * @return true if name is ok
     */
    public static boolean isLegalPhysicalName(String tableName) {
        // Trims and upper-cases the name before checking, so the reserved prefixes C_REPOS and
        // C_REPAR are matched regardless of case.
        tableName = tableName.trim().toUpperCase();

        return ReposUtil.isValidPhysicalName(tableName) && !tableName.startsWith("C_REPOS")
                && !tableName.startsWith("C_REPAR");
    }

    public String getCaseIndicator() {
        return this.getMetaData().getCaseIndicator();
    }

    protected boolean isRequireColumns() {
        // check to see if the below is true:
        // - table is new
        // - and the number of columns is equal to 0 for this table
        // - and the table is not a custom package
        boolean customPackage = false;
        // True only for a new table, judged by the committed data object, that has no columns and
        // is not a custom package.
        if (this instanceof ReposPackage && ((ReposPackage) this).isCustomPackage()) {
            customPackage = true;
        }
        return this.tableDataObject.isNew() && this.columns.isEmpty() && !customPackage;
    }

    public int compareTo(ReposTable compareTable) {
        // Orders by physical name, case-sensitive. This differs from equals, which uses the
        // primary key.
        return getPhysicalName().compareTo(compareTable.getPhysicalName());
    }

    /**
     * Indicates whether this object has been deleted.
     * 
     * @return boolean TRUE if the object has been marked for deletion.
     */
    public boolean isDeleted() {
        return this.deleted;
    }

    /**
     * Sets the internal <code>isDeleted</code> flag. Note that setting this to true will <b>not </b> mark the object
     * for deletion on commit.
     * 
     * @param deleted
     *            boolean indicator to set.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public ReposColumn getHubStateColumn(ConnectionData conn) throws ReposException {
        // Throws for every table type unless a subclass overrides it.
        throw SipRuntimeException.createNotExternalized("getHubStateColumn not defined for " + this.getType(), this, null);
    }

    public boolean isTableHasData() {
        // Set only by commit, for an existing base object; false otherwise.
        return tableHasData;
    }

    public void populateTableRelationships(ConnectionData connectionData) throws ReposException {
        // Gathers this table and its direct children, loaded with columns, then links each child
        // to this table through buildTableRelationships.
        List<ReposTable> tables = new LinkedList<ReposTable>();
        tables.add(this);
        tables.addAll(getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(this.getPrimaryKey(), null)));

        ReposTable.buildTableRelationships(tables);
    }

}
