/*
 * Keeps the repository definition of a matching table derived from a parent base object: a tree of
 * match path components under a root, match columns, match rule sets, key match rules and
 * distinct-system settings. Callers load each collection, edit it through add and delete methods
 * that park removals in deleted lists, then call commit. Commit writes everything in one
 * transaction, rebuilds the MTIP queries and empties the table's data when the match definition
 * changed. MTIP SQL is built as SelectStatement beans, joined along each path component's
 * foreign-key constraint and rendered by a QueryBuilder chosen by database type. Most accessors
 * need their collection loaded first.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponentFilter;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.match.ValueUtil;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderTextOutput;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Category;

/**
 * Table class for the matching tables in the repository.
 * 
 */
public class ReposMatchingTable extends ReposTableWithParentAdapter {
    /**
     * Holds the direct children of the root component, each carrying its own child list, so the
     * whole tree is reached through it. Null means the components are not loaded, and
     * getMatchPathComponents and deleteMatchPathComponent throw then. After
     * loadMatchPathComponents finds a root, this field is the very list returned by the root's
     * getChildComponents, so changes made through either reference show in both.
     */
    private List matchPathComponents = null; // ReposMatchPathComponent objects
    // (not including the root
    // component)
    private ReposMatchPathComponent rootPathComponent = null; // the root match
    // path
    // component
    private List matchColumns = null; // ReposMatchColumn objects
    /**
     * Null until loadMatchRuleSets or addMatchRuleSet runs. updateMatchRuleSets does nothing while
     * it is null, whereas getMatchRuleSets and the find methods throw.
     */
    private List matchRuleSets = null; // ReposMatchRuleSet objects
    /**
     * The deleted lists hold removed items until commit deletes them from the repository. Commit
     * then clears each list, so a second commit does not delete the same items again.
     */
    private List deletedMatchPathComponents = null; // ReposMatchPathComponent
    // objects that are deleted but not committed
    private List deletedMatchRuleSets = null; // ReposMatchRuleSet objects that
    // are deleted but not committed
    private List keyMatchRules = null; // ReposKeyMatchRule objects
    /**
     * Created only by loadKeyMatchRules, which deleteKeyMatchRule relies on. Commit deletes each
     * entry and then clears the list.
     */
    private List deletedKeyMatchRules = null; // ReposKeyMatchRule objects that
    // are deleted but not committed yet

    // when set, the matching table data is truncated on the next commit
    private boolean flagForColumnChange;

    // ReposDistinctSystemDataObject objects
    private List distinctSystems;
    
    // Logging category
    private static Category log = Category.getInstance(ReposMatchingTable.class);

