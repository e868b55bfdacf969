package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.GenerWriter;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.cmxma.StripDeleteManager;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class that actually does the Tokenization.
 * 
 */
public class Tokenize {
	/**
	 * Logging object
	 */
	private static final Logger log = Logger.getLogger(Tokenize.class.getName());
	/**
	 * Current ConnectionData object
	 */
	private ConnectionData connectiondata;
	/**
	 * Connection for current process
	 */
	private Connection connection;
	/**
	 * Base loader file name
	 */
	private String baseLoaderFilename;
    /**
     * Indicates that an index rebuild is required
     */
	private boolean isIndexRebuildRequired = false;
	
	/**
	 * Set only by tokenizeAPIPrepare, and required by tokenizeSingle.
	 */
	private TokenizeProducer apiProducer=null;

	/**
	 * Constructor
	 * 
	 * @param conn Connection for current process
	 * @param cd ConnectionData object
	 * @param baseFile Temporary base file
	 */
	public Tokenize(Connection conn,ConnectionData cd, File baseFile) {
		connection=conn;
		connectiondata=cd;
		File tempBaseFile=baseFile;
	      if (tempBaseFile != null) {
	    	  log.debug("Temp file base that will be used:"+tempBaseFile.getPath());
	    	  // The loader file path is the temp base path plus "-keyf". For example, /tmp/base
	    	  // becomes /tmp/base-keyf.
	    	  baseLoaderFilename=tempBaseFile.getPath()+"-keyf"; 
	      }
	      else {
	          // The API path passes a null file, so no loader file name is set.
	          baseLoaderFilename=null;
	      }
	}

	/**
	 * Entry point for tokenizing for a single record.
	 * 
	 * @param conn connection to use
	 * @param rowidObject rowid for bo
	 * @param stripTableName strip tablename
	 * @return int number of records processed
	 * @throws SipException
	 */
	public int doAPITokenize(Connection conn,String rowidObject,String stripTableName) throws SipException {
		// tokenizeAPIPrepare must have been called first, or apiProducer is null.
		return tokenizeSingle(conn,rowidObject,stripTableName);
	}
	
	/**
	 * Prepare tokenize command for the API.
	 * 
	 * @param strp_table
	 * @param strp_rowid_object
	 * @throws SipException 
	 */
	public void tokenizeAPIPrepare(String strp_table,String strp_rowid_object) throws SipException
	{
		apiProducer=new TokenizeProducer(connectiondata,connection, strp_rowid_object);
	}

	
	/**
	 * Performs tokenize for a single record.
	 * 
	 * @param conn
	 * @param rowidObject
	 * @param strp_table
	 * @return int Number of records processed.
	 * @throws SipException 
	 */
	private int tokenizeSingle(Connection conn,String rowidObject,String strp_table) throws SipException {
		long timer= System.currentTimeMillis();
		GenerWriter keywriter = new GenerWriter(conn,strp_table);
		TokenizeWorker keyWorker = new TokenizeWorker(0,apiProducer,keywriter,connectiondata);
		// A null or empty result writes nothing, but the method still returns 1.
		SSAData sd = apiProducer.getBOData(conn,rowidObject);
		int keyCount=0;
		int recCount=1;
		int dbCalls=0;
		if (sd != null) {
			if (sd.hasData()) {
				keyWorker.buildRecSingle(sd);
				keywriter.insertSingle(sd);
				keyCount+=sd.getNumberOfSSAKeys();
				// This DB call count is what the log below reports as records denormalized.
				dbCalls=sd.getDBCalls();
			}
		}
		timer= System.currentTimeMillis() - timer;
		log.debug("Tokenize finished, Records Denormalized:"+dbCalls+" Keys Generated:"+keyCount+" Total time:"+timer+"ms");
		return recCount;
	}

