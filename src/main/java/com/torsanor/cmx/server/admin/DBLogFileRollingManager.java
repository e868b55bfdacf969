package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.quanotro.common.db.ConnectionLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class manages the periodic rolling of database log files for debugging purposes.
 * 
 * **The only entry points from outside this file (or package) are:** 
 * <ul>
 * <li>the getInstance() method </li>
 * <li>the startMonitoring() method</li>
 * <li>the stopMonitoring() method</li>
 * </ul>
 * 
 */
public class DBLogFileRollingManager {

    /** how often, in seconds, the database log files should be checked for rolling */
    private static long REFRESH_INTERVAL = 120;

    /** The singleton instance of this class */
    private static DBLogFileRollingManager dbLogFileRollingManager = new DBLogFileRollingManager();

    /** The Logger for this class */
    private static final Logger log = Logger.getLogger(DBLogFileRollingManager.class);

    /** The monitoring thread object */
    private DBLogFileRollingMonitor dbLogFileRollingMonitor = null;

    /**
     * Constructor. Made "private" so that no other object can create an instance of this class. The client application
     * must use getInstance() to get the singleton instance of this class
     */
    private DBLogFileRollingManager() {
    }

    /**
     * Returns the singleton DBLogFileRollingManager
     * 
     * @return - the singleton DBLogFileRollingManager
     */
    public static DBLogFileRollingManager getInstance() {
        return dbLogFileRollingManager;
    }

    /**
     * Start the monitoring thread. This method is synchronized (together with the stopMonitoring method)
     * because two people can be trying to read/change the state of dbLogFileRollingMonitor. One of the people can be
     * another client, or could be this same class on a different thread.
     */
    public synchronized void startMonitoring() {
        log.debug("Starting DB Log File Rolling monitoring");
        // While a monitor exists, repeat calls do nothing, so at most one thread is started per
        // stop/start cycle.
        if (dbLogFileRollingMonitor == null) {
            dbLogFileRollingMonitor = new DBLogFileRollingMonitor();
            dbLogFileRollingMonitor.start();
            log.debug("search result monitoring started");
        }
    }

    /**
     * Stop the monitoring thread. This method is synchronized to protect dbLogFileRollingMonitor data.
     */
    public synchronized void stopMonitoring() {
        log.debug("Stopping DB Log File Rolling monitoring");
        if (dbLogFileRollingMonitor != null) {
            // This only clears the flag. The old thread leaves its loop after its current pass and
            // sleep, which can take up to REFRESH_INTERVAL seconds. A monitor started right after
            // this can run alongside it until then.
            dbLogFileRollingMonitor.stopMonitoring();
            dbLogFileRollingMonitor = null;
            log.debug("search result monitoring stopped");
        }
    }

    /**
     * Stop the monitoring thread and restart it again.
     * 
     * @throws ReposException
     */
    public synchronized void startStopMonitoring() throws ReposException {
        // A restart makes a new thread at once. The old one exits on its own after its sleep.
        stopMonitoring();
        startMonitoring();
    }

    // ///////////////////////////////////////////////////////
    // Inner classes
    // ///////////////////////////////////////////////////////
    /**
     * The thread that periodically rolls the database log files
     */
    private class DBLogFileRollingMonitor extends Thread {
        private volatile boolean continueMonitoring = true;

        @Override
        public void run() {
            setProperties();

            // Tag this thread's connection logging with this class name.
            ConnectionLogger.setThreadLocalContextWord(DBLogFileRollingManager.class.getName());
            // The interrupt catch sits outside the loop, so an interrupt ends this thread for
            // good. The manager still holds the monitor, so startMonitoring starts nothing new
            // until stopMonitoring clears it.
            try {
                // The loop is a do-while, so the first roll runs as soon as the thread starts.
                // Later rolls follow every REFRESH_INTERVAL seconds.
                do {
                    // DataAccessException and ReposException, including a failure listing the
                    // databases, are logged and the loop carries on. Any other exception escaping
                    // renameDBLogFile ends the thread.
                    try {
                        renameDBLogFile();
                    } catch (DataAccessException dae) {
                        log.warn("There was a data access level error when trying rename database log file.", dae);
                    } catch (ReposException e) {
                        log.error("There was a error when trying to get databse connection", e);
                    }
                    // With REFRESH_INTERVAL at 120, this is 120 * 1000 = 120000 ms.
                    sleep(REFRESH_INTERVAL * 1000);

                } while (continueMonitoring);

            } catch (InterruptedException e) {
                log.fatal("There was an interrupt exception when monitoring the database log file size. Thread aborting.", e);
            }
        }