    // table adaptor used to create system columns, indexes and foreign-key
    // constraints for matching tables
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MATCHING);

    // flag for if exclude from match has been changed
    private boolean excludeFromMatchChanged = false;
    
    private static final long serialVersionUID = 1L;

    /**
     * standard constructor needed for object copies.
     */
    public ReposMatchingTable() {
    }

    /**
     * Constructor called when a DB connection is available. When called in this
     * mode, the parent base-object pointer is resolved.
     */
    public ReposMatchingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData,
            ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        if (connectionData != null) {
            // tableAdapter is static, so this sets the database type for every matching table in
            // the process. The most recent constructor given a connection decides what
            // commitConstraints and addSystemColumns produce.
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        // Runs after super, so this.parentTable is already set. A null parent passes; a table that
        // is not the parent raises ReposException.
        validateIsParentBaseObject(this.parentTable);
    }

    /**
     * Constructor called without a parent table.
     */
    public ReposMatchingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        // Same as the constructor above but without parent validation; the parent can be resolved
        // later through loadParentTable or setParentTable.
        super(tableDataObject, connectionData);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
    }

    /**
     * Constructor called when NO DB connection is available.
     */
    public ReposMatchingTable(ReposTableDataObject tableDataObject) {
        // Used by duplicate; leaves the shared tableAdapter's database type untouched.
        super(tableDataObject);
    }

    /**
     * Ensure the parent table is ALWAYS the parent object to a staging table.
     */
    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            // possible, see constructor called when no db connection
            // available
            return;
        }
        // isParentTable comes from the superclass. The message reads the field parentTable, which
        // at the only call site is the same object as the argument.
        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName()
                    + "\" isn't the parent of the staging table \"" + getPhysicalName() + "\"",
                    log);
        }
    }

    /**
     * the list of match columns that have been deleted.
     */
    public List getDeletedMatchColumnsList() {
        // The list lives in the property map under the key "deletedMatchColumns" rather than in a
        // field. It is created on first access, so callers always get a non-null list they can add
        // to. deleteMatchColumn adds to it; commit deletes its members and later drops the
        // property through clearDeletedMatchColumnsList.
        List deletedMatchColumns = (List) getPropertyObject("deletedMatchColumns");
        if (deletedMatchColumns == null) {
            deletedMatchColumns = new ArrayList();
            setPropertyObject("deletedMatchColumns", deletedMatchColumns);
        }
        return deletedMatchColumns;
    }

    /**
     * clear the deleted match columns list.
     */
    private void clearDeletedMatchColumnsList() {
        removeProperty("deletedMatchColumns");
    }

    /**
     * Quick lookup for foreign-key (physical) column that is element of the
     * foreign-key constraint a given table has with another table.
     */
    private ReposColumn identifyForeignKeyColumnForInterTableMatch(ConnectionData connectionData,
            ReposMatchingTable sourceMatchingTable) throws ReposException {

        // The source table's parent is loaded first, because the constraint lookup needs both
        // parent tables. Returns the first constraint column of the foreign key between the
        // source's parent and this table's parent, or null when there is no such constraint; for a
        // composite key only the first column comes back.
        sourceMatchingTable.loadParentTable(connectionData);

        ReposKeyConstraint keyConstraint = ReposKeyConstraint
                .getForeignKeyConstraintBetweenTables(connectionData, sourceMatchingTable
                        .getParentTable(), getParentTable());

        if (keyConstraint != null) {
            // take the first constraint column only
            return keyConstraint.getConstraintColumns().get(0);
        }
        return null;
    }

    /**
     * Builds a copy whose match collections are new lists of duplicated elements, each re-owned by
     * the copy. Metadata is duplicated, and adapter state and properties are copied first. Lists
     * that are null here stay null in the copy, so the copy reports the same loaded state through
     * the has...Loaded methods. The parent table object itself is shared, not duplicated.
     */
    public ReposObject duplicate() {
        ReposMatchingTable matchingCopy = new ReposMatchingTable((ReposTableDataObject) getMetaData()
                .duplicate());
        duplicateControlAdapterState(this, matchingCopy);
        populateTo(matchingCopy);

        // When this table is used for this duplicate by the constructor, the
        // parent-object is set to NULL. To work around this, we copy the links
        // manually
        matchingCopy.parentTable = parentTable;

        try {
            if (matchPathComponents != null) {
                matchingCopy.matchPathComponents = new ArrayList();
                Iterator matchPathComponentsIterator = matchPathComponents.iterator();
                while (matchPathComponentsIterator.hasNext()) {
                    ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) ((ReposMatchPathComponent)
                            matchPathComponentsIterator.next()).duplicate();
                    matchPathComponent.setOwningTable(matchingCopy);
                    matchingCopy.matchPathComponents.add(matchPathComponent);
                }
            }
            else {
                matchingCopy.matchPathComponents = null;
            }
            
            // The root is not in matchPathComponents, so it is duplicated on its own and attached
            // through the setter.
            if (rootPathComponent != null) {
				ReposMatchPathComponent rootPathComponentCopy = (ReposMatchPathComponent)rootPathComponent.duplicate();
				rootPathComponentCopy.setOwningTable(matchingCopy);
                matchingCopy.setRootPathComponent(rootPathComponentCopy);
            }
            
            if (deletedMatchPathComponents != null) {
                matchingCopy.deletedMatchPathComponents = new ArrayList();
                Iterator matchPathsIterator = deletedMatchPathComponents.iterator();
                while (matchPathsIterator.hasNext()) {
                    ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) ((ReposMatchPathComponent)
                            matchPathsIterator.next()).duplicate();
                    matchPathComponent.setOwningTable(matchingCopy);
                    matchingCopy.deletedMatchPathComponents.add(matchPathComponent);
                }
            }
            else {
                matchingCopy.deletedMatchPathComponents = null;
            }
            
            if (matchColumns != null) {
                matchingCopy.matchColumns = new ArrayList();
                Iterator matchColumnsIterator = matchColumns.iterator();
                while (matchColumnsIterator.hasNext()) {
                    ReposMatchColumn matchColumn = (ReposMatchColumn) ((ReposMatchColumn) matchColumnsIterator
                            .next()).duplicate();
                    matchColumn.resetOwningTable(matchingCopy);
                    matchingCopy.matchColumns.add(matchColumn);
                }
            }
            else {
                matchingCopy.matchColumns = null;
            }
            
            if (matchRuleSets != null) {
                matchingCopy.matchRuleSets = new ArrayList();
                Iterator matchRuleSetsIterator = matchRuleSets.iterator();
                while (matchRuleSetsIterator.hasNext()) {
                    ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) ((ReposMatchRuleSet) matchRuleSetsIterator
                            .next()).duplicate();
                    matchRuleSet.setOwningTable(matchingCopy);
                    matchingCopy.matchRuleSets.add(matchRuleSet);
                }
            }
            else {
                matchingCopy.matchRuleSets = null;
            }
            
            if (deletedMatchRuleSets != null) {
                matchingCopy.deletedMatchRuleSets = new ArrayList();
                Iterator matchRuleSetsIterator = deletedMatchRuleSets.iterator();
                while (matchRuleSetsIterator.hasNext()) {
                    ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) ((ReposMatchRuleSet) matchRuleSetsIterator.next())
                            .duplicate();
                    matchRuleSet.setOwningTable(matchingCopy);
                    matchingCopy.deletedMatchRuleSets.add(matchRuleSet);
                }
            }
            else {
                matchingCopy.deletedMatchRuleSets = null;
            }
            
            if (keyMatchRules != null) {
                matchingCopy.keyMatchRules = new ArrayList();
                Iterator keyMatchRulesIterator = keyMatchRules.iterator();
                while (keyMatchRulesIterator.hasNext()) {
                    ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule) ((ReposKeyMatchRule)
                            keyMatchRulesIterator.next()).duplicate();
                    // Key match rules are owned by the parent table rather than the matching
                    // table, so the duplicates point at the shared parent. The cast requires that
                    // parent to be a ReposTopObject.
                    keyMatchRule.setOwningTable((ReposTopObject) matchingCopy.parentTable);
                    matchingCopy.keyMatchRules.add(keyMatchRule);
                }
            }
            else {
                matchingCopy.keyMatchRules = null;
            }
            
            if (deletedKeyMatchRules != null) {
                matchingCopy.deletedKeyMatchRules = new ArrayList();
                Iterator keyMatchRulesIterator = deletedKeyMatchRules.iterator();
                while (keyMatchRulesIterator.hasNext()) {
                    ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule) ((ReposKeyMatchRule)
                            keyMatchRulesIterator.next()).duplicate();
                    keyMatchRule.setOwningTable((ReposTopObject) matchingCopy.parentTable);
                    matchingCopy.deletedKeyMatchRules.add(keyMatchRule);
                }
            }
            else {
                matchingCopy.deletedKeyMatchRules = null;
            }
        } catch (ReposException e) {
            // duplicate declares no checked exception, so a ReposException from the owner setters
            // is wrapped in a runtime exception and the partly built copy is discarded.
            throw SipRuntimeException.createNotExternalized("Failed resetting owning table on match columns/rules when duplicating matching table.", null, e);
        }
        return matchingCopy;
    }

    @Override
    public TableType getType() {
        return TableType.MATCHING;
    }

    /**
     * We override this method since we need it not only to store the link to
     * the parent table, but for the opposite direction too.
     */
    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException {

        // ensure correct link to parent table
        super.setParentTable(parentTable);

        // ensure link back to this table from parent table
        ReposTopObject parentTopObject = (ReposTopObject) parentTable;

        // The cast means a parent that is not a ReposTopObject fails with ClassCastException after
        // super has already stored it. The back link lets the parent reach this matching table
        // directly.
        parentTopObject.setMatchingTable(this);
    }

    /**
     * Create the foreign-key constraint to the base-object.
     */
    @Override
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // the matching table has a virtual foreign-key relationship
        // to the base-object, create a new constraint for it
        ReposKeyConstraint keyConstraint = ReposKeyConstraint.createVirtualForeignKeyConstraint(this,
                getParentTable());

        // single column constraint
        // local column is ROWID_OBJECT in this (matching) table
        // remote column is ROWID_OBJECT in the BO table
        keyConstraint.addConstraintColumnInfo(getColumnByPhysicalName("ROWID_OBJECT"),
                getParentTable().getColumnByPhysicalName("ROWID_OBJECT"));

        // The virtual ROWID_OBJECT link is flagged as a system constraint. It is committed before
        // the adapter-generated indexes and foreign keys below.
        keyConstraint.setAsSystemConstraint(true);

        keyConstraint.commit(connectionData);

        /* commit the other auto-generated constraints */
        // indexes
        Iterator keyConstraintIterator = createIndexesFromAdapter(tableAdapter).iterator();
        // Each index and foreign key the shared tableAdapter defines for matching tables is
        // created here and committed on its own. Their form depends on the database type the
        // adapter was last given.
        while (keyConstraintIterator.hasNext()) {
            keyConstraint = (ReposKeyConstraint) keyConstraintIterator.next();

            // commit the constraint data
            keyConstraint.commit(connectionData);
        }

        // foreign key constraints
        keyConstraintIterator = createForeignKeyConstraintsFromAdapter(tableAdapter,
                connectionData).iterator();
        while (keyConstraintIterator.hasNext()) {
            keyConstraint = (ReposKeyConstraint) keyConstraintIterator.next();

            // commit the constraint data
            keyConstraint.commit(connectionData);
        }
    }

    /**
     * Add system columns to match table.
     */
    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // System columns come from the same shared adapter, using the database type passed in
        // rather than the one stored on the adapter.
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    /**
     * You cannot directly add a column to a matching table. Use add-match-column
     * instead.
     */
    @Override
    public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType,
            DatabaseType databaseType) throws ReposException {
        // Always throws. Columns of a matching table follow from its match columns, which commit
        // writes, so callers must go through addMatchColumn and deleteMatchColumn.
        throw new ReposException("Cannot add column directly to the matching (strip) table "
                + getPhysicalName() + ".  Use addMatchColumn()", log);
    }

    /**
     * You cannot directly remove a column from to a matching table. Use
     * delete-match-column instead.
     */
    @Override
    public void deleteColumnFromTable(ReposColumn column) throws ReposException {
        throw new ReposException("Cannot remove column directly from the matching (strip) table "
                + getPhysicalName() + ".  Use deleteMatchColumn()", log);
    }

    /**
     * Commit the object to the repository database.
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        // Steps run in this order inside one transaction: drop indexes on deleted columns, delete
        // removed match columns and path components, and commit the root and path components and
        // then the match columns. Next come the table itself, MTIP rebuilding, rule rewiring, rule
        // sets and key match rules, emptying the data when needed, and finally the distinct
        // systems. Any exception leaves commitSucceeded false, so the finally block cancels bulk
        // DDL and rolls back.
        try {
            // isolate all updates to a SINGLE transaction
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
    
            boolean commitSucceeded = false;
    
            // track if we're a new object so we can update the root MTIP
            boolean isNew = getMetaData().isNew();
    
            // isNew above is captured before anything is committed, so the root MTIP decision
            // further down reflects the state on entry.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    
            try {
                // environment is set up for bulk-execution mode
                dataAccessManager.prepareForDdlBulkExecution();
    
                // mark the organization index
                setProperty("organizationIndex", "true");
    
                // track if data should be removed from the table... can happen
                // when:
                // match columns are removed, added or modified or
                // used path components have changed
                boolean truncateData = false;
    
                // remove key-constraints on deleted column
                Iterator deletedColumnsIterator = getDeletedColumnsList().iterator();
                // Each column in the superclass's deleted-column list loses its non-unique index
                // before the table commit. Other constraint types on the column are not touched
                // here.
                while (deletedColumnsIterator.hasNext()) {
                    ReposColumn deleteColumn = (ReposColumn) deletedColumnsIterator.next();
    
                    // any non-unique index attached to a deleted column must go
                    ReposKeyConstraint keyConstraint = ReposKeyConstraint
                            .getConstraintOnColumn(connectionData, deleteColumn,
                                    ConstraintType.NON_UNIQUE_INDEX);
                    if (keyConstraint != null) {
                        keyConstraint.delete(connectionData);
                    }
                }
    
                /*
                 * remove deleted match-columns
                 */
                Iterator deletedMatchColumnsIterator = getDeletedMatchColumnsList().iterator();
    
                // Removing any match column makes the stored match data stale, so truncateData is
                // set as soon as one deleted column exists. The log line refers to the flag that
                // updateIncompleteStripInd sets later.
                while (deletedMatchColumnsIterator.hasNext()) {
                    // deleting any match-column requires the match table data
                    // to be recalculated
                    truncateData = true;
    
                    ReposMatchColumn matchColumnToDelete = (ReposMatchColumn) deletedMatchColumnsIterator.next();
                    log.debug("Match column '" + matchColumnToDelete.getPhysicalName()
                        + "' has been removed from '" + getPhysicalName()
                        + "', will set STRIP_INCOMPLETE_IND to 1");
                    matchColumnToDelete.delete(connectionData);
                }
    
                /*
                 * remove deleted path components
                 */
                if (deletedMatchPathComponents != null) {
                    // Removed path components are deleted first and the list emptied, so a
                    // repeated commit does not try to delete them again.
                    ReposMatchPathComponent.deleteMatchPathComponents(connectionData, deletedMatchPathComponents);
                    deletedMatchPathComponents.clear();
                }
                
                // Both maps index the component tree by trimmed primary key as it stands before
                // the components are committed. A new match column still holding such a key can
                // then find its component object and take over the key the component has after
                // commitMatchPathComponents. tempIdComponentMap is filled before the root commit,
                // componentMap after it.
                Map componentMap = new HashMap();
                Map tempIdComponentMap = new HashMap();
                
				// Nothing in this block runs until components have been loaded or added, so a
				// table whose components were never loaded leaves its stored tree as it is.
				if (matchPathComponents != null) {
					// update/create the root component
                    if (rootPathComponent != null) {
						for (int i = 0; i < matchPathComponents.size(); i++) {
							ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)matchPathComponents.get(i);
							populateComponentMap(tempIdComponentMap, pathComponent);
						}
                        
						// A new root needs a foreign-key id before it can be stored. It takes the
						// constraint between the parent base object's cross-reference table and
						// the base object, which must exist, since its key is read without a null
						// check. Committing gives the root its stored key, so direct children that
						// still carry the old key as parent id are repointed below.
						if (rootPathComponent.getMetaData().isNew()) {
                            String oldRootId = rootPathComponent.getPrimaryKey();
                            
							ReposKeyConstraint fk = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(
									connectionData, ((ReposBaseObject) getParentTable()).getCrossReferenceTable(), getParentTable());
                            
							rootPathComponent.setForeignKeyId(fk.getPrimaryKey());
							rootPathComponent.commit(connectionData);
                            
							Iterator componentsIt = matchPathComponents.iterator();
							while (componentsIt.hasNext()) {
								ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) componentsIt.next();
								// Only top-level components are scanned, because deeper components
								// have parent ids pointing at other components, not at the root.
								// Each top-level component needs a non-null parent id here.
								if (pathComponent.getParentComponentId().equals(oldRootId)) {
									pathComponent.setParentComponentId(rootPathComponent.getPrimaryKey());
								}
							}
						}
						else {
							rootPathComponent.commit(connectionData);
						}
					}

					// commit the components
					if (matchColumns == null) {
						// checkPathComponentChanges reads matchColumns, so they are loaded when
						// absent.
						loadMatchColumns(connectionData);
					}
					// Only an existing table is compared with its stored components, and only when
					// nothing has already forced truncation. The check must run before
					// commitMatchPathComponents overwrites the stored state it compares against. A
					// false result means a changed component feeds a match column, so the data is
					// emptied.
					if (!truncateData && !isNewObject() && !checkPathComponentChanges(connectionData)) {
						truncateData = true;
					}
                
					for (int i = 0; i < matchPathComponents.size(); i++) {
						ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)matchPathComponents.get(i);
                        
						populateComponentMap(componentMap, pathComponent);
					}
					// All top-level components and their descendants are written in one call,
					// after both maps are filled.
					ReposMatchPathComponent.commitMatchPathComponents(connectionData, matchPathComponents);
				}
    
                /*
                 * commit new/modified match-columns
                 */
                if (matchColumns == null) {
                    // Loaded here as well for the case where no path components are loaded, since
                    // the block above loads columns only inside its own branch.
                    loadMatchColumns(connectionData);
                }
                if (matchColumns != null) {
                    Iterator matchColumnsIterator = matchColumns.iterator();
    
                    while (matchColumnsIterator.hasNext()) {
                        ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnsIterator.next();
                        
                        // A new column is first pointed at its component's committed key and then
                        // committed, after which rule components that referred to its old key are
                        // repointed. It always forces truncation, and continue skips the second
                        // commit at the end of the loop.
                        if (matchColumn.isNew()) {
                            // do this so we can make sure the mappings from match column
                            // to match rule are updated properly
    						ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) componentMap.get(
    								matchColumn.getMatchPathComponentId());
                            
                            // new components may still be referenced by their
                            // temporary ids, so look them up there as well
                            if (pathComponent == null) {
                                pathComponent = (ReposMatchPathComponent) tempIdComponentMap.get(
                                        matchColumn.getMatchPathComponentId());
                            }
                            
    						// A column with no component, or whose component is in neither map,
    						// keeps its component id as it was.
    						if (pathComponent != null) {
    							matchColumn.setMatchPathComponentId(pathComponent.getPrimaryKey());
    						}
                            
                            String oldPrimaryKey = matchColumn.getPrimaryKey();
                            // The key read before and after commit differs for a new column.
                            // Example: a rule component holding the column's pre-commit key "T1"
                            // is changed to the committed key "R9", so committed rule sets point
                            // at the stored column. Both sides are trimmed before comparing, so
                            // padding differences do not prevent the match.
                            matchColumn.commit(connectionData);
                            String primaryKey = matchColumn.getPrimaryKey();
                            
                            // point the rule components that referenced the
                            // uncommitted match column at its new primary key
                            if (matchRuleSets != null) {
                                Iterator iterator = matchRuleSets.iterator();
                                while (iterator.hasNext()) {
                                    ReposMatchRuleSet ruleSet = (ReposMatchRuleSet) iterator.next();
                                    Iterator iterator2 = ruleSet.getMatchRules().iterator();
                                    while (iterator2.hasNext()) {
                                        ReposMatchRule rule = (ReposMatchRule) iterator2.next();
                                        Iterator iterator3 = rule.getMatchRuleComponents().iterator();
                                        while (iterator3.hasNext()) {
                                            ReposMatchRuleComponent component = (ReposMatchRuleComponent) iterator3.next();
                                            // getMatchColumnRowId must be non-null for every rule
                                            // component, since it is trimmed without a check.
                                            if (component.getMatchColumnRowId().trim().equals(
                                                    oldPrimaryKey.trim())) {
                                                component.setMatchColumnRowId(primaryKey);
                                            }
                                        }
                                    }
                                }
                            }
   
                            // a newly added column requires the match table
                            // data to be recalculated
        					log.debug("Match column '" + matchColumn.getPhysicalName() + 
        							"' has been added to '" + getPhysicalName() + "', will set STRIP_INCOMPLETE_IND to 1");
        					truncateData = true;
        					continue;
                        } 
                        else if (matchColumn.haveSourceColumnsChanged() || 
                                 matchColumn.isMatchKey() && matchColumn.hasKeyWidthChanged()) {
                            // if a match-column is modified then need to re-calc the match table
                            log.debug("Match column '" + matchColumn.getPhysicalName() + "' has been modified in '"
                                + getPhysicalName() + "', will set STRIP_INCOMPLETE_IND to 1");
                            // && binds tighter than ||, so a changed key width forces truncation
                            // only for match-key columns, while changed source columns force it
                            // for any column.
                            truncateData = true;
                        }
    
                        // Existing columns are committed whether or not they changed.
                        matchColumn.commit(connectionData);
                    }
                }
    
                // update the match-table data
                super.commit(connectionData);
    
                // Bulk DDL ends once the table and its columns are written and before MTIP queries
                // are generated from them. On the failure path the finally block cancels it
                // instead.
                dataAccessManager.completeDdlBulkExecution();
    
                ReposPackage rootMtip = null;
                List mtips = null;
    
                // update the root mtip if:
                // this table is new or if exclude from match changed
                if (isNew || excludeFromMatchChanged) {
                    // The root MTIP is rebuilt when the table is new or exclude-from-match was
                    // switched. Its SQL includes EXCLUDE_FROM_MATCH = 0 when the base object has
                    // that column.
                    rootMtip = updateRootMtip(connectionData);
                }
    
                // update the root MTIP if not done yet, then the path
                // component MTIPs
                if (matchPathComponents != null) {
                    // When components are loaded, the root MTIP is refreshed here if it was not
                    // already done above, so root-level match columns and root filters stay
                    // current.
                    Map keyConstraintMap = getKeyConstraintMap(connectionData);
                    if (rootMtip == null) {
                        rootMtip = updateRootMtip(connectionData);
                    }
                    // The deleted-column property is dropped and the columns are reloaded from the
                    // repository. MTIPs are then generated from the committed columns and their
                    // stored keys, and the in-memory column objects are replaced.
                    clearDeletedMatchColumnsList();
                    loadMatchColumns(connectionData);
                    // mtips holds the MTIP of each component used by match columns, for
                    // updateMtipsInRules below.
                    mtips = updateMtips(connectionData, keyConstraintMap);
                }
    
                // if the exclude from match flag has changed we need to
                // regenerate the MTIPs on any related matching tables
                if (excludeFromMatchChanged) {
                    // find all of the related match path components
                    List<ReposMatchPathComponent> relatedMatchPathComponentList =
                        ReposMatchPathComponent.getMatchPathComponentsForChildTable(
                            connectionData, (ReposBaseObject) getParentTable());
    
                    // get a unique set of related matching tables but with this
                    // owning table excluded
                    Set<ReposMatchingTable> relatedMatchingTablesList = new HashSet<ReposMatchingTable>();
                    // Path components of other matching tables that reach this table's parent are
                    // found, and each owning table except this one is collected. A switch of
                    // exclude-from-match therefore also refreshes MTIP SQL elsewhere that joins to
                    // this base object.
                    for (ReposMatchPathComponent reposMatchPathComponent : relatedMatchPathComponentList) {
                        ReposMatchingTable relatedMatchingTable = reposMatchPathComponent.getOwningTable();
                        if (!getPrimaryKey().equals(relatedMatchingTable.getPrimaryKey())) {
                            relatedMatchingTablesList.add(relatedMatchingTable);
                        }
                    }
    
                    // run through the related matching tables, loading related info
                    // and running the update
                    for (ReposMatchingTable reposMatchingTable : relatedMatchingTablesList) {
                        // Each related table is reloaded in full before its public updateMtips
                        // runs, which also sets STRIP_INCOMPLETE_IND for that table's parent.
                        reposMatchingTable.loadMatchPathComponents(connectionData);
                        reposMatchingTable.loadMatchColumns(connectionData);
                        reposMatchingTable.loadMatchRuleSets(connectionData);
                        reposMatchingTable.updateMtips(connectionData);
                    }
                }
    
                // update root MTIP and key-match MTIP on rule components
                if (matchPathComponents != null) {
                    // matchRuleSets must be loaded whenever components are loaded, since
                    // updateMtipsInRules iterates it without a null check.
                    updateMtipsInRules(rootMtip, mtips);
                }
                // regenerate the rule sets every time
                updateMatchRuleSets();
    
                // save or delete the various bits on cascade
                if (matchRuleSets != null) {
                    // Rule sets are written after the MTIPs exist and after match column keys were
                    // repointed, so the references they store are final.
                    ReposMatchRuleSet.commitMatchRuleSets(connectionData, matchRuleSets);
                }
                if (deletedMatchRuleSets != null) {
                    ReposMatchRuleSet.deleteMatchRuleSets(connectionData, deletedMatchRuleSets);
                    deletedMatchRuleSets.clear();
                }
    
                // key match rules
                if (keyMatchRules != null) {
                    // Key match rules are committed one at a time; deletions run afterwards and
                    // the deleted list is emptied.
                    Iterator iterator = keyMatchRules.iterator();
                    while (iterator.hasNext()) {
                        ReposKeyMatchRule rule = (ReposKeyMatchRule) iterator.next();
                        rule.commit(connectionData);
                    }
                }
                if (deletedKeyMatchRules != null) {
                    Iterator iterator = deletedKeyMatchRules.iterator();
                    while (iterator.hasNext()) {
                        ReposKeyMatchRule rule = (ReposKeyMatchRule) iterator.next();
                        rule.delete(connectionData);
                    }
                    deletedKeyMatchRules.clear();
                }
    
                // truncate the matching table
                if (truncateData || flagForColumnChange) {
                    // Emptying differs by database. Oracle truncates through a stored procedure
                    // that runs the statement autonomously, DB2 deletes all rows inside this
                    // transaction, and other database types remove nothing here. In every case the
                    // parent's STRIP_INCOMPLETE_IND is then set to 1.
                    Connection connection = null;
                    PreparedStatement statement = null;
                    try {
                        connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
                        log.debug("Truncating '" + getPhysicalName() + "'");
                        try {
                            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                                // cannot truncate the table in a transaction
                                // so truncate it autonomously
    							CallableStatement callableStatement = null;
    							try {
									// The procedure takes the SQL text and reports through two
									// output parameters, a VARCHAR and an INTEGER, which are
									// registered but not read here.
									callableStatement = connection.prepareCall(
											"{call cmxlb.execute_autonomous_sql(?, ?, ?)}");
									callableStatement.setString(1, "TRUNCATE TABLE " + getPhysicalName());
									callableStatement.registerOutParameter(2, java.sql.Types.VARCHAR);
									callableStatement.registerOutParameter(3, java.sql.Types.INTEGER);
									callableStatement.execute();
    							}
    							finally {
    								DBUtil.closeQuietly(callableStatement);
    							}
                            }
                            else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
    							// DELETE within the main transaction
    							statement = connection.prepareStatement(
    								"DELETE FROM " + getPhysicalName());
    							statement.execute();
    						}
                        } finally {
    						DBUtil.closeQuietly(statement);
    					}            
    					// Given the above truncation, we must again update 
                        // the incomplete_strip_ind.
                        updateIncompleteStripInd(connection);
                    }
                    catch (SQLException exc) {
    					// A SQLException from the emptying or the flag update aborts the commit,
    					// so the whole transaction rolls back.
    					throw new ReposException(exc, "Could not truncate matching table data.", log);
    				} 
                    finally {
                        DBUtil.closeQuietly(connection);
                    }
                }
    
                // Reset only on the success path; if anything above throws, the flag survives and
                // the next commit empties the data again.
                flagForColumnChange = false;
    
                // commit the distinct system objects
                if (distinctSystems != null) {
                    // Distinct-system rows changed through setSystemDistinct are saved last,
                    // inside the same transaction.
                    dataAccessManager.commit(distinctSystems);
                }
    
                commitSucceeded = true;
    
            } finally {
                // Arriving here without the success flag means an exception is propagating, so
                // bulk DDL is cancelled and the transaction rolled back before it ends.
                if (!commitSucceeded) {
                    dataAccessManager.cancelDdlBulkExecution();
    
                    // commit failed, so explicitly roll-back
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                }
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            // Only DataAccessException is rewrapped; a ReposException from the steps above passes
            // through unchanged.
            throw new ReposException(e, "Could not commit matching table due to a data access error.", log);
        }
    }

	/**
	 * Marks the parent base object's row in C_REPOS_TABLE with STRIP_INCOMPLETE_IND = 1. It uses
	 * the caller's connection, so the update takes part in whatever transaction that connection
	 * carries. The parent row id is padded to StringUtil.ROWID_LENGTH before it is bound.
	 */
	private void updateIncompleteStripInd(Connection connection) throws ReposException {
		PreparedStatement statement = null;
        try {
			// get the parent's rowid, and update the strip incomplete ind
			log.debug("Setting STRIP_INCOMPLETE_IND for parent of '" + getPhysicalName() + "'");
			statement = connection.prepareStatement("UPDATE C_REPOS_TABLE " +
				"SET STRIP_INCOMPLETE_IND = 1 WHERE ROWID_TABLE = ?");
			statement.setString(1, StringUtil.pad(getParentRowId(), StringUtil.ROWID_LENGTH));
			statement.executeUpdate();
		} catch (SQLException ex) {
			throw new ReposException(ex, "Could not update STRIP_INCOMPLETE_IND", log);
		} finally {
			DBUtil.closeQuietly(statement);
		}
	}
    
    /**
     * Sorting first matters because getRootMtipSql emits match columns in list order. The root
     * MTIP for the parent is fetched; when none exists it is created with fresh SQL, otherwise
     * only its query text is replaced and committed. The package is returned either way for use by
     * updateMtipsInRules.
     */
    private ReposPackage updateRootMtip(ConnectionData connectionData) throws ReposException {
        // the SQL will be output in this column order
        sortMatchColumnsByDisplaySequence();

        // attempt to load up a root mtip
        ReposPackage rootMtip = ReposPackage.getRootMtip(connectionData, (ReposTopObject) getParentTable());

        boolean rootMtipCreated = false;
        if (rootMtip == null) {
            rootMtip = createRootMtip(connectionData);
            rootMtipCreated = true;
        }

        if (!rootMtipCreated) {
            // root has previously been established, so just make sure the SQL
            // is up-to-date
            ReposQuery query = rootMtip.getQueryForPackage();
            query.setSql(getRootMtipSql(connectionData));
            query.commit(connectionData);
        }

        return rootMtip;
    }
    
	/**
	 * Returns false when a top-level in-memory component that is also stored differs in its
	 * missing-children flag or filters, and a match column uses it or a descendant; otherwise
	 * true. Components not yet stored are skipped, and only those in matchPathComponents are
	 * compared. Example: stored A filters IN ('X'), in-memory A has ('X','Y'), and a match column
	 * sits on A's child B; the result is false and commit empties the table.
	 */
	private boolean checkPathComponentChanges(ConnectionData connectionData) throws ReposException {
		List oldPathComponents = ReposMatchPathComponent.getMatchPathComponents(
				connectionData, (ReposTopObject) getParentTable());
		
		Map oldMap = new HashMap();
		for (int i = 0; i < oldPathComponents.size(); i++) {
			ReposMatchPathComponent component = (ReposMatchPathComponent)oldPathComponents.get(i);
			
			// Keys are trimmed here and at the lookup below, so padded and unpadded forms of one
			// key meet.
			oldMap.put(component.getPrimaryKey().trim(), component);
		}
		
		for (int i = 0; i < matchPathComponents.size(); i++) {
			ReposMatchPathComponent newComponent = (ReposMatchPathComponent)matchPathComponents.get(i);
			ReposMatchPathComponent oldComponent = (ReposMatchPathComponent)oldMap.get(newComponent.getPrimaryKey().trim());
			
			if (oldComponent == null) {
				continue;
			}
			
			if (comparePathComponents(oldComponent, newComponent)) {
				continue;
			}
			
			// poss changed, check if it is used by a match column
			Set set = new HashSet();
			populatePathComponentSet(set, newComponent);
			
			// matchColumns must be loaded; commit loads it before calling.
			for (int j = 0; j < matchColumns.size(); j++) {
				ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumns.get(j);
				
				String componentId = matchColumn.getMatchPathComponentId();
				
				if (componentId == null) {
					continue;
				}
				
				if (set.contains(componentId.trim())) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Adds the component's trimmed key and, recursively, the keys of all its descendants.
	 */
	private void populatePathComponentSet(Set set, ReposMatchPathComponent pathComponent) {
		set.add(pathComponent.getPrimaryKey().trim());
		
		for (int i = 0; i < pathComponent.getChildComponents().size(); i++) {
			populatePathComponentSet(set, (ReposMatchPathComponent)pathComponent.getChildComponents().get(i));
		}
	}
	
	/**
	 * Two components compare equal when their missing-children flags match and they have the same
	 * number of filters. In addition, every filter of the first needs a filter on the same trimmed
	 * column id in the second, with the same NOT IN flag and the same value string. Filter order
	 * does not matter; two filters on one column in the second list leave only the later one in
	 * the map.
	 */
	private boolean comparePathComponents(ReposMatchPathComponent pathComponent1,
			ReposMatchPathComponent pathComponent2) {
		
		if (pathComponent1.isCheckForMissingChildren() != pathComponent2.isCheckForMissingChildren()) {
			return false;
		}
		
		List filters1 = pathComponent1.getMatchPathComponentFilters();
		List filters2 = pathComponent2.getMatchPathComponentFilters();
		
		if (filters1.size() != filters2.size()) {
			return false;
		}
		
		Map map = new HashMap();
		for (int i = 0; i < filters2.size(); i++) {
			ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter)filters2.get(i);
			
			map.put(filter.getColumnId().trim(), filter);
		}

		for (int i = 0; i < filters1.size(); i++) {
			ReposMatchPathComponentFilter filter1 = (ReposMatchPathComponentFilter)filters1.get(i);
			ReposMatchPathComponentFilter filter2 = (ReposMatchPathComponentFilter)map.get(filter1.getColumnId().trim());
			
			if (filter2 == null) {
				return false;
			}
			
			if (filter1.isNotIn() != filter2.isNotIn()) {
				return false;
			}
			
			if (!filter1.getValue().equals(filter2.getValue())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Recursively indexes the component and every descendant by trimmed primary key.
	 */
	private void populateComponentMap(Map map, ReposMatchPathComponent pathComponent) {
		map.put(pathComponent.getPrimaryKey().trim(), pathComponent);
		
		for (int i = 0; i < pathComponent.getChildComponents().size(); i++) {
			ReposMatchPathComponent pathComponent2 = (ReposMatchPathComponent)pathComponent.getChildComponents().get(i);
			
			populateComponentMap(map, pathComponent2);
		}
	}
	
    /**
     * Loads every MTIP stored for the parent and indexes them by trimmed key. It then walks each
     * top-level component tree; the walk removes from the index each MTIP it keeps or deletes
     * itself. Whatever is still in the index at the end is deleted together with its query.
     * Returns the MTIPs of components used by match columns, in depth-first order.
     */
    private List updateMtips(ConnectionData connectionData, Map keyConstraintMap) throws ReposException {

        List list = new ArrayList();

        List mtips = ReposPackage.getMtips(connectionData, (ReposTopObject) getParentTable());
        // used to delete the ones left over
        Map mtipsById = new HashMap();
        
        for (int i = 0; i < mtips.size(); i++) {
        	ReposPackage mtip = (ReposPackage)mtips.get(i);

        	mtipsById.put(mtip.getPrimaryKey().trim(), mtip);
        }
		
		if (matchPathComponents != null) {
			for (int i = 0; i < matchPathComponents.size(); i++) {
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)matchPathComponents.get(i);
				// A component without parent id is a root and gets no MTIP of its own here.
				if (pathComponent.getParentComponentId() == null) {
					continue;
				}
				list.addAll(updateMtips(connectionData, keyConstraintMap, mtipsById, new ArrayList(), pathComponent));
			}
		}

        // delete the de-referenced mtips
        Iterator iterator = mtipsById.values().iterator();
        while (iterator.hasNext()) {
        	ReposPackage mtip = (ReposPackage)iterator.next();
        	ReposQuery query = mtip.getQueryForPackage();
        	
        	mtip.delete(connectionData);
        	query.delete(connectionData);
        }
        
        return list;
    }

	/**
	 * Handles one component, then its children with the path extended. A component used by no
	 * match column loses its MTIP; a used one keeps its MTIP with regenerated SQL, or gets a new
	 * one when none is recorded. Example: top-level A with child B yields SQL for the path [A] and
	 * then for [A, B], so B's query joins through A.
	 */
	private List updateMtips(ConnectionData connectionData, Map keyConstraintMap, Map mtipsById, List currentPath,
			ReposMatchPathComponent pathComponent) throws ReposException {

		sortMatchColumnsByDisplaySequence();

		List list = new ArrayList();
		boolean saveComponent = false;
		
		// Only columns pointing at this exact component count. A component whose match columns all
		// sit on descendants gets no MTIP, though the descendants' MTIPs still join through it.
		if (!isMatchPathComponentUsedByMatchColumns(pathComponent.getPrimaryKey())) {
			// path component hasnt got any match columns, remove any that exist
			String mtipId = pathComponent.getMtipId();
			ReposPackage mtip = null;
            
			if (mtipId != null) {
				// Removing from mtipsById before deleting keeps the caller's final sweep from
				// deleting the same MTIP a second time.
				mtip = (ReposPackage)mtipsById.remove(mtipId.trim());
				pathComponent.setMtipId(null);
				saveComponent = true;
                
				if (mtip != null) {
					ReposQuery query = mtip.getQueryForPackage();
					
					mtip.delete(connectionData);
					query.delete(connectionData);
				}
			}
		}
		else {
			// has match columns, model them
			String mtipId = pathComponent.getMtipId();
			ReposPackage mtip = null;
            
			if (mtipId != null) {
				mtip = (ReposPackage)mtipsById.remove(mtipId.trim());
			}
			if (mtip == null) {
				// The new MTIP's key is stored on the component, which is committed below so the
				// link is kept.
				mtip = createMtip(connectionData, keyConstraintMap, currentPath, pathComponent);
				pathComponent.setMtipId(mtip.getPrimaryKey());
				saveComponent = true;
			}
			else {
				ReposQuery query = mtip.getQueryForPackage();
				
				query.setSql(getMtipSql(connectionData, keyConstraintMap, currentPath, pathComponent));
				query.commit(connectionData);
			}
            
			list.add(mtip);
		}
		
		if (saveComponent) {
			pathComponent.commit(connectionData);
		}
		
		// Each level gets its own copy of the path, so siblings do not see one another on their
		// paths.
		List newCurrentPath = new ArrayList(currentPath);
		
		newCurrentPath.add(pathComponent);
		
		for (int i = 0; i < pathComponent.getChildComponents().size(); i++) {
			ReposMatchPathComponent childComponent = (ReposMatchPathComponent)pathComponent.getChildComponents().get(i);
			if (childComponent.getParentComponentId() == null) {
				continue;
			}
			list.addAll(updateMtips(connectionData, keyConstraintMap, mtipsById, newCurrentPath, childComponent));
		}
        
		return list;
	}

	/**
	 * Returns the foreign-key constraints of all loaded path components, keyed by trimmed primary
	 * key; the map is empty when none are loaded. Constraints already cached under
	 * "ReposMatchingTable.constraintMap" for this connection are reused. The rest are fetched in
	 * one call, get their tables loaded, and are cached for later calls.
	 */
	private Map getKeyConstraintMap(ConnectionData connectionData) throws ReposException {
        // key constraint lookups
        Set set = new HashSet();

        if (matchPathComponents != null) {
            populateConstraintSet(set, matchPathComponents);
        }

        Map map = new HashMap();
    
        if (set.size() == 0) {
        	return map;
        }

        ServerCache cache = ServerCache.getServerCache();
        ArrayList toRemove = new ArrayList();
        
        Iterator it = set.iterator();
        
        while (it.hasNext()) {
            Object nextConstraintId = it.next ();

			// Each component's foreign-key id must be non-null, since toString is called on it.
			String key = nextConstraintId.toString().trim();

			ReposKeyConstraint constraint = (ReposKeyConstraint)cache.get(
					"ReposMatchingTable.constraintMap", connectionData, key);

			if (constraint != null) {
				map.put(constraint.getPrimaryKey().trim(), constraint);
                toRemove.add (nextConstraintId);
			}
        }
        
        // Only the ids not found in the cache stay in the set and go to the database.
        set.removeAll (toRemove); // remove all of the ones we have a copy of from the cache.
        ArrayList idList = new ArrayList(set);
        
        if (idList.size() > 0) {
            List constraintList = ReposKeyConstraint.getConstraints(connectionData, idList);
            // Tables must be present on each constraint, because the join builders read the parent
            // and constraint tables from it.
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraintList);
            
            for (int i = 0; i < constraintList.size(); i++) {
                ReposKeyConstraint constraint = (ReposKeyConstraint)constraintList.get(i);
                map.put(constraint.getPrimaryKey().trim(), constraint);
                cache.put("ReposMatchingTable.constraintMap", connectionData, constraint.getPrimaryKey().trim(), constraint);
            }
        }

        return map;
	}

	/**
	 * Recursively gathers the foreign-key ids of the components and all descendants; the set drops
	 * repeats of identical ids.
	 */
	private void populateConstraintSet(Set set, List componentList) {
		for (int i = 0; i < componentList.size(); i++) {
			ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)componentList.get(i);
			
			set.add(pathComponent.getForeignKeyId());
			populateConstraintSet(set, pathComponent.getChildComponents());
		}
	}
	
	/**
	 * Runs updateMtipsInRule for every rule of every loaded rule set; matchRuleSets must not be
	 * null.
	 */
	private void updateMtipsInRules(ReposPackage rootMtip, List mtips) throws ReposException {
		for (int i = 0; i < matchRuleSets.size(); i++) {
			ReposMatchRuleSet ruleSet = (ReposMatchRuleSet)matchRuleSets.get(i);
			
			for (int j = 0; j < ruleSet.getMatchRules().size(); j++) {
				ReposMatchRule rule = (ReposMatchRule)ruleSet.getMatchRules().get(j);
				
				updateMtipsInRule(rootMtip, mtips, rule);
			}
		}
	}

	/**
	 * Works out which MTIPs a rule depends on. It gathers the path component of each match column
	 * the rule uses, then drops every id that is an ancestor of another gathered id, leaving only
	 * the deepest components. With none left the rule depends on the root MTIP; otherwise it
	 * depends on each remaining component's MTIP. Each rule component's match column must be
	 * loaded, as the lookup result is used without a null check.
	 */
	private void updateMtipsInRule(ReposPackage rootMtip, List mtips, ReposMatchRule rule) throws ReposException {
		// which components are used by this rule
		Set componentIds = new HashSet();
		
		for (int i = 0; i < rule.getMatchRuleComponents().size(); i++) {
			ReposMatchRuleComponent component = (ReposMatchRuleComponent)rule.getMatchRuleComponents().get(i);
			String columnId = component.getMatchColumnRowId();
			ReposMatchColumn matchColumn = getMatchColumnByRowId(columnId);
			String pathComponentId = matchColumn.getMatchPathComponentId();
			
			if (pathComponentId != null) {
				componentIds.add(pathComponentId.trim());
			}
		}
		
		List list = new ArrayList(componentIds);
     
        // canonicalise src
        for (int i = 0; i < list.size(); i++) {
            String pathComponentId = (String)list.get(i);
            
			// The contains check skips ids already dropped as ancestors. Example: ids {A, B} with
			// B a child of A; processing B walks up through A to the root and removes A, leaving
			// {B}.
			if (componentIds.contains(pathComponentId.trim())) {
                ReposMatchPathComponent pathComponent =
						findMatchPathComponentById(pathComponentId);
                
				String parentId = pathComponent.getParentComponentId();
				
				while (parentId != null) {
					parentId = parentId.trim();

					componentIds.remove(parentId);
					
					if (rootPathComponent.getPrimaryKey().equals(parentId)) {
						parentId = null;
					}
					else {
						ReposMatchPathComponent pathComponent2 =
									findMatchPathComponentById(parentId);
						
						parentId = pathComponent2.getParentComponentId();
					}
				}
			}
        }
		
		list = new ArrayList();
		
		if (componentIds.size() == 0) {
			// has no dependency on any child components
			list.add(rootMtip.getPrimaryKey());
		}
		else {
			Iterator iterator = componentIds.iterator();
			
			while (iterator.hasNext()) {
				String componentId = (String)iterator.next();
				ReposMatchPathComponent pathComponent = findMatchPathComponentById(componentId);
				
				if (pathComponent.getMtipId() == null) {
					// A component that supplies a match column to a rule must have an MTIP by now,
					// which updateMtips guarantees for used components.
					throw new ReposException("Path component '" + pathComponent.getName() + 
							"' is referenced by a match column used in a rule and has no MTIP ID");
				}
				
				list.add(pathComponent.getMtipId());
			}
		}
	}
	
	/**
	 * Builds the select expression that produces one match column's value from sourceTable under
	 * tableAlias, aliased as the upper-cased match column name. Source columns are sorted by
	 * display sequence first, so concatenated values always come out in the same order. The sort
	 * works on the list that getSourceColumns returns.
	 */
	private SelectColumn getMatchColumnForQuery(DatabaseType databaseType,
			ReposMatchColumn matchColumn, ReposTable sourceTable, String tableAlias) {
        // the source columns have to be sorted according to display sequence (with
        // ties
        // broken arbitrarily if such should occur)
        List sourceColumns = matchColumn.getSourceColumns();
        Collections.sort(sourceColumns, new SourceColumnComparator());

        SelectColumn selectColumn = null;
        // A single source column is selected as it is, except that date and integer columns are
        // cast to text. Oracle uses CAST(... AS VARCHAR(33)); elsewhere TRIM(CAST(... AS
        // CHAR(33))) is used, where TRIM strips the blank padding that CHAR adds.
        if (sourceColumns.size() == 1) {
        	ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn)sourceColumns.get(0);
			ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());

			if (column.getDataType().isDate() || column.getDataType().isInteger()) {
				if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
					CastFunction function = new CastFunction();
					function.setParameter(new FunctionParameter(new ColumnReference(tableAlias, column.getPhysicalName())));
					function.setType("VARCHAR(33)");
					selectColumn = new SelectColumn(function);
				}
				else {
					Function trimFunction = new Function();
					trimFunction.setName("TRIM");
					CastFunction castFunction = new CastFunction();
					castFunction.setParameter(new FunctionParameter(new ColumnReference(tableAlias, column.getPhysicalName())));
					castFunction.setType("CHAR(33)");
					trimFunction.getParameters().add(new FunctionParameter(castFunction));
					selectColumn = new SelectColumn(trimFunction);
				}
			}
			else {
				selectColumn = new SelectColumn(new ColumnReference(tableAlias, column.getPhysicalName()));
			}
			selectColumn.setAlias(matchColumn.getPhysicalName().toUpperCase());
			
			return selectColumn;
		}
        
        // Several source columns are concatenated, each piece being the value plus a trailing
        // space, or an empty string when the value is null. Example on Oracle with FIRST 'ANN',
        // MIDDLE null and LAST 'LEE': NVL2 gives 'ANN ', '' and 'LEE ', which concatenate to 'ANN
        // LEE '.
        ConcatenatedString concatenatedString = new ConcatenatedString();

        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            for (int i = 0; i < sourceColumns.size(); i++) {
            	ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn)sourceColumns.get(i);
    			ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
            	ColumnReference columnReference = new ColumnReference(tableAlias, column.getPhysicalName());
            	
            	Function function = new Function();
            	
            	function.setName("NVL2");
            	
            	// COLUMN
            	function.getParameters().add(new FunctionParameter(columnReference));
            	
            	// 'COLUMN '
            	ConcatenatedString concatenatedString2 = new ConcatenatedString();
            	concatenatedString2.getItems().add(new ConcatenatedStringItem(columnReference));
            	concatenatedString2.getItems().add(new ConcatenatedStringItem(new Literal(" ")));
            	function.getParameters().add(new FunctionParameter(concatenatedString2));
            	
            	// ''
            	function.getParameters().add(new FunctionParameter(new Literal("")));
            	
            	concatenatedString.getItems().add(new ConcatenatedStringItem(function));
            }
        }
        else {
            // Outside Oracle, concatenating a null yields null, so COALESCE turns a null piece
            // (column plus space) into an empty string. Date and integer columns are first cast
            // and trimmed as in the single-column case.
            for (int i = 0; i < sourceColumns.size(); i++) {
            	ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn)sourceColumns.get(i);
    			ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
            	ColumnReference columnReference = new ColumnReference(tableAlias, column.getPhysicalName());
            	
            	Function function = new Function();
            	
            	function.setName("COALESCE");
            	
            	// COLUMN
            	ConcatenatedString concatenatedString2 = new ConcatenatedString();
            	if (column.getDataType().isDate() || column.getDataType().isInteger()) {
            		Function trimFunction = new Function();
            		trimFunction.setName("TRIM");
            		CastFunction castFunction = new CastFunction();
            		castFunction.setParameter(new FunctionParameter(columnReference));
            		castFunction.setType("CHAR(33)");
            		trimFunction.getParameters().add(new FunctionParameter(castFunction));
            		concatenatedString2.getItems().add(new ConcatenatedStringItem(trimFunction));
            	}
            	else {
            		concatenatedString2.getItems().add(new ConcatenatedStringItem(columnReference));
            	}
            	
            	// ' '
            	concatenatedString2.getItems().add(new ConcatenatedStringItem(new Literal(" ")));
            	function.getParameters().add(new FunctionParameter(concatenatedString2));
            	
            	// ''
            	function.getParameters().add(new FunctionParameter(new Literal("")));
            	
            	concatenatedString.getItems().add(new ConcatenatedStringItem(function));
            }
        }
        
		selectColumn = new SelectColumn(concatenatedString);
		selectColumn.setAlias(matchColumn.getPhysicalName().toUpperCase());

        return selectColumn;
	}

    /**
     * Creates and stores a system query holding the root MTIP SQL, registered against the parent
     * table. It then wraps that query in a package named after the parent's display name, with the
     * physical name of the parent plus "_MTIP". The package is hidden, marked as exact-match and
     * as system, and parented to the base object before being committed.
     */
    private ReposPackage createRootMtip(ConnectionData connectionData) throws ReposException {
        String sql = getRootMtipSql(connectionData);

        String queryName = "Query for MTIP of " + getParentTable().getDisplayName();

        ReposQueryGroup queryGroup = ReposQueryGroup.getSystemQueryGroup(connectionData);

        ReposQuery query = ReposQuery.createQuery(queryName, null, queryGroup, sql);
        query.setSystem(true);
        query.addTable(getParentTable());
        query.commit(connectionData);

        ReposPackage matchPackage = ReposPackage.createPackageFromQuery(connectionData, "MTIP of "
                + parentTable.getDisplayName(), parentTable.getPhysicalName() + "_MTIP", query, false);

        matchPackage.getMetaData().setParentRowId(getParentRowId());

        matchPackage.setParentTable(getParentTable());
        matchPackage.setDisplayIndicator(false);
        matchPackage.setExactMatchPackage(true);
        matchPackage.setDisplayIndicator(false);
        matchPackage.getMetaData().setSystemIndicator(BooleanUtil.I_TRUE);
        matchPackage.commit(connectionData);

        return matchPackage;
    }

	/**
	 * Generates the root MTIP SQL over the parent table aliased BO. It selects ROWID_OBJECT,
	 * CONSOLIDATION_IND and every match column without a path component. Rows are restricted by
	 * hub state, CONSOLIDATION_IND <> 9, EXCLUDE_FROM_MATCH = 0 when that column exists, and the
	 * root component's filters. Each added condition wraps the previous one on the left of a new
	 * AND, so the tree is left-deep. matchColumns must be loaded.
	 */
	private String getRootMtipSql(ConnectionData connectionData) throws ReposException {
        // HUB_STATE_IND = 1
        // or HUB_STATE_IND IN (1, 0) if match pending is enabled
        // and
        // CONSOLIDATION_IND != 9

		SelectStatement statement = new SelectStatement();

        Table table = new Table(getParentTable().getPhysicalName());
        table.setAlias("BO");
        statement.getTables().add(table);
        
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "ROWID_OBJECT")));
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "CONSOLIDATION_IND")));
		
		for (int j = 0; j < matchColumns.size(); j++) {
			ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumns.get(j);
			
			if (matchColumn.getMatchPathComponentId() == null) {
				statement.getColumns().add(getMatchColumnForQuery(connectionData.getDatabaseType(), matchColumn, getParentTable(), "BO"));
			}
		}
		
        // The base object is looked up by name through the connection, and its match-pending
        // setting is read from that object.
        ReposBaseObject baseObject = (ReposBaseObject)ReposTable.getTableByName(connectionData, getParentTable().getPhysicalName());

		// use HUB_STATE_IND as a discriminator
		BooleanCondition andwhere;

		if (baseObject.isMatchPendingEnabled()) {
            ArrayList statusList = new ArrayList();
            statusList.add(new Literal(1L));
            statusList.add(new Literal(0L));
			InList statusInList = new InList(statusList);
			statusInList.setValue(new Value(new ColumnReference("BO", "HUB_STATE_IND")));
			
			statement.setCondition(statusInList);
		}
		else {
            // just check = 1
			statement.setCondition(new Comparison(
						new Value(new ColumnReference("BO", "HUB_STATE_IND")),
						new Value(new Literal(1L)), Comparison.EQUAL_OPERATOR));
		}
		
        // CONSOLIDATION_IND != 9
		Comparison consolidationIndexComparison = new Comparison(
					new Value(new ColumnReference("BO", "CONSOLIDATION_IND")),
					new Value(new Literal(9L)), Comparison.NOT_EQUAL_OPERATOR);
		andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(),
						consolidationIndexComparison);
		statement.setCondition(andwhere);

		ReposColumn excludeColumn = getParentTable().getColumnByPhysicalName("EXCLUDE_FROM_MATCH");
		if (excludeColumn != null) {
			Comparison excludeColumnComparison = new Comparison(
						new Value(new ColumnReference("BO", "EXCLUDE_FROM_MATCH")),
						new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
			andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(),
						excludeColumnComparison);
			statement.setCondition(andwhere);
		}

        // add filter conditions
		// ensure a consistent order of the filter items
		TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(
				new FilterComparator(connectionData));

		// Filters go through a TreeSet ordered by rendered SQL text, so the generated SQL is
		// identical whatever order the filters are stored in. A filter that renders exactly like
		// another is kept once, because a TreeSet treats a comparison of 0 as a duplicate.
		if (rootPathComponent != null) {
			List filters = rootPathComponent.getMatchPathComponentFilters();
			
			for (int j = 0; j < filters.size(); j++) {
				ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter)filters.get(j);
				ReposColumn column = getParentTable().getColumnByRowId(filter.getColumnId());
				// Each filter's value string is split into literals by ValueUtil.parseValue and
				// tested with IN or NOT IN on the filter's column.
				String[] values = ValueUtil.parseValue(filter.getValue());
                List list = new ArrayList();
				
				for (int k = 0; k < values.length; k++) {
					list.add(new Literal(values[k]));
				}

                InList inList = new InList(list);
				inList.setValue(new Value(new ColumnReference("BO", column.getPhysicalName())));
				inList.setNotIn(filter.isNotIn());

				// Under SQL's three-valued logic NOT IN is never true for a NULL column, so a NOT
				// IN filter also admits NULL through an OR. The OR is grouped so it combines
				// correctly with the surrounding ANDs.
				if (filter.isNotIn()) {
					Comparison nullComparison = new Comparison(
								         new Value(new ColumnReference("BO", column.getPhysicalName())),
								         new Value(new Literal()), Comparison.IS_OPERATOR);
                    BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, inList, nullComparison);
					GroupedCondition groupedCondition = new GroupedCondition(orCondition);

					filterConditionsSet.add(groupedCondition);
				}
				else {
					filterConditionsSet.add(inList);
				}
			}
        }

		for (Condition filterCondition : filterConditionsSet) {
			andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(), filterCondition);
			statement.setCondition(andwhere);
		}

        // generate and store the SQL
        QueryBuilderAdapter adapter = null;

        // The builder adapter follows the database type: Oracle and DB2 get their own adapters,
        // and any other type gets the default one.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            adapter = new OracleQueryBuilderAdapter();
        }
        else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
        	adapter = new Db2QueryBuilderAdapter();
        }
        else {
            adapter = new DefaultQueryBuilderAdapter();
        }

		QueryBuilder builder = new QueryBuilder(adapter);

		String result = builder.buildQuery(statement);
		
		return result;
	}

	/**
	 * Creates the query and package for one path component's MTIP. The query lists the parent
	 * table first. Then, for every non-root component on the path, it adds the parent table and
	 * the constraint table of that component's foreign key, each only once, tracked by trimmed
	 * key. keyConstraintMap must hold the constraint of every component on the path. The package
	 * takes the component's display name and name and gets the same flags as the root MTIP.
	 */
	private ReposPackage createMtip(ConnectionData connectionData, Map keyConstraintMap,
			List currentPath, ReposMatchPathComponent pathComponent) throws ReposException {
        String sql = getMtipSql(connectionData, keyConstraintMap, currentPath, pathComponent);
        String queryName = "Query for " + pathComponent.getName();
        ReposQueryGroup queryGroup = ReposQueryGroup.getSystemQueryGroup(connectionData);
        ReposQuery query = ReposQuery.createQuery(queryName, null, queryGroup, sql);

        query.setSystem(true);

        // the base object is ALWAYS the first table in an MTIP query
        query.addTable(getParentTable());
		
		Set set = new HashSet();
		
		set.add(getParentTable().getPrimaryKey().trim());

		List components = new ArrayList();
		components.addAll(currentPath);
		components.add(pathComponent);
		
		for (int i = 0; i < components.size(); i++) {
			ReposMatchPathComponent pathComponent2 = (ReposMatchPathComponent)components.get(i);
			
			if (pathComponent2.getParentComponentId() == null) {
				continue;
			}
            
			ReposKeyConstraint constraint = (ReposKeyConstraint)keyConstraintMap.get(pathComponent2.getForeignKeyId().trim());
            
        	if (!set.contains(constraint.getParentTable().getPrimaryKey().trim())) {
        		set.add(constraint.getParentTable().getPrimaryKey().trim());
        		query.addTable(constraint.getParentTable());
        	}
            
        	if (!set.contains(constraint.getConstraintTable().getPrimaryKey().trim())) {
				set.add(constraint.getConstraintTable().getPrimaryKey().trim());
				query.addTable(constraint.getConstraintTable());
			}
		}
		
        query.commit(connectionData);

        ReposPackage matchPackage = ReposPackage.createPackageFromQuery(connectionData,
                pathComponent.getDisplayName(), pathComponent.getName(), query, false);

        matchPackage.getMetaData().setParentRowId(getParentRowId());

        matchPackage.setParentTable(getParentTable());
        matchPackage.setDisplayIndicator(false);
        matchPackage.setExactMatchPackage(true);
        matchPackage.setDisplayIndicator(false);
        matchPackage.getMetaData().setSystemIndicator(BooleanUtil.I_TRUE);
        matchPackage.commit(connectionData);

        return matchPackage;
	}

	/**
	 * Fills components with the ancestors of component, outermost first, followed by component
	 * itself; the root has no parent id and is never added. Example: for a chain root, A, B, C and
	 * no upToParentBO, the list becomes A, B, C. && binds tighter than ||, so the check against
	 * upToParentBO applies only when it is non-null. Climbing then stops at the component whose
	 * parent table is that base object.
	 */
	private void addParentComponents(List components, ReposMatchPathComponent component, ReposBaseObject upToParentBO)
			throws ReposException {
        if ((upToParentBO == null && (component.getParentComponentId() != null) &&
                        (findMatchPathComponentById(component.getParentComponentId()) != null)) ||
                        (upToParentBO != null && (component.getParentComponentId() != null) &&
                        (findMatchPathComponentById(component.getParentComponentId()) != null)) &&
                        (!upToParentBO.getPrimaryKey().trim().equals(component.getParentTableId().trim()))) {
            addParentComponents(components, findMatchPathComponentById(
                            component.getParentComponentId()), upToParentBO);
		}

		if (component.getParentComponentId() != null) {
			components.add(component);
		}

    }
	

	/**
	 * Adds to a caller's statement the joins for the path down to pathComponent, without match
	 * columns but with HUB_STATE_IND IN (1, 0) on each joined table. pathComponentsAddedToSql is
	 * read and extended, so a caller that reuses one list across calls gets each component joined
	 * once. The first component of the path joins rootTableAlias, and the others join the one
	 * before them. The same statement is returned.
	 */
	public SelectStatement updateWithMtipSql(ConnectionData connectionData,
			SelectStatement statement, ReposMatchPathComponent pathComponent, ReposBaseObject upToParentBO, String rootTableAlias,
			List<String> pathComponentsAddedToSql) throws ReposException {

        log.debug(" InUpdateWithMtipSql using match path: " + pathComponent.getName());
		
        Map keyConstraintMap = getKeyConstraintMap(connectionData);

		List components = new ArrayList();

		addParentComponents(components, pathComponent, upToParentBO);

        addMatchPathJoins(connectionData, keyConstraintMap, components, statement, false, true, rootTableAlias, pathComponentsAddedToSql);

		return statement;
    }

    /**
     * Generates one component's MTIP SQL. It starts with the same base-object select and
     * conditions as the root MTIP and adds the root-level match columns. It then adds a join per
     * component on the path, each contributing its ROWID column, its match columns and its state,
     * exclusion and filter conditions. A fresh tracking list means every path component is joined.
     */
    private String getMtipSql(ConnectionData connectionData, Map keyConstraintMap, List currentPath,
            ReposMatchPathComponent pathComponent) throws ReposException {

		List components = new ArrayList();
		components.addAll(currentPath);
		components.add(pathComponent);
		
		SelectStatement statement = new SelectStatement();

        Table table = new Table(getParentTable().getPhysicalName());
        table.setAlias("BO");
        statement.getTables().add(table);

		statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "ROWID_OBJECT")));
        statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "CONSOLIDATION_IND")));

		ReposBaseObject baseObject = (ReposBaseObject)ReposTable.getTableByName(connectionData,
                getParentTable().getPhysicalName());

        // if MATCH_PENDING_FLAG is ON then
        // HUB_STATE_IND = 1 OR 0
        // else HUB_STATE_IND = 1
		BooleanCondition andwhere;
		if (baseObject.isMatchPendingEnabled()) {
            ArrayList statusList = new ArrayList();
            statusList.add(new Literal(1L));
            statusList.add(new Literal(0L));
			InList statusInList = new InList(statusList);
			statusInList.setValue(new Value(new ColumnReference("BO","HUB_STATE_IND")));

			statement.setCondition(statusInList);
		}
		else {
			// just check = 1
			statement.setCondition(new Comparison(
						new Value(new ColumnReference("BO", "HUB_STATE_IND")),
						new Value(new Literal(1l)), Comparison.EQUAL_OPERATOR));
		}

		// exclude base object records with a CONSOLIDATION_IND of 9
		Comparison consolidationIndexComparison = new Comparison(
					new Value(new ColumnReference("BO", "CONSOLIDATION_IND")),
					new Value(new Literal(9l)), Comparison.NOT_EQUAL_OPERATOR);
		andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(),
						consolidationIndexComparison);
		statement.setCondition(andwhere);

		ReposColumn excludeColumn = getParentTable().getColumnByPhysicalName("EXCLUDE_FROM_MATCH");

		if (excludeColumn != null) {
			Comparison excludeColumnComparison = new Comparison(
						new Value(new ColumnReference("BO", "EXCLUDE_FROM_MATCH")),
						new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
			andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(),
						excludeColumnComparison);
			statement.setCondition(andwhere);
		}

		// add filter conditions
		// ensure a consistent order of the filter items
		TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(
				new FilterComparator(connectionData));

		if (rootPathComponent != null) {
			List filters = rootPathComponent.getMatchPathComponentFilters();
			
			for (int j = 0; j < filters.size(); j++) {
				ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter)filters.get(j);
				ReposColumn column = getParentTable().getColumnByRowId(filter.getColumnId());
				String[] values = ValueUtil.parseValue(filter.getValue());
                List list = new ArrayList();
				
				for (int k = 0; k < values.length; k++) {
					list.add(new Literal(values[k]));
				}

                InList inList = new InList(list);
				inList.setValue(new Value(new ColumnReference("BO", column.getPhysicalName())));
				inList.setNotIn(filter.isNotIn());

				if (filter.isNotIn()) {
					// FOR BLANK
					Comparison nullComparison = new Comparison(
								        new Value(new ColumnReference("BO", column.getPhysicalName())),
								        new Value(new Literal()), Comparison.IS_OPERATOR);
                    BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR,
									inList, nullComparison);

					// enclose IN/BLANK condition within braces
					// ex: BO.ENTITY_LANGUAGE not in ('KOR')
					// or (BO.ENTITY_LANGUAGE is null)
					GroupedCondition groupedCondition = new GroupedCondition(orCondition);

					filterConditionsSet.add(groupedCondition);
				}
				else {
					filterConditionsSet.add(inList);
				}
			}
		}

		for (Condition filterCondition : filterConditionsSet) {
			andwhere = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(), filterCondition);
			statement.setCondition(andwhere);
		}

		// Passing null selects the match columns without a component, read from the base object
		// under alias BO.
		addMatchColumnsToMtipSql(connectionData, statement, null, getParentTable(), "BO");
		addMatchPathJoins(connectionData, keyConstraintMap, components, statement, true, false, "BO", new ArrayList<String>());

        // generate and store the SQL
        QueryBuilderAdapter adapter = null;
        
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            adapter = new OracleQueryBuilderAdapter();
        }
        else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            adapter = new Db2QueryBuilderAdapter();
        }
        else {
            adapter = new DefaultQueryBuilderAdapter();
        }

		QueryBuilder builder = new QueryBuilder(adapter);
		
		return builder.buildQuery(statement);
	}

    /**
     * Appends one join per non-root component in order, each table aliased by the component's
     * name. The first element joins to rootTableAlias and each later one to the element before it,
     * so the components must form one chain from top to bottom. Components whose name is already
     * in pathComponentsAddedToSql are skipped, and the rest are added to it.
     */
    private void addMatchPathJoins(ConnectionData connectionData, Map keyConstraintMap, List components,
            SelectStatement statement, boolean includeMatchColumnsAndFlags,
            boolean includeState, String rootTableAlias, List<String> pathComponentsAddedToSql) throws ReposException {
        for (int i = 0; i < components.size(); i++) {
            ReposMatchPathComponent pathComponent2 = (ReposMatchPathComponent)components.get(i);
            
            if (pathComponent2.getParentComponentId() == null) {
                continue;
            }

            log.debug(" addMatchPathJoins adding join for component: " + pathComponent2.getName());

            // check to see if we need to add this join
            if (pathComponentsAddedToSql.contains(pathComponent2.getName())) {
                continue;
            }
            
            if (pathComponent2.getParentComponentId() != null) {
                //add to the list
                pathComponentsAddedToSql.add(pathComponent2.getName());
                log.debug(" addMatchPathJoins adding join for component: " + pathComponent2.getName());
            }
            
            // The component's ROWID_OBJECT is aliased as ROWID_ plus its name without the first
            // five characters, so a component named C_MT_PARTY_ADDR gives ROWID_PARTY_ADDR. Names
            // must have at least five characters.
            if (includeMatchColumnsAndFlags) {
                // alias the component's ROWID_OBJECT as ROWID_ followed by the
                // component name without its first five characters
				String componentName = pathComponent2.getName();
                SelectColumn componentRowidObjectColumn =
                        new SelectColumn(new ColumnReference(componentName, "ROWID_OBJECT"));
                componentRowidObjectColumn.setAlias("ROWID_" + componentName.substring(5, componentName.length()));
                statement.getColumns().add(componentRowidObjectColumn);
			}
            
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)keyConstraintMap.get(pathComponent2.getForeignKeyId().trim());
            // The constraint can be walked either way. When its parent table is the component's
            // parent table, the join runs from parent to child: the constraint table is joined,
            // matching the constraint's parent columns on the previous alias with its constraint
            // columns on the new one. Otherwise the roles swap and the constraint's parent table
            // is joined.
            boolean parentToChild = keyConstraint.getParentTable().getPrimaryKey().trim().equals(pathComponent2.getParentTableId().trim());
            
            ReposTable sourceTable = null;
            List parentColumns = null;
            List childColumns = null;
            
            if (parentToChild) {
                sourceTable = keyConstraint.getConstraintTable();
                parentColumns = keyConstraint.getParentColumns();
                childColumns = keyConstraint.getConstraintColumns();
            }
            else {
                sourceTable = keyConstraint.getParentTable();
                parentColumns = keyConstraint.getConstraintColumns();
                childColumns = keyConstraint.getParentColumns();
            }
            
			String pathComponentId = pathComponent2.getPrimaryKey().trim();
			
			if (includeMatchColumnsAndFlags) {
				addMatchColumnsToMtipSql(connectionData, statement, pathComponentId, sourceTable, pathComponent2.getName());
			}
			
            Join join = null;

            // create an inner join if don't need to check if the child has no
            // parent records
            int type = Join.INNER_JOIN;

            // create a left outer join if we need to check if the child has no
            // parent records
			if (pathComponent2.isCheckForMissingChildren()) {
                // A LEFT OUTER join keeps rows from the tables already joined even when this
                // component's table has no matching row, which an inner join would drop.
                type = Join.LEFT_OUTER_JOIN;
            }

            Table componentTable = new Table(sourceTable.getPhysicalName());
            componentTable.setAlias(pathComponent2.getName());
            join = new Join(componentTable, type);

            // Columns pair by position, so a multi-column constraint yields column equalities
            // chained by AND.
            for (int j = 0; j < keyConstraint.getConstraintColumns().size(); j++) {
                ReposColumn parentColumn = (ReposColumn) parentColumns.get(j);
                ReposColumn childColumn = (ReposColumn) childColumns.get(j);

                // the first component joins to the root table alias,
                // later ones join to the previous component
                Comparison comparison = null;
                
                if (i == 0) {
                    comparison = new Comparison(new Value(new ColumnReference(rootTableAlias, parentColumn.getPhysicalName())),
												new Value(new ColumnReference(pathComponent2.getName(), childColumn.getPhysicalName())),
												Comparison.EQUAL_OPERATOR);
                }
                else {
					ReposMatchPathComponent previousComponent = (ReposMatchPathComponent)components.get(i - 1);
                    
                    comparison = new Comparison(new Value(new ColumnReference(previousComponent.getName(), parentColumn.getPhysicalName())),
                                                new Value(new ColumnReference(pathComponent2.getName(), childColumn.getPhysicalName())),
                                                Comparison.EQUAL_OPERATOR);
                }
                
                if (j == 0) {
                    join.setCondition(comparison);
                }
                else {
                    BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(), comparison);
                    join.setCondition(and);
                }
            }

	        // The parent base object is looked up for each component to read its match-pending
	        // setting, which also governs the state condition on joined tables.
	        ReposBaseObject baseObject = (ReposBaseObject)ReposTable.getTableByName(connectionData, getParentTable().getPhysicalName());

			// State, consolidation, exclusion and filter conditions go into the join's ON clause
			// rather than WHERE. With a LEFT OUTER join they then restrict only the joined rows
			// and do not remove rows of the base object.
			if (includeMatchColumnsAndFlags) {
                // if MATCH_PENDING_FLAG is on then
                // HUB_STATE_IND = 1 OR 0
                // else
                // HUB_STATE_IND = 1
				if (baseObject.isMatchPendingEnabled()) {
                    ArrayList statusList = new ArrayList();
                    statusList.add(new Literal(1L));
                    statusList.add(new Literal(0L));
					InList statusInList = new InList(statusList);
					statusInList.setValue(new Value(new ColumnReference(pathComponent2.getName(), "HUB_STATE_IND")));

					BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(),
                                        (Condition) statusInList);
					join.setCondition(and);
				}
				else {
					Comparison activeComparison = new Comparison(
								new Value(new ColumnReference(pathComponent2.getName(), "HUB_STATE_IND")),
								new Value(new Literal(1l)), Comparison.EQUAL_OPERATOR);
					BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(), (Condition) activeComparison);
					join.setCondition(and);
				}

				// if the table is a base object we also filter on
                // CONSOLIDATION_IND != 9
				if (sourceTable.getType().equals(TableType.BASE_OBJECT)) {
                    Comparison consolidationIndexComparison = new Comparison(new Value(new ColumnReference(pathComponent2.getName(), "CONSOLIDATION_IND")),
													new Value(new Literal(9l)), Comparison.NOT_EQUAL_OPERATOR);
                    BooleanCondition andConsolidation = new BooleanCondition(BooleanCondition.AND_OPERATOR,
									join.getCondition(), consolidationIndexComparison);

					join.setCondition(andConsolidation);
				}
				// EXCLUDE_FROM_MATCH = 0 is added only when the joined table has that column.
				ReposColumn excludeColumn = sourceTable.getColumnByPhysicalName(
							"EXCLUDE_FROM_MATCH");
				if (excludeColumn != null) {
					Comparison comparison = new Comparison(
								new Value(new ColumnReference(pathComponent2.getName(), "EXCLUDE_FROM_MATCH")),
								new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
					BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR,
								join.getCondition(), comparison);
					join.setCondition(and);
				}
			}
            // perform the minimum to have the SQL be correct
            else if (includeState) {
                // Without match columns only HUB_STATE_IND IN (1, 0) is applied, whatever the
                // match-pending setting.
                ArrayList statusList = new ArrayList();
                statusList.add(new Literal(1L));
                statusList.add(new Literal(0L));
				InList statusInList = new InList(statusList);
				statusInList.setValue(new Value(new ColumnReference(pathComponent2.getName(), "HUB_STATE_IND")));

				BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(),
                                    (Condition) statusInList);
                join.setCondition(and);
            }
            
			// add filter conditions
			List filters = pathComponent2.getMatchPathComponentFilters();
			// consistent order of the filters to add to the condition
			TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(
					new FilterComparator(connectionData));
			
			// Filters on a joined table use the component's alias and columns of sourceTable, with
			// the same ordering, NOT IN and NULL handling as the root filters.
			for (int j = 0; j < filters.size(); j++) {
				ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter)filters.get(j);
				ReposColumn column = sourceTable.getColumnByRowId(filter.getColumnId());
				String[] values = ValueUtil.parseValue(filter.getValue());
				
                List list = new ArrayList();
				
				for (int k = 0; k < values.length; k++) {
					list.add(new Literal(values[k]));
				}

				InList inList = new InList(list);
				
				inList.setValue(new Value(new ColumnReference(pathComponent2.getName(), column.getPhysicalName())));

				inList.setNotIn(filter.isNotIn());

				if (filter.isNotIn()) {
					// FOR BLANK
					Comparison nullComparison = new Comparison(
								new Value(new ColumnReference(pathComponent2.getName(), column.getPhysicalName())),
								new Value(new Literal()), Comparison.IS_OPERATOR);
                    BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, inList, nullComparison);

					// enclose IN/BLANK condition within braces
					// ex: BO.ENTITY_LANGUAGE not in ('KOR') or (BO.ENTITY_LANGUAGE is null)
					GroupedCondition groupedCondition = new GroupedCondition(orCondition);

					filterConditionsSet.add(groupedCondition);
				}
				else {
					filterConditionsSet.add(inList);
				}
			}

			for (Condition filterCondition : filterConditionsSet) {
				BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR,
								join.getCondition(), filterCondition);
				join.setCondition(and);
			}

			statement.getJoins().add(join);
		}
	}

	/**
	 * This class is to sort the {@link SelectStatement} object'
	 * {@link Condition}s in a consistent order.
	 * 
	 */
	public static class FilterComparator implements Comparator<Condition> {

		/**
		 * The builder uses the same adapter choice as the SQL generators, so filters are ordered
		 * by the very text they will render as.
		 */
		private QueryBuilder builder;

		/**
		 * @param connectionData
		 *            - connection data to build the QueryBuilder.
		 */
		public FilterComparator(ConnectionData connectionData) {
			QueryBuilderAdapter adapter = null;

			if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
				adapter = new OracleQueryBuilderAdapter();
			}
			else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
				adapter = new Db2QueryBuilderAdapter();
			}
			else {
				adapter = new DefaultQueryBuilderAdapter();
			}

			builder = new QueryBuilder(adapter);
		}

		/**
		 * compare the SQL text of the given {@link Condition}s to produce order
		 * out of them.
		 * 
		 * @param c1
		 *            - condition to compare.
		 * @param c2
		 *            - condition to compare.
		 * @return the relative difference between the SQL of two conditions.
		 */
		public int compare(Condition c1, Condition c2) {
			// Renders both conditions and compares the strings lexicographically, so equal text
			// gives 0. Each comparison renders again, so sorting n filters renders each one
			// several times.
			QueryBuilderTextOutput outputC1 = new QueryBuilderTextOutput();
			builder.buildCondition(outputC1, c1);

			QueryBuilderTextOutput outputC2 = new QueryBuilderTextOutput();
			builder.buildCondition(outputC2, c2);
			
			return outputC1.getQuery().compareTo(outputC2.getQuery());
		}
	}

	/**
	 * Adds, in list order, each match column whose component id equals pathComponentId after
	 * trimming the column's side. When pathComponentId is null it adds every column without a
	 * component. Callers pass an already trimmed id.
	 */
	private void addMatchColumnsToMtipSql(ConnectionData connectionData, SelectStatement statement,
			String pathComponentId, ReposTable sourceTable, String tableAlias) {
		for (int j = 0; j < matchColumns.size(); j++) {
			ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumns.get(j);
			String componentId = matchColumn.getMatchPathComponentId();
			
			if ((componentId == null && pathComponentId == null) ||
					(componentId != null && pathComponentId != null && componentId.trim().equals(pathComponentId))) {
				statement.getColumns().add(getMatchColumnForQuery(connectionData.getDatabaseType(),
                        matchColumn, sourceTable, tableAlias));
			}
		}
	}
	
    /**
     * Delete this object from the repository.
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        // Removes the whole match definition in one transaction: match columns, deleted and
        // current path components, and deleted and current rule sets. It then deletes every
        // exact-match package of the parent with its query, and finally the table itself. Any
        // exception leaves deleteSucceeded false, so the finally block rolls back.
        try {
            // isolate all updates to a SINGLE transaction
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            boolean deleteSucceeded = false;
    
            try {
                // delete all match columns, match path, match rules
                ReposMatchColumn.deleteMatchColumns(connectionData, this);
                ReposMatchPathComponent.deleteMatchPathComponents(connectionData,
					deletedMatchPathComponents);
				ReposMatchPathComponent.deleteMatchPathComponents(connectionData,
					matchPathComponents);
                ReposMatchRuleSet.deleteMatchRuleSets(connectionData, deletedMatchRuleSets);
                ReposMatchRuleSet.deleteMatchRuleSets(connectionData, matchRuleSets);
                
				// delete the mtips
				List exactMatchPackages = ReposPackage.getExactMatchPackages(connectionData,
							(ReposTopObject) getParentTable());
                
				// Each package is deleted before its query.
				for (int i = 0; i < exactMatchPackages.size(); i++) {
					ReposPackage matchPackage = (ReposPackage)exactMatchPackages.get(i);
					ReposQuery query = matchPackage.getQueryForPackage();
					
					matchPackage.delete(connectionData);
					query.delete(connectionData);
				}

                super.delete(connectionData);
                deleteSucceeded = true;
            } finally {
                if (!deleteSucceeded) {
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                }
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete matching table due to a data access error.", log);
        }
    }

    /**
     * We override this method so we can make sure the link from the parent
     * table to this table is setup.
     */
    @Override
    public void loadParentTable(ConnectionData connectionData) throws ReposException {

        // load up the parent table data object
        super.loadParentTable(connectionData);

        // link back to this table from parent table
        ReposTopObject parentTopObject = (ReposTopObject) getParentTable();
        // The cast requires the parent to be a ReposTopObject; the back link mirrors
        // setParentTable.
        parentTopObject.setMatchingTable(this);
    }

    public int getDeletedMatchColumnsCount() {
        return getDeletedMatchColumnsList().size();
    }

    /**
     * Loads the stored components for the parent and takes the one without parent id out as the
     * root. It then replaces the list with the root's child list, so the field and the root share
     * one list. Without a root, the list keeps every loaded component. Pending deletions are
     * forgotten, since the deleted list starts empty.
     */
    public void loadMatchPathComponents(ConnectionData connectionData) throws ReposException {
        // this object requires the parent table for database operations
        loadParentTable(connectionData);

        // load up the components
        matchPathComponents = ReposMatchPathComponent.getMatchPathComponents(connectionData,
			(ReposTopObject)getParentTable());
		// holds a reference to the root component if found
        Iterator componentsIt = matchPathComponents.iterator();
        while (componentsIt.hasNext()) {
            ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)componentsIt.next();
            if (pathComponent.getParentComponentId() == null) {
				rootPathComponent = pathComponent;
                componentsIt.remove();
			}
        }
        
		if (rootPathComponent != null) {
			matchPathComponents = rootPathComponent.getChildComponents();
		}
        // setup the place where removed components will be stored
        deletedMatchPathComponents = new ArrayList();
    }

    /**
     * Replaces the in-memory columns with the stored ones and drops unsaved additions. The parent
     * is loaded first because the lookup is keyed by it.
     */
    public void loadMatchColumns(ConnectionData connectionData) throws ReposException {
        // this object requires the parent table for database operations
        loadParentTable(connectionData);

        // load up the match columns
        matchColumns = ReposMatchColumn.getMatchColumns(connectionData, (ReposTopObject) getParentTable());
    }
    
    /**
     * Unload the loaded match columns and rules so that they are reloaded
     * when needed again.
     */
    public void unloadMatchColumnsAndRules() {
        // Pending rule set deletions are discarded too; path components, key match rules and the
        // deleted match columns property are kept.
        matchColumns = null;
        matchRuleSets = null;
        deletedMatchRuleSets = null;
    }

    public boolean hasMatchPathComponentsLoaded() {
        return matchPathComponents != null;
    }

    public boolean hasMatchColumnsLoaded() {
        return matchColumns != null;
    }

    /**
     * Replaces the rule sets with the stored ones and starts an empty deleted list, so removals
     * made before the reload are not deleted on commit.
     */
    public void loadMatchRuleSets(ConnectionData connectionData) throws ReposException {
        // this object requires the parent table for database operations
        loadParentTable(connectionData);

        // load up the match rules
        matchRuleSets = ReposMatchRuleSet.getMatchRuleSets(connectionData, (ReposTopObject) getParentTable());

        // setup storage for deleted rule sets
        deletedMatchRuleSets = new ArrayList();

    }

    /**
     * Unlike the other loaders this does not load the parent first, so the parent table must
     * already be set.
     */
    public void loadKeyMatchRules(ConnectionData connectionData) throws ReposException {
        // load up the key match rules
        keyMatchRules = ReposKeyMatchRule.getKeyMatchRules(connectionData, (ReposTopObject) getParentTable());

        // setup storage for deleted key match rules
        deletedKeyMatchRules = new ArrayList();

    }

    /**
     * Loads the distinct-system rows for the parent table's key; setSystemDistinct edits them and
     * commit saves them.
     */
    public void loadDistinctSystems(ConnectionData connectionData) throws ReposException {

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            distinctSystems = dataAccessManager.loadDataObjects(DataObjectType.DISTINCT_SYSTEM,
                    new QueryCriteriaTableByRowId(getParentTable().getPrimaryKey()));
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to load key match rules to due data access error.", log);
        }
    }

    public boolean getDistinctSystemsLoaded() {
        return distinctSystems != null;
    }

    /**
     * distinctSystems must be loaded. Ids are trimmed on both sides and the first matching row
     * decides.
     */
    public boolean isSystemDistinct(String systemRowId) {
        // if no information is available for this systemRowId, we assume false
        for (int i = 0; i < distinctSystems.size(); i++) {
            ReposDistinctSystemDataObject distinctSystemObject = (ReposDistinctSystemDataObject) distinctSystems
                    .get(i);

            if (distinctSystemObject.getSystemRowId().trim().equals(systemRowId.trim())) {
                return distinctSystemObject.getDistinctSystemIndicator();
            }
        }
        return false;
    }

    /**
     * True only when the row marks the system as distinct and also limits that to automatic rules.
     */
    public boolean isSystemDistinctOnlyForAutoRules(String systemRowId) {
        // if no information is available for this systemRowId, we assume false
        for (int i = 0; i < distinctSystems.size(); i++) {
            ReposDistinctSystemDataObject distinctSystemObject = (ReposDistinctSystemDataObject) distinctSystems
                    .get(i);

            if (distinctSystemObject.getSystemRowId().trim().equals(systemRowId.trim())) {
                return distinctSystemObject.getDistinctSystemIndicator()
                        && distinctSystemObject.getAutoRulesOnlyIndicator();
            }
        }
        return false;
    }

    /**
     * Updates the system's row when one exists. Otherwise it adds a new row only when distinct is
     * true, since an absent row already reads as not distinct. The auto-rules-only indicator is
     * stored as distinct && autoRulesOnly, so it is never set on a system that is not distinct.
     * Example: (S1, false, true) on an existing row stores false and false. Changes are saved by
     * the next commit.
     */
    public void setSystemDistinct(String systemRowId, boolean distinct, boolean autoRulesOnly)
            throws ReposException {

        for (int i = 0; i < distinctSystems.size(); i++) {
            ReposDistinctSystemDataObject distinctSystemObject = (ReposDistinctSystemDataObject) distinctSystems
                    .get(i);

            if (distinctSystemObject.getSystemRowId().trim().equals(systemRowId.trim())) {
                distinctSystemObject.setDistinctSystemIndicator(distinct);
                distinctSystemObject.setAutoRulesOnlyIndicator(distinct && autoRulesOnly);
                return;
            }
        }

        if (distinct) {
            try {
                // The new data object is made without a connection and linked to the parent by
                // key.
                ReposDistinctSystemDataObject componentObject = (ReposDistinctSystemDataObject) (new DataAccessManager())
                        .createDataObject(DataObjectType.DISTINCT_SYSTEM);
                componentObject.setSystemRowId(systemRowId);
                componentObject.setTableRowId(getParentTable().getPrimaryKey());
                componentObject.setDistinctSystemIndicator(Boolean.TRUE);
                componentObject.setAutoRulesOnlyIndicator(distinct && autoRulesOnly);
                distinctSystems.add(componentObject);

            } catch (DataAccessException exc) {
                throw new ReposException(exc, "Exception creating distinct system data object");
            }
        }
    }

    /**
     * Creates a component and links it under parentComponent through its parent id and the
     * parent's child list. With a null parent it goes under the root, which is created first when
     * absent, and into the top-level list. The lists are created on first use. The new component
     * is returned for the caller to configure.
     */
    public ReposMatchPathComponent addMatchPathComponent(ReposMatchPathComponent parentComponent) throws ReposException {
		if (matchPathComponents == null) {
            matchPathComponents = new ArrayList();
            deletedMatchPathComponents = new ArrayList();
        }

        // create the component
        ReposMatchPathComponent matchPathComponent = ReposMatchPathComponent.createMatchPathComponent(this);

        // then link it to the parent
		if (parentComponent == null) {
			if (rootPathComponent == null) {
				createRootMatchPathComponent();
				
				// A freshly created root takes the component into its own child list here, in
				// addition to the top-level list below.
				rootPathComponent.getChildComponents().add(matchPathComponent);
			}
			
			matchPathComponent.setParentComponentId(rootPathComponent.getPrimaryKey());
			
			matchPathComponents.add(matchPathComponent);
        }
        else {
			matchPathComponent.setParentComponentId(parentComponent.getPrimaryKey());
			parentComponent.getChildComponents().add(matchPathComponent);
        }

        // return it to the user
        return matchPathComponent;
	}
	
	/**
	 * Creates the root for this table, with the base object as both its parent and its child
	 * table. Its name is C_MT_ plus the base object's physical name without its first two
	 * characters, plus _R, so C_PARTY gives C_MT_PARTY_R. Its foreign-key id is assigned when
	 * commit stores it for the first time.
	 */
	public void createRootMatchPathComponent() throws ReposException {
		rootPathComponent = ReposMatchPathComponent.createMatchPathComponent(this);
		
		rootPathComponent.setParentTableId(getParentTable().getPrimaryKey());

		rootPathComponent.setChildTableId(getParentTable().getPrimaryKey());
		rootPathComponent.setName("C_MT_" + getParentTable().getPhysicalName().substring(2) + "_R");
        rootPathComponent.setDisplayName("Root for " + getParentTable().getPhysicalName());
	}

	/**
	 * Throws when components are not loaded and ignores null. A component without parent id is
	 * queued for deletion and the root cleared, while one flagged as root only clears the root. A
	 * direct child of the root is taken out of the top-level list and the root's children and
	 * queued. A deeper component is handed to its parent's deleteChildMatchPathComponent.
	 */
	public void deleteMatchPathComponent(ReposMatchPathComponent matchPathComponentToDelete)
			throws ReposException {
		if (matchPathComponents == null) {
            throw new ReposException("Cannot remove match path component as it doesn't exist in the matching table " +
					getPhysicalName(), log);
        }

		if (matchPathComponentToDelete == null) {
            return;
        }

		String parentComponentId = matchPathComponentToDelete.getParentComponentId();
		
		if (parentComponentId == null) {
			// deleting root component
			deletedMatchPathComponents.add(matchPathComponentToDelete);
			
			rootPathComponent = null;
		}
		else {
			if (matchPathComponentToDelete.isRootComponent()) {
				// if the root path component is the one being deleted reset the internal setting too
				rootPathComponent = null;
			}else if (rootPathComponent.getPrimaryKey().trim().equals(parentComponentId.trim())) {
				Iterator matchPathComponentsIterator = matchPathComponents.iterator();
				
				while (matchPathComponentsIterator.hasNext()) {
					ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)matchPathComponentsIterator.next();
	
					if (pathComponent.getPrimaryKey().trim().equals(
							matchPathComponentToDelete.getPrimaryKey().trim())) {
						matchPathComponentsIterator.remove();
						deletedMatchPathComponents.add(pathComponent);
						
						// The contains check matters because, after loadMatchPathComponents, the
						// top-level list is the root's child list and the iterator removal has
						// already taken the component out.
						if (rootPathComponent.getChildComponents().contains(pathComponent)) {
							rootPathComponent.getChildComponents().remove(pathComponent);
						}
	                }
	            }
			}
			else {
				ReposMatchPathComponent parentComponent = findMatchPathComponentById(
                        parentComponentId.trim());
				
				parentComponent.deleteChildMatchPathComponent(matchPathComponentToDelete);
			}
		}
	}

    /**
     * Returns a new list of the top-level components only. Their descendants are reached through
     * getChildComponents, and changes to the returned list do not affect this table.
     */
    public List getMatchPathComponents() throws ReposException {
        if (matchPathComponents == null) {
            throw new ReposException("There are no match path components loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }

        // return a copy of the list of components
        return new ArrayList(matchPathComponents);
    }

    public boolean hasMatchRuleSetsLoaded() {
        return matchRuleSets != null;
    }

    public List getMatchColumns() throws ReposException {
        if (matchColumns == null) {
            throw new ReposException("There are no match columns loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }

        // return a copy of the list of match columns
        return new ArrayList(matchColumns);
    }

    /**
     * The caller's list becomes the field as it is; a later sortMatchColumnsByDisplaySequence
     * replaces the field with a new list.
     */
    public void setMatchColumns(List matchColumns) {
        // sets the list of match columns in the matching table
        this.matchColumns = matchColumns;
    }
    
    /**
     * Returns a new list holding every loaded match column in current order; no column is filtered
     * out.
     */
    public List getMatchColumnsToBeUsedInOwningTableRules() throws ReposException {
        if (this.matchColumns == null) {
            throw new ReposException("There are no match columns loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }
        
        List matchColumns = new ArrayList();
        Iterator matchColumnsIterator = this.matchColumns.iterator();
        
        while (matchColumnsIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIterator.next();    
            matchColumns.add(matchColumn);
        }

        return matchColumns;
    }
    
    /**
     * Same content as getMatchColumnsToBeUsedInOwningTableRules: a new list with every loaded
     * column.
     */
    public List getDisplayableMatchColumns() throws ReposException {
        if (this.matchColumns == null) {
            throw new ReposException("There are no match columns loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }
        
        List matchColumns = new ArrayList();
        Iterator matchColumnsIterator = this.matchColumns.iterator();
        
        while (matchColumnsIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIterator.next();    
            matchColumns.add(matchColumn);
        }
        
        return matchColumns;
    }

	/**
	 * Returns null when columns are not loaded or none matches. Columns without a primary key are
	 * skipped, and both keys are trimmed, so matchColumnRowId must be non-null.
	 */
	public ReposMatchColumn getMatchColumnByRowId(String matchColumnRowId) {
        if (matchColumns == null) {
            return null;
        }

        Iterator matchColumnsIterator = matchColumns.iterator();

        while (matchColumnsIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnsIterator.next();

            if ((matchColumn.getPrimaryKey() != null)
                    && matchColumn.getPrimaryKey().trim().equals(matchColumnRowId.trim())) {
                return matchColumn;
            }
        }

        return null;
    }

    /**
     * Compares names exactly, case included, unlike doesMatchColumnNameExists.
     */
    public ReposMatchColumn getMatchColumnByPhysicalName(String physicalName) {
        if (matchColumns == null) {
            return null;
		}

		Iterator matchColumnsIterator = matchColumns.iterator();

		while (matchColumnsIterator.hasNext()) {
			ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIterator.next();

			if (matchColumn.getPhysicalName().equals(physicalName)) {
				return matchColumn;
            }
        }

        return null;
    }
    
    /**
     * Checks for a match column name in the matching table
     * 
     * @param physicalName
     * 
     * @return true if there is a match column with the given match
     *         column name (ignoring case) in this table, false otherwise
     */
    public boolean doesMatchColumnNameExists(String physicalName) {
        // Needs matchColumns loaded, as it is iterated without a null check.
        Iterator matchColumnsIterator = matchColumns.iterator();

        while (matchColumnsIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIterator.next();

            if (matchColumn.getPhysicalName().equalsIgnoreCase(physicalName)) {
                return true;
            }
        }

        return false;
    }

	/**
	 * is the match path component used by any match column.
	 */
	public boolean isMatchPathComponentUsedByMatchColumns(String rowId) {
		// matchColumns must be loaded and rowId must be non-null. Columns without a component are
		// skipped, and only an exact component match counts, not a descendant.
		rowId = rowId.trim();
        Iterator matchColumnsIterator = matchColumns.iterator();

        while (matchColumnsIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIterator.next();

            String pathComponentId = matchColumn.getMatchPathComponentId();
            if (pathComponentId == null) {
				continue;
			}
			if ((matchColumn.getMatchPathComponentId() != null) && matchColumn.getMatchPathComponentId().trim()
						.equals(rowId)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Checks the root first, then searches the top-level components and their descendants
     * depth-first with the trimmed id. Returns the first hit or null.
     */
    public ReposMatchPathComponent findMatchPathComponentById(String rowId) {
		if (rootPathComponent != null && rootPathComponent.getPrimaryKey().trim().equals(rowId.trim())) {
			return rootPathComponent;
		}
		
        if (matchPathComponents == null) {
            return null;
        }

		return findMatchPathComponentById(matchPathComponents, rowId.trim());
	}
	
	private ReposMatchPathComponent findMatchPathComponentById(List components, String rowId) {
		for (int i = 0; i < components.size(); i++) {
			ReposMatchPathComponent component = (ReposMatchPathComponent)components.get(i);
			
			if (component.getPrimaryKey().trim().equals(rowId)) {
                return component;
            }

			ReposMatchPathComponent component2 = findMatchPathComponentById(component.getChildComponents(),
					rowId);
			
			if (component2 != null) {
                return component2;
            }
        }

        return null;
    }
    
    public ReposMatchPathComponent findMatchPathComponentByName(String name) {
		return findMatchPathComponentByName(matchPathComponents, name);
	}
	
	/**
	 * Searches depth-first, ignoring case, and skips any component whose key equals the root's.
	 * rootPathComponent must be set whenever the list is non-empty.
	 */
	private ReposMatchPathComponent findMatchPathComponentByName(List pathComponents, String name) {
		if (pathComponents == null) {
			return null;
		}
		
		for (int i = 0; i < pathComponents.size(); i++) {
			ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)pathComponents.get(i);
			
			if (!pathComponent.getPrimaryKey().equals(rootPathComponent.getPrimaryKey()) && 
						(pathComponent.getName().equalsIgnoreCase(name))) {
				return pathComponent;
			}

			ReposMatchPathComponent pathComponent2 = findMatchPathComponentByName(
					pathComponent.getChildComponents(), name);
			
			if (pathComponent2 != null) {
				return pathComponent2;
            }
        }

        return null;
    }
    
    public ReposMatchPathComponent findMatchPathComponentByDisplayName(String name) {
		return findMatchPathComponentByDisplayName(matchPathComponents, name);
	}
	
	/**
	 * Display-name search with the same order and the same root exclusion as the name search.
	 */
	private ReposMatchPathComponent findMatchPathComponentByDisplayName(List pathComponents, String name) {
		if (pathComponents == null) {
			return null;
		}
		
		for (int i = 0; i < pathComponents.size(); i++) {
			ReposMatchPathComponent pathComponent =(ReposMatchPathComponent)pathComponents.get(i);
			
			if (!pathComponent.getPrimaryKey().equals(rootPathComponent.getPrimaryKey()) && 
						(pathComponent.getDisplayName().equalsIgnoreCase(name))) {
                return pathComponent;
			}

			ReposMatchPathComponent pathComponent2 = findMatchPathComponentByDisplayName(
						pathComponent.getChildComponents(), name);
			
			if (pathComponent2 != null) {
				return pathComponent2;
            }
        }

        return null;
    }

    /**
     * Returns a copy; additions and deletions go through addKeyMatchRule and deleteKeyMatchRule.
     */
    public List getKeyMatchRules() throws ReposException {
        if (keyMatchRules == null) {
            throw new ReposException("There are no key match rules loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }

        // return the list of key match rules
        return new ArrayList(keyMatchRules);
    }

    /**
     * Throws when the rules are not loaded; returns null when no rule's trimmed key matches.
     */
    public ReposKeyMatchRule findKeyMatchRuleByRowid(String rowid) throws ReposException {
        if (keyMatchRules == null) {
            throw new ReposException("There are no key match rules loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }

        Iterator it = keyMatchRules.iterator();
        while (it.hasNext()) {
            ReposKeyMatchRule rule = (ReposKeyMatchRule) it.next();
            if (rule.getPrimaryKey().trim().equals(rowid.trim())) {
                return rule;
            }
        }

        return null;
    }

    /**
     * keyMatchRules must be loaded; the rule is saved by the next commit.
     */
    public void addKeyMatchRule(ReposKeyMatchRule rule) {
        keyMatchRules.add(rule);
    }

    /**
     * The rule is removed by equals and queued, so commit deletes it from the repository;
     * loadKeyMatchRules must have run.
     */
    public void deleteKeyMatchRule(ReposKeyMatchRule rule) {
        keyMatchRules.remove(rule);
        deletedKeyMatchRules.add(rule);
    }

    /**
     * Returns the first rule set marked default, or null; rule sets must be loaded.
     */
    public ReposMatchRuleSet getActiveMatchRuleSet() {
        Iterator iterator = matchRuleSets.iterator();

        while (iterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iterator.next();

            if (matchRuleSet.isDefault()) {
                return matchRuleSet;
            }
        }

        return null;
    }

    /**
     * Reads the stored components of the parent, not the in-memory tree, so unsaved components do
     * not count. Constraint ids are trimmed on both sides.
     */
    public boolean hasMatchPathComponentsUsingForeignKey(ConnectionData connectionData, String foreignKeyId)
            throws ReposException {
        try {
            // look up the match path-components
            QueryCriteriaMatchPathComponentForTable query = new QueryCriteriaMatchPathComponentForTable(
                    getParentTable().getPrimaryKey());

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            List list = dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, query);

            // check for foreign-key usage
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ReposMatchPathComponentDataObject sourceColumnDataObject = (ReposMatchPathComponentDataObject) iterator
                        .next();

                String constraintId = sourceColumnDataObject.getForeignKeyConstraintRowId();

                if ((constraintId != null) && constraintId.trim().equals(foreignKeyId.trim())) {
                    return true;
                }
            }

        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Could not lookup match column source columns.", log);
        }

        return false;
    }

    /**
     * Creates a match column, adds it to this table and resequences the
     * match columns.
     */
    public ReposMatchColumn addMatchColumn(String matchColumnName, ReposMatchPathComponent pathComponent,
            List sourceColumns, boolean fuzzyMatch, DatabaseType databaseType, boolean foreignKey) throws ReposException {
        // Creates the column and appends it. All columns are then renumbered 1..n in list order,
        // and rule sets are refreshed so they see the new column. Example: columns with sequences
        // 1 and 2 plus a new one end up as 1, 2, 3.
        if (matchColumns == null) {
            matchColumns = new ArrayList();
        }

        // create the match column
        ReposMatchColumn matchColumn = ReposMatchColumn.createMatchColumn(matchColumnName, this, pathComponent, sourceColumns, fuzzyMatch);

        // add it to the match column list
        matchColumns.add(matchColumn);

        // once added into the match column list, they need to be resequenced
        resequenceMatchColumns();
        updateMatchRuleSets();

        // returns the newly added match column to the caller
        return matchColumn;
    }
    
	/**
	 * Same as the six-argument form with foreignKey false.
	 */
	public ReposMatchColumn addMatchColumn(String matchColumnName, ReposMatchPathComponent pathComponent, List sourceColumns, 
		boolean fuzzyMatch, DatabaseType databaseType) throws ReposException {
		return addMatchColumn(matchColumnName, pathComponent, sourceColumns, fuzzyMatch, databaseType, false);
	}
    
    /**
     * Removes the match column from this table and remembers it in the
     * deleted match column list, so that it is deleted on commit.
     * 
     * @param matchColumn
     *                original object to be removed
     * @exception ReposException
     */
    public void deleteMatchColumn(ReposMatchColumn matchColumn) throws ReposException {
        // Locates the column by equals and throws if it is absent. Otherwise it moves the column
        // to the deleted list, renumbers the rest and refreshes rule sets. Example: deleting the
        // second of sequences 1, 2, 3 leaves the others as 1 and 2. The column's repository rows
        // go at the next commit, which also empties the table data.
        int indexOfMatchColumnToDelete = matchColumns.indexOf(matchColumn);
        if (indexOfMatchColumnToDelete == -1) {
            throw new ReposException("Cannot remove match column " + matchColumn.getPhysicalName()
                    + " from matching table " + getPhysicalName() + " as it isn't part of this table.",
                    log);
        }
        // remove the object from the list of match columns
        matchColumns.remove(indexOfMatchColumnToDelete);
        // ... and stick it into the delete-me list to make sure the underlying
        // db
        // objects are maintained appropriately due to this change
        getDeletedMatchColumnsList().add(matchColumn);

        // Since the match column has been removed from the matchColumn List,
        // need
        // to re-sequence the rest of the match columns.
        resequenceMatchColumns();
        updateMatchRuleSets();
    }

    /**
     * Does this MATCHING table contain fuzzy columns.
     * 
     * @return true if it does that columns is a fuzzy column otherwise false
     * @exception ReposException
     */
    public boolean containsFuzzyMatchColumns() throws ReposException {
        // Throws through getMatchColumns when columns are not loaded; returns true at the first
        // fuzzy column.
        Iterator iterator = getMatchColumns().iterator();

        while (iterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn) iterator.next();

            if (matchColumn.isFuzzyColumn()) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Creates the lists on first use, then adds a new rule set built for this table; it is stored
     * at the next commit.
     */
    public ReposMatchRuleSet addMatchRuleSet() throws ReposException {
        if (matchRuleSets == null) {
            matchRuleSets = new ArrayList();
            deletedMatchRuleSets = new ArrayList();
        }

        // create the match rule set
        ReposMatchRuleSet matchRuleSet = ReposMatchRuleSet.createMatchRuleSetForMatchingTable(this);

        // add it to the match rule set list
        matchRuleSets.add(matchRuleSet);

        // returns the newly added match rule set to the caller
        return matchRuleSet;
    }

    /**
     * A rule set without primary key was never stored, so it is only dropped from the list. A
     * stored one is found by trimmed key, moved to the deleted list and deleted at commit. A
     * stored rule set that is not in the list raises ReposException.
     */
    public void deleteMatchRuleSet(ReposMatchRuleSet matchRuleSetToDelete) throws ReposException {
        if (matchRuleSets == null) {
            throw new ReposException("Cannot remove match rule as it doesn't exist in the matching table "
                    + getPhysicalName(), log);
        }

        if (matchRuleSetToDelete.getPrimaryKey() == null) {
            matchRuleSets.remove(matchRuleSetToDelete);
            return;
        }

        Iterator matchRuleSetsIterator = matchRuleSets.iterator();

        while (matchRuleSetsIterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) matchRuleSetsIterator.next();

            if (matchRuleSet.getPrimaryKey().trim().equals(matchRuleSetToDelete.getPrimaryKey().trim())) {
                matchRuleSetsIterator.remove();
                deletedMatchRuleSets.add(matchRuleSet);

                return;
            }
        }

        throw new ReposException("Cannot remove match rule as it doesn't exist in the matching table "
                + getPhysicalName(), log);
    }
    
    /**
     * Does nothing while rule sets are not loaded. It is called after every match column change
     * and during commit, so rule sets are updated against the current columns.
     */
    public void updateMatchRuleSets() throws ReposException {
        if (matchRuleSets == null) {
            return;
        }

        Iterator matchRuleSetsIterator = matchRuleSets.iterator();

        while (matchRuleSetsIterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) matchRuleSetsIterator.next();
            matchRuleSet.updateMatchRuleSet(this);
        }
    }

    public List getMatchRuleSets() throws ReposException {
        if (matchRuleSets == null) {
            throw new ReposException("There are no match rules loaded in the matching (strip) table "
                        + getPhysicalName(), log);
        }

        // return a copy of the list of match rule sets
        return new ArrayList(matchRuleSets);
    }

    /**
     * Throws when rule sets are not loaded; keys are trimmed on both sides.
     */
    public ReposMatchRuleSet findMatchRuleSetByRowId(String id) throws ReposException {
        Iterator iterator = getMatchRuleSets().iterator();

        while (iterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iterator.next();

            if (matchRuleSet.getPrimaryKey().trim().equals(id.trim())) {
                return matchRuleSet;
            }
        }

        return null;
    }

    /**
     * Only the stored name is trimmed; the argument is compared as given, case included.
     */
    public ReposMatchRuleSet findMatchRuleSetByName(String name) throws ReposException {
        Iterator iterator = getMatchRuleSets().iterator();

        while (iterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iterator.next();

            if (matchRuleSet.getName().trim().equals(name)) {
                return matchRuleSet;
            }
        }

        return null;
    }

    /**
     * Searches every rule of every rule set by trimmed key and returns the first match.
     */
    public ReposMatchRule findMatchRuleByRowId(String id) throws ReposException {
        Iterator iterator = getMatchRuleSets().iterator();

        while (iterator.hasNext()) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iterator.next();
            Iterator iterator2 = matchRuleSet.getMatchRules().iterator();
            while (iterator2.hasNext()) {
                ReposMatchRule matchRule = (ReposMatchRule) iterator2.next();

                if (matchRule.getPrimaryKey().trim().equals(id.trim())) {
                    return matchRule;
                }
            }
        }

        return null;
    }

    /**
     * Rebuilds the root and component MTIPs from the loaded components and columns. It then marks
     * the parent's match data incomplete, using a connection it closes itself. commit calls it on
     * related matching tables after loading their components, columns and rule sets; it leaves
     * rule references untouched.
     */
    public void updateMtips(ConnectionData connectionData) throws ReposException {
        Map keyConstraintMap = getKeyConstraintMap(connectionData);

        updateRootMtip(connectionData);
        updateMtips(connectionData, keyConstraintMap);

        Connection connection = null;
        try {
            connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
            updateIncompleteStripInd(connection);
        }catch (DataAccessException e) {
            throw new ReposException(e, "Could not make connection to database to set STRIP_INCOMPLETE_IND", log);
        } finally {
            DBUtil.closeQuietly(connection);
        }
    }
	
	/**
	 * Sorts a copy of the columns by display sequence and replaces the field with a new list, so
	 * references held to the old list no longer follow the table. Arrays.sort on objects is
	 * stable, so equal sequences keep their order. Every column needs a non-null display sequence.
	 */
	public void sortMatchColumnsByDisplaySequence() {
		if (matchColumns == null) {
			return;
		}
		
		Object[] matchColumns = this.matchColumns.toArray();
		
		Arrays.sort(matchColumns, new Comparator() {
			public int compare(Object o1, Object o2) {
				ReposMatchColumn matchColumn1 = ((ReposMatchColumn)o1);
				ReposMatchColumn matchColumn2 = ((ReposMatchColumn)o2);
				
				Integer seq1 = matchColumn1.getDisplaySequence();
				Integer seq2 = matchColumn2.getDisplaySequence();
				
				return seq1.compareTo(seq2);
            }
        });
        
		this.matchColumns = new ArrayList();
		
		for (int i = 0; i < matchColumns.length; i++) {
			this.matchColumns.add(matchColumns[i]);
        }
    }
    
    /**
     * This method will re-sequence the match columns based on their position
     * in the list. This is done when adding or deleting a match column.
     */
    public boolean resequenceMatchColumns() {
        // Gives the columns sequences 1, 2, 3 and so on in list order, returns true when any value
        // changed, and then re-sorts. Example: sequences 1, 3, 4 become 1, 2, 3 and the method
        // returns true. matchColumns must not be null.
        boolean isChanged = false;
        int displaySequence = 1;
        Iterator matchColumnIterator = matchColumns.iterator();
        while (matchColumnIterator.hasNext()) {
            ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnIterator.next();
            if (matchColumn.getDisplaySequence() != displaySequence) {
                matchColumn.setDisplaySequence(displaySequence);
                isChanged = true;
            }
            displaySequence++;
        }

        // re-sort the match columns by their new display sequence
        sortMatchColumnsByDisplaySequence();

        return isChanged;
    }
	
	/**
	 * flagForColumnChange makes commit empty the table data even when no match column or path
	 * component changed; commit resets it after a successful run.
	 */
	public boolean isFlagForColumnChange() {
		return flagForColumnChange;
	}

	public void setFlagForColumnChange(boolean flagForColumnChange) {
		this.flagForColumnChange = flagForColumnChange;
	}
	
	public ReposMatchPathComponent getRootPathComponent() {
		return rootPathComponent;
	}
	
	/**
	 * Sets the root without touching the top-level list; duplicate uses it to attach the copied
	 * root.
	 */
	public void setRootPathComponent(ReposMatchPathComponent rootPathComponent) {
		this.rootPathComponent = rootPathComponent;
	}

	/**
	 * Orders source columns by ascending display sequence. Collections.sort is stable, so tied
	 * columns keep their current order.
	 */
	private static class SourceColumnComparator implements Comparator, Serializable {

		public int compare(Object o1, Object o2) {
			ReposMatchColumnSourceColumn sourceColumn1 = (ReposMatchColumnSourceColumn)o1;
			ReposMatchColumnSourceColumn sourceColumn2 = (ReposMatchColumnSourceColumn)o2;
			
			int seq1 = sourceColumn1.getDisplaySequence();
			int seq2 = sourceColumn2.getDisplaySequence();
			
			if (seq1 < seq2) {
				return -1;
            }
        
            if (seq1 > seq2) {
                return 1;
            }
            
            // handle ties arbitrarily
            return 0;
        }
    }

	/**
	 * @return the excludeFromMatchChanged
	 */
	public boolean isExcludeFromMatchChanged() {
		// Set by callers when exclude-from-match changes. Commit then rebuilds the root MTIP and
		// the MTIPs of other matching tables that join to this base object.
		return excludeFromMatchChanged;
	}

	/**
	 * @param excludeFromMatchChanged the excludeFromMatchChanged to set
	 */
	public void setExcludeFromMatchChanged(boolean excludeFromMatchChanged) {
		this.excludeFromMatchChanged = excludeFromMatchChanged;
	}
}
