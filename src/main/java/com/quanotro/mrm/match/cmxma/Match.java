/*
 * Runs one match job on a base object and records its progress in a c_repos_job_control row.
 * execute registers the job, resolves the ruleset and calls pre_match. It then either runs match
 * analysis, or flags records from consolidation_ind 4 to 3, fills fuzzy and exact result tables,
 * merges them keeping the lowest rule number per pair, inserts the result into the base object's
 * _MTCH table, moves the flagged records to 2 and calls post_match. The private helpers read
 * fields that execute sets from the base object, so execute must run first. Temporary tables are
 * pushed onto match_temp_tables and dropped in execute's finally block.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.ExactMatchDetails;
import com.quanotro.mrm.match.ExactMatchTable;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.distributed.DistMatch;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Each instance carries the state of one run in its fields. The rule flags and the someAuto flags
 * are only ever set to true in this class. The query helpers share the conn, stmt and rs members,
 * so each one overwrites the result set field in turn.
 */
public class Match extends CmxmaBase {

    //
    // Set when the ruleset being matched has fuzzy rules
    //
    private boolean hasFuzzyRules = false;
    //
    // Set when the ruleset being matched has exact rules
    //
    private boolean hasExactRules = false;

    //
    // Used to determine if distinct system rules apply to matched object
    //
    private boolean hasDistinctSystem = false;

    /**
     * Shared SQL text buffer that each helper overwrites before logging and running its statement.
     * flagBORecordsForMatchIfRequired appends a filter to the count query it has just built and
     * runs it again, so no other statement may be built between those two uses.
     */
    private String sql_statement = null;
    /**
     * Copied from the base object in execute. When true, the fuzzy match and the
     * verify_need_to_strip step are both skipped, and match analysis then fails with SIP-16063.
     */
    private boolean exact_match_object = false;
    /**
     * Chooses the analysis path in execute. That path skips record flagging, the distinct system
     * check and the match tables, and only records metrics taken from Ranger.
     */
    private boolean matchAnalyze = false;
    /**
     * When true, processNewMatches runs BuildMatchGroups over the auto matches and builds a
     * deduplicated manual table. When false, the full match table, joined with pending rows when
     * there are any, is inserted as it stands.
     */
    boolean hasBmgOnMatch = true;
    /**
     * When true, the HUB_STATE_IND checks accept 0 as well as 1. MatchTables then splits pairs
     * that touch a state-0 record into a separate pending table, whose rows get automerge_ind 2.
     */
    boolean isMatchPendingEnabled = false;

    /**
     * Storage settings read from the base object. They are passed to createTableExtras for every
     * temporary table; the degree also goes to alterTableToNoparallel and to the PARALLEL hints.
     */
    private String temp_space_name, data_space_name;
    private int parallel_degree;
    private boolean select_for_update;
    
	/**
	 * Physical table name of the base object. Every per-object temp table name uses substring(2)
	 * of it, so it must be at least two characters long; for example, C_PARTY gives the suffix
	 * PARTY.
	 */
	private String baseObjectName;
	/**
	 * Row id of the base object's repository entry. It is concatenated into several SQL literals
	 * and passed to the stored procedures and to the match engines.
	 */
	private String baseObjectRowid;
	// track the c_repos_job_control record containing
	// status and other information
    private String rowidJobCtrl = null;  
	/**
	 * Set when the distributed fuzzy match reports at least one auto match.
	 */
	boolean someAutoFuzzyMatches = false;
	/**
	 * Set when an automerge exact rule inserts at least one row into the exact result table.
	 */
	boolean someAutoExactMatches = false;
	/**
	 * True when either of the two flags above is set; performMatch computes it once, after both
	 * match steps.
	 */
	boolean someAutoMatches = false;
	/**
	 * Number of records at consolidation_ind 3 for this run, or -1 until
	 * flagBORecordsForMatchIfRequired sets it. It is passed to the distributed fuzzy match as its
	 * record count, and to updateConsolidationInd as the count compared with the constraint
	 * threshold.
	 */
	private int recordsToMatch = -1;
	// stores the names of all temporary tables used during match processing
	private Stack match_temp_tables = null;
	/**
	 * Single-element out-parameters shared by register_start_batch, register_batch_status and
	 * set_metric_value. err_ret_code also receives drop_table results.
	 */
	private int[] err_ret_code = new int[1];
	private String[] error_message = new String[1];
	/**
	 * Filter text of the ruleset, taken from getRuleSetFilter. When it is not null, it is added as
	 * an AND condition to the consolidation count and update queries.
	 */
	private String ruleSetFilter = null;
    // Used for update of error messages in c_repos_job_control
	private int error_level  = 0;
	/**
	 * Per-rule time limit in minutes, read from the base object. Any exact rule insert that runs
	 * longer than this aborts the job with SIP-16058.
	 */
	private int max_elapsed_match_minutes;

    /**
      This constructor is used to instantiate the match object.
      @param		connectionData - ConnectionData object
      @throws 		SipException - thrown if any anticipated error occurs.
    */
	public Match(ConnectionData connectionData, File tempfile, String serverURL, int serverThreadCount) throws SipException
	{
        super(connectionData, tempfile, serverURL, serverThreadCount);
        setDebugLogModuleName("MATCH", "Match");
	}

	/**
	 * Reports through rc[0] and out_error_msg[0] instead of throwing. On success rc holds
	 * post_match's code. It is 2 when no records could be flagged and 1 for SIP-16026 or
	 * SIP-16036. After a SQLException it is the negated SQL error code, or -99 when that code is
	 * 0; any other failure gives -99. error_level ends as 0 on success, 1 for those informational
	 * endings and 3 for errors. A non-null in_validate_table_name suppresses the start banner and
	 * leaves match_action null, so the status message update is skipped as well.
	 */
	public void execute(String in_rowid_table,
					   String inRuleSetName,
					   String in_user_name,
					   String[] out_error_msg,
					   int[] rc,
					   String in_validate_table_name,
					   boolean analyzeMatch,
					   String in_job_grp_ctrl,
					   String in_job_grp_item)
	{
    

		// for calling register_start_batch and register_batch_status
		String rowid_job_ctl[] = new String[1];
		    
		String match_action = null;
		String module_name = "Match";

		rc[0] = 0;

    	// These fields are assigned before the try block so that the helpers and MatchTables see
    	// this run's mode and base object.
    	matchAnalyze = analyzeMatch;
    	baseObjectRowid = in_rowid_table;
    	    
		// Every failure inside is caught below and turned into rc and message values. rc[0] is
		// preset to -1 inside, and preMatch and postMatch later overwrite it with their procedure
		// return codes.
		try
		{
	    // start of try block - for everything exept assignment of rcs.
			rc[0] = -1;

			changeDateFormat();
			
			// Without a validate table name the banner and match_action depend on matchAnalyze;
			// with one, match_action stays null and register_start_batch receives null.
			if (in_validate_table_name == null)
			{
				if (!matchAnalyze)
				{
					loginfo("************* Start of Match *************");
					match_action = cmxld_MATCH;
				}
				else
				{
				  	loginfo("************** Start of Match Analyze **************");
				 	match_action = cmxld_MATCH_ANALYZE;
				}
			}

            // The base object is loaded once. Its settings are cached in the fields below and read
            // by every helper instead of being fetched again.
            ReposBaseObject baseObject = getBaseObject(in_rowid_table);

			baseObjectName = baseObject.getPhysicalName();
			exact_match_object = baseObject.isExactMatch();
            max_elapsed_match_minutes = baseObject.getMaxElapsedMatchMinutes();

            parallel_degree = baseObject.getParallelDegree();
            temp_space_name = baseObject.getTempSpaceName();
            data_space_name = baseObject.getDataSpaceName();
            hasBmgOnMatch = baseObject.isBmgOnMatch();
            isMatchPendingEnabled = baseObject.isMatchPendingEnabled();
	  
			// Fills rowid_job_ctl[0] with the new job control row id, or with "-1" when
			// registration fails. "-1" becomes SIP-16053 here, and it also makes the finally block
			// skip register_batch_status.
			register_start_batch(in_rowid_table, match_action, sysdate(),
								 in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl,
								 err_ret_code, error_message);
			loginfo("rowid_job_ctl for this job is: " + rowid_job_ctl[0]);
			if (rowid_job_ctl[0].trim().equals("-1"))
			{
		    	String errs[] = {baseObjectName, error_message[0]};
		    	throw new SipException("SIP-16053", errs, null, null);
			}
				
			// A null ruleset name is replaced by the base object's default ruleset.
			// getRuleSetFilter then throws SIP-16026 or SIP-16036 when the ruleset is inactive or
			// has no rules, and the SipException handler below turns either into rc 1.
			inRuleSetName = checkRuleSetNameAndFilter(inRuleSetName);
			ruleSetFilter = getRuleSetFilter(inRuleSetName);
			
	          // Show ruleset being executed on
			if (match_action == cmxld_MATCH)
			{
				// Runs only for a plain match, where match_action was set to cmxld_MATCH. The
				// status text is written through bind parameters and committed at once, so it is
				// visible while the long steps run.
				String executingRuleMsg = "Executing on Match Ruleset " + inRuleSetName;
				sql_statement = "update c_repos_job_control " +
	          		" set status_message = ?" +
	          		" where rowid_job = ?";
	      		loginfo(sql_statement);
	      		int rowCount;
	      		PreparedStatement statusStmt = conn.prepareStatement(sql_statement);
	      		try
	      		{
	      			statusStmt.setString(1, executingRuleMsg);
	      			statusStmt.setString(2, rowid_job_ctl[0]);
	      			rowCount = statusStmt.executeUpdate();
	      		}
	      		finally
	      		{
	      			statusStmt.close();
	      		}
	      		loginfo("Updated " + rowCount + " job status record");

	          conn.commit();
			}

			// save for later use
			rowidJobCtrl = rowid_job_ctl[0]; 

			// pre_match may overwrite out_error_msg[0] and rc[0], and a negative rc makes preMatch
			// throw SIP-16061. The temp table stack is created only after this call, so temp
			// tables are tracked from the rule counting step on.
			preMatch(inRuleSetName, rowid_job_ctl, out_error_msg, rc);
			
	    	//
	    	// Stack to temp table names for eventual drop.
	    	//
			
	    	match_temp_tables = new Stack();
			
			//
			// Determine if this object has fuzzy rules for the supplied ruleset
			// this is used in two places to generate the correct SQL.
			//	
			gatherRuleCounts(inRuleSetName);

			//
			// Call verify need to strip if needed
			//
			int[] strip_count = new int[1];
			// Stays 0 when stripping is skipped. It is stored as a job metric on both the analysis
			// and the match path.
			strip_count[0] = 0;
			// Runs before the analysis branch because it also rejects match analysis, with
			// SIP-16063, on an exact match object or a ruleset without fuzzy rules. It relies on
			// gatherRuleCounts having set hasFuzzyRules just above.
			CallVerifyNeedToStripIfRequired(in_user_name, strip_count, rowid_job_ctl[0]);
			// Analysis does not check distinct systems, flag records or require exact rules; it
			// depends only on the fuzzy setup accepted by CallVerifyNeedToStripIfRequired.
			if (matchAnalyze)
			{
				performAnalyze(rowid_job_ctl, strip_count);				
			}
			else
			{
		        //
		        // if distinct_system exists, will need to take this into account
		        // when identifying match candidates.
		        //
		        checkDistinctSystem(in_rowid_table);  
				
				// only NOW will we know if there is any work to be done
				
				if (! (hasFuzzyRules || hasExactRules) )
				{	
			    	// Neither rule kind exists for this ruleset. SIP-16054 is not one of the
			    	// informational codes, so the job ends with rc -99 and error level 3.
			    	throw new SipException("SIP-16054", baseObjectName, null, null);
				}
				
				//  Flag the next batch of base object records for match
				//  unless records are already flagged.
				flagBORecordsForMatchIfRequired(baseObjectName, baseObject, in_user_name, rc, out_error_msg);
				// rc[0] is 2 only when flagging found nothing to match. Flagging has already set
				// error_level 1 and the message, so performMatch here and postMatch below are both
				// skipped.
				if ( rc[0] != 2 ) 
				{
					performMatch(inRuleSetName, in_user_name, baseObject, rowid_job_ctl, out_error_msg, rc, strip_count);
				}
			}
			
			//
			// if there was no error from record flagging or performMatch then do this
			//
			if ( rc[0] != 2 ) 
			{
				//
				// now call post_match
				//
				postMatch(inRuleSetName, rowid_job_ctl, out_error_msg, rc);

				// Show rule set and other informational messages
				out_error_msg[0] = baseObjectName + " - Match on ruleset "
				+ inRuleSetName + " successfully completed."; 
				// postMatch's rc[0] is kept as the job's return code, while its message has been
				// replaced by the success text just above.
				loginfo(out_error_msg[0]);
				//
				// indicate no major error occurred, so job status will be determined
				// by return code and other logic
				//
				error_level = 0;  
				// Last commit of a successful run. The flagging, match table and consolidation
				// steps have each committed their own work earlier.
				conn.commit();
				loginfo("************** Completed Match **************");
			}
 
		} // end of try block

		//
		// catch SQL errors for rollback and return code assignment
		//
		
		catch (SQLException sqle)
		{
			loginfo("Error when executing SQL");
			sqle.printStackTrace();
			try
			{
				// Rolls back only uncommitted work. Steps that committed earlier, such as the
				// record flagging and the match table insert, stay in place.
				conn.rollback();
			}
			catch(SQLException f)
			{
				loginfo("Could Not Perform Rollback :" + f);
				log.error("Could Not Perform Rollback :" + f);
			}

			loginfo(sqle.getSQLState());
			String sql_text = sqle.getMessage();
			loginfo("Error was : " + sql_text);
			// Error codes are reported as negatives. A SQL error code of 942 becomes -942, a code
			// of 0 becomes -99, and a negative code is kept as it is.
			rc[0] = sqle.getErrorCode();
			if (rc[0] > 0) rc[0] = rc[0] * -1;
			else if (rc[0] == 0) rc[0] = -99;
			out_error_msg[0] = sql_text;
			loginfo("rc="+rc[0]+" "+out_error_msg[0]);
			error_level = 3;
			loginfo("Out return code from match is: " + rc[0]);

			return;
		}

		catch (SipException e)
		{

			loginfo("Error was " + e);
			e.printStackTrace();
		  	try
		  	{
		    		conn.rollback();
		  	}
		  	catch(SQLException f)
		  	{
		    		loginfo("Could Not Perform Rollback :" + f);
		    		log.error("Could Not Perform Rollback :" + f);
		  	}
			
  		  	//
  		  	// if there is no work to be done, that is a return code of 1.
  		  	//
			rc[0] = -99; 
			out_error_msg[0] = e.getMessage(); 
		    // SIP-16026 (ruleset not active) and SIP-16036 (no rules) are the only codes treated
		    // as no work to do, giving rc 1 and error level 1. Every other SipException keeps rc
		    // -99 with error level 3.
		    if (e.getErrorCode().equals("SIP-16026") || e.getErrorCode().equals("SIP-16036") )
		    {
				error_level = 1;
				rc[0] = 1;
			    return;
		  	}
		  	else
		  	{
	  			error_level = 3;
		  		return;
		  	}
		}

		catch (Exception e)
		{
			loginfo("Exception was " + e);
			e.printStackTrace();
			// Any other exception is reported as rc -99, with its toString text in the message and
			// error level 3.
			out_error_msg[0] = "Exception During Match :" + e.toString();
			rc[0] = -99;
  			error_level = 3;
			return;
		}

		catch (Error e)
		{
			// Catching Error as well means the finally block still registers a status for the job
			// after failures such as running out of memory.
			loginfo("Error was " + e);
			e.printStackTrace();
			out_error_msg[0] = "Error During Match :" + e.toString();
			rc[0] = -99;
  			error_level = 3;
			return;
		}

		finally
		{
			// Runs after every outcome, including the early returns in the catch blocks. The
			// status is registered only when a job control row exists; it receives error_level and
			// rc[0].
			if ( rowid_job_ctl[0] != null && ! rowid_job_ctl[0].equals("-1") )
			  	register_batch_status(rowid_job_ctl[0], error_level, rc[0],
							    					out_error_msg[0], err_ret_code, error_message);
			else
			{
				//
				// The job control record could not be registered,
				// there is nothing else we can do.
				//
				loginfo("Register job failed!");
				log.error("Register job failed!");
			}
			// Drops every temp table pushed during the run, whatever the outcome.
			drop_temp_tables(match_temp_tables);
		}

	}// end execute

