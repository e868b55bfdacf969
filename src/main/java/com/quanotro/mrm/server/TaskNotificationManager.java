/*
 * A lazily created singleton runs a background thread that, once per configured interval, gathers
 * per-user task statistics and emails each user a plain-text digest. In each cycle the thread
 * visits every repository database that is not the master, can be connected to and uses the
 * Quanotro workflow engine. From each one it collects tasks closed within the last interval and
 * the tasks currently assigned, grouped by subject area. The results go into the shared userStats
 * map, which is rebuilt every cycle and then read to send one SMTP message per user. getInstance
 * must be called first, because it reads the interval in hours and converts it to milliseconds.
 * startDaemon does nothing while that value is 0.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * This daemon will periodically search Tasks in the sub-components of MRM and,
 * depending on their status, notify the assigned users accordingly.
 */
public class TaskNotificationManager
{
    /**
     * Interval in milliseconds, set only once, on the first getInstance call; 0 disables the
     * daemon and also sets the reporting window for closed tasks.
     */
    private static long MONITORING_INTERVAL;

    private static final Logger log = Logger.getLogger(TaskNotificationManager.class);

    private TaskNotificationDaemon daemonThread = null;

    private static TaskNotificationManager taskNotificationManager = null;

    /**
     * Creates the single instance on first use and reads the interval at that moment only, so a
     * later change to the property does not affect this class.
     */
    public static TaskNotificationManager getInstance() {
        if (taskNotificationManager == null) {
            taskNotificationManager = new TaskNotificationManager();
            // The property is a number of hours, and it defaults to 0 when it is absent, which
            // leaves the daemon off.
            MONITORING_INTERVAL = AppProperties.getInstance().getIntProperty("sip.task.digest.interval", 0);
            // The 60L factors make the multiplication long, so large hour values do not overflow
            // int; for example, 24 hours becomes 24 * 3600000 = 86400000 ms.
            MONITORING_INTERVAL = MONITORING_INTERVAL * 60L * 60L * 1000L;
        }
        return taskNotificationManager;
    }

    private TaskNotificationManager() {
    }

    /**
     * Start the monitoring daemon if it is not already running and the monitoring interval
     * is not 0.
     */
    public synchronized void startDaemon() {
        log.debug("Starting task notification daemon.");
        // Starts only when no thread is recorded and the interval is non-zero; repeated calls
        // while a thread exists do nothing.
        if (daemonThread == null && MONITORING_INTERVAL != 0) {
            daemonThread = new TaskNotificationDaemon();
            daemonThread.start();
            // Divides milliseconds by 60000, so a 2-hour interval logs as 120 minutes.
            log.info("Task Notification Daemon Started.  Monitoring Interval = " + MONITORING_INTERVAL / 60000
                    + " minutes.");
        }
    }

    /**
     * Stop the monitoring daemon if it is running.
     */
    public synchronized void stopDaemon() {
        log.debug("Stopping Task Notification Daemon.");
        if (daemonThread != null) {
            // Only clears the loop flag and does not interrupt, so the old thread keeps sleeping
            // and exits when it next checks the flag.
            daemonThread.stopMonitoring();
            daemonThread = null;
            log.info("Task Notification Daemon Stopped");
        }
    }

    /**
     * Stop then immediately start the monitoring daemon.
     */
    public synchronized void startStopDaemon() throws ReposException {
        // A restart builds a new daemon, whose constructor re-reads the mail properties; the
        // interval stays as it was read in getInstance.
        stopDaemon();
        startDaemon();
    }

    /**
     * Falls back to the default only when the property is missing; an empty value is returned as
     * is.
     */
    public String getStringProperty(String propertyName, String defaultValue) {
        String string = AppProperties.getInstance().getProperty(propertyName);
        if (string == null) {
            return defaultValue;
        }
        return string;
    }

    /**
     * Worker thread; run is the loop, collectStats fills userStats, and sendDigestEmail mails one
     * entry.
     */
    private class TaskNotificationDaemon extends Thread
    {
        private final String SENDER = "task_notification@mail.example";

