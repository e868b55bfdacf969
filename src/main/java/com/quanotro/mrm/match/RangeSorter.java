/*
 * Runs as a thread that drains RangerNode batches from the worker threads and hands each node with
 * at least one range to a SortManager. Each worker ends with an empty transport; after one per
 * thread, gathering stops and the sort manager writes its output to the from-queue. One empty
 * transport per thread is then put there as the end marker for readers. runStatus records the
 * phase for toString and error_interrupt.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Collects individual RangerNodes from all threads sorts them for processing
 *  
 */
public class RangeSorter extends MatchThread
{
	private BlockingQueue<RangerNodeTransport> toRangeSorterQ;
	private BlockingQueue<RangerNodeTransport> fromRangeSorterQ;
	
	private int numofthreads;

	private SortManager sM;

	private int records_in =0;
	private int records_out =0;
	private int ranges_in =0;
	private int ranges_out =0;

	/**
	 * Phase codes assigned here: 1 initialized, 2 gathering, 3 sorting, 5 finished.
	 */
	private int runStatus = 0;

	/**
	 * Debug Logger
	 */
	protected static final Logger log = Logger.getLogger(com.quanotro.mrm.match.RangeSorter.class);

	/** 
	 *	Constructor used to get process going
	 */
	public RangeSorter(int threads, String name, String Filename,
			int maxRangesInMem, int maxRecordsPerRangerNode)
	{
		numofthreads = threads;

		// Both queues hold threads times the configured length, so 4 threads and length 50 allow
		// 200 transports; take and put block when empty or full.
		fromRangeSorterQ = new ArrayBlockingQueue<RangerNodeTransport>(threads * MatchProperties.getRangerQueueLength());
		toRangeSorterQ = new ArrayBlockingQueue<RangerNodeTransport>(threads * MatchProperties.getRangerQueueLength());
		
		setName(name);
		sM = new SortManager(maxRangesInMem, Filename, maxRecordsPerRangerNode);
		runStatus = 1;
	}
	
	public BlockingQueue<RangerNodeTransport> getToQueue()
	{
		return toRangeSorterQ;
	}
	
	public BlockingQueue<RangerNodeTransport> getFromQueue()
	{
		return fromRangeSorterQ;	
	}
	
	public String toString()
	{
		if(getFailureFlag())
		{
			return "Failed: Recs in:" + records_in + ", with " + ranges_in + " ranges, Sent:" + records_out + " ranges";
		}
		else
		{
			switch(runStatus) 
			{
				case 1: return "Initialized";
				case 2: return "Gathering: Recs in:" + records_in + ", with " + ranges_in + " ranges";
				case 3: return "Sorting: Recs in:" + records_in + ", with " + ranges_in + " ranges.  SortManager: " + sM.toString();
				case 4: return "Processing: Sent:" + ranges_out + " ranges, Candidates " + records_out + " of total " + ranges_in;
				case 5: return "Finished: Sent:" + ranges_out + " ranges, Candidates " + records_out + " of total " + ranges_in;
				default: return "RangeSorter Unknown state";
			}
		}
	}
	
	public void realRun()
		throws InterruptedException, SipException
	{
		long timer =System.currentTimeMillis();
		
		/**
		 * Reference to a record read from input queue
		 */
		RangerNode recRNode;

		/**
		 * Reference to a record transport read from input queue
		 */
		RangerNodeTransport recRNT;		
		
		log.debug("Start gathering output from worker threads");

		int shutdowncount = 0;
		int rangesForThisCandidate = 0;
		
		runStatus = 2;
		
		while(true)
		{
		    recRNT = toRangeSorterQ.take();
			if(recRNT.isEmpty())
			{
				shutdowncount++;
				log.debug("got end of loading, number closed:"+shutdowncount);
				// Only the last of the numofthreads end markers ends gathering; earlier ones fall
				// through to the loop below.
				if(shutdowncount == numofthreads)
					break;
			}
			recRNT.resetCount();
			while((recRNode = recRNT.getNextRangerNode()) != null)
			{
				rangesForThisCandidate = recRNode.getnumberOfRanges();
				// Nodes with no ranges are dropped and left out of the counts.
				if(rangesForThisCandidate > 0)
				{
					sM.add(recRNode);
					records_in++;
					ranges_in += rangesForThisCandidate;
				}
			}
		}
		
		recRNode = null;
		recRNT = null;
		// Set before finishedLoad, so an error_interrupt during the sort reaches the sort manager.
		runStatus = 3;
		
		//done mark, now we need to call the finish load for the
		//sort manager
		
		timer = System.currentTimeMillis() - timer;
		log.debug("Time to gather " + records_in + " records, "+ranges_in+ " ranges = "+timer+" ms");

		sM.finishedLoad(fromRangeSorterQ);
		
		shutdown();
		runStatus = 5;
	}

	public void error_interrupt()
	{
		log.info("In RangeSorter error_interput");
		// The sort manager is asked to stop only while sorting; the parent handler runs in every
		// phase.
		if(runStatus == 3)
		{
			sM.setShutdownRequest();
		}
		super.error_interrupt();
	}

	private void shutdown()
		throws	InterruptedException
	{
		// One empty transport per thread, matching the markers received; put blocks while the
		// queue is full.
		for(int i=0; i < numofthreads;i++)
		{
			fromRangeSorterQ.put(new RangerNodeTransport());
		}
	}
}
