/*
 * Collects MatchRow results from several worker threads on one bounded queue and feeds each one to
 * a MatchSorter, which merges them and optionally removes duplicates. Each worker ends with a
 * shutdown row. After all numofthreads of these arrive, the sorter is closed, and the final file
 * name and duplicate counts become available. The match-count getters therefore give final figures
 * only after realRun has finished.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class MatchGatherer extends MatchThread
{
  private long dupsRemoved = 0;
  private long autoDupsRemoved = 0;
  private BlockingQueue<MatchRow> outq;
  private int numofthreads;
  private MatchSorter matchSorter;
  private long total_received = 0;
  private String finalFileName;
  private int runStatus = 0; // 0 = None started, 1 = Receiveing matches,2 =
  // Merge/ Dedup, 3 = Complete

  public MatchGatherer(String filenm, int threads, String name, int maxMatchRecords) throws SipException
  {
    numofthreads = threads;
    // Queue capacity grows with the thread count, so for example 4 threads with a ranger queue
    // length of 100 hold up to 400 rows.
    outq = new ArrayBlockingQueue<MatchRow>(threads * MatchProperties.getRangerQueueLength());
    setName(name);
    matchSorter = new MatchSorter(filenm);
  }

  /**
   * Duplicate removal is set up only when dedupFlag is true, through the sorter built with
   * maxMatchRecords; otherwise the sorter gets the file name alone, as in the other constructor.
   */
  public MatchGatherer(String filenm, int threads, String name, int maxMatchRecords, boolean dedupFlag) throws SipException
  {
    numofthreads = threads;
    outq = new ArrayBlockingQueue<MatchRow>(threads * MatchProperties.getRangerQueueLength());
    setName(name);
    if (dedupFlag) {
      matchSorter = new MatchSorter(filenm, maxMatchRecords);
    }
    else {
      matchSorter = new MatchSorter(filenm); // no DeDuping required!
    }

  }

  public BlockingQueue<MatchRow> getQueue()
  {
    return outq;
  }

  public String toString()
  {
    switch (runStatus) {
    case 0:
      return "Startup";
    case 1:
      return "received " + total_received;
    case 2:
      return "Merge/DeDuping Match Results for " + total_received + "records";
    case 3:
      return "Job Finishing, received " + total_received;
    }
    return "Unknown state";
  }

  /**
   * Sorter totals minus duplicates removed; for example 100 matches with 10 duplicates give 90,
   * and 60 auto matches with 4 auto duplicates give 56 auto and 34 manual.
   */
  public long getMatches()
  {
    return matchSorter.getMatches() - dupsRemoved;
  }

  public long getAutoMatches()
  {
    return matchSorter.getAutoMatches() - autoDupsRemoved;
  }

  public long getManualMatches()
  {
    return (getMatches() - getAutoMatches());
  }

  /**
   * Null until realRun has closed the sorter.
   */
  public String getFilename() throws SipException
  {
    return finalFileName;
  }
  
  protected static final Logger log = Logger.getLogger(MatchGatherer.class);
  
  public void realRun() throws InterruptedException, SipException
  {
    log.debug("Start gathering output from worker threads");
    int shutdowncount = 0;
    // The sorter fills this array: index 0 holds all duplicates removed and index 1 the auto-match
    // duplicates, both read after close.
    long[] dupCounts = new long[2];
    matchSorter.setMetrics(dupCounts);
    runStatus = 1;
    boolean done = false;
    while (!done) {
      MatchRow temp = outq.take();
      if (temp.shutdown()) {
        shutdowncount++;
        log.debug("got shutdown, number closed:" + shutdowncount);
        if (shutdowncount == numofthreads) {
          log.debug("Total shutdown");
          done = true;
        }
      }
      else {
        total_received++;
        matchSorter.addMatch(temp);
      }
    }
    runStatus = 2;
    // Closing the sorter does the merge and dedup work, which is why runStatus is 2 for its
    // duration.
    matchSorter.close();
    runStatus = 3;
    finalFileName = matchSorter.getFilename();
    dupsRemoved = dupCounts[0];
    autoDupsRemoved = dupCounts[1];
    log.debug("Total Dups Removed:" + dupsRemoved + " Automatch Dups Removed:" + autoDupsRemoved);
  }
}
