/*
 * Generates match tokens ("strip") for one base object into its <physical name>_STRP table and
 * reports the outcome through single-element out arrays. execute looks up the base object and does
 * nothing for exact-match objects. Otherwise it takes one of two routes. If the action-table
 * argument starts with a digit, it is treated as a record id and sent to TokenizeAPI. Otherwise it
 * is batch work, which goes to Tokenize in interop or non-interop mode depending on a database
 * setting. The batch paths choose between a partial and a full restrip from the dirty-row ratio,
 * commit before tokenizing, and may drop and recreate non-unique strip-table indexes through
 * stored procedures. They then clear strip_incomplete_ind and analyze the table. Static helpers
 * build the row-lock query and apply a lock only when interop is on.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.tokenize.Tokenize;
import com.quanotro.mrm.match.tokenize.TokenizeAPI;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * Inherits conn, stmt, dbConnect, procName, serverThreadCount and tempBaseFile from CmxmaBase, and
 * every step here uses those shared connections.
 */
public class StripBase extends CmxmaBase {
	/**
	 * Only doBatchTokenizeNoInteropt sets and reads this flag. That method assigns it in both
	 * branches before use, so a value left from an earlier run never carries over.
	 */
	private boolean rebuildIndexes = false;
	/**
	 * Copied from execute's arguments at the start of each run.
	 */
	private int interactionId;
	private String rowidJobCtrl;

	/**
	 * Both constructors tag debug logging with the same module and class names after the base
	 * class opens its resources.
	 */
	public StripBase(ConnectionData in_db_connect, Connection in_repos_connect, File in_temp_base_file,
			String in_url, int in_server_thread_count) throws SipException {
		super(in_db_connect, in_repos_connect, in_temp_base_file, in_url, in_server_thread_count);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripBase");
	}

	public StripBase(ConnectionData in_db_connect, File in_temp_base_file) throws SipException {
		super(in_db_connect, in_temp_base_file);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripBase");
	}

	/**
	 * Writes the base object's primary key inside single quotes in the update and commits on conn.
	 * It is called only after a tokenize call returns normally, so a failed strip leaves
	 * strip_incomplete_ind as it was.
	 */
	private final void resetStripIncomplete(ReposBaseObject base_object) throws java.sql.SQLException {
		String sql_statement =
			"update c_repos_table set strip_incomplete_ind = 0 where rowid_table ='"
				+ base_object.getPrimaryKey()
				+ "'";
		loginfo(sql_statement);
		stmt.executeUpdate(sql_statement);

		conn.commit();
	}

