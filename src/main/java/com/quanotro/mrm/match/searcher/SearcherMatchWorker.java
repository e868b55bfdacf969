package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchNode;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.Matcher;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class will contain the code to do the intense match logic.  It is threaded and will be on its own for
 * getting the data and doing the match.
 * 
 */
public class SearcherMatchWorker implements Runnable {

    /**
     * the generic logger
     */
    private final static Logger log = Logger.getLogger(SearcherMatchWorker.class.getName());

    /**
     * the matcher, which does all the work
     */
    private Matcher matcher = null;

    /**
     * the two MatchNodes which go into the Matcher
     */
    private MatchNode inNode = null;
    /**
     * A single dbNode is overwritten for every item, so one worker must not run on two threads at
     * once.
     */
    private MatchNode dbNode = null;

    /**
     * the SsaBase
     */
    private SsaBase ssaObj = null;

    /** autoOnly process flag.  if true only auto merges are processed (src code bwc) */
    private boolean autoOnlyFlag;

    /**
     * array of rowIds and data to run a match on
     */
    private ArrayList<SearcherItem> searcherItemsArray = new ArrayList<SearcherItem>(1000);

    /**
     * the match results hash
     */
    private HashMap<String, MatchResult> matchResultMap = new HashMap<String, MatchResult>();

    /**
     * the SSAMeta used to create the SsaBase
     */
    private SSAMeta mmeta;

    /**
     * completed flag (implements .run())
     */
    private volatile boolean completed = false;

    /**
     *  a possible exception to contain (implements .run())
     */
    private volatile Exception exception = null;

    /** Constructor
     * @param matchString the match values to match against
     * @param matchSetName the set of tables which may be matched against
     * @param meta the SSAMeta
     * @param localSearchLevel the search level used to obtain the SsaBase
     * @param connectiondata ConnectionData for the infrastructure database
     * @param isSearch if true, call is from a search, if false, call from batch match
     * @param baseObject ReposBaseObject to which the staging data conforms
     * @param autoOnlyFlag auto only processing flag
     * @throws SipException
     */
    public SearcherMatchWorker(String matchString, String matchSetName, SSAMeta meta, String localSearchLevel, ConnectionData connectiondata, boolean isSearch,
            ReposBaseObject baseObject, boolean autoOnlyFlag) throws SipException {
        this.autoOnlyFlag = autoOnlyFlag;
        mmeta = meta;
        // ssaObj is still null here, so the SsaBase comes from meta. close() hands it back.
        ssaObj = meta.getSsaBase(matchString, localSearchLevel, ssaObj);
        boolean built = false;
        try {
            matcher = new Matcher(connectiondata, ssaObj, meta, baseObject, matchSetName, isSearch);
            log.debug(matcher);
            // build the match nodes
            inNode = new MatchNode(meta);
            // inNode keeps the match string for the worker's whole life. Only dbNode changes per item.
            dbNode = new MatchNode(meta);
            // update the inNode to the new match data, the -1 is not an actual record, just a placeholder
            inNode.updateMatchNode(-1, matchString);
            built = true;
        } finally {
            if (!built && ssaObj != null) {
                meta.returnSsaBase(ssaObj, null);
            }
        }

    }

    /** Perform one match.
     * @param matchRowId the rowId from the match data
     * @param matchData the data to match
     * @return the match result
     * @throws SipException
     */
    private int performMatch(long matchRowId, String matchData) throws SipException {
        // This overwrites the shared dbNode in place before each comparison.
        dbNode.updateMatchNode(matchRowId, matchData);
        return matcher.process_match(inNode, dbNode, autoOnlyFlag);
    }

    /** check whether the result is an auto merge
     * @param mresult the Matcher result
     * @return 1 if the result is an auto merge, 0 otherwise
     */
    private int gatherStats(int mresult) {
        if (matcher.isAutoMerge(mresult)) {
            return 1;
        } else {
            return 0;
        }

    }

    /** did this thread complete its work?
     * @return true if complete, false if not.
     */
    public boolean hasCompleted() {
        return completed;
    }

    /** contains an exception if one occurred.  null otherwise.
     * @return the exception
     */
    public Exception getException() {
        return exception;
    }

    /** set the exception
     * @param e the exception to set
     */
    public void setException(Exception e) {
        exception = e;
    }

    /** Return the match results iterator.
     * @return the iterator for the match results.
     */
    public Iterator<Map.Entry<String, MatchResult>> getResultsIterator() {
        // This iterates the live map, so call it only after run has finished.
        return this.matchResultMap.entrySet().iterator();
    }

    /** add a new rowId, data pair to be matched.
     * @param newItem the new item to match
     */
    public void addSearcherItem(SearcherItem newItem) {
        // Items must be added before run, because run clears the list when it ends.
        searcherItemsArray.add(newItem);
    }

    /** get the size of the internal match results hash.
     * @return the size.
     */
    public int getMatchCount() {
        return matchResultMap.size();
    }

    /** close this object and return the SsaBase to the SSAMeta
     * @throws SipException
     */
    public void close() throws SipException {
        // The SsaBase is returned only when both were set, so close is harmless if the constructor
        // failed early.
        if (mmeta != null && ssaObj != null) {
            mmeta.returnSsaBase(ssaObj, null);
        }
    }

    /** run all match items to match and store them in the match results array
     */
    public void run() {
        for (SearcherItem record : searcherItemsArray) {
            int mresult = 0;
            try {
                mresult = performMatch(record.getRowId(), record.getData());
            } catch (Exception e) {
                // The first failure stops the loop. Results already stored stay in the map, later
                // items are skipped, and the cause is kept for getException.
                log.error("got an exception in a SearcherMatchWorker thread, break and report it ", e);
                exception = e;
                // The break still reaches the clear below, so unprocessed items are dropped too.
                break;
            }

            // Only positive results are recorded. Zero or negative means no match and adds nothing
            // to the map.
            if (mresult > 0) {
                int autoMergeFlag = gatherStats(mresult);
                // The key is the rowId as text. The result is cast to short, keeping only its low
                // 16 bits.
                MatchResult.addNewMatch(matchResultMap, String.valueOf(record.getRowId()), (short)mresult, autoMergeFlag);
            }
        }
        // for memory management
        searcherItemsArray.clear();
        completed = true;
    }

}
