package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.ExactMatchDetails;
import com.quanotro.mrm.match.ExactMatchTable;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.searcher.Searcher;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.queryParser.ParseException;

/**
 * This is the client class for the GET_MATCH Cmxma call.
 */
public class GetMatch extends CmxmaBase {

    /*
     * The match hash is the key object used to track matching results. It is
     * keyed by the ROWID_OBJECT of the row identified as having a match, and it
     * has MatchResult structs holding information on what rules generated a
     * match for that row id, as well as whether or not those rules were set up
     * for automerge.
     */
    private HashMap<String, MatchResult> matchHash = new HashMap<String, MatchResult>(20);
    /**
     * Set by executeDBMatch before exactMatchProcessing reads it, so that order must be kept.
     */
    private SSAMeta mmeta = null;

    /**
     * Kept as a field so the SQLException handler in execute can report the last statement that
     * was built.
     */
    private String sql_statement=null;

    /**
     * Creates a new GetMatch instance.
     *
     */
    public GetMatch(
            ConnectionData dbConnect,
            File tempBaseFile)
        throws SipException {

        super(dbConnect, tempBaseFile);
        setDebugLogModuleName("MATCH", "GetMatch");
    }

    /**
     * Embedded quotes are doubled, so O'Neil becomes 'O''Neil'. This is used to inline the match
     * set name as a literal in the select list.
     */
    private final String addQuoteCharacter(String inString) {
        return ("'" + inString.replaceAll("'", "''") + "'");
    }
    
