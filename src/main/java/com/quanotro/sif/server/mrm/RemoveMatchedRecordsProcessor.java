/*
 * Removes match pairs between one record and a list of other records from the base object's
 * matched table, deleting the tasks those pairs reference first. process builds a single where
 * clause that matches each pair in both directions. It selects ROWID_TASK with that clause and
 * deletes each task through SipTaskUtility. Then it deletes the matched rows with the same clause
 * on the same statement. SQL and data access failures become SipRuntimeException, and whatever
 * connection, statement and result set were opened are closed in finally.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class RemoveMatchedRecordsProcessor extends RequestProcessorAdaptor {
 
    private static final Logger log = Logger.getLogger(RemoveMatchedRecordsProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
                "quanotro.performance.sif.FlagForAutomerge");
	
	/**
	 * Request name used as the message argument when the request is of the wrong type.
	 */
	public final static String REMOVEMATCHEDRECORDS_REQUEST = "REMOVEMATCHEDRECORDS";
	
	@Override
	protected PrivilegeType getPrivilegeType() {
	
		return PrivilegeType.UPDATE;
	}

	public QuanotroResponse process(QuanotroRequest request) {
		
        perfLog.start();
		
		if( !(request instanceof RemoveMatchedRecordsRequest) ) {
		    
			throw new SipRuntimeException("SIP-14123", REMOVEMATCHEDRECORDS_REQUEST, null, null);
		}
		
		RemoveMatchedRecordsRequest removeRequest = (RemoveMatchedRecordsRequest)request;		
		RemoveMatchedRecordsResponse removeResponse = new RemoveMatchedRecordsResponse();
		
		// Rowid of the record whose matches are removed; it is also reported in the error when SQL
		// fails.
		String removeRecordRowid = table().rowid(removeRequest.getRecordKey());	

		// With no listed records there are no pairs, so nothing is removed.
		if (removeRequest.getRecordKeyList().isEmpty()) {
		    removeResponse.setMessage("Matched records successfully removed.");
		    return removeResponse;
		}

		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		
		try {
		    
	        perfLog.debugLapTime("Validation");
	
	        // Match pairs in either direction between the record and each of the listed records
	        WhereClause whereClause = ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory()
                    .createWhereClause();
	
	        // For record A and listed records B and C, the clause reads ROWID_OBJECT=A AND
	        // ROWID_OBJECT_MATCHED=B OR ROWID_OBJECT=B AND ROWID_OBJECT_MATCHED=A OR
	        // ROWID_OBJECT=A AND ROWID_OBJECT_MATCHED=C OR ROWID_OBJECT=C AND
	        // ROWID_OBJECT_MATCHED=A. With SQL's AND-before-OR precedence, each AND pair is one
	        // alternative.
	        for( int i=0; i < removeRequest.getRecordKeyList().size(); i++) {
	            
	            String secondRowid = table().rowid((RecordKey) removeRequest.getRecordKeyList().get(i));
                
                // The OR joins this key's comparisons to the previous key's; it is skipped for the
                // first key so the clause does not open with an operator.
                if (i != 0) whereClause.addLogicalOperator(LogicalOperator.OR);
                
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
                        ComparisonOperator.EQUALS, removeRecordRowid);
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
                        ComparisonOperator.EQUALS, secondRowid);
                whereClause.addLogicalOperator(LogicalOperator.OR);
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
                        ComparisonOperator.EQUALS, secondRowid);
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
                        ComparisonOperator.EQUALS, removeRecordRowid);
	        }
	        
	        perfLog.start();

	        conn = getConnectionData().getDatabaseConnection();
	        // One statement serves both the select and the delete. In JDBC, executing it again
	        // closes its open result set, so the task loop must finish before executeUpdate runs.
	        statement = conn.createStatement();
	        
	        // Get list of ROWID_TASK
	        SelectStatementBuilder selectMatchRecord = ((ConnectionDataDetails) getConnectionData())
                    .getSqlBuilderFactory().createSelectStatementBuilder();
	        // The matched table name is the base object's table name plus the MATCHED suffix.
	        selectMatchRecord.addToFromList(table().baseObject().getMetaData().getTableName()
                    + TableType.MATCHED.getTableSuffix());
	        selectMatchRecord.addToSelectList("ROWID_TASK");
	        selectMatchRecord.setWhereClause(whereClause);

	        log.debug("Executing SQL to get ROWID_TASK from [BO]_MTCH: " + selectMatchRecord.getSqlStatement());
            rs = statement.executeQuery(selectMatchRecord.getSqlStatement());
            
            // Delete the tasks referenced by the matched records
            DataAccessManager dam = new DataAccessManager(getConnectionData());
	        // Each ROWID_TASK is read and its task deleted before the matched rows are removed,
	        // because the delete below removes the rows that hold these ids.
	        while (rs.next()) {
	            SipTaskUtility.deleteTask(dam, rs.getString(1));
	        }
            
            // remove the matched records
            DeleteStatementBuilder deleteMatchRecord = ((ConnectionDataDetails) getConnectionData())
                    .getSqlBuilderFactory().createDeleteStatementBuilder();
            deleteMatchRecord.setTableToDeleteFrom(table().baseObject().getMetaData().getTableName()
                    + TableType.MATCHED.getTableSuffix());
            // Reuses the select's where clause, so the rows deleted are exactly those whose tasks
            // were just deleted.
            deleteMatchRecord.setWhereClause(whereClause);

            log.debug("Executing SQL for delete match record: " + deleteMatchRecord.getSqlStatement());
            statement.executeUpdate(deleteMatchRecord.getSqlStatement());

	        removeResponse.setMessage("Matched records successfully removed.");

	        perfLog.debugTotalTime();

	        return removeResponse;
		}
		catch(SQLException sqle) {
		    
            // SQL failures from either statement are reported with the rowid of the record being
            // unmatched.
            throw new SipRuntimeException("SIP-14333", new String[] {removeRecordRowid}, null, null);
		}
		catch(DataAccessException dae) {
		    
            // Data access failures, such as those from task deletion, are raised with dae passed
            // along.
            throw new SipRuntimeException("SIP-14334", null, null, dae);
		} finally {

		    // always close out.
            DBUtil.closeQuietly(conn, statement, rs);
        }
	}
}
