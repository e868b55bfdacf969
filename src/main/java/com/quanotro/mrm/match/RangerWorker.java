/*
 * Turns incoming records into search ranges and compares them against rows of a strip table,
 * sending matches to a gatherer queue and oversized ranges to a hold queue. In range style the
 * thread first builds ranges for each producer transport and forwards it to the range sorter.
 * After sending its empty end transport, it reads sorted transports back from the sorter, checks
 * or analyses each range against the table, and runs the matcher on candidate pairs. In search
 * style it skips the sorter and reads each record's candidate rows directly through
 * StripTableReader. Empty transports mark the end of every range queue, and counters and runStatus
 * feed toString for status text.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.BlockingQueue;

/**
 * This thread:
 * Reads a RangerNodeTransport from the fromProducerQ
 * generates the ranges for each of the nodes in the RangerNodeTransport
 * sends the entire RangerNodeTransport to the RangeSorter via the toRangeSorterQ
 * takes the next entry from the RangeSorter via the fromRangeSorterQ
 * searches / accesses the Strip Table to find potential matches
 * acts on the matches received by either processing to Matcher or adding to the hold queue
 *
 */

public class RangerWorker extends MatchThread {
    /**
     * Static, so every RangerWorker synchronizes its summary output on the same object.
     */
    private static String lockObject = "outputLock";
    /**
     * Counts constructed workers across all instances and is incremented in the constructor.
     */
    private static int numThreads = 0;

    private final BlockingQueue<RangerNodeTransport> fromProducerQ;
    private final BlockingQueue<RangerNodeTransport> toRangeSorterQ;
    private final BlockingQueue<RangerNodeTransport> fromRangeSorterQ;
    /**
     * Left null when no MatchGatherer is passed; the matching paths put to it, so those paths need
     * a gatherer.
     */
    private BlockingQueue<MatchRow> toMatchQ;
    /**
     * Left null without a MoveToHoldProcessor; only runMatchAnalyze puts to it.
     */
    private BlockingQueue<HoldRangeNode> toHoldQ;



    private int threadno;
    private long candidates;                        // this is the main accumulator of how many we have looked at
    private long totalMatches = 0;                  // for reporting purposes
    private long rangesCreated = 0;
    private long total_ranges_processed = 0;        // total ranges processed
    private long dbRecsRead = 0;
    private long total_greater = 0;                 // total count of how many really get submitted for rules
    private long total_in_records;                  // input records - more of a debug
    private long totalMatchesMovedToHold = 0;

    /**
     * Rowid of the strip row being compared; it appears in the status text and is recorded in the
     * search-style stats.
     */
    private long current_RowId;
    private int cntThisRange = 0; //count of records found on match search


    /**
     * The range node being matched and the sorted transport it came from; getNextSearchRange
     * advances both.
     */
    private RangerNode currentRN = null;
    private RangerNodeTransport currentRNT = null;

    private Matcher mm = null;
    private Connection conn;
    private ConnectionData connectiondata;
    private String stripTableName;
    private String stripTableRowid;
    private char FLD_SEP; // field separator char
    /**
     * Values 0 through 7 are mapped to text by toString; realRun and the run methods set 1, 2, 3,
     * 5, 6 and 7 as phases change.
     */
    private int runStatus; // status for the toString
    private SSAMeta mmeta;
    private SsaBase ssaobj = null;
    private int maxKeys;
    private boolean analyzeFlag;
    /**
     * Comparison limit, measured as query nodes times DB rows; the analyze path keeps the
     * constructor value, while runSearchStyle and the non-analyze range path reload it from mmeta.
     */
    private int thresholdToMoveToHold;
    private PreparedStatement searchPs = null;
    private PreparedStatement fetchCountPS = null;


