package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class represents the thread that will do the actual copying of data from the parent sandbox
 * to the child sandbox. It starts inserting the data into staging tables and , once that's finished
 * it tries to copy the data using the load data batch job. If this fails, we log an error in the log
 * file and set the state of the sandbox as error.
 *
 */
public class SandboxBatchProcess implements Runnable {
    
    private static final Logger log = Logger.getLogger(SandboxBatchProcess.class);

    private ConnectionData connData = null;
    
    /** The original request object containing all the filter criteria */
    private HmSandboxAddRequest request = null;
    
    /** This has the name/description of the new sandbox */
    private ReposHmSandbox newSandbox = null;
    
    /** The key of this map is a reposPackage and the value a new staging table for the display package */
    private Map tabMap = null;
    
    /** The key of this map is a relationshipType and the value a new staging table for that relationship type */
    private Map fkTabMap = null;

    private SqlStatementBuilderHelper dbHelper = null;
    private Connection sqlConn = null;
    private Statement sqlStmt = null;
    
    // For logging purposes
    private String sqlString = null;
    
    /** There is a record count for each table */
    private Map recordCount = new HashMap();    

    /** Number of records per sql in loading staging tables */
    private static final int RECS_PRE_SQL = 30;    
    
    /** The wait process constants for loading data in main table */
    private static final long PAUSE_BEFORE_RECHECKING = 2000;
    private static final int PAUSE_COUNT = 10;

    
    /**
     * A separate ConnectionData is built for this thread from the caller's settings. The caller's
     * object must also be a ConnectionDataDetails and an AbstractConnectionData, or the casts
     * throw.
     */
    public SandboxBatchProcess(ConnectionData connectionData, HmSandboxAddRequest aRequest, 
                                ReposHmSandbox aNewSandbox, Map tablesMap, Map fkRelTypeTableMap) {
        
        // Create a separate ConnectionData object for this thread
        this.connData = JdbcConnectionData.createConnection(connectionData.getDatabaseType(), 
                                connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()), 
                                connectionData.getDatabaseServerName(), connectionData.getDatabaseName(), connectionData.getConnectionPort(), 
                                connectionData.getConnectionUrl(), connectionData.isSidConnectionType(), 
                                connectionData.getConnectionProperties(), 
                                ((ConnectionDataDetails)connectionData).getDatabaseUserName(), 
                                ((ConnectionDataDetails)connectionData).getDatabasePassword() );
        ((AbstractConnectionData)this.connData).setConnectedUser(connectionData.getConnectedUser());
        
