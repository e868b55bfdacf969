package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 *
 * Searcher retrieves the records of a base object's STRP table whose SSA keys
 * fall within the search ranges generated for the given data, and matches
 * each of them against that data.
 *
 **/

public class Searcher {

    private static final Logger log = Logger.getLogger(Searcher.class.getName());
    private ConnectionData connectiondata; // used for setting Database connection
    private Connection conn; // Database connection object


    /**
     * In seconds, since it is compared against elapsed milliseconds divided by 1000.
     */
    private int maxTime;   // maximum time range from start to return
    private long elapsedTime; // keep track of time spent searching
    /**
     * Holds the constructor's start time while searching, so the time limit counts from
     * construction and not from the doSearch call. At the end of a search it is overwritten with
     * the total duration in ms.
     */
    private long totalTimer; // accumilate total amount of time for all operations

    // These objects get created at the beginning of doSearch and
    // are never modifed during Search.
    private SSAMeta mmeta;          // pointer to a set of methods that provide Metadata to the matching applications
    private ReposBaseObject baseObject; // get information on what Base object and STRP table to query

    private ResultSet rs = null; // returned SQL results after query has completed
    private Statement stmt = null; // Used by Database Connection
    private PreparedStatement insertStmt = null; // closed after the search if it was opened


    // these hold the records that Matcher will work on
    private int recsReturned;  // Total Records Returned from Query
    private MatchNode inNode; // Data to be searched for
    private MatchNode dbNode;  // Data returned from Database

    private DBGetter dbG    = null; // helper that reads the rowid and data columns from the result set

    private String matchData;   // The data composite string that we fill with data from the DB
    private long matchRowId;



    private int  totalAutoMatches  = 0;
    private int  totalManualMatches = 0;


    // used by doSearch only.
    private int  total_ranges  = 0;
    /**
     * Counts only positive match results and is compared with the row cap to stop early.
     */
    private int  total_matches = 0;


    /**
     * Sized to the SSA object's maximum key count, but only the first total_ranges entries are
     * filled and used. Each entry carries a lower and an upper 8-character key.
     */
    private String[] ssa_ranges; //store the  ranges of ssa matchkeys to search between

    // This varriable marks if the data we are searching with
    // is a fully populated record (FAUTO) rather than a search.
    private boolean fAuto      = false;  //if true then the data is Automerge ready
    private boolean isSearch   = false;  // Make sure that we are setting this to match the calling match.
    /**
     * Set by gatherMetaMatchInfo and passed to getSsaBase when the ranges are built.
     */
    private String localSearchLevel = null;


    private Matcher matcher = null;
    private SsaBase ssaObj =  null;

    /***
     * Total time spent in different catagories
     */
    long[] timeStart;
    /**
     * timeStart, timeTotal and timeName are parallel arrays indexed by milestone number. allocTime
     * must create them before any milestone is recorded.
     */
    long[] timeTotal;
    String[] timeName;

    /**
     *  Constructor of the object
     **/
    public Searcher(ConnectionData cd, Connection connect, SSAMeta meta ) {
        // Start of the search clock used by the time limit in the record loop.
        totalTimer = System.currentTimeMillis();
        connectiondata = cd;
        conn = connect;

        maxTime  = MatchProperties.getMaxTimeSearcher();  // maximum time range from start to return

        recsReturned = 0;
        inNode = null;
        dbNode = null;
        elapsedTime  = 0;


        dbG    = null;
        matchData = null;


        /*local database information on BO */
        mmeta = meta;  // Used by the Matcher


    }


    /** This is a wrapper that can turn on and off debug for performance timings.
     */
    public void doSearch(String boName, String matchCol, String matchVal,
            String matchType, int rowLimit, String matchSetName,
            HashMap<String,MatchResult > matchHash
    ) throws SipException {

        /* Guts of the class are here at bottom.  This controls bringing that code in and out of play for metrics*/
        if (MatchProperties.isSearcherMetricsEnabled()) {
            // Both paths run the same steps in the same order; the metric path only adds timings
            // around them.
            doSearchMetric(boName, matchCol, matchVal,  matchType, rowLimit, matchSetName, matchHash);
        } else {
            doSearchNoMetric(boName, matchCol, matchVal,  matchType, rowLimit, matchSetName, matchHash);
        }
    }

