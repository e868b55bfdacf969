package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/*
* Class for dealing with XO Object tables
*/
public class ReposXO extends ReposTableWithPackagesAdapter implements ReposTableWithStagingTables, ReposTopObject {
    
    /**
     * The child tables below are filled by newTableCreated for a new XO, or by the setters and
     * load methods for an existing one, and stay null until then. Commit of a new XO uses the
     * three merge tables and the matching and matched tables without null checks, so a missing one
     * surfaces as the NullPointerException handled at the end of commit.
     */
    private ReposMergeHistoryTable mergeHistoryTable = null;
    private ReposMergeHistoryControlTable mergeHistoryControlTable = null;
    private ReposMergeForeignKeyHistoryTable mergeForeignKeyHistoryTable = null;
    private ReposHistoryTable historyTable = null;
    private ReposMatchingTable matchingTable = null;
    private ReposMatchedTable matchedTable = null;
    /**
     * Both maps are created on the first add, so null means none are registered. hasStagingTables
     * and hasDependantObjects then return false, and the getters throw instead of returning an
     * empty map.
     */
    private Map stagingTables = null;
    private Map dependentObjects = null;
    private static Category log = Category.getInstance(ReposXO.class);

    private static final long serialVersionUID = 1L;
    
    
    /*
    * Default Constructor when no XO Object is involved
    */
    public ReposXO() {
    }
    
    /*
    * Constructor when a data object is known along with the connection data
    */
    public ReposXO(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }
    
    public ReposXO(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }
    
    /*
    * Command to set up the details of the primary key column (ROWID_OBJECT)
    * 
    * @param primaryKeyColumn is the primary key column to set up
    * @param databaseType is the database type for connection
    */
    protected void setPrimaryKeyColumnDetails(ReposColumn primaryKeyColumn, DatabaseType databaseType) throws ReposException {
        // commitConstraints looks this column up by the physical name "ROWID_OBJECT" for the
        // consolidation index, so the two names must stay in step.
        primaryKeyColumn.setPhysicalName("ROWID_OBJECT");
        primaryKeyColumn.setDisplayName("Rowid Object");
        primaryKeyColumn.setIsNullable(false);
    }
    
