/*
 * Runs a match for a business object either in this process or split across several servers, and
 * keeps the resulting match counts. doDistMatch picks the mode. The local path drives a Ranger
 * directly. The distributed path asks the inherited DistManager to split the records, starts one
 * DistMatchWorker thread per server under a ThreadMonitor, waits for all of them and sums their
 * counts. getTotalMatches and getAutoMatches read from whichever path ran, so they belong after
 * doDistMatch returns.
 */
package com.quanotro.mrm.match.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.distributed.DistManager;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;

import org.apache.log4j.Logger;

public class DistMatch extends DistManager {
    private static final Logger log = Logger.getLogger(DistMatch.class);

    private Ranger match = null;
    private long totalMatches = 0;
    private long totalAutoMatches = 0;
    /**
     * Only doDistMatch clears this. The getters also use it to choose between match and the summed
     * worker totals.
     */
    private boolean single = true;  // only one server, so run locally.

    public DistMatch(ConnectionData cd, File baseFile, String serverURL ) throws SipException {
        super(cd, baseFile, DIST_MATCH, serverURL);
    }

    public void doDistMatch(String boName,
                            String boRowid,
                            String ruleSetName,
                            int    recsToProcess,
                            int    serverThreadCount,
                            String rowidJobCtrl
    ) throws SipException {
        // Both conditions must hold to go distributed; with the feature off, or with one server,
        // the match runs locally.
        if (MatchProperties.isDistributedMatchEnabled()) {
            if (getNumberOfServers() > 1) {
                single = false;
            }
        }

        if (single) {
            log.debug("Only one server,running MATCH locally");
            match = new Ranger(connectionData, baseFile);
            // The local run uses server index 0. boName loses its first two characters, so C_PARTY
            // gives the suffix 0_PARTY. A boName shorter than two characters throws
            // StringIndexOutOfBoundsException.
            String tempFuzzyMatchTable = CmxmaBase.TEMP_FUZZY_MATCH_TABLE_N_PREFIX + "0_" + boName.substring(2);
            match.doRanger(boName, boRowid, ruleSetName, tempFuzzyMatchTable, false, null, serverThreadCount, -1, -1, rowidJobCtrl);
        } else {
            startDistributedWorkers( boName, boRowid, ruleSetName, recsToProcess, rowidJobCtrl);
        }
    }


    private void startDistributedWorkers(String boName,
                                 String boRowid,
                                 String ruleSetName,
                                 int    recsToProcess,
                                 String rowidJobCtrl
    ) throws SipException  {

        // This is called before the loop reads serverModStart and serverModEnd for each server
        // index.
        distributeWork(recsToProcess);

        int numberOfServers = getNumberOfServers();

        ThreadMonitor dMMonitor = new ThreadMonitor("DistMatchMonitor", 0);
        DistMatchWorker[] dMWorker = new DistMatchWorker[numberOfServers];
        for ( int i = 0; i < numberOfServers; i++) {
            // Each worker gets its own temp fuzzy match table, numbered by server index; index 2
            // with boName C_PARTY gives the suffix 2_PARTY.
            String tempFuzzyMatchTable = CmxmaBase.TEMP_FUZZY_MATCH_TABLE_N_PREFIX + i + "_" + boName.substring(2);
            // Worker i posts to getServer(i) and is handed this manager's own serverURL as its
            // managerServerURL.
            dMWorker[i] = new DistMatchWorker(boName, boRowid, ruleSetName, tempFuzzyMatchTable,
                                                    getServer(i), getServerThreadCount(i), serverURL,
                                                    serverModStart[i], serverModEnd[i], connectionData, rowidJobCtrl);
            dMMonitor.add(dMWorker[i]);
            dMWorker[i].start();
        }

        // The monitor starts only after every worker has been added and started.
        dMMonitor.start();

        try {
            // This waits for every worker to end before any count is read; an interrupt here
            // aborts the whole run as a SipException.
            for ( int i = 0; i < numberOfServers; i++) dMWorker[i].join();
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }

        try {
            // Joining again returns at once for ended threads. The join also makes each worker's
            // count fields visible here before they are added up.
            for ( int i = 0; i < numberOfServers; i++) {
                dMWorker[i].join();
                log.debug("Show matches: total " + dMWorker[i].getTotalMatches() + " Auto " + dMWorker[i].getTotalAutoMatches());
                totalMatches += dMWorker[i].getTotalMatches();
                totalAutoMatches += dMWorker[i].getTotalAutoMatches();
            }
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }

        // The monitor is stopped by interrupt once the workers are done, then joined so
        // checkResults sees its final state.
        dMMonitor.interrupt();

        // wait for the monitor to finish
        try {
            dMMonitor.join();
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }

        // Check the Child results
        dMMonitor.checkResults("DistMatch");
    }

    public long getTotalMatches() {
        if (single) {
            // In local mode the count comes from the Ranger that doDistMatch creates, so
            // doDistMatch must have run first.
            return match.getTotalMatches();
        } else {
            return totalMatches;
        }
    }

    public long getAutoMatches() {
        if (single) {
            return match.getAutoMatches();
        } else {
            return totalAutoMatches;
        }
    }
}