        /**
         * Maps a trimmed user rowid to that user's digest text; it is cleared at the start of each
         * collectStats and accumulates text across all databases within one cycle.
         */
        private Map<String, String> userStats = new HashMap<String, String>();

        private String username;

        private String password;

        private String host;

        private String newline = System.getProperty("line.separator");

        /**
         * System.getProperties returns the JVM-wide properties object, so the mail settings put
         * below become system properties for the whole process.
         */
        Properties props = System.getProperties();

        private volatile boolean continueMonitoring = true;

        public TaskNotificationDaemon() {
            // Use SMTP for sending messages to Mail Server
            props.put("mail.transport.protocol", "smtp");

            // Add SMTP port configuration
            props.put("mail.smtp.port", getStringProperty("mail.smtp.port", "25"));
            // A missing host is only detected in run, which then returns at once while
            // daemonThread stays set, so startDaemon will not start another thread until
            // stopDaemon is called.
            host = getStringProperty("mail.smtp.host", null);
            if (host != null) {
                props.put("mail.smtp.host", host);
            }
            // SMTP authentication is on unless the property says otherwise.
            props.put("mail.smtp.auth", getStringProperty("mail.smtp.auth", "true"));
            username = getStringProperty("mail.smtp.user", null);
            password = getStringProperty("mail.smtp.password", null);
        }

        public void run() {
            try {
                if (host == null) {
                    log
                            .error("Could not start the task notification daemon because a mail host was not specified in the configuration.  Please specify the mail.smtp.host property in cmxserver.properties and restart the Hub Server.");
                    return;
                }
                while (continueMonitoring) {
                    // An exception anywhere in a cycle is logged and the thread goes on to sleep;
                    // if sending fails for one user, the remaining users are not mailed in that
                    // cycle.
                    try {
                        log.debug("BEGIN - TaskNotifcationDaemon.run");

                        collectStats();

                        // Iterate the userStats map and send emails accordingly
                        for (String rowidUser : userStats.keySet()) {
                            // Resolves the rowid collected from the task tables; rowids with no
                            // matching user or no e-mail address are skipped with a warning.
                            ReposUser user = ReposUser.getUserByRowId(rowidUser);

                            if (user == null) {
                                log.warn("Skipping notification to user " + rowidUser
                                    + " because user does not exist in the ORS.");
                                continue;
                            }

                            if (user.getEmailAddress() == null) {
                                log
                                        .warn("Skipping notification to user "
                                                + user.getUserName()
                                                + " because no e-mail address is defined.");
                                continue;
                            }

                            // Send the email
                            sendDigestEmail(user, userStats.get(rowidUser));
                        }

                        log.debug("END - TaskNotifcationDaemon.run");
                    } catch (Exception e) {
                        log.error("Notification Daemon Error: " + e);
                    }
                    // Sleeps outside the inner try, so an InterruptedException reaches the outer
                    // catch and ends the thread instead of being swallowed per cycle.
                    sleep(MONITORING_INTERVAL);
                }
            } catch (InterruptedException e) {
                log
                        .fatal(
                                "There was an interrupt exception when running the task notification daemon.  Thread aborting.",
                                e);
            }
        }

        public void stopMonitoring() {
            continueMonitoring = false;
        }