    /**
     * 
     * This method processes a single rule and adds any matches found to the matchHash private variable  
     * 
     * @param rule The rule that will be processed
     * @param mmeta The Match Meta Data retrieved for this Base Object
     * @param base_object_name The physical name of the base object for the given SSA
     * @param inMatchSetName The name of the Match Rule Set this rule came from
     * @param matchColumnValues Looks like:
     *       (matchColumnName -> List(value1, value2, value3))
     *       EMAIL --> first@example.com, second@example.com, third@example.com
     *       LNAME --> Smith, Jones, Brown
     * @param getlist_row_limit The maximum number of rows to fetch as matches.
     * @throws SQLException
     * @throws SipException
     */
    private void processRule(Rule rule, SSAMeta mmeta, String base_object_name, String inMatchSetName, HashMap<String, List<String>> matchColumnValues, int getlist_row_limit)
            throws SQLException, SipException {
        // Each match column adds one parenthesised condition, joined by "and", and every input
        // value goes to a bind marker. A column with no input values, or a segment column whose
        // values hit no segment, ends the rule silently with no matches added.
        int match_column_count, number_of_values;
        int i,j;
        String match_source, match_target, match_operator;
        boolean null_in_value;
        String in_field;
        String blank_or_comma;
        String cur_match_column_name;
        ResultSet rs;
        
        int temp_auto_merge_ind = 0;
        String combined_match_clause = "";
        List<String> bindValues = new ArrayList<String>();
        log.debug(rule);

        ExactMatchDetails exDets = mmeta.getDetailsForRule(rule);
        // These lines are just for the current rule...
        ExactMatchTable exactArr[] = exDets.getTableArray();
        RuleNode rNode;
        int temp_rule_no;
        String whereOrAnd=" where ";

        temp_rule_no = rule.getRuleNumber();
        loginfo("rule_no: " + temp_rule_no);

        /*
         * Go through each of the exact match columns of every table in the
         * rule and combine their conditions into one where clause.
         */
        match_column_count=0;
        for (i = 0; i < exDets.getNumberOfTables(); i++) {
            Set entries = exactArr[i].getRuleNodeMap().entrySet();
            Iterator ruleIt = entries.iterator();
            while (ruleIt.hasNext()) {
                Map.Entry entry = (Map.Entry) ruleIt.next();
                rNode = (RuleNode) entry.getValue();
                null_in_value = false;
                boolean allNull = false;
                match_column_count++;

                List<String> targetValues = new ArrayList<String>();
                cur_match_column_name = rNode.getMatchColumnName();
                loginfo("In match column loop: " + match_column_count + ", Column: " + cur_match_column_name);

                // For the given column name, get the array of values that we
                // should match on.
                List<String> numberOfValues;
                // Keys of matchColumnValues are looked up in upper case, so the map must be keyed
                // that way.
                numberOfValues = matchColumnValues.get(cur_match_column_name.toUpperCase());

                // Without values to match against, the rule cannot be processed.
                if (numberOfValues == null)
                    return;

                int numberofvalues = numberOfValues.size();
                
                /*
                 * Check whether any of the values for this column is empty,
                 * which is treated as a null search value below.
                 */

                for (j = 0; j < numberofvalues; j++) {
                    // An empty string counts as a null search value. It is flagged even when
                    // other, non-empty values are also present.
                    if (numberOfValues.get(j).equals("")) {
                        null_in_value = true;
                    }
                }
                /*
                 * For multiple values, build a comma separated list of bind
                 * markers usable as the target of an IN expression.
                 */

                in_field = "(";
                // For three values this yields "( ? , ? , ? )". It is only used when there is more
                // than one value, because a single value binds to a plain "?".
                if (numberofvalues > 1) {
                    blank_or_comma = " ";
                    for (int l = 0; l < numberofvalues; l++) {
                        in_field = in_field + blank_or_comma
                                + "?";
                        blank_or_comma = " , ";
                    }
                    in_field = in_field + " )";
                }
                if (null_in_value && numberofvalues == 1) {
                    // then the search criteria is for this field to be null.
                    allNull = true;
                }
                // Anti match inverts the operator: several values use NOT IN instead of IN, and a
                // single value uses != instead of =.
                if (numberofvalues > 1) {
                    if (rNode.getAntiMatchInd())
                        match_operator = " NOT IN ";
                    else
                        match_operator = " IN ";
                }
                else {
                    if (rNode.getAntiMatchInd())
                        match_operator = " != ";
                    else
                        match_operator = " = ";
                }

                match_source = exactArr[i].getTableName() + "." + cur_match_column_name;
                // Segment columns may not combine with null match 1 (SIP-16056). The input must
                // contain at least one configured segment value, otherwise the rule contributes no
                // matches.
                if (rNode.getNumberofSegments() > 0) {
                    loginfo("This column (" + rNode.getMatchColumnName() + ") is segment match");
                    loginfo("Must check segment values for multiple values");
                    if (rNode.getNullMatchInd() == 1) {
                    	throw new SipException("SIP-16056", match_source, null, null);
                    }
                    
                    boolean matchedSegment = false;
                    String[] segValue = rNode.getMatchSegmentValues();
                    for (int k = 0; k < rNode.getNumberofSegments() && !matchedSegment; k++) {
                    	if (numberOfValues.contains(segValue[k]))
                    		matchedSegment = true;
                    }
                    
                    if (!matchedSegment) {
                    	return;
                    }
                    // A full segment match turns this column's condition into 1 = 1, so once a
                    // segment value is present the column no longer restricts rows.
                    if (rNode.isSegMatchFull()) {
                        match_source = " 1 ";
                        match_operator = " = ";
                        match_target = " 1 ";
                    }
                    else {
                        // In partial segment mode the column is compared with the configured
                        // segment values, not the input values.
                        String target_segment_value = "";
                        String spaceOrComma = "";
                        if (rNode.getNumberofSegments() > 1) {
                            target_segment_value = "(";
                            for (int k = 0; k < rNode.getNumberofSegments(); k++) {
                                target_segment_value = target_segment_value + spaceOrComma + "?";
                                targetValues.add(segValue[k]);
                                spaceOrComma = ",";
                            }
                            target_segment_value = target_segment_value + ")";
                            match_operator = " in ";
                        }
                        else {
                            target_segment_value = "?";
                            targetValues.add(segValue[0]);
                        }
                        loginfo("Target segment value: " + target_segment_value);
                        match_target = target_segment_value;
                    }
                } else {

                    if (numberofvalues > 1) {
                        match_target = in_field;
                        // Input values are bound in list order, matching the order of the markers
                        // in in_field.
                        targetValues.addAll(numberOfValues);
                    }
                    else {
                        match_target = "?";
                        targetValues.add(numberOfValues.get(0));
                    }
                }
                /*
                 * Now that we have a match_source and match_target, add on the
                 * null match and anti match conditions.
                 */

                String extraNullCheck = "";
                loginfo("About to check for null match...");
                // test for null match indicator
                if (rNode.getNullMatchInd() == 1) {

                    if (null_in_value) {
                        String antiMatchNot = "";
                        if (rNode.getAntiMatchInd()) {
                            antiMatchNot = " NOT ";
                            
                        }
                        extraNullCheck = " OR " + exactArr[i].getTableName() + "."
                                + cur_match_column_name + " IS " + antiMatchNot
                                + "NULL";
                    } else {
                        if (rNode.getAntiMatchInd())
                            extraNullCheck = " OR " + exactArr[i].getTableName() + "."
                                    + cur_match_column_name + " IS NULL ";
                    }
                }

                /*
                 * Without null matching, an anti match column still has to
                 * accept null values.
                 */
                if (rNode.getNullMatchInd() == 0) {
                    if (rNode.getAntiMatchInd()) {
                        loginfo("This column (" + rNode.getMatchColumnName() + ") is anti match");
                        extraNullCheck = " OR " + exactArr[i].getTableName() + "."
                                + cur_match_column_name + " IS NULL";
                        // With a null input, an anti match column also accepts any non-null stored
                        // value.
                        if (null_in_value)
                            extraNullCheck += " OR " + exactArr[i].getTableName() + "."
                                    + cur_match_column_name + " IS NOT NULL";
                    }
                }

                // Null match 2 with a null input adds IS NOT NULL, or IS NULL under anti match.
                if (rNode.getNullMatchInd() == 2) {
                    if (null_in_value) {
                        String antiMatchNot = " NOT ";
                        if (rNode.getAntiMatchInd())
                            antiMatchNot = " ";
                        extraNullCheck = " OR " + exactArr[i].getTableName() + "."
                                + cur_match_column_name + " IS " + antiMatchNot
                                + " NULL";
                    } else {
                        if (rNode.getAntiMatchInd())
                            extraNullCheck = " OR " + exactArr[i].getTableName() + "."
                                    + cur_match_column_name + " IS NULL ";
                    }
                }

                /*
                 * Append this column's condition, including the extra null
                 * checks, to the combined where clause.
                 */

                combined_match_clause += whereOrAnd
                        + "("
                        + match_source
                        + match_operator
                        + match_target + " "
                        + extraNullCheck
                        + ")";
                // Values are appended right after their own condition, so bindValues stays in the
                // same order as the "?" markers in combined_match_clause. For example, table T
                // with column X, a single value, no anti match and null match 0 gives " where (T.X
                // = ? )" and one bind value.
                bindValues.addAll(targetValues);

                whereOrAnd = " and ";
                // The flag comes from the rule, not the column, so every column yields the same
                // value.
                if (rule.isAutoMerge()) {
                    temp_auto_merge_ind = 1;
                } else {
                    temp_auto_merge_ind = 0;
                }
            }
        }

        /*
         * With the complete where clause, run the match for all of the tables
         * in the given match rule.
         */
        if (match_column_count == 0) {
        	// A rule without exact match columns is rejected rather than run with no where clause.
        	throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);
        }
        // Each row carries rowid, match set name, rule number and auto merge flag. The limit built
        // from getlist_row_limit sits inside the subquery, so it applies to each rule separately,
        // before distinct.
        sql_statement = " select  distinct rowid_object, " + addQuoteCharacter(String.valueOf(inMatchSetName)) + ", "
                + rule.getRuleNumber() + "  , " + temp_auto_merge_ind + " from ("+ exDets.getSelectStmt()
        + combined_match_clause + fetchfirst(getlist_row_limit) + " ) t ";

