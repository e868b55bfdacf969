/*
 * Drains a shared blocking queue that several worker threads fill, and passes each received item
 * to a SortedWriter built on the given file name. realRun chooses the element type once from the
 * match flag: MatchRow objects ended by a row whose shutdown() is true, or Strings ended by
 * "stop". Each worker is expected to send one end marker, and the writer is closed only after the
 * marker count reaches the thread count. The number of ordinary items received and the writer's
 * duplicate and match counters are exposed through toString and the getters.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class ThreadedQueWriter  extends MatchThread
{
    private BlockingQueue outq;
    /**
     * Number of end markers that must arrive before the writer is closed and the loop ends.
     */
    private int numofthreads;
    private SortedWriter sw;
    private boolean areWeSorting = true;
    private boolean matchProcess=false;
    /**
     * Counts only ordinary items handed to the writer, never end markers.
     */
    private int total_received=0;
    private boolean currStatus = true;
    protected static final Logger log = Logger.getLogger(ThreadedQueWriter.class);

    /**
     * Generate a sorted output file given an input blocking queue
     * Start a thread that is constently monitoring the blockingqueue for records
     * and then output them sorted in order to a sorted record find_matches file
     * @param filenm
     * @param outqueue
     * @param threads
     * @param name
     * @param matchFlag
     */
    public ThreadedQueWriter(String filenm, BlockingQueue outqueue, int threads, String name, boolean matchFlag)
    {
        numofthreads = threads;
        outq = outqueue;
        setName(name);
        matchProcess = matchFlag;
        // Assigned false here, replacing the field's initial true, so toString reports "Sorting is
        // false" for every instance built by this constructor.
        areWeSorting = false;
        sw = new SortedWriter(filenm);
    }
    
    
    public String toString()
    {
        return(
                "Sorting is " + areWeSorting +
                ", received " + total_received + " messages" +
                ", All OK:" + currStatus +
                " Dups Removed:" + sw.getDupsRemoved()
                );
    }
    
    public int getMatches()
    {
    	return sw.getMatches();
    }
    
    public int getAutoMatches()
    {
    	return sw.getAutoMatches();
    }

    public int getManualMatches()
    {
    	return sw.getManualMatches();
    }
    
    public void matchRun()
        throws
            InterruptedException
    {
	    int shutdowncount = 0;
	    while(true)
	    {
	        // take blocks until an item is available, so this thread idles while the workers are
	        // still producing.
	        MatchRow temp = (MatchRow)outq.take();
	        if (temp.shutdown())
	        {
	            shutdowncount++;
	            log.debug("got shutdown, number closed:" + shutdowncount);
	            // The marker is counted before the comparison, so with three workers the third
	            // marker closes the writer and returns; items still queued after that are never
	            // read.
	            if(shutdowncount == numofthreads)
	            {
	                log.debug("Total shutdown");
	                sw.close();
	                return;
	            }
	        }
	        else
	        {
	            total_received++;              
	            sw.add(temp);
	        }
	    }	    
    }  
    
    public void stringRun( )
		throws
		    InterruptedException
		{
		int shutdowncount = 0;
		while(true)
		{
		    // In this mode the queue must hold only Strings, or the cast fails with a
		    // ClassCastException.
		    String temp = (String)outq.take();
		    if (temp.equals("stop"))
		    {
		        shutdowncount++;
		        log.debug("got shutdown, number closed:" + shutdowncount);
		        if(shutdowncount == numofthreads)
		        {
		            log.debug("Total shutdown");
		            sw.close();
		            return;
		        }
		    }
		    else
		    {
		        total_received++;              
		        sw.add(temp);
		    }
		}	    
	}  
    
    public void realRun()
        throws
            InterruptedException, SipException
    {
	    log.debug("Start gathering output from worker threads");
	    // The mode is fixed for the whole run, so producers must put the element type that matches
	    // the flag given to the constructor.
	    if( matchProcess )
	    {
	    	matchRun();
	    }else
	    {
	    	stringRun();
	    }
    }

}