        public void stopMonitoring() {
            continueMonitoring = false;
        }
    }

    /**
     * Helper that retrieves long properties.
     * 
     * @param propertyName
     *            name of property to use
     * @param defaultValue
     *            default value to use if AppProperties value not found
     * @param minValue
     *            minimum allowed value, if less than this then this value will be returned
     * @return propertyValue
     */
    public long getLongProperty(String propertyName, long defaultValue, long minValue) {
        // The minimum applies only to parsed values, never to the default. For example, with
        // default 120 and minimum 10: a missing value or "abc" gives 120, "-5" gives 10, and "300"
        // gives 300.
        long propertyValue;

        String propertyString = AppProperties.getInstance().getProperty(propertyName);
        if (propertyString == null) {
            propertyValue = defaultValue;
        } else {
            try {
                propertyValue = Math.max(minValue, Long.parseLong(propertyString));
            } catch (Exception ex) {
                propertyValue = defaultValue;
            }
        }

        return propertyValue;
    }

    /**
     * Hook for setting properties, called by monitor; currently sets nothing
     * 
     */
    private void setProperties() {
    }

    /**
     * Calls cmxlog.file_rolling on every non-master database that can be connected to and has its debug indicator set.
     * 
     * @throws ReposException
     * @throws DataAccessException
     */
    public void renameDBLogFile() throws ReposException, DataAccessException {
        StopWatch sw = new StopWatch();
        log.debug("BEGIN - renameDBLogFile");
        Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();

        while (databasesIterator.hasNext()) {
            ReposDatabase database = databasesIterator.next();
            Connection conn = null;
            Statement stmt = null;
            CallableStatement fileRollingProc = null;
            AbstractConnectionData connectionData = null;
            log.debug("-- database display name - " + database.getDisplayName());

            // A continue inside this try still runs the finally block. conn is still null then, so
            // nothing is ended.
            try {
                // Ignore MRM master database as no update is required.
                if ((database.isMasterDatabase()) || !database.canConnectToDatabase())
                    continue;

                connectionData = (AbstractConnectionData) database.getConnection();
                conn = connectionData.getDatabaseConnection();

                // Check the Debug Indicator of database. The database log file is rolled
                // only if the DEBUG_IND of the database is not 0.
                stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("select debug_ind from c_repos_db_release");
                rs.next();
                // Only the first row's debug_ind is read. Any nonzero value enables rolling.
                int debugInd = rs.getInt(1);

                // if the DEBUG_IND is 0, then do nothing.
                if (debugInd == 0)
                    continue;

                // Otherwise roll the logfile.
                log.debug("-- calling cmxlog.file_rolling () for " + database.getDisplayName());
                fileRollingProc = conn.prepareCall("{call cmxlog.file_rolling ()}");
                fileRollingProc.executeUpdate();

            } catch (SQLException e) {
                // Every SQLException in this block, including one from the debug_ind query, is
                // logged as this warning. The loop then moves to the next database.
                e.getStackTrace();
                // Get SQL exception if the procedure cmxlog.file_rolling is not on the database,
                // but don't throw an exception; this could be an older database.
                log.warn("ORS " + database.getDisplayName()
                        + " is probably pre XU-SP2 and does not support database log file rolling.");
            } catch (Throwable t) {
                // Any other failure is logged and the loop continues, so one bad database doesn't
                // stop the others.
                t.getStackTrace();
                log.error("Error renaming database log file '" + database.getDisplayName() + "'", t);
            } finally {
                // The connection is ended only if one was obtained. An error while ending it is
                // ignored, so the remaining databases are still processed.
                if (conn != null) {
                    try {
                        connectionData.endDatabaseConnection(conn);
                    } catch (SQLException exc) {
                        // ignore
                    }
                }
            }

        }

        log.debug("END - renameDBLogFile: " + sw);
    }

}
