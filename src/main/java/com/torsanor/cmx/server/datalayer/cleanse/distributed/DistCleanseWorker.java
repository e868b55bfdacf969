/*
 * Runs one server's share of a distributed cleanse on its own thread. realRun calls postToServer
 * with the executing server URL taken from the parameters. postToServer reads the database
 * connection details out of the parameters' ConnectionData, sends them together with the
 * parameters through InteractCleanseClient.distCleanse, and parses the returned map into three
 * counts. runStatus moves through 0 to 3 as that call progresses, and toString reports the stage.
 * DistCleanse reads the counts through the getters after joining the thread.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DistCleanseWorker extends MatchThread {
    /**
     * Stage code read by toString: 0 before posting, 1 gathering connection details, 2 waiting on
     * the remote call, 3 result received. If the call throws, the code stays at the stage reached.
     */
    private int runStatus = 0;
    private DistCleanseParams dcParams;
    private String serverURL;
    private int totalCleansed = 0;
    private int totalRejected = 0;
    private int totalExported = 0;

    public DistCleanseWorker(DistCleanseParams dcParams) throws SipException {
        this.dcParams = dcParams;
        // The thread name includes the target server URL, so each worker can be told apart by its
        // server.
        setName("DistCleanseWorker:" + dcParams.getExecutingServerURL());
    }

    public String toString() {
        switch (runStatus) {
            case 0: return "Startup";
            case 1: return ("Posting to Distributed Server:" + serverURL);
            case 2: return ("Waiting for return from Distributed Server:" + serverURL);
            case 3: return ("Job portion Completed on Distributed Server:" + serverURL);
            default: return ("DistCleanseWorker Unknown state");
        }
    }

    /**
     * The ConnectionData must be an AbstractConnectionData, because the host, user name and
     * password are read through that cast. Any other type fails with ClassCastException.
     */
    private void postToServer(String serverUrl) throws SipException {

        InteractCleanseClient client = new InteractCleanseClient(serverUrl);
        serverURL = serverUrl;
        runStatus = 1;
        log.debug("Posting to server " + serverUrl);
        ConnectionData cd = dcParams.getConnectionData();
        String dbType, hostName, serverName, dataBaseName, connectionPort, connectionUrl, databaseId;
        String userName, passwd;
        Properties connectionProps;
        Map retVals;
        try {
            dbType = cd.getDatabaseType().getBaseName();
            log.debug("dbType '" + dbType + "'");
            hostName = ((AbstractConnectionData) cd).getDatabaseHost();
            log.debug("HostName '" + hostName + "'");
            serverName = cd.getDatabaseServerName();
            log.debug("ServerName '" + serverName + "'");
            dataBaseName = cd.getDatabaseName();
            log.debug("DataBaseName '" + dataBaseName + "'");
            connectionPort = cd.getConnectionPort();
            log.debug("Connection Port '" + connectionPort + "'");
            connectionUrl = cd.getConnectionUrl();
            log.debug("Connection URL '" + connectionUrl + "'");
            databaseId = cd.getDatabaseId();
            log.debug("Connection ID '" + databaseId + "'");
            connectionProps = cd.getConnectionProperties();
            log.debug("ConnectionProperties '" + connectionProps + "'");
            userName = ((AbstractConnectionData) cd).getConnectingUserName();
            log.debug("UserName '" + userName + "'");
            passwd = ((AbstractConnectionData) cd).getConnectingPassword();
            // The password value itself is kept out of the log.
            log.debug("Passwd '****'");
            log.debug(dcParams);
        } catch (ReposException e) {
            log.error("Could not gather Database info " + e.getLocalizedMessage());
            // A failure to read any connection detail becomes SipException SIP-11109 before
            // anything is sent.
            throw new SipException("SIP-11109", e.getLocalizedMessage(), null, e);
        }
        try {
            runStatus = 2;
            // Blocks until the remote server returns its result map. A RemoteException becomes
            // SIP-11110.
            retVals = client.distCleanse(dbType, hostName, serverName,
                                         dataBaseName, connectionPort, connectionUrl, databaseId, connectionProps,
                                         userName, passwd, dcParams);
        } catch (RemoteException e) {
            log.error("Could not post " + e.getLocalizedMessage());
            throw new SipException("SIP-11110", e.getLocalizedMessage(), null, e);
        }
        runStatus = 3;
        log.info("Values returned from call to distCleanse are :" + dumpMap(retVals));
        try {
            // Each count must be present as a decimal String. A missing key leads to
            // parseInt(null), which throws NumberFormatException and becomes SIP-11111, carrying
            // the message and the dumped map. For example, TOTAL_EXPORTED "120", TOTAL_CLEANSED
            // "100" and TOTAL_REJECTED "20" give 120, 100 and 20. The fields are set in this
            // order, so a bad later value leaves the earlier ones already assigned.
            totalExported = Integer.parseInt((String) retVals.get("TOTAL_EXPORTED"));
            totalCleansed = Integer.parseInt((String) retVals.get("TOTAL_CLEANSED"));
            totalRejected = Integer.parseInt((String) retVals.get("TOTAL_REJECTED"));
            log.debug("total cleansed = " + totalCleansed + " total Auto = " + totalRejected);
        } catch (NumberFormatException e) {
            log.error("Could not interpret result " + e.getLocalizedMessage());
            String[] errs = new String[2];
            errs[0] = e.getLocalizedMessage();
            errs[1] = dumpMap(retVals);
            throw new SipException("SIP-11111", errs, null, e);
        }
    }

    /**
     * The thread's work is a single blocking post to the executing server. Any SipException from
     * it propagates out of realRun.
     */
    public void realRun() throws InterruptedException, SipException {
        // We are multi-threaded, so do the following steps: 
        // 1. Post to other Server
        // 2. We wait for return.
        postToServer(dcParams.getExecutingServerURL());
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

    /**
     * Builds "key = value " for each entry in the map's own iteration order, with a trailing
     * space. An empty map gives an empty string.
     */
    public String dumpMap(Map mp) {
        StringBuffer temp = new StringBuffer(100);
        Iterator it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            temp.append(pairs.getKey() + " = " + pairs.getValue() + " ");
        }
        return (temp.toString());
    }
}
