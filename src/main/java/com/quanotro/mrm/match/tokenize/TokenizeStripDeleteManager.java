package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.StripDeleteManager;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The TokenizeStripDeleteManager class is responsible for processing STRP updates
 * for a base object through a StripDeleteManager.
 *
 * The work performed by this class has 2 ways to execute: either the STRP table
 * is truncated, or the regular STRP update is processed.
 */
public class TokenizeStripDeleteManager extends MatchThread {
	// All possible states for an obj
    private static final int UNINITIALIZED = 0;
    private static final int INIT = 1;
    private static final int PROCESSING_TRUNC_STRP = 2;
    private static final int PROCESSING_STRP_UPDATE = 3;
    private static final int COMMITTED = 4;
    private static final int ROLLEDBACK = 5;
    private static final int TRUNCATE_COMPLETE = 6;
    private static final int PROCESSING_STRP_UPDATE_COMPLETE = 7;    
    /**
     * Starts UNINITIALIZED and becomes INIT only when the constructor finishes, so toString can
     * report how far construction and work got.
     */
    private int currentState = UNINITIALIZED;
    private ReposBaseObject baseObject;
    private String actionTableX;
    private boolean isFullTruncate;
    private String stripTableName;
    private int stripRatio;
    private int stripDirtyRowCount;
    private StripDeleteManager stripManager;
    private boolean isIndexRebuildRequired = false;
    private String rowidJobCtrl;
    private String serverName = null;
    private String dbName = null;

    protected static final Logger log = Logger.getLogger(TokenizeStripDeleteManager.class);

    public TokenizeStripDeleteManager(ReposBaseObject baseObject,
            String actionTableX, boolean isFullTruncate, ConnectionData cd,
            String stripTable, int stripRatio, int stripDirtyRowCount,
            String rowidJobCtrl) throws SipException {
        this.baseObject = baseObject;
        this.actionTableX = actionTableX;
        this.isFullTruncate = isFullTruncate;
        this.stripTableName = stripTable;
        this.stripRatio = stripRatio;
        this.stripDirtyRowCount = stripDirtyRowCount;
        this.setName("TokenizeStripDeleteManager");
        this.rowidJobCtrl = rowidJobCtrl;
        // The server and database names are read once, at construction, from the connection data
        // passed in.
        serverName = cd.getDatabaseServerName();
        dbName = cd.getDatabaseName();

        // initialize an instance of StripDeleteManager to do one of the work below:
        // get table to load, create temp strip table, truncate or process the STRP update
        stripManager = new StripDeleteManager(cd, baseObject);
        // The caller type is set right after the strip manager is created, before any call is
        // delegated to it.
        stripManager.setCallerType('B');
        
        // Reached only if creating the StripDeleteManager did not throw.
        currentState = INIT;
    }
    
    /**
     * The arguments pass straight through, so the stripRatio and baseObject given at construction
     * are not used here.
     */
    public final String getTableToLoad(int stripRatio, int rowsToStrip,
                                 ReposBaseObject baseObject, boolean isTruncate)
        throws SipException {
        return stripManager.getTableToLoad(stripRatio, rowsToStrip, baseObject, isTruncate);
    }
    
    public final String createTempStrpTable(ReposBaseObject baseObject, boolean isIOT) throws SipException {
        return stripManager.createTempStrpTable(baseObject, isIOT);
    }
    
    @Override
    public String toString() {
        // Reports the last step entered. A failure during work leaves one of the PROCESSING states
        // showing.
        switch (currentState) {
        case UNINITIALIZED:
            return "Uninitialized";
        case INIT:
            return "DB Connection established, ready to work";
        case PROCESSING_TRUNC_STRP:
        	return "Executing SQL Statement to truncate STRP table";
        case PROCESSING_STRP_UPDATE:
        	return "Executing SQL Statement to process STRP update";        
        case COMMITTED:
            return "Commit completed, connection closed";
        case ROLLEDBACK:
            return "Rollback due to failure, connection closed";
        case TRUNCATE_COMPLETE:
        	return "Truncate complete, waiting for commit";        
        case PROCESSING_STRP_UPDATE_COMPLETE:
        	return "process STRP update complete, waiting for commit";
        	}

        return "Unknown Status";
    }
    
