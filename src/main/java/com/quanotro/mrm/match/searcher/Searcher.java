/*
 * Runs a fuzzy-match search of one base object. It checks the match rules, turns the column and
 * value into a match string and derives SSA key ranges from it. It then streams candidate rows
 * from the object's _STRP table and deals them round-robin to one SearcherMatchWorker per
 * processor. After each batch of rows, the workers run together on a thread pool that all
 * instances share, and the scan stops early on too many matches or too long a run. Worker results
 * are then copied into the caller's map, up to the row limit. Instance counters and flags are only
 * ever set or increased, so each instance serves one doSearch call.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class Searcher {
    private static final Logger log = Logger.getLogger(Searcher.class.getName());
    private ConnectionData connectiondata;
    private Connection connect;
    /**
     * Number of processors seen when the class loads. It sizes the shared pool, the worker array
     * and the batch size.
     */
    private static final int threadCount = java.lang.Runtime.getRuntime().availableProcessors();
    

    /**
     * Rows handed to the workers between runs. With 8 processors this is 160, so the workers run
     * after rows 160, 320 and so on.
     */
    private final static int RECCOUNTPERCALL = (threadCount * 20);
    /**
     * A SynchronousQueue holds no tasks, so a submit is accepted only when a pool thread can take
     * it at once or a new thread may still be started. Otherwise the pool rejects it and
     * doRealMatchWork retries.
     */
    private static final BlockingQueue workQueue = new SynchronousQueue();
    /**
     * Core and maximum size are both threadCount, so across all Searcher instances at most one
     * pool thread per processor runs workers.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, workQueue);
    /**
     * Static monitor that lets only one Searcher at a time submit and await its workers on the
     * shared pool.
     */
    private static final Object lock = new Object();
    /**
     * One worker per pool thread; entries stay null until the first candidate row arrives.
     */
    SearcherMatchWorker[] searchWorker = new SearcherMatchWorker[threadCount];
    /**
     * Checked only every RECCOUNTPERCALL*10 rows, against whole seconds elapsed since the
     * constructor ran.
     */
    private int maxTime = MatchProperties.getMaxTimeSearcher(); // in seconds;
    private long elapsedTime = 0;
    /**
     * Holds the construction time until the search ends, then is overwritten with the total
     * duration in milliseconds.
     */
    private long totalTimer;
    
    private SSAMeta mmeta;
    private ReposBaseObject baseObject;
    private int recsReturned = 0; //number of records returned so far.
    private String matchData;
    private long matchRowId;
    
    /**
     * Count of entries in ssa_ranges that were actually filled; the array may be longer.
     */
    private int total_ranges = 0;
    /**
     * Results copied into the caller's map, counted across all workers.
     */
    private int total_matches = 0;
    private String[] ssa_ranges;
    
    /**
     * Set only for match type FAUTO and passed to each worker as its auto-only flag.
     */
    private boolean fAuto = false;
    private boolean isSearch = false;
    private String localSearchLevel = null;

    /**
     * Per-step timing arrays indexed by the slot numbers passed to addTimeStart. They are filled
     * only after allocTime has switched timing on.
     */
    long[] timeStart;
    long[] timeTotal;
    String[] timeName;
    boolean weAreTiming = false;


    public Searcher(ConnectionData cd, Connection connect, SSAMeta meta) {
        // Start of the clock used for both the time limit and the total-time log.
        totalTimer = System.currentTimeMillis();
        connectiondata = cd;
        mmeta = meta;
        this.connect = connect;
    }

    /**
     * Both paths do the same work in the same order. The metric path also times each step into
     * eleven slots and logs them.
     */
    public void doSearch(String boName, String matchCol, String matchVal,String matchType, int rowLimit, String matchSetName,HashMap<String, MatchResult> matchHash) throws SipException {
        if (MatchProperties.isSearcherMetricsEnabled()) {
            doSearchMetric( boName,  matchCol,  matchVal, matchType,  rowLimit,  matchSetName, matchHash);
        } else {
            doSearchNoMetric( boName,  matchCol,  matchVal, matchType,  rowLimit,  matchSetName, matchHash);
        }
    }
    
    /**
     * Caps the request by the configured maximum. With a configured 100, a rowLimit of 25 gives 25
     * and a rowLimit of 500 gives 100.
     */
    private int setRowLimit(int rowLimit) {
        int maxRecords = MatchProperties.getMaxReturnRecordsSearcher();
        if (rowLimit < maxRecords ) {
            maxRecords = rowLimit;
            log.debug("Setting max rows returned to:"+maxRecords);
        }   
        return maxRecords;
    }
    
    private void gatherMetaMatchInfo(String matchType, String matchSetName, String boName) throws SipException {

        log.debug("Match Type is " + matchType);
                
        log.debug("Matchset to use is " + matchSetName + " (null uses default)");
        
        // matchType must not be null, since equals is called on it. Any value other than FAUTO or
        // SEARCH runs as a plain match.
        if (matchType.equals("FAUTO")) {
            fAuto = true;
        }
        
        if (matchType.equals("SEARCH")) {
            isSearch = true;
        }
        
        // The base object is looked up by name; a missing one ends the search before any query
        // runs.
        baseObject = (ReposBaseObject)ReposTable.getTableByName(connectiondata, boName);
        if (baseObject == null) {
            log.error("Couldn't find base object '" + boName + "'");
            throw new SipException("SIP-16010", boName, null, null);
        }
        // A search needs no active ruleset, but a named match set must be one searched by rules. A
        // null name passes this check.
        if (isSearch) { 
            
            if ((matchSetName != null) && !( mmeta.isMatchRuleSetSearchByRules(matchSetName)) ) {
                throw new SipException("SIP-16121", matchSetName, null, null); 
            }
            
            localSearchLevel = mmeta.getSearchLevel(matchSetName);
        } else {
            // Matching other than SEARCH needs an active ruleset with at least one rule in the
            // chosen match set, and uses the general search level.
            if (!mmeta.isRuleSetActive()) {
                log.error("No Active Ruleset for matching no need to match");
                throw new SipException("SIP-16026", baseObject.getDisplayName(), null, null);
            }
            
           
            
            if (! mmeta.areThereAnyRules(matchSetName)) {
                log.error("No Rules for matching");
                throw new SipException("SIP-16036", null, null, null);
            }
            localSearchLevel = mmeta.getSearchLevel();
        }
    }
    
    private String[] generateSearchRanges(String matchString, String boName) throws SipException {
        SsaBase ssaObj = null;
                
        try {
            // Borrows an SsaBase from the meta object. The finally block hands it back even when
            // range generation fails.
            ssaObj = mmeta.getSsaBase(matchString,localSearchLevel,ssaObj);
            // Sized to the most keys the SsaBase can produce. get_search_ranges fills the leading
            // entries and returns how many it filled.
            ssa_ranges = new String[ssaObj.getMaxKeys()];
            try {
                total_ranges = ssaObj.get_search_ranges(matchString,ssa_ranges,mmeta);
            } catch (SipException e) {
                log.error("Failed to generate ranges. Are we missing a key Value",e);
                log.error("Match Data we attempted to create key for:"+matchString);
                // The caught failure is logged and replaced by SIP-16038, which carries the match
                // string.
                throw new SipException("SIP-16038", matchString, null, null);
            }
        } finally {
            if (ssaObj != null) {
                mmeta.returnSsaBase(ssaObj, null);
            }
        }
        return ssa_ranges;
    }
    
    private void doRealMatchWork() throws SipException {
        // With one processor the single worker runs in the calling thread, without the pool or the
        // lock, so slot 10 records no waiting.
        if (threadCount == 1) {                            
            addTimeStart(10,"Wait for sync time");
        
            addTimeStop(10);
            addTimeStart(9,"Do real NAME3 matching");
            searchWorker[0].run();
            addTimeStop(9);             
        }
        
        else {
            addTimeStart(10,"Wait for sync time");
            // Held across submit and await, so the pool threads are not shared with another search
            // meanwhile. Slot 10 measures how long this thread waited for the lock.
            synchronized (lock) {
                addTimeStop(10);
                addTimeStart(9,"Do real NAME3 matching");
                Future[] threadFuture = new Future[threadCount];
                // An interrupt during the back-off is kept until every submitted worker has been
                // awaited, then ends the search.
                InterruptedException interrupted = null;
                // A rejection means all threadCount pool threads exist and none is waiting for
                // work yet, so the submit of that worker is repeated until accepted.
                for (int i = 0; i < threadCount; i++) {	                                 
                    boolean executed = false;
                    int tryCount = 0;
                    do {
                        try {
                            tryCount++;
                            threadFuture[i] =  threadPool.submit(searchWorker[i]);
                            executed = true;
                        } catch (RejectedExecutionException e) {
                            try {
                                // Asks for a pause of tryCount nanoseconds. Because sleep clears
                                // the interrupt status when it throws, the retries carry on after
                                // an interrupt.
                                Thread.sleep(0, tryCount);
                            } catch (InterruptedException ie) {
                                interrupted = ie;
                            }
                            // Warns on every tenth consecutive rejection of the same worker.
                            if (tryCount % 10 == 0) {
                                log.warn("RejectedExecutionException received " + tryCount + " times, trying execute again");
                            }
                        }
                    } while(!executed);
                }
                // Waits for every worker. A failure is stored on that worker rather than thrown,
                // and moveData raises it later as SIP-16198.
                for (int i = 0; i < threadCount; i++) {
                    try {
                        threadFuture[i].get();
                    } catch (InterruptedException e) {
                        log.error("InterruptedException received", e);
                        searchWorker[i].setException(e);
                    } catch (ExecutionException e) {
                        log.error("ExecutionException received", e);
                        searchWorker[i].setException(e);
                    }
                }
                addTimeStop(9);
                // Restores the interrupt status before ending the search.
                if (interrupted != null) {
                    Thread.currentThread().interrupt();
                    throw new SipException("SIP-16198", interrupted.toString(), null, interrupted);
                }
            }
        }
        
    }
    
    /**
     * Builds fresh workers that share the same match string, rules and base object; each then
     * receives its own share of rows through addSearcherItem.
     */
    private void createSearcherMatchWorkers(String matchString, String matchSetName, SSAMeta meta, 
                String localSearchLevel, ConnectionData connectiondata, boolean isSearch, ReposBaseObject baseObject, boolean autoOnlyFlag) throws SipException {
        for (int i = 0; i < threadCount; i++) {
            searchWorker[i] = new SearcherMatchWorker(matchString, matchSetName,
                                                           meta, localSearchLevel,
                                                           connectiondata, isSearch,                             
                                                           baseObject, autoOnlyFlag);
        }
    }
    
    /**
     * Same steps as doSearchMetric without timing. When no range was generated, no query runs and
     * the map is left as given.
     */
    private final void doSearchNoMetric(String boName, String matchCol, String matchVal,String matchType, int rowLimit, String matchSetName,HashMap<String, MatchResult> matchHash) throws SipException {                    
        int maxRecords = setRowLimit(rowLimit); 
        gatherMetaMatchInfo(matchType, matchSetName,  boName);
        String matchString = mmeta.createMatchRecord(matchCol, matchVal);
        log.debug("matchString is'" + matchString + "'");
        final String[] ranges = generateSearchRanges(matchString, boName);
        if (total_ranges > 0) {
            doMatchingNoMetrics(ranges, boName,  maxRecords, matchString, matchSetName, matchHash);
        }
        
        log.debug("Ranges Generated     :" + total_ranges);
        log.debug("Records Returned     :" + recsReturned);
        log.debug("Total Matches        :" + total_matches);
        
        totalTimer = System.currentTimeMillis() - totalTimer;
        log.debug("Total time to Search " +  totalTimer  + " ms");
    }
    
    private final void addTimeStart(int index, String desc) {
        if (weAreTiming) {
            timeName[index] = desc;
            timeStart[index] = System.nanoTime();
        }
    }
    
    /**
     * Adds to the slot's running total, so a step timed several times is summed; slot 5, for
     * example, is timed once per row.
     */
    private final void addTimeStop(int index) {
        if (weAreTiming) {
            timeTotal[index] += System.nanoTime() - timeStart[index];
        }
    }
    
    private final void allocTime(int num) {
        weAreTiming = true;
        timeStart = new long[num];
        timeName = new String[num];
        timeTotal = new long[num];
    }
   
    /**
     * Logs each named slot in microseconds, padded to a fixed column, then the sum of all slots in
     * milliseconds. Slots never started stay unnamed and are skipped. For a 13-letter name and 250
     * us, the padding is 50-13+6-3 = 40 spaces.
     */
    private final void printTimings() {
        
        if (weAreTiming) { 
            long total = 0;
            String ttime;
            String filler;
            String desc;
            String space ="                                                                            ";
            for (int i=0;i<timeStart.length;i++) {
                if (timeName[i] != null) {
                    ttime = String.valueOf(timeTotal[i]/1000); //show in us
                    filler = space.substring(0,50-timeName[i].length() + 6 -  ttime.length());
                    log.debug(timeName[i] + filler +  ttime + " us" );
                    total += timeTotal[i];
                }
            }
            desc = "Total Time accounted ";
            ttime = String.valueOf(total/1000000);
            filler = space.substring(0,30-desc.length() + 6 -  ttime.length());
            log.debug(desc + filler + ttime  + " ms"); //show in ms
        }
    }        
        
    private final void doSearchMetric(String boName, String matchCol, String matchVal,String matchType, int rowLimit, String matchSetName,HashMap<String, MatchResult> matchHash) throws SipException {                 
        // Eleven slots, 0 to 10, cover every index this class passes to addTimeStart.
        allocTime(11);
        int maxRecords = setRowLimit(rowLimit); 
        addTimeStart(0,"Get Meta Info");
        gatherMetaMatchInfo(matchType, matchSetName,  boName);
        addTimeStop(0);
        addTimeStart(1,"Create Match record");
        String matchString = mmeta.createMatchRecord(matchCol, matchVal);
        log.debug("matchString is'" + matchString + "'");
        addTimeStop(1);
        addTimeStart(2,"Generate Search range");
        final String[] ranges = generateSearchRanges(matchString, boName);
        addTimeStop(2);
        if (total_ranges > 0) {
            doMatching(ranges, boName,  maxRecords, matchString, matchSetName, matchHash);
        }
        
        log.debug("Ranges Generated     :" + total_ranges);
        log.debug("Records Returned     :" + recsReturned);
        log.debug("Total Matches        :" + total_matches);
        
        printTimings();
        
        totalTimer = System.currentTimeMillis() - totalTimer;
        log.debug("Total time to Search " +  totalTimer  + " ms");
    }
    
    /**
     * Reads candidate rows in query order and deals them round-robin to the workers: with four
     * workers, rows 1 to 4 go to workers 0 to 3 and row 5 goes back to worker 0. After the scan,
     * results are merged in worker order, so earlier workers fill the limit first.
     */
    public void doMatching(String[] ranges, String boName, int maxRecords, String matchString, String matchSetName,HashMap<String, MatchResult> matchHash) throws SipException {
        
        boolean matchersStarted = false;
        
        addTimeStart(3,"get DB worker");
        // The database worker runs its range query in its constructor, so rows are ready for
        // next().
        final SearcherDatabaseWorker searchDBWorker = new SearcherDatabaseWorker(connect,
            boName + "_STRP", total_ranges, ranges);
        addTimeStop(3);
                
        addTimeStart(4,"read range from DB");        
        
        addTimeStop(4);
                
        addTimeStart(5,"rs searchDBWorker Next");
        int currentThread = 0;
        try {
            
            while (searchDBWorker.next()) {
                addTimeStop(5);
                recsReturned++;
                // Workers are built only once a first row exists. An empty query result therefore
                // creates none and leaves the map untouched.
                if (! matchersStarted) {
                    addTimeStart(6,"create Searcher Match Workers");
                    createSearcherMatchWorkers(matchString, matchSetName, mmeta,localSearchLevel,
                                                connectiondata, isSearch, baseObject, fAuto);
                    addTimeStop(6);
                    matchersStarted = true;                            
                }
                addTimeStart(7,"get Data from DB");
                
                matchRowId = searchDBWorker.getRowid();
                matchData = searchDBWorker.getData();
                
                addTimeStop(7);
                
                
                addTimeStart(8,"place record in Searcher Match Worker");
                searchWorker[currentThread].addSearcherItem(new SearcherItem(matchRowId, matchData));
                currentThread++;
                if (currentThread == threadCount) {
                    currentThread = 0;
                }
                addTimeStop(8);
                
                // Every RECCOUNTPERCALL rows, all workers run on what they have been given and
                // then the limits are checked. Limits are checked only at these batch boundaries.
                if (recsReturned % RECCOUNTPERCALL == 0) {
                    doRealMatchWork();
                    if (checkExitConditions(maxRecords, matchString)) {
                        break;
                    }
                }
                // Restarts slot 5 so it also covers the next call to next().
                addTimeStart(5,"rs searchDBWorker Next");
            }
            addTimeStop(5);
            // Runs the workers once more for rows added since the last batch.
            if (matchersStarted) {
                doRealMatchWork();
            }
            
            
        } finally {
            // The query and every created worker are closed whether the scan ends normally, early
            // or by an exception.
            searchDBWorker.close();
            for (int i = 0; i < threadCount;i++) {
                if (searchWorker[i] != null) {
                    searchWorker[i].close();
                }
            }
        }
        
        
        if (matchersStarted) {
        //we didn't do it in the loop, so lets get return records here
            for (int i = 0; i < threadCount;i++) {
                
                // Copying from later workers stops as soon as the limit is reached.
                if (! moveData(searchWorker[i], matchHash,maxRecords)) {
                    break;
                }
            } 
        }
    }
    
    /**
     * Chooses to exit when the workers' summed match counts exceed maxRecords or, on every tenth
     * batch, when whole seconds since construction reach maxTime. With 8 processors, the time test
     * runs at rows 1600, 3200 and so on.
     */
    private boolean checkExitConditions(int maxRecords, String matchString) {
        int matches = 0;
        for (int i = 0; i < threadCount;i++) {
            matches += searchWorker[i].getMatchCount();
        }
        // Strictly greater: with maxRecords 50, exactly 50 matches let the scan continue.
        if (matches > maxRecords) {
            log.debug("Max matches:" + maxRecords + " reached Exiting Searcher");
            return true;
        }
        
        if (recsReturned % (RECCOUNTPERCALL*10) == 0) {
            elapsedTime = (System.currentTimeMillis()-totalTimer)/1000;
            if (elapsedTime >= maxTime) {
                log.warn("Max Time:" + maxTime + " seconds reached, Exiting Searcher, matchString was '" + matchString+"'");
                return true;
            }
         }
        return false;
    }
 
    /**
     * Rethrows a failure the worker recorded as SIP-16198; otherwise copies its results into
     * matchHash. total_matches counts every copied entry, including keys that replace one already
     * present, and reaching maxRecords returns false. With maxRecords 5 and 3 results from worker
     * 0, copying stops after worker 1's second result.
     */
    private boolean moveData(SearcherMatchWorker searcherMatchWorker,HashMap<String, MatchResult> matchHash, int maxRecords) throws SipException {
        
        Exception e = searcherMatchWorker.getException();
        if (e != null) {
            throw new SipException("SIP-16198",e.toString(),null,e);
        }
        
        final Iterator<Map.Entry<String, MatchResult>> iter = searcherMatchWorker.getResultsIterator();
        while (iter.hasNext()) {
            final Map.Entry<String,MatchResult> pairs = iter.next();
            final String key = pairs.getKey();
            final MatchResult value = pairs.getValue();
            matchHash.put(key,value);
            total_matches++;
            if ( total_matches == maxRecords) {                                                            
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same scan, batching and merge as doMatching, without timing calls.
     */
    public void doMatchingNoMetrics(String[] ranges, String boName, int maxRecords, String matchString, String matchSetName,HashMap<String, MatchResult> matchHash) throws SipException {
        
        boolean matchersStarted = false;

        final SearcherDatabaseWorker searchDBWorker = new SearcherDatabaseWorker(connect,
            boName + "_STRP", total_ranges, ranges);
                
        int currentThread = 0;
        try {
            while (searchDBWorker.next()) {
                recsReturned++;
                if (! matchersStarted) {
                    createSearcherMatchWorkers(matchString, matchSetName, mmeta,localSearchLevel,
                                                connectiondata, isSearch, baseObject, fAuto);
                    matchersStarted = true;                            
                }
                
                matchRowId = searchDBWorker.getRowid();
                matchData = searchDBWorker.getData();
                
                searchWorker[currentThread].addSearcherItem(new SearcherItem(matchRowId, matchData));
                currentThread++;
                if (currentThread == threadCount) {
                    currentThread = 0;
                }
                
                if (recsReturned % RECCOUNTPERCALL == 0) {
                    doRealMatchWork();
                    if (checkExitConditions(maxRecords, matchString)) {
                        break;
                    }

                }
            }
            if (matchersStarted) {
                doRealMatchWork();
            }
            
            
        } finally {
            searchDBWorker.close();
            for (int i = 0; i < threadCount;i++) {
                if (searchWorker[i] != null) {
                    searchWorker[i].close();
                }
            }
        }
        if (matchersStarted) {
         //we didn't do it in the loop, so lets get return records here
            for (int i = 0; i < threadCount;i++) {
                if (! moveData( searchWorker[i], matchHash,maxRecords)) {
                    break;
                }
            } 
        }
        
    }
    
}