     // cap rowLimit at max size that we want to return.
    // return the real rowLimit that we are going to
    // work with.
    private int setRowLimit(int rowLimit ) {

        // The cap is the smaller of rowLimit and the configured maximum. With a maximum of 200,
        // rowLimit 50 gives 50 and rowLimit 500 gives 200.
        int maxRecords = MatchProperties.getMaxReturnRecordsSearcher();
         if (rowLimit < maxRecords)
            {
            maxRecords = rowLimit;
            log.debug("Setting max rows returned to:" + maxRecords);
            }
         return maxRecords;
    }


    /**
     * Sets the fAuto and isSearch flags from matchType and resolves the base object and search
     * level. matchType must not be null, since equals is called on it. Any value other than FAUTO
     * or SEARCH leaves both flags unchanged.
     */
    private void gatherMetaMatchInfo(String matchType, String matchSetName, String boName) throws SipException {

        log.debug("Match Type is " + matchType );
        log.debug("Matchset to use is " + matchSetName + " (null uses default)");



        /************************************************************************
         * Determine if this is an FAuto Match (fully populated record)          *
         * will flag it so Matcher will know as Matcher can do both types       *
         ************************************************************************/
        if (matchType.equals("FAUTO")) {fAuto = true;}

        /************************************************************************
         * Determine if this is a search                                        *
         ************************************************************************/

        if (matchType.equals("SEARCH")) { isSearch = true;}



        // Must come before the rule checks, since SIP-16026 reports this base object.
        baseObject = (ReposBaseObject) ReposTable.getTableByName(connectiondata, boName);

        if (baseObject == null) {
            log.error("Couldn't find base object '" + boName + "'");
            throw new SipException("SIP-16010", boName, null, null);
        }



        // A named match set used for a search must search by rules. A null set skips this check
        // and is passed on as null to getSearchLevel.
        if (isSearch && matchSetName != null && ! mmeta.isMatchRuleSetSearchByRules(matchSetName)) {
            throw new SipException("SIP-16121", matchSetName, null, null);

        }

        // Searches take the level of the given match set. Matches first require an active rule set
        // and at least one rule, then use the default level.
        if (isSearch) {
            localSearchLevel = mmeta.getSearchLevel(matchSetName);
        } else {

            if (!mmeta.isRuleSetActive())
            {
                log.error("No Active Ruleset for matching no need to match");
                throw new SipException("SIP-16026", baseObject, null, null); // No RuleSetActive for this Base Object
            }

            if (! mmeta.areThereAnyRules(matchSetName))
            {
                log.error("No Rules for matching");
                throw new SipException("SIP-16036", null, null, null); // No Rules for matching
            }

            localSearchLevel = mmeta.getSearchLevel();
        }
    }



    // generate search ranges for the sql search and then create the sql
    private String generateSearchRangesAndSql(String matchString, String boName) throws SipException {

        /**************************************************************************
         * Get the ranges to search                                               *
         ***************************************************************************/
        ssaObj  =  mmeta.getSsaBase(matchString, localSearchLevel, ssaObj);
        // A fresh array each call, sized to the most keys the SSA object can produce.
        ssa_ranges = new String[ ssaObj.getMaxKeys() ];

        try {
            // Returns how many entries of ssa_ranges were filled. That count sets both the number
            // of BETWEEN clauses and the number of bound parameters, which keeps the two in step.
            total_ranges = ssaObj.get_search_ranges(matchString, ssa_ranges, mmeta);
        } catch (SipException e) {
            log.error("Failed to generate ranges. Are we missing a key Value", e);
            log.error("Match Data we attempted to ceate key for:" + matchString);
            throw new SipException("SIP-16038",matchString, null, null); // Unable to Generate Match Key Due to Missing Data
        }


        /***************************************************************************
         * Create the SQL data exctraction statement.                              *
         ***************************************************************************/
        StringBuffer sqlbuff = new StringBuffer(5000);


        // DISTINCT drops identical rows returned when one STRP row falls within more than one
        // range. The ORDER BY keeps all rows of one object together and in data_row order. Columns
        // 1 to 3 are read by position in getDataFromDB.
        sqlbuff.append("SELECT DISTINCT ROWID_OBJECT,data_count,ssa_data,data_row from "); //MUST return ROWID_OBJECT as first column or Searcher will break
        sqlbuff.append(boName);
        sqlbuff.append("_STRP WHERE ( ");
        // Now add the BETWEEN statements; the range bounds are bound in prepareDB
        for (int i = 0; i < total_ranges; i ++) {
            if (i > 0) {
                sqlbuff.append(" OR ");
            }

            // Each range adds exactly two placeholders, bound at 2i+1 and 2i+2 in prepareDB.
            sqlbuff.append("SSA_KEY Between ? and ? ");
        } // for record

        // Rows flagged invalid are never returned for matching.
        sqlbuff.append(") AND INVALID_IND = 0");
        sqlbuff.append(" order by rowid_object,data_row");

        log.debug("sql is :" + sqlbuff.toString());

        return sqlbuff.toString();
    }


