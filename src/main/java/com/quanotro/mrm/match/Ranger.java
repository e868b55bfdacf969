package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <h4> Description</h4> 
 * Ranger sets up a ranger producer, a range sorter, a set of ranger 
 * workers and either a match gatherer or a move to hold processor, 
 * runs them under a thread monitor and loads the gathered match 
 * records into the match table
 */
public class Ranger
{
	/**
	 * The field separator
	 */
	public char FLD_SEP;
	
	private static final Logger log = Logger.getLogger(Ranger.class);
	
	private ConnectionData connectiondata;
	
	private long total_Candidates = 0,
				 total_Auto_Matches=0,
				 total_Manual_Matches=0,
				 total_Match_Candidates =0,
				 total_matches = 0,
				 matchesMovedToHold, 
				 recordsMovedToHold;
	
	private String baseLoaderFilename;
	
	private String baseSorterFilename;
	
	/**
	 * Constructor, derives the loader and sorter file names from the base file
	 * 
	 * @param cd - connection data for this process
	 * @param baseFile - base file to be used
	 */
	public Ranger(ConnectionData cd, File baseFile)
	{
		connectiondata = cd;
		File tempBaseFile = baseFile;
		log.debug("Temp file base that will be used:"+tempBaseFile.getPath());
		// The loader and sorter files share the base path and differ only by suffix.
		baseLoaderFilename = tempBaseFile.getPath()+"-matchf";
		baseSorterFilename = tempBaseFile.getPath()+"-RS";
	}

	public long getTotalMatched()
	{
		return total_Match_Candidates;
	}

	public long getTotalMatches()
	{
		return total_matches;
	}

	public long getAutoMatches()
	{
		return total_Auto_Matches;
	}
		
	public long getManualMatches()
	{
		return total_Manual_Matches;
	}
		
	public long getTotalPossibleMatches()
	{
		return total_Candidates;
	}
	
	public long getMatchesMovedToHold(){
		return matchesMovedToHold;		
	}
	
	public long getRecordsMovedToHold(){
		return recordsMovedToHold;		
	}
	