        /**
         * Rebuilds userStats from scratch. Each database has its own connection and statements,
         * all released in the finally block, and a failure in one database is logged without
         * stopping the others.
         */
        private void collectStats() throws ReposException, DataAccessException {
            userStats.clear();
            // Determine period of time over which to report statistics
            Timestamp lastNotificationTime =
                    new Timestamp(System.currentTimeMillis() - MONITORING_INTERVAL);

            for (Iterator<ReposDatabase> databasesIterator =
                    ReposDatabase.getAllDatabases().values().iterator(); databasesIterator.hasNext();) {

                ReposDatabase database = databasesIterator.next();
                Connection conn = null;
                PreparedStatement closedTasksStatement = null;
                PreparedStatement assignedTasksStatement = null;
                AbstractConnectionData connectionData = null;
                String rowidUser = null;
                try {
                    // Check to see if it's the master database (c_repos_task table won't exist in master)
                    if (database.isMasterDatabase() || !database.canConnectToDatabase()) {
                        continue;
                    }
                    connectionData = (AbstractConnectionData) database.getConnection();
                    conn = connectionData.getDatabaseConnection();

                    // Only databases whose workflow engine is Quanotro are processed; every other
                    // database is skipped.
                    boolean isWFEngineQuanotro = database.isWorkflowEngineQuanotro();
                    if (isWFEngineQuanotro) {
                        log.debug("Workflow engine configured is "
                                + (isWFEngineQuanotro ? "Quanotro." : "TeamWorks."));
                    } else {
                        continue;
                    }

                    // Counts closed tasks per user and subject area. Ordering by user keeps each
                    // user's rows together, which the grouping loop below depends on.
                    closedTasksStatement = conn
                        .prepareStatement("SELECT u.rowid_user, sa.dsi_name, count(rowid_task) "
                            + "FROM c_repos_task_assignment_hist tah, c_repos_user u, c_repos_subject_area sa "
                            + "WHERE tah.status = 'CLOSED' " + "AND tah.last_update_date > ? "
                            + "AND tah.rowid_user = u.rowid_user "
                            + "AND tah.rowid_subject_area = sa.rowid_subject_area "
                            + "GROUP BY u.rowid_user, sa.dsi_name " + "ORDER BY u.rowid_user");

                    closedTasksStatement.setTimestamp(1, lastNotificationTime);

                    ResultSet rs = closedTasksStatement.executeQuery();

                    String completedTasks = "";
                    String prevUser = null;

                    // Rows (U1,A,3), (U1,B,1), (U2,A,2) give U1 the header followed by "A: 3" and
                    // "B: 1" lines, then start a new block for U2. If a user already has text from
                    // an earlier database, the new header is appended after it.
                    while (rs.next()) {
                        rowidUser = rs.getString(1);
                        // Rows whose user rowid is NULL are dropped.
                        if (rs.wasNull()) {
                            continue;
                        }
                        // Trimmed before use as a map key, so the same user from either query or
                        // from another database maps to one entry.
                        rowidUser = rowidUser.trim();

                        if (!rowidUser.equals(prevUser)) {
                            if (prevUser != null) {
                                // If this is not the first user in the query (prevUser exists), then save
                                // completed tasks to userStats
                                userStats.put(prevUser, completedTasks);
                            }

                            // Initialize variables tracking statistics for current user
                            completedTasks = (userStats.containsKey(rowidUser)
                                    ? userStats.get(rowidUser) + newline : "")
                                    + "Tasks compelted since last notification: ";
                            prevUser = rowidUser;
                        }

                        completedTasks =
                                completedTasks + newline + rs.getString(2) + ": "
                                        + rs.getInt(3) + newline;

                        // Stored after every row, so the map already holds each user's latest text
                        // before the change-of-user save.
                        userStats.put(rowidUser, completedTasks);
                    }

                    // Save stats for last user (if there is a last user)
                    // If a user does not have any tasks completed, don't add them to userStats!
                    // They will be added to userStats with assignedTasks
                    if ((prevUser != null) && (!StringUtil.isEmpty(completedTasks))) {
                        userStats.put(prevUser, completedTasks);
                    }

                    rs.close();

                    // Add stats about current assigned tasks
                    assignedTasksStatement = conn
                        .prepareStatement("SELECT ta.rowid_user, sa.dsi_name, count(rowid_task) "
                            + "FROM c_repos_task_assignment ta, c_repos_subject_area sa "
                            + "WHERE ta.rowid_subject_area = sa.rowid_subject_area "
                            + "GROUP BY ta.rowid_user, sa.dsi_name " + "ORDER BY ta.rowid_user");

                    rs = assignedTasksStatement.executeQuery();

                    prevUser = null;
                    String assignedTasks = "";

                    while (rs.next()) {
                        rowidUser = rs.getString(1);
                        if (rs.wasNull()) {
                            continue;
                        }
                        rowidUser = rowidUser.trim();

                        // When the user changes, the previous user's assigned block is flushed. A
                        // user with no closed-task entry first gets a header showing 0 completed,
                        // so every digest starts with the completed line.
                        if (!rowidUser.equals(prevUser)) {
                            if (prevUser != null) {
                                // If this is not the first user in the query (prevUser exists), then save
                                // assigned tasks to userStats
                                if (!userStats.containsKey(prevUser)) {
                                    userStats.put(prevUser,
                                        "Tasks completed since last notification: " + "0"
                                                + newline);
                                }
                                userStats.put(prevUser, userStats.get(prevUser) + assignedTasks);
                            }

                            // Initialize variables tracking statistics for current user
                            assignedTasks = newline + "Assigned Tasks: ";
                            prevUser = rowidUser;
                        }

                        assignedTasks =
                                assignedTasks + newline + rs.getString(2) + ": "
                                        + rs.getInt(3);
                    }

                    // Save stats for last user (if there is a last user)
                    if ((prevUser != null) && (!StringUtil.isEmpty(assignedTasks))) {
                        if (!userStats.containsKey(prevUser)) {
                            userStats.put(prevUser,
                                "Tasks completed since last notification: " + "0"
                                        + newline);
                        }
                        userStats.put(prevUser, userStats.get(prevUser) + assignedTasks);
                    }

                    rs.close();

                } catch (Throwable t) {
                    // An ORA-00942 message (table does not exist) is logged as a warning about an
                    // un-upgraded database; any other failure is logged with its stack trace, and
                    // the loop moves on to the next database either way.
                    if (t.getMessage() != null && t.getMessage().contains("ORA-00942")) { // Table does not exist
                        log.warn("Task notification cannot function on ORS '"
                            + database.getDisplayName()
                            + "'.  This is probably because the ORS has not been " + "upgraded to XU-SP2.");
                    } else {
                        log.error("Error collecting task statistics from database '"
                            + database.getDisplayName() + "'", t);
                    }
                } finally {
                    DBUtil.closeQuietly(closedTasksStatement);
                    DBUtil.closeQuietly(assignedTasksStatement);
                    // conn is non-null only after connectionData was obtained, so connectionData
                    // is set here; an SQLException while returning the connection is ignored.
                    if (conn != null) {
                        try {
                            connectionData.endDatabaseConnection(conn);
                        } catch (SQLException exc) {
                        }
                    }
                }
            }
        }