	/**
	 * Entry point method for strip process. This method will get base object
	 * details from repository

	 * @param in_base_object_name - Name of the R table
	 * @param in_rowid_base_object - rowid of the R table
	 * @param in_action_table_name - Name of the action table
	 * @param in_insert_ind - code for truncate and insert or update
	 * @param in_run_date - run date
	 * @param out_strip_count - Number of rows stripped before the process
	 *        exits.
	 * @param out_error_msg - Error message populated when the process exits.
	 * @param out_return_code - Return code ( 0 or a positive number is
	 *        success, else it is an error).
	 */
	public void execute(
		String in_base_object_name,
		String in_rowid_base_object,
		String in_action_table_name,
		String in_rowid_parent_table,
		int in_insert_ind,
		int stripDirtyRowCount,
		Date in_run_date,
		String in_user_name,
		int[] out_strip_count,
		String[] out_error_msg,
		int[] out_return_code,
		int allow_commit_ind, int interactionId, String rowidJobCtrl, String ptat) {
		
		// The route is decided by the first character of the trimmed action-table argument. "123"
		// takes the API route with "123" as the record id, while "C_ACT" takes the batch route.
		// The argument must be non-null and non-blank, because charAt(0) is read before any check.
		boolean stripLite=false;
		
		String module_name = null;
		this.interactionId = interactionId;
		this.rowidJobCtrl = rowidJobCtrl;
		long timer = System.currentTimeMillis();
		try {
			module_name = "Strip_base";
			String tempInString = in_action_table_name.trim();
                        log.debug("The action table is "+tempInString);
			if (Character.isDigit(tempInString.charAt(0))) {
                            log.debug("Doing api call as action table is a number");
                            stripLite=true;
                            // The API route switches the date format without the database-logged
                            // variant that the batch route uses.
                            changeDateFormatNoDBLog();
                        }
                        else
                            changeDateFormat();
                        

			// Get base object from repository.

			ReposBaseObject base_object = getBaseObjectByName(in_base_object_name);
			
			base_object.loadMatchingTable(dbConnect);
			
			log.debug("This table's EXACT_MATCH_OBJECT_IND is "+base_object.isExactMatch());
			// Exact-match objects report success with a count of 0 and a message, and no
			// tokenizing or commit happens.
			if(base_object.isExactMatch())
			{
				out_error_msg[0] =
					"Base object is exact match so no need to strip.";
				loginfo(out_error_msg[0]);
				out_strip_count[0] = 0;
				out_return_code[0] = 0;
			}
			else 
			{		
			// Both routes store their count in out_strip_count[0]. Success is then reported as
			// return code 0.
			if (stripLite) {
                            out_strip_count[0] = processAPITokenize(base_object, tempInString,
                                            in_insert_ind, in_user_name, interactionId, rowidJobCtrl );
                        }
                        else
                        {
                        loginfo("*** !START OF STRIP BASE for : "
					+ in_base_object_name
					+ ", action table: "
					+ in_action_table_name);
                    	loginfo("In_insert_ind : " + in_insert_ind);	
			out_strip_count[0] = processBatchTokenize(base_object, in_action_table_name,
                                            in_insert_ind, in_user_name, stripDirtyRowCount, rowidJobCtrl, ptat );
                        }
			out_return_code[0] = 0;
			// The elapsed time is measured from entry and shown in minutes. For example, 90000 ms
			// prints as 1.5 mins.
			timer = System.currentTimeMillis() - timer;
			out_error_msg[0] =
				"Strip Base completed successfully for "
					+ in_base_object_name
					+ " elapsed time "
					+ (timer/60000.0f)
					+ " mins";

			loginfo(out_error_msg[0]);
			}

		} catch (SQLException e) {
			// Positive vendor codes are negated so failures read as negative, e.g. 942 becomes
			// -942. An SQLException whose code is 0 reports -99, the generic failure code.
			out_return_code[0] = e.getErrorCode();
			if (out_return_code[0] > 0)
				out_return_code[0] = 0 - out_return_code[0];
			else if (out_return_code[0] == 0)
				out_return_code[0] = -99;
			out_error_msg[0] = e.getLocalizedMessage();
			log.error(out_return_code[0] + " " + out_error_msg[0], e);
			// Any SQL failure, including one from the index procedures or the analyze step, rolls
			// back work not yet committed on conn. Commits made earlier in the batch paths stay in
			// place.
			try {
				conn.rollback();
			}
			catch (SQLException f) {
				log.error(
					module_name + " Error could not rollback :",
					f);
			}

		} catch (SipException e) {
                        // For these two codes, the out arrays keep whatever the caller put in
                        // them, and no rollback is attempted.
                        if (e.getErrorCode().equals("SIP-16093")||e.getErrorCode().equals("SIP-16094"))
                        {
                            // These error codes are left unreported.
                        }
                        else
                        {
                            out_return_code[0] = -99;
                            out_error_msg[0] = e.getMessage();
                            log.error(module_name + " We got an exception here:", e);
                        }
		}
	}

	// Drop local strp table indexes
	private final int dropStripTableIndexes( String strip_table_name ) throws SQLException {
		loginfo("About to drop local strip table indexes");

		int droppedIndexCount = 0;

		CallableStatement pstmt = conn.prepareCall("{call "+procName+".disable_constraints (?,?,?,?,?,?,?,?)}");
		try {
		pstmt.setString(1, strip_table_name);
		pstmt.setString(2, "NI"); // all except unique indexes

		pstmt.setInt(3, 0);
		pstmt.registerOutParameter(4, Types.INTEGER);
		pstmt.registerOutParameter(5, Types.INTEGER);
		pstmt.registerOutParameter(6, Types.VARCHAR);
		pstmt.registerOutParameter(7, Types.INTEGER);
		pstmt.setInt(8, 0);
		pstmt.executeUpdate();
		droppedIndexCount = pstmt.getInt(4);
		} finally {
		pstmt.close();
		}

		loginfo("Dropped "+droppedIndexCount+" strip table indexes");
		return droppedIndexCount;
	}

