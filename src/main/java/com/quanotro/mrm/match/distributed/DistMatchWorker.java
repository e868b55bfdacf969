/*
 * Runs one server's share of a distributed match as a thread. It sends the database connection
 * details, the rule set, a fuzzy temp table name and a unit-of-work range to a remote server
 * through InteractCleanseClient, then records the match counts the server returns. DistMatch
 * builds one instance per server, starts it, and after join reads getTotalMatches and
 * getTotalAutoMatches. realRun implements MatchThread's abstract method with a single postToServer
 * to serverURL. Any failure in gathering, posting or reading the reply leaves as a SipException.
 */
package com.quanotro.mrm.match.distributed;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

public
class DistMatchWorker extends MatchThread {
	
	/**
	 * toString reads this; 0 gives "Startup" and any other value gives the unknown-state text.
	 */
	private int     runStatus = 0;
    private String  boName;
    private String  boRowid;
    private String  ruleSetName;
    private String  fuzzyTempTable;  /* this entry point's fuzzy match table */
    /**
     * This is the coordinating DistMatch's own URL, sent inside the request, while serverURL is
     * where the request goes.
     */
    private String  managerServerURL;
    private String  serverURL;
    private int     serverThreadCount;
    /**
     * startUOW and endUOW bound this server's slice of the work as split by DistMatch; both are
     * forwarded unchanged.
     */
    private int     startUOW;
    private int     endUOW;
    private String  rowidJobCtrl;
    private ConnectionData cd;
    /**
     * Both totals stay 0 until postToServer parses a reply, so readers should join the thread
     * first.
     */
    private long     totalMatches = 0;
    private long    totalAutoMatches = 0;
	
	public
    DistMatchWorker(String boName,
                    String boRowid,
                    String ruleSetName,
                    String fuzzyTempTable,
                    String serverURL,
                    int    serverThreadCount,
                    String managerServerURL,
                    int    startUOW,
                    int    endUOW,
                    ConnectionData cd,
                    String rowidJobCtrl ) throws SipException {

		this.boName = boName;
		this.boRowid = boRowid;
		this.ruleSetName = ruleSetName;
		this.fuzzyTempTable = fuzzyTempTable;
		this.managerServerURL = managerServerURL;
		this.serverURL = serverURL;
		this.serverThreadCount = serverThreadCount;
		this.cd = cd;
        this.startUOW = startUOW;
        this.endUOW = endUOW;
        this.rowidJobCtrl = rowidJobCtrl;
		
		// Each worker's thread name carries its target server, which tells the workers apart.
		this.setName("DistWorker:" + serverURL);

	}
	
	
	public  String toString() {
		switch (runStatus) {
		case 0: return "Startup";
		}
		return "DistMatchWorker Unknown state";
	}
	
	
	/**
	 * Collects the connection details from cd, makes one remote distMatch call with them and the
	 * match settings, then parses the counts out of the returned map. Each of the three stages
	 * wraps its own failure in a SipException.
	 */
	private void postToServer( String serverUrl ) throws SipException  {
		
		InteractCleanseClient client = new InteractCleanseClient(serverUrl);
        log.debug("Posting to server " + serverUrl);

        // Gather together all the Database info
        String dbType;
        String hostName;
        String serverName;
        String dataBaseName;
        String connectionPort;
        String connectionUrl;
        String databaseId;
        java.util.Properties connectionProps;
        String userName;
        String passwd;

        try {
            dbType = cd.getDatabaseType().getBaseName();
            log.debug(dbType);

            // Host, user name and password come from AbstractConnectionData, so cd must be an
            // instance of it or these casts throw ClassCastException.
            hostName = ((AbstractConnectionData) cd).getDatabaseHost();
            log.debug(hostName);

            serverName = cd.getDatabaseServerName();
            log.debug(serverName);

            dataBaseName = cd.getDatabaseName();
            log.debug(dataBaseName);

            connectionPort = cd.getConnectionPort();
            log.debug(connectionPort);

            connectionUrl = cd.getConnectionUrl();
            log.debug("Connection URL '" + connectionUrl + "'");

            databaseId = cd.getDatabaseId();
            log.debug("Connection ID '" + databaseId + "'");

            connectionProps = cd.getConnectionProperties();
            log.debug(cd.getConnectionProperties());

            userName = ((AbstractConnectionData) cd).getConnectingUserName();
            log.debug(userName);

            // The password is read for the request but is not logged, unlike the values above.
            passwd = ((AbstractConnectionData) cd).getConnectingPassword();

            log.debug(boName + boRowid + ruleSetName + fuzzyTempTable + managerServerURL + "-" +  serverThreadCount + "-" + startUOW + endUOW + rowidJobCtrl);


        } catch (ReposException e) {
            log.error("Could not gather Database info " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }

		java.util.Map returnData;
		try {
			// The whole request is one remote call; a RemoteException from it becomes a
			// SipException.
			returnData = client.distMatch( dbType,
                                           hostName,
                                           serverName,
                                           dataBaseName,
                                           connectionPort,
                                           connectionUrl,
                                           databaseId,
                                           connectionProps,
                                           userName,
                                           passwd,
                                           boName,
                                           boRowid,
                                           ruleSetName,
                                           fuzzyTempTable,
                                           managerServerURL,
                                           serverThreadCount,
                                           startUOW,
                                           endUOW,
                                           rowidJobCtrl );
		} catch (java.rmi.RemoteException e) {
			log.error("Could not post " + e.getMessage());
			throw new SipException("SIP-nnnnn", null, null, e);
		}
		
		try {
			// The reply map must hold both counts as strings under these keys. A missing key gives
			// null, and Long.parseLong(null) throws NumberFormatException, which ends in a
			// SipException, as does text such as 12a.
			totalMatches = Long.parseLong((String) returnData.get("getTotalMatches"));
			totalAutoMatches = Long.parseLong((String) returnData.get("getTotalAutoMatches"));
			log.debug("total matches = " + totalMatches + " total Auto = " + totalAutoMatches);
		} catch (java.lang.NumberFormatException e) {
			log.error("Could not intereret result "+e.getMessage());
			throw new SipException("SIP-nnnnn", null, null, e);
		}

	}


	// provide the implementation of the abstract function
	public void realRun() throws InterruptedException, SipException {
        postToServer(serverURL);
	}

	/**
	 * DistMatch reads this after join; it is still 0 if the post failed before the counts were
	 * parsed.
	 */
	public long getTotalMatches() {
		return totalMatches;
	}


	public long getTotalAutoMatches() {
		return totalAutoMatches;
	}

}
