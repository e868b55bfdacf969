/*
 * Runs one match job that compares rows of an external table against a base object and writes the
 * resulting match pairs into the base object's match table. execute resolves the ruleset, counts
 * its exact and fuzzy rules, reads base object settings, runs the strip check when needed, then
 * calls doExternalMatch. Exact rules are applied as SQL joins, one rule at a time, into a
 * temporary table. Fuzzy rules run through a multithreaded producer, worker, sorter and gatherer
 * pipeline whose output file is loaded into a second temporary table. The two results are merged
 * so each pair keeps its lowest-numbered rule, and every temporary table created along the way is
 * recorded on a stack and dropped when execute ends.
 */
package com.quanotro.mrm.match.external;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.DatabaseLoader;
import com.quanotro.mrm.match.ExactMatchDetails;
import com.quanotro.mrm.match.ExactMatchTable;
import com.quanotro.mrm.match.MatchGatherer;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MoveToHoldProcessor;
import com.quanotro.mrm.match.RangeSorter;
import com.quanotro.mrm.match.RangerWorker;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.VerifyNeedToStrip;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Per-run state lives in the fields, so an instance carries flags and counters across execute
 * calls; hasExactRules and hasFuzzyRules are only ever set to true, and counters such as
 * total_Candidates are added to rather than reset.
 */
public class ExternalMatch extends CmxmaBase {
	/**
	 * Field separator taken from the DatabaseLoader in doFuzzyMatch and handed to every
	 * RangerWorker, so it has a value only once fuzzy matching starts.
	 */
	public char FLD_SEP;
	private static final Logger log = Logger.getLogger(ExternalMatch.class);

	/**
	 * Sum of candidates reported by all ranger workers; added to with += and never reset here.
	 */
	private long total_Candidates = 0;
	/**
	 * Automerge and manual counts are first set from the match gatherer in doFuzzyMatch, then
	 * overwritten by the count query on the match table in doExternalMatch.
	 */
	private long total_Auto_Matches = 0;
	private long total_Manual_Matches = 0;
	/**
	 * Number of external records the producer fed to fuzzy matching; this is what getTotalMatched
	 * returns.
	 */
	private long total_Match_Candidates = 0;
	private long total_matches = 0;
	/**
	 * Hold counters are filled only by fuzzy matching: matchesMovedToHold is summed across
	 * workers, recordsMovedToHold comes from the hold processor in analyze mode.
	 */
	private long matchesMovedToHold;
	private long recordsMovedToHold;
	/**
	 * Set by gatherRuleCounts; they choose which match passes run and how their temporary tables
	 * are combined.
	 */
	private boolean hasFuzzyRules = false;
	private boolean hasExactRules = false;
	/**
	 * Copied from the base object; when true the strip check is skipped and analyze mode is
	 * rejected.
	 */
	private boolean exact_match_object = false;
	private boolean matchAnalyze = false;
	/**
	 * Names of temporary tables created during the run, dropped in execute's finally block; a new
	 * stack is created at the start of each execute.
	 */
	private Stack<String> match_temp_tables = null;
	private String temp_space_name;
	private String data_space_name;
	private String base_object_name = null;
	private int parallel_degree;
	/**
	 * One-element out parameters passed to set_metric_value.
	 */
	private int err_ret_code[] = new int[1];
	private String error_message[] = new String[1];
	private String sql_statement = null;
	/**
	 * Limit from the base object, checked after each exact rule; fuzzy matching uses the limit
	 * from SSAMeta instead.
	 */
	private int max_elapsed_match_minutes;

	/**
	 * Hands all arguments to CmxmaBase and registers the debug log module names used by this job's
	 * logging.
	 */
	public ExternalMatch(ConnectionData connectionData, File tempfile, String serverURL, int serverThreadCount) throws SipException {
		super(connectionData, tempfile, serverURL, serverThreadCount);
		setDebugLogModuleName("EXTERNAL_MATCH", "ExternalMatch");
	}
	
	
	/**
	 * Returns the count of external records fed to fuzzy matching, not the number of match pairs;
	 * getTotalMatches gives the pairs.
	 */
	public long getTotalMatched() {
		return total_Match_Candidates;
	}

	public long getTotalMatches() {
		return total_matches;
	}

	public long getAutoMatches() {
		return total_Auto_Matches;
	}

	public long getManualMatches() {
		return total_Manual_Matches;
	}

	public long getTotalPossibleMatches() {
		return total_Candidates;
	}

	public long getMatchesMovedToHold() {
		return matchesMovedToHold;
	}

	public long getRecordsMovedToHold() {
		return recordsMovedToHold;
	}
	