    /**
     * Ten-slot list kept in descending order: MaxRange holds DB row counts, and the parallel
     * arrays at the same index hold from/to bounds (range style) or a rowid (search style).
     */
    private int[] MaxRange = new int[10];
    private String[] maxFrom = new String[10];      // let's save the top 10 or so ranges by count
    private String[] maxTo = new String[10];
    private long[] maxRI = new long[10];            // Max Rowid here
    /**
     * Second list ranked by comparisons per range (query nodes times DB rows), with the two
     * factors kept in compQnum and compDBnum.
     */
    private String[] compMaxFrom = new String[10];  // let's save the top 10 or so total comparisons
    private String[] compMaxTo = new String[10];
    private int[] compQnum = new int[10];
    private int[] compDBnum = new int[10];
    private int[] maxComparisonsPerRange = new int[10];
    /**
     * tempi and tempj are loop indices shared by the stats and summary methods; skippedRanges
     * counts ranges runMatchCheck did not match.
     */
    private int tempi, tempj, skippedRanges;
    private boolean isGreaterThanFlag;
    private boolean isSingleMatchFlag;
    /**
     * realRun resets this from MatchProperties, and printRangeSummary logs only while it is true.
     */
    private boolean rangeStyle;
    /**
     * UOW bounds passed to setPartitionRanges; an endUOW of -1 means ranges are stored without
     * partitioning.
     */
    private int startUOW, endUOW;
    private String ruleSetName;

    {
        // These defaults hold until realRun loads the greater-than and only-once settings from
        // mmeta.
        isGreaterThanFlag = false;
        isSingleMatchFlag = false;
        skippedRanges = 0;
    }




    /**
     * Wires the worker to the producer, sorter, gatherer and hold queues, and names the strip
     * table by appending _STRP to the base table name, so CUST gives CUST_STRP. The SsaBase built
     * from the meta's key settings fixes maxKeys, which sizes each node's range array.
     */
    public RangerWorker(final String bo_table, String skey_rowid, String ruleSetName, int threadNumber, ProducerInterface rproducer,
            RangeSorter rSorter, MatchGatherer matchGatherer, MoveToHoldProcessor moveToHoldProcessor, ConnectionData cd,
            char f_sep, SSAMeta meta, boolean rangerAnalyze, int thresholdToMove, int startUOW, int endUOW)
            throws SipException {
        rangeStyle = true;
        ssaobj = new SsaBase(meta.getKeyColumn(), meta.getKeyWidth(), meta.getSearchLevel(), meta.getPopulation());
        maxKeys = ssaobj.getMaxKeys();
        threadno = threadNumber;
        numThreads += 1;
        this.fromProducerQ = rproducer.getQueue();
        this.toRangeSorterQ = rSorter.getToQueue();
        this.fromRangeSorterQ = rSorter.getFromQueue();
        this.startUOW = startUOW;
        this.endUOW = endUOW;
        if (matchGatherer != null) {
            this.toMatchQ = matchGatherer.getQueue();
        }
        if (moveToHoldProcessor != null) {
            this.toHoldQ = moveToHoldProcessor.getQueue();
        }

        this.setName("Ranger" + threadno);
        this.connectiondata = cd;
        this.stripTableName = bo_table + "_STRP";
        this.stripTableRowid = skey_rowid;
        this.FLD_SEP = f_sep;
        this.runStatus = 0;
        this.mmeta = meta;
        this.analyzeFlag = rangerAnalyze;
        this.thresholdToMoveToHold = thresholdToMove;
        this.ruleSetName = ruleSetName;
    }


    /**
     * Reports progress by runStatus, so status output can show the counters while the thread runs.
     */
    @Override
    public String toString() {
        RangerNode wNode;
        switch (runStatus) {
        case 0:
            return "Startup";
        case 1:
            return "Range Generation - Ranges Generated: " + rangesCreated;
        case 2:
            if (mm == null) {
                return "Matching Initialization";
            }
            wNode = currentRN; // since currentRN is used elsewhere in matching
            if (wNode == null) {
                return "Matching TCan:" + candidates + " Tgr:" + total_greater + " TSSA:" + mm.getTotalSSA() + " TM:"
                        + totalMatches + " TR:" + total_ranges_processed + " Cur RI:" + current_RowId
                        + " Waiting for data from sorter ";
            } else {
                return "Matching TCan:" + candidates + " Tgr:" + total_greater + " TSSA:" + mm.getTotalSSA() + " TM:"
                        + totalMatches + " TR:" + total_ranges_processed + " Cur RI:" + current_RowId + " Cur Range:"
                        + wNode.getfrom() + " to " + wNode.getto() + " CompsPerRange:"
                        + ((long) wNode.getCandidateCount() * cntThisRange);
            }
        case 3:
            return "Job Finishing";
        case 4:
            return "Job Interuppted External Error";
        case 5:
            return "Job Finished waiting for join to main thread";
        case 6:
            if (currentRN == null) {
                return "Matching Analysis Initialization";
            } else {
                return "Matching Analysis TCan:" + getCandidates() + " TR:" + total_ranges_processed;
            }
        case 7:
            return "Range searching TCan:" + candidates + " Tgr:" + total_greater + " TSSA:" + getSSA() + " TM:"
                    + totalMatches + " TR:" + total_ranges_processed + " Cur RI:" + current_RowId + " Cur Can:"
                    + cntThisRange;

        default:
            return "Ranger Worker Unknown state";
        }
    }