	/*
	 * Execute the post-match processing 
	 * and check the return code
	 */
	private void postMatch(String inRuleSetName, String[] rowid_job_ctl,  String[] out_error_msg, int[] rc) throws Exception {
		 
		// Calls post_match in the package named by postMatchProcName, passing the job row id, the
		// base object name and the ruleset. The procedure's message and code replace
		// out_error_msg[0] and rc[0], and a negative code aborts the job with SIP-16061.
		loginfo("************** NOW call post_match **************");
		CallableStatement pstmt = conn.prepareCall("{call " + postMatchProcName + ".post_match (?,?,?,?,?)}");
		try {
		pstmt.setString(1, rowid_job_ctl[0]);
		pstmt.setString(2, baseObjectName);
		pstmt.setString(3, inRuleSetName);
		pstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
		pstmt.registerOutParameter(5, java.sql.Types.INTEGER);
		pstmt.executeUpdate();
		out_error_msg[0] = pstmt.getString(4);
		rc[0] = pstmt.getInt(5);
		} finally {
		pstmt.close();
		}
		if (rc[0] < 0) {
			String errs[] = {String.valueOf(rc[0]), out_error_msg[0]};
			throw new SipException("SIP-16061", errs, null, null);
		}
		loginfo("************** exit from post_match **************");

	}
	
	/*
	 * Execute the pre-match processing 
	 * and check the return code
	 */
	private void preMatch(String inRuleSetName, String[] rowid_job_ctl,  String[] out_error_msg, int[] rc) throws Exception {
		 
		// Same call shape as postMatch, against pre_match in the same package, with the same
		// SIP-16061 on a negative code. A zero or positive code lets execute continue.
		loginfo("************** NOW call pre_match **************");
		CallableStatement pstmt = conn.prepareCall("{call " + postMatchProcName + ".pre_match (?,?,?,?,?)}");
		try {
		pstmt.setString(1, rowid_job_ctl[0]);
		pstmt.setString(2, baseObjectName);
		pstmt.setString(3, inRuleSetName);
		pstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
		pstmt.registerOutParameter(5, java.sql.Types.INTEGER);
		pstmt.executeUpdate();
		out_error_msg[0] = pstmt.getString(4);
		rc[0] = pstmt.getInt(5);
		} finally {
		pstmt.close();
		}
		if (rc[0] < 0) {
			String errs[] = {String.valueOf(rc[0]), out_error_msg[0]};
			throw new SipException("SIP-16061", errs, null, null);
		}
		loginfo("************** finished pre_match **************");

	}
	
	
	/**
	 * Commits pending work, then has Ranger analyse the base object with matchAnalyze set and the
	 * job's row id. It stores four metrics from Ranger's counters: the strip count, records moved
	 * to hold, records to be matched and match comparisons required. The local recordsToMatch
	 * below is separate from the field of the same name, which this path leaves unchanged.
	 */
	private void performAnalyze(String[] rowid_job_ctl,
							    int[] strip_count) throws SipException, SQLException
	{

					loginfo("About to call doRanger for Fuzzy match Analysis, "
									+ "after commit");

				conn.commit();
				Ranger match = new Ranger(dbConnect, tempBaseFile);
				match.doRanger(baseObjectName, baseObjectRowid,
							null, null, matchAnalyze,
							null, serverThreadCount, -1, -1, rowid_job_ctl[0]);
				loginfo("...Back from doRanger for match Analysis.");

				// The counters are read after doRanger returns, so they describe the finished
				// analysis.
				long matchesMovedToHold = match.getMatchesMovedToHold();
				long recordsMovedToHold = match.getRecordsMovedToHold();
				long recordsToMatch = match.getTotalMatched();
				long matchesRequiredToBePerformed =
									match.getTotalPossibleMatches();

				loginfo("After analysis: " +
				        "Records to be Matched:" + recordsToMatch
				        + " Matches moved to hold:" + matchesMovedToHold
				        + " Records moved to hold:" + recordsMovedToHold
				        + " Matches Required to be performed:" +
				                                matchesRequiredToBePerformed);
				loginfo("About to set match metrics for rowid_job_ctl: "
						+ rowid_job_ctl[0]);

				set_metric_value(rowid_job_ctl[0],
							 8,
							 strip_count[0],
							 err_ret_code, error_message);

				set_metric_value(rowid_job_ctl[0],
							 cmxld_MOVED_TO_HOLD, recordsMovedToHold,
							 err_ret_code, error_message);

				set_metric_value(rowid_job_ctl[0],
				             cmxld_RECORDS_TO_MATCH, recordsToMatch,
				             err_ret_code, error_message);

				set_metric_value(rowid_job_ctl[0],
				                 cmxld_NUMBER_OF_MATCH_COMPARISONS,
				                 matchesRequiredToBePerformed,
				                 err_ret_code, error_message);
	}

	private void doBMG(String in_rowid_table,
			           String in_user_name,
			           ReposBaseObject baseObject,
			           String in_validate_table_name,
			           String[] rowid_job_ctl,
			           String[] out_error_msg,
			           int[] rc,
			           int[] strip_count) throws SipException, SQLException {

	                   loginfo("About to call build_match_group ");
	                   
	                   // Initialize to a large number so if java call throws exception, we don't just use 0
	                   int fullCount = 400000;

	                   String temp_full_match_table = "c_customer_mtch_pre_bmg"; 

	                   // table receiving the build match group results
	                   String myTable = "c_customer_mat_bmg"; 
	                   
	                   BuildMatchGroups bmgResult  = null;
                       try {
	                       bmgResult = new BuildMatchGroups(dbConnect, conn, tempBaseFile);
	                       bmgResult.setCallerType(getCallerType());
	                       bmgResult.execute(in_rowid_table, temp_full_match_table, rowid_job_ctl[0], myTable, fullCount);
	                       fullCount = bmgResult.getFinalCount();
                       } finally {
                           if (bmgResult != null)
                           	bmgResult.close();
                       }
                       loginfo("Build_match_group generated " + fullCount + " matches");
                       
	}
	
