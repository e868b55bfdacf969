package com.torsanor.cmx.server.datalayer.repository.constraint;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectControl;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaSystemIndicator;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraint;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraintForInterTableRelMatching;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraintOnTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaLookupDisplayColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.ReposNewObjectException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.SystemTables;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Helper class used to manipulate and represent key constraints found in
 * the database.
 *
 */
public class ReposKeyConstraint extends ReposObjectControlAdapter implements ReposObject, ReposObjectDeleteControl, Serializable, ConvertableDataObject {
    /**
     * Property key marking that index-on-FK was toggled. commit() acts on it and then clears it.
     */
    private static final String WAS_INDEX_ON_FK_MODIFIED = "was_index_on_fk_modified";

    private ReposKeyConstraintDataObject constraintDataObject;
    /**
     * Order matters: commit() numbers the columns by position, and the DDL pairs constraint and
     * parent columns by position.
     */
    private List<ReposKeyConstraintColumnDataObject> constraintColumnDataObjectList = new ArrayList<ReposKeyConstraintColumnDataObject>();
    /**
     * Both tables are set lazily by a factory, a finder or loadTablesIntoConstraints(). Until
     * then, most accessors return null or fail.
     */
    private ReposTable constraintTable = null;
    private ReposTable parentTable = null;
    /**
     * Read only when issuing DDL on DB2.
     */
    private boolean clustered = false;

    /**
     * Stored enforcement-method values. Only ENFORCED_BY_DATABASE leads to DDL in commit().
     */
    public static final String ENFORCED_BY_DATABASE = "DB";
    public static final String ENFORCED_BY_CODE = "CODE";

    public ReposKeyConstraint() {
    }

    public ReposKeyConstraint(ReposKeyConstraintDataObject constraintDataObject) {
        this.constraintDataObject = constraintDataObject;
    }