    /**
     * Comparisons added to totalMatchesMovedToHold are subtracted from the raw candidate count.
     */
    public long getCandidates() {
        return candidates - totalMatchesMovedToHold;
    }

    public long getGreater() {
        return total_greater;
    }

    /**
     * Returns 0 before the matcher exists, so it can be called at any runStatus.
     */
    public long getSSA() {
        if (mm == null) {
            return 0;
        } else {
            return mm.getTotalSSA();
        }
    }

    public long getDBRecsRead() {
        return dbRecsRead;
    }

    public long getRangesCreated() {
        return rangesCreated;
    }

    public long getRangesProcessed() {
        return total_ranges_processed;
    }

    public long getMatchesMovedToHold() {
        return totalMatchesMovedToHold;
    }

    /**
     * Counts valid strip rows whose ssa_key lies within the node's bounds; BETWEEN includes both
     * ends. It rejects the range when query nodes times that count reaches thresholdToMoveToHold.
     * Example: 40 query nodes and 300 rows give 12000, so a threshold of 10000 returns false.
     * cntThisRange is set either way, and runMatchAnalyze uses it for the moved count. Only
     * accepted ranges reach gatherStats.
     */
    private boolean validSearchRange(RangerNode rn) throws SipException {
        int rangeCount = 0;
        try {
            fetchCountPS.setString(1, rn.getfrom());
            fetchCountPS.setString(2, rn.getto());
            ResultSet fetchCountRS = fetchCountPS.executeQuery();
            // The count query yields one row, and the loop keeps the last value; 0 remains if no
            // row comes back.
            while (fetchCountRS.next()) {
                rangeCount = fetchCountRS.getInt(1);
            }
            fetchCountRS.close();
            cntThisRange = rangeCount;
            if ((rn.getCandidateCount() * rangeCount) >= thresholdToMoveToHold) {
                log.info("Large Range between '" + rn.getfrom() + "' and '" + rn.getto() + "', Search:"
                        + rn.getCandidateCount() + " DB:" + rangeCount + "= Total:" + (rn.getCandidateCount()
                        * rangeCount));
                return false;
            }
            gatherStats();
        }
        catch (SQLException e) {
            log.error(" SQL Exception in Match Threshold processing ", e);
            throw new SipException("SIP-16076", e.getLocalizedMessage(), null, e);
        }

        return true;
    }


