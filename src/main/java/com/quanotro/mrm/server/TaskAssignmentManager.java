/*
 * Runs a background thread that, at a fixed interval, assigns or creates merge tasks for each
 * connectable non-master database. getInstance must be called first: it reads all settings once
 * into static fields, which the daemon thread then reads on every cycle. For databases using the
 * QUANOTRO engine, each cycle calls an assign_tasks stored procedure. For the TEAMWORKS engine,
 * each cycle finds match rows with no task, starts one workflow process per row, and waits for it
 * to reach an external activity. It then writes that activity's task id back to the match row, or
 * aborts the process if none appears in time.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByRowidAllColumns;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaMatchesWithNoTask;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaMatchesWithTask;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.AppProperties;
import com.lombardisoftware.webapi.ProcessInstance;
import com.lombardisoftware.webapi.Task;
import com.lombardisoftware.webapi.Variable;
import com.lombardisoftware.webapi.WebAPISoapStub;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.mrm.workflow.TeamworksWebAPI;
import com.quanotro.mrm.workflow.WorkflowEngineType;
import com.quanotro.mrm.workflow.lombardi.TWRecordKey;
import com.quanotro.mrm.workflow.lombardi.TWRecordKeys;
import com.quanotro.mrm.workflow.lombardi.TWTask;
import com.quanotro.mrm.workflow.lombardi.TWTaskMetadata;
import com.quanotro.sif.message.QuanotroObjectType;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Lazy singleton that owns at most one daemon thread at a time, referenced by m_daemonThread;
 * start and stop are synchronized on the instance so they do not race on that reference.
 */
public class TaskAssignmentManager {
    /**
     * Holds milliseconds once getInstance has converted it; zero means the daemon is never
     * started.
     */
    private static long MONITORING_INTERVAL;
    /**
     * Passed as the first argument of assign_tasks on every QUANOTRO cycle; defaults to 25.
     */
    private static int MAX_TASKS;
    private static String TEAMWORKS_MERGE_WORKFLOW_GUID;
    /**
     * Number of seconds to poll a newly started process for an external activity before aborting
     * it.
     */
    private static int TEAMWORKS_WORKFLOW_STARTUP_TIMEOUT;
    /**
     * Caps how many match records are handled per subject area in one cycle; defaults to 50.
     */
    private static int BATCH_SIZE;
    /**
     * Outstanding task count at or above which a subject area gets no new tasks in a cycle;
     * defaults to 50.
     */
    private static int CREATION_MAXIMUM;
    /**
     * Evaluated once, when the class is initialised, so a licence change is not seen until the
     * class is loaded again.
     */
    private static final boolean TEAMWORKS_ENABLED = LicenseManager.getInstance().isFeatureEnabled(
            "informatica.mdm.teamworks");
    private static final Logger log = Logger.getLogger(TaskAssignmentManager.class);

    private TaskAssignmentDaemon m_daemonThread = null;
    private static TaskAssignmentManager taskAssignmentManager = null;

    /**
     * Only the call that finds the instance null reads the settings, so later property changes are
     * not picked up by this singleton.
     */
    public static TaskAssignmentManager getInstance() {
        if (taskAssignmentManager == null) {
            taskAssignmentManager = new TaskAssignmentManager();
            MONITORING_INTERVAL = AppProperties.getInstance().getIntProperty("sip.task.assignment.interval", 0);
            // The multiplication is done in long arithmetic because the field is long; for
            // example, a setting of 5 gives 5 * 60 * 1000 = 300000 ms.
            MONITORING_INTERVAL = MONITORING_INTERVAL * 60 * 1000; // minutes to ms
            MAX_TASKS = AppProperties.getInstance().getIntProperty("sip.task.maximum.assignment", 25);

            // Read in Teamworks settings.
            TEAMWORKS_MERGE_WORKFLOW_GUID = AppProperties.getInstance().getProperty("teamworks.merge.workflow.guid");
            // With the default of 10, a started process is polled for about ten seconds before it
            // is given up on.
            TEAMWORKS_WORKFLOW_STARTUP_TIMEOUT = AppProperties.getInstance().getIntProperty(
                    "teamworks.workflow.startup.timeout.seconds", 10);

            // Read in batch size - if not specified, use default of 50.
            BATCH_SIZE = AppProperties.getInstance().getIntProperty("task.creation.batch.size", 50);

            // Read in the max number of outstanding merge tasks per subject area.
            // (By default, 50).
            CREATION_MAXIMUM = AppProperties.getInstance().getIntProperty("task.creation.maximum", 50);
        }
        // Each call after the first returns the same instance without touching the settings.
        return taskAssignmentManager;
    }