    /**
     * Column entries keep the list's order, which becomes the column sequence on commit.
     */
    public ReposKeyConstraint(ReposKeyConstraintDataObject constraintDataObject, List keyConstraintColumnDataObjectList) {
        this(constraintDataObject);
        Iterator keyConstraintColumnDataObjectIterator = keyConstraintColumnDataObjectList.iterator();
        while (keyConstraintColumnDataObjectIterator.hasNext()) {
            ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject) keyConstraintColumnDataObjectIterator.next();
            addConstraintColumn(constraintColumn);
        }
    }

    /**Factory method to create a new repository key constraint object based on a base object
     *provided.
     * @param baseObject The base object which owns the key constraint.
     * @return The repository representation of the new key constraint.
     */
    public static ReposKeyConstraint create(ReposBaseObject baseObject) {
        // Only the owning table ROWID is set. Type, columns and enforcement must be filled in
        // before commit(), and commit() also loads the tables if they are not set.
        ReposKeyConstraintDataAccessObject dataAccessObject = new ReposKeyConstraintDataAccessObject();
        dataAccessObject.setConstraintTableRowId(baseObject.getPrimaryKey());
        ReposKeyConstraint keyConstraint = new ReposKeyConstraint(dataAccessObject);
        keyConstraint.flagAsNewObject();
        return keyConstraint;
    }

    private void addConstraintColumn(ReposKeyConstraintColumnDataObject constraintColumnDataObject) {
        constraintColumnDataObjectList.add(constraintColumnDataObject);
    }

    /**
     * Shared starting point for primary keys, unique keys and indexes: enforced indicator 1 and
     * database enforcement. commit() therefore issues DDL for all of them except primary keys.
     */
    private static ReposKeyConstraintDataObject createDatabaseEnforcedConstraintDataObject() throws DataAccessException {
        ReposKeyConstraintDataObject constraintDataObject = (ReposKeyConstraintDataObject) new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setEnforcedIndicator(new Integer(1));
        constraintDataObject.setEnforcedMethod(ReposKeyConstraint.ENFORCED_BY_DATABASE);
        return constraintDataObject;
    }


    /** Get the <code>ReposKeyConstraint</code> that represents the primary
     * key constraint for <code>ReposTable</code> <code>table</code>.
     * @param connectionData The database connection information.
     * @param table The repository table.
     * @return The primary key <code>ReposKeyConstraint</code> information
     *         for <code>table</code>.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information for <code>table</code>.
     */
    public static ReposKeyConstraint getPrimaryKeyOnTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        // Restriction 0 searches both sides. Only the first primary key found is returned, or null
        // when there is none.
        List list = getConstraintsOnTable(connectionData, table, ConstraintType.PRIMARY_KEY, 0);
        if (list.size() == 0) {
            return null;
        }
        return (ReposKeyConstraint) list.get(0);
    }

    /** Get every <code>ReposKeyConstraint</code> constraint that
     * has been defined for <code>ReposTable</code> <code>table</code>.
     * @param connectionData The database connection information.
     * @param table The repository table.
     * @param constraintType The type of constraint to get.  Use
     *        <code>null</code> to get all
     *        constraints on <code>table</code>.
     * @param restrictQuery Set to 1 to restrict the query to the constraint table,
     * 		  or to 2 to restrict it to the parent table.  Pass in 0
     * 		  to get all constraints on the specified table.
     * @return All key constraints information
     *         for <code>table</code>.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information for <code>table</code>.
     */
    public static List getConstraintsOnTable(ConnectionData connectionData, ReposTable table, ConstraintType constraintType, int restrictQuery) throws ReposException {
        log.debug("Getting key constraint information for table " + table.getPhysicalName());
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaKeyConstraintOnTable constraintsQuery = new QueryCriteriaKeyConstraintOnTable(table.getPrimaryKey(), constraintType);
            switch (restrictQuery) {
                case 1:
                    constraintsQuery.restrictToConstraintTable();
                    break;
                case 2:
                    constraintsQuery.restrictToParentTable();
                    break;
                default: // query on both tables
            }

            List keyConstraintDataObjectObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT, constraintsQuery);

            if (keyConstraintDataObjectObjects.size() > 0) {
                Map allConstraintsMap = new HashMap();
                Iterator keyConstraintsDataObjectIterator = keyConstraintDataObjectObjects.iterator();
                while (keyConstraintsDataObjectIterator.hasNext()) {
                    ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject) keyConstraintsDataObjectIterator.next();
                    ReposKeyConstraint keyConstraint = new ReposKeyConstraint(keyConstraintDataObject);
                    // Each constraint gets only the side that matches this table, and the other
                    // side stays null until loadTablesIntoConstraints() is called. A constraint
                    // with this table on both sides is treated as defined on it.
                    if (keyConstraintDataObject.getConstraintTableRowId().trim().equals(table.getPrimaryKey())) {
                        keyConstraint.constraintTable = table;
                    } else {
                        keyConstraint.parentTable = table;
                    }
                    // Keyed by trimmed key so that column rows, whose key is their constraint's
                    // key, can be matched below. The result order follows this HashMap, not the
                    // query.
                    allConstraintsMap.put(keyConstraintDataObject.getPrimaryKey().trim(), keyConstraint);
                }

                // One query fetches the columns of every constraint found, rather than one query
                // per constraint.
                List keyConstraintColumnDataObjectObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(ReposUtil.getArrayOfDataObjectKeys(keyConstraintDataObjectObjects)));

                // Add constraint columns to each key constraint.
                Iterator keyConstraintColumnDataObjectIterator = keyConstraintColumnDataObjectObjects.iterator();
                while (keyConstraintColumnDataObjectIterator.hasNext()) {
                    ReposKeyConstraintColumnDataObject keyConstraintColumnDataObject = (ReposKeyConstraintColumnDataObject) keyConstraintColumnDataObjectIterator.next();
                    String constraintPrimaryKey = keyConstraintColumnDataObject.getPrimaryKey().trim();
                    ReposKeyConstraint keyConstraint = (ReposKeyConstraint) allConstraintsMap.get(constraintPrimaryKey);
                    // A column row with no matching constraint aborts the whole load instead of
                    // being dropped.
                    if (keyConstraint == null) {
                        throw new ReposException("Found column information for key constraint " + constraintPrimaryKey + " that doesn't exist", log);
                    }
                    keyConstraint.addConstraintColumn(keyConstraintColumnDataObject);
                }

                return new ArrayList(allConstraintsMap.values());
            }
            // When nothing matches, a new empty list is returned, never null.
            return new ArrayList();
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**
     * Loads one constraint of the given type that involves the column. With
     * restrictToConstraintColumn set, only constraints defined on the column's table are searched.
     * Only the constraint table is set, to the column's owning table; the parent table stays null.
     */
    private static ReposKeyConstraint getConstraintOnColumnHelper(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType, boolean restrictToConstraintColumn) throws ReposException {
        log.debug("Getting key constraint information for column with ROWID " + column.getPrimaryKey() + " of type " + constraintType.getDisplayName());
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaKeyConstraintOnTable queryCritera = new QueryCriteriaKeyConstraintOnTable(column.getOwningTable().getPrimaryKey(), column.getPrimaryKey(), constraintType);
            if (restrictToConstraintColumn) {
                queryCritera.restrictToConstraintTable();
            }
            ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject) dataAccessManager.loadDataObject(DataObjectType.KEY_CONSTRAINT, queryCritera);
            if (keyConstraintDataObject == null) {
                return null;
            }
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(keyConstraintDataObject.getRowId().trim()));
            ReposKeyConstraint keyConstraint = new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
            keyConstraint.constraintTable = column.getOwningTable();
            return keyConstraint;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**
     * Returns the primary key of the object.
     * @return primary key
     */
    public String getPrimaryKey() {
        // Trimmed. It is null for a new constraint until commit() or generateConstraintName()
        // assigns a key.
        return constraintDataObject.getPrimaryKey() == null ? null : constraintDataObject.getPrimaryKey().trim();
    }

    public ReposObject duplicate() {
        // The copy holds only the header data object, with no column entries and no table
        // references. commit() rejects it until columns are added.
        return new ReposKeyConstraint((ReposKeyConstraintDataObject) constraintDataObject.duplicate());
    }

    /**
     * Returns the meta data.
     * @return meta data
     */
    public ReposKeyConstraintDataObject getMetaData() {
        return constraintDataObject;
    }

    /**
     * Commits the constraint to the repository.
     * @param connectionData The database connection information.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        // At least one column entry is required. The generated name, the DDL and the sequence
        // numbers all work from this list.
        if (constraintColumnDataObjectList.isEmpty()) {
            throw new ReposException("The constaint has no column information yet, so it cannot be committed", log);
        }

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try {
                // This is evaluated before anything is written or any index is dropped, because it
                // inspects the indexes currently on the column. It can also roll back the
                // transaction and throw when a user-defined index already sits on the first
                // constraint column.
                boolean needIndex = needIndex(connectionData, getFirstConstraintColumn());

                // Get constraint name, table, and description.  Try to set it to something
                // sane in these cases:
                // 1.) The constraint does not have a name
                // 2.) It's a new constraint, so we need a name to create
                //     the DDL for it.
                // 3.) We don't know what table this is being applied to,
                //     so we can't create the DDL for it.

                if (constraintDataObject.getKeyConstraintName() == null) {
                    // Generating the name also generates the primary key, so a new unnamed
                    // constraint is named after its key with dots turned into underscores. For
                    // example, key "AB.12" becomes name "AB_12".
                    generateConstraintName(connectionData);
                }
                if (constraintTable == null) {
                    // Loads both tables from the stored ROWIDs, because the DDL and column lookups
                    // below need them.
                    getConstraintTableInformation(connectionData);
                }
                if (isNewObject()) {
                    // Only new constraints get a generated description. It stays null when a
                    // needed table is not known.
                    constraintDataObject.setDescription(getGeneratedDescription());
                }

                //remove the NUI from the fk column before adding a unique key on the column
                if (isNewObject() && isUniqueKeyConstraint()) {
                    // This must run before the unique key DDL. When an indexed foreign key shares
                    // this column, its system non-unique index is dropped here, and delete()
                    // recreates it when the unique key is removed.
                    destroyNonUniqueIndexFirst(connectionData);
                }

                // The ROWID of the key constraint is what ties together the tables
                // that the key constraint belongs to.  Save the objects in
                // an order that reflects this pattern.
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // The header is saved first so that its primary key exists. Each column row below
                // takes that key as its ROWID, and that key is how column rows are grouped back
                // under their constraint when loaded.
                dataAccessManager.commit(constraintDataObject);

                // Sequence numbers follow list order starting at 1, so three columns are stored as
                // 1, 2 and 3. They are rewritten on every commit.
                int columnSequenceNumber = 1;
                for (ReposKeyConstraintColumnDataObject columnConstaintDataObject :
                        constraintColumnDataObjectList) {
                    columnConstaintDataObject.setRowId(constraintDataObject.getPrimaryKey());
                    columnConstaintDataObject.setColumnSequence(new Integer(columnSequenceNumber++));
                    dataAccessManager.commit(columnConstaintDataObject);
                }


                // If this is a brand new constraint, we also have to apply it to the table
                // it references.
                if (isNewObject()) {
                    // A new constraint with no enforcement method defaults to database
                    // enforcement.
                    if (getEnforcedMethod() == null) {
                        setEnforcedMethod(ENFORCED_BY_DATABASE);
                    }

                    // DDL is issued only for enforced, database-enforced constraints other than
                    // primary keys. Foreign keys built by createForeignKeyConstraint are always
                    // marked code-enforced, so they are recorded in the repository only.
                    if (isEnforced() && getConstraintType() != ConstraintType.PRIMARY_KEY && getEnforcedMethod().equals(ReposKeyConstraint.ENFORCED_BY_DATABASE)) {
                        Iterator constaintColumnInterator;
                        ReposKeyConstraintColumnDataObject constraintColumnDataObject;

                        // Get the first column in the constraint, which we can use to make the
                        // master object of the AddConstraintBuilder (which can then have
                        // more columns added to it later).
                        constaintColumnInterator = constraintColumnDataObjectList.iterator();
                        // The first column seeds the builder. The loop further down continues from
                        // the second column with the same iterator, so constraint columns and
                        // parent columns stay paired by position.
                        constaintColumnInterator = constraintColumnDataObjectList.iterator();
                        constraintColumnDataObject =
                                (ReposKeyConstraintColumnDataObject)
                                        constaintColumnInterator.next();
                        AddConstraintBuilder addConstraintBuilder =
                                new AddConstraintBuilder(constraintTable.getPhysicalName(),
                                        constraintDataObject.getKeyConstraintName(),
                                        getConstraintType(),
                                        constraintTable.getColumnByRowId(
                                                constraintColumnDataObject.getConstraintColumnRowId()).getPhysicalName());
                        if (isForeignKeyConstraint()) {
                            addConstraintBuilder.setParentTable(parentTable.getPhysicalName());
                            addConstraintBuilder.addParentColumn(parentTable
                                    .getColumnByRowId(
                                            constraintColumnDataObject.getParentColumnRowId())
                                    .getPhysicalName());
                            addConstraintBuilder.setEnforcementType(getEnforcementType());

                            // On Oracle, foreign keys and unique keys are created deferrable.
                            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.
                                    ORACLE)) {
                                addConstraintBuilder.setDeferrable();
                            }
                        } else if (isUniqueKeyConstraint() && connectionData.getDatabaseType().
                                isSameDatabase(DatabaseType.ORACLE)) {
                            addConstraintBuilder.setDeferrable();
                        }
                        // Add other constraint columns to the DDL.
                        while (constaintColumnInterator.hasNext()) {
                            constraintColumnDataObject =
                                    (ReposKeyConstraintColumnDataObject)
                                            constaintColumnInterator.next();
                            addConstraintBuilder.addColumn(constraintTable.getColumnByRowId(
                                    constraintColumnDataObject.getConstraintColumnRowId())
                                    .getPhysicalName());
                            if (isForeignKeyConstraint()) {
                                addConstraintBuilder.addParentColumn(parentTable.getColumnByRowId(constraintColumnDataObject.getParentColumnRowId()).getPhysicalName());
                            }
                        }

                        // On Oracle, the constraint's index goes into the table's index space. On
                        // DB2, the clustered flag set through setClustered() is used.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                            addConstraintBuilder.setTableSpace(constraintTable.getIndexSpaceName());
                        }
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                            addConstraintBuilder.setClustered(clustered);
                        }

                        try {
                            dataAccessManager.executeDdl(addConstraintBuilder);
                        } catch (Exception exc) {
                            // If the DDL fails, the repository record just saved is removed so the
                            // repository and the schema stay in step. A failure of that cleanup is
                            // only logged, and the original error is the one reported.
                            try {
                                delete(connectionData);
                            } catch (Exception exc2) {
                                log.error("problem deleting after an exception, " + exc, exc2);
                            }
                            // A failed unique key DDL is reported with the
                            // UNIQUE_CONSTRAINT_VIOLATION error. Any other failure is reported as
                            // a new-object error that carries the DDL text.
                            if (isUniqueKeyConstraint()) {
                                throw new ReposException(ReposExceptionError.
                                        UNIQUE_CONSTRAINT_VIOLATION, getPrimaryKey(), exc);
                            }
                            throw new ReposNewObjectException(exc,
                                    "problem executing DDL " + getPrimaryKey() +
                                            " " + addConstraintBuilder);
                        }
                    }
                    //add a system nui if one is needed
                    if (needIndex) {
                        // The system non-unique index goes on the first constraint column. Its own
                        // commit cannot recurse further, because needIndex() is false for anything
                        // that is not a foreign key.
                        ReposColumn constraintColumn = getConstraintColumns().get(0);
                        ReposKeyConstraint keyConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(constraintColumn);
                        keyConstraint.setAsSystemConstraint(true);
                        keyConstraint.commit(connectionData);
                    }
                    //add a system nui on the cross-reference column of a base object if one is needed
                    if (isNewObject() && isForeignKeyConstraint() && !isSystemConstraint() && getConstraintTable() instanceof ReposBaseObject) {
                        ReposColumn constraintXrefColumn = getConstraintXRefColumn(connectionData);
                        if (needIndex(connectionData, constraintXrefColumn)) {
                            ReposKeyConstraint xrefKeyConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(constraintXrefColumn);
                            xrefKeyConstraint.setAsSystemConstraint(true);
                            xrefKeyConstraint.commit(connectionData);
                        }
                    }
                }
                // This applies a toggled index-on-FK setting of a foreign key. The change flag is
                // set through flagIndexOnFkChanged() and cleared at the end of this commit.
                if (isForeignKeyConstraint() && wasIndexOnFkChanged()) {
                    manageIndexOnFkChange(connectionData);
                }

                //commit columnWithLookup if one was set.
                ReposColumn columnWithLookup = (ReposColumn) getPropertyObject("columnWithLookup");
                if (columnWithLookup != null) {
                    columnWithLookup.commit(connectionData);
                    this.removeProperty("columnWithLookup");
                }
                // Both flags are cleared last. If any step above throws, the object stays new and
                // the index change stays flagged, so a later commit repeats the whole sequence.
                clearNewObjectFlag();
                clearIndexOnFkChanged();
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't commit the repository object due to data access error", log);
        }

    }

    /**
     * Drops the non-unique index that an indexed foreign key placed on the first constraint
     * column, so the new unique key can replace it. Does nothing when the column has no foreign
     * key, or when its foreign key has no index.
     */
    private void destroyNonUniqueIndexFirst(ConnectionData connectionData) throws ReposException {
        ReposColumn constraintColumn = getFirstConstraintColumn();
        ReposKeyConstraint fkOnConstraintColumn = ReposKeyConstraint.getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.FOREIGN_KEY);
        if (fkOnConstraintColumn == null) {
            return;
        }
        //only a foreign key with an index on it has a NUI to remove
        if (fkOnConstraintColumn.isIndexOnFk()) {
            ReposKeyConstraint nuiOnConstraintColumn = ReposKeyConstraint.getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.NON_UNIQUE_INDEX);
            if (nuiOnConstraintColumn != null) {
                nuiOnConstraintColumn.delete(connectionData);
            }
        }
    }

    /**
     * Brings the system indexes in line with the current index-on-FK setting. When it is off, the
     * non-unique indexes on the foreign key column and on its cross-reference column are deleted.
     * When it is on, both are created, except that the foreign key column is skipped when a unique
     * key already covers it.
     */
    private void manageIndexOnFkChange(ConnectionData connectionData) throws ReposException {
        Boolean dropIndexOnFk = !isIndexOnFk();
        ReposColumn fkCol = this.getFirstConstraintColumn();
        ReposKeyConstraint fkNui = null;
        ReposColumn xrefFkCol = getConstraintXRefColumn(connectionData);
        ReposKeyConstraint xrefFkNui = null;

        if (dropIndexOnFk) {
            // Drop index on FK
            fkNui = ReposKeyConstraint.getConstraintOnColumn(connectionData, fkCol, ConstraintType.NON_UNIQUE_INDEX);
            if (fkNui != null) {
                fkNui.delete(connectionData);
            }

            xrefFkNui = ReposKeyConstraint.getConstraintOnColumn(connectionData, xrefFkCol, ConstraintType.NON_UNIQUE_INDEX);
            if (xrefFkNui != null) {
                xrefFkNui.delete(connectionData);
            }
        } else {
            // Create index on FK
            ReposKeyConstraint fkUnique = ReposKeyConstraint.getConstraintOnColumn(connectionData, fkCol, ConstraintType.UNIQUE_KEY);
            if (fkUnique == null) {
                fkNui = ReposKeyConstraint.createNonUniqueIndexConstraint(fkCol);
                fkNui.setAsSystemConstraint(true);
                fkNui.commit(connectionData);
            }

            xrefFkNui = ReposKeyConstraint.createNonUniqueIndexConstraint(xrefFkCol);
            xrefFkNui.setAsSystemConstraint(true);
            xrefFkNui.commit(connectionData);
        }
    }

    /**
     * The constraint table must be a ReposBaseObject, or the cast throws ClassCastException. The
     * column is looked up in the cross-reference table by the physical name of the first
     * constraint column.
     */
    private ReposColumn getConstraintXRefColumn(ConnectionData connectionData) throws ReposException {
        ReposBaseObject baseObject = (ReposBaseObject) getConstraintTable();
        ReposColumn constraintColumn = getConstraintColumns().get(0);
        ReposCrossReferenceTable crossReferenceTable = baseObject.getCrossReferenceTable(connectionData);
        return crossReferenceTable.getColumnViaParent(constraintColumn.getPhysicalName());
    }

    /**
     * Decides whether a new, non-system foreign key needs a system non-unique index on consColumn.
     * Only code-enforced keys with index-on-FK set, on tables that are not packages, qualify. An
     * existing non-unique index or unique key on the column already serves, so no new index is
     * added.
     */
    private boolean needIndex(ConnectionData connData, ReposColumn consColumn) throws ReposException, DataAccessException {
        if (isNewObject() && isForeignKeyConstraint() && !isSystemConstraint()) {
            //no index for package tables, or unless the code enforces the foreign key with an index on it
            if (constraintTable instanceof ReposPackage || !getEnforcedMethod().equals(ReposKeyConstraint.ENFORCED_BY_CODE) || !isIndexOnFk()) {
                return false;
            }
            ReposKeyConstraint cons = ReposKeyConstraint.getConstraintOnColumn(connData, consColumn, ConstraintType.NON_UNIQUE_INDEX);
            if (cons == null) {
                cons = ReposKeyConstraint.getConstraintOnColumn(connData, consColumn, ConstraintType.UNIQUE_KEY);
            }
            if (cons == null) {
                return true;
            } else if (consColumn.equals(getFirstConstraintColumn()) && !cons.isSystemConstraint()) {//a user-defined index already exists on the foreign key column
                ((ConnectionDataDetails) connData).rollbackSingleTransaction();
                throw new ReposException("SIP-10339", new Object[]{cons.getName(), consColumn.getDisplayName()}, null, null);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if the object needs comitted.
     * @return true if the object needs to be committed; otherwise, false
     */
    public boolean isCommitNeeded() {
        // A changed, new or null data object counts, whether it is the header or any column entry.
        boolean changed = isChanged(constraintDataObject);
        if (changed) {
            return true;
        } else if (constraintColumnDataObjectList != null) {
            for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList) {
                if (isChanged(constr)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isChanged(DataObject obj) {
        return obj.hasChanged() || obj.isNew() || obj.isNull();
    }

    /** Deletes the constraint from the repository and the database.
     * @param connectionData The database connection information.
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        // The DDL and column lookups below need the constraint table, so delete refuses to run
        // without it.
        if (this.constraintTable == null) {
            throw new ReposException("The table to which the constraint belongs is not loaded, "
                    + "so cannot delete constraint.", log);
        }

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try {
                // If this is the lookup display column being removed, null
                // out the lookup ROWIDs.
                Iterator it = this.getConstraintColumns().iterator();
                while (it.hasNext()) {
                    ReposColumn c = (ReposColumn) it.next();
                    if (c != null && c.hasLookupAttached() && this.isForeignKeyConstraint()) {
                        c.getMetaData().setLookupColumnRowId(null);

                        ReposTable table = c.getOwningTable();
                        if (table instanceof ReposBaseObject) {
                            ReposBaseObject baseObj = (ReposBaseObject) table;
                            if (baseObj.hasStagingTables()) {
                                Map map = baseObj.getStagingTables();
                                Iterator it2 = map.values().iterator();
                                while (it2.hasNext()) {
                                    ReposStagingTable st = (ReposStagingTable) it2.next();
                                    ReposColumn stagingColumn = st.getColumnViaParent(c.getPhysicalName());
                                    if (stagingColumn != null && stagingColumn.hasLookupAttached()) {
                                        stagingColumn.setLookupDisplayColumn(null);
                                        stagingColumn.commit(connectionData);
                                    }
                                }
                            }
                        }
                        c.commit(connectionData);
                    }
                }

                // Mark the constraint as deleted in the repository.
                constraintDataObject.markAsDeleted();
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                dataAccessManager.commit(constraintDataObject);
                // Then, drop the actual constraint from the table.
                if (isEnforced()) {
                    DropConstraintBuilder dropConstraintBuilder = new DropConstraintBuilder(constraintTable.getPhysicalName(), constraintDataObject.getKeyConstraintName(), this.getConstraintType());
                    dropConstraintBuilder.setStrictOrder(true);
                    dropConstraintBuilder.setIgnoreException(true);

                    dataAccessManager.executeDdl(dropConstraintBuilder);

                    if (isUniqueKeyConstraint()) {
                        //on Oracle, also drop the index with the constraint's name
                        if (DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType())) {
                            dropConstraintBuilder = new DropConstraintBuilder(constraintTable.getPhysicalName(), constraintDataObject.getKeyConstraintName(), ConstraintType.NON_UNIQUE_INDEX);
                            dropConstraintBuilder.setStrictOrder(true);
                            dropConstraintBuilder.setIgnoreException(true);

                            dataAccessManager.executeDdl(dropConstraintBuilder);
                        }
                        //recreate the system NUI for a code-enforced foreign key with an index on the same column
                        ReposColumn constraintColumn = ReposColumn.getColumnWithOwningTable(connectionData, constraintColumnDataObjectList.get(0).getConstraintColumnRowId());
                        // This reverses destroyNonUniqueIndexFirst(). The first column is reloaded
                        // with its owning table, and only a foreign key defined on that table
                        // counts.
                        ReposKeyConstraint fkConstraint = getConstraintOnColumnHelper(connectionData, constraintColumn, ConstraintType.FOREIGN_KEY, true);
                        if (fkConstraint != null && fkConstraint.isIndexOnFk() && fkConstraint.getEnforcedMethod().equals(ReposKeyConstraint.ENFORCED_BY_CODE)) {
                            ReposKeyConstraint nonUniqueIndex = ReposKeyConstraint.createNonUniqueIndexConstraint(constraintColumn);
                            nonUniqueIndex.setAsSystemConstraint(true);
                            nonUniqueIndex.commit(connectionData);
                        }

                    }
                }

                // Null out the column's display lookup if this is a lookup.
                if (this.canHaveLookupDisplayColumn()) {
                    ReposColumn foreignKeyColumn = this.getConstraintColumns().get(0);

                    if (foreignKeyColumn.hasLookupAttached()) {
                        foreignKeyColumn.getMetaData().setLookupColumnRowId(null);
                        foreignKeyColumn.commit(connectionData);
                    }
                }
                // User foreign keys take their system indexes with them, on the column and on the
                // base object's cross-reference column. System foreign keys leave their indexes in
                // place.
                if (isForeignKeyConstraint() && !isSystemConstraint()) {
                    ReposColumn constraintColumn = getConstraintColumns().get(0);

                    //first delete the NUI on the fk column
                    Boolean shouldDropIndex = true;
                    if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                        //on Oracle, keep the index if there is also a unique key on the column
                        ReposKeyConstraint uniqueConstraint = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.UNIQUE_KEY);
                        if (uniqueConstraint != null) {
                            shouldDropIndex = false;
                        }
                    }
                    ReposKeyConstraint indexConstraint = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.NON_UNIQUE_INDEX);
                    if (shouldDropIndex && indexConstraint != null) {
                        indexConstraint.delete(connectionData);

                    }
                    //if the owning table is a base object, also drop the NUI on the xref column
                    ReposTable table = constraintColumn.getOwningTable();
                    if (table instanceof ReposBaseObject) {
                        ReposBaseObject baseObject = (ReposBaseObject) table;
                        ReposCrossReferenceTable crossReferenceTable = baseObject.getCrossReferenceTable(connectionData);
                        ReposColumn constraintXrefColumn = crossReferenceTable.getColumnViaParent(constraintColumn.getPhysicalName());
                        ReposKeyConstraint indexXrefConstraint = getConstraintOnColumn(connectionData, constraintXrefColumn, ConstraintType.NON_UNIQUE_INDEX);
                        if (indexXrefConstraint != null) {
                            indexXrefConstraint.delete(connectionData);
                        }

                        baseObject.updateXrefSColumns(connectionData);
                    }
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't delete the repository object due to data access error", log);
        }

    }

    /**
     * Returns true if the object can be deleted from the repository.
     * @param connectionData The database connection information.
     * @return true if the object can be deleted; otherwise, false.
     * @throws ReposException An error occurred trying to load data
     *                        from the repository database.
     */
    public boolean canDelete(ConnectionData connectionData) throws ReposException {
        // Only a user foreign key between two base objects can be blocked. It is refused when the
        // parent's match table has match path components built on this key. The match table is
        // loaded on demand, and its match columns are reloaded on every call.
        if (!isSystemConstraint()
                && this.getConstraintType() == ConstraintType.FOREIGN_KEY
                && parentTable instanceof ReposBaseObject
                && constraintTable instanceof ReposBaseObject) {
            ReposBaseObject parentBaseObject = (ReposBaseObject) parentTable;
            if (!parentBaseObject.hasMatchingTable()) {
                parentBaseObject.loadMatchingTable(connectionData);
            }
            parentBaseObject.getMatchingTable().loadMatchColumns(connectionData);
            return !parentBaseObject.getMatchingTable().hasMatchPathComponentsUsingForeignKey(connectionData, getPrimaryKey());
        } else {
            return true;
        }
    }

    /**Return a list of objects dependent on the deletion of this object.
     * A list of zero objects means that this object has no dependencies
     * and can be safely deleted without affecting other objects.
     * @param connectionData The connection information.
     * @return A list of zero or more <code>ReposObject</code> which are
     *         dependent on the deletion of this object.
     * @throws ReposException Something went wrong trying to load dependencies.
     */
    public List getDependentObjects(ConnectionData connectionData) throws ReposException {
        return new ArrayList();
    }

    /** Get a XML representation of this object.  Not supported; always
     * returns <code>null</code>.
     * @param targetDocument The document used for node construction.
     * @return <code>null</code>.
     */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /** Load this object from an XML element.  Not supported; does nothing.
     * @param xmlElement The XML element used to load the object from.
     */
    public void fromXml(Element xmlElement) {
    }

    /**
     * The string representation of this object.
     * @return String
     */
    @Override
    public String toString() {
        return "ReposKeyConstraint@" + this.hashCode() + "/" + this.getPrimaryKey() + "/" + this.getName() + "/";
    }

    /**
     * Returns true if this object is the same as the specified object;
     * otherwise, returns false.
     * @param obj object to compare against
     * @return true if equals; otherwise, false
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is by trimmed primary key, so an unsaved constraint with no key equals only
        // itself.
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReposKeyConstraint && this.getPrimaryKey() != null) {
            return (this.getPrimaryKey().equals(((ReposKeyConstraint) obj).getPrimaryKey()));
        }
        return false;
    }

    /**
     * The hash code for this object.
     * @return hash code
     */
    @Override
    public int hashCode() {
        // The hash changes from identity to key-based once commit() generates a key. A new
        // constraint should therefore not be held in a hash-based collection across its first
        // commit.
        return this.getPrimaryKey() == null ? super.hashCode() : this.getPrimaryKey().hashCode();
    }

    /** Load the table information using the table ROWID's.
     * @param connectionData The database connection information.
     * @throws ReposException Something went wrong trying get the
     *         table information.
     */
    public void getConstraintTableInformation(ConnectionData connectionData) throws ReposException {
        log.debug("Getting constraint table information for constraint " + constraintDataObject.getPrimaryKey());
        // The constraint table must exist for the stored ROWID. The parent is loaded only for
        // constraints that record one.
        constraintTable = (ReposTable) ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(constraintDataObject.getConstraintTableRowId())).get(0);
        if (constraintDataObject.getParentTableRowId() != null) {
            parentTable = (ReposTable) ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(constraintDataObject.getParentTableRowId())).get(0);
        }
    }

    /**Return the table to which the constraint belongs.
     * {@link #getConstraintTableInformation(ConnectionData)} must be
     * called before calling this method.
     * @return The constraint table.
     */
    public ReposTable getConstraintTable() {
        return constraintTable;
    }

    /**Return the table which the constraint is referencing.
     * This method returns <code>null</code> if {@link #hasParentTable()}
     * returns <code>false</code>.
     * {@link #getConstraintTableInformation(ConnectionData)} must be
     * called before calling this method.
     * @return The parent table.
     */
    public ReposTable getParentTable() {
        return parentTable;
    }

    /**Returns whether this constraint has a parent table that it is refererencing.
     * @return <code>true</code> if a parent table is set, and <code>false</code> otherwise.
     * @see #getParentTable()
     */
    public boolean hasParentTable() {
        return parentTable != null;
    }

    /**Return a select statement to retrieve the lookup display column data from the
     * parent table.
     * The constraint must be a foreign key constraint and the
     * table information much be loaded before this method can be called.
     * @param connectionData The database connection information.
     * @return The select statement to retrieve the lookup data.
     */
    public SelectStatementBuilder getLookupQueryOnParentTable(ConnectionData connectionData) throws ReposException {
        // Construct a SQL select to retrieve the lookup display column data from the
        // parent table.
        SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
        selectStatement.addToFromList(parentTable.getPhysicalName());
        // Only the first constraint column is used, and it must have a lookup display column. The
        // query selects that column from the parent table, sorted ascending.
        ReposKeyConstraintColumnDataObject columnDataObject =
                constraintColumnDataObjectList.get(0);
        ReposColumn lookupColumn = (ReposColumn) ReposColumn.getColumns(connectionData,
                new QueryCriteriaLookupDisplayColumn(
                        columnDataObject.getConstraintColumnRowId())).get(0);
        selectStatement.addToSelectList(lookupColumn.getPhysicalName());
        selectStatement.addOrderByAscending(lookupColumn.getPhysicalName());
        return selectStatement;
    }

    /**Returns <code>true</code> if the constraint
     * is a non-unique index constraint.
     * @return <code>true</code> if this is a non-unique index constraint;
     *         otherwise, <code>false</code> is returned.
     */
    public Boolean isNonUniqueIndexConstraint() {
        return constraintDataObject.getConstraintType().equals(
                ConstraintType.NON_UNIQUE_INDEX.getCode());
    }

    /**Returns <code>true</code> if the constraint
     * is a foreign key constraint.
     * @return <code>true</code> if this is a foreign key constraint;
     *         otherwise, <code>false</code> is returned.
     */
    public boolean isForeignKeyConstraint() {
        return constraintDataObject.getConstraintType().equals(
                ConstraintType.FOREIGN_KEY.getCode());
    }

    /**Returns <code>true</code> if the constraint
     * is the table's primary key.
     * @return <code>true</code> if this is the table's primary key constraint;
     *         otherwise, <code>false</code> is returned.
     */
    public boolean isPrimaryKeyConstraint() {
        return constraintDataObject.getConstraintType().equals(
                ConstraintType.PRIMARY_KEY.getCode());
    }

    /**Returns <code>true</code> if the constraint
     * is a unique column constraint.
     * @return <code>true</code> if this is a unique constraint;
     *         otherwise, <code>false</code> is returned.
     */
    public boolean isUniqueKeyConstraint() {
        return constraintDataObject.getConstraintType().equals(
                ConstraintType.UNIQUE_KEY.getCode());
    }

    /**Get the type of constraint.
     * @return The constraint type.
     */
    public ConstraintType getConstraintType() {
        return ConstraintType.mapFromConstraintTypeCode(
                constraintDataObject.getConstraintType());
    }

    /**Generate a new primary key for a new, unnamed constraint and use it,
     * with dots replaced by underscores, as the constraint name.
     * @param connectionData The database connection information.
     * @exception DataAccessException Thrown if the primary key generation fails.
     */
    public void generateConstraintName(ConnectionData connectionData) throws DataAccessException {
        // Does nothing for saved or already named constraints. Otherwise the key generated here
        // fixes both the key and the name before the header is saved.
        if (constraintDataObject.isNew() && constraintDataObject.getKeyConstraintName() == null) {
            ((DataObjectControl) constraintDataObject).generatePrimarykey(connectionData);
            String constraintName = constraintDataObject.getPrimaryKey().trim();
            constraintName = StringUtil.replace(constraintName, ".", "_");
            constraintDataObject.setKeyConstraintName(constraintName);
        }
    }

    /**Get the constraint name.
     * @return The key constraint name.
     */
    public String getName() {
        return constraintDataObject.getKeyConstraintName();
    }

    public void setName(String name) {
        constraintDataObject.setKeyConstraintName(name);
    }

    /** Get the description of the constraint.
     * @return The key constraint description.
     */
    public String getDescription() {
        return constraintDataObject.getDescription();
    }

    /**Generates a constraint description based on the table, columns,
     * and foreign key information that where used to create the constraint.
     * Appends "[Virtual]" if this is a virtual foreign key constraint.
     * The {@link #getConstraintTableInformation(ConnectionData) constraint information}
     * must be loaded before this method will work.
     * @return A formatted description of the constraint.
     * @exception ReposException Thrown if the description cannot be generated,
     */
    public String getGeneratedDescription() throws ReposException {
        // Returns null when the needed tables are not loaded. The shape is <type> on
        // "Table(cols)", or for foreign keys <type> from "Table(cols)" to "Parent(cols)"
        // (<enforcement>), followed by " [Virtual]" when the enforced indicator is 0.
        if (constraintTable == null) {
            return null;
        }

        // Construct the columns information.
        String constraintColumnsList = "";
        Iterator columnsIterator = getConstraintColumns().iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn column = (ReposColumn) columnsIterator.next();
            constraintColumnsList = StringUtil.addToStringList(constraintColumnsList,
                    column.getDisplayName());
        }

        String description;
        if (isForeignKeyConstraint()) {
            if (parentTable == null) {
                return null;
            }
            String parentColumnsList = "";
            columnsIterator = getParentColumns().iterator();
            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                parentColumnsList = StringUtil.addToStringList(parentColumnsList,
                        column.getDisplayName());
            }
            description = getConstraintType().getDisplayName()
                    + " from \""
                    + constraintTable.getDisplayName() + "(" + constraintColumnsList + ")\""
                    + " to \""
                    + parentTable.getDisplayName() + "(" + parentColumnsList + ")\""
                    + " (" + getEnforcementType().getDisplayName() + ")";
        } else {
            description = getConstraintType().getDisplayName()
                    + " on \""
                    + getConstraintTable().getDisplayName() + "(" + constraintColumnsList + ")\"";
        }

        if (isVirtual()) {
            description += " [Virtual]";
        }

        return description;
    }

    /**Add constraint column information for the new constraint.
     * The constraint must be flagged as a new object before
     * this method can be called.
     * @param constraintColumn The column which the constraint
     *        applies to on the constraint table.
     * @exception ReposException Thrown if the column information cannont be added.
     */
    public void addConstraintColumnInfo(ReposColumn constraintColumn) throws ReposException {
        // Columns can be added only before the first commit. commit() writes the column rows, and
        // they are never updated here afterwards.
        if (!isNewObject()) {
            throw new ReposException("Cannot modify an already existing constraint ("
                    + getDescription() + ")", log);
        }
        // Foreign keys need a parent column for every entry, so they must use the two-argument
        // form. This mismatch raises an unchecked exception, unlike the new-object check.
        if (isForeignKeyConstraint()) {
            throw new UnsupportedOperationException(
                    "Cannot add single column to a foreign key constraint: " + getPrimaryKey());
        }

        try {
            ReposKeyConstraintColumnDataObject constraintColumnDataObject =
                    (ReposKeyConstraintColumnDataObject)
                            new DataAccessManager().createDataObject(
                            DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setConstraintColumnRowId(constraintColumn.getPrimaryKey());
            addConstraintColumn(constraintColumnDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't add column information due to a data access error",
                    log);
        }
    }

    /**Add constraint column information for the new foreign key constraint.
     * This method is used for constraints of type
     * {@link ConstraintType#FOREIGN_KEY}.
     * The constraint must be flagged as a new object before
     * this method can be called.
     * @param constraintColumn The column which the foreign key constraint applies to
     *        on the constraint table.
     * @param parentColumn The column which the foreign key constraint references
     *        on the parent table.
     * @exception ReposException Thrown if the column information cannont be added.
     */
    public void addConstraintColumnInfo(ReposColumn constraintColumn, ReposColumn parentColumn) throws ReposException {
        if (!isNewObject()) {
            throw new ReposException("Cannot modify an already existing constraint ("
                    + getDescription() + ") "
                    + getPrimaryKey(), log);
        }
        if (!isForeignKeyConstraint()) {
            throw new UnsupportedOperationException(
                    "Cannot add parent column information to a non-foreign key constraint: "
            + getPrimaryKey());
        }

        try {
            ReposKeyConstraintColumnDataObject constraintColumnDataObject =
                    (ReposKeyConstraintColumnDataObject)
                            new DataAccessManager().createDataObject(
                            DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setConstraintColumnRowId(constraintColumn.getPrimaryKey());
            constraintColumnDataObject.setParentColumnRowId(parentColumn.getPrimaryKey());
            addConstraintColumn(constraintColumnDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't add column information due to a data access error",
                    log);
        }
    }

    /** Destroys the constraint column, if it exists.
     * @param col the column to search for
     */
    public void removeConstraint(ReposColumn col) {
        // Only the first entry whose column ROWID equals the column's key is removed, and only
        // from memory. The comparison does not trim.
        if (constraintColumnDataObjectList != null) {
            ReposKeyConstraintColumnDataObject dataObject = null;
            for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList) {
                if (col.getPrimaryKey().equals(constr.getConstraintColumnRowId())) {
                    dataObject = constr;
                    break;
                }
            }
            if (dataObject != null) {
                constraintColumnDataObjectList.remove(dataObject);
            }
        }
    }

    /**Returns the list of constraint columns. The table information must have been previously
     * {@link #loadTablesIntoConstraints(ConnectionData, List) loaded} before this method
     * can be called.
     * @return A list of {@link com.torsanor.cmx.server.datalayer.repository.table.ReposColumn}
     *         objects.
     */
    public List<ReposColumn> getConstraintColumns() {
        // Returns null, not an empty list, when the constraint table is not loaded. Null data
        // objects are skipped, so the result can be shorter than the stored column list.
        if (constraintTable == null) {
            return null;
        }

        List constraintColumns = new ArrayList();
        for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList) {
            if (!constr.isNull()) {//ignore null column entries
                constraintColumns.add(constraintTable.getColumnByRowId(
                        constr.getConstraintColumnRowId().trim()));
            }
        }
        return constraintColumns;
    }

    /**Checks whether the constraint contains a column with the given ROWID.
     * @param rowid The column ROWID
     * @return True/false.
     */
    public boolean containsWithConstraintColumnRowId(String rowid) {
        if (constraintColumnDataObjectList != null) {
            rowid = rowid.trim();
            Iterator constraintColumnIterator = constraintColumnDataObjectList.iterator();
            while (constraintColumnIterator.hasNext()) {
                ReposKeyConstraintColumnDataObject obj =
                        (ReposKeyConstraintColumnDataObject) constraintColumnIterator.next();
                if (rowid.equals(obj.getConstraintColumnRowId().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**Returns the first column in the constraint.
     * @return A <code>ReposColumn</code>.  Returns <code>null</code>
     *         if the constraint table isn't loaded.
     */
    public ReposColumn getFirstConstraintColumn() {
        // Also null when no column has been added yet.
        if (constraintTable != null && !constraintColumnDataObjectList.isEmpty()) {
            String colId = constraintColumnDataObjectList.get(0).getConstraintColumnRowId().trim();
            return constraintTable.getColumnByRowId(colId);
        } else {
            return null;
        }
    }

    /**Returns the list of parent columns. The table information must have been previously
     * loaded before this method can be called.
     * @return A list of {@link ReposColumn}
     *         objects.
     */
    public List<ReposColumn> getParentColumns() {
        // Returns null when the parent table is not loaded, and an empty list for any constraint
        // that is not a foreign key.
        if (parentTable == null) {
            return null;
        }

        if (getConstraintType().equals(ConstraintType.FOREIGN_KEY)) {
            List parentColumns = new ArrayList();
            for (ReposKeyConstraintColumnDataObject col : constraintColumnDataObjectList) {
                parentColumns.add(parentTable.getColumnByRowId(col.getParentColumnRowId().trim()));
            }
            return parentColumns;
        } else {
            return new ArrayList();
        }
    }

    /**Set the {@link EnforcementType} for the foreign key constraint.
     * The constraint can be virtual and have an enforcement type.
     * @param enforcementType The enforcement type to set the
     *        constraint to.
     * @exception ReposException Thrown if the constraint is not a foreign key
     *            constraint.
     */
    public void setEnforcementType(EnforcementType enforcementType) throws ReposException {
        if (!isForeignKeyConstraint()) {
            throw new ReposException("The constraint \"" + getName()
                    + "\" is not a foreign key constraint ("
                    + getConstraintType().getDisplayName() + ")", log);
        } else {
            // Stored indicators (delete/update) are: RESTRICT 0/0, CASCADE_DELETE 1/0,
            // CASCADE_UPDATE 0/1, CASCADE_UPDATE_AND_DELETE 1/1. Any other value leaves both
            // indicators unchanged.
            if (enforcementType.equals(EnforcementType.RESTRICT)) {
                constraintDataObject.setCascadeDeleteIndicator(new Integer(0));
                constraintDataObject.setCascadeUpdateIndicator(new Integer(0));
            } else if (enforcementType.equals(EnforcementType.CASCADE_DELETE)) {
                constraintDataObject.setCascadeDeleteIndicator(new Integer(1));
                constraintDataObject.setCascadeUpdateIndicator(new Integer(0));
            } else if (enforcementType.equals(EnforcementType.CASCADE_UPDATE)) {
                constraintDataObject.setCascadeDeleteIndicator(new Integer(0));
                constraintDataObject.setCascadeUpdateIndicator(new Integer(1));
            } else if (enforcementType.equals(EnforcementType.CASCADE_UPDATE_AND_DELETE)) {
                constraintDataObject.setCascadeDeleteIndicator(new Integer(1));
                constraintDataObject.setCascadeUpdateIndicator(new Integer(1));
            }
        }
    }

    /** Returns wether constraint is database enforced or code enforced
     */
    public String getEnforcedMethod() {
        return constraintDataObject.getEnforcedMethod();
    }

    /**Set whether constraint is database enforced or code enforced
     */
    public void setEnforcedMethod(String method) {
        constraintDataObject.setEnforcedMethod(method);
    }

    /**Get the {@link EnforcementType} for the foreign key constraint.
     * @return The enforcement type of the foreign key constraint.
     * @exception ReposException Thrown if the constraint is not a foreign key
     *            constraint.
     */
    public EnforcementType getEnforcementType() throws ReposException {
        if (!isForeignKeyConstraint()) {
            throw new ReposException("The constraint \"" + getName()
                    + "\" is not a foreign key constraint ("
                    + getConstraintType().getDisplayName() + ")", log);
        } else {
            // This reverses setEnforcementType(), and both indicators must be set. Only the value
            // 1 counts as set, so any other combination reads as RESTRICT.
            if (constraintDataObject.getCascadeDeleteIndicator().intValue() == 1
                    && constraintDataObject.getCascadeUpdateIndicator().intValue() == 1) {
                return EnforcementType.CASCADE_UPDATE_AND_DELETE;
            } else if (constraintDataObject.getCascadeDeleteIndicator().intValue() == 1) {
                return EnforcementType.CASCADE_DELETE;
            } else if (constraintDataObject.getCascadeUpdateIndicator().intValue() == 1) {
                return EnforcementType.CASCADE_UPDATE;
            } else {
                return EnforcementType.RESTRICT;
            }
        }
    }

    /**Returns if the constraint is enforced by the database.
     * @return <code>true</code> if the constraint is enforced in
     *         the database.
     */
    public boolean isEnforced() {
        // Indicator 1 means enforced and 0 means virtual. Any other value makes both isEnforced()
        // and isVirtual() false.
        return constraintDataObject.getEnforcedIndicator().intValue() == 1;
    }

    /**Returns if the constraint is virtual.
     * @return <code>true</code> if the constraint is a virtual constraint,
     *         that is, not enforced by the database.
     */
    public boolean isVirtual() {
        return constraintDataObject.getEnforcedIndicator().intValue() == 0;
    }

    /**Returns if the foreign key constraint has an associated index.
     * @return Whether the constraint is indexed.
     */
    public boolean isIndexOnFk() {
        // Only the value 1 counts as true.
        return constraintDataObject.getIndexOnFkIndicator().intValue() == 1;
    }

    public void setIndexOnFk(boolean indexOnFk) {
        constraintDataObject.setIndexOnFkIndicator(BooleanUtil.asInteger(indexOnFk));
    }

    /**Set the lookup assigned to a foreign key constraint.
     * @param lookupDisplayColumn The lookup display column.
     * @exception ReposException Thrown if the constraint is not a foreign key
     *            constraint.
     */
    public void setLookupDisplayColumn(ReposColumn lookupDisplayColumn) throws ReposException {
        // Requires a single-column foreign key with both tables loaded, and the display column
        // must belong to the parent table.
        if (!canHaveLookupDisplayColumn()) {
            throw new ReposException("The foreign key constraint " + getName()
                    + " cannot have a lookup on it.", log);
        } else if (lookupDisplayColumn == null) {
            throw new ReposException("Can't set the lookup display column for "
                    + getName() + " to null.", log);
        } else if (parentTable.getColumnByRowId(lookupDisplayColumn.getPrimaryKey()) == null) {
            throw new ReposException("The lookup display column " + lookupDisplayColumn + " is not a part of the parent table "
                    + parentTable.getPhysicalName() + " in foreign key constraint " + getName(), log);
        } else {
            ReposColumn foreignKeyColumn = this.getConstraintColumns().get(0);
            foreignKeyColumn.getMetaData().setLookupColumnRowId(
                    lookupDisplayColumn == null ? null
                            : lookupDisplayColumn.getPrimaryKey());


            // The column is not saved here; commit() saves it and then clears this property.
            this.setPropertyObject("columnWithLookup", foreignKeyColumn);
        }
    }

    /**Check whether it is possible to have a lookup assigned to the constraint.
     * @return <code>true</code> if the constraint can have a display column assigned.
     */
    public boolean canHaveLookupDisplayColumn() {
        // Only single-column foreign keys qualify. The constraint table must be loaded, because
        // getConstraintColumns() returns null otherwise.
        if (this.getConstraintType().equals(ConstraintType.FOREIGN_KEY)) {
            if (this.getConstraintColumns().size() == 1) {
                return true;
            }
        }
        return false;
    }

    /**Get the lookup assigned to a foreign key constraint.
     * @return The lookup display column; <code>null</code> if
     *         the constraint doesn't  have a lookup display column assigned.
     * @exception ReposException Thrown if the constraint is not a foreign key
     *            constraint
     *            or it cannot have a lookup assigned to it.
     */
    public ReposColumn getLookupDisplayColumn() throws ReposException {
        if (!this.canHaveLookupDisplayColumn()) {
            throw new ReposException("The foreign key constraint " + getName()
                    + " has multiple columns for the foreign key.", log);
        }

        ReposColumn foreignKeyColumn = this.getConstraintColumns().get(0);
        // The lookup ROWID is stored on the foreign key column and resolved against the parent
        // table, which must be loaded.
        if (foreignKeyColumn.getMetaData().getLookupColumnRowId() == null) {
            return null;
        } else {
            return parentTable.getColumnByRowId(
                    foreignKeyColumn.getMetaData().getLookupColumnRowId().trim());
        }
    }

    public boolean isSystemConstraint() {
        return constraintDataObject.getSystemIndicator().intValue() == 1;
    }

    public void setAsSystemConstraint(boolean systemConstraint) {
        constraintDataObject.setSystemIndicator(systemConstraint ? new Integer(1) : new Integer(0));
    }

    /**Loads the constraint and parent tables into this key constraint.
     * @param connectionData The DB connection information
     */
    public void loadTablesIntoConstraint(ConnectionData connectionData) throws ReposException {
        List constraintList = new ArrayList();
        constraintList.add(this);
        loadTablesIntoConstraints(connectionData, constraintList);
    }
    
    /** Indicate whether the constraint will be used to create a clustered index.
     * @param clustered True to if constraint will be clustered.
     */
    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    /* ==============STATIC METHODS TO GET REPOSITORY CONSTRAINTS================ */
    /**Returns a list of all key constraints on the specified table.
     * Returns all constraints types, inlcuding virtual foreign key constraints.
     * @param connectionData The DB connection information.
     * @param table The table to get constraints on.
     * @return A list of <code>ReposKeyConstraint</code>s on the table.
     * @throws ReposException
     */
    public static List getConstraintsOnTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        // A null type means every type. Restriction 1 keeps only constraints defined on the table,
        // not those that reference it.
        return getConstraintsOnTable(connectionData, table, null, 1);
    }

    /**
     * returns a Set of strings containing the names of the columns that have a FK constraint.
     * The constraints are searched by the table on which they are defined.
     *
     * @param constraints - the ReposKeyConstraints
     * @param table the table to match on
     * @param enforcedOnly not used
     * @return  A Set of String with the physical name of the first column of each
     * FK constraint defined on the table.
     */
    public static Set<String> getFkConstraintColumnNamesOnTable(Collection<ReposKeyConstraint> constraints, ReposTable table, boolean enforcedOnly) {
        // The constraints must have their constraint table loaded. Only the first column of each
        // foreign key is reported, and enforcedOnly does not affect the result.
        Set<String> colNames = new HashSet<String>();
        for (ReposKeyConstraint cons : constraints) {
            if (!cons.isForeignKeyConstraint() || !cons.getConstraintTable().equals(table)) {
                continue;
            }
            colNames.add(cons.getFirstConstraintColumn().getPhysicalName());
        }
        return colNames;
    }

    /**Returns a list of all key constraints that are either on the
     * specified table or that refer to a column in the specified table.
     * Returns all constraints types, inlcuding virtual foreign key constraints.
     * @param connectionData The DB connection information.
     * @param table The table to get constraints on.
     * @return A list of <code>ReposKeyConstraint</code>s on the table.
     * @throws ReposException
     */
    public static List getConstraintsOnOrRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        return getConstraintsOnTable(connectionData, table, null, 0);
    }
    
    /**Returns a list of all foreign key constraints on the specified table.
     * Returns all types of foreign keys, inlcuding virtual foreign key constraints.
     * @param connectionData The DB connection information.
     * @param table The table to get foreign keys from.
     * @return A list of <code>ReposKeyConstraint</code>s on the table.
     * @throws ReposException
     */
    public static List getForeignKeyConstraintsOnTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 1);
    }
    
    /**Returns a list of all foreign key constraints related to the specified table.
     * Referring constraints must reference a column on the table.
     * Returns all types of foreign keys, inlcuding virtual foreign key constraints.
     * @param connectionData The DB connection information.
     * @param table The table to get foreign keys from.
     * @return A list of <code>ReposKeyConstraint</code>s on the table.
     * @throws ReposException
     */
    public static List getForeignKeyConstraintsRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 2);
    }
    
    /**Returns a list of all key foreign constraints, whether on or referring to the specified table.
     * Returns all types of foreign keys, inlcuding virtual foreign key constraints.
     * @param connectionData The DB connection information.
     * @param table The table to get foreign keys from.
     * @return A list of <code>ReposKeyConstraint</code>s on the table.
     * @throws ReposException
     */
    public static List getForeignKeyConstraintsOnOrRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 0);
    }
    
    /**Returns the foreign key relationship between the two tables if
     * the foreign key relationship exists.
     * @param constraintTable The table with the foreign key.
     * @param parentTable The parent table the foreign key references.
     * @return The key relationship if one exists; <code>null</code> if not.
     * @throws ReposException
     */
    public static ReposKeyConstraint getForeignKeyConstraintBetweenTables(
            ConnectionData connectionData,
            ReposTable constraintTable,
            ReposTable parentTable) throws ReposException {
        List foreignKeyConstraints = getForeignKeyConstraintsOnTable(connectionData, constraintTable);
        loadTablesIntoConstraints(connectionData, foreignKeyConstraints);
        Iterator foreignKeyConstraintsIterator = foreignKeyConstraints.iterator();
        while ( foreignKeyConstraintsIterator.hasNext() ) {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)
                    foreignKeyConstraintsIterator.next();
            // Parent tables must be loaded for this comparison. With several foreign keys to the
            // same parent, which one is returned is not fixed, because the list order comes from a
            // HashMap.
            if (keyConstraint.getParentTable().equals(parentTable)) {
                return keyConstraint;
            }
        }
        return null;
    }
    
    /**Gets the virtual foreign key constraint defined between two tables for the Inter Table Relationship matching.
     * @param constraintTable The table with the foreign key.
     * @param parentTable The parent table the foreign key references.
     * @return The key relationship if one exists; <code>null</code> if not.
     * @throws ReposException
     */
    public static ReposKeyConstraint getVirtualForeignKeyForInterTableRelMatching(
            ConnectionData connectionData,
            ReposTable constraintTable,
            ReposTable parentTable) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposKeyConstraintDataObject keyConstraintDataObject =
                    (ReposKeyConstraintDataObject) dataAccessManager.loadDataObject(
                            DataObjectType.KEY_CONSTRAINT,
                            new QueryCriteriaKeyConstraintForInterTableRelMatching(
                            		constraintTable.getPrimaryKey().trim(),
                            		parentTable.getPrimaryKey().trim()));
            if (keyConstraintDataObject == null) {
                return null;
            }
            
            String keyConstraintRowId = keyConstraintDataObject.getRowId().trim();
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(
                            		DataObjectType.KEY_CONSTRAINT_COLUMN,
                            		new QueryCriteriaKeyConstraint(keyConstraintRowId));
            // Neither table is set on the returned constraint. Call loadTablesIntoConstraint()
            // before using the table or column accessors.
            return new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**Loads the tables associated with each key constraint object in the list.
     * @param connectionData The DB connection information
     * @param constraints The constraints to load tables into.  The tables are loaded
     *        based on the ROWIDs of the constraint and parent tables.  The
     *        list must be of {@link ReposKeyConstraint}s.
     * @throws ReposException
     */
    public static void loadTablesIntoConstraints(
            ConnectionData connectionData,
            List constraints) throws ReposException {
        log.debug("Loading tables into constraints");
        if (constraints.isEmpty()){
            return;
        }
        // A set keeps each distinct table ROWID once, even when many constraints share a table.
        Set tableRowIds = new HashSet();
        Iterator constraintsIterator = constraints.iterator();
        while (constraintsIterator.hasNext()) {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint) constraintsIterator.next();
            if (keyConstraint.constraintDataObject.getConstraintTableRowId() != null) {
                tableRowIds.add(keyConstraint.constraintDataObject.getConstraintTableRowId().trim());  
            }
            if (keyConstraint.constraintDataObject.getParentTableRowId() != null) {
                tableRowIds.add(keyConstraint.constraintDataObject.getParentTableRowId().trim());
            }
        }
        
        Iterator tableRowIdsIt = tableRowIds.iterator();
        if(tableRowIds.size() > 0) {
            // Split up the query into batches of at most 1000 table ROWIDs
            for(int batchStartIndex = 0; batchStartIndex < tableRowIds.size(); batchStartIndex = batchStartIndex+1000) {
                int batchSize = ((tableRowIds.size() - batchStartIndex) < 1000 ? tableRowIds.size() - batchStartIndex : 1000);
                String[] tableRowIdsArray = new String[batchSize];
                for(int index = 0; index < (batchSize); index++) {
                    tableRowIdsArray[index] = (String)tableRowIdsIt.next();
                }
                //Get current batch of tables
                QueryCriteriaTableByRowId queryCriteria = new QueryCriteriaTableByRowId(tableRowIdsArray);
                queryCriteria.setLoadRelatedTables();
                List tables = ReposTable.getTables(connectionData, queryCriteria);
                ReposTable.buildTableRelationships(tables);
                Map tablesMap = ReposUtil.convertReposObjectListToMap(tables);
                
                constraintsIterator = constraints.iterator();
                while (constraintsIterator.hasNext()) {
                    ReposKeyConstraint keyConstraint = (ReposKeyConstraint) constraintsIterator.next();
                    if (keyConstraint.constraintDataObject.getConstraintTableRowId() != null) {
                        ReposTable table = (ReposTable)
                                tablesMap.get(keyConstraint.constraintDataObject.getConstraintTableRowId().trim());
                        if (table != null) {
                            keyConstraint.constraintTable = table;
                        }
                    }
                    if (keyConstraint.constraintDataObject.getParentTableRowId() != null) {
                        ReposTable table = (ReposTable)
                                tablesMap.get(keyConstraint.constraintDataObject.getParentTableRowId().trim());
                        if (table != null) {
                            keyConstraint.parentTable = table;
                        }
                    }
                }
            }
        }
    }
    
    /**Gets a constraint object with the specified primary key.
     * @param connectionData The database connection information.
     * @param keyConstraintRowId The key constraint ROWID to get.
     * @return The <code>ReposKeyConstraint</code> that represents the key constraint
     *         with ROWID <code>keyConstraintRowId</code>, or <code>null</code> if no
     *         cosntraint exists.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static ReposKeyConstraint getConstraint(ConnectionData connectionData, String keyConstraintRowId) throws ReposException {
        // The ROWID must be non-null; it is trimmed before both queries. Tables are not loaded on
        // the result.
        keyConstraintRowId = keyConstraintRowId.trim();
        log.debug("Getting key constraint information with ROWID " + keyConstraintRowId);
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposKeyConstraintDataObject keyConstraintDataObject =
                    (ReposKeyConstraintDataObject) dataAccessManager.loadDataObject(
                            DataObjectType.KEY_CONSTRAINT,
                            new QueryCriteriaKeyConstraint(keyConstraintRowId));
            if (keyConstraintDataObject == null) {
                return null;
            }
            
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(
                            				DataObjectType.KEY_CONSTRAINT_COLUMN,
                            				new QueryCriteriaKeyConstraint(keyConstraintRowId));
            return new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }
    
    /**Returns a List of constraint objects given the list of keys provided.
     * @param connectionData The database connection information.
     * @param keyConstraintRowIds A list of strings containing the key constraint ROWIDs.
     * @return A list of {@link ReposKeyConstraint} objects, one for each key constraint found.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static List getConstraints(ConnectionData connectionData, List keyConstraintRowIds) throws ReposException {
    	// Trimmed ROWIDs are used for both the header query and the column query.
    	String [] array = new String[keyConstraintRowIds.size()];
    	for (int i = 0; i < array.length; i++) {    		
			array[i] = ((String)keyConstraintRowIds.get(i)).trim();
		}
        try {
        	
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List objectList = dataAccessManager.loadDataObjects(
            				DataObjectType.KEY_CONSTRAINT,
            				new QueryCriteriaKeyConstraint(array));
            
            Map columnObjectMap = new HashMap();
            List keyConstraintColumnDataObjects = dataAccessManager.loadDataObjects(
				DataObjectType.KEY_CONSTRAINT_COLUMN,
				new QueryCriteriaKeyConstraint(array));

            // Column rows are grouped by their key, which is the owning constraint's key, so each
            // constraint receives only its own columns, in query order.
            for (int i = 0; i < keyConstraintColumnDataObjects.size(); i++) {
				ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject) keyConstraintColumnDataObjects.get(i);
				
				String keyId = columnObject.getPrimaryKey().trim();
				List list = (List) columnObjectMap.get(keyId);
				if (list == null) {
					list = new ArrayList();
					columnObjectMap.put(keyId, list);
				}
				list.add(columnObject);
			}
            
            List list = new ArrayList();
            // The result follows the order of the loaded headers. ROWIDs that match nothing are
            // absent rather than null.
            for (int i = 0; i < objectList.size(); i++) {
				ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject) objectList.get(i);
				String keyId = keyConstraintDataObject.getPrimaryKey().trim();
				List columnObjects = (List) columnObjectMap.get(keyId);
				list.add(new ReposKeyConstraint(keyConstraintDataObject, columnObjects));
			}
            
            return list;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }
    
    
    /**Get every <code>ReposKeyConstraint</code> user constraint that
     * has been defined.
     * @param connectionData The database connection information.
     * @return All key constraints information
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static List getAllUserConstraints(ConnectionData connectionData) throws ReposException {
        // System constraints are excluded. Each header found is reloaded with its columns through
        // getConstraint(), and tables are not loaded on the results.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(
            				DataObjectType.KEY_CONSTRAINT,
            				new QueryCriteriaSystemIndicator(false));
            List keyConstraints = new ArrayList();
            Iterator keyConstraintDataObjectsIterator = keyConstraintDataObjects.iterator();
            while (keyConstraintDataObjectsIterator.hasNext()) {
                ReposKeyConstraintDataObject keyConstraintDataObject =
                        (ReposKeyConstraintDataObject) keyConstraintDataObjectsIterator.next();
                keyConstraints.add(getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }
    /**Get a list of all user constraints that have been defined.
     * @param connectionData The database connection information.
     * @return All key constraints information
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static List getAllBaseObjectConstraints(ConnectionData connectionData) throws ReposException {
        // Same query as getAllUserConstraints(): all non-system constraints, each reloaded with
        // its columns.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(
                    DataObjectType.KEY_CONSTRAINT,
                    new QueryCriteriaSystemIndicator(false));
            List keyConstraints = new ArrayList();
            Iterator keyConstraintDataObjectsIterator = keyConstraintDataObjects.iterator();
            while (keyConstraintDataObjectsIterator.hasNext()) {
                ReposKeyConstraintDataObject keyConstraintDataObject =
                        (ReposKeyConstraintDataObject) keyConstraintDataObjectsIterator.next();
                keyConstraints.add(getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }
    
    /**Get every user defined non-unique index attached to the provided rowidTable
     * @param connectionData The database connection information.
     * @param rowidTable The rowid of the table to search for
     * @return A list of <code>ReposKeyConstraint</code> for each index attached to the
     * table.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static List<ReposKeyConstraint> getUserIndexes(ConnectionData connectionData, String rowidTable) throws ReposException{
        // Matches the table ROWID exactly as passed, non-system rows only, and non-unique indexes
        // only. Each match is reloaded with its columns.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(
            				DataObjectType.KEY_CONSTRAINT,
            				new QueryCriteriaCompound(LogicalOperator.AND,
            						new QueryCriteriaCompound(LogicalOperator.AND,
										new QueryCriteriaSimple("ROWID_TABLE",ComparisonOperator.EQUALS, rowidTable),new QueryCriteriaSystemIndicator(false)),
										new QueryCriteriaSimple("KEY_TYPE_STR",ComparisonOperator.EQUALS, ConstraintType.NON_UNIQUE_INDEX.getCode())));
            List<ReposKeyConstraint> keyConstraints = new ArrayList<ReposKeyConstraint>();
            Iterator iter = keyConstraintDataObjects.iterator();
            while (iter.hasNext()) {
                ReposKeyConstraintDataObject keyConstraintDataObject = 
                        (ReposKeyConstraintDataObject) iter.next();
                keyConstraints.add(getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**Get every user foreign key <code>ReposKeyConstraint</code> that
     * has been defined.
     * @param connectionData The database connection information.
     * @return All user foreign key constraints
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */

    public static List getUserForeignKeyConstraints(ConnectionData connectionData) throws ReposException {
        // Filtering happens in memory after every user constraint is loaded, so the cost grows
        // with all user constraints, not just foreign keys.
        List foreignKeyConstraints = new ArrayList();
        List keyConstraints = getAllUserConstraints(connectionData);
        Iterator keyConstraintsIterator = keyConstraints.iterator();
        while (keyConstraintsIterator.hasNext()) {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint) keyConstraintsIterator.next();
            if (keyConstraint.getConstraintType() == ConstraintType.FOREIGN_KEY) {
                foreignKeyConstraints.add(keyConstraint);
            }
        }
        return foreignKeyConstraints;
    }

    /**Gets the constraint on a column with the specified constraint type.
     * Searches all columns in the constraint to find the constraint.
     * @param connectionData The database connection information.
     * @param column The column to find the constraint on.
     * @param constraintType The constraint type to search for.
     * @return The <code>ReposKeyConstraint</code> of the specified type
     *         for the column, or <code>null</code> if the column doesn't
     *         have a key constraint of the specified type.  If <code>constraintType</code>
     *         is <code>ConstraintType.FOREIGN_KEY</code> and multiple foreign
     *         key constraints exist for the column, then only the first constraint
     *         found is returned.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static ReposKeyConstraint getConstraintOnColumn(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType) throws ReposException {
        return getConstraintOnColumnHelper(connectionData, column, constraintType, false);
    }

    /**Gets the constraint on a constraint column with the specified constraint type.
     * The search is restricted to constraints whose constraint table owns <code>column</code>.
     * @param connectionData The database connection information.
     * @param column The column to find the constraint on.
     * @param constraintType The constraint type to search for.
     * @return The <code>ReposKeyConstraint</code> of the specified type
     *         for the column, or <code>null</code> if the column doesn't
     *         have a key constraint of the specified type.  If <code>constraintType</code>
     *         is <code>ConstraintType.FOREIGN_KEY</code> and multiple foreign
     *         key constraints exist for the column, then only the first constraint
     *         found is returned.
     * @throws ReposException Something went wrong trying to load the key
     *         constraint information.
     */
    public static ReposKeyConstraint getConstraintOnConstraintColumn(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType) throws ReposException {
        return getConstraintOnColumnHelper(connectionData, column, constraintType, true);
    }

    /* ==============STATIC METHODS TO CREATE KEY CONSTRAINT OBJECTS============== */
    /**Create a new primary key constraint object.
     * The constraint columns
     * are added based on whether they have the primary key indicator set on them.
     * @param constraintTable The table to create the primary key constraint on.
     * @return The new primary key constraint object, or <code>null</code> if the
     *         table has no primary key columns.
     * @throws ReposException The constraint couldnn't be created.
     */
    public static ReposKeyConstraint createPrimaryKeyConstraint(ReposTable constraintTable) throws ReposException {
        try {
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(ConstraintType.PRIMARY_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(constraintTable.getPrimaryKey());

            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = constraintTable;
            // Columns are added in the table's column order. Null is returned instead of a
            // constraint with no columns, which commit() would reject.
            boolean foundColumns = false;
            Iterator columnIterator = constraintTable.getColumns().iterator();
            while (columnIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnIterator.next();
                if (column.isPrimaryKey()) {
                    foundColumns = true;
                    newConstraint.addConstraintColumnInfo(column);
                }
            }
            if (foundColumns) {
                return newConstraint;
            } else {
                return null;
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't created primary key constraint due to a data access error", log);
        }
    }

    /**Create a new unique key constraint object.
     * The combination of columns must be unique in the table.  The method must be
     * called after a new unique key column has been generated in the table.
     * @param uniqueKeyColumn The new unique key column.
     * @return The new unique key constraint object.
     * @throws ReposException The constraint couldnn't be created.
     */
    public static ReposKeyConstraint createUniqueKeyConstraint(ReposColumn uniqueKeyColumn) throws ReposException {
        try {
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(ConstraintType.UNIQUE_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(uniqueKeyColumn.getOwningTable().getPrimaryKey());

            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = uniqueKeyColumn.getOwningTable();
            newConstraint.addConstraintColumnInfo(uniqueKeyColumn);
            return newConstraint;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't created unique key constraint due to a data access error", log);
        }
    }

    /**Create a new index constraint object.  The index base on the provided <code>indexedColumn</code>.
     * The provided <code>indexedColumn</code> must exist in a table before a new index
     * can be created on it.<br><br>
     * The <code>constraintType</code> must be of type <code>ConstraintType.UNIQUE_INDEX</code>,
     * <code>ConstraintType.NON_UNIQUE_INDEX</code>, or <code>ConstraintType.BITMAP_INDEX</code>.
     * @param indexedColumn The column to create the index on.
     * @param constraintType The type of index constraint to create
     * @return The new index constraint object.
     * @throws ReposException An error occured trying to create the index.
     */
    public static ReposKeyConstraint createIndexConstraint(ReposColumn indexedColumn, ConstraintType constraintType) throws ReposException {
        // Only the three index types are accepted; keys and foreign keys have their own factories.
        if (!constraintType.equals(ConstraintType.UNIQUE_INDEX)
                && !constraintType.equals(ConstraintType.NON_UNIQUE_INDEX)
                && !constraintType.equals(ConstraintType.BITMAP_INDEX)) {
            throw new ReposException("The constraint type " + constraintType.getDisplayName() + " is not an index constraint type.", log);
        }

        try {
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(constraintType.getCode());
            constraintDataObject.setConstraintTableRowId(indexedColumn.getOwningTable().getPrimaryKey());

            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = indexedColumn.getOwningTable();
            newConstraint.addConstraintColumnInfo(indexedColumn);
            return newConstraint;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't created key constraint due to a data access error", log);
        }
    }

    /**Create a new unique index constraint object.  The index base on the provided <code>indexedColumn</code>.
     * The provided <code>indexedColumn</code> must exist in a table before a new index
     * can be created on it.
     * @param indexedColumn The column to create the index on.
     * @return The new index constraint object.
     * @throws ReposException An error occured trying to create the index.
     */
    public static ReposKeyConstraint createUniqueIndexConstraint(ReposColumn indexedColumn) throws ReposException {
        return createIndexConstraint(indexedColumn, ConstraintType.UNIQUE_INDEX);
    }

    /**Create a new non-unique index constraint object.  The index base on the provided <code>indexedColumn</code>.
     * The provided <code>indexedColumn</code> must exist in a table before a new index
     * can be created on it.
     * @param indexedColumn The column to create the index on.
     * @return The new index constraint object.
     * @throws ReposException An error occured trying to create the index.
     */
    public static ReposKeyConstraint createNonUniqueIndexConstraint(ReposColumn indexedColumn) throws ReposException {
        return createIndexConstraint(indexedColumn, ConstraintType.NON_UNIQUE_INDEX);
    }
    
    /**Create a new bitmap index constraint object.  The index bases on the provided <code>indexedColumn</code>.
     * The provided <code>indexedColumn</code> must exist in a table before a new index
     * can be created on it.
     * @param indexedColumn The column to create the index on.
     * @return The new index constraint object.
     * @throws ReposException An error occured trying to create the index.
     */
    public static ReposKeyConstraint createBitmapIndexConstraint(ReposColumn indexedColumn) throws ReposException {
        return createIndexConstraint(indexedColumn, ConstraintType.BITMAP_INDEX);
    }
    
    /**
     * Builds a single-column foreign key with RESTRICT enforcement whose lookup display column is
     * the referenced parent column itself. The lookup is saved when the constraint is committed.
     * Both names must exist in their tables.
     */
    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable, String constraintCol, String parentCol) throws ReposException {
        ReposKeyConstraint keyCons = createForeignKeyConstraint(constraintTable, parentTable, EnforcementType.RESTRICT);
        keyCons.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(constraintCol), parentTable.getColumnByPhysicalName(parentCol));
        keyCons.setLookupDisplayColumn(parentTable.getColumnByPhysicalName(parentCol));
        return keyCons;
    }

    /**Create a new foreign key constraint object.  Sets the enforcement
     * type to {@link EnforcementType#RESTRICT}.
     * Add the Columns information to the constraint using
     * {@link #addConstraintColumnInfo(ReposColumn, ReposColumn)} before
     * committing the constraint.
     * @param constraintTable The table which has the foreign key constraint.
     * @param parentTable The table which the foreign key constraint refers to.
     * @return A newly created foreign key constraint
     * @throws ReposException An error occured trying to create the key constraint.
     */
    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException {
        return createForeignKeyConstraint(constraintTable, parentTable, EnforcementType.RESTRICT);
    }

    /**Create a virtual foreign key constraint used to represent a non-enforced relationship between
     * two tables.  Must add at least one column to the constraint before it can be used using
     * {@link #addConstraintColumnInfo(ReposColumn, ReposColumn)}.  
     * The <code>EnforcementType</code> of the constraint
     * is set to {@link EnforcementType#RESTRICT}.
     * @param constraintTable The constrained table in the virtual relationship.
     * @param parentTable The parent table in the virtual relationship.
     * @return The new virtual foreign key constraint
     * @throws ReposException An error occured trying to create the key constraint.
     */
    public static ReposKeyConstraint createVirtualForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException {
        return createForeignKeyConstraint(constraintTable, parentTable, null);
    }

    /**Create a new foreign key constraint object.  Sets the enforcement
     * type to <code>enforcementType</code>, or creates a virtual constraint
     * if <code>enforcementType</code> is <code>null</code>.
     * @param constraintTable The table which has the foreign key constraint.
     * @param parentTable The table which the foreign key constraint refers to.
     * @return A newly created foreign key constraint
     * @throws ReposException An error occured trying to create the key constraint.
     */
    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable, EnforcementType enforcementType) throws ReposException {
        try {
            ReposKeyConstraintDataObject constraintDataObject =
                    (ReposKeyConstraintDataObject) new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT);
            constraintDataObject.setConstraintType(ConstraintType.FOREIGN_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(constraintTable.getPrimaryKey());
            constraintDataObject.setParentTableRowId(parentTable.getPrimaryKey());
            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            // A null enforcement type makes a virtual key with RESTRICT cascade flags and enforced
            // indicator 0. Both branches mark the key code-enforced, so commit() never issues DDL
            // for keys built here.
            if (enforcementType == null) {
                newConstraint.setEnforcementType(EnforcementType.RESTRICT);
                newConstraint.constraintDataObject.setEnforcedIndicator(new Integer(0));
                newConstraint.constraintDataObject.setEnforcedMethod(ReposKeyConstraint.ENFORCED_BY_CODE);
            } else {
                newConstraint.setEnforcementType(enforcementType);
                newConstraint.constraintDataObject.setEnforcedMethod(ReposKeyConstraint.ENFORCED_BY_CODE);
            }
            newConstraint.constraintTable = constraintTable;
            newConstraint.parentTable = parentTable;
            return newConstraint;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't created key constraint due to a data access error", log);
        }
    }

    public static ReposKeyConstraint createSystemForeignKeyConstraintFromDefinition(ReposTable constraintTable, ForeignKeyDefinition fkDefinition, ConnectionData connectionData) throws ReposException {
        // Find the parent system table.
        ReposTable parentTable = null;
        // Only the two system tables named here can be parents; any other name is rejected.
        if (fkDefinition.getParentTableName().equals("C_REPOS_CONSOLIDATION_TYPE")) {
            parentTable = SystemTables.getConsolidationTypeTable(connectionData);
        } else if (fkDefinition.getParentTableName().equals("C_REPOS_SYSTEM")) {
            parentTable = SystemTables.getSystemTable(connectionData);
        } else {
            throw new ReposException("Invalid system table: " + fkDefinition.getParentTableName());
        }

        // Construct the virtual foreign key constraint.
        ReposKeyConstraint constraint = createVirtualForeignKeyConstraint(constraintTable, parentTable);
        // Constraint and parent column names are paired by position, so the parent list must be at
        // least as long as the constraint list.
        for (int colIndex = 0; colIndex < fkDefinition.getColumnsNames().size(); colIndex++) {
            String constraintColName = fkDefinition.getColumnsNames().get(colIndex);
            String parentColName = fkDefinition.getParentColumnsNames().get(colIndex);
            constraint.addConstraintColumnInfo(
                    constraintTable.getColumnByPhysicalName(constraintColName),
                    parentTable.getColumnByPhysicalName(parentColName));
        }
        // The system flag and index-on-FK come from the definition and override the defaults of
        // the virtual key.
        constraint.setAsSystemConstraint(fkDefinition.isSystem());
        constraint.setIndexOnFk(fkDefinition.isIndexOnFk());
        return constraint;
    }

    public static ReposKeyConstraint createIndexFromDefinition(ReposTable constraintTable, IndexDefinition definition) throws ReposException {
        // The definition must name at least one column. The first column builds the index and
        // fixes its type, and the rest are appended in order.
        Iterator<String> columnsNamesIt = definition.getColumnsNames().iterator();
        ReposKeyConstraint constraint = createIndexConstraint(constraintTable.getColumnByPhysicalName(columnsNamesIt.next()), definition.getConstraintType());
        while (columnsNamesIt.hasNext()) {
            constraint.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(columnsNamesIt.next()));
        }
        constraint.setAsSystemConstraint(definition.isSystem());
        return constraint;
    }

    /**Create a new primary key foreign key constraint object.  Uses <code>parentTable</code>'s
     * primary key column as the parent column and the column with the same name in
     * <code>constraintTable</code> as the constraint column.
     * @param constraintTable The table to get the constraint columns from.
     * @param parentTable The table to get the parent columns from.
     * @return A newly created primary key foreign key constraint.
     * @throws ReposException An error occured trying to create the key constraint.
     */
    public static ReposKeyConstraint createPrimaryKeyForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException {
        ReposKeyConstraint newConstraint = createForeignKeyConstraint(constraintTable, parentTable);
        ReposColumn primaryKeyColumn = parentTable.getPrimaryKeyColumn();
        // The constraint table must have a column with the same physical name as the parent's
        // primary key column.
        newConstraint.addConstraintColumnInfo(
                constraintTable.getColumnByPhysicalName(primaryKeyColumn.getPhysicalName()),
                primaryKeyColumn);
        return newConstraint;
    }


    public void flagIndexOnFkChanged() {
        this.setPropertyObject(ReposKeyConstraint.WAS_INDEX_ON_FK_MODIFIED, true);
    }

    public void clearIndexOnFkChanged() {
        this.removeProperty(ReposKeyConstraint.WAS_INDEX_ON_FK_MODIFIED);
    }

    public Boolean wasIndexOnFkChanged() {
        Boolean b = (Boolean) getPropertyObject(ReposKeyConstraint.WAS_INDEX_ON_FK_MODIFIED);
        // A flag that was never set reads as false.
        if (b == null) {
            return false;
        }
        return b;
    }

    private static final long serialVersionUID = 1L;
    private static Category log = Category.getInstance(ReposKeyConstraint.class);
}