    /**
     * Inserts the current range into both descending top-ten lists. It finds the first slot whose
     * value is less than or equal to the new one, shifts that slot and those after it down by one
     * so the last drops off, and writes the new entry there. Example: MaxRange [50,30,20,0,...]
     * with cntThisRange 25 puts 25 at index 2 and moves 20 to index 3. Because of >=, a tie goes
     * ahead of an equal existing value, and while zero slots remain, any count enters.
     */
    private void gatherStats() {
        for (tempi = 0; tempi < 10; tempi++) {
            if (cntThisRange >= MaxRange[tempi]) {
                for (tempj = 9; tempj > tempi; tempj--) {
                    MaxRange[tempj] = MaxRange[tempj - 1];
                    maxFrom[tempj] = maxFrom[tempj - 1];
                    maxTo[tempj] = maxTo[tempj - 1];
                }
                MaxRange[tempi] = cntThisRange;
                maxFrom[tempi] = currentRN.getfrom();
                maxTo[tempi] = currentRN.getto();
                break;
            }
        }
        // Same insertion keyed on comparisons; both loops read currentRN, so it must be set.
        for (tempi = 0; tempi < 10; tempi++) {
            if ((currentRN.getCandidateCount() * cntThisRange) >= maxComparisonsPerRange[tempi]) {
                for (tempj = 9; tempj > tempi; tempj--) {
                    maxComparisonsPerRange[tempj] = maxComparisonsPerRange[tempj - 1];
                    compMaxFrom[tempj] = compMaxFrom[tempj - 1];
                    compMaxTo[tempj] = compMaxTo[tempj - 1];
                    compQnum[tempj] = compQnum[tempj - 1];
                    compDBnum[tempj] = compDBnum[tempj - 1];
                }
                maxComparisonsPerRange[tempi] = (currentRN.getCandidateCount() * cntThisRange);
                compMaxFrom[tempi] = currentRN.getfrom();
                compMaxTo[tempi] = currentRN.getto();
                compQnum[tempi] = currentRN.getCandidateCount();
                compDBnum[tempi] = cntThisRange;
                break;
            }
        }
    }

    /**
     * Search-style variant: ranks the row count found for one input record and stores the current
     * value of current_RowId beside it.
     */
    private void gatherSearchStats() {
        for (tempi = 0; tempi < 10; tempi++) {
            if (cntThisRange >= MaxRange[tempi]) {
                for (tempj = 9; tempj > tempi; tempj--) {
                    MaxRange[tempj] = MaxRange[tempj - 1];
                    maxRI[tempj] = maxRI[tempj - 1];

                }
                MaxRange[tempi] = cntThisRange;
                maxRI[tempi] = current_RowId;
                break;
            }
        }
    }

    /**
     * Analysis-only pass: reads sorted transports until the empty one. Every range that fails
     * validSearchRange goes to the hold queue as a from/to pair, and its comparison count is added
     * to totalMatchesMovedToHold. No matching is done.
     */
    public void runMatchAnalyze() throws InterruptedException, SipException {
        long timer = System.currentTimeMillis();

        try {
            OUTER: while (true) {
                RangerNodeTransport rnt = fromRangeSorterQ.take();
                if (rnt.isEmpty()) {
                    break OUTER;
                }
                int lCount = rnt.getCount();
                total_ranges_processed += lCount;

                for (int i = 0; i < lCount; i++) {
                    currentRN = rnt.getRangerNode(i);

                    if (!validSearchRange(currentRN)) {
                        toHoldQ.put(new HoldRangeNode(currentRN.getfrom(), currentRN.getto()));
                        totalMatchesMovedToHold += (currentRN.getCandidateCount() * cntThisRange);
                    }
                }
            }
        }
        finally {
            // Placed in finally so the hold processor receives the argument-less HoldRangeNode
            // even after an exception or interrupt.
            toHoldQ.put(new HoldRangeNode());
            printRangeSummary();
            log.info(this.getName() + " Total Matches moved to Hold  = " + totalMatchesMovedToHold);
            log.info(this.getName() + " Total Ranges Processed       = " + total_ranges_processed);
            log.info(this.getName() + " Total Candidates             = " + candidates);
            timer = System.currentTimeMillis() - timer;
            log.info(this.getName() + " Time for Analyze             = " + (timer / 1000) + " secs");
        }
    }

    /**
     * realRun must load isGreaterThanFlag first, since the matcher is built with its current
     * value.
     */
    private Matcher makeMatcher() throws SipException {
        return new Matcher(connectiondata, mmeta, stripTableRowid, ruleSetName, isGreaterThanFlag);
    }