    public final boolean isIndexRebuildRequired() {
		return this.isIndexRebuildRequired;
	}
    
    /**
     * Determines whether Strip will be done via CTAS or UPDATE
     */
    public final boolean useCTAS() {
    	return this.stripManager.useCTAS();
    }
    /**
     * Commits any pending changes and closes the connection used for updates
     *
     * @throws SipException
     */
    public void close() throws SipException {

        // The state becomes COMMITTED only if the strip manager closes without throwing.
        this.stripManager.close();
        log.debug("commit");
        currentState = COMMITTED;
    }

    /**
     * Rolls back any pending changes and closes the connection used for updates
     *
     * @throws SipException
     */
    public void rollback() throws SipException {
        // A SQLException from the rollback is rethrown as SIP-16185, and the state then stays
        // where it was rather than becoming ROLLEDBACK.
        try {
        	this.stripManager.rollback();
        } catch (SQLException ex) {
            throw new SipException("SIP-16185", ex.getLocalizedMessage(), null, null);
        }

         log.debug("Failure somewhere rolling back dirty ind changes");

        currentState = ROLLEDBACK;
    }


     /**
      * Nothing is committed or rolled back here; that is left to close() or rollback(). The branch
      * is fixed by isFullTruncate from construction.
      */
     private void doWork() throws SipException {
         try {
             // Handle two cases, do a full truncate of the STRP table or process the STRP update
             if (this.isFullTruncate) {
            	 // The state is set before each call so that a failure leaves toString naming the
            	 // step that was running.
            	 currentState = PROCESSING_TRUNC_STRP;
            	 this.stripManager.truncateTable(stripTableName, baseObject.getPhysicalName());
            	 
            	 currentState = TRUNCATE_COMPLETE;
             } else {
            	 currentState = PROCESSING_STRP_UPDATE;            	 
            	 // Only the update path sets this flag, so after a full truncate
            	 // isIndexRebuildRequired stays false.
            	 this.isIndexRebuildRequired = this.stripManager.processStripUpdate(baseObject, this.stripRatio, this.stripDirtyRowCount, this.stripTableName, this.actionTableX);
            	 currentState = PROCESSING_STRP_UPDATE_COMPLETE;
             }
         } catch (SQLException ex) {
             // A SQLException from either path is rethrown as SIP-16186, and the state is left at
             // the PROCESSING value.
             throw new SipException("SIP-16186", ex.getLocalizedMessage(), null, null);
         }         
     }

     /**
      * Unlike doWork, this lets SQLException through unwrapped and does not change currentState.
      */
     public void useCTAStoRecreate() throws SipException, SQLException {
    	 this.stripManager.useCTAStoRecreate(this.baseObject, this.stripRatio, this.stripDirtyRowCount, this.stripTableName, this.actionTableX, rowidJobCtrl);        
     }
     
     /**
      * deleteStrip and realRun both run doWork, so each call repeats the truncate or the update.
      */
     public void deleteStrip() throws SipException {    	       
    	 this.doWork();
     }
     
     public void realRun() throws InterruptedException, SipException {    	 
         this.doWork();              	     	
     }    	    	         
     
     /*
      * Determines whether the strip should be done via CTAS
      */
     public final boolean checkForCTAS(int stripRatio, int rowsToStrip, ReposBaseObject baseObject, boolean isTruncate)
     	throws SipException {
    	 	return this.stripManager.checkForCTAS(stripRatio, rowsToStrip, baseObject, isTruncate);  
     }
     
     public void processInteropt(String pttt, String tempStrpTable, String actionTable, boolean isTruncateInsert)
     	throws SipException {
    	 // The rowidJobCtrl given at construction is passed along with the caller's arguments.
    	 this.stripManager.processInteropt(pttt, tempStrpTable, actionTable, rowidJobCtrl, isTruncateInsert);
     }
 }