	// Re-create local strip table indexes
	private final int recreateStripTableIndexes( String strip_table_name ) throws SQLException, SipException {
		loginfo("About to re-create all Non-Unique Indexes on local STRP table");

		CallableStatement pstmt = conn.prepareCall("{call "+procName+".generate_constraints (?,?,?,?,?,?,?,?)}");
		int localCreateIndexCount;
		int localFailedCount;
		String errorMsg;
		int returnCode;
		try {
		pstmt.setString(1, strip_table_name);
		pstmt.setString(2, "NI"); // gen only non-unique indexes for strip table

		pstmt.setInt(3, 0);
		pstmt.registerOutParameter(4, Types.INTEGER);
		pstmt.registerOutParameter(5, Types.INTEGER);
		pstmt.registerOutParameter(6, Types.VARCHAR);
		pstmt.registerOutParameter(7, Types.INTEGER);
		pstmt.setInt(8, 0);
		pstmt.executeUpdate();
		localCreateIndexCount = pstmt.getInt(4);
		localFailedCount = pstmt.getInt(5);
		errorMsg = pstmt.getString(6);
		returnCode = pstmt.getInt(7);
		} finally {
		pstmt.close();
		}

		if(returnCode<0){
			throw new SipException("SIP-16097", errorMsg, null,null);
		}

		loginfo("Recreated "+localCreateIndexCount+" strip table indexes");
		loginfo(localFailedCount+" strip table index creations failed ");
		return localCreateIndexCount;
	}

	/**
	 * Reads the global no-logging indicator once and passes it down. The interop setting read
	 * through LockUtil then decides which of the two batch implementations runs.
	 */
	private final int processBatchTokenize(ReposBaseObject base_object, 
                                                String in_action_table_name,
                                                int in_insert_ind, 
                                                String in_user_name, 
                                                int stripDirtyRowCount ,
                                                String rowidJobCtrl,
                                                String ptat
                                                ) throws SQLException, SipException  {
            
            int return_records_processed=0;
            
            loginfo("This is a fuzzy match base object to strip base_object:"+base_object.getDisplayName());

            DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
            ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
            boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();
            loginfo("The Global No Logging Indicator is: " + globalNoLoggingIndicator);

            if (LockUtil.getApiBatchIterop(dbConnect,conn)) {
                return_records_processed = doBatchTokenizeInteropt( base_object, in_action_table_name,
                        in_insert_ind, in_user_name,  stripDirtyRowCount, rowidJobCtrl, globalNoLoggingIndicator,
                        ptat ) ;
            } else {
                return_records_processed = doBatchTokenizeNoInteropt(base_object, in_action_table_name,
                        in_insert_ind, in_user_name,  stripDirtyRowCount, rowidJobCtrl, globalNoLoggingIndicator );
            }

	return return_records_processed;
    }
        