        this.request = aRequest;
        this.newSandbox = aNewSandbox;
        this.tabMap = tablesMap;
        this.fkTabMap = fkRelTypeTableMap;

    }

    
    /**
     *  Do the copying from old sandbox to staging tables. If successful, this will put data into the sandbox.
     *  If an exception occurs, status of sandbox is set to "Error". If successful, the sandbox is "Active".
     */
    public void run() {
        
        // Stays true until every load job has finished. Failures while deleting staging tables
        // afterwards do not flip it back.
        boolean setError = true;
        
        try {
                        
            // Copy each table from the main table into new staging tables      
            this.dbHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(connData.getDatabaseType());

            // Create a JDBC connection which is shared
            this.sqlConn = ((AbstractConnectionData)this.connData).getDatabaseConnection();

            // Staging phase: every insert shares sqlConn, which stays open until all staging
            // tables are filled.
            Iterator oldTableIt = tabMap.keySet().iterator();
            while (oldTableIt.hasNext()) {
                
                ReposBaseObject oldTable = (ReposBaseObject)oldTableIt.next();
                ReposBaseObject newTable = (ReposBaseObject)tabMap.get(oldTable);
                
                copyDataToStagingTable(oldTable, newTable);
                
            } 

            // Now do the same for related relationship types            
            Iterator rtIt = fkTabMap.keySet().iterator();
            while (rtIt.hasNext()) {
                
                ReposRelationshipType relType = (ReposRelationshipType)rtIt.next();
                ReposBaseObject newTable = (ReposBaseObject)fkTabMap.get(relType); 
                
                // Rows for a relationship type are read from that type's display super package.
                copyDataToStagingTable(relType.getSuperPackageForDisplay(), newTable);
                
            } 
            
            // Close the shared db connection before running the load jobs
            closeJdbc(true);

            // Copy each staging table up to the hm rel table
            Set allNewTables = new HashSet(tabMap.values());
            // A set, so a table appearing in both maps is loaded and deleted only once. By now the
            // shared connection has been committed (with DB transactions) and closed.
            allNewTables.addAll(fkTabMap.values());
                        
            Iterator newTableIt = allNewTables.iterator(); 
            while (newTableIt.hasNext()) {

                ReposBaseObject newTable = (ReposBaseObject)newTableIt.next();
                copyDataToHmRelTable(newTable);
                
            } 

          // We've successfully copied data so set the error flag to false
            setError = false;

            // Now remove all staging tables
            Iterator cleanupIt = allNewTables.iterator();
            while (cleanupIt.hasNext()) {
                
                // Staging tables are deleted only after every load succeeded. A failed delete is
                // logged and the remaining tables are still tried.
                ReposBaseObject newTable = (ReposBaseObject) cleanupIt.next();
                
                // Just grab the first staging table (there should be only one staging table)
                ReposStagingTable stagingTable = (ReposStagingTable) newTable.getStagingTables().values().iterator().next();
                
                try {
                    stagingTable.delete(connData);
                } catch (Exception ex) {                    
                    log.error("Error deleting the staging table " + stagingTable.getPhysicalName() + " after copying records" +
                            " into the " + newSandbox.getName() + " sandbox. The sandbox is usable.");
                    continue;
                }
                
            } 

        } catch (Throwable th) {
            // Catching Throwable lets any failure fall through to the finally block, which records
            // the Error status.
            log.error("Error while copying data from parent sandbox to child sandbox: " + newSandbox.toString(), th);
        } finally {
            // Update state of sandbox depending if there was an error or not
            updateSandboxStatus(setError);
            // Does nothing if the connection was already closed before the load jobs.
            closeJdbc(true);
        }
        
    }

    
    /**
     * Executes the loading of data into the main table and waits for the load job to finish.
     */
    private void copyDataToHmRelTable(ReposBaseObject newTable)
            throws SipException, InterruptedException {
        
        ReposStagingTable stagingTable = (ReposStagingTable) newTable.getStagingTables().values().iterator().next();
        
        // See if there is anything to copy
        Integer numRecs = (Integer)recordCount.get(stagingTable.getPhysicalName());
        // recordCount is keyed by staging table physical name and filled by executeSql. A staging
        // table that received no rows gets no load job.
        if (numRecs != null && numRecs.intValue() != 0) {
            
            // Now run a batch job to load this data into the hierarchy relationship table  
            String rowidJob = newTable.getPrimaryKey().trim() + stagingTable.getPrimaryKey().trim();
            ReposTableObject loadJob = ReposTableObject.getPublicTableObject(connData, rowidJob);
            if (!loadJob.execute(connData)) {
                // The execute of this table load job failed for some reason          
                Object[] args = {stagingTable.getPhysicalName(), newTable.getPhysicalName(), newSandbox.getName()};
                throw new SipException("SIP-15106", args, null, null);
            }

            // Check its completion status, rather than waiting for callback
            List jobItems = null;
            int pauseCount = 0;
            // Only a missing job item is time-limited. The 11th empty lookup throws, after 10
            // pauses of 2000 ms (about 20 s). While the job reports PROCESSING, the loop waits
            // with no limit.
            while (true) {
                
                // keep looking until the job is no longer processing or we exceed a pause-count without finding it
                jobItems = ReposJobItem.getJobItemsForTableObject(connData, loadJob);
                if (jobItems == null || jobItems.isEmpty()) {
                    // Job item will be there but we'll keep waiting
                    if (++pauseCount > PAUSE_COUNT) {
                        // We've waited "too long" for this table to be loaded, report an error
                        Object[] args = {stagingTable.getPhysicalName(), newTable.getPhysicalName(), newSandbox.getName()};
                        throw new SipException("SIP-15106", args, null, null);
                    }
                } else {
                    // There is a job item for this table object, see if it is done
                    ReposJobItem jobItem = (ReposJobItem)jobItems.get(0);
                    if (!JobRunStatus.PROCESSING.equals(jobItem.getRunStatus())) {
                        // There was an error loading data in this staging table
                        if (!JobRunStatus.COMPLETED_SUCCESSFULLY.equals(jobItem.getRunStatus())) {
                            Object[] args = {stagingTable.getPhysicalName(), newTable.getPhysicalName(), newSandbox.getName()};
                            throw new SipException("SIP-15106", args, null, null);
                        }
                        // Successfully loaded data in this staging table
                        return;
                    }

                }
                Thread.sleep(PAUSE_BEFORE_RECHECKING);
                
            }
            
        } else {
            // Log but don't report an error. Just warn
            log.warn("Skipping loading data from staging table " + stagingTable.getPhysicalName() +
                       ". Number of records in this staging table=" + numRecs);
        }
        
    }


    /*
     * Copies data to each staging table from their respective main tables using their joins
     */
    private void copyDataToStagingTable(ReposTable oldTable, ReposBaseObject newTable)
            throws ReposException, SQLException {
        
        // Only the first staging table of the new table is filled. The statement built is Insert
        // into staging (cols) Select exprs from old t1 [, parent t2] WHERE filter.
        ReposStagingTable stagingTable = (ReposStagingTable) newTable.getStagingTables().values().iterator().next();
        
        // Create the columns portion of the sql
        StringBuffer sqlInsert = new StringBuffer("Insert into ").append(stagingTable.getPhysicalName()).append(" (");    
        StringBuffer sqlSelect = new StringBuffer("Select ");
        
        boolean firstTime = true;
        String sqlPrefix = "";
        
        // Create select and insert sql-strings from the staging table columns
        Iterator colIt = stagingTable.getColumns().iterator();
        while (colIt.hasNext()) {
            
            ReposColumn curCol = (ReposColumn)colIt.next();                    
            String colNameInsert = curCol.getPhysicalName();
            String colNameSelect = colNameInsert;
            boolean ignoreColumn = false;
            boolean foundInOldTable = true;
            
            // Columns the old table lacks are read from t2. For a package, t2 is its parent table.
            if(oldTable.getColumnByPhysicalName(colNameSelect) == null) 
            	foundInOldTable = false;
            
            // Special columns: PKEY_SRC_OBJECT takes the old ROWID_OBJECT, and ROWID_OBJECT is
            // left out of both lists. LAST_UPDATE_DATE falls back to CREATE_DATE and then today.
            // SRC_ROWID is a constant zero, unquoted on DB2.
            if ("PKEY_SRC_OBJECT".equalsIgnoreCase(colNameInsert)) {
                // The source key is the ROWID_OBJECT of the old table
               colNameSelect = "t1.ROWID_OBJECT";
            } else if ("ROWID_OBJECT".equalsIgnoreCase(colNameInsert)) {
                // ROWID_OBJECT is not copied into the staging table
                ignoreColumn = true; // insert nothing
            } else if ("LAST_UPDATE_DATE".equalsIgnoreCase(colNameInsert)) {
                // Use last_update_date, else create_date, else today
                if(foundInOldTable)
                	colNameSelect = "COALESCE(t1.LAST_UPDATE_DATE, t1.CREATE_DATE, " + 
                			dbHelper.getTodayRepresentation(DataType.TIMESTAMP) + ")";
                else 
                	colNameSelect = "COALESCE(t2.LAST_UPDATE_DATE, t2.CREATE_DATE, " + 
                			dbHelper.getTodayRepresentation(DataType.TIMESTAMP) + ")";
            } else if ("SRC_ROWID".equalsIgnoreCase(colNameInsert)) {
                // Set src_rowid to '0' (unquoted on DB2)
                if (connData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    colNameSelect = "0";
                } else {        
                    colNameSelect = "'0'";
                }
            } else {
            	if(foundInOldTable) 
            		colNameSelect = "t1." + colNameSelect;
            	else 
            		colNameSelect = "t2." + colNameSelect;
            }
            
            // The separator becomes ", " only after the first emitted column, so a skipped
            // ROWID_OBJECT never leaves a stray comma.
            if (!ignoreColumn) {
                sqlInsert.append(sqlPrefix).append(colNameInsert);
                sqlSelect.append(sqlPrefix).append(colNameSelect);
                
                if (firstTime) {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }
            
        } 
        
        // Change insert/select based on packages
        if (oldTable instanceof ReposPackage) {
            // A package is joined to its parent table on ROWID_OBJECT. The WHERE is left open for
            // the filter appended next.
            sqlInsert.append(") ").append(sqlSelect).append(" from ").append(oldTable.getPhysicalName()).append(" t1, ");
            ReposPackage oldPackage = (ReposPackage)oldTable;
            sqlInsert.append(oldPackage.getParentTable().getPhysicalName()).append(" t2 WHERE t1.ROWID_OBJECT = t2.ROWID_OBJECT and ");
        } else {
            sqlInsert.append(") ").append(sqlSelect).append(" from ").append(oldTable.getPhysicalName()).append(" t1 WHERE ");
        }
        
        // With relationship types, a single statement filters on the HM class column. Its name
        // differs between display packages and relationship tables, and rel types that do not use
        // this table are skipped.
        if (request.canUseRelTypes()) {

            // Do the relationship types
            firstTime = true;
            sqlPrefix = "";        
            Iterator relTypeIt = request.getRelationshipTypes().iterator();
            while (relTypeIt.hasNext()) {
                ReposRelationshipType relType = (ReposRelationshipType)relTypeIt.next();
                if (!relType.uses(oldTable)) {
                    // continue, we are not interested in this rel type
                    continue;
                }
                if (firstTime) {
                    String relTypeColName = null;
                    if (oldTable instanceof ReposPackage) {
                        relTypeColName = relType.getHmClassColumnNameFromDisplayPkg();
                    } else {
                        relTypeColName = relType.getHmClassColumnNameFromRelTable();
                    }
                    sqlInsert.append("t1.").append(relTypeColName).append(" IN (");
                }
                sqlInsert.append(sqlPrefix).append("'").append(relType.getHmClassColumnValue()).append("'");
                if (firstTime) {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }        
            sqlInsert.append(")");
            
            executeSql(sqlInsert.toString(), stagingTable.getPhysicalName());
            
        } else {
            
            // Do the relationships, in batches of RECS_PRE_SQL rowids per statement
            sqlInsert.append("t1.").append("ROWID_OBJECT").append(" IN (");
            
            StringBuffer innerSql = new StringBuffer();
            int counter = 0;
            firstTime = true;
            sqlPrefix = "";
            Iterator relIt = request.getRelationshipsForTable(oldTable).iterator();
            while (relIt.hasNext()) {
                // Flushes before adding the 31st, 61st, ... rowid. For example, 65 rowids give
                // statements with 30, 30 and 5 values. With no relationships nothing is executed.
                if (counter != 0 && ((counter % RECS_PRE_SQL) == 0)) {
                    executeSql(sqlInsert.toString() + innerSql.toString() + ")", stagingTable.getPhysicalName());
                    innerSql = new StringBuffer();
                    firstTime = true;
                    sqlPrefix = "";                    
                }
                HmIdClassPair curRel = (HmIdClassPair)relIt.next();
                // Escape single quotes in the rowid literal
                innerSql.append(sqlPrefix).append("'").append(String.valueOf(curRel.getRowidObject()).replace("'", "''")).append("'");
                counter++;
                if (firstTime) {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }
            
            if (innerSql.length() > 0) {
                executeSql(sqlInsert.toString() + innerSql.toString() + ")", stagingTable.getPhysicalName());
            }
            
        }
        
    }

    
    /**
     *  Executes a sql statement against the database
     */
    private void executeSql(String sql, String tableName) throws SQLException {
        
        this.sqlString = sql;
        
        log.debug("Adding records to staging table using: " + this.sqlString);
        
        sqlStmt = sqlConn.createStatement();    
        int numRecs = this.sqlStmt.executeUpdate(this.sqlString);
        log.debug("Added " + numRecs + " records to staging table: " + tableName);
        // Counts accumulate across batches and across every old table feeding the same staging
        // table. copyDataToHmRelTable relies on this total.
        Integer recCount = (Integer)recordCount.get(tableName);
        
        if (recCount == null) {
            recCount = new Integer(numRecs);
        } else {
            recCount = new Integer(numRecs + recCount.intValue());
        }
        
        recordCount.put(tableName, recCount);

        // Only the statement is closed; the shared connection stays open for the next batch.
        closeJdbc(false);
    }
    
    
    /**
     *  Updates the state of the sandbox after copying data into separate member tables.
     */
    private void updateSandboxStatus(boolean setError) {

        // Set the sandbox as active or set an error flag to true
        if (setError) {
            newSandbox.setStatusError();
        } else {
            newSandbox.setStatusActive();
        }
        
        // A failed commit is only logged, so run() still completes and then closes the connection.
        try {
            newSandbox.commit(connData);
        } catch (DataAccessException ex) {
            String logString = setError ? "There was an error copying data into sandbox tables." :
                "Data was copied successfully into sandbox tables";
            log.error("Error setting the state of " + newSandbox + ". " + logString, ex);
        }
        
    }

    
    /**
     * Close the statement, and the connection if specified
     */
    private void closeJdbc(boolean closeConn) {

        if (sqlStmt != null) {
            try {
                sqlStmt.close();
            } catch (SQLException  ex) {             
                log.warn("Error closing SQL statement: " + this.sqlString, ex);                
            } finally {
                // Nulling in finally makes repeated calls harmless, even when close fails.
                sqlStmt = null;
            }
        } 
        
        if (closeConn && sqlConn != null) {
            try {
                // Committing before close keeps the staging inserts when DB transactions are used.
                try {
                    if (connData.isUseDBTx()) {
                        sqlConn.commit();
                    }
                } finally {
                    sqlConn.close();
                }
            } catch (SQLException ex) {
                log.warn("Error closing SQL connection", ex);
            } finally {
                sqlConn = null;
            }
        }

    }
    
}