    private TaskAssignmentManager() {
    }

    /**
     * Does nothing if a daemon is already running or the interval is zero, so repeated calls never
     * start a second thread from here.
     */
    public synchronized void startDaemon() {
        log.debug("Starting task assignment daemon.");
        if (m_daemonThread == null && MONITORING_INTERVAL != 0) {
            m_daemonThread = new TaskAssignmentDaemon();
            m_daemonThread.start();
            // Dividing by 60000 turns the stored milliseconds back into minutes, for example
            // 300000 into 5.
            log.info("Task Assignment Daemon Started.  Monitoring Interval = " + MONITORING_INTERVAL / 60000
                    + " minutes.");
        }
    }

    /**
     * Only clears the thread's flag, without interrupting it, so the thread exits after its
     * current pass and sleep finish.
     */
    public synchronized void stopDaemon() {
        log.debug("Stopping Task Assignment Daemon.");
        if (m_daemonThread != null) {
            m_daemonThread.stopMonitoring();
            m_daemonThread = null;
            log.info("Task Assignment Daemon Stopped");
        }
    }

    /**
     * Restarts with the interval read by getInstance, since no settings are re-read here; with a
     * zero interval this only stops the daemon.
     */
    public synchronized void startStopDaemon() throws ReposException {
        stopDaemon();
        startDaemon();
    }

    /**
     * Falls back to defaultValue only when the property is absent; an empty value is returned as
     * it is.
     */
    public String getStringProperty(String propertyName, String defaultValue) {
        String string = AppProperties.getInstance().getProperty(propertyName);

        if (string == null) {
            string = defaultValue;
        }

        return string;
    }

    /**
     * Each loop iteration runs one full pass over all databases, then sleeps for the interval
     * before the next pass.
     */
    private class TaskAssignmentDaemon extends Thread {
        /**
         * Volatile so that a flag cleared by stopMonitoring on another thread is seen by the loop
         * on its next check.
         */
        private volatile boolean continueMonitoring = true;

        public TaskAssignmentDaemon() {
        }

        public void run() {
            try {
                // The flag is checked only after each sleep, so one more pass may still run once
                // stopMonitoring has been called.
                while (continueMonitoring) {
                    try {
                        log.debug("BEGIN - TaskAssignmentDaemon.run");

                        // The first pass runs as soon as the thread starts, because the sleep
                        // comes after it.
                        assignTasks();

                        log.debug("END - TaskAssignmentDaemon.run");
                    } catch (Throwable t) {
                        // Catching Throwable keeps a failing pass from ending the thread; the next
                        // pass still runs after the sleep.
                        log.error("", t);
                    }

                    // An interrupt during this sleep leaves the loop through the outer catch and
                    // ends the thread.
                    sleep(MONITORING_INTERVAL);
                }
            } catch (InterruptedException e) {
                log.fatal("There was an interrupt exception when running the task assignment daemon.  Thread aborting.",
                        e);
            }
        }

        public void stopMonitoring() {
            continueMonitoring = false;
        }

        private void assignTasks() throws ReposException, DataAccessException {
            // Starts with the cmxue package; on a call failure whose message contains ORA-06550, a
            // database is retried with cmxtask.
            assignTasks("cmxue");
        }

