package com.quanotro.mrm.util.threads;

import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * MatchThread is a base class used for the multi threading of jobs in the Gui Envirionment. It handles a lot of
 * Boiler plate code and exception/Failure Handling across all threads .
 * 
 */
public abstract class MatchThread extends Thread implements MonitorableThread {
    /**
     * Written by this thread in run() and read by the monitor thread. It stays true once set,
     * because run() never clears it.
     */
    private volatile boolean threadFailed = false;
    private Exception failureException = null;
    private Error failureError = null;
    /**
     * The logger is named after the runtime subclass, so each job's messages appear under its own
     * class.
     */
    protected Logger log = Logger.getLogger(this.getClass());

     /**
     * Interrupt this Thread --- called by the monitor to terminate, by invoking this method, this thread will get a
     * thread interruption exception and should handle it accordingly.
     */
    public void error_interrupt() {
        // This only sets the interrupt status or wakes a blocking call. realRun must react to it,
        // which lands in the InterruptedException branch of run().
        this.interrupt();
    }

    /**
     * Get information about this Thread as a string
     */
    public String getinfo() {
        return this.getName() + " " + this.toString();
    }

    /**
     * Set the failure flag for this Thread
     * 
     * @param failFlag -- failure indicator for this object
     */
    public void setFailureFlag(boolean failFlag) {
        threadFailed = failFlag;
    }

    /**
     * Set the failure flag for this Thread
     * 
     * @param failFlag -- failure indicator for this object
     * @param failExcept -- associated exception object
     */
    public void setFailureFlag(boolean failFlag, Exception failExcept) {
        // This leaves any previously recorded Error untouched.
        threadFailed = failFlag;
        failureException = failExcept;
    }

    /**
     * Set the failure flag for this Thread
     * 
     * @param failFlag -- failure indicator for this object
     * @param failError -- associated error object
     */
    public void setFailureFlag(boolean failFlag, Error failError) {
        // This leaves any previously recorded Exception untouched.
        threadFailed = failFlag;
        failureError = failError;
    }

    /**
     * Get the Failure flag for this thread
     * 
     * @return boolean which indicates fail status
     */
    public boolean getFailureFlag() {
        return threadFailed;
    }

    /**
     * Get the associated exception object
     * 
     * @return association Exception object
     */
    public Exception getFailureException() {
        return failureException;
    }

    /**
     * Get the associated error object
     * 
     * @return association Error object
     */
    public Error getFailureError() {
        return failureError;
    }

    /**
     * Close the passed database connection.
     * 
     * @param connToClose -- which connection to close ?
     * @param commitFlag -- Do we commit before closing ?
     * @exception SipException
     */
    protected void closeConnection(Connection connToClose, boolean commitFlag) throws SipException {
        // commit() or rollback() always runs before close(). A null connection is a no-op.
        // SQLException from any of the three calls is wrapped as SIP-16028 with the cause kept.
        try {
            if (connToClose != null) {
                if (commitFlag) {
                    connToClose.commit();
                } else {
                    connToClose.rollback();
                }
                connToClose.close();
            }
        } catch (SQLException ce) {
            throw new SipException("SIP-16028", ce.getMessage(), null, ce);
        }
    }

    /**
     * Print out a debug or trace message
     * <P>
     * logwrite
     * 
     * @param inStr String to write or report
     */
    protected void logwrite(String inStr) {
        log.debug(inStr);
    }

    /**
     * Standard overloaded run method for a modifiable thread, traps errors and events allowing for inspection and handling by a
     * thread monitoring thread. Handles a large amount of boiler plate code.
     */
    public void run() {
        try {
            // Every outcome of realRun ends here. Normal return only logs; each failure path sets
            // the failure flag for ThreadMonitor to pick up.
            long timer = System.currentTimeMillis();
            this.realRun();
            timer = ((System.currentTimeMillis() - timer));
            // Integer division truncates, so 2999 ms is reported as 2 secs.
            log.debug(this.getName() + " completed in " + timer / 1000 + " secs");
        } catch (InterruptedException e) {
            log.error("Shutting down due to External Interupt, something failed");
            setFailureFlag(true);
        } catch (Exception e) {
            log.error("caught OTHER exception", e);
            e.printStackTrace();
            setFailureFlag(true, e);
        } catch (Error e) {
            log.error("caught OTHER Error", e);
            e.printStackTrace();
            setFailureFlag(true, e);
        }
    }

}