    private ResultSet prepareDB(String sqlTxt) throws SipException {
        try {
            // Kept in stmt so doSearch can close it after the loop.
            PreparedStatement pstmt = conn.prepareStatement(sqlTxt); // open a statement on the database for searching
            stmt = pstmt;
            // Rows are pulled from the database 1000 at a time while the loop walks the cursor.
            pstmt.setFetchSize(1000);
            // each range holds the lower key in its first 8 characters and the upper key in the next 8
            for (int i = 0; i < total_ranges; i ++) {
                // Range i binds parameters 2i+1 and 2i+2, so range 0 uses 1 and 2 and range 2 uses
                // 5 and 6. Each range string must hold at least 16 characters, or substring throws
                // StringIndexOutOfBoundsException.
                pstmt.setString(2 * i + 1, ssa_ranges[i].substring(0,8));
                pstmt.setString(2 * i + 2, ssa_ranges[i].substring(8,16));
            }
            rs  = pstmt.executeQuery();    // where we store the results
            log.debug("After Execute Query");

        } catch (SQLException e) {
            log.error("Problem in doSearch" + e.getMessage());
            e.printStackTrace();
            // SQL failures surface as SIP-16027, carrying the driver message and the cause.
            throw new SipException("SIP-16027",e.getMessage(), null, e);
        }
        return rs;

    }

    private void closeDB() {
        try {
            if (insertStmt != null) {insertStmt.close();}
            if (rs != null) {rs.close();}
            if (stmt != null) {stmt.close();}
        } catch (SQLException e) {
            log.error("Problem closing search cursor" + e.getMessage());
        }
    }

    /**
     * Called only on the first row, so an empty result set never creates a Matcher or the match
     * nodes.
     */
    private void createMatcher(String matchString, String matchSetName) throws SipException {
        log.debug("isSearch is set to " + isSearch);
        matcher = new Matcher(connectiondata, ssaObj, mmeta, baseObject, matchSetName, isSearch);
        log.debug(matcher);




        // this is for holding the search data from the UI
        // utilizing the in/db concept  but in actuality the in node is data from user to be searched for
        // while the db node is contents from the database that may or may not be related.
        inNode = new MatchNode(mmeta);
        dbNode = new MatchNode(mmeta);
        // The search data takes rowid 0, while database rows carry their own ROWID_OBJECT.
        inNode.updateMatchNode(0, matchString); // put the matchstring  in the inNode


        dbG = new DBGetter();

    }

    private void getDataFromDB()  throws SipException, SQLException {
        // Positions 1, 2 and 3 are ROWID_OBJECT, data_count and ssa_data from the select list, so
        // reordering that list breaks these reads.
        matchRowId=  dbG.getRowidFromDB(rs, 1);
        matchData =  dbG.getData(rs, 2,3);
    }

    private int performMatch() throws SipException {
        int mresult;

        dbNode.updateMatchNode(matchRowId, matchData);
        // A result above zero is a match; the caller ignores zero or less.
        mresult = matcher.process_match(inNode, dbNode, fAuto);  // fAuto determines if we are doing a search ( = false) or an Match( = true)
        return mresult;


    }


    /**
     * Called only for positive results. Bumps the auto or manual counter and returns 1 when the
     * matcher treats the result as an automerge, else 0.
     */
    private int gatherStats(int mresult) {
        total_matches++;

        int autoMergeFlag = 0;

        if (matcher.isAutoMerge(mresult)) {
            autoMergeFlag = 1;
            totalAutoMatches ++;
        } else {
            autoMergeFlag = 0;
            totalManualMatches++;
        }
        return autoMergeFlag;

    }






