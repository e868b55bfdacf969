/*
 * Builds and runs the SQL that reads candidate rows from a strip table for a set of SSA key
 * ranges, and hands the rows to a caller one at a time. Each range adds one BETWEEN test on
 * SSA_KEY, with its first eight characters as the low bound and the next eight as the high bound,
 * and the tests are joined with OR. One constructor takes a connection from ConnectionData and
 * only prepares the statement, which getRecordsFromDB later binds and runs. The other runs the
 * query at once on a connection the caller owns. The caller loops over next(), reads getRowid and
 * getData for each row, and finishes with close.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.DBGetter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class SearcherDatabaseWorker{
    private static final Logger log = Logger.getLogger(SearcherDatabaseWorker.class.getName());
    private ConnectionData connectionData;
    /**
     * Set only by the ConnectionData constructor and returned through endDatabaseConnection in
     * close. It is null when the caller supplied the connection.
     */
    private Connection conn = null;
    private DBGetter dbG = null;
    
    /**
     * Current cursor; null until a query has run and again after it is closed.
     */
    ResultSet rs = null;
    
    /**
     * Number of BETWEEN pairs in the prepared SQL, and so the number of ranges bound, at two
     * parameters each.
     */
    int numberOfRanges;
    
    private PreparedStatement stripPreparedStatement = null;
    private Statement stmt = null;
    
    /**
     * Prepares without executing, so getRecordsFromDB must run before next().
     */
    public SearcherDatabaseWorker(ConnectionData cd, String stripTable, int processorCount, int objCount,int numberOfRanges) throws SipException {
        connectionData = cd;
        dbG = new DBGetter();
        
        this.numberOfRanges = numberOfRanges;
        
        try {
            conn = ((AbstractConnectionData)connectionData).getDatabaseConnection();
                        
            final StringBuffer sqlStringBuf = new StringBuffer(200);
            // This form also selects SSA_KEY and orders by it first.
            sqlStringBuf.append("SELECT /*+ NO_PARALLEL (strp) */  DISTINCT  ROWID_OBJECT, DATA_COUNT, SSA_DATA, DATA_ROW, SSA_KEY from  "  +  stripTable  + " strp  WHERE (");
            // Each range adds one BETWEEN with two placeholders, so 3 ranges give 6 parameters.
            for (int i = 0; i < numberOfRanges;i++) {
                if (i>0) {
                    sqlStringBuf.append(" OR ");
                }
                sqlStringBuf.append( " ssa_key between ? AND ? ");
            }
            sqlStringBuf.append(") AND INVALID_IND =0 order by ssa_key,rowid_object,data_row");
            
            stripPreparedStatement = conn.prepareStatement(sqlStringBuf.toString());
            
            // Fetches 1000 rows per round trip.
            stripPreparedStatement.setFetchSize(1000);
        } catch (SQLException e) {
        	log.error("Problem in doSearch" +  e.getLocalizedMessage());
        	e.printStackTrace();
            try {
                // Releases whatever was opened before the failure. A close error is only logged,
                // so the SQL error is the one thrown.
                close();
            } catch (SipException ce) {
                log.error("Error during close, error is", ce);
            }
            throw new SipException("SIP-16189",e.getLocalizedMessage(),null,e);
        }
    }
    
    /**
     * Uses the caller's connection without storing it, so close never ends it. numberOfRanges must
     * be at least one, or the WHERE clause is left with empty parentheses; Searcher builds this
     * only when total_ranges is above zero.
     */
    public SearcherDatabaseWorker(Connection connect, String stripTable,int numberOfRanges, String[] ranges) throws SipException  {
        
        dbG = new DBGetter();
        
        this.numberOfRanges = numberOfRanges;
        
        try {
                       
            stmt =  connect.createStatement(); 
            stmt.setFetchSize(1000);
                        
            final StringBuilder sqlStringBuf = new StringBuilder(400);
            sqlStringBuf.append("SELECT /*+ NO_PARALLEL (strp) */  DISTINCT  ROWID_OBJECT, DATA_COUNT, SSA_DATA, DATA_ROW from  "  +  stripTable  + " strp  WHERE (");
            for (int i = 0; i < numberOfRanges;i++) {
                if (i>0) {
                    sqlStringBuf.append(" OR ");
                }
                sqlStringBuf.append( " SSA_KEY between ? AND ? ");
            }
            // Rows for one object come together, in DATA_ROW order.
            sqlStringBuf.append(") AND INVALID_IND = 0 order by rowid_object,data_row");
          
            final String sql = sqlStringBuf.toString();
            
            log.debug("sql query is "+sql);
            stripPreparedStatement = connect.prepareStatement(sql);
            
            
            final StringBuilder sqlDebugStmt = new StringBuilder(200);
            // Range i binds parameters 2i+1 and 2i+2, so range 0 puts its low bound in 1 and its
            // high bound in 2. Each range string must be at least 16 characters.
            for (int i = 0; i < numberOfRanges;i++) {                
                stripPreparedStatement.setString(i*2+1,ranges[i].substring(0,8));
                stripPreparedStatement.setString(i*2+2,ranges[i].substring(8,16));
                // The readable copy of the range clause is built only when debug logging is on.
                if (log.isDebugEnabled()) {
                    if (i>0) {
                        sqlDebugStmt.append(" OR ");
                    }
                    sqlDebugStmt.append(" SSA_KEY between '");
                    sqlDebugStmt.append(ranges[i].substring(0,8));
                    sqlDebugStmt.append("' AND  '");
                    sqlDebugStmt.append(ranges[i].substring(8,16));
                    sqlDebugStmt.append("'");
                }
            }
            
            log.debug("Range portion of sql is :" + sqlDebugStmt);
                                               
            rs = stripPreparedStatement.executeQuery();
            log.debug("After Execute Query");
        } catch (SQLException e) {
        	log.error("Problem in doSearch" +  e.getLocalizedMessage());
        	e.printStackTrace();
            try {
                close();
            } catch (SipException ce) {
                log.error("Error during close, error is", ce);
            }
            throw new SipException("SIP-16189",e.getLocalizedMessage(),null,e);
        }
    }
    
    /**
     * Binds only parameters 1 and 2, so it fits a statement built for one range. The previous
     * cursor is closed first.
     */
    public void getRecordsFromDB(String from, String to) throws SipException {
    	
       
        try {
            if (rs != null) {
                rs.close();
            }
            stripPreparedStatement.setString(1, from);
            stripPreparedStatement.setString(2, to);
            
            rs = stripPreparedStatement.executeQuery();
            log.debug("After Execute Query");
        } catch (SQLException e) {
        	log.error("Problem getting record from DB" +  e.getLocalizedMessage());
        	e.printStackTrace();
            throw new SipException("SIP-16190",e.getLocalizedMessage(),null,e);
        }
        
    }
    
    /**
     * Rebinds every range on the prepared statement and replaces the cursor. ranges needs at least
     * numberOfRanges entries.
     */
    public void getRecordsFromDB(String[] ranges) throws SipException {
    	
       
        try {
            if (rs != null) {
                rs.close();
            }
            for (int i = 0; i < numberOfRanges;i++) {
                stripPreparedStatement.setString(i*2+1,ranges[i].substring(0,8));
                stripPreparedStatement.setString(i*2+2,ranges[i].substring(8,16));
            }
            log.debug("Before Execute Query for "  + numberOfRanges);
            
            rs = stripPreparedStatement.executeQuery();
            
            log.debug("After Execute Query for " + numberOfRanges );
        } catch (SQLException e) {
        	log.error("Problem getting record from DB" +  e.getLocalizedMessage());
        	e.printStackTrace();
            throw new SipException("SIP-16190",e.getLocalizedMessage(),null,e);
        }
        
    }
    
    /**
     * A query must have run first, since rs is used directly.
     */
    public boolean next() throws SipException  {
        
        try {
            return  rs.next();
        } catch (SQLException e) {
        	log.error("Problem getting next " +  e.getLocalizedMessage());
        	e.printStackTrace();
            throw new SipException("SIP-16191",e.getLocalizedMessage(),null,e);
        }
        
    }
    
    
    
    public long getRowid() throws SipException  {
      
       // ROWID_OBJECT is column 1 of the select list.
       return dbG.getRowidFromDB(rs,1);
        
    }
    
    public String getData() throws SipException   {
    	

        try {
            // Columns 2 and 3 of the select list are DATA_COUNT and SSA_DATA.
            return dbG.getData(rs,2, 3);
        } catch (SQLException e) {
            log.error("SQLException fetching data from strip table",e);
            throw new SipException("SIP-16192",e.getLocalizedMessage(),null,e);
        }        
    }

    

    /**
     * Closes only the cursor, leaving the statement ready to be rebound.
     */
    public void closeResultSet() throws SipException   {
        try {
            
            if (rs != null) {
                rs.close();
                rs = null;
            }
            
        } catch (SQLException e) {
            log.error("Error during result set close, error is",e);
            throw new SipException("SIP-16193",e.getLocalizedMessage(),null,e);
        }
    }
    
    /**
     * Closes the cursor, the prepared statement and the plain statement, then returns any
     * connection taken from ConnectionData. Each reference is nulled, so a second close does
     * nothing.
     */
    public void close() throws SipException  {
        try {
            
            if (rs != null) {
                rs.close();
                rs = null;
            }

            if (stripPreparedStatement != null) {
                stripPreparedStatement.close();
                stripPreparedStatement = null;
            }

            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
            
            if (conn != null) {
                ((AbstractConnectionData)connectionData).endDatabaseConnection(conn);
                conn = null;
            }
            
        } catch (SQLException e) {
            log.error("Error during close, error is",e);
            throw new SipException("SIP-16194",e.getLocalizedMessage(),null,e);
        }
    }
}