	/**
	 * Runs after records are flagged at 3. It fills the fuzzy and exact tables, removes distinct
	 * system violators from each, then builds one table that keeps, for each matched pair, only
	 * the row of the lowest-numbered rule in the ruleset. processNewMatches moves that table into
	 * the _MTCH table, after which the flagged records go to consolidation_ind 2 and the counts
	 * are stored as metrics. Any failing step throws, and execute handles the exception.
	 */
	private void performMatch(String inRuleSetName,
			                  String in_user_name,
			                  ReposBaseObject baseObject,
			                  String[] rowid_job_ctl,
			                  String[] out_error_msg,
			                  int[] rc,
			                  int[] strip_count) throws SipException, SQLException {
		    // sets of data for each rule type later to be merged
		    String match_tables_select = null;
		    // subquery over the fuzzy and/or exact match results
		    String temp_match_data = null;
		    String temp_full_match_table;
		    String tempTableSpace;
		    String sql_body = null;
		    long total_records_matched = 0;
		    long fullCount = 0;

			// Passed to remove_dsv as its DirectOnlyInd argument; it is 0 for every call in this
			// method.
			int directDSVOnlyInd = 0; 


			loginfo("Match BO - " + baseObjectName);
			loginfo("Exact Match Object Ind: " + exact_match_object);
				
			//
			// if we get to this point we know there are either some exact or fuzzy
			// rules, and that this is Match run, not Match Analyze.  So we need to do some real work
			//
			// 
			String temp_fuzzy_match_table = callFuzzyMatchIfRequired (baseObjectName,
							          baseObjectRowid, inRuleSetName, rowid_job_ctl);
			// Each call returns the name of its result table. The fuzzy call returns an empty
			// string and the exact call returns null when its step is skipped.
			String temp_exact_match_table = callExactMatchIfRequired (baseObjectRowid, baseObjectName, inRuleSetName); 
								
			if ( someAutoFuzzyMatches || someAutoExactMatches ) someAutoMatches = true;  
		
			//
			// Now we have created and populated (via fuzzy and/or exact logic)
			// the exact and fuzzy temp match tables.
			//
			// Now determine which is appropriate: (a) only fuzzy happened
			// (b) only exact happened or (c) both happened
			//
		
			if (hasExactRules && ! hasFuzzyRules)
			{
				// Each branch wraps the result table or tables in a subquery with the same six
				// match columns. execute has already thrown SIP-16054 when neither rule kind
				// exists, so one branch always sets temp_match_data.
				loginfo("Match from exact rules only.");
				temp_match_data = " (  select   rowid_object  "
					+ ",rowid_object_matched  "
					+ ",orig_rowid_object_matched  "
					+ ",match_reverse_ind  "
					+ ",rowid_match_rule  "
					+ ",automerge_ind  from " +
                        temp_exact_match_table + " ) ";
				loginfo("About to analyze " + temp_exact_match_table);
				analyzeTable(temp_exact_match_table, 3);
			}
			else if (! hasExactRules && hasFuzzyRules)
			{
				loginfo("Match from fuzzy rules only.");
				temp_match_data = " (  select   rowid_object  ,rowid_object_matched  "
					+ ",orig_rowid_object_matched  " + ",match_reverse_ind  "
					+ ",rowid_match_rule  " +
					",automerge_ind  from " +
                    temp_fuzzy_match_table + " ) ";
				loginfo("About to analyze " + temp_fuzzy_match_table);
				analyzeTable(temp_fuzzy_match_table, 3);
			}
			else if (hasExactRules && hasFuzzyRules)
			{
				loginfo("Match from both exact and fuzzy rules.");
				// UNION ALL keeps pairs that an exact rule and a fuzzy rule both found. The GROUP
				// BY in sql_body later reduces each such pair to one row.
				temp_match_data = " (  select   rowid_object  ,rowid_object_matched  "
					+ ",orig_rowid_object_matched  "
					+ ",match_reverse_ind  "
					+ ",rowid_match_rule  "
					+ ",automerge_ind  from " 
					+ temp_fuzzy_match_table 
					+ " union all " 
					+ " select "
					+ "  rowid_object "
					+ " ,rowid_object_matched "
					+ " ,orig_rowid_object_matched "
					+ " ,match_reverse_ind "
					+ " ,rowid_match_rule " 
					+ " ,automerge_ind "
					+ " from " + temp_exact_match_table 
					+ " ) ";
				loginfo("About to analyze " + temp_fuzzy_match_table + " and " + temp_exact_match_table);
				analyzeTable(temp_exact_match_table, 3);
				analyzeTable(temp_fuzzy_match_table, 3);
			}
				
			//
			// Remove matches that violate distinct system rules
			//
			if (hasDistinctSystem)
			{
				// Violators are removed from each result table separately, before the tables are
				// merged. A negative code from remove_dsv throws SIP-16180 out of
				// removeDistinctSystemViolators.
				loginfo("About to remove distinct system match violators ");
				if (hasFuzzyRules)
				{
					removeDistinctSystemViolators (baseObjectRowid,
						baseObjectName, 
						temp_fuzzy_match_table, 
						directDSVOnlyInd, 
						createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
						out_error_msg, rc);
				}
				if (hasExactRules)
				{
					removeDistinctSystemViolators (baseObjectRowid,
						baseObjectName, 
						temp_exact_match_table, 
						directDSVOnlyInd, 
						createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
						out_error_msg, rc);
				}
			}	
					
				// Joins each match row to its rule so that rule_no is available for choosing the
				// best rule per pair. Only rules defined for this base object take part.
				match_tables_select =
					  " select "
					+ " m.rowid_object, rowid_object_matched "
					+ " ,orig_rowid_object_matched "
					+ " ,match_reverse_ind "
					+ " ,m.rowid_match_rule "
					+ " ,m.automerge_ind "
					+ " ,r.rule_no "
					+ " from " + temp_match_data + " m, "
					+ "c_repos_match_rule r " + " where "
					+ "r.match_for_rowid_table =  " + "'" + baseObjectRowid
					+ "'" + " and r.rowid_match_rule = m.rowid_match_rule";
				

				// Groups rows by pair and reverse indicator, keeps min(rule_no), then joins back
				// to the ruleset's rules to take that rule's row id and automerge flag. For
				// example, a pair found by fuzzy rule 4 and exact rule 2 keeps rule 2 and rule 2's
				// automerge_ind. If two rules of the ruleset shared a rule_no, this join would
				// return one row per such rule. User and ruleset names pass through quoteLiteral.
				sql_body = "select "
					+ " best.rowid_object "
					+ ",best.rowid_object_matched "
					+ ",best.orig_rowid_object_matched "
					+ ",best.match_reverse_ind "
					+ ",z.rowid_match_rule "
					+ ",z.automerge_ind " 
					+ ", " + getDBDate() + " create_date" 
					+ ",'"    + quoteLiteral(in_user_name) + "' creator " 
					+ " from "
					+ "("  
					+ " select "
					+ " rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, min(rule_no) rule_no " 
					+ " from "
                    + " ("    + match_tables_select + "  ) a "
					+ " group by rowid_object, rowid_object_matched,orig_rowid_object_matched, match_reverse_ind "
                    + " ) best "
					+ " ,( " 
					+ " select distinct"
                    + " r.rowid_match_rule, r.rule_no, r.automerge_ind, r.match_for_rowid_table "
					+ " from c_repos_match_rule r, c_repos_match_set s "
					+ " where r.match_for_rowid_table = '" + baseObjectRowid + "'"
					+ " and r.rowid_match_set = s.rowid_match_set  "
					+ " and s.match_set_name = '" + quoteLiteral(inRuleSetName) + "'"
					+ " ) z "
					+ " where z.rule_no = best.rule_no ";


        tempTableSpace = null;

    	// On Db2 the table lives in the SESSION schema, with a tablespace from getTempTableSpace.
    	// Other databases use the plain name and no tablespace.
    	if (isDb2)
    	{
    		temp_full_match_table = "SESSION." + TEMP_FULL_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
    		tempTableSpace = getTempTableSpace(baseObjectName);
    	}
    	else
    	{
    		temp_full_match_table = TEMP_FULL_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
    	}
        
		// Removes any table left with the same name, for example by an earlier run on this base
		// object, before creating it.
		err_ret_code[0] = drop_table(temp_full_match_table);

		loginfo("Match about to create full_temp_match table from sql_body: " + sql_body);
		// createTemporaryTable returns the number of rows the select produced, and that count
		// decides below whether there is anything to queue.
		fullCount = createTemporaryTable(temp_full_match_table,
                tempTableSpace,
                createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
                sql_body);
		alterTableToNoparallel(temp_full_match_table, parallel_degree);

		// stored for eventual drop
		match_temp_tables.push(temp_full_match_table);

		loginfo("Row count for temp_full_match_table is: " + fullCount);
		long autoCount;
		long manualCount;
		

		// With no matched pairs, nothing is inserted into the match table and both counts stay 0.
		// The flagged records still move to 2 below.
		if (fullCount == 0)
		{
			autoCount = 0;
			manualCount = 0;
		   	loginfo(autoCount + " records queued for automerge (new) ");
		   	loginfo(manualCount + " records queued for manual merge (new) "); }
		else
		{
		   // The real match table is the base object name followed by _MTCH.
		   String match_table_name = baseObjectName + "_MTCH";
		   
		   MatchTables mT = processNewMatches(temp_full_match_table, match_table_name,
					in_user_name, out_error_msg, rc, rowid_job_ctl);

		   // The total includes pending rows, while the auto and manual metrics exclude them.
		   total_records_matched =   mT.autoCount + mT.manualCount
		   							+ mT.pendingCount;
		   autoCount = mT.autoCount;
		   manualCount = mT.manualCount;
		   loginfo("About to analyze match table");
		   analyzeTable(match_table_name, 3);	
		}
		
		// The following update moves every state-3 record that passes the hub state check to 2,
		// with no ruleset filter and no batch limit. recordsToMatch only decides whether
		// constraints are dropped during that update.
		loginfo("Matched " + total_records_matched + " new records for all rules ");

		// Now that all the matches are queued up, move the base object
		// records to consolidated (2) so that they dont get matched again during
		// the same match run

		int updCount = updateConsolidationInd(3,
                        2, null, in_user_name, 0, recordsToMatch);
		loginfo("Updated " + updCount + " " + baseObjectName + " records"
			            + " to consolidated (2)");
		conn.commit();

		loginfo("About to set match metrics for rowid_job_ctl: " 
				+ rowid_job_ctl[0]);

		// The metrics are written after the consolidation update has committed. Their status goes
		// to err_ret_code and error_message.
		set_metric_value(rowid_job_ctl[0],
						 cmxld_MATCHED_RECORDS,
						 total_records_matched,
						 err_ret_code, error_message);

		set_metric_value(rowid_job_ctl[0],
                		 8,
                		 strip_count[0],
                		 err_ret_code, error_message);

		set_metric_value(rowid_job_ctl[0],
                		 14,
                		 autoCount,
                		 err_ret_code,
                		 error_message);

		set_metric_value(rowid_job_ctl[0],
                		 15, 
                		 manualCount,
                		 err_ret_code, 
                		 error_message);
        // Commits the metric writes, which end the match path before execute calls postMatch.
        conn.commit();	
	}