    /**
     * For each strip row in the current range, writes the row into the reused fileMatchNode and
     * pairs it with every query node of currentRN, iterating with setfirst/setnext. A pair is
     * skipped when both carry the same rowid, when only-once is on and the query node already has
     * a match, or when greater-than is on and the query node is not greater than the row. A
     * positive process_match result is a rule index, used to fetch the rule rowid and the
     * auto-merge setting for the MatchRow.
     */
    private final void processMatchRange(MatchNode fileMatchNode) throws SipException, InterruptedException {
        ResultSet searchRs = null;
        MatchNode searchMatchNode;
        DBGetter dbG = new DBGetter();
        int mresult = 0;

        try {
            searchPs.setString(1, currentRN.getfrom());
            searchPs.setString(2, currentRN.getto());
            cntThisRange = 0;

            searchRs = searchPs.executeQuery();
            while (searchRs.next()) {
                dbRecsRead++;
                cntThisRange++;
                current_RowId = dbG.getRowidFromDB(searchRs, 1);
                String current_Data = dbG.getData(searchRs, 2, 3);
                fileMatchNode.updateMatchNode(current_RowId, current_Data);
                currentRN.setfirst();
                do {
                    searchMatchNode = currentRN.getMatchNode();
                    // In a do-while, continue jumps to the setnext() condition, so skipped nodes
                    // still advance the iteration.
                    if (searchMatchNode.getRowId() == current_RowId) {
                        continue;
                    }
                    // candidates counts pairs after the self-match check but before the only-once
                    // and greater-than filters; total_greater counts those that reach the matcher.
                    candidates++;
                    if ((isSingleMatchFlag) && (searchMatchNode.doesMatchExist())) {
                        continue;
                    }
                    if ((isGreaterThanFlag) && (!searchMatchNode.greater(fileMatchNode))) {
                        continue;
                    }
                    total_greater++;
                    mresult = mm.process_match(searchMatchNode, fileMatchNode, false);
                    if (mresult > 0) {
                        totalMatches++;
                        if (isSingleMatchFlag) {
                            // Marks the query node so later rows skip it, giving at most one match
                            // per query record.
                            searchMatchNode.setMatchExists();
                        }
                        toMatchQ.put(new MatchRow(searchMatchNode.getRowId(), current_RowId, mm.getRuleRowId(mresult),
                                mm.isAutoMerge(mresult), FLD_SEP));
                    }
                } while (currentRN.setnext());
            }
            searchRs.close();
        }
        catch (SQLException e) {
            throw new SipException("SIP-16105", e.getLocalizedMessage(), null, e);
        }

        // Stats use cntThisRange, the number of rows read in this call.
        gatherStats();
    }

    // moves to the next range node, taking a new transport from the sorter when the current one is used up
    public final boolean getNextSearchRange() throws InterruptedException {
        if (currentRNT == null) { // always initial at start
            currentRNT = fromRangeSorterQ.take();
            // An empty transport from the sorter means no more ranges, and returning false ends
            // the caller's loop.
            if (currentRNT.isEmpty()) {
                return false;
            }
            currentRNT.resetCount(); // restart from the beginning
        }

        currentRN = currentRNT.getNextRangerNode();
        if (currentRN == null) {        // if ran out of data from this input to match
            currentRNT = fromRangeSorterQ.take();
            if (currentRNT.isEmpty()) {
                return false;
            }
            currentRNT.resetCount(); // restart from the beginning
            currentRN = currentRNT.getNextRangerNode();
        }
        // A non-empty transport is expected to yield at least one node; a null here is only
        // logged.
        if (currentRN == null) {
            log.error("##@@ RN is null " + currentRN + " should not be possible");
        }
        // Adds one per range handed out, unlike runMatchAnalyze, which adds a whole transport's
        // count at once.
        total_ranges_processed++;
        return true;
    }

    /**
     * Called from finally blocks: puts an argument-less MatchRow on the match queue, closes the
     * matcher if one was made, and logs totals plus the time elapsed since the given start
     * timestamp.
     */
    public final void shutdownSummary(long timer) throws InterruptedException, SipException {
        toMatchQ.put(new MatchRow());
        if (mm != null) {
            mm.close();
        }
        printRangeSummary();
        log.debug(this.getName() + " Total Ranges Processed  = " + total_ranges_processed);
        if (mmeta.getMatchDynamicAnalysis() > 0) {
            log.debug(this.getName() + " Total Ranges Skipped    = " + skippedRanges);
        }
        log.debug(this.getName() + " Total Candidates        = " + candidates);
        log.debug(this.getName() + " Total Matches           = " + totalMatches);
        if (mm != null) {
            log.debug(mm.summary());
        }
        timer = System.currentTimeMillis() - timer;
        log.debug(this.getName() + " Time Match              = " + (timer / 1000) + " secs");
    }

