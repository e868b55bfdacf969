package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.GenerWriter;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;
import com.quanotro.mrm.util.threads.MatchThread;

import java.text.DecimalFormat;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * TokenizeWorker is the class which is used to extract tokens from the data in the database tables.
 */
public class TokenizeWorker extends MatchThread {
	
	private BlockingQueue<SSAData[]> inq; // input queue
	private BlockingQueue<SSAData[]> koutq; // key output queue
	private BlockingQueue<SSAData[]> returnToProducer;
	private int cntCandidates = 0;
	
	private int total_keys = 0;
	private SSAMeta mmeta; // metadata with job information 
	private SsaBase ssaobj;
	
	private int currentState = 0;
	private TokenizeProducer myProducer = null;
	private GenerWriter myWriter = null;

	private int threadNum;

	/**
	 * The "000" pattern pads to three digits, e.g. 7 becomes "007".
	 */
	private DecimalFormat myFormatter = new DecimalFormat("000");
	
	protected static final Logger log = Logger.getLogger(TokenizeWorker.class);
	
	public static String eol;
	
	/**
	 * Creates a worker reading from the producer's queue and writing to the writer's queue.
	 * 
	 * @param num
	 * @param producer
	 * @param writer
	 * @param cd
	 */
	public TokenizeWorker(int num, TokenizeProducer producer, GenerWriter writer, ConnectionData cd) throws SipException {
		mmeta = producer.getmeta();
		setName("TokenizeWorker" + num); 
		this.myProducer = producer;
		this.myWriter = writer;
		threadNum = num;
		returnToProducer = myProducer.getReturnQueue();
	}
	
	public String toString() {
		// 0 before realRun, 1 while running, and 2 only after a normal finish; an exception leaves
		// 1.
		switch(currentState) {
			case 0:
				return "Uninitialized";
			case 1:
				return "Processing, Records in:"+cntCandidates+" Keys:"+total_keys;
			case 2:
				return "Finished Processing, Total Records in:"+cntCandidates+" Total Keys:"+total_keys;
			default:
				return "Unknown Status";
		}
	}
	
	public int getKeyCount(){
		return total_keys;
	}
	
	public int getRecordCount(){
		return cntCandidates;
	}
	
	public final int buildRec(SSAData sd) throws SipException {
		sd.buildRec(ssaobj,myFormatter) ;
		return sd.getNumberOfSSAKeys();
	}

	/**
	 * Builds a single record without an SSA session, adds it to the index
	 * when indexing is enabled and commits the index.
	 * 
	 * @param sd
	 */
	public final int buildRecSingle(SSAData sd) throws SipException {
		// Runs without an SSA session, and commits the index on every call even when indexing is
		// disabled.
		sd.buildRec(null,myFormatter) ;
		IndexManager tempManager =IndexManager.getIndexManager(mmeta.getDatabaseServerName(), mmeta.getDatabaseName(), mmeta.getBOName());
		if (tempManager.isIndexEnabled()) {
			tempManager.addDocument(sd.getRowId(), mmeta.getSpacedData(sd.getSSAData()));
		}
		tempManager.commitIndex();
		return sd.getNumberOfSSAKeys();
	}

	private void processFinalRecord(SSAData sd, IndexManager indexManager) throws InterruptedException, SipException {
		int numOfKeys = buildRec(sd); // create tokens (spaces)
		if (indexManager.isIndexEnabled()) {
			indexManager.addDocument(sd.getRowId(), mmeta.getSpacedData(sd.getSSAData()));
		}
		// Keys are counted for every record, whether or not it was indexed.
		total_keys += numOfKeys;
	}

	/**
	 * close the SSAObject.
	 * @throws InterruptedException 
	 */
	private void shutdown() throws InterruptedException {
		// A close failure is logged and flagged rather than rethrown, so the end marker below is
		// still sent.
		try { 
			ssaobj.close(); 
		}catch(SipException e) {
			log.error(" Could not close SSA session ",e);
            setFailureFlag(true, e);
		} 
		// A one-element array is the end marker, the same convention this worker reads from its
		// input queue.
		koutq.put(new SSAData[1]);
	}

	/**
	 * This is where the work is done
	 * @throws InterruptedException 
	 * @throws SipException 
	 *
	 */
	public void realRun() throws InterruptedException, SipException {
	
		SSAData[] sda = null; 
		SSAData sd = null;
		// These setup steps run before the try, so shutdown and its end marker run only once they
		// have succeeded.
		IndexManager indexManager = IndexManager.getIndexManager(mmeta.getDatabaseServerName(), mmeta.getDatabaseName(), mmeta.getBOName());
		this.ssaobj = new SsaBase(mmeta.getKeyColumn(),mmeta.getKeyWidth(),mmeta.getSearchLevel(),mmeta.getPopulation());
		// Each worker reads its own queue, chosen by thread number.
		inq = myProducer.getQueue(threadNum);	//	get input queue
		koutq =myWriter.getQueue();	//	get output queue
		
		try {
			currentState = 1;
	
			while(true) {
				sda = inq.take(); // get next buffer
				// Any buffer of length 1 is taken as the end, so data buffers must have some other
				// length.
				if(sda.length == 1)
					break; // are we done?
	
				for(int i=0;i<sda.length ;i++) {
					sd = sda[i];
					// An end-of-data record stops the scan, and later slots are not processed, but
					// the whole buffer is still passed to the writer.
					if(sd.isEndOfData()) // is this last record (empty)?
						break;
					else {
						cntCandidates++;
						processFinalRecord(sd, indexManager);
					}
				}
				
				// send buffer to writer
				koutq.put(sda);
			}
		} finally {
			shutdown();
		}
	
		currentState = 2;
		log.debug("Processed " + cntCandidates	+ " candidates total keys " + total_keys);
	}
}
