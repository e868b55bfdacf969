package com.quanotro.mrm.util.threads;

import com.quanotro.common.SipException;

/**
 * A job thread that a ThreadMonitor watches: it reports its state and failure, and can be told to
 * stop.
 */
public interface MonitorableThread {

    /**
     * The work of the thread, run from Thread.run.
     */
    void realRun() throws InterruptedException, SipException;

    /**
     * Interrupt the thread, asking it to stop because another thread of the job failed.
     */
    void error_interrupt();

    /**
     * @return information about the thread, for the monitor's log
     */
    String getinfo();

    /**
     * @return true once the thread has failed
     */
    boolean getFailureFlag();

    /**
     * @return the exception the thread failed with, or null
     */
    Exception getFailureException();

    /**
     * @return the error the thread failed with, or null
     */
    Error getFailureError();
}