    /**
     * Matching with a threshold: ranges that fail validSearchRange are counted in skippedRanges
     * and not matched, and the rest go through processMatchRange. runRangeStyle chooses it when
     * the dynamic analysis value is above 0.
     */
    public void runMatchCheck() throws InterruptedException, SipException {
        long timer = System.currentTimeMillis();

        try {
            mm = makeMatcher();
            log.debug("Matcher Rules:" + mm.toString());
            MatchNode dbMatchNode = new MatchNode(this.mmeta);
            while (getNextSearchRange()) {
                if (validSearchRange(currentRN)) {
                    processMatchRange(dbMatchNode);
                } else {
                    skippedRanges++;
                }
            }
        }
        finally {
            shutdownSummary(timer);
        }
    }

    /**
     * Matches every range without the count check; used when the threshold is 0 or less.
     */
    public void runMatch() throws InterruptedException, SipException {
        long timer = System.currentTimeMillis(); // tells when we started

        try {
            mm = makeMatcher();
            log.debug("Matcher Rules:" + mm.toString());

            MatchNode dbMatchNode = new MatchNode(this.mmeta);
            while (getNextSearchRange()) {
                processMatchRange(dbMatchNode);
            }
        }
        finally {
            shutdownSummary(timer);
        }
    }

    /**
     * Prepares the count and search statements on this worker's connection. Both take the range
     * bounds as parameters 1 and 2 and skip rows whose INVALID_IND is not 0. It must run before
     * any validSearchRange or processMatchRange call.
     */
    private void openDB() throws InterruptedException, SipException {
        conn = ((ConnectionDataDetails) connectiondata).getDatabaseConnection();
        try {
            fetchCountPS = conn.prepareStatement("SELECT count(0) from " + stripTableName + " where ssa_key between ? AND ?" + " AND INVALID_IND = 0");
            fetchCountPS.setFetchSize(1);
            // Ordering by rowid_object and then data_row keeps each object's rows adjacent and in
            // sequence for the column reads in processMatchRange.
            searchPs = conn.prepareStatement("SELECT DISTINCT ROWID_OBJECT, data_count, ssa_data, data_row from " + stripTableName + " where ssa_key between ? AND ? " + " AND INVALID_IND = 0" + " order by rowid_object,data_row");
            searchPs.setFetchSize(MatchProperties.getDBfetchSize());
        }
        catch (SQLException e) {
            log.error(" SQL Exception trying to open DB ", e);
            throw new SipException("SIP-16103", e.getLocalizedMessage(), null, e);
        }
    }

    /**
     * Closes the statements before the connection; statements that were never prepared are null
     * and are skipped.
     */
    private void closeDB() throws SipException {
        try {
            if (fetchCountPS != null) {
                fetchCountPS.close();
            }
            if (searchPs != null) {
                searchPs.close();
            }
        }
        catch (SQLException e) {
            log.error(" SQL Exception while trying to close DB ", e);
            throw new SipException("SIP-16104", e.getLocalizedMessage(), null, e);
        }

        // Reached only when closing the statements did not throw.
        closeConnection(conn, true);
    }

    private void printRangeSummary() {

        // Synchronizing on the static lock keeps one worker's twenty summary lines together in the
        // log.
        synchronized (lockObject) {
            if (rangeStyle) {
                log.info("Top 10 Range counts:");
                for (tempi = 0; tempi < 10; tempi++) {
                    log.info(this.getName() + " Max Range " + tempi + "          = " + MaxRange[tempi] + " between '"
                            + maxFrom[tempi] + "' and '" + maxTo[tempi] + "'");
                }
                log.info("Top 10 Range Comparisons counts");
                for (tempi = 0; tempi < 10; tempi++) {
                    log.info(this.getName() + " Comparison Max Range " + tempi + " = " + maxComparisonsPerRange[tempi]
                            + " Q:" + compQnum[tempi] + " DB:" + compDBnum[tempi] + " between '" + compMaxFrom[tempi]
                            + "' and '" + compMaxTo[tempi] + "'");
                }
            }
        }
    }