	/**
	 * Copies the merged pairs in temp_full_match_table into the _MTCH table and returns the
	 * counts. MatchTables first counts auto and manual rows and, when match pending is on, splits
	 * off a pending table. With build match groups on, auto rows are regrouped, manual rows are
	 * reduced to one row per reversed pair, and both are joined with the pending rows. Otherwise
	 * the full or non-pending table is inserted, with pending rows added when present.
	 */
	private MatchTables processNewMatches(String temp_full_match_table,
	                                    String match_table_name,
	                                    String in_user_name,
	                                    String[] out_error_msg,
	                                    int[] rc,
	                                    String[] rowid_job_ctl) throws SipException, SQLException
	{
		String auto_match_select = null;
		String manual_match_select = null;
		String optional_union_all = " ";
		String temp_manual_match_table = null;
		String temp_bmg_table = null;
		long total_records_matched = 0;
		int directDSVOnlyInd = 0;
		boolean recreate_match_indexes = false;
		String tempFinalMatchTableSQL = null;
		int rowCount = 0;
		String tempTableSpace = null;
		
		// The constructor may replace getMatchTable() with the non-pending table, so the reads
		// below go through getMatchTable() rather than temp_full_match_table.
		MatchTables mT = new MatchTables(temp_full_match_table);
		if (hasBmgOnMatch) {
        
          if (mT.autoCount > 0) {
            // Build match groups for auto matches

            temp_bmg_table = TEMP_BMG_TABLE_PREFIX + baseObjectName.substring(2);
            drop_table(temp_bmg_table);
            loginfo("About to call java build_match_group ");

            // The where 1 = 0 clause copies only the column layout, giving an empty table for
            // BuildMatchGroups to fill.
            createTableAs(temp_bmg_table, createTableExtras(false, temp_space_name, data_space_name, parallel_degree), " select "
                + " rowid_object"
                + " ,rowid_object_matched"
                + " ,orig_rowid_object_matched"
                + " ,match_reverse_ind,rowid_match_rule"
                + " ,automerge_ind from " + mT.getMatchTable() + " where 1 = 0 ");

            alterTableToNoparallel(temp_bmg_table, parallel_degree);
            match_temp_tables.push(temp_bmg_table);
            BuildMatchGroups bmgResult = null;
            try {
              bmgResult = new BuildMatchGroups(dbConnect, conn, tempBaseFile);
              bmgResult.setCallerType(getCallerType());
              // BuildMatchGroups reads the current match table and writes its groups into the bmg
              // table. autoCount is replaced by its final count, and close runs in the finally
              // block even when execute throws.
              bmgResult.execute(baseObjectRowid, mT.getMatchTable(), rowid_job_ctl[0], temp_bmg_table, mT.autoCount);
              mT.autoCount = bmgResult.getFinalCount();
            } finally {
              if (bmgResult != null)
                bmgResult.close();
            }
            loginfo("Build_match_group generated " + mT.autoCount + " AutoMerge matches");

            // The distinct system check runs on the grouped output, after BuildMatchGroups has
            // produced its rows.
            if (hasDistinctSystem) {
              loginfo("After calling java BMG, remove distinct system violators from " + temp_bmg_table);
              removeDistinctSystemViolators(baseObjectRowid, baseObjectName, temp_bmg_table, directDSVOnlyInd,
                  createTableExtras(false, temp_space_name, data_space_name, parallel_degree), out_error_msg, rc);
            }
            auto_match_select = " select rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind   from " + temp_bmg_table + " ";
          }

          if (mT.manualCount > 0) {
            loginfo("There are some manual matches, so creating manual match table");

            // start table
            if (isDb2) {
              temp_manual_match_table = "SESSION." + TEMP_MANUAL_MATCH_TABLE_PREFIX + baseObjectName.substring(2);

              tempTableSpace = getTempTableSpace(baseObjectName);

            } else {
              temp_manual_match_table = TEMP_MANUAL_MATCH_TABLE_PREFIX + baseObjectName.substring(2);

            }

            // Keeps manual rows (automerge_ind 0) and drops one side of each reversed pair. Of
            // (X,Y) and (Y,X) with Y greater than X, only (Y,X) is kept, because (X,Y) finds its
            // reverse row with a larger rowid_object. A pair without a reverse row is always kept.
            String sqlStmt = 
                  " select    rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind  from " + mT.getMatchTable() + " m "    
                + " where automerge_ind = 0 "   
                + " and not exists "
                + " ( "
                + "     select 1 from " + mT.getMatchTable() + " m2 "
                + "     where m2.rowid_object = m.rowid_object_matched "
                + "     and m2.rowid_object_matched = m.rowid_object "
                + "     and m2.rowid_object > m.rowid_object " 
                + "     and m2.automerge_ind = 0 "
                + " ) ";
            // manualCount is replaced by the number of deduplicated rows.
            mT.manualCount = createTemporaryTable(temp_manual_match_table, tempTableSpace, 
					createTableExtras(false, temp_space_name, data_space_name, parallel_degree), sqlStmt); 
					
            alterTableToNoparallel(temp_manual_match_table, parallel_degree);
            loginfo("Temp manual match table has " + mT.manualCount + " rows ");
            match_temp_tables.push(temp_manual_match_table);
					  
            if (hasDistinctSystem) {
              removeDistinctSystemViolators(baseObjectRowid, baseObjectName, temp_manual_match_table, directDSVOnlyInd,
                  createTableExtras(false, temp_space_name, data_space_name, parallel_degree), out_error_msg, rc);
            }
            manual_match_select = " select    rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind  from " + temp_manual_match_table;
          } 

					// now prepare values for subquery in final insert

					tempFinalMatchTableSQL = " ( ";
					// Builds "( manual union all auto union all pending ) x", putting UNION ALL
					// only between the parts that exist. Each part is present only when its count
					// was positive.
					if (manual_match_select != null) {
							tempFinalMatchTableSQL += manual_match_select;
					}
					if ( auto_match_select != null) {
						if (manual_match_select != null) {
							tempFinalMatchTableSQL += "  union all ";
						}
						tempFinalMatchTableSQL += auto_match_select;
					}
					
					if ( mT.pendingCount > 0) {
							
							String pendingMatchSelect =     " select    rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind  from " + mT.pendingMatchTable;
							
							if (manual_match_select != null || auto_match_select != null) {
								tempFinalMatchTableSQL += "  union all ";
							}
							
							tempFinalMatchTableSQL +=  pendingMatchSelect;
					}
					
					tempFinalMatchTableSQL	+= " ) x ";
					
					
        } else {
          // Without build match groups, pending rows are added to the current match table, which
          // the constructor has already narrowed to non-pending pairs. When there are no pending
          // rows, the full table name is used directly as the FROM source.
          if (mT.pendingCount > 0) {

            tempFinalMatchTableSQL =  " (  select    rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind  from " + mT.pendingMatchTable + " union all " 
              + " select  " 
              + "  rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, automerge_ind " 
              + " from " + mT.getMatchTable() + " ) x "; 
          } else {
            tempFinalMatchTableSQL = temp_full_match_table;
          }
        }

		loginfo("Temp match table SQL is : " + tempFinalMatchTableSQL);
		loginfo(mT.autoCount + " records queued for automerge (new) ");
		loginfo(mT.manualCount + " records queued for manual merge (new) ");
		//
		// if the number of records going to be added to the match table 
		// is large then turn off the constraints before the insert starts
		// and re-enable them after the insert
		//
		
		if ( mT.autoCount + mT.manualCount > 50000 )
			{
				// More than 50000 auto plus manual rows drops the match table's constraints before
				// the insert and regenerates them afterwards. For example, 40000 auto and 15000
				// manual rows give 55000 and trigger it; pending rows are not part of this sum.
				recreate_match_indexes = true;
				disableContraints(match_table_name, "ALL", out_error_msg, rc);
			}

		loginfo("About to insert into real match table ...");
				
		// if global configuration is nologging
		// then use a direct path insert
		DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
		ReposDatabaseVersionDataObject databaseVersionDataObject =
			(ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
		boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();

	    // Every inserted row gets the database date as create_date and the quoted user name as
	    // creator.
	    sql_statement = 
	        "insert  " + (globalNoLoggingIndicator ? " /*+ APPEND */ " : "")
					+ " into " +  match_table_name  
					+ "(rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind, "
					+ "rowid_match_rule, automerge_ind, create_date, creator) "
					+ " select rowid_object, rowid_object_matched,  orig_rowid_object_matched, match_reverse_ind, "
					+ "rowid_match_rule, automerge_ind "
					+ ", " + getDBDate() + " create_date" 
					+ ",'"    + quoteLiteral(in_user_name) + "' creator " 
					+ " from " + tempFinalMatchTableSQL;  
	     
	    loginfo(sql_statement);
		rowCount = stmt.executeUpdate(sql_statement);
		loginfo("inserted " + rowCount + " records into " + match_table_name);

		// The insert is committed before constraints are regenerated. generateContraints throws
		// SIP-16060 on a negative return code.
		conn.commit();

		if (recreate_match_indexes)
		{
			generateContraints(match_table_name, "ALL", out_error_msg, rc);
			db2commit();
		}
		
		return mT;
		
	}

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal; for example,
     * it's becomes it''s. A null value is returned as null.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    private void disableContraints(String tableName, String options, String[] out_error_msg, int[] rc) throws SQLException
    {
        int dropIndexCount = 0, failedCount = 0;

  	    // Calls disable_constraints in the procName package with the table, an options string
  	    // ("ALL" or "NI" in this class) and two fixed 0 inputs. The dropped and failed counts are
  	    // only logged, and the message and code go to the caller's arrays.
  	    loginfo("About to disable constraints for table " + tableName + " Options:" + options);

	    CallableStatement pstmt = conn.prepareCall("{call " + procName + ".disable_constraints (?,?,?,?,?,?,?,?)}");
		try {
		pstmt.setString(1, tableName);
		pstmt.setString(2, options);
		pstmt.setInt(3, 0);
		pstmt.registerOutParameter(4, java.sql.Types.INTEGER);
		pstmt.registerOutParameter(5, java.sql.Types.INTEGER);
		pstmt.registerOutParameter(6, java.sql.Types.VARCHAR);
		pstmt.registerOutParameter(7, java.sql.Types.INTEGER);
		pstmt.setInt(8, 0);
		
  	    pstmt.executeUpdate();
		dropIndexCount = pstmt.getInt(4);
		failedCount = pstmt.getInt(5);
		out_error_msg[0] = pstmt.getString(6);
		rc[0] = pstmt.getInt(7);
		} finally {
		pstmt.close();
		}
		loginfo("Dropped " + dropIndexCount + " indexes/constraints for table " + tableName
                	                                + "failed on " + failedCount);
    }

    private void generateContraints(String tableName, String options, String[] out_error_msg, int[] rc) throws SQLException, SipException
    {
        // Calls generate_constraints with the same parameter layout as disable_constraints. A
        // negative code throws SIP-16060, while constraints that fail one by one are only logged.
        int createIndexCount = 0, failedCount = 0;
   	    loginfo("About to generate_constraints for table " + tableName + "options:" + options);
  
	    CallableStatement pstmt = conn.prepareCall("{call " + procName + ".generate_constraints (?,?,?,?,?,?,?,?)}");
		try {
		pstmt.setString(1, tableName);
		pstmt.setString(2, options);
		pstmt.setInt(3, 0);
		pstmt.registerOutParameter(4, java.sql.Types.INTEGER);
		pstmt.registerOutParameter(5, java.sql.Types.INTEGER);
		pstmt.registerOutParameter(6, java.sql.Types.VARCHAR);
		pstmt.registerOutParameter(7, java.sql.Types.INTEGER);
		pstmt.setInt(8, 0);
			
  	    pstmt.executeUpdate();
		createIndexCount = pstmt.getInt(4);
		failedCount = pstmt.getInt(5);
		out_error_msg[0] = pstmt.getString(6);
		rc[0] = pstmt.getInt(7);
		} finally {
		pstmt.close();
		}
		if (rc[0] < 0)
		{
			String errs[] = {String.valueOf(rc[0]), out_error_msg[0]};
	  		throw new SipException("SIP-16060", errs, null, null);
		}

		loginfo("Generated  " + createIndexCount + " contraints for "
                        	                              + tableName);
		if (failedCount > 0) 
			loginfo("Failed to generate " + failedCount + " contraints on table "
                                                 + tableName);

    }
    private String checkRuleSetNameAndFilter(String inRuleSetName) throws SipException, SQLException {
   			// When no name is given, looks up the ruleset marked default_ind = 1 for this base
   			// object and throws SIP-16147 when there is none. With several defaults, the first row
   			// the query returns is used. A given name is returned as is, and getRuleSetFilter
   			// checks it next.
   			if (inRuleSetName == null) {

   				sql_statement = " select match_set_name from c_repos_match_set where rowid_table = '"    + baseObjectRowid  
   					+ "' " + " and default_ind = 1";

   				loginfo(sql_statement);
   				rs = stmt.executeQuery(sql_statement);

   				
   				if (!rs.next())
   				{
   					  throw new SipException("SIP-16147", baseObjectRowid, null, null);
   				}
   				else
   				{
			    	String ruleSetName = rs.getString(1);
			    	loginfo("Using default ruleset:" + ruleSetName);
			    	return ruleSetName;
   				}
   			} 
	    	loginfo("Using ruleset:" + inRuleSetName);
    		return inRuleSetName;
    }
   	
    private String getRuleSetFilter(String inRuleSetName) throws SipException, SQLException {
    	// Loads the match metadata for the base object and checks the ruleset before returning its
    	// filter text. An inactive ruleset gives SIP-16026 and one without rules gives SIP-16036.
    	// A null filter adds no ruleset condition to the later queries.
    	SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, baseObjectRowid);

	   	if (!mmeta.isRuleSetActive(inRuleSetName))
	   	{
	      	log.error("No Active Ruleset for matching no need to match");
            throw new SipException("SIP-16026", baseObjectRowid, null, null);
	   	}

	   	if (!mmeta.areThereAnyRules(inRuleSetName))
	   	{
			log.error("No Rules for matching");
            throw new SipException("SIP-16036", null, null, null);
		}

	   	String ruleSetFilter = mmeta.getRuleSetFilter(inRuleSetName);
	    loginfo("Using ruleSetFilter :" + ruleSetFilter);
	    return ruleSetFilter;
    }

    // counts the exact and fuzzy rules of the ruleset and sets the flags
    private void gatherRuleCounts(String inRuleSetName) throws SQLException {
  		// Placeholders that the query always overwrites, because an aggregate without GROUP BY
  		// returns exactly one row.
  		int exact_rule_count = -1;
		int fuzzy_rule_count = -1;
		sql_statement =
			"select "
			+ " sum( case r.exact_rule_ind when 1 then 1 else 0 end ) exact_rule_count "
			+ ",sum( case r.exact_rule_ind when 0 then 1 else 0 end ) fuzzy_rule_count " 
			+ " from c_repos_match_rule r, c_repos_match_set s "
			+ " where r.match_for_rowid_table = ?"
			+ " and r.rowid_match_set = s.rowid_match_set  "
			+ " and s.match_set_name = ?";
		loginfo(sql_statement);
		PreparedStatement countStmt = conn.prepareStatement(sql_statement);
		try
		{
			countStmt.setString(1, baseObjectRowid);
			countStmt.setString(2, inRuleSetName);
			rs = countStmt.executeQuery();
			// A SUM over no rows gives NULL, which getInt reads as 0, so a ruleset without
			// matching rules sets neither flag. For example, 2 exact and 3 fuzzy rules give counts
			// 2 and 3 and set both flags.
			rs.next();
			exact_rule_count = rs.getInt(1);
			fuzzy_rule_count = rs.getInt(2);
		}
		finally
		{
			countStmt.close();
		}
		loginfo("Exact rule count: " + exact_rule_count + ", Fuzzy rule count: "
                                                          + fuzzy_rule_count);
		if (exact_rule_count > 0) hasExactRules = true;
		if (fuzzy_rule_count > 0) hasFuzzyRules = true;
    }
	 
