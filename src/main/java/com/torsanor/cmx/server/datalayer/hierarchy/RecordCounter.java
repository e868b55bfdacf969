package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is used to count the number of records in each package that match the request.
 * It also provides the pagination between packages. 
 *
 */
class RecordCounter {

    private static final Logger log = Logger.getLogger(RecordCounter.class);
    
    private HmOneHopRequest request = null;


    private Connection conn = null;
    private Statement sqlStmt = null;
    private PreparedStatement sqlPStmt = null;
    private ResultSet sqlRs = null;
    
    /** Count of the number of records per package */
    private Map countMap = new LinkedHashMap();    
    

    /**
     * Counting runs here in the constructor. The connection is committed (when DB transactions are
     * used) and closed before it returns, even on failure, so later calls work only from countMap.
     */
    RecordCounter(ConnectionData connectionData, HmOneHopRequest hmOneHopRequest)
        throws DataAccessException, SQLException, ReposException {

        try {
            this.request = hmOneHopRequest;
            this.conn = ((AbstractConnectionData)connectionData).getDatabaseConnection();
            countRecords(connectionData);
        } finally {
            closeConnection(connectionData);
        }
        
    }
    
    /**
     * Get the total number of records counted over all packages
     */
    int getTotalRecordCount() {
        
        // Sum over every counted package; 0 when no package was counted.
        int totalNum = 0;
        Iterator valueIt = countMap.values().iterator();
        while (valueIt.hasNext()) {
            totalNum += ((Integer)valueIt.next()).intValue();
        }
        
        return totalNum;
        
    }
    
    /**
     * Using the requested page bounds, determines which packages supply records and,
     * for each, the starting row and number of rows
     */
    List packagePagination() {
        
        // Example: with package counts 10 and 5 and a page of 8..12, the first package gives start
        // 8 and 3 rows. The indexes then become -2 and 2, and the second package gives start 1 and
        // 2 rows and returns.
        List packInfo = new ArrayList();
        
        // firstRec and lastRec are 1-based record positions. They are re-based onto each package
        // in turn by subtracting the count of every package passed.
        int firstRec = request.getPageInfo().getRequestFirstRecord();
        int lastRec = request.getPageInfo().getRequestLastRecord();
                
        Iterator packIt = countMap.keySet().iterator();
        while (packIt.hasNext()) {
            
            ReposPackage curPack = (ReposPackage)packIt.next();
            int curPackRecs = ((Integer)countMap.get(curPack)).intValue();
            
            // A package that ends before the page starts, or holds no records, gives no rows but
            // still shifts both indexes.
            if (curPackRecs < firstRec || curPackRecs <= 0) {
                // This package does not contain the starting or the ending records
                firstRec -= curPackRecs;
                lastRec -= curPackRecs;
                continue ; 
            }
            
            // A non-positive firstRec means the page began in an earlier package, so this one is
            // read from row 1.
            if (firstRec > 0) { 
            	// The page starts inside this package
            	
                if (curPackRecs >= lastRec) { 
                	// It is /also/ the last time through if curPackRecs >= lastRec
                	
                    packInfo.add(new PackagePageInfo(curPack, firstRec, lastRec - firstRec + 1));
                    return packInfo;
                    
                } else {
                    // Start in the middle of this curPack and continue till the end of this curPack
                    packInfo.add(new PackagePageInfo(curPack, firstRec, curPackRecs - firstRec + 1));
                }                             
            } else {
                if (curPackRecs >= lastRec) { 
                	// It is /also/ the last time through if curPackRecs >= lastRec
                	
                    packInfo.add(new PackagePageInfo(curPack, 1, lastRec));
                    return packInfo;
                    
                } else {
                    // Start at beginning of this curPack and continue till the end of this curPack
                    packInfo.add(new PackagePageInfo(curPack, 1, curPackRecs));
                }
            }
            
            // Adjust our record indexes taking into account the records in this package that we just took...
            firstRec -= curPackRecs;
            lastRec -= curPackRecs;
            
        }
    
        // Reached when the page runs past the last package. If the page starts beyond all records,
        // the list is empty.
        return packInfo;
        
    }

    /**
     * Counts the records in each package using the request's where clause and filter parameters.
     */
    private void countRecords(ConnectionData connectionData) throws SQLException, ReposException, DataAccessException {

        try {
            // Select the record count from each package
            Iterator packIt = request.getPackageDataObjectMap().getPackagesSorted().iterator();        
            while (packIt.hasNext()) {

                ReposPackage curPackage = (ReposPackage)packIt.next(); 

                // Get the sql statement ready to run
                String sql = "SELECT COUNT(*) FROM " + curPackage.getPhysicalName() + " " + request.whereClause(connectionData, curPackage);

                log.debug("Counting rel records using SQL: " + sql);
                
                // Without filter parameters a plain statement runs. Otherwise the where clause is
                // prepared and the parameters are bound by SearchQueryProcessor.
                List<Parameter> parameters = request.getEntityFilterCriteriaParameters();
                if (parameters == null || parameters.isEmpty()) {
                	sqlStmt = conn.createStatement();
                	sqlRs = sqlStmt.executeQuery(sql);
                } else {
                	sqlPStmt = conn.prepareStatement(sql);
                	SearchQueryProcessor.bindParameters(sqlPStmt, parameters, null);
                	sqlRs = sqlPStmt.executeQuery();
                }
                
                // Store in the count map
                int numRecords = 0;
                // A count query that returns no row is recorded as zero rather than failing.
                if (sqlRs.next()) {
                    numRecords = sqlRs.getInt(1);
                } else {
                    log.warn("Sql statement did not return any records: " + sql);
                }
                
                // closeJdbc runs after each package so only one statement is open at a time. The
                // finally block covers a failure part way through the loop.
                countMap.put(curPackage, new Integer(numRecords));
                
                // Close the result set and this sql statement now that we're done with it
                closeJdbc();
    
            } 

        } finally {
            // Close the result set and this sql statement now that we're done with it
            closeJdbc();
        }

    }


    
    /**
     * Close the jdbc
     */
    private void closeJdbc() {

        // Each field is nulled once closed, so the second call from the finally block does
        // nothing. Close errors are logged, never thrown.
        if (sqlRs != null) {
            try {
                sqlRs.close();
            } catch (SQLException  ex) {
                log.error("Error closing result set.");
            }
            sqlRs = null;
        }
        if (sqlStmt != null) {
            try {
                sqlStmt.close();
            } catch (SQLException ex) {
                log.error("Error closing SQL statement.");
            }
            sqlStmt = null;
        }
        if (sqlPStmt != null) {
            try {
                sqlPStmt.close();
            } catch (SQLException ex) {
                log.error("Error closing SQL statement.");
            }
            sqlPStmt = null;
        }

    }

    
    /**
     *  Closes the connection and performs a commit if using db transactions.
     *
     */
    private void closeConnection(ConnectionData connectionData) {
        if (conn != null) {
            try {
                // Pending work is committed before closing only when DB transactions are in use.
                try {
                    if (connectionData.isUseDBTx()) {
                        conn.commit();
                    }
                } finally {
                    conn.close();
                }
            } catch (SQLException ex) {
                log.error("Error closing DB connection", ex);
            }
            conn = null;
            
        }
    }
    
}