    private final int doBatchTokenizeInteropt( ReposBaseObject base_object, 
                                                String in_action_table_name,
                                                int in_insert_ind, 
                                                String in_user_name, 
                                                int  stripDirtyRowCount ,
                                                String rowidJobCtrl , 
                                                boolean globalNoLoggingIndicator,
                                                String ptat
                                                )  throws SQLException, SipException  {
         
        String strip_table_name;
        
        int return_records_processed=0;
        Tokenize tokenize;
        int direct_load_ind = 0;
        int strip_ratio = 0;
        
        loginfo("The insert_ind is " + in_insert_ind);
        
        // With truncate/insert requested, strip_ratio stays 0 and the record count is not read.
        if ( in_insert_ind == cmxma_STRIP_TRUNCATE_INSERT ) {
            loginfo("Rebuild entire strip table, while api interopt is on");
            in_insert_ind = cmxma_STRIP_TRUNCATE_INSERT;
            loginfo("Before strip, rows to strip (STRIP ALL api interopt on - parameter)");
        }
        else {
            int boRecordCount= getRecordCount( base_object.getPhysicalName() );
            loginfo("Base object record count is: " + boRecordCount);
            loginfo("Dirty record count is: " + stripDirtyRowCount);
            // The ratio is a truncated percentage. For example, 250 dirty rows out of 1000 gives
            // 25, and 3 out of 1000 gives 0.
            strip_ratio =(int)(((float) stripDirtyRowCount/(float)boRecordCount) * 100.0F);
            loginfo("Strip ratio is: " + strip_ratio + ", complete_strip_ratio is: " + 
                base_object.getCompleteStripRatio() + ", strip_ctas_delete_ratio is: " + 
                base_object.getStripCtasDeleteRatio() + ", strip_ctas_delete_limit is: " + 
                base_object.getStripCtasDeleteUpperLimit());
            
            // A full restrip is chosen only when the ratio exceeds the complete strip ratio and
            // the mode is update. For example, a ratio of 25 against a limit of 20 in update mode
            // restrips everything. Any other mode stays partial whatever the ratio.
            if ((strip_ratio > base_object.getCompleteStripRatio())&&(in_insert_ind==cmxma_STRIP_UPDATE)) {
                    // Use the base object itself as the action table and switch to truncate / insert.
                    in_insert_ind = cmxma_STRIP_TRUNCATE_INSERT;
                    in_action_table_name = base_object.getPhysicalName();
                    loginfo("Restripping all data since " + strip_ratio + 
                        "% of data needs to be stripped and complete strip ratio is " + 
                        base_object.getCompleteStripRatio());
                    loginfo("Before strip, rows to strip (STRIP ALL api interopt on - strip ratio) " 
                        + strip_ratio);
                }
                else {
                    loginfo("Before strip, rows to strip (STRIP PARTIAL api interopt on) = " 
                        + stripDirtyRowCount);
                }
            }
        // Both batch paths write to the base object's physical name with the _STRP suffix.
        strip_table_name = base_object.getPhysicalName() + "_STRP";
        try {
            // Begin new transaction 

            // Records that are locked are committed so others can process them.
            conn.commit();
            loginfo("Committed before calling external strip with api interopt!");

            tokenize = new Tokenize(conn, dbConnect, tempBaseFile);
            String actionTableIn = null;

            loginfo("Action table is :" + in_action_table_name + " baseObject name is "+base_object.getPhysicalName());
            
            // actionTableIn stays null when the action table is the base object itself, which is
            // the full-restrip case. Otherwise it gets the alias X, which the join in lockQuerySql
            // expects.
            if (!in_action_table_name.equals(base_object.getPhysicalName())) {
                    
                actionTableIn = in_action_table_name + " X";
                }
            
            loginfo("Calling Tokenize with api interopt.");
            return_records_processed = tokenize.doBatchTokenizeInteropt ( strip_table_name, base_object,
                                    false, in_user_name, direct_load_ind, actionTableIn,
                                    serverThreadCount, (in_insert_ind==cmxma_STRIP_TRUNCATE_INSERT) , strip_ratio, stripDirtyRowCount, 
                                    globalNoLoggingIndicator, rowidJobCtrl, ptat);

            loginfo("Returned from Tokenize with api interopt.  Records processed:"+ return_records_processed);
            // This path never drops indexes beforehand. It only recreates them when Tokenize
            // reports that a rebuild is needed.
            resetStripIncomplete(base_object);
            if (tokenize.isIndexRebuildRequired())
                recreateStripTableIndexes(strip_table_name);

        }

        finally {
            // The commit and analyze run even when tokenizing throws, so partial work is committed
            // before execute's rollback is reached.
            conn.commit();
            analyzeTable( strip_table_name, 2);
        }

        loginfo("StripBase completed , Records processed:"+ return_records_processed);

        return return_records_processed;
        
		}
	private final int doBatchTokenizeNoInteropt( ReposBaseObject base_object, 
                                                String in_action_table_name,
                                                int in_insert_ind, 
                                                String in_user_name, 
                                                int stripDirtyRowCount,
                                                String rowidJobCtrl, 
                                                boolean globalNoLoggingIndicator ) throws SQLException, SipException  {
        String strip_table_name;
        int return_records_processed=0;
        Tokenize tokenize;
        int direct_load_ind;
        int strip_ratio = 0;
        
        // Direct load is used when the dirty count is 0 or above 10000. For example, 0 and 20000
        // give 1, while 500 gives 0.
        if (stripDirtyRowCount==0)
            direct_load_ind = 1;
        else if (stripDirtyRowCount>10000)
            direct_load_ind = 1;
        else
            direct_load_ind = 0;
        // Truncate/insert always drops the indexes before loading and rebuilds them afterwards.
        if ( in_insert_ind == cmxma_STRIP_TRUNCATE_INSERT ) {
            loginfo("Will be re-creating table indexes since this is strip_truncate_insert");
            rebuildIndexes = true;
            loginfo("Before strip, rows to strip (STRIP ALL no check)");
        }
        else {
            rebuildIndexes = false;
            int boRecordCount= getRecordCount( base_object.getPhysicalName() );
            loginfo("Base object record count is: " + boRecordCount);
            loginfo("Dirty record count is: " + stripDirtyRowCount);
            strip_ratio =(int)(((float) stripDirtyRowCount/(float)boRecordCount) * 100.0F);
            
            loginfo("Strip ratio is: " + strip_ratio + ", complete_strip_ratio is: " + 
                base_object.getCompleteStripRatio() + ", strip_ctas_delete_ratio is: " + 
                base_object.getStripCtasDeleteRatio() + ", strip_ctas_delete_limit is: " + 
                base_object.getStripCtasDeleteUpperLimit());
            loginfo("The insert_ind is " + in_insert_ind);
            // The three cases are as follows. A ratio at or below the limit strips partially.
            // Above the limit, update mode restrips everything and rebuilds indexes. Above the
            // limit in any other mode, it still strips partially.
            if ((strip_ratio <= base_object.getCompleteStripRatio())) {
                loginfo("Before strip, rows to strip (STRIP PARTIAL) = " + stripDirtyRowCount);
                    
            }
            else if (in_insert_ind==cmxma_STRIP_UPDATE) {
                    
                    // Full restrip: switch to truncate / insert and rebuild the indexes.
                    in_insert_ind = cmxma_STRIP_TRUNCATE_INSERT;
                    
                    // Use the base object itself as the action table.
                    in_action_table_name = base_object.getPhysicalName();
                    loginfo("Restripping all data since " + strip_ratio + 
                        "% of data needs to be stripped and complete strip ratio is " + 
                        base_object.getCompleteStripRatio());
                    rebuildIndexes = true;
                    loginfo("Before strip, rows to strip (STRIP ALL) = " + boRecordCount);
                    
                }
            else {
                loginfo("Before strip, rows to strip (STRIP PARTIAL) = " 
                    + stripDirtyRowCount);
                
            }
        }
        // The trailing space after the alias is harmless in SQL. The value is used only when the
        // action table differs from the base object.
        String actionTableX = in_action_table_name + " X ";
        strip_table_name = base_object.getPhysicalName() + "_STRP";
        try {
            // Indexes are dropped before the commit, so the drop happens in the same transaction
            // as earlier work on conn.
            if (rebuildIndexes)
                dropStripTableIndexes( strip_table_name );
            // Begin new transaction 

            // Records that are locked are committed so others can process them.
            conn.commit();
            loginfo("Committed before calling external strip!");
            tokenize = new Tokenize(conn, dbConnect, tempBaseFile);
            String actionTableIn = null;
            loginfo("Action table is :" + in_action_table_name + " baseObject name is "+base_object.getPhysicalName());
            if (!in_action_table_name.equals(base_object.getPhysicalName())) {
                actionTableIn = actionTableX;
                }
            loginfo("Calling Tokenize.");
            return_records_processed = tokenize.doBatchTokenizeNoInteropt ( strip_table_name, base_object,
                                    false, in_user_name, direct_load_ind, actionTableIn,
                                    serverThreadCount, (in_insert_ind==cmxma_STRIP_TRUNCATE_INSERT) , strip_ratio, stripDirtyRowCount,
                                    globalNoLoggingIndicator, rowidJobCtrl );
            loginfo("Returned from Tokenize.  Records processed:"+ return_records_processed);
            // When the indexes were not dropped up front, Tokenize can still ask for a rebuild,
            // and the finally block then recreates them.
            if (!rebuildIndexes)
                rebuildIndexes = tokenize.isIndexRebuildRequired();
            // Invalid indexes are rebuilt using the base object's parallel degree before the
            // incomplete flag is cleared.
            rebuild_invalid_indexes(strip_table_name, base_object.getParallelDegree());
            resetStripIncomplete(base_object);
        }
        finally {
            // Indexes are recreated, committed and analyzed only when a rebuild was flagged, even
            // after a failure. A partial strip with no rebuild skips the analyze step on this
            // path, unlike the interop path.
            if (rebuildIndexes) {
                recreateStripTableIndexes(strip_table_name);
                conn.commit();
                analyzeTable( strip_table_name, 2);
                }
            
            }

        loginfo("StripBase completed , Records processed:"+ return_records_processed);

        return return_records_processed;
        
    }