    /**
     * Counts rows with distinct_system_ind = 1 for the base object. Any count above 0 turns on
     * violator removal in performMatch, processNewMatches and MatchTables. count(*) always returns
     * one row, so rs.next() always finds it.
     */
    private void checkDistinctSystem( String rowid_table) throws SQLException {
	    int distinct_system_count = -1;
		sql_statement =
			"select "
			+ " count(*) "
			+ " from c_repos_distinct_system d " 
			+ " where d.rowid_table = '" + rowid_table + "'"
			+ " and d.distinct_system_ind = 1 ";
		loginfo(sql_statement);
		rs = stmt.executeQuery(sql_statement);
		rs.next();
		distinct_system_count = rs.getInt(1);
		loginfo("Distinct system count: " + distinct_system_count);
		if (distinct_system_count > 0) hasDistinctSystem = true;
    }
	
    /**
     * Calls remove_dsv in the mergeProcName package to delete violating pairs from my_match_table,
     * passing tempTableSettings through unchanged. Parameter 6 is bound as input and also
     * registered as output. A negative code throws SIP-16180.
     */
    private void removeDistinctSystemViolators(String rowid_table, 
                                  String bo_table_name, 
                                  String my_match_table, 
                                  int DirectOnlyInd, 
                                  String tempTableSettings,
                                  String[] errorMsg,
                                  int[] rc) throws SipException, SQLException
    {
	   
		loginfo("Checking distinct system violators for " + my_match_table);
		int dsvCount = 0;

    	loginfo("About to call cmxmm.remove_dsv ");

    	CallableStatement pstmt = conn.prepareCall("{call " + mergeProcName + ".remove_dsv (?,?,?,?,?,?,?,?)}");
    	try {

     	pstmt.setString(1, rowid_table);
		pstmt.setString(2, bo_table_name);
		pstmt.setString(3, my_match_table);
		pstmt.setInt(4, DirectOnlyInd);
		pstmt.setString(5, tempTableSettings);
		pstmt.setInt(6, dsvCount);
		pstmt.registerOutParameter(6, java.sql.Types.INTEGER);
		pstmt.registerOutParameter(7, java.sql.Types.VARCHAR);
		pstmt.registerOutParameter(8, java.sql.Types.INTEGER);

		pstmt.executeUpdate();							

		// The count read back is negated for the log, so a returned -12 is logged as 12 deleted
		// rows.
		dsvCount = pstmt.getInt(6);
		errorMsg[0] = pstmt.getString(7);
		rc[0] = pstmt.getInt(8);
		} finally {
		pstmt.close();
		}
		if (rc[0] < 0)
		{
		   	loginfo("Remove_dsv failed "
							+ " with RC " + rc[0] + ". Aborting");
				String errs[] = {String.valueOf(rc[0]), errorMsg[0]};
				throw new SipException("SIP-16180", errs, null, null);
		}
		loginfo("Deleted " + (dsvCount * -1) + " distinct system violations from "
                                           + my_match_table);
    }
	