	/**
	 * @param bo_table  
	 * @param boTableRowid  
	 * @param ruleSetName  
	 * @param mtch_table  
	 * @param matchAnalyze - only performing match analysis or loading match records  
	 * @param serverURL  
	 * @param threadCount - number of worker threads	 
	 * @param startUOW - starting position of UOW range   
	 * @param endUOW  - ending position of UOW range
	 * @param rowidJobCtrl 
	 * @throws SipException
	 */
	public void doRanger(String bo_table,
			String boTableRowid,
			String ruleSetName,
			String mtch_table,
			boolean matchAnalyze,
			String serverURL,
			int threadCount,
			int startUOW,
			int endUOW,
			String rowidJobCtrl) throws SipException
	{
		/**
		 * timer - to tell how long ranger takes
		 */
		long timer =System.currentTimeMillis();

		long total_greater = 0;
		long total_ssa = 0;
		long total_ranges_created = 0;
		long total_dbRecsRead = 0;
		long total_ranges_processed = 0;

		String loadFileName = null;
		
		/**
		 * gathers matches and pass into match_table
		 */
		MatchGatherer matchGatherer = null;
		
		/**
		 * move intra matches to hold
		 */
		MoveToHoldProcessor moveToHoldProcessor = null;

		// The same direct-load flag is passed to the loader here and to LoadIntoDatabase below.
		int directLoadInd = 1;
		DatabaseLoader DbL = new DatabaseLoader(connectiondata, directLoadInd);

		// The workers receive this separator, so their output matches the format the loader reads.
		FLD_SEP = DbL.getFieldSeperator();
		
		/**
		 * Number of worker threads
		 */
		int threads = threadCount;

		int maxMatchRecords = MatchProperties.getMaxMatchRecords();
		
		/**
		 * Max number of ranges the sorter keeps in memory
		 */
		int maxRangerRecords = MatchProperties.getMaxRangerRecords();

		/**
		 * Max number of records per ranger node
		 */
		int maxRecordsPerRangerNode = MatchProperties.getMaxRecordsPerRangerNode(); 
		
		/**
		 * Threshold for moving a range to hold
		 */
		int thresholdToMove = MatchProperties.getThresholdToMoveRangeToHold();
		
		/**
		 * Meta data to apply to range filtering
		 */
		SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(connectiondata, boTableRowid);
		
		/**
		 * the max number of minutes that the process is allowed to spend
		 */
		int maxElapsedMatchMinutes = mmeta.getMaxElapsedMatchMinutes();
		
		RangerWorker[] rworker = new RangerWorker[threads];

		/**
		 * Producer thread that creates the candidates to be fed out to the workers
		 */
		RangerProducer rProducer = 
			new RangerProducer(connectiondata,
					bo_table,
					matchAnalyze,
					threads,
					startUOW,
					endUOW);
		
		// Exactly one of the two consumers is created, chosen by matchAnalyze. The other is passed
		// to the workers as null.
		if( matchAnalyze )
			moveToHoldProcessor = new MoveToHoldProcessor( bo_table, threads, connectiondata, boTableRowid, rowidJobCtrl); 
		else
			matchGatherer = new MatchGatherer(baseLoaderFilename, 
					threads,
					"MatchGatherer",
					maxMatchRecords);
		
		/**
		 * Sorts the ranger nodes passed to it
		 */
		RangeSorter rSorter = new RangeSorter(threads, "RangeSorter", baseSorterFilename, maxRangerRecords, maxRecordsPerRangerNode);
		
		// Layout of the match load file as name, type and length. 0 is the length for the int
		// column.
		String[][] LoadColumns = 
		{
			{"ROWID_OBJECT","char","14"},
			{"ROWID_OBJECT_MATCHED","char","14"},
			{"ROWID_MATCH_RULE","char","14"},
			{"AUTOMERGE_IND","int","0"}
		};

		/**
		 * Monitor will be monitoring all the threads in case they
		 * fail in the middle of the run causing the entire process
		 * to go down.
		 */
		ThreadMonitor rMonitor = new ThreadMonitor("RangerManger",maxElapsedMatchMinutes, serverURL);
		
		//create all the threads
		for(int i=0;i < threads;i++)
		{
			try
			{
				rworker[i] = new RangerWorker(bo_table,
						boTableRowid,
						ruleSetName,
						i,
						rProducer,
						rSorter, 
						matchGatherer,
						moveToHoldProcessor,
						connectiondata,
						FLD_SEP,
						mmeta, 
						matchAnalyze,
						thresholdToMove,
						startUOW,
						endUOW);
			}
			catch (SipException e)
			{
				log.error("Failed to create worker");
				e.printStackTrace();
				// Workers created before the failure have not been started yet when this is
				// thrown.
				throw new SipException("SIP-16021", e.getMessage(), null, e);
			}
			rMonitor.add(rworker[i]);
			// The workers start once every worker is built. The producer, sorter and consumer start
			// only after every worker is registered.
		}
		for(int i=0;i < threads;i++)
		{
			rworker[i].start();
		}
			
		rMonitor.add(rProducer);
		
		if( matchAnalyze )
			rMonitor.add(moveToHoldProcessor);
		else
			rMonitor.add(matchGatherer);
		
		rMonitor.add(rSorter);
		
		rProducer.start(); //starting the producer thread
		// The monitor starts only after every thread has been added to it.
		rMonitor.start(); //starting the monitoring thread
		rSorter.start(); //starting the sorting thread

		if( matchAnalyze )
			moveToHoldProcessor.start();
		else
			matchGatherer.start(); //starting the gather thread
		
		try
		{
			// Joins run in order: sorter, producer, consumer, then workers. The producer's
			// candidate count is read once it has finished.
			rSorter.join(); //waiting for the sorting thread to terminate
			
			rProducer.join();  //waiting for the producer thread to terminate  
			total_Match_Candidates = rProducer.getMatchCandidates();
				
			if( matchAnalyze )
				moveToHoldProcessor.join();
			else
				matchGatherer.join();
			
			for(int i=0;i < threads;i++)
			{
				rworker[i].join();
			}
			
			// The monitor is stopped only after all the threads have ended, and its results are
			// checked last.
			rMonitor.interrupt();
			rMonitor.join();  // join to kill the monitoring thread
			rMonitor.checkResults("Ranger");
			
		}
		catch (InterruptedException e)
		{
			log.error("Could not join "+e.getMessage());
			String[] err = {"Ranger",e.getMessage()} ;
			throw new SipException("SIP-16024",err,null,e);
		}
		 
		// All result getters are called after the joins, so the counters are final.
		if( !matchAnalyze )
			loadFileName = matchGatherer.getFilename();
		
		//gather the results
		if( matchAnalyze )
			recordsMovedToHold = moveToHoldProcessor.getRecordsMovedToHold();
		else
		{	
			total_matches = matchGatherer.getMatches();
			total_Auto_Matches = matchGatherer.getAutoMatches();
			total_Manual_Matches = matchGatherer.getManualMatches();
		}
		
		//sum up the worker statistics
		for(int i=0;i < threads;i++)
		{
			// These fields are added to and never reset, so a second doRanger on the same object
			// adds to the earlier totals.
			total_Candidates += rworker[i].getCandidates();
			total_greater += rworker[i].getGreater();
			total_ssa += rworker[i].getSSA();
			total_ranges_processed += rworker[i].getRangesProcessed();
			total_ranges_created += rworker[i].getRangesCreated();
			total_dbRecsRead += 	rworker[i].getDBRecsRead();
			matchesMovedToHold += rworker[i].getMatchesMovedToHold();
		}
		
	    // use direct loads if possible
		if(total_matches > 0 && !matchAnalyze)
			DbL.LoadIntoDatabase(mtch_table, LoadColumns, false, loadFileName,1,directLoadInd);		
		
		timer = System.currentTimeMillis() - timer;
		if( matchAnalyze )
		{
			log.info("**********************************************");
			log.info("*       Match Analysis Run Only              *");
			log.info("**********************************************");
			log.info("Total Matches moved to hold :" + matchesMovedToHold);
			log.info("Total Records moved to hold :" + recordsMovedToHold);
		} 
		log.info("Total Records to Match      :" + total_Match_Candidates);
		log.info("Total DB Records Read       :" + total_dbRecsRead);
		log.info("Total Possible Matches      :" + total_Candidates);
		log.info("Total Greater               :" + total_greater);
		log.info("Total SSA                   :" + total_ssa);
		log.info("Total Matches               :" + total_matches);
		log.info("Total Auto Matches          :" + total_Auto_Matches);
		log.info("Total Manual Matches        :" + total_Manual_Matches);
		log.info("Total Ranges Created        :" + total_ranges_created);
		log.info("Total Ranges Processed      :" + total_ranges_processed);
		// Integer division, so 2500 ms logs as 2 secs.
		log.info("Total time used "+(timer/1000)+" secs"); 
	}			

}