        loginfo("Combined match clause is :  " + combined_match_clause);
        loginfo( sql_statement);
        long before_time = System.currentTimeMillis();
        PreparedStatement ps = conn.prepareStatement(sql_statement);
        try {
            for (int p = 0; p < bindValues.size(); p++) {
                // JDBC parameter indexes start at 1.
                ps.setString(p + 1, bindValues.get(p));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                log.debug("in exact .. adding row id ");
                // The rowid is trimmed before it keys matchHash, so padded and unpadded forms of
                // one row collapse to a single entry.
                MatchResult.addNewMatch(matchHash, rs.getString("rowid_object").trim(), rule.getRuleNumber(), temp_auto_merge_ind);
            }
            rs.close();
        }
        finally {
            ps.close();
        }
        long after_time = System.currentTimeMillis();
        int elapsed_time = (int) (after_time - before_time);
        loginfo( "Elapsed msec for exact match rule (" + rule.getRuleNumber() + ") is: "
                + elapsed_time);

    }

    /**
     * 
     * This method externalizes the get matches functionality handling that can either be Exact Match or Exact Match on Fuzzy Base Objects
     *
     * @param in_base_object_name the phyical name to the base object
     * @param in_getlist_row_limit the int of the maxumim number of matches to return
     * @param in_match_col_list a string containing a list of matching columns
     * @param in_match_val_list a string containing a delimited list of matching values
     * @param in_security_ind
     * @param in_match_type_str the type of match to process
     * @param inMatchSetName designates the match rule set
     * @param out_error_msg contains the error message if return code is not 0
     * @param rc return code as into of 0 or error code
     * @param boTableRowid the rowid regiestered for this base object
     * @throws SQLException
     * @throws SipException
     */
    private void exactMatchProcessing(String in_base_object_name, int in_getlist_row_limit, String in_match_col_list, String in_match_val_list,
    				int in_security_ind, String in_match_type_str, String inMatchSetName, String[] out_error_msg, int[] rc, String boTableRowid) 
    		throws SQLException, SipException {
    	
    	// The column and value lists are turned into a map from column name to its list of values,
    	// which processRule consumes.
    	HashMap eLinkedHashMap = mmeta.createAPIData(in_match_col_list, in_match_val_list);

    	if (in_match_type_str.equals("FAUTO") || in_match_type_str.equals("FBOTH")) {
    		RuleSet ruleSet = RuleSet.getRuleSetByRowid(dbConnect, boTableRowid, inMatchSetName, mmeta, false);
    		inMatchSetName = ruleSet.getRuleSetName();
    		int numberOfRules = ruleSet.getNumberOfRules();
    		if (numberOfRules == 0) {
    			throw new SipException("SIP-16036", null, null, null);
    		}
    		// Rules are numbered from 1. For FAUTO, the first exact rule that is not automerge
    		// ends the loop with break, so every later rule is skipped as well.
    		for (int i = 1; i <= numberOfRules; i++) {
    			Rule rule = ruleSet.getRule(i);
    			if (rule.isExact()) {
    				if (in_match_type_str.equals("FAUTO") && !rule.isAutoMerge())
    					break;
    				processRule(rule, mmeta, in_base_object_name, inMatchSetName, eLinkedHashMap, in_getlist_row_limit);
    			}
    		}
    	}
    	else {
    		//get rule that matches input field
    		Rule myRule = new Rule(mmeta, eLinkedHashMap); 
    		// Other match types build a rule from the input columns themselves and report it under
    		// the set name EXSEARCH.
    		processRule(myRule, mmeta, in_base_object_name, "EXSEARCH", eLinkedHashMap, in_getlist_row_limit);
    	}
    }
    /**
     * The GetMatch API will find all record matches for a given source record.
     * The record should be passed in as two strings, with equal numbers of
     * delimiters separating each value.
     * 
     * @param in_base_object_name the physical name of the base object to look for matches on.
     * @param in_getlist_row_limit the integer number of rows to return
     * @param in_match_col_list the list of column names
     * @param in_match_val_list the values that will be used for matching.
     * @param in_security_ind
     * @param in_match_type_str the type of match to process
     *                          INDEXSEARCH - Search using the indexes
     *                          FBOTH - Exact Match on Fuzzy Base Objects
     *                          FAUTO - Exact Match on only Automerge Rules
     *                          SEARCH - Fuzzy Match
     * @param inMatchSetName name of the match rule set
     * @param out_error_msg contains the error message if the return code is not 0 
     * @param rc contains the 0 if the process was successful or else an error code
     * 
     * @return A Map where
     *    KeyString = <RULE_NUMBER> - <AUTO MERGE FLAG> - <MATCH RULE SET NAME>
     *      AUTO MERGE FLAG - 1 if it is an auto merge rule, 0 otherwise
     *    ValueStringBuilder = A tilde (~) separated list of ROWID_OBJECTs that match the given key
     */
    public Map<String, StringBuilder> execute(String in_base_object_name,
            int in_getlist_row_limit, String in_match_col_list, String in_match_val_list,
            int in_security_ind, String in_match_type_str, String inMatchSetName,
            String[] out_error_msg, int[] rc){

    	
        Map<String, StringBuilder> returnMap = null;
        try {
	        rc[0] = 0;
	        log.debug("Start of get_match for table " + in_base_object_name);
	        
			if (in_match_type_str.equals("INDEXSEARCH")) {
				returnMap = executeIndexSearch(in_base_object_name, in_getlist_row_limit, in_match_col_list, in_match_val_list,
						in_security_ind, in_match_type_str, inMatchSetName, out_error_msg, rc);
			}else { //Database matching
				returnMap = executeDBMatch(in_base_object_name, in_getlist_row_limit, in_match_col_list, in_match_val_list,
						in_security_ind, in_match_type_str, inMatchSetName, out_error_msg, rc);
			}
	        
	        log.debug("Return from get match successful");
	        rc[0] = 0;
	        out_error_msg[0] = "Get Match Successful";
	        
        }catch (SQLException e) {
            e.printStackTrace();
            rc[0] = e.getErrorCode();
            // Positive database error codes are negated, so 1400 is returned as -1400.
            if (rc[0] > 0) {
                // Error codes are returned as negative values.
                rc[0] = rc[0] * -1;
            } else if (rc[0] == 0) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage()+" last SQL statement was "+sql_statement;
            log.error( out_error_msg[0] + " " + rc[0]);
        }catch (SipException e) {
            e.printStackTrace();
            rc[0] = -99;
            out_error_msg[0] = e.getLocalizedMessage();
            log.error( out_error_msg[0] + " " + rc[0]);
        }catch (Exception e) {
        	loginfo("Exception was " + e);
            e.printStackTrace();
            out_error_msg[0] = "Exception During GetMatch :" + e.toString();
            rc[0] = -99;
            log.error( out_error_msg[0] + " " + rc[0]);
        }catch (Error e) {
        	loginfo( "Error was " + e);
            e.printStackTrace();
            out_error_msg[0] = "Error During GetMatch :" + e.toString();
            rc[0] = -99;
            log.error( out_error_msg[0] + " " + rc[0]);
        }
		log.debug("Number of rules with matches  : " + (returnMap == null ? 0 : returnMap.size()));
		// Returns null when a failure occurs before a result map was produced. Callers must check
		// rc before using the map.
		return returnMap;
    }
	/**
	 * Execute searching using lucene indexes
	 * @param in_base_object_name
	 * @param in_getlist_row_limit
	 * @param in_match_col_list
	 * @param in_match_val_list
	 * @param in_security_ind
	 * @param in_match_type_str
	 * @param inMatchSetName
	 * @param out_error_msg
	 * @param rc
	 * @return
	 * @throws SQLException
	 * @throws SipException
	 */
	@SuppressWarnings("unused")
	private final Map<String, StringBuilder> executeIndexSearch(String in_base_object_name, int in_getlist_row_limit, String in_match_col_list,
			String in_match_val_list, int in_security_ind, String in_match_type_str, String inMatchSetName, String[] out_error_msg, int[] rc) throws SQLException,
			SipException {
		// Index search returns its map directly and does not use matchHash. IOException and
		// ParseException reach execute as SipException, so rc is -99.
		IndexManager im = IndexManager.getIndexManager(connectionDatabaseServerName, connectionSchema, in_base_object_name);
		try {
			return im.search(in_match_val_list, in_getlist_row_limit);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SipException("SIP-16nnn", e.toString(), null, e);			
		} catch (ParseException e) {
			e.printStackTrace();
			throw new SipException("SIP-16nnn", e.toString(), null, e);
		}	 
	}

	@SuppressWarnings("unused")
	private final Map<String, StringBuilder> executeDBMatch(String in_base_object_name, int in_getlist_row_limit, String in_match_col_list,
			String in_match_val_list, int in_security_ind, String in_match_type_str, String inMatchSetName, String[] out_error_msg, int[] rc) throws SQLException,
			SipException {
        Searcher search;
		boolean exactMatchInd ;
		Map<String, StringBuilder> returnMap = new HashMap<String, StringBuilder>(10);

	    log.debug("inMatchSetName " + inMatchSetName);
        ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByName(dbConnect, in_base_object_name);
        if (baseObject == null) {
            throw new SipException("SIP-16099", "c_repos_table", null, null);
        }

		exactMatchInd = baseObject.isExactMatch();
		log.debug("exact match on this table is " + exactMatchInd);

		// mmeta must be loaded before exactMatchProcessing runs, because processRule reads it.
		mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, baseObject.getPrimaryKey());

		if (!exactMatchInd) {
			//Fuzzy processing
			log.debug("About to call Searcher for get_match");
			search = new Searcher(dbConnect, conn, mmeta);
			
			search.doSearch(	in_base_object_name, 
                        		in_match_col_list, 
                        		in_match_val_list, 
                        		in_match_type_str, 
                        		in_getlist_row_limit, 
                        		inMatchSetName, 
                        		matchHash);
    		
			log.debug("fuzzy is done, Matches found : " + matchHash.size());
			
			boolean fuzzyBOWithExactRule = MatchProperties.isExactMatchOnFuzzyBOAPIEnabled(); 
			log.debug("fuzzyBOWithExactRule = "+fuzzyBOWithExactRule);
			// Exact rules on a fuzzy base object run only when the property is enabled, and they
			// add to the same matchHash as the fuzzy search.
			if (fuzzyBOWithExactRule) {
				//Exact Match on Fuzzy base objects
				exactMatchProcessing(in_base_object_name, in_getlist_row_limit, in_match_col_list, in_match_val_list, in_security_ind, in_match_type_str,
						inMatchSetName, out_error_msg, rc, baseObject.getPrimaryKey());
			}
		} else {
			//Exact match processing
			exactMatchProcessing(in_base_object_name, in_getlist_row_limit, in_match_col_list, in_match_val_list, in_security_ind, in_match_type_str,
					inMatchSetName, out_error_msg, rc, baseObject.getPrimaryKey());
		}

        // A missing set name defaults to "GENERATED SEARCH" for SEARCH, otherwise to the set name
        // from the match metadata. This default appears only in the result keys.
        if (inMatchSetName == null) {
            inMatchSetName = in_match_type_str.equals("SEARCH") ? "GENERATED SEARCH" : mmeta.getMatchSetName();
        }
		
		Iterator<Map.Entry<String, MatchResult>> iter = matchHash.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MatchResult> pairs = iter.next();
			String key = pairs.getKey();
			MatchResult value = pairs.getValue();
			// Rows are grouped by rule number and auto merge flag. For example, rule 3, flag 1 and
			// set S give key "3-1-S" with value "A~B". The rowid order follows HashMap iteration,
			// so it is unspecified.
			String nKey  = value.getRuleNumber() +"-"+value.getAutoMergeFlag()+"-"+inMatchSetName;
			StringBuilder sB = returnMap.get(nKey);
			if (sB == null) {
				returnMap.put(nKey,new StringBuilder(key));
			} else {
				sB.append("~"+key);
			}
		}
		return returnMap;
	}
	

}