	/**
	 * Runs the whole external match and reports through the out arrays: rc[0] starts at -1,
	 * becomes 0 on success, the negated SQL error code on SQLException, -99 on other failures, and
	 * 1 when the SipException code is SIP-16026 or SIP-16036, which doFuzzyMatch raises for no
	 * active ruleset or no rules. out_error_msg[0] receives either the success text or the error
	 * text.
	 */
	public void execute(String bo_table, String boTableRowid, String mtch_table,  String externalTable, String inRuleSetName,
			String inUserName, String rowidJobCtl, boolean matchAnalyze, int serverThreadCount, String[] out_error_msg, int[] rc ) {
		
	    rc[0] = -1;

	    // Stored in a field because CallVerifyNeedToStripIfRequired reads it to reject analyze
	    // mode when no strip check runs.
	    this.matchAnalyze = matchAnalyze;
	    

	    try {
	    	    
			changeDateFormat();
			int[] strip_count = new int[1];
			strip_count[0] = 0;
	    	    
			loginfo("************* Start of External Match *************");

			// The ruleset name is resolved first because the rule counts and every later query
			// filter by it; a null name becomes the table's default ruleset.
			inRuleSetName = checkRuleSetNameAndFilter(boTableRowid, inRuleSetName);
			
			match_temp_tables = new Stack<String>();//Keep track of temp tables created so we can drop them when we are done.
			
			// Rule counts must be known before the strip check and before matching, since both
			// branch on hasExactRules and hasFuzzyRules.
			gatherRuleCounts(boTableRowid, inRuleSetName);
					
			ReposBaseObject baseObject = getBaseObject(boTableRowid);//Get base object information
			base_object_name = baseObject.getPhysicalName();
			exact_match_object = baseObject.isExactMatch();
			max_elapsed_match_minutes = baseObject.getMaxElapsedMatchMinutes();
			parallel_degree = baseObject.getParallelDegree();
			temp_space_name = baseObject.getTempSpaceName();
			data_space_name = baseObject.getDataSpaceName();
			
			// Both flags stay false when the ruleset has no rules for this table: the sums come
			// back null and read as 0.
			if (!hasFuzzyRules && !hasExactRules) {
				throw new SipException("SIP-16054", base_object_name, null, null);// No active rules
			}

			// Needs exact_match_object from the base object and hasFuzzyRules, so it must follow
			// both reads above; strip_count[0] is filled here and later reported as a metric.
			CallVerifyNeedToStripIfRequired(bo_table, boTableRowid, inUserName, strip_count, rowidJobCtl);

			if ( rc[0] != 2 )
			{//Proceed with match

				doExternalMatch( bo_table, boTableRowid, baseObject, mtch_table, externalTable, inRuleSetName, inUserName, rowidJobCtl, serverThreadCount, strip_count);
			}

			if ( rc[0] != 2 )
			{
				out_error_msg[0] = base_object_name + " - External Match on ruleset " + inRuleSetName + " successfully completed.";
				loginfo(out_error_msg[0]);

				// The success code is set before the commit; if the commit throws, the
				// SQLException handler replaces it.
				rc[0] = 0;
				conn.commit();
				loginfo("************** Completed External Match **************");
			}

		} catch ( SQLException sqle ) {

			loginfo("Error when executing SQL");
			sqle.printStackTrace();
    	
			try {
				// A failed rollback is only logged, so the original error is still the one
				// reported.
				conn.rollback();
			} catch (SQLException f) {
				loginfo("Could Not Perform Rollback :"+f);
				log.error("Could Not Perform Rollback :"+f);
			}
    	
			loginfo( sqle.getSQLState() );
			String sql_text = sqle.getMessage();
			loginfo( "Error was : " + sql_text );
			// SQL error codes are returned as negative numbers: a code of 942 becomes -942, and a
			// code already negative is left unchanged.
			rc[0] = sqle.getErrorCode();
			if (rc[0] > 0)
				rc[0]=rc[0]*-1;
			out_error_msg[0] = sql_text;
			loginfo( "rc=" + rc[0] + " " + out_error_msg[0] );		    
			loginfo("Out return code from external match is: " + rc[0]);
			return;
    	
		} catch (SipException e) {
			loginfo("Error was " + e);
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException f) {
				loginfo("Could Not Perform Rollback :"+f);
				log.error("Could Not Perform Rollback :"+f);
			}
			rc[0] = -99;
			out_error_msg[0] = e.getLocalizedMessage();
			// These two codes mean there was nothing to match rather than a failure, so they map
			// to rc 1.
			if (e.getErrorCode().equals("SIP-16026") || e.getErrorCode().equals("SIP-16036") )
				rc[0] = 1;
			return;
		} catch (Exception e) {
			loginfo("Exception was " + e);
			e.printStackTrace();
			out_error_msg[0] = "Exception During External Match :" + e.toString();
			rc[0] = -99;
			return;			
		} catch (Error e) { 
			loginfo("Error was " + e);
			e.printStackTrace();
			out_error_msg[0] = "Error During External Match :" + e.toString();
			rc[0] = -99;	
			return;	
		} finally {
			// Runs on every exit path, including the early returns in the catch blocks, so
			// temporary tables are dropped whether or not matching succeeded.
			drop_temp_tables(match_temp_tables);
		}

	}
	
	/**
	 * Runs the exact and fuzzy passes that the rule flags call for, merges their temporary tables
	 * into the match table, then counts auto and manual matches and records four job metrics.
	 * SQLException and SipException propagate to execute, which rolls back.
	 */
	public void doExternalMatch(String bo_table, String boTableRowid, ReposBaseObject baseObject, String mtch_table,  String externalTable, String inRuleSetName,
			String inUserName, String rowidJobCtl, int serverThreadCount, int[] strip_count) throws SipException, SQLException {
		String temp_exact_match_table = null;
		String temp_fuzzy_match_table = null;	
			
		if (hasExactRules) {		
			temp_exact_match_table = doExactMatch(boTableRowid, baseObject.getPhysicalName(), externalTable, inRuleSetName);
		}
		
		if (hasFuzzyRules) {
			temp_fuzzy_match_table = doFuzzyMatch(bo_table, boTableRowid, externalTable, inRuleSetName, inUserName, rowidJobCtl, matchAnalyze, serverThreadCount);
		}
		
		String temp_match_data = null;
		
		// Builds an inline view over whichever temporary tables exist, analyzing each first; with
		// both, union all keeps repeated pairs, which the grouping below resolves.
		if (hasExactRules && !hasFuzzyRules) {
			loginfo("Match from exact rules only.");
			temp_match_data = " (  select   rowid_object  ,rowid_object_matched  ,rowid_match_rule  ,automerge_ind  from " + temp_exact_match_table + " ) ";
			loginfo("About to analyze " + temp_exact_match_table);
			analyzeTable(temp_exact_match_table, 1);

		} else if (!hasExactRules && hasFuzzyRules) {

			loginfo("Match from fuzzy rules only.");
			temp_match_data = " (  select   rowid_object  ,rowid_object_matched  ,rowid_match_rule  ,automerge_ind  from " + temp_fuzzy_match_table + " ) ";
			loginfo("About to analyze " + temp_fuzzy_match_table);
			analyzeTable(temp_fuzzy_match_table, 1);
		} else if (hasExactRules && hasFuzzyRules) {

			loginfo("Match from both exact and fuzzy rules.");
			temp_match_data =  " (  select   rowid_object  ,rowid_object_matched  ,rowid_match_rule  ,automerge_ind  from " + temp_fuzzy_match_table + " union all " +
			" select "+
			"  rowid_object " + " ,rowid_object_matched " + 
			" ,rowid_match_rule "+ " ,automerge_ind " +
			" from " + temp_exact_match_table +
			" ) ";
			loginfo("About to analyze " + temp_fuzzy_match_table + " and " + temp_exact_match_table);
			analyzeTable(temp_exact_match_table, 1);
			analyzeTable(temp_fuzzy_match_table, 1);
			
		}
		String match_tables_select = "";//This value to be used in SQL select statement
		// Joins each pair to its rule to get rule_no; only rules for this base object qualify. The
		// condition always holds here, since execute throws when both flags are false.
		if (hasExactRules || hasFuzzyRules) {
			match_tables_select= " select  m.rowid_object, rowid_object_matched  ,m.rowid_match_rule  ,m.automerge_ind  ,r.rule_no  from " +
			temp_match_data + " m, c_repos_match_rule r " +
			" where r.match_for_rowid_table =  \'" + sqlLiteral(boTableRowid) + "\'" +
			" and r.rowid_match_rule = m.rowid_match_rule";
		}
				
		// For each (rowid_object, rowid_object_matched) pair the lowest rule_no wins: a pair found
		// by rules 2 and 5 keeps rule 2. The winning rule_no is joined back to the ruleset's rules
		// to take its rowid_match_rule and automerge_ind, so the automerge flag comes from the
		// rule definition, not from the temporary tables.
		String sql_body = "select  best.rowid_object" + " ,best.rowid_object_matched" +
		" ,z.rowid_match_rule"+ " ,z.automerge_ind" +
		" , " + getDBDate() + " create_date"  + 
		",\'" + sqlLiteral(inUserName) + "\' creator " +
		" from " + "(" +
		" select " +
		" rowid_object, rowid_object_matched, min(rule_no) rule_no " + " from " +
		" ("+ match_tables_select + "  ) a " +
		" group by rowid_object, rowid_object_matched) best " +
		" ,( " +
		" select distinct r.rowid_match_rule, r.rule_no, r.automerge_ind, r.match_for_rowid_table " +
		" from c_repos_match_rule r, c_repos_match_set s " +
		" where r.match_for_rowid_table = \'" + sqlLiteral(boTableRowid) +
		"\'" + " and r.rowid_match_set = s.rowid_match_set  " +
		" and s.match_set_name = \'" + sqlLiteral(inRuleSetName) + "\'" +
		" ) z " +
		" where z.rule_no = best.rule_no ";
		// APPEND asks for a direct-path insert; values are concatenated into the SQL, with the
		// user name, ruleset name and table rowid passed through sqlLiteral.
		String sql_statement = "insert /*+ APPEND */ into " + mtch_table + 
		"(rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind, create_date, creator) " +
		"(" + sql_body + ")";

		loginfo(sql_statement);
		stmt.executeUpdate(sql_statement);

		// Committed before the count query, because on Oracle a table loaded by a direct-path
		// insert can't be read in the same transaction until commit.
		conn.commit();
		loginfo("commit after insert /* append */");

		// Counts the whole match table, so any rows already in it are counted too. Example:
		// automerge_ind values 1, 1, 0 give 2 auto, 1 manual, total 3.
		sql_statement = " select   sum( case automerge_ind when 1 then 1 else 0 end )   " +
		",sum( case automerge_ind when 0 then  1 else 0 end )  " +
		"from "+mtch_table;

		loginfo(sql_statement);
		rs = stmt.executeQuery(sql_statement);
		// An aggregate without group by always returns one row, so next() isn't checked; on an
		// empty table the sums are null and getInt reads them as 0.
		rs.next();
		total_Auto_Matches =  rs.getInt(1);
		total_Manual_Matches =  rs.getInt(2);
		rs.close();
		total_matches = total_Auto_Matches + total_Manual_Matches;


		loginfo(total_Auto_Matches + " records queued for automerge (new) ");
		loginfo(total_Manual_Matches + " records queued for manual merge (new) ");

		// Metrics are recorded against the job control row; their return codes land in
		// err_ret_code and error_message.
		set_metric_value(rowidJobCtl, CmxmaBase.cmxld_MATCHED_RECORDS, total_matches,
				err_ret_code, error_message);


		set_metric_value(rowidJobCtl, CmxmaBase.cmxld_RECORDS_STRIPPED, strip_count[0],
				err_ret_code, error_message);

		set_metric_value(rowidJobCtl, CmxmaBase.cmxld_AUTO_MATCHES, total_Auto_Matches,
				err_ret_code, error_message);

		set_metric_value(rowidJobCtl, CmxmaBase.cmxld_MANUAL_MATCHES, total_Manual_Matches,
				err_ret_code, error_message);
	}
	
		
	//Exact matching outside of full Matching process------------------------------------------------
	
	private String doExactMatch(String in_rowid_table, String base_object_name, String externalTable, String inRuleSetName) throws  SQLException, SipException{
		
		// Creates one empty temporary table shaped like the base object's _MTCH table and appends
		// the pairs of every exact rule in the ruleset to it, returning its name.
		String tempExactMatchTable  = null;
		// A random 25-character suffix gives each run its own name; on DB2 the table lives in the
		// SESSION schema with a temporary tablespace looked up for the base object.
		String temp_table_suffix = getRandomString(25);
		
		loginfo("Proceeding with exact match rules.");
		
		String dgttTempTableSpace = null;
		if (isDb2) {
			tempExactMatchTable = "SESSION." + TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
			dgttTempTableSpace = getTempTableSpace(base_object_name);
		} else {
			tempExactMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
		} 		
		
		drop_table(tempExactMatchTable );

		// where 1 = 0 copies the four columns of the match table without copying any rows.
		createTemporaryTable(tempExactMatchTable, dgttTempTableSpace, createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
			" select  rowid_object" +
			" ,rowid_object_matched" +
			" ,rowid_match_rule" +
			" ,automerge_ind" +
			" from " + base_object_name + "_MTCH" +
			" where 1 = 0 ");

		alterTableToNoparallel(tempExactMatchTable, parallel_degree);
						

		// Pushed right after creation so execute's finally block drops it even if a rule fails.
		match_temp_tables.push(tempExactMatchTable);
		
		SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, in_rowid_table);
		RuleSet ruleSet = RuleSet.getRuleSetByRowid(dbConnect, in_rowid_table, inRuleSetName, mmeta, false);
		int numberOfRules = ruleSet.getNumberOfRules();
		// Rules are numbered from 1; only exact rules are applied here, fuzzy ones are left to
		// doFuzzyMatch.
		for (int i = 1; i <= numberOfRules; i++) {
			Rule rule = ruleSet.getRule(i);
		
			if (rule.isExact()) {
				processAsymetricalRule(rule, mmeta, base_object_name, externalTable, tempExactMatchTable);
			}
		}

		return tempExactMatchTable;

	}
	
	/**
	 * Turns one exact rule into SQL: regular column nodes become join conditions between the
	 * external rows (b1) and the rule's select over the base object (b2), while segment nodes
	 * become constant filters on either side. The filtered external rows are copied into a left
	 * temporary table, then joined and inserted into the exact match table and committed;
	 * SIP-16058 is thrown if that insert ran longer than the base object's limit.
	 */
	private void processAsymetricalRule(Rule rule, SSAMeta mmeta, String base_object_name, String externalTable, String temp_exact_match_table) throws  SQLException, SipException {
		String left_match_table = "";
		int temp_auto_merge_ind = 0;
		// Placeholder substituted for nulls so they can take part in = and != comparisons.
		String non_data_matching_value = "~!#*+";
		// 1 when the current segment node lists several values, which switches the operator to in.
		int segment_multi_value_ind = 0;
		log.debug(rule);
		log.debug("This rule is Asymetrical we will process with a normal select join clause");
		String leftTableSegmentFilter = "";//Filter on left table for segment matches with multiple values/nulls ie: colA='whatever' and colE in ('xxx', null)
		String rightTableSegmentFilter = "";//Filter on right table for segment matches which are full vs partial match
		ExactMatchDetails exDets = mmeta.getDetailsForRule(rule);
		ExactMatchTable exactArr[] = exDets.getTableArray();
		// Each filter starts with WHERE and later conditions are added with AND.
		String rightSegWhereORAnd = " WHERE ";
		String leftSegWhereORAnd = " WHERE ";
		int non_equal_match_ind = 0;
		String combined_match_clause = "";
		loginfo("rule_no: " + rule.getRuleNumber());

		//First handle exact column matches, each column specified in the rule must match.

		String non_equal_rule_list = " ";
		char ne_comma_or_blank = ' ';

		// Counts every column node across all tables; zero after the loops means the rule has no
		// columns and raises SIP-16057.
		int matchColumnCount = 0;
		for (int i = 0; i < exDets.getNumberOfTables(); i++) { //Table Loop
			Set entries = exactArr[i].getRuleNodeMap().entrySet();
			Iterator ruleIt = entries.iterator();
			while (ruleIt.hasNext()) { //Column Loop
				//For a particular rule....
				Map.Entry entry = (Map.Entry)ruleIt.next();
				RuleNode rNode = (RuleNode)entry.getValue(); 
				matchColumnCount++;
				String cur_match_column_name = rNode.getMatchColumnName();
				loginfo("In match column loop: " + matchColumnCount + ", Column: " + cur_match_column_name);

				if ( non_equal_match_ind == 0  &&  rNode.getAntiMatchInd() )
				{ // At least one "NE" rule involved
					non_equal_rule_list = non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
					ne_comma_or_blank = ',';
					non_equal_match_ind = 1;
				}

				String match_operator;

				// Anti-match nodes compare with !=, all others with =.
				if ( rNode.getAntiMatchInd() )
					match_operator = " != ";
				else
					match_operator = " = ";

				// source column from the external table
				String match_source = "b1." + cur_match_column_name;

				// target column
				String match_target;
				
				// A segment node compares the column with constant values instead of with b2.
				// Example: values A and B give ('A','B') with operator in; a single value A gives
				// 'A' with = (or != for anti-match).
				if (rNode.getNumberofSegments() > 0) { //Segment Match
					loginfo("This column (" + rNode.getMatchColumnName() + ") is segment match");
					loginfo("Must check segment values for multiple values");
					if (rNode.getNullMatchInd() == 1) { //Should never allow a null combined with segment values.
						throw new SipException("SIP-16056", match_source, null, null);
					}
					String target_segment_value = "";
					String spaceOrComma = "";
					String[] segValue = rNode.getMatchSegmentValues();

					if (rNode.getNumberofSegments() > 1) { // Multiple values 
						target_segment_value = "(";
						for (int k = 0; k < rNode.getNumberofSegments(); k++) {
							target_segment_value = target_segment_value + spaceOrComma + "'" + segValue[k] + "'";
							spaceOrComma = ",";
						}					
						target_segment_value = target_segment_value + ")";
						segment_multi_value_ind = 1; //Used to switch = to in.
						match_operator = " in ";
					} else {
						target_segment_value = "'" + segValue[0] + "'";
						segment_multi_value_ind = 0;
					}
					loginfo("Target segment value: " + target_segment_value);
					match_target = target_segment_value;
					// The filter on the external table gets every segment node; the filter on the
					// base object side gets one only when isSegMatchFull is false.
					leftTableSegmentFilter = leftTableSegmentFilter + leftSegWhereORAnd + externalTable + "."	+ cur_match_column_name + match_operator + match_target + " ";
					leftSegWhereORAnd = " AND ";

					if (!rNode.isSegMatchFull()) {
						rightTableSegmentFilter = rightTableSegmentFilter + rightSegWhereORAnd + exactArr[i].getTableName() + "." + cur_match_column_name + match_operator + match_target + " ";
						rightSegWhereORAnd = " AND ";
					}



				} else {
					// Regular column: compare the external column with the same-named column from
					// b2.
					match_target = "b2." + cur_match_column_name;
					segment_multi_value_ind = 0;
				}
				
				// Rewrites both sides for null handling. Null match: both nulls become the same
				// placeholder, so null equals null. Anti-match: nulls become different
				// placeholders, so a null on either side satisfies !=. Null matches non-null (ind
				// 2): each side falls back to the other, so null against X compares X with X,
				// while null against null compares the two different placeholders and fails.
				loginfo("About to check for null match...");
				//NM Null Match - null = null
				//AM Antimatch - not equal but null remains unchanged
				//ND Null Diff - do not consider nulls
				//NAND Null Matches nonnull
				if (rNode.getNullMatchInd() == 1) {
					loginfo("This column (" + rNode.getMatchColumnName() + ") is null match");
					match_source = nvl() + "(b1." + cur_match_column_name + ", \'" + non_data_matching_value + "\') ";
					match_target = nvl() + "(b2." + cur_match_column_name + ", \'" + non_data_matching_value + "\') ";
				} else if (rNode.getNullMatchInd() == 0 && rNode.getAntiMatchInd()) {
					loginfo("This column (" + rNode.getMatchColumnName() + ") is anti match");
					String source_ndmv = "S" + non_data_matching_value;
					String target_ndmv = "T" + non_data_matching_value;
					match_source = nvl() + "(" + match_source + ", \'" + source_ndmv + "\') ";
					match_target = nvl() + "(" + match_target + ", \'" + target_ndmv + "\') ";
				}  else if (rNode.getNullMatchInd() == 2 && !rNode.getAntiMatchInd()) { //Null matches non-null
					loginfo("This column (" + rNode.getMatchColumnName() + ") is null matches non-null");
					String source_ndmv = "S" + non_data_matching_value;
					String target_ndmv = "T" + non_data_matching_value;
					String save_match_source = match_source;
					match_source = "coalesce(" + match_source + ", coalesce(" + match_target + ", \'" + source_ndmv + "\')) ";
					match_target = "coalesce(" + match_target + ", coalesce(" + save_match_source + ", \'" + target_ndmv + "\')) ";
				}

				// The operator is recomputed after null handling; for segment nodes it no longer
				// matters because they are kept out of the combined clause.
				if (!rNode.getAntiMatchInd()) { //Standard match values for non anti match
					if (segment_multi_value_ind == 1) {
						match_operator = " in ";
					} else {
						match_operator = " = ";
					}	
				} else {
					match_operator = " != ";
				}

				// Only regular column conditions go into the join clause, joined with and.
				if (rNode.getNumberofSegments() == 0) { //Not a segment match so include regular column matches.
					if (combined_match_clause.length() > 0) {
						combined_match_clause = combined_match_clause + " and ";
					}
					combined_match_clause = combined_match_clause + match_source + match_operator + match_target + " ";
				}
			} //end of rule node/column (table.column) object loop

		} //End of rule table loop


		if (rule.isAutoMerge()) {
			temp_auto_merge_ind = 1;
		} else {
			temp_auto_merge_ind = 0;
		}
		// Checked after the loops so the error can name the rule number.
		if (matchColumnCount == 0) {
			throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);// No columns were found for this rule
		}
		
		// The left table name is the prefix plus the base object name minus its first two
		// characters, for example C_PARTY gives PARTY, so each rule drops and reuses the same
		// table.
		String dgttTempTableSpace = null;
		if (isDb2) {
			left_match_table = "SESSION." + TEMP_LEFT_MATCH_TABLE_PREFIX + base_object_name.substring(2);
			dgttTempTableSpace = getTempTableSpace(base_object_name);
		} else {
			left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + base_object_name.substring(2);
		}
		
		drop_table(left_match_table);

		//Create and populate the left match table
		loginfo("Creating Left match table");
		// Copies only the external rows that pass the segment filter; createTemporaryTable returns
		// the row count used for the early exit below.
		int rowCount = createTemporaryTable(left_match_table, dgttTempTableSpace, createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
				" select  b1.*  " +  " from (SELECT * FROM " + externalTable + leftTableSegmentFilter + ") b1");	
		alterTableToNoparallel(left_match_table, parallel_degree);
		loginfo("Left match table has " + rowCount + " rows ");

		// Pushed once per rule, so the stack can hold the same name more than once.
		match_temp_tables.push(left_match_table);

		// No external rows pass the filter, so the rule cannot match anything and no insert runs.
		if (rowCount == 0) {
			loginfo("Nothing in Left match table - early exit ");
			return;
		}

		//Do statistics on the table we just made:
		analyzeTable(left_match_table, 1);

		// With no regular columns (a segment-only rule) there is no WHERE, so every filtered
		// external row pairs with every filtered base object row.
		if (combined_match_clause.length() > 0) {
			combined_match_clause = " WHERE " + combined_match_clause;
		}
		// distinct drops repeated pairs from the join; each row carries the rule's rowid and its
		// automerge flag. The base object side's segment filter is appended to the rule's own
		// select statement.
		sql_statement = "insert /*+ APPEND */ into " + temp_exact_match_table + " (rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind) " +
		" select /*+ USE_HASH (b1, b2) */ " + " distinct " + " b1.external_rowid_object rowid_object, b2.rowid_object " + 
		", \'" + rule.getRuleRowID() + "\' " + ", " + temp_auto_merge_ind + " from " + left_match_table + " b1, (" + 
		exDets.getSelectStmt() + rightTableSegmentFilter + ") b2 " + combined_match_clause;

		loginfo("Combined match clause:" + combined_match_clause);
		loginfo(sql_statement);

		long before_time = System.currentTimeMillis();
		rowCount = stmt.executeUpdate(sql_statement);
		loginfo("Matched " + rowCount + " records for rule " + rule.getRuleNumber());
		
		long after_time = System.currentTimeMillis();
		// Whole minutes, rounded down: 150000 ms gives 2. The check below is strict, so 2 minutes
		// against a limit of 2 passes.
		int elapsed_minutes = (int) ((after_time - before_time) / 1000 / 60);
		loginfo("Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes);
		loginfo("Max elapsed match minutes is: " + max_elapsed_match_minutes);
    	
		// Committed before the time check, so the rows of a rule that ran too long stay in the
		// temporary table when SIP-16058 is thrown.
		conn.commit();
		loginfo("commit after insert /* append */");
                
		
		if (elapsed_minutes > max_elapsed_match_minutes) {
			loginfo("About to abort due to excessive regular match time ");
			String[] errs = {String.valueOf(max_elapsed_match_minutes), String.valueOf(rule.getRuleNumber()), String.valueOf(elapsed_minutes)};
            throw new SipException("SIP-16058", errs, null, null);	
        }	
	}
	
	
	/**
	 * Runs the fuzzy rules through a thread pipeline and returns a temporary table with the pairs
	 * found. In analyze mode a MoveToHoldProcessor replaces the MatchGatherer, no load file is
	 * read and the table stays empty.
	 */
	private String doFuzzyMatch(String bo_table, String boTableRowid, String externalTable, String inRuleSetName, String inUserName, String rowidJobCtl, boolean matchAnalyze, int serverThreadCount) throws SQLException, SipException {
		long timer = System.currentTimeMillis();
		long total_greater = 0;
	  	long total_ssa = 0;
	  	long total_ranges_created = 0;
	  	long total_ranges_processed = 0;
		String loadFileName = null;

		String tempFuzzyMatchTable  = null;
		String temp_table_suffix = getRandomString(25);

		loginfo("Proceeding with fuzzy match rules.");
		
		String dgttTempTableSpace = null;

		if (isDb2) {
			// Same prefix as the exact table; only the random suffix tells the two names apart.
			tempFuzzyMatchTable = "SESSION." + TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
			dgttTempTableSpace = getTempTableSpace(bo_table);
		} else {
			tempFuzzyMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
		} 		
	
		drop_table(tempFuzzyMatchTable);

		createTemporaryTable(tempFuzzyMatchTable, dgttTempTableSpace, createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
			" select  rowid_object" +
			" ,rowid_object_matched" +
			" ,rowid_match_rule" +
			" ,automerge_ind" +
			" from " + bo_table + "_MTCH" +
			" where 1 = 0 ");

		alterTableToNoparallel(tempFuzzyMatchTable, parallel_degree);

		match_temp_tables.push(tempFuzzyMatchTable);
		
		MatchGatherer matchGatherer = null;
		MoveToHoldProcessor moveToHoldProcessor = null;

		// Base paths for the gatherer's load files and the sorter's files, built from the
		// temporary file given to the constructor.
		String baseLoaderFilename = tempBaseFile.getPath() + "-matchf";
		String baseSorterFilename = tempBaseFile.getPath() + "-RS";
		
		// 1 is passed both to the loader and to LoadIntoDatabase as the direct load setting.
		int directLoadInd = 1;
		DatabaseLoader DbL = new DatabaseLoader(dbConnect, directLoadInd);
		FLD_SEP = DbL.getFieldSeperator();
		
		int threads = serverThreadCount;
	    int maxMatchRecords = MatchProperties.getMaxMatchRecords();
		int maxRangerRecords = MatchProperties.getMaxRangerRecords();
		int maxRecordsPerRangerNode = MatchProperties.getMaxRecordsPerRangerNode();
		int thresholdToMove = MatchProperties.getThresholdToMoveRangeToHold();
		SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, boTableRowid);
		
		// These two checks raise the codes that execute turns into rc 1.
		if (!mmeta.isRuleSetActive()) {
			log.error("No Active Ruleset for matching no need to match");
			throw new SipException("SIP-16026", boTableRowid, null, null);
		}
		
		if (!mmeta.areThereAnyRules()) {
			log.error("No Rules for matching");
			throw new SipException("SIP-16036", null, null, null);
		}

		//Total allowable elapsed matching minutes, used by the thread monitor.
		int maxElapsedMatchMinutes = mmeta.getMaxElapsedMatchMinutes();
		
		// One RangerWorker per server thread; every worker shares the producer, the sorter and
		// either the gatherer or the hold processor.
		RangerWorker[] rworker=new RangerWorker[threads];
		ExternalMatchProducer externalProducer=new ExternalMatchProducer(dbConnect, externalTable, mmeta, serverThreadCount);
		
		if (matchAnalyze) {
			moveToHoldProcessor = new MoveToHoldProcessor(bo_table,threads,dbConnect, boTableRowid, rowidJobCtl);
		} else {
			matchGatherer=new MatchGatherer(baseLoaderFilename,threads,"MatchGatherer",maxMatchRecords, true);
		}

		RangeSorter rSorter=new RangeSorter(threads,"RangeSorter",baseSorterFilename,maxRangerRecords,maxRecordsPerRangerNode);
		// Column layout of the load file, matching the four columns of the temporary fuzzy table.
		String LoadColumns[][] ={{"ROWID_OBJECT","char","14"},
                              	 {"ROWID_OBJECT_MATCHED","char","14"},
                              	 {"ROWID_MATCH_RULE","char","14"},
                              	 {"AUTOMERGE_IND","int","0"}};

		// Watches every pipeline thread against the elapsed-minute limit from SSAMeta and is asked
		// for failures after the joins.
		ThreadMonitor rMonitor=new ThreadMonitor("RangerManger",maxElapsedMatchMinutes);
		int i=0;
		for (i=0;i<threads;i++) {
			
			try {
				// A worker that fails to construct aborts the run with SIP-16021 before any thread
				// has started.
				rworker[i]=new RangerWorker(bo_table, boTableRowid, inRuleSetName, i, externalProducer, rSorter, matchGatherer,
						moveToHoldProcessor, dbConnect, FLD_SEP, mmeta, matchAnalyze, thresholdToMove, -1, -1);
			} catch (SipException e) {
				log.error("Failed to create worker");
				e.printStackTrace();
				throw new SipException("SIP-16021", e.getLocalizedMessage(), null, e);
			}
			
			rMonitor.add(rworker[i]);
		}
		// Workers start before the producer, sorter and gatherer; the monitor already holds them.
		for (i=0;i<threads;i++) {
			rworker[i].start();
		}

		rMonitor.add(externalProducer);
		
		if (matchAnalyze) {
			rMonitor.add(moveToHoldProcessor);	
		} else {
			rMonitor.add(matchGatherer);
		}
		rMonitor.add(rSorter);
		externalProducer.start();
		rMonitor.start();
		rSorter.start();

		
		//Start the Threads
		if (matchAnalyze) {
			moveToHoldProcessor.start();	
		} else {
			matchGatherer.start();
		}

		// Waits for the sorter, producer, gatherer or hold processor, and all workers; only then
		// is the monitor interrupted and joined, after which its failure flag is read.
		try {
			rSorter.join();
			externalProducer.join();
			// Read right after the producer finishes; this is the count returned by
			// getTotalMatched.
			total_Match_Candidates=externalProducer.getMatchCandidates();

			if (matchAnalyze) {
				moveToHoldProcessor.join();	
			} else {
				matchGatherer.join();
			}
			for (i=0;i<threads;i++) {
				rworker[i].join();
			}
			rMonitor.interrupt();
			rMonitor.join();
			// A thread failure is reported as SIP-16034 carrying the exception's message, or the
			// error's when there was no exception.
			if (rMonitor.getFailedInd()) {
				
				Exception problemException = rMonitor.getFailureException();
				if (problemException != null) {
					log.error("At least one thread had an Exception and the job was shut down, check logs for further details");
					String[] err = {"ExternalMatch", problemException.getLocalizedMessage()};
					throw new SipException("SIP-16034", err, null, null);
				}
				
				Error problemError = rMonitor.getFailureError();
				if (problemError != null) {
					log.error("At least one thread had an Error and the job was shut down, check logs for further details");
					String[] err = {"ExternalMatch", problemError.getLocalizedMessage()};
					throw new SipException("SIP-16034", err, null, null);
				}
			}
			
		} catch (InterruptedException e) {
			// An interruption while waiting becomes SIP-16024.
			log.error("Could not join "+e.getLocalizedMessage());
			String[] err = {"ExternalMatch", e.getLocalizedMessage()};
			throw new SipException("SIP-16024", err, null, e);
		}

		if (!matchAnalyze) {	
			loadFileName = matchGatherer.getFilename();
		}

		if (matchAnalyze) {
			recordsMovedToHold = moveToHoldProcessor.getRecordsMovedToHold();
		} else {	
			total_matches = matchGatherer.getMatches();
		  	total_Auto_Matches = matchGatherer.getAutoMatches();
			total_Manual_Matches = matchGatherer.getManualMatches();
		}


	  
		// Per-worker statistics are summed; total_Candidates and matchesMovedToHold add to their
		// fields.
		for (i=0;i<threads;i++) {
			total_Candidates += rworker[i].getCandidates();
			total_greater += rworker[i].getGreater();
			total_ssa += rworker[i].getSSA();
			total_ranges_processed += rworker[i].getRangesProcessed();
			total_ranges_created += rworker[i].getRangesCreated();
			matchesMovedToHold += rworker[i].getMatchesMovedToHold();
		}
			
		// The gatherer's file is loaded only when it reported matches; otherwise the temporary
		// table stays empty.
		if (total_matches > 0 && !matchAnalyze) {
			DbL.LoadIntoDatabase(tempFuzzyMatchTable, LoadColumns, false, loadFileName, 1, directLoadInd);
		}


		
		// Elapsed time for the whole fuzzy pass, logged in whole seconds.
		timer=System.currentTimeMillis()-timer;
		if (matchAnalyze) {
			log.info("**********************************************");
			log.info("*   External Match Analysis Run Only         *");
		    log.info("**********************************************");
		    log.info("Total Matches moved to hold :"+ matchesMovedToHold);
		    log.info("Total Records moved to hold :"+ recordsMovedToHold);
		}
		log.info("Total Records to Match      :"+ total_Match_Candidates);
		log.info("Total Possible Matches      :"+ total_Candidates);
		log.info("Total Greater               :"+ total_greater);
		log.info("Total SSA                   :"+ total_ssa);
		log.info("Total Matches               :"+ total_matches);
		log.info("Total Auto Matches          :"+ total_Auto_Matches);
		log.info("Total Manual Matches        :"+ total_Manual_Matches);
		log.info("Total Ranges Created        :"+ total_ranges_created);
		log.info("Total Ranges Processed      :"+ total_ranges_processed);
		log.info("Total time used "+timer/1000+" secs");

		return tempFuzzyMatchTable;
	}

	
	/**
	 * Counts exact and fuzzy rules in the named ruleset for this table in one query and sets each
	 * flag when its count is positive.
	 */
	private void gatherRuleCounts(String rowid_table, String inRuleSetName) throws SQLException {
		int exact_rule_count = -1;
		int fuzzy_rule_count = -1;
		sql_statement =
			"select  sum( case r.exact_rule_ind when 1 then 1 else 0 end ) exact_rule_count " +
			",sum( case r.exact_rule_ind when 0 then 1 else 0 end ) fuzzy_rule_count " +
			" from c_repos_match_rule r, c_repos_match_set s " +
			" where r.match_for_rowid_table = \'" + sqlLiteral(rowid_table) + "\'" +
			" and r.rowid_match_set = s.rowid_match_set  " + 
			" and s.match_set_name = \'" + sqlLiteral(inRuleSetName) + "\'";

		loginfo(sql_statement);			
		rs = stmt.executeQuery(sql_statement);
		// With no matching rules the sums are null and getInt returns 0, leaving both flags
		// unchanged.
		rs.next();
		exact_rule_count = rs.getInt(1);
		fuzzy_rule_count = rs.getInt(2);

		loginfo("Exact rule count: " + exact_rule_count + ", Fuzzy rule count: " + fuzzy_rule_count);

		if (exact_rule_count > 0) {
			hasExactRules = true;
		}
		if (fuzzy_rule_count > 0) {
			hasFuzzyRules = true;
		}
	}

	
	/**
	 * Returns the given ruleset name unchanged, or when it is null looks up the table's ruleset
	 * with default_ind = 1; no such row raises SIP-16147, and if several rows match the first one
	 * returned is used.
	 */
	private String checkRuleSetNameAndFilter(String rowid_table, String inRuleSetName) throws SipException, SQLException{
		if (inRuleSetName == null) {
			sql_statement =
				" select match_set_name from c_repos_match_set where rowid_table = '" + sqlLiteral(rowid_table) + "' " +
				" and default_ind = 1";

			loginfo(sql_statement);			
			rs = stmt.executeQuery(sql_statement);
			if (!rs.next()) {
				throw new SipException("SIP-16147", rowid_table, null, null);// No active default ruleset
			}
			String ruleSetName = rs.getString(1);
			loginfo("Using default ruleset:" + ruleSetName);
			return ruleSetName;
		}
		
		loginfo("Using ruleset:" + inRuleSetName);
		return inRuleSetName;
	}
	

	/**
	 * Runs the strip check only for base objects that are not exact-match and have fuzzy rules;
	 * its count comes back in strip_count[0] and a non-zero rc becomes SIP-16062. Otherwise
	 * analyze mode is refused with SIP-16063.
	 */
	private void CallVerifyNeedToStripIfRequired(String base_object_name, String in_rowid_table, String in_user_name, int[] strip_count, String rowid_job_ctl) throws  SQLException, SipException{
		String out_error_msg[] = new String[1];
		int rc[] = new int[1];
		
		if (!exact_match_object && hasFuzzyRules) {
			loginfo("Before matching, call verify_need_to_strip for " + base_object_name);
			VerifyNeedToStrip verifyneedtostrip=new VerifyNeedToStrip(dbConnect, conn,
					tempBaseFile, serverURL, serverThreadCount);

			// Passes this job's caller type on to the strip check.
			verifyneedtostrip.setCallerType(getCallerType());

			//Call the verify_need-to_strip
			verifyneedtostrip.execute(base_object_name, in_rowid_table, in_user_name, strip_count,
										  out_error_msg, rc, -1, rowid_job_ctl);

			// close database attached resources
			verifyneedtostrip.close();

			if ( rc[0] != 0 ) {
				throw new SipException("SIP-16062", new String[]{String.valueOf(rc[0]), out_error_msg[0]}, base_object_name + " " + base_object_name + " " + rowid_job_ctl, null);
			}

			loginfo("Match - Done verify_need_to_strip with " + strip_count[0] + " records stripped.");
		} else {
			loginfo("No verify_need_to_strip since this is an exact_match base object or no fuzzy rules");

			if (matchAnalyze) {
			   loginfo("ERROR - Match Analyze is invalid on exact match BO or where no fuzzy rules");
			   throw new SipException("SIP-16063", base_object_name, null, null);// Match Analyze is invalid on exact match BO
			}
		}
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal.
	private static String sqlLiteral(String value) {
		// Example: a'b becomes a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