    /**
     * First range-style phase: for each record in each producer transport, builds its ssa ranges
     * into a fresh maxKeys-sized array and stores them on the node, partitioned when endUOW is not
     * -1. The whole transport is then forwarded to the sorter. rangesCreated sums the ranges the
     * nodes actually hold.
     */
    public void runRangeGen() throws InterruptedException, SipException {
        int lcount, numofranges;
        int currNumOfRanges;

        long timer = System.currentTimeMillis(); // tells when we started
        rangesCreated = 0;
        total_in_records = 0;

        try {
            OUTER: while (true) {
                RangerNodeTransport rnt = fromProducerQ.take();
                if (rnt.isEmpty()) {
                    break OUTER;
                }
                lcount = rnt.getCount();
                total_in_records += lcount;
                for (int i = 0; i < lcount; i++) {
                    RangerNode rn = rnt.getRangerNode(i);
                    String[] ssa_ranges = new String[maxKeys]; // fresh array for each node
                    // The SsaBase is taken from mmeta for each record and handed back right after
                    // get_ranges, with ssaobj passed to both calls.
                    SsaBase ssaTempObj = mmeta.getSsaBase(rn.getData(), mmeta.getSearchLevel(), ssaobj);
                    numofranges = ssaTempObj.get_ranges(rn.getRowid(), rn.getData(), ssa_ranges, mmeta);
                    mmeta.returnSsaBase(ssaTempObj, ssaobj);

                    if (endUOW == -1) {
                        rn.setRanges(numofranges, ssa_ranges);
                    } else {
                        rn.setPartitionRanges(numofranges, ssa_ranges, startUOW, endUOW);
                    }
                    currNumOfRanges = rn.getnumberOfRanges();
                    rangesCreated += currNumOfRanges;
                }
                toRangeSorterQ.put(rnt);
            }
        }
        finally {
            // Placed in finally so the sorter receives this worker's empty end transport even when
            // range generation fails.
            shutdownRangeSorter();
            log.debug("Total Records read    = " + total_in_records);
            log.debug("Total Ranges created  = " + rangesCreated);
            timer = System.currentTimeMillis() - timer;
            // This phase logs milliseconds, while the matching phases log whole seconds.
            log.debug("Time Range Generation = " + (timer) + " ms");
        }
    }

    public final long getTotalGreater() {
        return total_greater;
    }

    private void shutdownRangeSorter() throws InterruptedException {
        toRangeSorterQ.put(new RangerNodeTransport());
    }