    /*
    * Command for the creation of the child tables when a new object is created. These can be created before save is called and will not be committed to the
    * database until commit is called.
    * 
    * @param databaseType is the database type for connection
    */
    @Override
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        // Child tables are only built in memory here and are written on commit. The history table
        // is not created here; commit builds it once history is enabled.
        super.newTableCreated(databaseType);
        createMatchingTable(databaseType);
        createMatchedTable(databaseType);
        // A new XO starts with matching switched on. getMatchingTable and loadMatchingTable, and
        // therefore getXO, throw for an XO whose match indicator is off.
        getMetaData().setMatchIndicator(new Integer(1));
        createMergeHistoryTable(databaseType);
        createMergeHistoryControlTable(databaseType);
        createMergeForeignKeyHistoryControlTable(databaseType);
    }
    
    /*
    * Command to create the History table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createHistoryTable(DatabaseType databaseType) throws ReposException {
        // The local variable hides the field; the field is assigned only through setHistoryTable
        // on the next line.
        ReposHistoryTable historyTable = (ReposHistoryTable) createChildTable(TableType.HISTORY, getPhysicalName(), getDisplayName(), databaseType);
        setHistoryTable(historyTable);
    }

    /*
    * Command to create the Merge History table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createMergeHistoryTable(DatabaseType databaseType) throws ReposException {
        mergeHistoryTable = (ReposMergeHistoryTable) createChildTable(TableType.MERGE_HISTORY, getPhysicalName(), getDisplayName(), databaseType);
    }
    
    /*
    * Command to create the Merge History Control table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createMergeHistoryControlTable(DatabaseType databaseType) throws ReposException {
         mergeHistoryControlTable = (ReposMergeHistoryControlTable) createChildTable(TableType.MERGE_HISTORY_CONTROL, getPhysicalName(), getDisplayName(), databaseType);
    }
    
    /*
    * Command to create the Merge Foreign Key History table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createMergeForeignKeyHistoryControlTable(DatabaseType databaseType) throws ReposException {
        mergeForeignKeyHistoryTable = (ReposMergeForeignKeyHistoryTable) createChildTable(TableType.MERGE_FOREIGN_KEY_HISTORY, getPhysicalName(), getDisplayName(), databaseType);
    }
    
    /*
    * Command to create the Matching table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createMatchingTable(DatabaseType databaseType) throws ReposException {
        matchingTable = (ReposMatchingTable) createChildTable(TableType.MATCHING, getPhysicalName(), getDisplayName(), databaseType);
    }
    
    /*
    * Command to create the Matched table for an XO being created
    * 
    * @param databaseType is the database type for connection
    */
    private void createMatchedTable(DatabaseType databaseType) throws ReposException {
        matchedTable = (ReposMatchedTable) createChildTable(TableType.MATCHED, getPhysicalName(), getDisplayName(), databaseType);
    }
    
    /*
    * Command to identify if the Trust capability was previously enabled or not
    * 
    * @return true if the Trust capability was enabled, false if it wasn't
    */
    private boolean wasTrustPreviouslyEnabled() {
        // Reads the old data object, while isTrustEnabled reads getMetaData.
        // handlePreMetaDataCommitTrustTasks compares the two to see whether trust was just
        // switched off.
        return BooleanUtil.isTrue(getOldDataObject().getTrustIndicator());
    }
    
    /*
    * Command to identify if the History capability was previously enabled or not
    * 
    * @return true if the History capability was enabled, false if it wasn't
    */
    private boolean wasHistoryPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getHistoryIndicator());
    }
    
    /**
     * Commands to get called for inter table matching.
     * 
     * @param connectionData  The connection data to use for commit
     * @throws ReposException If errors occur
     */
    private void commitForInterTableMatching(ConnectionData connectionData) throws ReposException {
    }
    
    /*
    * Command to determine how to handle History Attributes
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    * @param wasHistoryPreviouslyEnabled is whether History was previously enabled for the XO
    * @param parallelDegreeChanged is whether the parallel degree of the XO has changed
    */
    private void commitForHistoryAttribute(ConnectionData connectionData, boolean wasHistoryPreviouslyEnabled, boolean parallelDegreeChanged) throws ReposException {
        
        //if history is enabled and there is no history table yet
        if (isHistoryEnabled() && historyTable == null) {
            //create the history table
            boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
            // Three cases follow. If history is on with no history table, the table is created,
            // given the XO's columns and committed. If history was switched off after being on,
            // the table is dropped. If history is on and the table exists, columns and parallel
            // degree are synced and it is committed only on change. If history is off and was off,
            // nothing happens.
            boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
            //handle table spaces if DB2 or Oracle
            boolean handleTableSpaces = oracle || db2; 
        
            // Tablespace names are read from the XO before the child is created, and are applied
            // only on Oracle and DB2, as for the merge tables.
            String dataTableSpace = getDataSpaceName();
            String indexTableSpace = getIndexSpaceName();
            createHistoryTable(connectionData.getDatabaseType());
            // The parent is set before the columns are copied from this XO.
            historyTable.setParentTable(this);
            if (handleTableSpaces) {
                historyTable.setParallelDegree(this.getParallelDegree());
                historyTable.setDataSpaceName(dataTableSpace);
                historyTable.setIndexSpaceName(indexTableSpace);
            }
            // Copies the XO's columns into the new history table, so its first commit creates it
            // with the same columns.
            historyTable.addRemoveAllColumnsFromParentTable(this);
            historyTable.commit(connectionData);
        //or history is not enabled and it was
        } else if (!isHistoryEnabled() && wasHistoryPreviouslyEnabled) {
            //delete any tables
            historyTable.delete(connectionData);
            // Cleared so that a later re-enable goes through the create branch again instead of
            // reusing the deleted table.
            historyTable = null;
        //or history is enabled and the history table already exists
        } else if (isHistoryEnabled()) {
            // The table is committed only when something changed. The "|=" below keeps a change
            // found by the first sync step.
            boolean modified = false;

            //ADD REMOVE NEW COLUMNS
            modified = historyTable.addRemoveAllColumnsFromParentTable(this);
            
            //ADD/REMOVE REMOVE EXISTING COLUMNS: 
            modified |= historyTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false);
            
            // Here parallel degree is synced for any database type, while at creation it is copied
            // only on Oracle and DB2.
            if (parallelDegreeChanged) {
                //make sure parallel degree for the history table stays in sync with the XO
                modified = true;
                historyTable.setParallelDegree(this.getParallelDegree());
            }

            //update the table
            if (modified) {
                historyTable.commit(connectionData);
            }
        }
        
        
    }

    
    /*
    * Command to get an XO Object from its RowID
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    * @param rowId is the RowID for the XO Object
    * 
    * @return XO Object for the RowId which must already exist
    */
    public static ReposXO getXO(ConnectionData connectionData, String rowId) throws ReposException {
        // The row id must identify an XO table. The result is cast without a check, so another
        // table type gives a ClassCastException.
        ReposXO xoObject = (ReposXO)ReposTable.getTable(connectionData, new QueryCriteriaTableByRowId(rowId));
        
        //immediately load the matching table along with its match columns
        xoObject.loadMatchingTable(connectionData);
        // loadMatchingTable throws when matching is off or no matching table is found by name, so
        // getXO fails for such an XO rather than returning a partly loaded one.
        xoObject.getMatchingTable().loadMatchColumns(connectionData);
        //get the history table info immediately, only if enabled
        if (xoObject.isHistoryEnabled()) {
            // loadHistoryTable throws when history is off, hence the guard.
            xoObject.loadHistoryTable(connectionData);
        }
        
        return xoObject;
    }
    
    /*
    * Trust tasks go here before the metadata is committed into the database
    */
    private void handlePreMetaDataCommitTrustTasks() {
        // Keeps the table trust indicator consistent with its columns. If trust is off now and was
        // off before, it is turned on when any column is trusted. If it was switched off in this
        // save, all column trust is cleared and the table stays off. If it is on, it is turned off
        // when no column is trusted; for example, a table with trust on and no trusted columns
        // ends up with trust off.
        if (!isTrustEnabled() && !wasTrustPreviouslyEnabled()) {
            Iterator columnsIterator = getColumns().iterator();
            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    setTrustEnabled(true);
                    break;
                }
            }
        } else if (!isTrustEnabled() && wasTrustPreviouslyEnabled()) {
            Iterator columnsIterator = getColumns().iterator();
            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    column.setTrustEnabled(false);
                }
            }
        } else if (isTrustEnabled()) {
            // There is no break; the outcome depends only on whether any column is trusted.
            boolean disableTrust = true;
            Iterator columnsIterator = getColumns().iterator();
            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    disableTrust = false;
                }
            }
            if (disableTrust) {
                setTrustEnabled(false);
            }
        }
    }
    
    /*
    * Command to create the relevant extra columns required for a newly created XO Object
    * 
    * @param databaseType is the database type for connection
    */
    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        super.addSystemColumns(databaseType);
        // commitConstraints looks up "CONSOLIDATION_IND" and "LAST_ROWID_SYSTEM" by name, so
        // renaming either breaks that lookup. The order of the addColumnInSequence calls sets the
        // column sequence. The column is not nullable, and rows inserted without a value get the
        // default "4".
        ReposColumn column = ReposColumn.createSystemColumn(this, "CONSOLIDATION_IND", null, DataType.INT, databaseType);
        column.setIsNullable(false);
        column.setDataDefault("4");
        addColumnInSequence(column);
        addSystemTrackingDeletedColumns(databaseType);
        
        // Takes its type from createRowIdColumn, then gets the system column name and no display
        // name.
        column = ReposColumn.createRowIdColumn(this, databaseType);
        column.setPhysicalName("LAST_ROWID_SYSTEM");
        column.setDisplayName(null);
        addColumnInSequence(column);
        
        column = ReposColumn.createSystemColumn(this, "DIRTY_IND", "Dirty Indicator", DataType.INT, databaseType);
        column.setIsNullable(false);
        column.setDataDefault("1");
        addColumnInSequence(column);
    }
    
    /*
    * Command to create all the lookups for the XO Object
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    */
    @Override
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // A non-unique composite index with CONSOLIDATION_IND first and ROWID_OBJECT second, in
        // the order the columns are added.
        ReposKeyConstraint constraint = ReposKeyConstraint.createNonUniqueIndexConstraint(getColumnByPhysicalName("CONSOLIDATION_IND"));
        constraint.addConstraintColumnInfo(getColumnByPhysicalName("ROWID_OBJECT"));
        constraint.setAsSystemConstraint(true);
        constraint.commit(connectionData);
        
        ReposTable consolidationTypeTable = SystemTables.getConsolidationTypeTable(connectionData);
        constraint = ReposKeyConstraint.createVirtualForeignKeyConstraint(this, consolidationTypeTable);
        //virtual, so no constraint will be created
        constraint.setAsSystemConstraint(true);
        // Maps CONSOLIDATION_IND on this table to the column of the same name in the consolidation
        // type table; lookups show CONSOLIDATION_DESC.
        constraint.addConstraintColumnInfo(getColumnByPhysicalName("CONSOLIDATION_IND"), consolidationTypeTable.getColumnByPhysicalName("CONSOLIDATION_IND"));
        constraint.setLookupDisplayColumn(consolidationTypeTable.getColumnByPhysicalName("CONSOLIDATION_DESC"));
        constraint.commit(connectionData);
        
        ReposTable systemTable = SystemTables.getSystemTable(connectionData);
        constraint = ReposKeyConstraint.createVirtualForeignKeyConstraint(this, systemTable);
        //virtual, so no constraint will be created
        constraint.setAsSystemConstraint(true);
        // Maps LAST_ROWID_SYSTEM to ROWID_SYSTEM of the system table; lookups show SYSTEM_NAME.
        constraint.addConstraintColumnInfo(getColumnByPhysicalName("LAST_ROWID_SYSTEM"), systemTable.getColumnByPhysicalName("ROWID_SYSTEM"));
        constraint.setLookupDisplayColumn(systemTable.getColumnByPhysicalName("SYSTEM_NAME"));
        constraint.commit(connectionData);
    }
    
    /*
    * Package level command for setting the Merge History table
    */
    void setMergeHistoryTable(ReposMergeHistoryTable mergeHistoryTable) {
        this.mergeHistoryTable = mergeHistoryTable;
    }
    
    /*
    * Package level command for setting the Merge History Control table
    */
    void setMergeHistoryControlTable(ReposMergeHistoryControlTable mergeHistoryControlTable) {
        this.mergeHistoryControlTable = mergeHistoryControlTable;
    }
    
    /*
    * Package level command for setting the Merge Foreign Key History table
    */
    void setMergeForeignKeyHistoryTable(ReposMergeForeignKeyHistoryTable mergeForeignKeyHistoryTable) {
        this.mergeForeignKeyHistoryTable = mergeForeignKeyHistoryTable;
    }
    
    /*
    * Package level command for setting the History table
    */
    void setHistoryTable(ReposHistoryTable historyTable) {
        this.historyTable = historyTable;
    }
    
    /*
    * Command for setting the Matching table
    */
    public void setMatchingTable(ReposMatchingTable matchingTable) {
        this.matchingTable = matchingTable;
    }
    
    /*
    * Package level command for setting the Matched table
    */
    void setMatchedTable(ReposMatchedTable matchedTable) {
        this.matchedTable = matchedTable;
    }
    
    /*
    * Package command for setting up knowledge of staging tables that are not necessarily correctly saved
    * 
    * @param stagingTable is the staging table to attach to the XO Object
    */
    void addStagingTable(ReposStagingTable stagingTable) {
        //only add if we have a primary key, for instance this excludes a new staging table about to be saved for the first time
        if (stagingTable.getPrimaryKey() == null) {
            return;
        }
        if (stagingTables == null) {
            stagingTables = new OrderedHashMap();
        }
        // A staging table whose key is already present replaces the earlier entry.
        stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);
    }
    
    /*
    * Command for obtaining a Staging Table by searching through all known staging tables, comparing the trimmed ids
    * 
    * @param primaryKey is the primary key for the staging table to find
    * @return the staging table, or null if none matches
    */
    public ReposStagingTable getStagingTable(String primaryKey) throws ReposException {
        // getStagingTables throws when none are registered. Null is returned only when tables are
        // registered but none match. Both keys are trimmed, so "ABC  " matches "ABC", and the
        // first match wins. primaryKey must not be null.
        Map map = getStagingTables();
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            ReposStagingTable table = (ReposStagingTable) iterator.next();
            if (table.getPrimaryKey().trim().equals(primaryKey.trim())) {
                return table;
            }
        }
        return null;
    }
    
    /*
    * Package command for adding a new dependant object to the list of directly dependant XO Objects
    * 
    * @param dependantObject is the ReposDependantObject object to add
    */
    void addDependantObject(ReposDependentObject dependantObject) {
        // Unlike addStagingTable, there is no guard on a null key. An object with the same key
        // replaces the earlier entry.
        if (dependentObjects == null) {
            dependentObjects = new OrderedHashMap();
        }
        dependentObjects.put(dependantObject.getPrimaryKey(), dependantObject);
    }
    
    /*
    * Command for creation of a new XO Repository Object which is a copy of this one and inherits all of its values
    */
    public ReposObject duplicate() {
        // The copy is built in stages: duplicated metadata, then adapter state, then populateTo.
        // Each child table is then duplicated and re-parented, so the copy's children point to the
        // copy and not back at this XO.
        ReposXO xoCopy = new ReposXO((ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, xoCopy);
        populateTo(xoCopy);
        
        try {
        
            xoCopy.matchingTable = (ReposMatchingTable) duplicateTable(matchingTable);
            // resetParentage may throw ReposException, which is caught below.
            xoCopy.resetParentage(xoCopy.matchingTable);
            
            xoCopy.mergeHistoryControlTable = (ReposMergeHistoryControlTable) duplicateTable(mergeHistoryControlTable);
            xoCopy.resetParentage(xoCopy.mergeHistoryControlTable);
            xoCopy.mergeForeignKeyHistoryTable = (ReposMergeForeignKeyHistoryTable) duplicateTable(mergeForeignKeyHistoryTable);
            xoCopy.resetParentage(xoCopy.mergeForeignKeyHistoryTable);
            xoCopy.mergeHistoryTable = (ReposMergeHistoryTable) duplicateTable(mergeHistoryTable);
            xoCopy.resetParentage(xoCopy.mergeHistoryTable);
            xoCopy.historyTable = (ReposHistoryTable) duplicateTable(historyTable);
            xoCopy.resetParentage(xoCopy.historyTable);
            xoCopy.matchedTable = (ReposMatchedTable) duplicateTable(matchedTable);
            xoCopy.resetParentage(xoCopy.matchedTable);
    
            // A null map stays null on the copy, so hasStagingTables and hasDependantObjects give
            // the same answer there. Entries are keyed by the copy's primary key.
            if (stagingTables == null) {
                xoCopy.stagingTables = null;
            } else {
                xoCopy.stagingTables = new OrderedHashMap();
                Iterator stagingTablesIterator = stagingTables.values().iterator();
                while (stagingTablesIterator.hasNext()) {
                    ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
                    ReposStagingTable stagingTableCopy = (ReposStagingTable) duplicateTable(stagingTable);
                    xoCopy.resetParentage(stagingTableCopy);
                    xoCopy.stagingTables.put(stagingTableCopy.getPrimaryKey(), stagingTableCopy);
                }
            }
            if (dependentObjects == null) {
                xoCopy.dependentObjects = null;
            } else {
                xoCopy.dependentObjects = new OrderedHashMap();
                Iterator dependentObjectsIterator = dependentObjects.values().iterator();
                while (dependentObjectsIterator.hasNext()) {
                    ReposDependentObject dependentObject =
                            (ReposDependentObject) dependentObjectsIterator.next();
                    ReposDependentObject dependentObjectCopy =
                            (ReposDependentObject) duplicateTable(dependentObject);
                    xoCopy.resetParentage(dependentObjectCopy);
                    xoCopy.dependentObjects.put(dependentObjectCopy.getPrimaryKey(), dependentObjectCopy);
                }
            }
        
        } catch (ReposException e) {
            // duplicate declares no checked exceptions, so a failure is rethrown unchecked.
            throw SipRuntimeException.createNotExternalized("Failure when setting XO Object copy as parent of child tables", null, e);
        }
        
        return xoCopy;
    }
    
    /*
    * Command for committing all metadata to storage
    */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        // Every step of the save runs in one transaction, and the DDL from all child commits is
        // batched. The success flag decides in the finally block whether both are undone.
        log.debug("Commiting XO Object: " + getPhysicalName());
        try {
            //start a transaction for multiple steps
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            
            // Set true only as the last step of the try block. Any exception leaves it false, so
            // the finally block rolls back the transaction and cancels the batched DDL.
            // endSingleTransaction runs on both paths.
            boolean commitSucceeded = false;
            
            StopWatch swAll = new StopWatch();
            // DDL from this and every child commit is collected and issued together by
            // completeDdlBulkExecution.
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            try {
                //prepare for bulk executions - save up a whole lot of DDL statements for grouping together
                dataAccessManager.prepareForDdlBulkExecution();
                
                // Taken before super.commit; all later steps branch on this value. The trust rules
                // run next, before the metadata commit, so their indicator changes are saved with
                // it.
                boolean isNewTable = getMetaData().isNew();
                
                //do the stuff relating to trust before committing the table info.
                handlePreMetaDataCommitTrustTasks();           
                
                //Check for changes to columns (add, delete, modify) so as to perform the appropriate actions
                boolean columnsChanged = false;
                // These flags are worked out from the columns before the metadata commit and are
                // used for the staging tables. A deleted column counts as a change, and one column
                // can set both added and modified.
                boolean columnsDeleted = false;
                boolean columnsAdded = false;
                boolean columnsModified = false;
                if (getDeletedColumnsList().size() > 0) {
                    columnsChanged = true;
                    columnsDeleted = true;
                }
                for (final Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
                    ReposColumn column = (ReposColumn)iterator.next();
                    if (column.isNew()) {
                        columnsChanged = true;
                        columnsAdded = true;
                    }
                    if (column.isModified()) {
                        columnsChanged = true;
                        columnsModified = true;
                    }
                }
                
                if (isNewTable) {                               
                    //DBMS Specific Processing:
                    DatabaseType databaseType = connectionData.getDatabaseType();
                    if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {
                        // For example, physical name "C_PARTY" gives the sequence "C_PARTY_PKQ".
                        // Other databases use the database default with no sequence name.
                        String sequenceName = getPhysicalName() + "_PKQ";                     
                        createSequence(SequenceType.NUMERIC, true, sequenceName);
                    } else {
                        createSequence(SequenceType.DATABASE_DEFAULT, false, null);
                    }
                }
                
                //Handle defaults post save actions for HISTORY
                boolean wasHistoryPreviouslyEnabled = wasHistoryPreviouslyEnabled();
                
                //get whether parallel degree has changed before the table metadata is committed
                boolean parallelDegreeChanged = hasParallelDegreeChanged();
                
                // sw times each phase and is restarted after each log line; swAll covers the whole
                // commit.
                StopWatch sw = new StopWatch();
                
                //Commit the Metadata for the table
                super.commit(connectionData);
                
                log.debug("TIMING: commit BO " + sw);
                
                sw.restart();
                
                //if the XO Object was saved, also commit the system table changes
                boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                // The same Oracle and DB2 check as for the history table. Tablespaces and parallel
                // degree are copied to child tables only on those databases.
                boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
                //handle table spaces if DB2 or Oracle
                boolean handleTableSpaces = oracle || db2; 
                String dataTableSpace = getDataSpaceName();
                String indexTableSpace = getIndexSpaceName();               
                if (isNewTable) {
                    //Merge History Table
                    mergeHistoryTable.setParentTable(this);
                    // The merge tables are committed here only for a new XO. For an existing XO
                    // they are recommitted only when the parallel degree changes, below.
                    if (handleTableSpaces) {
                        mergeHistoryTable.setParallelDegree(this.getParallelDegree());
                        mergeHistoryTable.setDataSpaceName(dataTableSpace);
                        mergeHistoryTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeHistoryTable.commit(connectionData);
                    
                    //Merge History Control Table
                    mergeHistoryControlTable.setParentTable(this);
                    if (handleTableSpaces) {
                        mergeHistoryControlTable.setParallelDegree(this.getParallelDegree());
                        mergeHistoryControlTable.setDataSpaceName(dataTableSpace);
                        mergeHistoryControlTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeHistoryControlTable.commit(connectionData);
                    
                    //Merge Foreign Key History Table
                    mergeForeignKeyHistoryTable.setParentTable(this);
                    if (handleTableSpaces) {
                        mergeForeignKeyHistoryTable.setParallelDegree(this.getParallelDegree());
                        mergeForeignKeyHistoryTable.setDataSpaceName(dataTableSpace);
                        mergeForeignKeyHistoryTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeForeignKeyHistoryTable.commit(connectionData);
                    
                    log.debug("TIMING: commit sys tables " + sw);
                    
                    sw.restart();

                }
                
                //If new, Set the parent objects for the matching and matched table here
                if (isNewTable) {
                    //Matching Table
                    matchingTable.setParentTable(this);
                    // Matching and matched tables are only configured here. They are committed
                    // further down for new and existing XOs alike.
                    if (handleTableSpaces) {
                        matchingTable.setParallelDegree(this.getParallelDegree());
                        matchingTable.setDataSpaceName(dataTableSpace);
                        matchingTable.setIndexSpaceName(indexTableSpace);
                    }
                    
                    //Matched Table
                    matchedTable.setParentTable(this);
                    if (handleTableSpaces) {
                        matchedTable.setParallelDegree(this.getParallelDegree());
                        matchedTable.setDataSpaceName(dataTableSpace);
                        matchedTable.setIndexSpaceName(indexTableSpace);
                    }
                
                }
                
                // For an existing XO, a parallel degree change is pushed to every child, including
                // staging tables and dependent objects, and each is committed. This is skipped on
                // other databases, where the degree is never copied.
                if (!isNewTable && handleTableSpaces && parallelDegreeChanged) {
                    //make consistent
                    mergeHistoryTable.setParallelDegree(this.getParallelDegree());
                    mergeHistoryTable.commit(connectionData);
                    mergeHistoryControlTable.setParallelDegree(this.getParallelDegree());
                    mergeHistoryControlTable.commit(connectionData);
                    mergeForeignKeyHistoryTable.setParallelDegree(this.getParallelDegree());
                    mergeForeignKeyHistoryTable.commit(connectionData);
                    matchingTable.setParallelDegree(this.getParallelDegree());
                    matchingTable.commit(connectionData);
                    matchedTable.setParallelDegree(this.getParallelDegree());
                    matchedTable.commit(connectionData);
                    if (stagingTables != null) {
                        // Iterates over a snapshot of the values, so the map may change during
                        // child commits without breaking the loop.
                        Iterator iterator = new ArrayList(stagingTables.values()).iterator();
                        while (iterator.hasNext()) {
                            ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();
                            stagingTable.setParallelDegree(this.getParallelDegree());
                            stagingTable.commit(connectionData);
                        }
                    }
                    if (dependentObjects != null) {
                        Iterator iterator = new ArrayList(dependentObjects.values()).iterator();
                        while (iterator.hasNext()) {
                            ReposDependentObject object =
                                    (ReposDependentObject) iterator.next();
                            object.setParallelDegree(this.getParallelDegree());
                            object.commit(connectionData);
                        }
                    }
                }
                             
                //Commit any changes to the matching table metadata
                if (matchingTable != null) {
                    matchingTable.commit(connectionData);
                    log.debug("TIMING: commit STRP " + sw);
                    sw.restart();
                }
                
                //Commit any changes to the matched table metadata
                if (matchedTable != null) {
                    matchedTable.commit(connectionData);
                    log.debug("TIMING: commit MTCH " + sw);
                    sw.restart();
                }
                
                //if the columns changed, bring the staging tables in line with the XO Object
                if (stagingTables != null && columnsChanged) {
                    // The same snapshot approach as above.
                    List stagingTablesListCopy = new ArrayList(stagingTables.values());
                    //make all staging tables match the detail of the corresponding column here
                    Iterator stagingTablesIterator = stagingTablesListCopy.iterator();
                    while (stagingTablesIterator.hasNext()) {
                        ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();                          
                        // Runs for every staging table. Because its result is ORed with the added
                        // and deleted flags, a column addition or deletion commits every staging
                        // table, while a modified column commits only those that report a change.
                        boolean modified = stagingTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, true);
                        //commit the staging table if columns of the parent XO were added or deleted, or the staging table was modified
                        if (columnsDeleted || columnsAdded || modified) {
                            stagingTable.commit(connectionData);
                        }
                    }
                    
                    log.debug("TIMING: commit STAGING " + sw);
                    sw.restart();
                }
                
                //If History is enabled, set up the History Table if required and updated it
                commitForHistoryAttribute(connectionData, wasHistoryPreviouslyEnabled, parallelDegreeChanged);
                
                // History handling uses wasHistoryPreviouslyEnabled and parallelDegreeChanged,
                // which were both captured before the metadata commit.
                log.debug("TIMING: commit hist " + sw);
                sw.restart();

                commitForInterTableMatching(connectionData);

                //Issue the accumulate DDLs in one statement
                dataAccessManager.completeDdlBulkExecution();
                
                //mark data objects completed
                completeDataObjectMarking();
                
                // The DDL batch and data object marking both complete before commitSucceeded is
                // set, so a failure in either still rolls back.
                log.debug("TIMING: ddl bulk exec" + sw + " " + swAll);
                sw.restart();
                
                commitSucceeded = true;
            } finally {
                if (!commitSucceeded) {
                    //rollback
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();                       
                    //discard the accumulated DDL statements
                    dataAccessManager.cancelDdlBulkExecution();
                }    
                ((ConnectionDataDetails) connectionData).endSingleTransaction();            
            }
                    
        } catch (DataAccessException e) {
            // By this point the finally block has already rolled back; the data access error is
            // rethrown as ReposException.
            throw new ReposException(e, "Couldn't commit XO Object due to data access exception.", log);
        } catch (NullPointerException e) {
            // Any NullPointerException in the save becomes a ReposException, for example from a
            // child table field that was never created or loaded. The rollback has already run.
            throw new ReposException(e, "There was likely a missing reference to a related table which is required for committing.", log);
        }
    }
    /**
     * This command internally updates the columns for the XO object that are S columns. It does NOT commit the XO. 
     * This method assumes that the staging tables are populated with
     * columns and that the columns of the xo are populated.
     * @param connectionData the connection information
     * @return a boolean to indicate whether the XO has been modified.
     */
    private boolean internalUpdateXoSColumns(ConnectionData connectionData) throws ReposException {
        boolean modified = false;
        if (stagingTables != null) {
            Iterator iterator = getNonSystemColumns().iterator();
            while (iterator.hasNext()) {
                ReposColumn column = (ReposColumn) iterator.next();
                boolean needsSColumn = false;
                //if no lookups at this level then no need to create a shadow (S_) column.
                if (column.hasLookupAttached()) {
                    //is it a cross reference or not, either check to remove or add
                    Iterator iterator2 = getStagingTables().values().iterator();
                    while (iterator2.hasNext()) {
                        ReposStagingTable stagingTable = (ReposStagingTable) iterator2.next();
                        ReposColumn stagingColumn = stagingTable.getColumnByPhysicalName(column.getPhysicalName());
                        ReposColumn lookupColumn = null;
                        if (stagingColumn != null) {
                            if (stagingColumn.hasLookupAttached()) {
                                lookupColumn = stagingColumn.getLookupDisplayColumn(connectionData);
                            }
                            if (lookupColumn != null && lookupColumn.getOwningTable() instanceof ReposCrossReferenceTable) {
                                needsSColumn = true;
                            }
                        }
                    }
                }
                //delete or create the "S" column
                ReposColumn sColumn = getColumnByPhysicalName("S_" + column.getPhysicalName());
                if (needsSColumn) {
                    if (sColumn == null) {
                        //add the S column
                        ReposColumn parentColumn = getColumnByPhysicalName(column.getPhysicalName());
                        ReposColumn newSColumn = ReposColumn.createSystemColumn(this, "S_" + column.getPhysicalName(), "Shadow of " + column.getDisplayName(), DataType.VARCHAR, connectionData.getDatabaseType());
                        newSColumn.setDataLength(255);
                        newSColumn.setParentColumn(parentColumn);
                        addColumnInSequence(newSColumn);
                        modified = true;
                    }
                //not needed, if exists, delete
                } else {
                    if (sColumn != null) {
                        internalDeleteColumnFromTable(sColumn);
                        modified = true;
                    }
                }
            }
        }
        return modified;   
        
    }

    
    /*
    * Command for deletion of all metadata from storage
    */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        // Child tables and objects are deleted before super.delete removes the main table, all in
        // one transaction that is ended in the finally block.
        log.debug("Deleting XO Object: " + getPhysicalName());
        try {
            //start a transaction for multiple steps
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            
            boolean deleteSucceeded = false;
            try {
                //delete all system tables appropriate
                
                //Delete the Merge History Table
                if (mergeHistoryTable == null) {
                    // The merge history, merge history control, matching and matched tables are
                    // required; a null one stops the delete with a ReposException. The merge
                    // foreign key history table is optional, and the history table is required
                    // only when history is enabled.
                    throw new ReposException("Cannot delete XO Object due to missing merge history table information.", log);
                }
                mergeHistoryTable.delete(connectionData);
                
                //Delete the Merge History Control Table
                if (mergeHistoryControlTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing merge history control table information.", log);
                }
                mergeHistoryControlTable.delete(connectionData);
                
                //Delete the Merge Foreign Key History Table
                if (mergeForeignKeyHistoryTable != null) {
                    mergeForeignKeyHistoryTable.delete(connectionData);
                }
                
                //Delete the Matching Table
                if (matchingTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing matching table information.", log);
                }
                matchingTable.delete(connectionData);
                
                //Delete the Matched Table
                if (matchedTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing matched table information.", log);
                }
                matchedTable.delete(connectionData);
                
                //Delete the History Table if any
                if (isHistoryEnabled()) {
                    if (historyTable == null) {
                        throw new ReposException("Cannot delete XO Object due to missing history table information.", log);
                    }
                    historyTable.delete(connectionData);
                }
                
                //Delete all Dependant Objects
                if (hasDependantObjects()) {
                    // getDependantObjects returns a new map, so the loop iterates that copy rather
                    // than the field.
                    Iterator dependantObjectsIterator = getDependantObjects().values().iterator();
                    while (dependantObjectsIterator.hasNext()) {
                        ReposDependentObject dependantObject = (ReposDependentObject) dependantObjectsIterator.next();
                        dependantObject.delete(connectionData);
                    }
                }
                
                //Delete all Staging Tables if they exist (a new table wouldn't have any)
                if (stagingTables != null) {
                    Iterator stagingTablesIterator = stagingTables.values().iterator();
                    while (stagingTablesIterator.hasNext()) {
                        ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
                        stagingTable.delete(connectionData);
                    }
                }
                
                //Delete the main table
                super.delete(connectionData);
                deleteSucceeded = true;
                
            } finally {
                if (!deleteSucceeded) {
                    //rollback
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                }
                ((ConnectionDataDetails) connectionData).endSingleTransaction();            
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't delete XO Object due to data access exception.", log);
        }
    }
    
    /*
    * Return the table type for this table
    * 
    * @return a table type of XO Object
    */
    @Override
    public TableType getType() {
        return TableType.XO;
    }
    
    /*
    * Check to see whether any staging tables have been detected
    * 
    * @return true if some staging tables have been detected
    */
    public boolean hasStagingTables() {
        return (stagingTables != null);
    }
    
    /*
    * Get the staging tables associated with this XO Object 
    * 
    * @return the Map of staging tables
    */
    public Map getStagingTables() throws ReposException {
        if (stagingTables == null) {
            throw new ReposException("The staging table info for this XO Object is not currently loaded", log);
        } else {
            // A new map on each call; changes to it do not affect the XO's own registry.
            return new OrderedHashMap(stagingTables);
        }
    }
    
    /*
    * Get the columns which may be added to staging tables (all the non system columns currently)
    * 
    * @return List of columns
    */
    public List getColumnsForStagingTables() {
        List columns = new LinkedList();
        columns.addAll(getNonSystemColumns());
        return columns;
    }    

    /*
    * Returns the key type as defined in the metadata
    * 
    * @return base 36 key type value
    */
    public int getKeyType() {
        return getMetaData().getBase36Key();
    }
    
    /*
    * Command to load all staging tables for the XO Object
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    */
    public void loadStagingTables(ConnectionData connectionData) throws ReposException {
        List stagingTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(getPrimaryKey(), TableType.STAGING));
        this.stagingTables = null;
        Iterator stagingTableIterator = stagingTables.iterator();
        while (stagingTableIterator.hasNext()) {
            ReposStagingTable stagingTable = (ReposStagingTable) stagingTableIterator.next();      
            stagingTable.setParentTable(this);          
        }
    }
    
    /*
    * Get the merge history table for the XO Object
    * 
    * @return merge history object for the XO Object
    */
    public ReposMergeHistoryTable getMergeHistoryTable() throws ReposException {
        if (mergeHistoryTable == null) {
            throw new ReposException("The merge history table info for this XO Object is not currently loaded", log);
        } else {
            return mergeHistoryTable;
        }
    }
    
    /*
    * Get the merge history control table for the XO Object
    * 
    * @return merge history control object for the XO Object
    */
    public ReposMergeHistoryControlTable getMergeHistoryControlTable() throws ReposException {
        if (mergeHistoryControlTable == null) {
            throw new ReposException("The merge history control table info for this XO Object is not currently loaded", log);
        } else {
            return mergeHistoryControlTable;
        }
    }
    
    /*
    * Get the merge foreign key history table for the XO Object
    * 
    * @return merge foreign key history object for the XO Object
    */
    public ReposMergeForeignKeyHistoryTable getMergeForeignKeyHistoryTable() throws ReposException {
        if (mergeForeignKeyHistoryTable == null) {
            throw new ReposException("The merge foreign key history table info for this XO Object is not currently loaded", log);
        } else {
            return mergeForeignKeyHistoryTable;
        }
    }
    
    /*
    * Command to load the History table info for the XO Object
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    */
    public ReposHistoryTable loadHistoryTable(ConnectionData connectionData) throws ReposException {
        //if there is no history, throw an error
        if (!isHistoryEnabled()) {
            throw new ReposException("This XO Object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        } else if (historyTable == null) {
            // Looked up by physical name plus the HISTORY suffix and cached in the field, so later
            // calls skip the lookup.
            historyTable = (ReposHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.HISTORY.getTableSuffix());
        } 
        return historyTable;
    }
    
    /*
    * Get the History table info for the XO Object
    * 
    * @return History table object for the XO Object
    */
    public ReposHistoryTable getHistoryTable() throws ReposException {
        //if there is no history, throw an error
        if (!isHistoryEnabled()) {
            throw new ReposException("This XO Object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        } else if (historyTable == null) {
            throw new ReposException("The history info for this XO Object is not currently loaded", log);
        } else {
            return historyTable;
        }
    }    
    
    /*
    * Get the Matching table info for the XO Object
    * 
    * @return Matching table object for the XO Object
    * @throws ReposException is thrown when there isn't a Matching Table
    */
    public ReposMatchingTable getMatchingTable() throws ReposException {
        //if there is no matching, throw an error
        if (!isMatchingEnabled()) {
            // Matching being off and the table not being loaded give different messages.
            // hasMatchingTable checks only the field and never throws.
            throw new ReposException("This XO object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }
        if (matchingTable == null) {
            throw new ReposException("The matching table for this XO object is not currently loaded", log);
        } else {
            return matchingTable;
        }
    }
    
    /**
     * Tests to see if there is a matching table attached.
     * 
     * @return the boolean true if matching table exists, else return false.
     */
    public boolean hasMatchingTable() {
        return matchingTable != null;
    }
    
    /*
    * Load the Matching table info for the XO Object
    * 
    * @return Matching table object for the XO Object
    * @throws ReposException is thrown when there isn't a Matching Table
    */
    public ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException {
        //if there is no matching, throw an error
        if (!isMatchingEnabled()) {
            throw new ReposException("This XO object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }
        if (matchingTable == null) {
            // Looked up by physical name plus the MATCHING suffix, then cached with this XO as
            // parent, so later calls return the same object.
            matchingTable = (ReposMatchingTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.MATCHING.getTableSuffix());
            if (matchingTable == null) {
                throw new ReposException("Couldn't find the matching table for " + getPhysicalName());
            }
            matchingTable.setParentTable(this);
        } 
        return matchingTable;
    }
    
    /*
    * Check to see whether any dependant objects have been detected
    * 
    * @return true if some dependant objects have been detected
    */
    public boolean hasDependantObjects() {
        return (dependentObjects != null);
    }
    
    /*
    * Get the dependant objects associated with this XO Object 
    * 
    * @return the Map of dependant objects
    */
    public Map getDependantObjects() throws ReposException {
        if (dependentObjects == null) {
            throw new ReposException("The dependant object info for this XO Object is not currently loaded", log);
        } else {
            return new OrderedHashMap(dependentObjects);
        }
    }
    
    /*
    * Returns the trust settings of the columns for a Specific System
    * 
    * @param connectionData is the connection data for access to the database with a JDBC connection
    * @param system is the system which will be used for working out trust
    * 
    * @return List of trust settings for the columns
    */
    public List getTrustSettingsForColumns(ConnectionData connectionData, ReposSystem system) throws ReposException {
        if (isTrustEnabled()) {
            return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);          
        } else {
            // Throws an unchecked UnsupportedOperationException rather than ReposException, so the
            // throws clause gives callers no hint of it.
            throw new UnsupportedOperationException("Cannot get trust settings for column as \"" + getPhysicalName() + "\" is not trusted");
        }
    }
    
    
    
    /*
    * Determines whether the table is trusted or not
    * 
    * @param trustEnabled is whether the table is trusted or not
    */
    public void setTrustEnabled(boolean trustEnabled) {
        // Prepared before writing the new data object. Trust and history changes go to the new
        // data object, so in commit wasTrustPreviouslyEnabled and wasHistoryPreviouslyEnabled,
        // which read the old one, can detect the switch.
        prepareDataObjectForMarking();
        getNewDataObject().setTrustIndicator(trustEnabled ? new Integer(1) : new Integer(0));
    }
    
    /*
    * Determines whether the XREF is trusted or not
    * 
    * @return true if the XREF is trusted
    */
    public boolean isTrustEnabled() {
        return BooleanUtil.isTrue(getMetaData().getTrustIndicator());
    }
    
    public boolean isCrossReferenceEnabled() {
        return BooleanUtil.isTrue(getMetaData().getXrefIndicator());
    }
    
    /*
    * Determines whether the XREF has history or not
    * 
    * @return true if the XREF has history
    */
    public boolean isHistoryEnabled() {
        return BooleanUtil.isTrue(getMetaData().getHistoryIndicator());
    }
    
    /*
    * Determines whether the XREF Object has matching or not
    * 
    * @return true if the XREF has matching enabled.
    */
    public boolean isMatchingEnabled() {
        return BooleanUtil.isTrue(getMetaData().getMatchIndicator());
    }


    
    /*
    * Set whether the XREF's Strip on load capability should be enabled or not
    * 
    * @param stripOnLoadIndicator is whether the XREF is Stripped on load or not
    */
    public void setStripOnLoadEnabled(boolean stripOnLoadIndicator) {
        getMetaData().setStripOnLoadIndicator(stripOnLoadIndicator ? new Integer(1) : new Integer(0));
    }    
    
    /*
    * Determines whether the XREF's Strip on load capability is enabled or not
    * 
    * @return true if the XREF is Stripped on load
    */
    public boolean isStripOnLoadEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnLoadIndicator());
    }    
    
    public int getLoadBatchSize() {
        return getMetaData().getLoadBatchSize();
    }
    
    public void setLoadBatchSize(int size) {
        getMetaData().setLoadBatchSize(new Integer(size));
    }
    
    public boolean isStripOnPutEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnPutIndicator());
    }
    
    public void setStripOnPutEnabled(boolean enabled) {
        getMetaData().setStripOnPutIndicator(BooleanUtil.asInteger(enabled));
    }
    
    public boolean isDisableConstraintEnabled() {
         return BooleanUtil.isTrue(getMetaData().getDisableConstraintIndicator());
    }
    
    public void setDisableConstraintEnabled(boolean enabled) {
        getMetaData().setDisableConstraintIndicator(BooleanUtil.asInteger(enabled));    
    }
    
    public int getMaxElapsedMatchMinutes() {
        return getMetaData().getMaxElapsedMatchMinutes();
    }
    
    public void setMaxElapsedMatchMinutes(int value) {
        getMetaData().setMaxElapsedMatchMinutes(new Integer(value));
    }
    
    public int getCompleteStripRatio() {
        return getMetaData().getCompleteStripRatio();
    }
    
    public void setCompleteStripRatio(int value) {
        getMetaData().setCompleteStripRatio(new Integer(value));
    }

    public boolean isRequeueOnParentMergeEnabled() {
        return BooleanUtil.isTrue(getMetaData().getRequeueOnParentMergeIndicator());
    }
    
    public void setRequeueOnParentMergeEnabled(boolean value) {
        getMetaData().setRequeueOnParentMergeIndicator(BooleanUtil.asInteger(value));
    }
    
    public int getMatchForDupsThreshold() {
        return getMetaData().getMatchForDupsThreshold();
    }
    
    public void setMatchForDupsThreshold(int value) {
        getMetaData().setMatchForDupsThreshold(new Integer(value));
    }

    public void setMatchBatchSize(int matchBatchSize) {
        getMetaData().setMatchBatchSize(new Integer(matchBatchSize));
    }

    public int getMatchBatchSize() {
        return getMetaData().getMatchBatchSize();
    }

    public boolean getMatchLessThanIndicator() {
        return getMetaData().getMatchLessThanIndicator();
    }

    public void setMatchLessThanIndicator(boolean indicator) {
        getMetaData().setMatchLessThanIndicator(indicator);
    }

    public boolean getMatchOnlyOnceIndicator() {
        return getMetaData().getMatchOnlyOnceIndicator();
    }

    public void setMatchOnlyOnceIndicator(boolean indicator) {
        getMetaData().setMatchOnlyOnceIndicator(indicator);
    }
    
    public int getMatchDynamicAnalysis() {
        return getMetaData().getMatchDynamicAnalysis();
    }

    public void setMatchDynamicAnalysis(int value) {
        getMetaData().setMatchDynamicAnalysis(new Integer(value));
    }
    
    public void setManualMergeQueueSize(int manualMergeQueueSize) {
        getMetaData().setManualMergeQueueSize(new Integer(manualMergeQueueSize));
    }

    public int getManualMergeQueueSize() {
        return getMetaData().getManualMergeQueueSize();
    }
    
    public void setAcceptNonMatchedRecordsAsUnique(boolean acceptAsUnique) {
        getMetaData().setAcceptNonMatchedRecordsAsUniqueIndicator(BooleanUtil.asInteger(acceptAsUnique));
    }
    
    public boolean isToAcceptNonMatchedRecordsAsUnique() {
        return BooleanUtil.isTrue(getMetaData().getAcceptNonMatchedRecordsAsUniqueIndicator());
    }
    
    public boolean isExactMatch() {
        return BooleanUtil.isTrue(getMetaData().getExactMatchObjectIndicator());
    }
    
    public void setExactMatch(boolean flag) {
        getMetaData().setExactMatchObjectIndicator(BooleanUtil.asInteger(flag));
    }
    
    public String getMatchPopulation() {
        return getMetaData().getMatchPopulation();
    }
    
    public void setMatchPopulation(String matchPopulation) {
        getMetaData().setMatchPopulation(matchPopulation);
    }

    
    public void setHistoryEnabled(boolean historyEnabled) {
        // Switching history off here makes the next commit drop the history table. Switching it on
        // makes the next commit create it.
        prepareDataObjectForMarking();
        getNewDataObject().setHistoryIndicator(historyEnabled ? new Integer(1) : new Integer(0));
    }
    
    /*
    * Identifies which systems have staging tables defined out of a set of CMX system objects which may not have staging tables
    * 
    * @param systems is List of ReposSystem objects for systems that may have staging tables, generally, all systems
    * @return List of ReposSystem objects from the system for which staging tables exist
    */
    public List identifySystemsForWhichStagingTablesAreDefined(List systems) throws ReposException {
        List identifiedSystems = new LinkedList();
        // Systems are keyed by primary key for lookup per staging table. A staging table whose
        // source system is not in the list is skipped. A system with several staging tables is
        // listed once, in staging table order. Throws when no staging tables are registered.
        Map systemsMap = ReposUtil.convertReposObjectListToMap(systems);
        
        //get the staging tables for the XREF table
        //for each staging table, match up to the system from the system list passed in for speedy access via a map rather than a list
        Iterator stagingTablesIterator = getStagingTables().values().iterator();
        while (stagingTablesIterator.hasNext()) {
            ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
            ReposSystem identifiedSystem = (ReposSystem) systemsMap.get(stagingTable.getSourceSystem().getPrimaryKey());
            if (identifiedSystem != null && !identifiedSystems.contains(identifiedSystem)) {
                identifiedSystems.add(identifiedSystem);
            }
        }
        
        return identifiedSystems;
    }
    
    @Override
    public boolean canDelete(ConnectionData connectionData) throws ReposException {
        //can it actually be deleted?
        if (!super.canDelete(connectionData)) {
            return false;
        }
        //look for all constraints here...
        Iterator iterator = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, this).iterator();
        while (iterator.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
            ReposTable table = constraint.getParentTable();
            if (table instanceof ReposXO) {
                //constraints from other XO Objects are not checked
            }
        }
        return true;
    }

}
