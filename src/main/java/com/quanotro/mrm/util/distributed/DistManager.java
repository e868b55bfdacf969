/*
 * Picks the servers for a distributed match or cleanse job and splits work among them by weight,
 * each server's weight being its node count times its node capability multiplier. The constructor
 * reads all cleanse daemons, keeps the online ones set up for the chosen job type with execution
 * mode 1 or 3, and gives each kept server a slice of the fixed range 0 to 999. distributeWork
 * later splits a record count into matching per-server ranges. Callers address servers by index
 * from 0 to getNumberOfServers() minus one, and the protected arrays share that index.
 */
package com.quanotro.mrm.util.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.quanotro.common.SipException;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DistManager { 

    protected ConnectionData connectionData;
    protected String baseFilename;
    protected File baseFile;
    protected String serverURL;
             
    private int countOfServers = 0;
    /**
     * Sum of the weights of the selected servers, stored as a float.
     */
    private float countOfNodes = 0;     
    /**
     * Arrays are sized to every daemon returned, but only the first countOfServers slots are
     * filled; later slots stay null or 0.
     */
    private ReposCleanseMatchServer[] serverList;
    protected int[] serverStartUOW;
    protected int[] serverEndUOW;
    protected int[] serverModStart;
    protected int[] serverModEnd;
    
    /**
     * Compared with == against the type argument; any other value selects no servers.
     */
    public static int DIST_MATCH = 0;
    public static int DIST_CLEANSE = 1;
    
	private static final Logger log = Logger.getLogger(DistManager.class);

	/**
	 * baseFile must not be null, since its path is read at once.
	 */
	public DistManager(ConnectionData cd, File baseFile, int distType, String serverURL) throws SipException {
             
        this.connectionData = cd;
        File tempBaseFile = baseFile;
        
		log.debug("Temp file base that will be used:" + tempBaseFile.getPath());
		this.baseFilename = tempBaseFile.getPath();
		this.baseFile = baseFile;
	
		this.serverURL = serverURL;
		log.debug("This server is:" + this.serverURL);

		// Server selection and the 0 to 999 slices are fixed here, once per instance.
		this.getServers(distType);

	}

	private void getServers(int type) throws SipException {
		List rCMSList = null;
		try {
			rCMSList = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
		} catch (ReposException e) {
			// A repository failure is rethrown as SipException SIP-16143 carrying its message.
			throw new SipException("SIP-16143", e.getMessage(), null, e);
		}
		serverList = new ReposCleanseMatchServer[rCMSList.size()];
		serverStartUOW = new int[rCMSList.size()];
		serverEndUOW = new int[rCMSList.size()];
		serverModStart = new int[rCMSList.size()];
		serverModEnd = new int[rCMSList.size()];

		Iterator lIt = rCMSList.iterator();
		while (lIt.hasNext()) {
			ReposCleanseMatchServer rCMS = (ReposCleanseMatchServer) lIt.next();
			log.debug("Server:Port is " + rCMS.getServerName() + ":" + rCMS.getServerPort() + " Match " + rCMS.isMatchServer()
					+ " Cleanse " + rCMS.isCleanseServer() + " Match Mode " + rCMS.getMatchExecutionMode() + " online flag "
					+ !rCMS.isOffline());
			// The match filter needs the match role, online status and match mode 1 or 3; the
			// cleanse branch below checks the same things on the cleanse fields.
			if (type == DIST_MATCH) {
				if (rCMS.isMatchServer() && !rCMS.isOffline()) {
					if (rCMS.getMatchExecutionMode() == 1 || rCMS.getMatchExecutionMode() == 3) {
						this.serverList[this.countOfServers] = rCMS;
						countOfNodes += (rCMS.getNodeCapabilityMultiplier() * rCMS.getServerNodeCount());
						this.countOfServers++;
						log.debug("Included MatchServer-- Server:Port is " + rCMS.getServerName() + ":"
								+ rCMS.getServerPort() + " Node Count " + rCMS.getServerNodeCount() + " node Capability Multiplier "
								+ rCMS.getNodeCapabilityMultiplier());
					}
				}
			} else if (type == DIST_CLEANSE) {
				if (rCMS.isCleanseServer()) {
					if (!rCMS.isOffline()) {
						if (rCMS.getCleanseExecutionMode() == 1 || rCMS.getCleanseExecutionMode() == 3) {
							this.serverList[this.countOfServers] = rCMS;
							countOfNodes += (rCMS.getNodeCapabilityMultiplier() * rCMS.getServerNodeCount());
							this.countOfServers++;
							log.debug("Included CleanseServer-- Server:Port is " + rCMS.getServerName() + ":"
									+ rCMS.getServerPort() + " Node Count " + rCMS.getServerNodeCount()
									+ " node Capability Multiplier " + rCMS.getNodeCapabilityMultiplier());
						}
					}
				}
			}
		}

		log.debug("Number of servers :" + this.countOfServers + " Number of Nodes :" + this.countOfNodes);

		// Example with weights 1 and 3 (total 4): server 0 gets round(0.25*1000)=250, so 0 to 249;
		// server 1 starts at 250, adds 749 and ends at 999.
		int currentNodeCount = 0;
		for (int i = 0; i < this.countOfServers; i++) {

			float thisNodePower = serverList[i].getNodeCapabilityMultiplier() * serverList[i].getServerNodeCount();
			int rangeOfTotal = Math.round(thisNodePower / this.countOfNodes * (float) 1000.0);
			this.serverModStart[i] = currentNodeCount;
			currentNodeCount += rangeOfTotal - 1;
			this.serverModEnd[i] = currentNodeCount;
			currentNodeCount++;

		}

		// Pad out last one based on rounding errors
		if (countOfServers > 0) {
			// The last server absorbs rounding; with three equal servers each gets
			// round(333.33)=333, giving ends 332, 665 and 998, and the last end becomes 999.
			this.serverModEnd[countOfServers - 1] = 999;
		}

		for (int i = 0; i < this.countOfServers; i++) {
			log.debug("Work Range from 1000 for Server " + i + " is " + this.serverModStart[i] + " to " + this.serverModEnd[i]);
		}
	}

    /**
     * Counts only the servers that passed the filter, not every daemon returned.
     */
    public final int getNumberOfServers(){
    	return this.countOfServers;
    }
    
    protected final String getServer(int indx){
    	// Builds the address from the server's name and port with a fixed /cleanse path; indx must
    	// be below getNumberOfServers().
    	return "http://" + this.serverList[indx].getServerName() + ":" + this.serverList[indx].getServerPort() + "/cleanse";    	
    }

    protected final int getServerThreadCount(int indx){
    	// Returns the raw node count; the capability multiplier is not applied here.
    	return this.serverList[indx].getServerNodeCount();
    }

	/**
	 * Each server's start equals the previous server's end. Example: 100 records and node powers 1
	 * and 3 give 25 per unit, so 0 to 25 and 25 to 100. Each share is rounded separately, so the
	 * last end is set to recsToProcess.
	 */
	protected void distributeWork(int recsToProcess) throws SipException {
		// Records per unit of weight; with no servers the loop below never runs and no range is
		// set.
		float UOWperStdNode = (float) recsToProcess / this.countOfNodes;
		int startPosition = 0;

		for (int i = 0; i < this.countOfServers; i++) {

			this.serverStartUOW[i] = startPosition;
			// Increase based on number of nodes
			// Using 1 node as index for work calculation purposes
			int amountOfWork = Math.round(UOWperStdNode
					* (serverList[i].getServerNodeCount() * serverList[i].getNodeCapabilityMultiplier()));
			this.serverEndUOW[i] = startPosition + amountOfWork;
			// Pad out last one based on rounding errors
			if (i == this.countOfServers - 1) {
				// Example: 10 records over three equal servers gives 3.33 per unit, rounded to 3,
				// so 0 to 3 and 3 to 6; the third would end at 9 but is set to 10.
				this.serverEndUOW[i] = recsToProcess;
			}

			startPosition = this.serverEndUOW[i];
			log.debug("Server " + serverList[i].getServerName() + ":" + serverList[i].getServerPort() + " UOW from "
					+ serverStartUOW[i] + " to " + serverEndUOW[i]);
		}

	}

}
