package com.quanotro.mrm.util.threads;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * ThreadMonitor is a monitoring thread for the Gui Multithreading Environment. Its job is to report on the status of other threads and
 * perform any manipulation that is required e.g. Terminate all threads on a job failure of one.
 *
 *
 */
public class ThreadMonitor extends Thread {

    private java.util.ArrayList threadArray = new ArrayList(10);
    protected static final Logger log = Logger.getLogger(ThreadMonitor.class);
    private boolean atLeastOneThreadFailed = false;
    private int maxRunMinutes = 0;
    private boolean timeOut = false;
    /**
     * Both values are fixed when the monitor is constructed. For example, an interval of 5 gives
     * 300000 ms between checks.
     */
    private int intervalMinutes = MatchProperties.getSummaryIntervalMinutes();  
    private int summaryMillisecs = 60 * 1000 * intervalMinutes;
    
    private String serverURL = null;
    
    /**
     * Construct an instance of this Monitor UI Thread
     * 
     *
     */
    public ThreadMonitor(String monitorName) {
        this.setName(monitorName);
    }

    /**
     * Construct an instance of this Monitor UI Thread, with a timeout (Minutes)
     * 
     * @param inMaxRunMinutes number of minutes to run for (0 is infinite)
     */
    public ThreadMonitor(String monitorName, int inMaxRunMinutes) {
        this.setName(monitorName);
        this.maxRunMinutes = inMaxRunMinutes;
    }
    
    /**
     * Construct an instance of this Monitor UI Thread, with a timeout (Minutes)
     * 
     * @param inMaxRunMinutes number of minutes to run for (0 is infinite)
     * @param serverURL URL of the application server
     */
    public ThreadMonitor(String monitorName, int inMaxRunMinutes, String serverURL) {
        this.setName(monitorName);
        this.maxRunMinutes = inMaxRunMinutes;
        this.serverURL = serverURL;
    }
    
    /**
     * Display details about all the managed threads
     * 
     */
    private void showDetails() {
        for (int i = 0; i < threadArray.size(); i++) {
            log.info(((MonitorableThread) threadArray.get(i)).getinfo());
        }
    } // showDetails
    
    /**
     * Determine if any of the threads being monitored have Failed, also take into account the case of the Monitor Having Timed
     * Out
     * 
     * @return boolean -- flag indicating any failure
     */
    private boolean anyThreadFailed() {

        // A timeout counts as a failure permanently, even if every thread succeeded.
        if (timeOut) {
        	return true;
        }

        for (int i = 0; i < threadArray.size(); i++) {
            // Only the first failed thread in add order is logged.
            if (((MonitorableThread) threadArray.get(i)).getFailureFlag()) {
                log.error("Failure in: "+((MonitorableThread) threadArray.get(i)).getinfo() );
                return true;
            }
        }
        return false;
    } // anyThreadFailed

    /**
     * Shutdown all the threads associated with me
     */
    private void shutAllThreadsDown() {
        log.error("Shutting everything down");
        for (int j = 0; j < threadArray.size(); j++) {
            log.error("Shutting down thread " + ((MonitorableThread) threadArray.get(j)).getinfo() );
            ((MonitorableThread) threadArray.get(j)).error_interrupt();            
        }
    }

    /**
     * Query the handled tasks for any error conditions
     */
    private void checkErrors() {

        atLeastOneThreadFailed = anyThreadFailed();
        if (atLeastOneThreadFailed) {
            shutAllThreadsDown();
        }
    }

    /**
     * Get the Error exception object associated with the Job
     * 
     * @return Exception object
     */
    public Exception getFailureException() {

        if (timeOut) {
            // A timeout takes precedence over any thread exception. A new SipException carrying
            // the minute limit is created on each call.
            return new SipException("SIP-16052", Integer.toString(maxRunMinutes), null, null);
        }
        
        // This returns the first thread, in add order, that recorded an exception.
        for (int i = 0; i < threadArray.size(); i++) {
            if (((MonitorableThread) threadArray.get(i)).getFailureException() != null) {

                return ((MonitorableThread) threadArray.get(i)).getFailureException();

            }
        }
        return null;
    }

    /**
     * Get the exception Error object associated with the Job
     * 
     * @return Error object
     */
    public Error getFailureError() {

        for (int i = 0; i < threadArray.size(); i++) {
            if (((MonitorableThread) threadArray.get(i)).getFailureError() != null) {
            	
                return ((MonitorableThread) threadArray.get(i)).getFailureError();
            }
        }
        return null;
    }

    /**
     * Has the job failed ? -- Check with all the threads associated with the job, get an error indicator
     * 
     * @return Failure Indicator (boolean)
     */
    public boolean getFailedInd() {
        return this.anyThreadFailed();
    }

    /**
     * add a thread to the associated Thread Details
     * 
     * @param mT -- object to add
     */
    public void add(MonitorableThread mT) {
        threadArray.add(mT);
    }

    /**
     * Check the results of all the threads which have been managed by me, throw a SipException in the event of any of them
     * having failed, and cease my own work
     * 
     * @param name -- The class handling the failure or being ordered to cease -- this class should be derived from the
     *            MatchBatch Job
     * @exception SipException
     */
    public void checkResults(String name) throws SipException {

        if (this.getFailedInd()) {
            // An exception is reported in preference to an error. If the job failed only through
            // interrupts, neither is set and nothing is thrown. A timeout always has an exception,
            // so it always throws.
            Exception problemException = this.getFailureException();
            if (problemException != null) {
                log.error("At least one thread had an Exception and the job was shut down, check logs for further details");
                String[] err = { name, problemException.getLocalizedMessage() };
                throw new SipException("SIP-16034", err, null, null);
            } else {
                Error problemError = this.getFailureError();
                if (problemError != null) {
                    log.error("At least one thread had an Error and the job was shut down, check logs for further details");
                    String[] err = { name, problemError.getLocalizedMessage() };
                    throw new SipException("SIP-16034", err, null, null);
                }
            }
        }
    }

    /**
     * Loop spookily, checking for thread errors and displaying details to aid the debugging
     */
    public void run() {
        // runMinutes advances by whole intervals, so the limit is checked only at interval
        // granularity. With an interval of 5 and a max of 12, the checks see 1, 6, 11 and 16, and
        // timeout triggers at the fourth check, about 20 minutes in.
        int runMinutes = 1;

        try {
            // Only an interrupt ends this loop; the owner must interrupt the monitor to stop it.
            // After a timeout or failure, each later pass interrupts all threads again.
            while (true) {

                this.sleep(summaryMillisecs);
                this.showDetails();
                this.checkErrors();

                log.info("run minutes:" + runMinutes +" Max minutes:"+ maxRunMinutes);
                // A value of 0 means no time limit.
                if (maxRunMinutes != 0 && runMinutes > maxRunMinutes) {

                    log.error("Max time allowed for job: " + maxRunMinutes + " minutes has expired, job being shut down.");

                    this.shutAllThreadsDown();
                    timeOut = true;
                }

                runMinutes += intervalMinutes;
            }
        } catch (InterruptedException e) {
            log.debug("Interrupt received Monitor Shutting Down");          
            // A last check runs on shutdown, so a failure recorded since the previous pass still
            // stops the other threads.
            this.showDetails();
            this.checkErrors();        
        }

    }

} // class