	/**
	 * Performs the batch key generation using the base repository object, with interoperability.
	 * @param strp_table strip table
	 * @param baseObject Base RepoBaseObject object that we are generating keys for.
	 * @param truncFlag
	 * @param userID
	 * @param directLoadInd
	 * @param actionTableIn
	 * @param threadCount number of threads to perform generation
	 * @param isTruncateInsert
	 * @param stripRatio
	 * @param stripDirtyRowCount
	 * @param globalNoLoggingIndicator
	 * @param rowidJobCtrl
	 * @param ptat
	 * @return number of records denormalized
	 * @throws SipException 
	 */
	public int doBatchTokenizeInteropt(String strp_table, ReposBaseObject baseObject,boolean truncFlag, String userID, int directLoadInd, String actionTableIn, int threadCount, boolean isTruncateInsert, int stripRatio,int stripDirtyRowCount, boolean globalNoLoggingIndicator, String rowidJobCtrl, String ptat) throws SipException
	{
		int threads = threadCount;
		int total_denorm=0;
		StripDeleteManager stripDelManager;

		stripDelManager = new StripDeleteManager(connectiondata,connection, baseObject);
		try {

		//create the temp strip table if necessary and truncate if necessary for CTAS. 
		stripDelManager.setCallerType('B');
		// The strip table must exist, and be truncated if needed, before keys are generated into
		// tableToLoad.
		String tableToLoad = stripDelManager.createTempStrpTable(baseObject, isTruncateInsert);
		
		//populate the keys
		total_denorm = dojavaTokenize(threads, strp_table, baseObject, actionTableIn, tableToLoad, 1, false,stripRatio,globalNoLoggingIndicator);
	
        // strip records from the _STRP table
        stripDelManager.checkForCTAS(stripRatio, stripDirtyRowCount, baseObject, false);  
        // Strip processing runs only after all keys are generated.
        stripDelManager.processInteropt(ptat,tableToLoad,actionTableIn,rowidJobCtrl,isTruncateInsert);
		} finally {
			stripDelManager.close();
		}
   		CmxmaBase.resetDbLog(connectiondata, connection);
		return total_denorm;
	}
	
	
	/**
	 * Performs the batch key generation using the base repository object, without interoperability.
	 * @param strp_table strip table
	 * @param baseObject Base RepoBaseObject object that we are generating keys for.
	 * @param truncFlag
	 * @param userID
	 * @param directLoadInd
	 * @param actionTableIn
	 * @param threadCount number of threads to perform generation
	 * @param isTruncateInsert
	 * @param stripRatio
	 * @param stripDirtyRowCount
	 * @param globalNoLoggingIndicator
	 * @param rowidJobCtrl
	 * @return number of records denormalized
	 * @throws SipException 
	 */
	public int doBatchTokenizeNoInteropt(String strp_table, ReposBaseObject baseObject, boolean truncFlag, String userID, int directLoadInd, String actionTableIn, int threadCount, boolean isTruncateInsert, int stripRatio,int stripDirtyRowCount, boolean globalNoLoggingIndicator, String rowidJobCtrl) throws SipException
	{
		int threads = threadCount;
		int total_denorm=0;
		TokenizeStripDeleteManager stripDelManager;
		TokenizeDirtyIndManager dirtyManager;

        stripDelManager = new TokenizeStripDeleteManager(baseObject,actionTableIn,isTruncateInsert,connectiondata,strp_table,stripRatio,stripDirtyRowCount,rowidJobCtrl);

        // The load table is chosen before the delete, because the delete mode depends on the same
        // ratio and dirty count.
        String tableToLoad=stripDelManager.getTableToLoad(stripRatio,stripDirtyRowCount,baseObject,isTruncateInsert);

		stripDelManager.deleteStrip(); 
        
		// In CTAS mode the manager stays open, because useCTAStoRecreate needs it after
		// generation.
		if (!stripDelManager.useCTAS()) 
		{
			//normal deletion has ocurred, close the strip manager
			stripDelManager.close();
		}
        //now generate.
		try {
		total_denorm = dojavaTokenize(threads, strp_table, baseObject, actionTableIn, tableToLoad, directLoadInd, false,stripRatio,globalNoLoggingIndicator);
		
		if (stripDelManager.useCTAS())
		{
			//populate the strp table, and rebuild indexes 
			try
			{
				stripDelManager.useCTAStoRecreate();
				// Set only when the CTAS recreate succeeds. An SQLException is logged and the run
				// continues with the flag unset.
				isIndexRebuildRequired =true;  // index rebuild is required
			}
			catch (SQLException e)
			{
				log.error("Error in CTAS", e);
			}
		}
		} finally {
			if (stripDelManager.useCTAS())
				stripDelManager.close();
		}

		//now do the special dirty ind updating.
        dirtyManager = new TokenizeDirtyIndManager(baseObject,actionTableIn,isTruncateInsert,connectiondata,connection,rowidJobCtrl);
        // Dirty indicators are reset only after the strip table is fully populated.
        dirtyManager.resetDirtyIndBatch();
        dirtyManager.close();

        CmxmaBase.resetDbLog(connectiondata, connection);
		return total_denorm;
	}