        /**
         * Builds a new mail Session from the shared props for each message, sends the digest plus
         * a footer to the user's single address and closes the transport in finally. Any failure
         * is wrapped in a SipRuntimeException, logged and rethrown to run.
         */
        private void sendDigestEmail(ReposUser user, String content) {
            try {
                Session session = Session.getInstance(props);
                // Mail session debug output follows this logger's debug level.
                session.setDebug(log.isDebugEnabled());

                MimeMessage msg = new MimeMessage(session);
                Transport tr = session.getTransport("smtp");

                InternetAddress from = new InternetAddress(SENDER);
                InternetAddress to = new InternetAddress(user.getEmailAddress());

                msg.setFrom(from);

                msg.addRecipient(Message.RecipientType.TO, to);

                msg.setSubject("Data Steward Task Digest for " + user.getFullName());

                msg.setContent(content + newline
                        + "This message was sent by the Quanotro Hub Server Task Notification Daemon."
                        + newline, "text/plain");
                try {
                    // Connects with the configured host and credentials; username and password
                    // stay null when their properties are absent.
                    tr.connect(host, username, password);
                    tr.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    tr.close();
                }
            } catch (Exception e) {
                SipRuntimeException re = SipRuntimeException.appendContext(
                        "Error while attempting to create and send Task Digest Email", e);
                log.error(e.getMessage(), re);
                throw re;
            }
        }
    }
}