        // Parameter 1 is the maximum number of tasks to assign. Out parameters 2 and 3 are read
        // as assigned and unassigned counts. Out parameters 4 and 5 are registered but not read.
        private void callAssignTasks(Connection conn, String dbPackage) throws SQLException {
            // The package name is placed into the call text, so the same method serves both the
            // cmxue and cmxtask packages.
            CallableStatement statement = conn.prepareCall("{call " + dbPackage + ".assign_tasks(?,?,?,?,?)}");
            try {
                statement.setInt(1, MAX_TASKS);
                statement.registerOutParameter(2, Types.INTEGER);
                statement.registerOutParameter(3, Types.INTEGER);
                statement.registerOutParameter(4, Types.VARCHAR);
                statement.registerOutParameter(5, Types.INTEGER);
                // Out parameters can only be read after execution, which is why the two counts are
                // logged after this call.
                statement.executeQuery();
                log.debug("Assigned " + statement.getInt(2) + " tasks");
                log.debug(statement.getInt(3) + " tasks remained unassigned.");
            } finally {
                // The statement is closed on every path, whether the call fails or not; the
                // connection stays open for the caller to end.
                DBUtil.closeQuietly(statement);
            }
        }

        /**
         * Each database is handled on its own, and the engine type decides whether the
         * database-side procedure runs or remote workflow processes are created.
         */
        private void assignTasks(String dbPackage) throws ReposException, DataAccessException {
            Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();

            while (databasesIterator.hasNext()) {
                ReposDatabase database = databasesIterator.next();

                Connection conn = null;
                AbstractConnectionData connectionData = null;

                // Master databases and databases that cannot be connected to are skipped without
                // any log entry.
                if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                    ReposWorkflowEngine workflowEngine = database.getWorkflowEngine();
                    if (workflowEngine == null) {
                        log.debug("Skipping task assginment for database " + database.getDatabaseId()
                                + " because no workflow engine is configured.");
                        // Moves on to the next database rather than ending the pass.
                        continue;
                    }
                    log.debug("Workflow engine configured is " + workflowEngine.getWorkflowEngineType() + ".");

                    if (WorkflowEngineType.QUANOTRO.equals(workflowEngine.getWorkflowEngineType())) {
                        try {
                            // conn is assigned only once the connection is obtained, and the
                            // finally block relies on that to decide whether to end it.
                            connectionData = (AbstractConnectionData) database.getConnection();
                            conn = connectionData.getDatabaseConnection();

                            // A failure in this first call falls into the catch below, where the
                            // message decides between falling back and logging an error.
                            callAssignTasks(conn, dbPackage);
                        } catch (Throwable t) {

                            // On ORA-06550, fall back to the cmxtask package before giving up.
                            if (t.getMessage() != null && t.getMessage().contains("ORA-06550")) {
                                // The fallback retries only this database with the cmxtask
                                // package, on the same connection.
                                if (dbPackage.equals("cmxue")) {
                                    // Try this again, using the cmxtask environment/package
                                    try {
                                        // The fallback reuses the connection from the failed cmxue
                                        // call instead of opening a new one.
                                        callAssignTasks(conn, "cmxtask");
                                    } catch (SQLException e) {
                                        // If the second call fails with the same code as well,
                                        // this is logged as a warning rather than an error.
                                        if (e.getMessage() != null && e.getMessage().contains("ORA-06550")) {
                                            log.warn("Warning: ORS " + database.getDisplayName()
                                                    + " is probably pre XU-SP2 and does not support tasks.");
                                        } else {
                                            log.error("Error assigning task for database '"
                                                    + database.getDisplayName() + "'", e);
                                        }
                                    }
                                } else {
                                    // Reached only when the package passed in was not cmxue, so no
                                    // further fallback is attempted.
                                    log.warn("Warning: ORS " + database.getDisplayName()
                                            + " is probably pre XU-SP2 and does not support tasks.");
                                }
                            } else {
                                // Any other failure is logged against this database, and the loop
                                // goes on to the next one.
                                log.error("Error assigning task for database '" + database.getDisplayName() + "'", t);
                            }

                        } finally {
                            // The connection is ended after both the success and the failure
                            // paths; an error while ending it is ignored so it cannot hide the
                            // outcome of the call.
                            if (conn != null) {
                                try {
                                    connectionData.endDatabaseConnection(conn);
                                } catch (SQLException exc) {
                                    // can ignore
                                }
                            } // if - non-null connection
                        }
                    } else if (WorkflowEngineType.TEAMWORKS.equals(workflowEngine.getWorkflowEngineType())) {
                        // When unlicensed, the method returns, so the rest of the databases are
                        // not visited in this pass either.
                        if (!TEAMWORKS_ENABLED) {
                            log.warn("The Teamworks Adapter for the Hub is not licensed. Skipping automatic task assignment for ORS "
                                    + database.getDatabaseId());
                            return;
                        }

                        // Teamworks is configured for this database
                        // Make sure that merge workflow process ID
                        // has been configured

                        if (TEAMWORKS_MERGE_WORKFLOW_GUID == null) {
                            // A missing GUID ends the whole pass in the same way as a missing
                            // licence.
                            log.error("Teamworks is the configured workflow engine for database '"
                                    + database.getDatabaseId()
                                    + "'.  However, teamworks.merge.workflow.guid is not set in cmxserver.properties.  "
                                    + "Workflow processes cannot be automatically created for match records.");
                            return;
                        }

                        try {

                            // Get list of subject areas.
                            DataAccessManager dam = new DataAccessManager(database.getConnection());
                            List<ReposSubjectAreaDataObject> subjectAreas = dam
                                    .loadDataObjects(DataObjectType.SUBJECT_AREA);

                            // Create Teamworks API connection.

                            Properties properties = new Properties();
                            // SOAP stub settings
                            properties.put("javax.xml.rpc.session.maintain", "false");
                            // Session maintenance is turned off, so the username and password set
                            // on the stub below are sent with each call.
                            properties.put("com.lombardisoftware.includeNullArrayElements", "true");
                            // The endpoint is built from the engine's configured host and port,
                            // with a fixed service path.
                            properties.put("javax.xml.rpc.service.endpoint.address", "http://" + workflowEngine.getHost()
                                    + ":" + workflowEngine.getPort() + "/webapi/services/WebAPIService");

                            TeamworksWebAPI twWebAPI = new TeamworksWebAPI(properties);

                            // The same stub is used for every lookup, start, read, and abort call
                            // made for this database.
                            WebAPISoapStub twAPI = twWebAPI.getTWAPI();
                            // set the user name and password
                            twAPI.setUsername(workflowEngine.getUsername());
                            twAPI.setPassword(workflowEngine.getPassword());

                            // Subject areas are handled one after another; a failure to reach the
                            // workflow server ends only the current subject area.
                            for (ReposSubjectAreaDataObject subjectArea : subjectAreas) {
                                // Check to see if subject area is active before loading
                                // any match tasks for that subject area.
                                if (!subjectArea.getActiveInd()) {
                                    // Inactive subject areas are skipped before any query runs, so
                                    // they never receive new tasks.
                                    continue;
                                }

                                // The subject area's primary table gives the physical name used in
                                // both match queries and in the record key UIDs.
                                ReposTable primaryTable = ReposTable.getTableByRowId(database.getConnection(),
                                        subjectArea.getRowidTable());

                                String filterColumn = null;
                                // With no filter column configured, filterColumn stays null and is
                                // passed that way, together with the filter value, to both
                                // queries.
                                if (!StringUtil.isEmpty(subjectArea.getRowidFilterColumn())) {
                                    ReposColumn column = ReposColumn.getColumn(database.getConnection(),
                                            subjectArea.getRowidFilterColumn());
                                    filterColumn = column.getPhysicalName();
                                }

                                // Counts match rows that already have a task, giving the subject
                                // area's number of outstanding tasks.
                                int count = dam.getRowCount(DataObjectType.OBJECT, new QueryCriteriaMatchesWithTask(
                                        primaryTable.getPhysicalName(), filterColumn, subjectArea.getFilterValue()));

                                // The limit is checked once, before any tasks are created in this
                                // pass, so a count of 49 still allows up to BATCH_SIZE more tasks
                                // in the same cycle.
                                if (count >= CREATION_MAXIMUM) {
                                    // We have too many tasks - do not create extra
                                    // tasks until the number of outstanding tasks
                                    // is reduced.
                                    // By default, limit is 50 tasks.

                                    log.info("Subject area " + subjectArea.getName() + " in DSI "
                                            + subjectArea.getDSIName() + " has " + count
                                            + " merge tasks and the maximum configured is " + CREATION_MAXIMUM);

                                    continue;
                                }

                                // Loads the match rows that have no task yet; each one becomes a
                                // candidate for exactly one new workflow process.
                                List<ObjectDataObject> matchRecords = dam.loadDataObjects(DataObjectType.OBJECT,
                                        new QueryCriteriaMatchesWithNoTask(primaryTable.getPhysicalName(), filterColumn,
                                                subjectArea.getFilterValue()));

                                // count is reused here: it now counts the match rows handled in
                                // this pass, not the outstanding tasks.
                                count = 0;
                                for (ObjectDataObject matchRecord : matchRecords) {

                                    // Both rowids are trimmed before use, so the title and the
                                    // record keys carry no surrounding whitespace.
                                    String rowid1 = ((String) matchRecord.getColumnObject("ROWID_OBJECT")).trim();
                                    String rowid2 = ((String) matchRecord.getColumnObject("ROWID_OBJECT_MATCHED"))
                                            .trim();

                                    // Automatically created tasks are always
                                    // created today and due 7 days from now.
                                    Calendar cal = Calendar.getInstance();
                                    Calendar dueDate = Calendar.getInstance();
                                    // Calendar.add rolls over into the next month or year as
                                    // needed, so a due date seven days from the 28th of a 30-day
                                    // month falls on the 5th of the following month.
                                    dueDate.add(Calendar.DAY_OF_MONTH, 7);

                                    TWTask task = new TWTask();
                                    task.setOrsId(database.getDatabaseId());

                                    TWTaskMetadata taskMetadata = new TWTaskMetadata();
                                    task.setTaskData(taskMetadata);

                                    // The task id, interaction id, and owner are left null; the
                                    // workflow process is started without them.
                                    taskMetadata.setTaskId(null);

                                    taskMetadata.setComments("Merge task autogenerated by Hub.");
                                    taskMetadata.setDueDate(dueDate.getTime());
                                    taskMetadata.setInteractionId(null);
                                    taskMetadata.setOwnerUID(null);
                                    taskMetadata.setPriority(0);
                                    taskMetadata.setStatus(TaskStatusEnum.OPEN.name());
                                    // The subject area UID is built from the DSI name and the
                                    // subject area name, so the task is tied to this exact subject
                                    // area.
                                    taskMetadata.setSubjectAreaUID(QuanotroObjectType.SUBJECT_AREA.makeUid(subjectArea
                                            .getDSIName(), subjectArea.getName()));

                                    // The create date and the last update date share one
                                    // timestamp, taken separately from the due date's.
                                    taskMetadata.setCreateDate(cal.getTime());
                                    taskMetadata.setCreator("Admin");
                                    taskMetadata.setLastUpdateDate(cal.getTime());
                                    taskMetadata.setUpdatedBy("Admin");

                                    // A non-empty label format string switches the title to column
                                    // substitution; otherwise a fixed pattern is used.
                                    String taskTitle = subjectArea.getLabelFormatStr();

                                    // When a format string is set, the base object row for rowid1
                                    // is loaded with all its columns, so its values can fill the
                                    // placeholders.
                                    if (!StringUtil.isEmpty(taskTitle)) {
                                        // Format string specified.
                                        // Need baseobject record
                                        ObjectDataObject boRecord = (ObjectDataObject) dam.loadDataObject(
                                                DataObjectType.OBJECT, new QueryCriteriaBaseObjectByRowidAllColumns(
                                                        primaryTable, rowid1));

                                        // Label columns are listed as rowids separated by "~". The
                                        // i-th column's value replaces "%(i+1)". For example, with
                                        // the list "A~B", "%1" becomes column A's value and "%2"
                                        // becomes column B's. Values always come from the rowid1
                                        // record. A column with a null value is replaced by an
                                        // empty string.
                                        String[] columnRowids = subjectArea.getLabelRowidColumnList().split("~");
                                        // String.replace substitutes every occurrence of a
                                        // placeholder, so a "%1" that appears twice receives the
                                        // same value both times.
                                        for (int i = 0; i < columnRowids.length; i++) {
                                            String columnRowid = columnRowids[i];

                                            String symbol = "%" + (i + 1);

                                            // Each listed rowid is turned into a column through
                                            // the repository, so the physical name can be looked
                                            // up in the loaded row.
                                            ReposColumn column = ReposColumn.getColumn(database.getConnection(),
                                                    columnRowid);
                                            Object columnValue = boRecord.getColumnObject(column.getPhysicalName());
                                            String value = columnValue == null ? "" : columnValue.toString();

                                            taskTitle = taskTitle.replace(symbol, value);
                                        } // for - column replacement
                                    } else {
                                        // For example, rowid1 "100" and rowid2 "205" give the
                                        // title "Merge 205 into 100".
                                        taskTitle = "Merge " + rowid2 + " into " + rowid1;
                                    }

                                    taskMetadata.setTitle(taskTitle);

                                    taskMetadata.setRecordKeys(new TWRecordKeys());
                                    // The key list is created here, before the two adds below; a
                                    // new TWRecordKeys is not relied on to supply one.
                                    taskMetadata.getRecordKeys().recordKeys = new ArrayList<TWRecordKey>();

                                    // The first key holds rowid1, the row kept by the merge; the
                                    // second holds rowid2, and both share the primary table's base
                                    // object UID.
                                    TWRecordKey recordKey = new TWRecordKey();
                                    recordKey.setRowid(rowid1);
                                    recordKey.setTableUID(QuanotroObjectType.BASE_OBJECT.makeUid(primaryTable
                                            .getPhysicalName()));
                                    taskMetadata.getRecordKeys().recordKeys.add(recordKey);

                                    recordKey = new TWRecordKey();
                                    recordKey.setRowid(rowid2);
                                    recordKey.setTableUID(QuanotroObjectType.BASE_OBJECT.makeUid(primaryTable
                                            .getPhysicalName()));
                                    taskMetadata.getRecordKeys().recordKeys.add(recordKey);

                                    // Create Teamworks workflow process.

                                    ProcessInstance mergeProcess = null;

                                    try {
                                        // The process is looked up by its system id for every
                                        // match record, then started with the marshalled task as
                                        // its only variable.
                                        com.lombardisoftware.webapi.Process process = twAPI
                                                .getProcessBySystemId(TEAMWORKS_MERGE_WORKFLOW_GUID);
                                        mergeProcess = twAPI.startProcess(process.getId(),
                                                new Variable[] { twWebAPI.marshalTask(task) });
                                        log.debug("Started Merge workflow process in Teamworks. Process ID="
                                                + mergeProcess.getId());
                                    } catch (RemoteException e) {
                                        log.error("Failed to start merge workflow process on Teamworks server.", e);
                                        // Remote failures leave the remaining match rows of this
                                        // subject area untouched, and no count increment happens,
                                        // so they are picked up again by a later cycle.
                                        break; // Stop processing the match records of this subject area.
                                    }

                                    // mergeProcess is non-null here whenever startProcess returned
                                    // one; a failure in the try block has already left the loop.
                                    if (mergeProcess != null) {

                                        // Wait until the process has settled on an external
                                        // activity, or the startup timeout has passed.

                                        Calendar mergeStartupTimeout = Calendar.getInstance();
                                        // The deadline is measured from the end of the start call,
                                        // for example the current time plus the default of 10
                                        // seconds.
                                        mergeStartupTimeout.add(Calendar.SECOND, TEAMWORKS_WORKFLOW_STARTUP_TIMEOUT);
                                        Task mergeTask = null;

                                        // Polling every 100 ms makes roughly one hundred reads of
                                        // the instance with the default timeout, plus the time
                                        // each request takes.
                                        while (Calendar.getInstance().before(mergeStartupTimeout)) {

                                            // Get process instance again, to see if tasks are available
                                            try {
                                                // The instance is fetched again on each poll,
                                                // because its task list only fills in as the process
                                                // advances.
                                                mergeProcess = twAPI.getProcessInstance(mergeProcess.getId());
                                            } catch (RemoteException e) {
                                                log.warn("Failed to read merge workflow process on Teamworks server.", e);
                                                // A read failure leaves mergeTask null, so the
                                                // process is then aborted below as if it had timed
                                                // out.
                                                break;
                                            }

                                            Task[] tasks = mergeProcess.getTasks();

                                            for (Task twTask : tasks) {
                                                // The first task that has an attached external
                                                // activity is taken as the merge task, and the
                                                // others are ignored.
                                                if (twTask.getAttachedExternalActivity() != null) {
                                                    mergeTask = twTask;
                                                    break;
                                                }
                                            }

                                            if (mergeTask != null) {
                                                break;
                                            }

                                            // Sleep for short interval during retry period
                                            Thread.sleep(100);
                                        } // while - retry period not exceeded

                                        // A task that was found but already has a closed date is
                                        // handled like a timeout, and its process is aborted.
                                        if (mergeTask != null && mergeTask.getClosedDate() == null) {
                                            // Record was successfully started in Teamworks and the corresponding task is
                                            // available for processing.
                                            // Now associate the Teamworks task ID to this MATCH table row.
                                            matchRecord.setColumnObject("ROWID_TASK", mergeTask.getId());
                                            // The object was loaded from the match query, so its
                                            // table is pointed at the primary table's name with
                                            // the MATCHED suffix, which makes the commit update
                                            // the match row.
                                            matchRecord.setTable(primaryTable.getPhysicalName()
                                                    + TableType.MATCHED.getTableSuffix());
                                            // Each row is committed as soon as its task is linked,
                                            // so rows linked before a later failure stay linked.
                                            dam.commit(matchRecord);

                                            log.debug("Match table record updated for rowid=" + rowid1
                                                    + " rowidMatched=" + rowid2 + " rowidTask=" + mergeTask.getId());

                                        } else {
                                            // Teamworks workflow process timed out OR
                                            // a task corresponding to the merge workflow process could not be
                                            // found.

                                            log.error("The merge workflow process in Teamworks was started properly, "
                                                    + "but failed to settle on an external activity before the timeout of "
                                                    + TEAMWORKS_WORKFLOW_STARTUP_TIMEOUT
                                                    + " seconds.  Aborting workflow process.");

                                            try {
                                                // If the abort fails as well, only a warning is
                                                // logged, and the match row stays without a task, so
                                                // it is tried again next cycle.
                                                twAPI.abortProcessInstance(mergeProcess.getId());
                                            } catch (RemoteException e) {
                                                log.warn("Failed to abort merge workflow process on Teamworks server.",
                                                        e);
                                            }
                                        }
                                    } // if - merge process was started in Teamworks

                                    // Create at most BATCH_SIZE tasks per subject area per cycle
                                    count++;
                                    // Rows whose process was aborted count toward the batch too;
                                    // for example, with 80 rows and a batch size of 50, 50 rows
                                    // are attempted and 30 wait for the next cycle.
                                    if (count >= BATCH_SIZE) {
                                        log.info("Subject area "
                                                + subjectArea.getName()
                                                + " in DSI "
                                                + subjectArea.getDSIName()
                                                + " has "
                                                + matchRecords.size()
                                                + " match records to process tasks and the batch size is "
                                                + BATCH_SIZE
                                                + ". "
                                                + (matchRecords.size() - BATCH_SIZE)
                                                + " records were not be processed in this batch and will be processed the next time the task assignment daemon runs in "
                                                + MONITORING_INTERVAL / 60000 + " minutes.");
                                        // Only the remaining match rows of this subject area are
                                        // left for later; the next subject area is still
                                        // processed.
                                        break;
                                    }

                                } // for - match records
                            } // for - subject areas
                        } catch (Throwable t) {
                            // Any other failure ends the work for this database only, and the loop
                            // moves on to the next one.
                            log.error("Error assigning task for database '" + database.getDisplayName() + "'", t);
                        } // try/catch
                    }//if Teamworks
                    else {
                        // Databases whose engine is neither QUANOTRO nor TEAMWORKS are logged and
                        // skipped on every pass.
                        log.warn("Unrecognized workflow engine type configured. "
                                + "Task assignment daemon will skip ORS " + database.getDisplayName() + ".");
                    } // if else
                } // if
            } // while - more ORSs
        }
    } // class
}