    /**
     * rowidObject is the digit-led action-table argument from execute. The parameter interactionId
     * shadows the field with the same value. The count comes straight from TokenizeAPI.
     */
    private final int processAPITokenize( ReposBaseObject base_object,
                                            String rowidObject,
                                            int in_insert_ind,
                                            String in_user_name,
                                            int interactionId,
                                            String rowidJobCtrl)  
                                            throws SQLException, SipException {
        
        TokenizeAPI api = new TokenizeAPI();
        int stripCount = api.execute(conn, dbConnect, 
                        base_object.getPhysicalName() + "_STRP", 
                        base_object, in_user_name, rowidObject, interactionId, rowidJobCtrl, in_insert_ind);
        return stripCount;
        
    }


	/**
	 * A name with no matching repository table is reported as a SipException that carries the
	 * name.
	 */
	private ReposBaseObject getBaseObjectByName(String bo_name)
		throws ReposException, SQLException, SipException {
		ReposBaseObject base_object =
			(ReposBaseObject) ReposTable.getTableByName(
				dbConnect,
				bo_name);
		if (base_object == null)
			throw new SipException("SIP-16067", bo_name, null,null);
		return base_object;
	}

	/**
		* Drops the given table.
		*
		* @param table_to_be_dropped - Name of the table to drop
		* @throws Exception if any error occurs
		*/
	public void dropActionTable(String table_to_be_dropped)
			throws Exception {
		drop_table(table_to_be_dropped);
	}

