/*
 * Splits one cleanse job across the servers known to the inherited DistManager and waits for all
 * of them to finish. doDistCleanse hands a template DistCleanseParams to startDistributedWorkers,
 * which clones it once per server and fills in that server's URL, thread count, serverModStart and
 * serverModEnd values and the connection data. Each clone drives its own DistCleanseWorker thread,
 * registered with one ThreadMonitor. Workers are joined in index order, and their cleansed,
 * rejected and exported counts are summed into this object's totals, which the getters expose.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.distributed.DistManager;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;

import org.apache.log4j.Logger;

public class DistCleanse extends DistManager {
    private static final Logger log = Logger.getLogger(DistCleanse.class);
    /**
     * The three totals start at zero and are only ever added to, so a second run on the same
     * instance adds onto the first run's counts.
     */
    private int totalCleansed = 0;
    private int totalRejected = 0;
    private int totalExported = 0;

    public DistCleanse(ConnectionData cd, File baseFile, String serverURL) throws SipException {
        super(cd, baseFile, DIST_CLEANSE, serverURL);
    }

    public String doDistCleanse(DistCleanseParams dcParams) throws SipException {

        return startDistributedWorkers(dcParams);
    }

    // * * * * * * * * * * * * * * *
    //  Create and spawn workers
    // * * * * * * * * * * * * * * *   
    private String startDistributedWorkers(DistCleanseParams dcP)
        throws SipException {
        int numberOfServers = getNumberOfServers();
        ThreadMonitor dCMonitor = new ThreadMonitor("DistCleanseMonitor", 0);
        DistCleanseWorker[] dCWorker = new DistCleanseWorker[numberOfServers];

        for (int i = 0; i < numberOfServers; i++) {
            // Each worker gets its own clone, so the per-server setters below leave the caller's
            // template and the other workers' parameters unchanged.
            DistCleanseParams dcParams = (DistCleanseParams) dcP.clone();
            dcParams.setExecutingServerURL(getServer(i));
            dcParams.setServerThreadCount(getServerThreadCount(i));
            dcParams.setManagingServerURL(serverURL);
            dcParams.setServerModStart(serverModStart[i]);
            dcParams.setServerModEnd(serverModEnd[i]);
            dcParams.setConnectionData(connectionData);

            dCWorker[i] = new DistCleanseWorker(dcParams);
            dCMonitor.add(dCWorker[i]);
            // Every worker is added to the monitor and started before the monitor itself is
            // started.
            dCWorker[i].start();

        }

        // Start the monitor
        dCMonitor.start();

        // * * * * * * * * * * * * * * * * *
        // Wait for workers to complete
        // * * * * * * * * * * * * * * * * *
        try {
            for (int i = 0; i < numberOfServers; i++) {
                // join blocks until that worker's thread ends, so its counts are read only after
                // its remote call has returned.
                dCWorker[i].join();
                log.debug("Show cleanse: total " + dCWorker[i].getTotalCleansed() + " Rejected " +
                          dCWorker[i].getTotalRejected());
                totalCleansed += dCWorker[i].getTotalCleansed();
                totalRejected += dCWorker[i].getTotalRejected();
                totalExported += dCWorker[i].getTotalExported();
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown as SipException SIP-11112, and no counts from
            // the remaining workers are added.
            log.error("Could not join " + e.getLocalizedMessage());
            throw new SipException("SIP-11112", e.getLocalizedMessage(), null, e);
        }
        // * * * * * * * * * * * * * * * * *
        // Wrap up from workers
        // * * * * * * * * * * * * * * * * *
        // After all children terminated, terminate the monitor
        dCMonitor.interrupt();
        // Wait for the monitor to catch up
        try {
            dCMonitor.join();
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getLocalizedMessage());
            throw new SipException("SIP-11113", e.getLocalizedMessage(), null, e);
        }
        // The results check runs only after the monitor thread has ended, under the label
        // "DistCleanse". "DONE" is returned only when nothing above has thrown.
        dCMonitor.checkResults((new StringBuilder()).append("DistCleanse").toString());

        return "DONE";
    }

    public int getTotalCleansed() {
        return totalCleansed;
    }

    public int getTotalRejected() {
        return totalRejected;
    }

    public int getTotalExported() {
        return totalExported;
    }
}