    /**
     * Search style: no range sorting. For each producer record, StripTableReader returns the
     * candidate strip rows and reports the range count through rangeC, and each row is matched in
     * turn. Here searchMatchNode holds the input record and fileMatchNode the strip row, the
     * reverse of processMatchRange.
     */
    private void runSearchStyle() throws InterruptedException, SipException {
        long timer = System.currentTimeMillis(); // tells when we started
        ResultSet searchRs = null;
        // The same value is the reader's limit, passed when it is constructed.
        thresholdToMoveToHold = mmeta.getMatchDynamicAnalysis();
        log.debug("Match threshold is " + thresholdToMoveToHold);
        MatchNode searchMatchNode;
        DBGetter dbG = new DBGetter();
        int mresult = 0;

        MatchNode fileMatchNode = null;

        rangesCreated = 0;
        total_in_records = 0;
        runStatus = 7;
        openDB();
        StripTableReader reader = new StripTableReader(stripTableName, conn, thresholdToMoveToHold);
        try {
            mm = makeMatcher();
            log.debug("Matcher Rules:" + mm.toString());

            searchMatchNode = new MatchNode(this.mmeta);
            fileMatchNode = new MatchNode(this.mmeta);

            // One-element array used as an output parameter: readRange writes the number of ranges
            // it built into rangeC[0].
            int[] rangeC = new int[1];

            OUTER: while (true) {
                // This local transport shadows the currentRN field, which this mode never sets.
                RangerNodeTransport currentRN = fromProducerQ.take();
                if (currentRN.isEmpty()) {
                    break OUTER;
                }
                total_in_records += currentRN.getCount();
                int lcount = currentRN.getCount();
                for (int i = 0; i < lcount; i++) {
                    searchMatchNode.updateMatchNode(currentRN.getRowid(i), currentRN.getData(i));

                    searchRs = reader.readRange(currentRN.getRowid(i), currentRN.getData(i), ssaobj, mmeta,
                            rangeC);

                    rangesCreated += rangeC[0];
                    cntThisRange = 0;
                    while (searchRs.next()) {
                        dbRecsRead++;
                        cntThisRange++;
                        current_RowId = dbG.getRowidFromDB(searchRs, 1);
                        // The input record's own row is not compared, but its columns are still
                        // consumed through skipData.
                        if (current_RowId == currentRN.getRowid(i)) {
                            dbG.skipData(searchRs, 2, 3); // this data is a ssa_data so lets skip if same rowid found.

                        } else {
                            String current_Data = dbG.getData(searchRs, 2, 3);
                            fileMatchNode.updateMatchNode(current_RowId, current_Data);
                            candidates++;
                            if ((isGreaterThanFlag) && (!searchMatchNode.greater(fileMatchNode))) {
                                continue;
                            }
                            total_greater++;
                            mresult = mm.process_match(searchMatchNode, fileMatchNode, false);
                            if (mresult > 0) {
                                totalMatches++;
                                toMatchQ.put(new MatchRow(searchMatchNode.getRowId(), current_RowId, mm
                                        .getRuleRowId(mresult), mm.isAutoMerge(mresult), FLD_SEP));
                                // With only-once on, the first match ends the scan of this
                                // record's rows.
                                if (isSingleMatchFlag) {
                                    break;
                                }
                            }
                        }
                    }
                    // Runs once per input record; printRangeSummary does not log these values
                    // while rangeStyle is false.
                    gatherSearchStats();
                    searchRs.close();
                }
            }
        }
        catch (SQLException e) {
            log.error(" SQL Exception in runMatchCheck processing ", e);

            throw new SipException("SIP-16105", e.getLocalizedMessage(), null, e);
        }
        finally {
            // The sorter queue still receives an empty end transport in this mode.
            shutdownRangeSorter();
            log.debug("Total Records read    = " + total_in_records);
            log.debug("Total Ranges created  = " + rangesCreated);
            // The reader closes first, then the summary and closing MatchRow are sent, then the
            // statements and connection close; ssaobj is nulled so it is closed once.
            reader.close();
            shutdownSummary(timer);
            closeDB();
            if (ssaobj != null) {
                ssaobj.close();
                ssaobj = null;
            }
        }
    }

    /**
     * Runs range generation to completion, then opens the database and reads back from the sorter
     * in the same thread. It runs analysis when analyzeFlag is set, otherwise runMatchCheck for a
     * positive threshold or runMatch for 0 or less.
     */
    private void runRangeStyle() throws InterruptedException, SipException {

        try {
            runRangeGen();
            openDB();
            if (analyzeFlag) {
                runStatus = 6;
                runMatchAnalyze();
            } else {
                runStatus = 2;
                thresholdToMoveToHold = mmeta.getMatchDynamicAnalysis();
                if (thresholdToMoveToHold > 0) {
                    runMatchCheck();
                } else {
                    runMatch();
                }
            }
            runStatus = 3;
        }
        finally {
            closeDB();
            // Nulling ssaobj keeps its close from running again.
            if (ssaobj != null) {
                ssaobj.close();
                ssaobj = null;
            }
        }
    }

    /**
     * Loads the greater-than and only-once flags before choosing a style, since makeMatcher and
     * the match loops read them. runStatus reaches 5 only on a normal return; an exception leaves
     * the last phase value.
     */
    public void realRun() throws InterruptedException, SipException {
        runStatus = 1;
        this.isGreaterThanFlag = mmeta.getMatchLessThanIndicator();
        this.isSingleMatchFlag = mmeta.getMatchOnlyOnceIndicator();
        rangeStyle = !MatchProperties.getRangerMatchUseSearchStyle();
        if (rangeStyle) {
            runRangeStyle();
        } else {
            runSearchStyle();
        }
        runStatus = 5;
    }
}