    /**
     * Runs verify_need_to_strip only for a non-exact base object with fuzzy rules, filling
     * strip_count[0]; a non-zero rc from it throws SIP-16062. In every other case it does nothing
     * for a match, but throws SIP-16063 for match analysis. hasFuzzyRules must already be set by
     * gatherRuleCounts.
     */
    private void CallVerifyNeedToStripIfRequired(String in_user_name,
				     int[] strip_count,
				     String rowid_job_ctl) throws SQLException, SipException
    {
    		String[] out_error_msg = new String[1];
    		int[] rc = new int[1];
    		
      	if (! exact_match_object && hasFuzzyRules)
      	{
			 loginfo("Before matching, call verify_need_to_strip for " + baseObjectName);
             VerifyNeedToStrip verifyneedtostrip  = new VerifyNeedToStrip(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
             try {
             verifyneedtostrip.setCallerType(getCallerType());
             verifyneedtostrip.execute(baseObjectName,
									baseObjectRowid,
									in_user_name,
									strip_count,
									out_error_msg,
									rc,
									-1,
									rowid_job_ctl);
			} finally {
			// Closed in the finally block so the helper is released even when its execute throws.
			verifyneedtostrip.close();
			}
			if (rc[0] != 0)
			{
				String errs[] = {String.valueOf(rc[0]), out_error_msg[0]};
                throw new SipException("SIP-16062", errs, null, null);
			}
			loginfo("Match - Done verify_need_to_strip with " + strip_count[0] + " records stripped.");
		   }
		else
		{
		   	loginfo("No verify_need_to_strip since this is an exact_match base object or no fuzzy rules");
		   	if (matchAnalyze)
		   	{
		   		loginfo("ERROR - Match Analyze is invalid on exact match BO or where no fuzzy rules");
                throw new SipException("SIP-16063", baseObjectName, null, null);
		   	}
		}
		
	}
	/*
	 * Moves base object records from one consolidation_ind to another,
	 * disabling the base object constraints when many records change.
	 */
    private int updateConsolidationInd(int fromState, int toState, String inRuleSetFilter,
                        String inUserName,
                        int matchBatchSize,
                        int recordsToChange) throws SQLException, SipException
    {
    	// Moves records from fromState to toState in one statement and returns the row count. When
    	// recordsToChange exceeds a non-zero threshold, it drops the base object's NI constraints
    	// around the update. When LockUtil.getApiBatchIterop returns true, it keeps them, adds a
    	// NO_INDEX hint and takes row locks before the update. The finally block commits and
    	// regenerates constraints even when the update fails.
    	int rowsUpdated = 0 ;
    	boolean enableConstraint = false;
    	int disableThreshold = MatchProperties.getBOConstraintThreshold();
    	// The lock group starts as the job control row id saved in execute. applyLock may return a
    	// different group, which is then used for removal.
    	String lockGroup = rowidJobCtrl;
    	boolean locksApplied = false;
    	try
    	{
	    	// if more records than the threshold change,
	    	// turn constraints off and back on afterwards.
		    	if (disableThreshold != 0 && recordsToChange >  disableThreshold)
    			{
			    	if (! LockUtil.getApiBatchIterop(dbConnect,conn) )
			    	{
				    	String[] out_error_msg = new String[1];
				    	int[] rc = new int[1];
				    
				    	disableContraints(baseObjectName, "NI", out_error_msg, rc);
				    	enableConstraint = true;
			    	}
    			}
		    						
				String hubStatusCheck = null;
				// Pending-enabled base objects also move records in hub state 0; others move only
				// state 1.
				if (isMatchPendingEnabled)
					hubStatusCheck = " IN (0,1) ";
				else
					hubStatusCheck = " = 1 ";

		    	String whereClause =
			    	"WHERE consolidation_ind = " + fromState
			    	+ " AND HUB_STATE_IND " + hubStatusCheck;

			    // The parameter only switches the condition on; its text comes from the
			    // ruleSetFilter field. Callers pass either that field or null.
			    if (inRuleSetFilter != null)
			    	whereClause = whereClause + " AND (" + ruleSetFilter + ")";

			    // Caps the rows at matchBatchSize by passing matchBatchSize + 1 to rownumLessThan;
			    // for example, a batch size of 1000 passes 1001. A size of 0 or less means no cap.
			    if (matchBatchSize > 0)
		    {
				    whereClause =
				    	whereClause + " AND "
				    	+ rownumLessThan( matchBatchSize + 1, baseObjectName, whereClause );
			    }
	
			       String additionalHint = "";
			    	   if (LockUtil.getApiBatchIterop(dbConnect,conn) &&
			    	         disableThreshold != 0 && recordsToChange >  disableThreshold)
			    	   {
		    	     		   additionalHint = " NO_INDEX (bo) ";
			    	   }
	
			     String toConsolidationInd = "consolidation_ind = " + toState;
				    	 sql_statement =
				    "update " ;
			      
				    sql_statement += " /*+ NOPARALLEL (bo) " + additionalHint + " */ " + baseObjectName + " bo "
				    + " set " + toConsolidationInd
				    + ", last_update_date = " + getDBDate()
				    + ", updated_by = ? "
				    + whereClause;
	
			   // The lock select uses the same WHERE clause, so it selects the same rows as the
			   // update. It reads them in parallel at the base object's degree.
			   String hint = "/*+ PARALLEL (bo, " + parallel_degree +") */";
			   String lockStatement = "SELECT "  + hint + " ROWID_OBJECT FROM "+ baseObjectName + " bo " + whereClause + " FOR UPDATE OF ROWID_OBJECT";
	
			   loginfo(sql_statement);
	
			   if (LockUtil.getApiBatchIterop(dbConnect, conn))
	       {
			       locksApplied = true;
			       // Element 0 of the result is the lock group actually used, and it replaces
			       // lockGroup for the later removal.
			       Object[] applyLock = LockUtil.applyLock(conn, baseObjectRowid,
								    										   BooleanUtil.I_FALSE.intValue(),
								    										   "B",
								    										   "Match",
								    										   -1, lockStatement, lockGroup,
								    										   BooleanUtil.I_TRUE.intValue());
			       lockGroup = (String)applyLock[0] ;
	       }
			   
		    	PreparedStatement updateStmt = conn.prepareStatement(sql_statement);
		    	try
		    	{
		    		updateStmt.setString(1, inUserName);
		    		rowsUpdated = updateStmt.executeUpdate();
		    	}
		    	finally
		    	{
		    		updateStmt.close();
		    	}
		    	
	        // Locks are released right after the update. locksApplied is cleared before
	        // removeLocks, so the finally block does not try the removal again.
	        if (LockUtil.getApiBatchIterop(dbConnect, conn))
	        {
	        	locksApplied = false;
	        	LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE.intValue());
	        }
    	}
    	catch(ReposException e)
    	{
    		log.error(" Timeout Exception in updateConsolidationInd processing ", e);
    		throw e ;
    	}
    	finally
    	{
	    	// Releases locks still held after an exception. A failure to release them is logged
	    	// and not rethrown, so the first exception continues.
	    	if (locksApplied)
	    	{
	    		try
	    		{
	    			LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE.intValue());
	    		}
	    		catch (ReposException f)
	    		{
	    			log.error(" Could not remove locks in updateConsolidationInd ", f);
	    		}
	    	}
	    	// Commits the update, or whatever work came before a failure, before constraints are
	    	// regenerated.
	    	conn.commit();
	    	if ( enableConstraint )
	    	{
	    		String[] out_error_msg = new String[1];
		    	int[] rc = new int[1];
		    	generateContraints(baseObjectName, "NI", out_error_msg, rc);
	    	
	    	}
    	}
	    return rowsUpdated;
    }
	
  /*
   * Flag the BO records for match if they aren't already
   */
  private void flagBORecordsForMatchIfRequired(String baseObjectName, ReposBaseObject baseObject,
                                               String in_user_name, int[] rc,
                                               String[] out_error_msg) throws SQLException, SipException {
    // Decides which records this run matches. Records already at consolidation_ind 3 are reused as
    // they stand; otherwise a batch of state-4 records that pass the ruleset filter is moved to 3.
    // recordsToMatch ends as the number of records at 3, and 0 gives rc 2 with error level 1.
    if (matchAnalyze)
    {
           loginfo("Do not need to flag records for match, since this is matchAnalyze ");
    }
    else //match
    {
       //
       // First, check for any rows at consolidation state 3
       // this is a previous failed run, or an unecessary rerun
       // before it is necessary - and therefore shouldn't
       // flag any more records at consolidation state 4.
          
       int threeState, fourState;

       String hubStatusCheck;
       
       if (isMatchPendingEnabled)
         hubStatusCheck = " IN (0,1) ";
       else
         hubStatusCheck = " = 1 ";
      
       // parallelize select query
       String hint = "/*+ PARALLEL (bo, " + parallel_degree +") */";

       // Only look for 4s that match ruleset in question
       String rulesetSQL = "";
       if (ruleSetFilter != null)
             rulesetSQL = " AND (" + ruleSetFilter + ")";

       // One scan counts 3s regardless of the filter and 4s that pass it, both within the hub
       // state check. For example, 0 threes and 750 fours lead to flagging below.
       sql_statement = "SELECT " + hint
          + " COUNT (CASE WHEN consolidation_ind = 3 THEN 1 END) AS three_cnt, "
          + " COUNT (CASE WHEN consolidation_ind = 4 THEN 1 END) AS four_cnt "
          + " FROM " + baseObjectName + " bo "
          + " WHERE ((CONSOLIDATION_IND = 3) OR (CONSOLIDATION_IND = 4 " + rulesetSQL + " )) AND HUB_STATE_IND "+hubStatusCheck;

       loginfo(sql_statement);
       rs = stmt.executeQuery(sql_statement);
       rs.next();
       threeState = rs.getInt(1);
       fourState = rs.getInt(2);
       rs.close();
       loginfo("There are " + threeState + " records at consolidation_ind 3");
       loginfo("There are " + fourState + " records at consolidation_ind 4");

       recordsToMatch = 0;
       if (threeState > 0)
       {
         loginfo(threeState + " records already flagged for match");
         // If we find there are 3s, lets just
         // verify they are also at the correct filtering
         // level. If not throw an error and have user run merge first

         if (ruleSetFilter != null) {
           // Appending the filter to the whole WHERE clause re-counts only the 3s that pass it. If
           // 500 records are at 3 but only 480 pass, the mismatch throws SIP-16162 and nothing is
           // flagged.
           sql_statement += " AND (" + ruleSetFilter + ")";

          loginfo(sql_statement);
          rs = stmt.executeQuery(sql_statement);
          rs.next();
          int recordsToMatchFiltered = rs.getInt(1);
          loginfo(recordsToMatchFiltered + " records already flagged that are in correct filter");

          if (threeState != recordsToMatchFiltered) {
            String errs[] = {String.valueOf(threeState), String.valueOf(recordsToMatchFiltered), sql_statement};
            throw new SipException("SIP-16162", errs, null, null);
          }
      }

      //
      // Already got the count. Therefore, we don't have to update any 3s at all.
      //
      recordsToMatch = threeState;
    }

    // The 4s are moved only when no records are at 3, capped by the base object's match batch
    // size. fourState is passed as the expected count for the constraint threshold.
    if ( recordsToMatch == 0 ) { // no 3s, so flag the 4s as 3s
      recordsToMatch = updateConsolidationInd(4,
                                              3,
                                              ruleSetFilter,
                                              in_user_name,
                                              baseObject.getMatchBatchSize(), fourState);

      if (recordsToMatch == 0)
        {
        try
        {
            // updateConsolidationInd has already committed in its finally block, so this rollback
            // only discards work done after that commit.
            conn.rollback();
        }
        catch(SQLException f)
        {
            loginfo("Could Not Perform Rollback :" + f);
            log.error("Could Not Perform Rollback :" + f);
        }

        // rc 2 is positive and marks an informational end; execute uses it to skip performMatch
        // and postMatch.
        error_level = 1;
        //
        // positive code means an informational message since there is not actually an error
          rc[0] = 2;
        out_error_msg[0] = "Base Object " + baseObjectName + " is empty or no more records to match";
      }
      else
      {
         loginfo("Flagged " + recordsToMatch + " records for match ");
      }
    }
    }
  }
	
  /*
   * If there are fuzzy rules on a fuzzy base object,
   * creates the appropriate temp tables and runs the distributed
   * fuzzy match, returning the table holding the fuzzy match results
   */
  private String callFuzzyMatchIfRequired (String baseObjectName,
                                           String in_rowid_table, String inRuleSetName,
                                           String[] rowid_job_ctl) throws SQLException, SipException {
    // Runs the distributed fuzzy match for a non-exact base object with fuzzy rules. It returns
    // the table holding the results, or an empty string when skipped. It creates empty tables with
    // the _MTCH layout, one main table and one per match server, for DistMatch to fill. Work is
    // committed before the match starts, and the match table's invalid indexes are rebuilt
    // afterwards.
    long total_records_matched = 0;
    String temp_fuzzy_mtch_table = "";
    if (! exact_match_object && hasFuzzyRules)
    {
       temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
       drop_table(temp_fuzzy_mtch_table);

       createTableAs(temp_fuzzy_mtch_table, createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
         " select "
         + " rowid_object"
         + " ,rowid_object_matched"
         + " ,orig_rowid_object_matched"
         + " ,match_reverse_ind"
         + " ,rowid_match_rule"
         + " ,automerge_ind from " + baseObjectName + "_MTCH"
         + " where 1 = 0 ");

       alterTableToNoparallel(temp_fuzzy_mtch_table, parallel_degree);
       match_temp_tables.push(temp_fuzzy_mtch_table);

       DistMatch match = null;
       match = new DistMatch(dbConnect, tempBaseFile, serverURL);

       // With 3 servers, tables with the N prefix followed by 0_, 1_ and 2_ and the name suffix
       // are created, and each is pushed onto the stack for dropping.
       for (int i = 0; i< match.getNumberOfServers(); i ++) {
         String temp_fuzzy_mtch_table_N = TEMP_FUZZY_MATCH_TABLE_N_PREFIX + i + "_" +
                           baseObjectName.substring(2);

         drop_table(temp_fuzzy_mtch_table_N);

        createTableAs(temp_fuzzy_mtch_table_N, createTableExtras(false, temp_space_name, data_space_name, parallel_degree), " select "
           + " rowid_object"
           + " ,rowid_object_matched"
           + " ,orig_rowid_object_matched"
           + " ,match_reverse_ind"
           + " ,rowid_match_rule"
           + " ,automerge_ind from "
           + baseObjectName + "_MTCH"
           + " where 1 = 0 ");

        alterTableToNoparallel(temp_fuzzy_mtch_table_N, parallel_degree);
        match_temp_tables.push(temp_fuzzy_mtch_table_N);
         loginfo("Created empty temp table " + temp_fuzzy_mtch_table_N + " to"
                               + " hold fuzzy match results ");
       }
		
       // Make sure current work is committed before starting to match
       loginfo("About to call Distributed Fuzzy match logic (after commit).");
       conn.commit();

	   match.doDistMatch(baseObjectName, in_rowid_table, inRuleSetName, recordsToMatch,
						serverThreadCount, rowid_job_ctl[0]);

       // With one server, that server's table already holds all results and is returned as is.
       // With several, the main table is dropped and recreated as the UNION ALL of every server
       // table.
       if (match.getNumberOfServers() == 1)
		{
	   		temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_N_PREFIX + "0_" + baseObjectName.substring(2);
		}
		else
		{
           temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
           drop_table(temp_fuzzy_mtch_table);

           String concatSelect = "";
           for (int i = 0; i < match.getNumberOfServers(); i++)
		   {
				// UNION ALL goes only between parts, so the first server table starts the select
				// and each later one is appended after it.
				if ( i > 0 ) concatSelect = concatSelect + " UNION ALL ";
				concatSelect = concatSelect + " SELECT * FROM " + TEMP_FUZZY_MATCH_TABLE_N_PREFIX + i + "_" + baseObjectName.substring(2);
           }

           loginfo("Created concatenated fuzzy temp table " + temp_fuzzy_mtch_table + " to"
                                   + " hold fuzzy match results, sql:" + concatSelect);

		   createTableAs(temp_fuzzy_mtch_table,
                        	createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
                        	concatSelect);

		   alterTableToNoparallel(temp_fuzzy_mtch_table, parallel_degree);
		   loginfo("Done creating concatenated fuzzy temp table " +
                                         temp_fuzzy_mtch_table);
		   match_temp_tables.push(temp_fuzzy_mtch_table);
		}
	    
		loginfo("...Back from Fuzzy Match Logic.");
	    
		// Manual matches are not counted separately; they are derived as the total minus the auto
		// matches for the log.
		total_records_matched = match.getTotalMatches();
		
		long auto_count = match.getAutoMatches();
		
		if ( auto_count > 0 ) someAutoFuzzyMatches = true;
	    
		loginfo("After external fuzzy match with auto matches: " + auto_count +
								", and manual matches: " + 
								( total_records_matched - auto_count));
	    
		rebuild_invalid_indexes(baseObjectName + "_MTCH", parallel_degree);
		
    } //has fuzzy rules
    return temp_fuzzy_mtch_table;
  }

  /**
   * Returns null when there are no exact rules. performMatch reads the returned name only in
   * branches where hasExactRules is true.
   */
  private String callExactMatchIfRequired (String in_rowid_table, String baseObjectName, String inRuleSetName) throws SQLException, SipException { 
	  if ( hasExactRules )
	    {
		  return callExactMatch(in_rowid_table, baseObjectName,inRuleSetName);
	    }
	  return null;
  }
  
  
  /**
   * Processes a symmetric automerge exact rule. The accumulating records
   * are grouped by the rule's match columns into a left table, which is
   * then joined to the base object rows to find the matches.
   */
  private void processGroupRule (Rule rule, SSAMeta mmeta, String baseObjectName,
                                 String temp_exact_match_table)
    throws SQLException, SipException
  {
	String left_match_table = "";
    int temp_auto_merge_ind = 0;

	// Used for anti-match null functions. Able to coalesce to be relatively unique.
    String non_data_matching_value = "~!#*+";
    
    log.debug (rule);
    log.debug ("This rule will be processed with a group by clause");
    
    ExactMatchDetails exDets = mmeta.getDetailsForRule (rule);
    ExactMatchTable[] exactArr = exDets.getTableArray();
    
    String dgttTempTableSpace = null;

	// On Db2 the left table goes to the SESSION schema with a tablespace. It is dropped first
	// because every exact rule reuses the same name.
	if ( isDb2 )
	{
		left_match_table = "SESSION." + TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
		dgttTempTableSpace = getTempTableSpace(baseObjectName);
	}
	else
	{
		left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
	}
	
	drop_table(left_match_table);
	
    int non_equal_match_ind = 0;
    String leftTableSegmentFilter = "";
    String rightTableSegmentFilter = "";
    // The right filter starts with WHERE because it follows getSelectStmt() directly. The left
    // filter starts with AND because it follows the "= 3 " condition. Both switch to AND after
    // their first column.
    String rightSegWhereORAnd = " WHERE ";
    String leftSegWhereORAnd = " AND ";

    
    String combined_match_clause = "";

    loginfo ("rule_no: " + rule.getRuleNumber());
    
    //
    // non_data_matching_value can be any hard coded string, as long as it is not
    // a possible data value.
    //


    String non_equal_rule_list = " ";
    char ne_comma_or_blank = ' ';
    int matchColumnCount = 0;
    
    String blankOrComma = " ";
    String regularColList = "";

    // Build the relatively generic components of the first two select statements
    // keep track of columns that need not equal, and adjust flag.
    // iterate over rule node array and set some flags

    for (int i = 0; i < exDets.getNumberOfTables(); i++)
    {
      Set entries = exactArr[i].getRuleNodeMap().entrySet();
      Iterator ruleIt = entries.iterator();
      while (ruleIt.hasNext())
      {
        Map.Entry entry = (Map.Entry)ruleIt.next();
        RuleNode rNode = (RuleNode)entry.getValue();
        matchColumnCount++;
        String cur_match_column_name = rNode.getMatchColumnName();
        loginfo("In match column loop: " + matchColumnCount + ", Column: "
                            + cur_match_column_name);

        // Collects table.column for every match column, segment columns included, and becomes the
        // GROUP BY list of the left table; for example, two columns give " T.A , T.B".
        regularColList = regularColList + blankOrComma +
                   exactArr[i].getTableName() + "." + cur_match_column_name;
        
        blankOrComma = " , ";
        
        if ( non_equal_match_ind == 0 && rNode.getAntiMatchInd())
        {
          non_equal_rule_list = non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
          ne_comma_or_blank = ',';
          non_equal_match_ind = 1;
        }
        // use the match operator to decide
        // how "true or false" match behaves:
        String match_operator;
        if (rNode.getAntiMatchInd())
          match_operator = " != " ;
        else
          match_operator = " = ";

        String match_source = "b1." + cur_match_column_name;
        String match_target;
        int segment_multi_value_ind = 0;
        // Segment columns compare against fixed values instead of the other record. One value
        // gives = 'V' (or != for anti-match), and several give IN ('V1','V2'). These conditions go
        // into the table filters rather than the join clause, and a segment column with null match
        // mode 1 throws SIP-16056.
        if (rNode.getNumberofSegments() > 0)
        {
          loginfo("This column (" + rNode.getMatchColumnName() + ") is segment match");
          loginfo("Must check segment values for multiple values");
          if(rNode.getNullMatchInd() == 1)
            throw new SipException("SIP-16056", match_source,
                                                null, null);

          String target_segment_value = "";
          String spaceOrComma = "";
          String segValue[] = rNode.getMatchSegmentValues();
          
          if (rNode.getNumberofSegments() > 1)
          {
            target_segment_value = "(";
            for (int k = 0; k < rNode.getNumberofSegments(); k++)
            {
              target_segment_value = target_segment_value + spaceOrComma + "'" + segValue[k] + "'";
              spaceOrComma = ",";
            }
            target_segment_value = target_segment_value + ")";
            segment_multi_value_ind = 1;
            match_operator = " in ";
          }
          else
          {
            target_segment_value = "'" + segValue[0] + "'";
            segment_multi_value_ind = 0;
          }
          loginfo("Target segment value: " + target_segment_value);
          match_target = target_segment_value;

          leftTableSegmentFilter += leftSegWhereORAnd + exactArr[i].getTableName() + "." +
              cur_match_column_name + match_operator + match_target + " ";
          
          leftSegWhereORAnd = " AND ";
		  // The right-side filter is added only when isSegMatchFull() is false, so only then are
		  // the candidate records restricted to the same segment values.
		  if ( ! rNode.isSegMatchFull() )
		  {
			  rightTableSegmentFilter += rightSegWhereORAnd + exactArr[i].getTableName() + "." +
                cur_match_column_name + match_operator + match_target + " ";
			  rightSegWhereORAnd = " AND ";
		  }
        }
        else // no segment
        {
          match_target = "b2." + cur_match_column_name;
        }
        //
        // null match handling is applied to the match source and target,
        // which are the eventual values of the joining comparison
        //
        loginfo("About to check for null match...");
        // Null handling rewrites both sides before comparison. Mode 1 maps nulls on both sides to
        // the same sentinel, so two nulls compare equal. Anti-match with mode 0 maps them to
        // different sentinels, so a null always passes !=. Mode 2 without anti-match lets a null
        // take the other side's value: null against 'X' compares 'X' = 'X', while two nulls get
        // different sentinels and fail. Any other case keeps plain columns, where a null
        // comparison is never true.
        if(rNode.getNullMatchInd() == 1)
        {
          loginfo("This column (" + rNode.getMatchColumnName() + ") is null match");
          match_source = nvl() + "(b1." + cur_match_column_name + ", '" +
                             non_data_matching_value + "') ";
          match_target = nvl() + "(b2." + cur_match_column_name + ", '" +
                             non_data_matching_value + "') ";
        }
        //
        // anti match: source and target are nvl-ed to different
        // values, then the condition is joined with !=
        //
        else if (rNode.getNullMatchInd() == 0 && rNode.getAntiMatchInd())
        {
          loginfo("This column (" + rNode.getMatchColumnName() + ") is anti match");
          String source_ndmv = "S" + non_data_matching_value;
          String target_ndmv = "T" + non_data_matching_value;

          match_source = nvl() + "(" + match_source + ", '" + source_ndmv + "') ";
          match_target = nvl() + "(" + match_target + ", '" + target_ndmv + "') ";

        }
        //
        // if the column is not an anti-matched column, and
        // NULL matches Not-Null, a null value takes the value
        // of the other side
        //
        else if (rNode.getNullMatchInd() == 2 && ! rNode.getAntiMatchInd())
        {
          loginfo("This column (" + rNode.getMatchColumnName() + ") is null matches non-null");
          String source_ndmv = "S" + non_data_matching_value;
          String target_ndmv = "T" + non_data_matching_value;

          String save_match_source = match_source;

          match_source = "coalesce(" + match_source + ", "
                               + "coalesce(" + match_target + ", '" + source_ndmv + "')" + ") ";
          match_target = "coalesce(" + match_target + ", "
                               + "coalesce(" + save_match_source + ", '" + target_ndmv + "')" + ") ";
        }
        // Resets the operator to = or != for the join clause; any IN chosen for a segment column
        // has already been used in the filters.
        if ( ! rNode.getAntiMatchInd()) // regular non segment, non-anti-matching ...
            match_operator = " = ";
          else
            match_operator = " != ";
        //
        // Do this now, with anti-null and other functions
        // already applied.
        //
        if (rNode.getNumberofSegments() == 0)
        {
          // segment columns are handled by the segment filters
          combined_match_clause += " AND " + match_source + match_operator + match_target + " ";
        }
      }
    }
    
    if (rule.isAutoMerge())
      temp_auto_merge_ind = 1;
    else
      temp_auto_merge_ind = 0;
    
    // A rule without any match columns throws SIP-16057.
    if (matchColumnCount == 0)
    {
      throw new SipException("SIP-16057", String.valueOf(
                             rule.getRuleNumber()), null, null);
    }
    
    //
    // left table
    //
    
	loginfo("Creating only left match tables since this is normal match");
    
	// The left table holds one row per distinct combination of match values among records at 3
	// that pass the segment filters. getGroupConsolidationStmt() supplies its columns, including
	// the group_id paired below.
	int rowCount = createTemporaryTable(left_match_table, dgttTempTableSpace, 
                      createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
                      exDets.getGroupConsolidationStmt() + "= 3 " 
                          + leftTableSegmentFilter + "GROUP BY " + regularColList
        );

	alterTableToNoparallel(left_match_table, parallel_degree);
    
    loginfo("Left match table has " + rowCount + " rows ");
    match_temp_tables.push(left_match_table);
    // An empty left table means no flagged record can match this rule, so the insert is skipped.
    // The table stays on the stack for dropping.
    if (rowCount == 0)
    {
      loginfo("Nothing in Left match table - early exit ");
      return;
    }

    analyzeTable(left_match_table, 3);

	loginfo("Combined match clause: " + combined_match_clause);

    // Each group is paired with every candidate record that satisfies the join clause, except the
    // record whose rowid equals the group id. orig_rowid_object_matched and match_reverse_ind are
    // not supplied by this insert.
    sql_statement =
        "insert /*+ APPEND */ into " + temp_exact_match_table +
        " (rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind) " +
        " select /*+ no_merge(b2)  */ b1.group_id, b2.rowid_object, " +
        " '" + rule.getRuleRowID() + "' " +
        ", " + temp_auto_merge_ind + " from " + left_match_table + " b1" +
        "," +
        " ( " + exDets.getSelectStmt() + rightTableSegmentFilter + ") b2 " +
        " where b1.group_id != b2.rowid_object " +
		combined_match_clause;
        
    loginfo("(grouped records check) " + sql_statement);
    long before_time = System.currentTimeMillis();
    rowCount = stmt.executeUpdate(sql_statement);
    loginfo("Matched " + rowCount + " records for rule " + rule.getRuleNumber() + 
    							" (grouped records check)");
	
	if (temp_auto_merge_ind == 1 && rowCount > 0 )
	someAutoExactMatches = true;
									
    long after_time = System.currentTimeMillis();
    // Elapsed time is truncated to whole minutes; for example, 179000 ms gives 179 / 60 = 2. The
    // check comes after the commit, so a rule that runs too long keeps its inserted rows while the
    // job aborts with SIP-16058.
    long elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60 );
    loginfo("Elapsed minutes for match rule (" + rule.getRuleNumber() + ") (grouped records check) is: "  + elapsed_minutes);
    loginfo("Max elapsed match minutes is: " + max_elapsed_match_minutes);
    conn.commit();
    if ( elapsed_minutes > max_elapsed_match_minutes )
    {
      loginfo("About to abort due to excessive regular match time ");
      String errs[] = {String.valueOf(max_elapsed_match_minutes), 
							String.valueOf(rule.getRuleNumber()), String.valueOf(elapsed_minutes)};
      throw new SipException("SIP-16058", errs, null, null);
    }
  }

  /**
   * Handles exact rules that are asymmetric or not automerge. It builds the same segment filters
   * and null and anti-match join conditions as processGroupRule. However, its left table is not
   * grouped, and the insert pairs record row ids directly with DISTINCT.
   */
  private void processNonGroupRule (Rule rule, SSAMeta mmeta, String baseObjectName,
                                    String temp_exact_match_table) throws SQLException, SipException
  {
	  String left_match_table = "";
    int temp_auto_merge_ind = 0;
    
    String non_data_matching_value = "~!#*+";
    // Declared outside the loop and reset to 0 for non-segment columns, so an earlier multi-value
    // segment does not leave IN on a later plain column.
    int segment_multi_value_ind = 0;
    log.debug(rule);
    log.debug ("This rule will be processed with a normal select join clause");
	String leftTableSegmentFilter = "";
	String rightTableSegmentFilter = "";
    
    ExactMatchDetails exDets = mmeta.getDetailsForRule (rule);
    
    ExactMatchTable[] exactArr = exDets.getTableArray();
    
    String rightSegWhereORAnd = " WHERE ";
    String leftSegWhereORAnd = " AND ";
    int non_equal_match_ind = 0;
    
    boolean match_rule_using_xref = false;

    String combined_match_clause = "";
        
    loginfo ("rule_no: " + rule.getRuleNumber());

    //
    // non_data_matching_value can be any hard coded string, as long as it is not
    // a possible data value.
    //
    String non_equal_rule_list = " ";
    char ne_comma_or_blank = ' ';
    
    int matchColumnCount = 0;
        
    // iterate over rule node array and set some flags

    for (int i = 0; i < exDets.getNumberOfTables(); i++)
    {
        Set entries = exactArr[i].getRuleNodeMap().entrySet();
        Iterator ruleIt = entries.iterator();
        while (ruleIt.hasNext())
        {
          Map.Entry entry = (Map.Entry)ruleIt.next();
          RuleNode rNode = (RuleNode)entry.getValue();
          matchColumnCount++;
          String cur_match_column_name = rNode.getMatchColumnName();
          loginfo("In match column loop: " + matchColumnCount + ", Column: "
                            + cur_match_column_name);
          if ( non_equal_match_ind == 0 && rNode.getAntiMatchInd())
          {
            non_equal_rule_list =
                  non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
            ne_comma_or_blank = ',';
            non_equal_match_ind = 1;
          }
          //
          // use the match operator to decide
          // how "true or false" match behaves:
          //
          String match_operator;
          if (rNode.getAntiMatchInd())
            match_operator = " != " ;
          else
            match_operator = " = ";

          String match_source = "b1." + cur_match_column_name;
          String match_target;
          if (rNode.getNumberofSegments() > 0)
          {
            loginfo("This column (" + rNode.getMatchColumnName() + ") is segment match");
            loginfo("Must check segment values for multiple values");

            if(rNode.getNullMatchInd() == 1)
              throw new SipException("SIP-16056", match_source, null, null);

            String target_segment_value = "";
            String spaceOrComma = "";
            String segValue[] = rNode.getMatchSegmentValues();

            if (rNode.getNumberofSegments() > 1)
            {
              target_segment_value = "(";
              for (int k = 0; k < rNode.getNumberofSegments(); k++)
              {
                target_segment_value = target_segment_value + spaceOrComma + "'" + segValue[k] + "'";
                spaceOrComma = ",";
              }
              target_segment_value = target_segment_value + ")";
              segment_multi_value_ind = 1;
              match_operator = " in ";
            }
            else
            {
              target_segment_value = "'" + segValue[0] + "'";
              segment_multi_value_ind = 0;
            }
            loginfo("Target segment value: " + target_segment_value);
            match_target = target_segment_value;

            leftTableSegmentFilter = leftTableSegmentFilter + leftSegWhereORAnd +
                exactArr[i].getTableName() + "." + cur_match_column_name +
                match_operator + match_target + " ";
			leftSegWhereORAnd = " AND ";
			if ( ! rNode.isSegMatchFull() )
			{
				rightTableSegmentFilter = rightTableSegmentFilter + rightSegWhereORAnd +
						  exactArr[i].getTableName() + "." + cur_match_column_name +
						  match_operator + match_target + " ";
				rightSegWhereORAnd = " AND ";
			}
          }
          else // no segment
          {
            match_target = "b2." + cur_match_column_name;
            segment_multi_value_ind = 0;
          }

          //
          // null match handling is applied to the match source and target,
          // which are the eventual values of the joining comparison
          //
          loginfo("About to check for null match...");
          if(rNode.getNullMatchInd() == 1)
          {
            loginfo("This column (" + rNode.getMatchColumnName() + ") is null match");
            match_source = nvl() + "(b1." + cur_match_column_name + ", '" +
                             non_data_matching_value + "') ";
            match_target = nvl() + "(b2." + cur_match_column_name + ", '" +
                             non_data_matching_value + "') ";
          }

          //
          // anti match: source and target are nvl-ed to different
          // values, then the condition is joined with !=
          //
          else if (rNode.getNullMatchInd() == 0 && rNode.getAntiMatchInd())
          {
            loginfo("This column (" + rNode.getMatchColumnName() + ") is anti match");
            String source_ndmv = "S" + non_data_matching_value;
            String target_ndmv = "T" + non_data_matching_value;

            match_source = nvl() + "(" + match_source + ", '" + source_ndmv + "') ";
            match_target = nvl() + "(" + match_target + ", '" + target_ndmv + "') ";

          }

          //
          // if the column is not an anti-matched column, and
          // NULL matches Not-Null, a null value takes the value
          // of the other side
          //
          else if (rNode.getNullMatchInd() == 2 && ! rNode.getAntiMatchInd())
          {
            loginfo("This column (" + rNode.getMatchColumnName() + ") is null matches non-null");
            String source_ndmv = "S" + non_data_matching_value;
            String target_ndmv = "T" + non_data_matching_value;

            String save_match_source = match_source;

            // be careful with parens for resulting nested functions
            match_source = "coalesce(" + match_source + ", "
                               + "coalesce(" + match_target + ", '" + source_ndmv + "')" + ") ";

            // be careful with parens for resulting nested functions
            match_target = "coalesce(" + match_target + ", "
                               + "coalesce(" + save_match_source + ", '" + target_ndmv + "')" + ") ";
          }

          // Chooses the join operator. IN can be picked only for a multi-value segment column, and
          // such a column is left out of the join clause below.
          if ( ! rNode.getAntiMatchInd()) // regular non segment, non-anti-matching ...
          {
            if (segment_multi_value_ind == 1)
              match_operator = " in ";
            else
              match_operator = " = ";
          }
          else
            match_operator = " != ";

          //
          // Do this now, with anti-null and other functions
          // already applied.
          //
          if (rNode.getNumberofSegments() == 0)
            combined_match_clause += " and " + match_source + match_operator + match_target + " ";

        }
      }

      if (rule.isAutoMerge())
        temp_auto_merge_ind = 1;
      else
        temp_auto_merge_ind = 0;

      if (matchColumnCount == 0)
      {
        throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);
      }

      String dgttTempTableSpace = null;

      if ( isDb2 )
      {
        left_match_table = "SESSION." + TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
        dgttTempTableSpace = getTempTableSpace(baseObjectName);
      }
      else
      {
    	  left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
      }

      drop_table(left_match_table);

      loginfo("Creating Left match table");
      // The left table holds records at consolidation_ind 3 selected by getConsolidationStmt() and
      // narrowed by the left segment filter, with no GROUP BY.
      int rowCount = createTemporaryTable(left_match_table, dgttTempTableSpace, 
                      createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
                                         exDets.getConsolidationStmt() + "= 3 "
                        + leftTableSegmentFilter
         );

      alterTableToNoparallel(left_match_table, parallel_degree);

      loginfo("Left match table has " + rowCount + " rows ");
      match_temp_tables.push(left_match_table);
      // An empty left table ends the rule early, as in processGroupRule.
      if (rowCount == 0)
      {
        loginfo("Nothing in Left match table - early exit ");
        return;
      }
      
      analyzeTable(left_match_table, 3);

      // DISTINCT reduces the result to one row per record and candidate pair, and the != condition
      // means a record is never paired with itself.
      sql_statement =
      "insert /*+ APPEND */ into " + temp_exact_match_table +
      " (rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind) " +
      " select /*+ USE_HASH (b1, b2) */ " +
      " distinct " +
      " b1.rowid_object, b2.rowid_object " +
      ", '" + rule.getRuleRowID() + "' " +
      ", " + temp_auto_merge_ind + " from " + left_match_table + " b1, (" 
      + exDets.getSelectStmt() + rightTableSegmentFilter + ") b2 " +
      " where b1.rowid_object != b2.rowid_object " +
      combined_match_clause;

      loginfo("Combined match clause:" + combined_match_clause);

      loginfo (sql_statement);

	long before_time = System.currentTimeMillis();
    rowCount  = stmt.executeUpdate(sql_statement);
	loginfo("Matched " + rowCount + " records for rule " + rule.getRuleNumber());

    long after_time = System.currentTimeMillis();
	
	if (temp_auto_merge_ind == 1 && rowCount > 0 )
	someAutoExactMatches = true;
	
	// Same whole-minute truncation and post-commit check as in processGroupRule; exceeding the
	// limit throws SIP-16058.
	int elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60 );
    loginfo("Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes);
	loginfo("Max elapsed match minutes is: " + max_elapsed_match_minutes);
    conn.commit();
	if ( elapsed_minutes > max_elapsed_match_minutes )
	{
	   loginfo("About to abort due to excessive regular match time ");
       String errs[] = {String.valueOf(max_elapsed_match_minutes), 
							String.valueOf(rule.getRuleNumber()), 
							String.valueOf(elapsed_minutes)};
       throw new SipException("SIP-16058", errs, null, null);
	}
	
  }

	/**
	 * Creates one empty exact result table with the _MTCH layout and a random 25-character name
	 * suffix, then runs every exact rule of the ruleset into it. Symmetric automerge rules go
	 * through processGroupRule, and the others through processNonGroupRule. A pair can be inserted
	 * by several rules; performMatch later keeps the lowest rule number.
	 */
	private String callExactMatch (String in_rowid_table, 
									String baseObjectName,
									String inRuleSetName)
	throws SQLException, SipException
	{
	    String tempExactMatchTable = null;
	    
	    String temp_table_suffix = getRandomString(25);
	    
		loginfo("Proceeding with exact match rules.");

	    
	    String dgttTempTableSpace = null;
	
		if ( isDb2 )
		{
			tempExactMatchTable = "SESSION." + TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
			dgttTempTableSpace = getTempTableSpace(baseObjectName);
		}
		else
		{
			tempExactMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
		}
		
		err_ret_code[0] = drop_table(tempExactMatchTable);

		createTemporaryTable (tempExactMatchTable, dgttTempTableSpace, 
                   createTableExtras(false, temp_space_name, data_space_name, parallel_degree),    
                   " select "
                   + " rowid_object"
                   + " ,rowid_object_matched"
                   + " ,orig_rowid_object_matched"
                   + " ,match_reverse_ind"
                   + " ,rowid_match_rule"
                   + " ,automerge_ind from " + baseObjectName + "_MTCH"
                   + " where 1 = 0 ");
        
        alterTableToNoparallel(tempExactMatchTable , parallel_degree);
		match_temp_tables.push(tempExactMatchTable);

		
		SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, in_rowid_table);
		
		// The ruleset is loaded with the metadata fetched just above, and its rules are addressed
		// by position.
		RuleSet ruleSet = RuleSet.getRuleSetByRowid(dbConnect, in_rowid_table, inRuleSetName, mmeta, false);
		
		int numberOfRules = ruleSet.getNumberOfRules();
		// Rules are read by position from 1 to the rule count, and non-exact rules are skipped
		// here.
		for (int i = 1; i <= numberOfRules; i++) {
		    Rule rule = ruleSet.getRule(i);
			if(rule.isExact())
			{
				// symmetric automerge rules are processed with a group by
				if (!rule.isAsymetrical() && rule.isAutoMerge() )
				{
					processGroupRule (rule, mmeta, baseObjectName, tempExactMatchTable);
				}
				else
				{
					processNonGroupRule (rule, mmeta, baseObjectName, tempExactMatchTable);
				}
			}
		}
		return tempExactMatchTable;
	}
	
	/**
	 * Contains counts and table names
	 *
	 */
	private class MatchTables
	{
		/**
		 * Becomes true only when the split finds pending rows.
		 */
		boolean areAnyMatchesPending  = false;

		int autoCount =  0;
		int manualCount  = 0;
		int pendingCount  = 0;
		
		String matchTable;
		String pendingMatchTable = null;
		
		private MatchTables (String currentMatchTable) throws SQLException, SipException
		{
			
			updateCounts(currentMatchTable);
			
			loginfo(autoCount + " records queued for automerge in table " + currentMatchTable);
			loginfo(manualCount + " records queued for manual merge int table " + currentMatchTable);
			
			matchTable = currentMatchTable;
			if ( isMatchPendingEnabled )
			{
				// Splitting runs only when match pending is enabled. Without it, matchTable stays
				// the table passed in and pendingCount stays 0.
				areAnyMatchesPending = splitMatchTable();
			}
				
			
		}
		
		/**
		 * Builds the pending table from pairs where either record has HUB_STATE_IND 0, with
		 * automerge_ind forced to 2. One side of each reversed pair is removed, as in the manual
		 * table. The OR join against two copies of the base object repeats rows, so DISTINCT
		 * reduces them. When pending rows exist, distinct system violators are removed from them,
		 * and matchTable switches to pairs whose two records are both in state 1.
		 */
		private boolean splitMatchTable () throws SipException, SQLException {
			
			loginfo("Create pending match table ");

			String tempTableSpace = null;
			
			if ( isDb2 )
			{
				pendingMatchTable = "SESSION." + TEMP_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
				tempTableSpace = getTempTableSpace(baseObjectName);
			}
			else
			{
				pendingMatchTable = TEMP_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
			}

			
			String sqlStmt = 
				" select DISTINCT  m.rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind,  rowid_match_rule, 2 automerge_ind  from " + getMatchTable() + " m ,"   
				 + baseObjectName + " bo1 ," + baseObjectName + " bo2 "     
				+ " where "
				+ "((bo1.rowid_object = m.rowid_object AND bo1.HUB_STATE_IND = 0) "
				+ " OR "
				+ "(bo2.rowid_object = m.rowid_object_matched AND bo2.HUB_STATE_IND = 0)) "   
				+ " and not exists "
				+ " ( "
				+ "     select 1 from " + getMatchTable() + " m2 "
				+ "     where m2.rowid_object = m.rowid_object_matched "
				+ "     and m2.rowid_object_matched = m.rowid_object "
				+ "     and m2.rowid_object > m.rowid_object " 
                + " ) ";
			pendingCount = createTemporaryTable(pendingMatchTable, tempTableSpace, 
					createTableExtras(false, temp_space_name, data_space_name, parallel_degree), sqlStmt);
			alterTableToNoparallel(pendingMatchTable,  parallel_degree);
						
			loginfo("Temp pending match table has " + pendingCount + " rows ");
			match_temp_tables.push(pendingMatchTable);
			
			// An empty pending table leaves matchTable unchanged and returns false. That empty
			// table is still on the stack and is dropped at the end.
			if (pendingCount > 0)
			{
				// remove distinct system violations from the pending matches
				if (hasDistinctSystem)
				{
					String[] out_error_msg = new String[1];
					int[] rc = new int[1];
					removeDistinctSystemViolators (baseObjectRowid, baseObjectName, 
						pendingMatchTable, 
						0,
			                        createTableExtras(false, temp_space_name, data_space_name, parallel_degree), 
			                        out_error_msg, rc);
				}

				loginfo("Create match table with all pending removed");

				String nonPendingMatchTable = null;
				
				if ( isDb2 )
				{
					nonPendingMatchTable = "SESSION." + TEMP_NON_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
					tempTableSpace = getTempTableSpace(baseObjectName);
				}
				else
				{
					nonPendingMatchTable = TEMP_NON_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
				}

				
				// Inner joins on both records keep only pairs where both records are in hub state
				// 1.
				sqlStmt = 
			         " select   m.rowid_object, rowid_object_matched, orig_rowid_object_matched, match_reverse_ind,  rowid_match_rule, automerge_ind  from " + getMatchTable() + " m ,"           
	        				 + baseObjectName + " bo1 ," + baseObjectName + " bo2 "     
	        				+ " where "
	        				+ "(bo1.rowid_object = m.rowid_object AND bo1.HUB_STATE_IND = 1) "
	        				+ " AND "
	        				+ "(bo2.rowid_object = m.rowid_object_matched AND bo2.HUB_STATE_IND = 1) " ;  

				int nonPendingCount = createTemporaryTable(nonPendingMatchTable, tempTableSpace, 
						createTableExtras(false, temp_space_name, data_space_name, parallel_degree), sqlStmt);
				alterTableToNoparallel(nonPendingMatchTable,  parallel_degree);
							
				loginfo("Temp non pending match table has " + nonPendingCount + " rows ");
				match_temp_tables.push(nonPendingMatchTable);
				
				matchTable = nonPendingMatchTable;
			}
			
			if (pendingCount > 0 )
				return true;
			else
				return false;
					
		}
		
		/**
		 * Sums the automerge_ind 1 and 0 rows in one query. Rows with other values, such as the
		 * pending value 2, fall in neither count, and an empty table gives NULL sums that getInt
		 * reads as 0.
		 */
		public void updateCounts(String currentMatchTable) throws SQLException
		{
            sql_statement = " select  "
                   +  " sum( case automerge_ind when 1 then 1 else 0 end )  "
                   + " ,sum( case automerge_ind when 0 then  1 else 0 end ) "
                   + " from " + currentMatchTable;

					loginfo(sql_statement);
					rs = stmt.executeQuery(sql_statement);
					rs.next();

				  	autoCount = rs.getInt(1);
				  	manualCount = rs.getInt(2);  
				  	
				 	rs.close();
		}

		/**
		 * Returns the non-pending table after a split that found pending rows; otherwise it
		 * returns the table passed to the constructor.
		 */
		public String getMatchTable() {
			return matchTable;
		} 
		
		
	}

}