    /**
     * main function for searcher.  This will get the search data, generate a query to find
     * possible matches, then go find the information and do the match.
     *
     * This method is seperate so that we can easily turn on and off metrics collection
     */
    private final void doSearchNoMetric(String boName, String matchCol, String matchVal,
            String matchType, int rowLimit, String matchSetName,
            HashMap<String, MatchResult> matchHash ) throws SipException {

        int mresult;
        int autoMergeFlag;

        /*** Cap the number of matches returned ****/
        int maxRecords = setRowLimit(rowLimit);

        try {
             gatherMetaMatchInfo( matchType, matchSetName, boName);

             /**************************************************************************
              * Create the record to use in the query to db                            *
              **************************************************************************/
             String  matchString = mmeta.createMatchRecord(matchCol, matchVal);
             log.debug("matchString is'" + matchString + "'");
             String sqlTxt  = generateSearchRangesAndSql(matchString, boName);
             rs = prepareDB(sqlTxt);

             /**************************************************************************
              * Now start processing the results of query                              *
              **************************************************************************/

             boolean first = true;
             /****************************************************************************
              * Record by record compare.  THIS MUST MATCH REGULAR MATCH INTERFACE       *
              ****************************************************************************/
            while (rs.next()) {
                recsReturned++;

                if (first) {
                    createMatcher(matchString, matchSetName);
                    first = false;
                }


                getDataFromDB();
                mresult = performMatch();

                if (mresult > 0) {

                    autoMergeFlag = gatherStats(mresult);
                    // The match score is narrowed to short for MatchResult, and the rowid is used
                    // as a string key.
                    MatchResult.addNewMatch(matchHash, String.valueOf(matchRowId), (short) mresult, autoMergeFlag  );

                    // Checked only after a match, so the loop ends on the match that reaches the
                    // cap. A cap of 50 ends the loop on the 50th match however many rows remain.
                    if (total_matches == maxRecords ) {
                        log.debug("Max matches:" + maxRecords +  " reached Exiting Searcher");
                        break;
                    }
                } // if > 0 do merge

                // The clock is read only every 9000 rows to keep the per-row cost low. Elapsed
                // seconds count from construction, so a limit of 60 stops at the first multiple of
                // 9000 rows read after 60 seconds have passed.
                if ( (recsReturned % 9000) == 0) {
                    elapsedTime = (System.currentTimeMillis() - totalTimer)/1000;
                    if (elapsedTime > maxTime) {
                        log.debug("Max Time:" + maxTime + " reached Exiting Searcher");
                        break;
                    }
                }
            } // for record



            if (insertStmt != null) {insertStmt.close();}
            rs.close();
            // stmt is the prepared statement opened in prepareDB.
            stmt.close();
            log.debug("Ranges Generated     :" + total_ranges);
            log.debug("Records Returned     :" + recsReturned );
            log.debug("Total Matches        :" + total_matches);

        } catch(SQLException e) {
            log.error("Problem in doSearch" + e.getMessage());
            e.printStackTrace();
            throw new SipException("SIP-16027",e.getMessage(), null, e);

        } finally {


            // Runs on every exit, including a SipException thrown by the steps above.
            if  (ssaObj != null) { ssaObj.close(); } //TBD maybe this should be done is mmeta?
            closeDB();




        }
        // TBD close connection and cleanup
        // TBD Clean up all of the non-db structures once
        //  a Dmcs Call is completed
        totalTimer = System.currentTimeMillis() - totalTimer;
        // totalTimer now holds the duration in ms, no longer a start time.
        log.debug("Total time to Search " + totalTimer + " ms");

    } // close do search



    /***
     * General Performance routine to gather time for performance milstones.
     *
     */
    private final void addTimeStart( int index, String desc) {
        timeName[index] = desc;
        timeStart[index] = System.currentTimeMillis();
    }

    private final void addTimeStop(int index) {
        // Adds to a running total, so a per-row milestone that is started and stopped on every row
        // accumulates across all rows.
        timeTotal[index] += System.currentTimeMillis() - timeStart[index];
    }

    /**
     * Must run before any addTimeStart, with a size above the highest milestone index used (7).
     */
    private final void allocTime(int num) {
        timeStart = new long[num];
        timeName  = new String[num];
        timeTotal = new long[num];
    }