	/**
	 * Performs the key generation with a producer, a writer and multiple worker threads.
	 * @param threads number of threads to perform generation
	 * @param strp_table strip table
	 * @param baseObject Base RepoBaseObject object that we are generating keys for.
	 * @param actionTableIn
	 * @param tableToLoad
	 * @param directLoadInd
	 * @param truncFlag
	 * @param stripRatio
	 * @param globalNoLoggingIndicator
	 * @return number of records denormalized
	 * @throws SipException 
	 */
	private  int dojavaTokenize(int threads,String strp_table, ReposBaseObject baseObject,String actionTableIn, String tableToLoad, int directLoadInd, boolean truncFlag, int stripRatio, boolean globalNoLoggingIndicator) throws SipException
	{
	      int total_records = 0;
	      int total_bo_records = 0;
	      int total_keys = 0;
	      int total_denorm = 0;
	      long timer = System.currentTimeMillis();

	      // The monitor groups the producer, writer and workers, so one interrupt or failure
	      // covers all of them.
	      ThreadMonitor generMonitor= new ThreadMonitor("TokenizeMonitor");
	      try
	      {
              
	        // Ensure all threads are started and linked in for interrupts
	        generMonitor.start();
		    TokenizeWorker[] keyWorker = new TokenizeWorker[threads];
		    logToDB("Starting Java Tokenize Process");

		    // Start up the producer
		    TokenizeProducer producer = new TokenizeProducer(connectiondata,connection,threads,strp_table,baseObject.getPrimaryKey(),actionTableIn);
	        generMonitor.add(producer);

		    GenerWriter keywriter = new GenerWriter(baseLoaderFilename,"KeyWriter",directLoadInd,connection,connectiondata,tableToLoad,strp_table,truncFlag,false,threads,producer);
		    generMonitor.add(keywriter);
		    for (int i=0;i<threads;i++)
		    {
		      keyWorker[i] = new TokenizeWorker(i,producer,keywriter,connectiondata);
		      generMonitor.add(keyWorker[i]);
		      // Every thread is registered with the monitor before it starts. Workers start before
		      // the producer and the writer.
		      keyWorker[i].start();
		    }
		    producer.start();
		    keywriter.start();

	        try {
				// Join order is producer, then writer, then each worker. Counts are read only
				// after each join, so they are final.
				producer.join();
			    logToDB("Java Tokenize Process producer completed");
			    total_bo_records += producer.getRecordCount();
			    total_records += producer.getCallsToDB();
                
			    keywriter.join();
			    
			    // independently calculate the counts from each worker thread
			    for (int i=0;i<threads;i++)
			    {
			      keyWorker[i].join();
			      total_keys += keyWorker[i].getKeyCount();
			      total_denorm += keyWorker[i].getRecordCount();
			    }
			    logToDB("Java Tokenize Process workers completed");

				// Output times -- total
				timer= System.currentTimeMillis() - timer;
				log.info("Tokenize Summary");
				log.info("=============");
				log.info("Total BO Records read:"+total_bo_records);
				log.info("Total Records read   :"+total_records);
				log.info("Keys generated       :"+total_keys);
				log.info("Average Record Size  :"+keywriter.getAverageRecordSize());
				log.info("Largest Record Size  :"+keywriter.getLargestRecordSize());
				log.info("Largest Record Rowid :"+keywriter.getLargestRecordRowId());
				// Milliseconds divided by 60000 gives minutes. For example, 90000 ms prints as 1.5
				// mins.
				log.info("Total time used "+(float) timer/60000+" mins");
				// Run SQLLDR at the end
				if (!generMonitor.getFailedInd()) {
					// Re optimize the index if needed on the Lucene store, else commit what the workers added
			        IndexManager indexManager = IndexManager.getIndexManager(connectiondata.getDatabaseServerName(), connectiondata.getDatabaseName(), baseObject.getPhysicalName());
			        if(stripRatio > 10) {
			        	logToDB("Re optimizing index as Strip ratio is "+stripRatio);
			        	indexManager.optimizeIndex();
			        }
			        else
			        	indexManager.commitIndex();
					logToDB("Java Tokenize Process SQLLDR starting");
					keywriter.finalizeWriting(globalNoLoggingIndicator);
					logToDB("Java Tokenize Process SQLLDR finished");
				}
	        } catch (InterruptedException e) {
	          log.error("Could not join to all executing processes",e);
	          e.printStackTrace();
	          throw new SipException("SIP-16127","Tokenize",null,e);
	        }

	      }
	      finally
	      {
	        // ensure this is interupted if hasn't exited or already started whether okay or Error or Exception
	        generMonitor.interrupt();
	        try {
	          generMonitor.join();
	        } catch (InterruptedException e) {
	          log.error("Could not join to all executing processes",e);
	          e.printStackTrace();
	          throw new SipException("SIP-16127","Tokenize",null,e);
	        }
	        // An Exception takes priority over an Error. If the monitor is marked failed but holds
	        // neither, the method returns normally. A throw here replaces any exception from the
	        // try block.
	        if (generMonitor.getFailedInd()) {
	          Exception problemException = generMonitor.getFailureException();
	          if (problemException!=null) {
	            log.error("At least one thread had an Exception and the job was shut down, check logs for further details",problemException);
                String[] err = new String[2];
                err[0]="Tokenize";
                err[1]=problemException.getLocalizedMessage();
                throw new SipException("SIP-16126",err,null,null);
	          }
	          Error problemError = generMonitor.getFailureError();
	          if (problemError!=null) {
	            log.error("At least one thread had an Error and the job was shut down, check logs for further details",problemError);
                String[] err = new String[2];
                err[0]="Tokenize";
                err[1]=problemError.getLocalizedMessage();
                throw new SipException("SIP-16126",err,null,null);
	          }
	        }
	      }
	      
	      return(total_denorm);
	}
	
	/* Print the out to the Database log
	 * 
	 * @param out The text to output
	 */
	private final void logToDB(String out) throws SipException
	{
 		log.debug(out);
		// Writes to both log4j and the database log. A failure of the database write propagates as
		// SipException.
		CmxmaBase.printToDBLog(connectiondata, connection, out , "GENERATE_MATCH_TOKENS","TOKENIZE",'B');	
	}
	
	/**
	 * True only after a successful CTAS recreate in the non-interop batch path.
	 */
	public boolean isIndexRebuildRequired() {
		return isIndexRebuildRequired;
	}

}
