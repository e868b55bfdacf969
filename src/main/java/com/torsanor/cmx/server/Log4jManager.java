/*
 * Watches a log4j XML configuration file and reapplies it whenever its modification time moves
 * past the last one applied. startMonitoring creates a single background thread that polls the
 * file once a minute. stopMonitoring raises that thread's stop flag, which takes effect after its
 * current sleep. The last-applied time is a field of the manager shared by every thread it starts,
 * so a restarted thread reapplies the file only if it changed since the previous check.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 *  Log4jManager allows monitoring and reloading the log config file.
 *
 */
public class Log4jManager {

    /**
     * 60 × 1000 = 60,000 ms between checks of the file's modification time.
     */
    private static final long MONITORING_INTERVAL = 60000; // 1 minute in miliseconds
    private File logConfigFile = null;
    /**
     * Starts at 0, so the first check finds any existing file newer and applies it once when
     * monitoring begins.
     */
    private long lastUpdateTimestamp = 0L;
    private Log4jMonitorThread monitorThread = null;

    public Log4jManager(File logConfigFile) {
        this.logConfigFile = logConfigFile;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////////

    /**
     *  Start the thread monitoring the log file.  If thread is already running,
     *  calling this has no effect.
     *
     */
    public synchronized void startMonitoring() {
        Logger.getLogger(Initialization.class).debug("Starting log4j monitoring");

        if (monitorThread == null) {
            monitorThread = new Log4jMonitorThread();
            monitorThread.start();
            Logger.getLogger(Initialization.class).debug("Log4j monitoring started");
        }
    } // startMonitoring


    /**
     *  Stop monitoring the log file.  If thread is not running, calling this
     *  has no effect.
     *
     */
    public synchronized void stopMonitoring() {
        Logger.getLogger(Initialization.class).debug("Stopping log4j monitoring");

        if (monitorThread != null) {
            monitorThread.stopMonitoring();
            // Clearing the field lets startMonitoring create a new thread at once, while the old
            // one finishes its current sleep and then exits.
            monitorThread = null;
            Logger.getLogger(Initialization.class).debug("Log4j monitoring stopped");
        }
    } // stopMonitoring


    /**
     *  Stop and restart monitoring the log file.
     *
     */
    public synchronized void startStopMonitoring() throws ReposException {
        stopMonitoring();
        startMonitoring();
    } // startStopMonitoring


    private class Log4jMonitorThread extends Thread {

        //////////////////////////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////////////////////////

        private volatile boolean continueMonitoring = true;

        /**
         *  Monitor the log config file.
         *
         */
        public void run() {
            // Existence is checked only here; a file that appears later is not picked up by this
            // thread.
            if (!logConfigFile.exists()) {
                Logger.getLogger(Initialization.class).warn("Log4j monitoring not started because config file '" +
                                                            logConfigFile.getAbsolutePath() + "' is invalid.");
                return;
            }
            Logger.getLogger(Initialization.class).info("Log4j monitoring thread started");

            try {

                while (continueMonitoring) {

                    if (configFileUpdated()) {
                        try {
                            Logger.getLogger(Initialization.class).info("Root log level before update: " + Logger.getRoot().getLevel().toString());
                            // Reconfigures log4j from the file; the root level is logged before
                            // and after so a level change shows in the log.
                            DOMConfigurator.configure(logConfigFile.getAbsolutePath());
                            Logger.getLogger(Initialization.class).info("Log configuration updated from: " +
                                                                        logConfigFile.getAbsolutePath());
                            Logger.getLogger(Initialization.class).info("Root log level after update: " + Logger.getRoot().getLevel().toString());
                        } catch (Throwable t) {
                            Logger.getLogger(Initialization.class).error("Failed to update log configuration.", t);
                        }
                        // Recorded even when reconfiguring failed, so a broken file is not retried
                        // every minute but only after it is modified again.
                        lastUpdateTimestamp = logConfigFile.lastModified();
                    }

                    sleep(MONITORING_INTERVAL);
                }
            } catch (InterruptedException e) {
                Logger.getLogger(Initialization.class).fatal("There was an interrupt exception when monitoring the log4j configuration .  Thread aborting.",
                                                             e);
            }
        } // run


        /**
         *  Stop the thread from running.
         */
        public void stopMonitoring() {
            continueMonitoring = false;
        } // stopMonitoring


        private boolean configFileUpdated() {
            // Strict comparison, so an unchanged time means no reload; File.lastModified returns 0
            // for a file that has vanished, which never counts as an update.
            return lastUpdateTimestamp < logConfigFile.lastModified();
        } // configFileUpdated
    }
}