    private final void printTimings() {
        String space = "                                         ";
        long total = 0;
        for (int i = 0; i < timeStart.length; i++) {

            if (timeName[i] == null) {
                continue; // milestone never reached (e.g. no rows returned)
            }

            String ttime = String.valueOf(timeTotal[i]);

            // Pads so the ms values line up: name, padding and value take 36 characters together.
            // A 13-character name with a 3-digit time gets 20 spaces.
            String filler = space.substring(0,  30 - timeName[i].length() + 6 - ttime.length() );


            log.debug(timeName[i] + filler + ttime +" ms");
            total += timeTotal[i];

        }

        String totalDesc = "Total Time accounted ";

        String ttime = String.valueOf(total);

        String filler = space.substring(0,  30 - totalDesc.length() + 6 - ttime.length() );


        log.debug(totalDesc + filler + ttime +" ms");



    }





    private final void doSearchMetric(String boName, String matchCol, String matchVal,
            String matchType, int rowLimit, String matchSetName,
            HashMap<String, MatchResult> matchHash ) throws SipException {

        int mresult;
        int autoMergeFlag;

        /**
         * Total time spent processing.
         */
        allocTime(8);

        /*** Cap the number of matches returned ****/
        int maxRecords = setRowLimit(rowLimit);

        try {
            addTimeStart(0, "Get Meta Info");
                gatherMetaMatchInfo( matchType, matchSetName, boName);
            addTimeStop(0);

             /**************************************************************************
              * Create the record to use in the query to db                            *
              **************************************************************************/
            addTimeStart(1, "Create Match record");
             String  matchString = mmeta.createMatchRecord(matchCol, matchVal);
             log.debug("matchString is'" + matchString + "'");
            addTimeStop(1);


            addTimeStart(2, "Generate Search range and SQL");
            String sqlTxt  = generateSearchRangesAndSql(matchString, boName);
            addTimeStop(2);

            addTimeStart(3, "prepare DB");
            rs = prepareDB(sqlTxt);
            addTimeStop(3);

             /**************************************************************************
             * Now start processing the results of query                              *
             **************************************************************************/

            boolean first  =  true;
             /****************************************************************************
             * Record by record compare.  THIS MUST MATCH REGULAR MATCH INTERFACE       *
             ****************************************************************************/
            addTimeStart(4, "rs Next");
           while (rs.next()) {
               // Closes the timing of the rs.next() call just made. The restart at the end of the
               // loop body times the next call.
               addTimeStop(4);
               recsReturned++;

               if (first) {
                   addTimeStart(5, "create Matcher");
                    createMatcher( matchString,  matchSetName);
                    addTimeStop(5);
                    first = false;
                }



                addTimeStart(6, "get Data from DB");
                getDataFromDB();
                addTimeStop(6);
                addTimeStart(7, "perform Match");
                mresult = performMatch();
                addTimeStop(7);

                if (mresult > 0) {

                        autoMergeFlag = gatherStats( mresult);
                        MatchResult.addNewMatch( matchHash, String.valueOf(matchRowId), (short) mresult, autoMergeFlag  );

                        if (total_matches == maxRecords ) {
                            log.debug("Max matches:" + maxRecords +  " reached Exiting Searcher");
                            addTimeStart(4, "rs Next");
                            break;
                        }
                } // if > 0 do merge

                if ( (recsReturned % 9000) == 0) {
                      elapsedTime = (System.currentTimeMillis() - totalTimer)/1000;
                      if (elapsedTime > maxTime) {
                          log.debug("Max Time:" + maxTime + " reached Exiting Searcher");
                          addTimeStart(4, "rs Next");
                          break;
                      }
                }
                addTimeStart(4, "rs Next");
            } // for record
           // Closes the timing of the last rs.next() call, the one that returned false.
           addTimeStop(4);


            if (insertStmt != null) {insertStmt.close();}
            rs.close();
            stmt.close();
            log.debug("Ranges Generated     :" + total_ranges);
            log.debug("Records Returned     :" + recsReturned );
            log.debug("Total Matches        :" + total_matches);

            // Printed only when the loop completes without an exception.
            printTimings();

        } catch(SQLException e) {
            log.error("Problem in doSearch" + e.getMessage());
            e.printStackTrace();
            throw new SipException("SIP-16027",e.getMessage(), null, e);

        } finally {


            if  (ssaObj != null) { ssaObj.close(); } //TBD maybe this should be done is mmeta?
            closeDB();




        }
        // TBD close connection and cleanup
        // TBD Clean up all of the non-db structures once
        //  a Dmcs Call is completed
        totalTimer = System.currentTimeMillis() - totalTimer;
        log.debug("Total time to Search " + totalTimer + " ms");

    } // close do search






} // close searcher