    /**
     * Returns one of three statements. For a single record, it selects dirty_ind for that
     * rowid_object with single quotes doubled, so 12'3 becomes '12''3'. For batch truncate/insert
     * without interop, it returns an empty string. Otherwise it joins the base object to the
     * action table, which must carry the alias x, and locks the matched base rows.
     */
    public static String lockQuerySql(boolean getApiBatchInterop, Connection conn, ReposBaseObject baseObject, String actionTableX, boolean isTruncateInsert, boolean stripLite){
        String lockCallSQL;
        if (stripLite){
            lockCallSQL = "SELECT bo.dirty_ind " +
                "FROM " + baseObject.getPhysicalName() +
                " bo where " +
                " bo.rowid_object = '" + quoteLiteral(actionTableX) +
                "' FOR UPDATE OF bo.ROWID_OBJECT";
        }
        else { 
            if (isTruncateInsert &&  ! getApiBatchInterop )
                lockCallSQL = "";
            else
                lockCallSQL = "select bo.ROWID_OBJECT " +
                    "from " + baseObject.getPhysicalName() +
                    " bo, " + actionTableX +
                    " where x.rowid_object = bo.rowid_object  " +
                    " FOR UPDATE OF bo.ROWID_OBJECT";
        }
        return lockCallSQL;
    }

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal. A null value is
     * returned unchanged.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Without interop no lock is taken and null is returned. With interop, exclusive maps to the
     * true/false integers of BooleanUtil, a null query is sent as an empty string, and the first
     * element of LockUtil's result is returned as a String.
     */
    public static String applyLock(boolean getApiBatchInterop, Connection conn, ReposBaseObject baseObject, boolean exclusive, String callingJobType,  String rowidJobCtrl, int interactionId, String lockQuerySql) throws ReposException {
        if (getApiBatchInterop)  {
            Object[] lockGroup = com.quanotro.mrm.util.LockUtil.applyLock( conn, baseObject.getPrimaryKey(), exclusive ? BooleanUtil.I_TRUE.intValue() : BooleanUtil.I_FALSE.intValue(),
                    callingJobType, "Tokenize", interactionId,
                    lockQuerySql == null ? "" : lockQuerySql,
                    rowidJobCtrl, BooleanUtil.I_TRUE.intValue());
            return (String) lockGroup[0];
        } else {
           return null;
        }
        
    }
    
    /**
     * Reads the interop setting from the database on each call, then delegates to the boolean
     * overload.
     */
    public static String lockQuerySql(com.torsanor.cmx.server.datalayer.ConnectionData dbConnect, Connection conn, ReposBaseObject baseObject, String actionTableX, boolean isTruncateInsert, boolean stripLite){
        return lockQuerySql(com.quanotro.mrm.util.LockUtil.getApiBatchIterop(dbConnect, conn), conn, baseObject, actionTableX, isTruncateInsert, stripLite);
    }
    
    /**
     * Like the lockQuerySql overload, it resolves interop on each call before delegating, so the
     * setting is never cached here.
     */
    public static String applyLock(com.torsanor.cmx.server.datalayer.ConnectionData dbConnect, Connection conn, ReposBaseObject baseObject, boolean exclusive, String callingJobType,  String rowidJobCtrl, int interactionId, String lockQuerySql) throws ReposException {
        return applyLock(com.quanotro.mrm.util.LockUtil.getApiBatchIterop(dbConnect, conn), conn, baseObject, exclusive, callingJobType,  rowidJobCtrl, interactionId, lockQuerySql);
    }
    
}
