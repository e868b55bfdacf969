/*
 * Drives the batch console beans: AdminBatch2 for batch groups, their runs and their logs, and
 * AdminBatch for jobs, procedures, job items and metrics. Each test takes the administrator's ORS
 * connection from Console and checks results either through the beans or by reading the in-memory
 * H2 ORS directly with Console.column, which yields the first column of the first row as trimmed
 * text. Groups are built on the client through a DataAccessManager after Console.loadRegistry,
 * saved through AdminBatch2, and deleted again by the tests that made them. The stage job's run
 * finishes in the background, so that test polls a count until it changes or a time limit runs
 * out.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobMetric;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObjectTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;

/** Batch jobs, batch groups and their runs through the console beans AdminBatch and AdminBatch2, behind the licence check. */
public class ConsoleBatchJobsTest {

    /**
     * Each call creates a new remote AdminBatch2; the tests hold no bean between calls.
     */
    private static AdminBatch2 batch() throws Exception {
        return Console.home("AdminBatch2", AdminBatch2Home.class).create();
    }

    /** A new batch group with one job a level for each of the given batch jobs, saved as the console saves it. */
    private static ReposJobGroupDataObject saveGroup(ConnectionData ors, String name, List jobs) throws Exception {
        // The registry must be loaded before the DataAccessManager creates data objects on the
        // client.
        Console.loadRegistry();
        DataAccessManager manager = new DataAccessManager();
        ReposJobGroupDataObject group = (ReposJobGroupDataObject) manager.createDataObject(DataObjectType.JOB_GROUP);
        group.setName(name);
        group.setDescription("made by the console");
        // Levels start at 1 and index the list at level - 1: with two jobs, job 0 goes to level 1
        // and job 1 to level 2; an empty list gives a group with no items.
        for (int level = 1; level <= jobs.size(); level++) {
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) manager.createDataObject(DataObjectType.JOB_GROUP_ITEM);
            item.setLevel(level);
            // The item refers to its job only by the job's primary key.
            item.setRowidTableObject(((DataObject) jobs.get(level - 1)).getPrimaryKey());
            group.addJobGroupItem(item);
        }
        // The group the bean gives back is returned, and the tests use its rowid for the later
        // calls.
        return batch().saveGroup(ors, group);
    }

    /**
     * The names of every group the bean lists, used to check a group before and after its
     * deletion.
     */
    private static List<String> groupNames(ConnectionData ors) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object group : batch().selectGroups(ors)) {
            names.add(((ReposJobGroupDataObject) group).getName());
        }
        return names;
    }

    /** A batch group is saved with its jobs by level, read back, and deleted. */
    @Test
    public void batchGroupIsSavedAndDeleted() throws Exception {
        ConnectionData ors = Console.connection();
        // the batch jobs of manual merges and unmerges, registered as the server registers them when one runs
        OrsAccessEjb access = TestServer.home("OrsAccessEjbRemoteHome", OrsAccessEjbHome.class).create();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        // Registers two table objects so that selectJobs lists at least two jobs; the assertion
        // below prints the list when it does not.
        access.addTableObjectRecord(ors, (ReposBaseObject) schema.getTableByName(ors, "C_PARTY").getResultData(), "Manual Merge", "P", "Y");
        access.addTableObjectRecord(ors, (ReposBaseObject) schema.getTableByName(ors, "C_CL_ORG").getResultData(), "Manual Unmerge", "P", "X");
        List jobs = batch().selectJobs(ors);
        assertTrue(jobs.toString(), jobs.size() >= 2);
        ReposJobGroupDataObject group = saveGroup(ors, "ConsoleGroup", jobs.subList(0, 2));
        // The items come back as a map from level to the list of items at that level, so an int
        // level is boxed to an Integer key below.
        Map items = batch().selectGroupItems(ors, group.getRowid());
        assertEquals(2, items.size());
        for (int level = 1; level <= 2; level++) {
            List atLevel = (List) items.get(level);
            assertEquals(1, atLevel.size());
            // Both keys are trimmed before comparing, so only their text decides.
            assertEquals(((DataObject) jobs.get(level - 1)).getPrimaryKey().trim(),
                    ((ReposJobGroupItemDataObject) atLevel.get(0)).getRowidTableObject().trim());
        }
        assertTrue(groupNames(ors).contains("ConsoleGroup"));
        batch().deleteJobGroup(ors, group);
        assertTrue(!groupNames(ors).contains("ConsoleGroup"));
    }

    /** A group's run runs its job; a failed run is set to restart, a run that didn't fail stays as it is, and a
     * group's run logs are purged. */
    @Test
    public void groupStatusIsResetAndLogsDeleted() throws Exception {
        ConnectionData ors = Console.connection();
        // The seeded group's status is reset, and its latest control entry must carry the restart
        // message.
        batch().resetGroupStatus(ors, "FLOWJG2");
        ReposJobGroupControlDataObject failed = batch().getLatestJobGroupControl(ors, "FLOWJG2");
        assertEquals("Batch group status set to Restart.", failed.getStatusMessage());

        // Only jobs named CMXUE.POST_MATCH go into the group; if none is found the group is saved
        // with no items.
        List custom = new ArrayList();
        for (Object job : batch().selectJobs(ors)) {
            if ("CMXUE.POST_MATCH".equals(((ReposTableObjectDataObject) job).getObjectName())) {
                custom.add(job);
            }
        }
        ReposJobGroupDataObject group = saveGroup(ors, "ConsoleLogGroup", custom);
        // The request names the group by the prefix BATCH_GROUP. and its name, and logs in as the
        // administrator to the ORS cmx_ors, the same one Console.connection reaches.
        ExecuteBatchGroupRequest run = new ExecuteBatchGroupRequest("BATCH_GROUP.ConsoleLogGroup", false);
        run.setUsername("admin");
        run.setPassword(new Password("admin"));
        run.setOrsId("cmx_ors");
        // The logs are read right after this call returns.
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(run);
        // This run did not fail, so resetting it must leave its single log with run status 0.
        batch().resetGroupStatus(ors, group.getRowid());
        List logs = batch().selectGroupLogs(ors, group.getRowid(), null);
        assertEquals(1, logs.size());
        assertEquals(Integer.valueOf(0), ((ReposJobGroupControlDataObject) logs.get(0)).getRunStatus());
        // Passing 0 as the last argument gives the same count as passing null here, since the only
        // log has run status 0.
        assertEquals(logs.size(), batch().selectGroupLogs(ors, group.getRowid(), 0).size());
        batch().deleteGroupLogs(ors, group.getRowid());
        // After the purge no log of the group is left, so the group can then be deleted.
        assertTrue(batch().selectGroupLogs(ors, group.getRowid(), null).isEmpty());
        batch().deleteJobGroup(ors, group);
    }

    /** The custom jobs that a user registered, as the batch viewer lists them. */
    @Test
    public void userStoredProcsListTheCustomJob() throws Exception {
        // Exactly one stored procedure is expected, so a second custom job registered on the ORS
        // would fail this test.
        List procs = Console.home("AdminBatch", AdminBatchHome.class).create().getUserStoredProcs(Console.connection());
        assertEquals(1, procs.size());
        assertEquals("CMXUE.POST_MATCH", ((ReposTableObjectTable) procs.get(0)).getTableObjectName());
        assertEquals("Custom Batch Job", ((ReposTableObjectTable) procs.get(0)).getObjectFunctionTypeDescription());
    }

    /** The stage job of the staging table runs its load on the cleanse server, which registers the run. */
    @Test
    public void stageJobLoadsTheStagingTable() throws Exception {
        ConnectionData ors = Console.connection();
        AdminBatch console = Console.home("AdminBatch", AdminBatchHome.class).create();
        ReposTableObject stage = null;
        // The last procedure named CMXCL.START_CLEANSE is kept; if none exists, stage stays null
        // and the count below throws.
        for (Object job : (java.util.Collection) console.getProcedures(ors).getResultData()) {
            if ("CMXCL.START_CLEANSE".equals(((ReposTableObject) job).getObjectName())) {
                stage = (ReposTableObject) job;
            }
        }
        // a run of the batch viewer: its start date is set, as the viewer and the deletion of runs by date read it
        String runs = "SELECT COUNT(*) FROM C_REPOS_JOB_CONTROL WHERE ROWID_TABLE_OBJECT = ? AND RUN_STATUS = 0"
                + " AND START_RUN_DATE IS NOT NULL";
        // COUNT(*) always gives a row, so the text from Console.column can be parsed without a
        // null check.
        int before = Integer.parseInt(Console.column(runs, stage.getPrimaryKey()));
        assertEquals(Boolean.TRUE, console.executeProcedure(ors, stage).getResultData());
        // Polls every 100 ms for at most 300 tries, about 30 seconds, until the count moves; the
        // assertion then requires exactly one new run, not just any change.
        for (int i = 0; i < 300 && Integer.parseInt(Console.column(runs, stage.getPrimaryKey())) == before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before + 1, Integer.parseInt(Console.column(runs, stage.getPrimaryKey())));
        // The load must have written the seeded row ORG-1 with its amount.
        assertEquals("42", Console.column("SELECT TOTAL_AMOUNT FROM C_CL_ORG_STG WHERE PKEY_SRC_OBJECT = ?", "ORG-1"));
        // the batch viewer shows the run's metrics by their names
        ReposJobItem run = (ReposJobItem) ((List) console.getJobItemsForTableObject(ors, stage).getResultData()).get(0);
        Set<String> names = new HashSet<String>();
        for (Object o : ((ReposJobItem) console.refreshJobItemDetails(ors, run).getResultData()).getMetrics()) {
            ReposJobMetric metric = (ReposJobMetric) o;
            assertTrue(metric.getMetricValue() != null);
            names.add(metric.getMetricType().getMetricTypeDescription());
        }
        // The set has to match exactly, so a missing or an extra metric type fails the test.
        assertEquals(new HashSet<String>(Arrays.asList("Total records", "Inserted", "Rejected records")), names);
    }

    /** The load job of the staging table, run twice: the second run updates the records of the source keys it loaded. */
    @Test
    public void loadJobLoadsTheStagingTableAgain() throws Exception {
        ConnectionData ors = Console.connection();
        AdminBatch console = Console.home("AdminBatch", AdminBatchHome.class).create();
        ReposTableObject load = null;
        for (Object job : (java.util.Collection) console.getProcedures(ors).getResultData()) {
            if ("CMXLD.LOAD_MASTER".equals(((ReposTableObject) job).getObjectName())) {
                load = (ReposTableObject) job;
            }
        }
        // ROWID_OBJECT <> 'NONE' counts every row with a rowid; the parameter lets the query go
        // through Console.column, which always binds one argument.
        String records = "SELECT COUNT(*) FROM C_CL_ORG WHERE ROWID_OBJECT <> ?";
        try {
            assertEquals(Boolean.TRUE, console.executeProcedure(ors, load).getResultData());
            String loaded = Console.column(records, "NONE");
            assertEquals(Boolean.TRUE, console.executeProcedure(ors, load).getResultData());
            // A second run with the same source keys must leave the count unchanged, updating
            // records rather than inserting new ones.
            assertEquals(loaded, Console.column(records, "NONE"));
        } finally {
            // The cleanup opens its own connection to the same H2 ORS that Console.column uses.
            try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors")) {
                String keys = " IN (SELECT PKEY_SRC_OBJECT FROM C_CL_ORG_STG) AND ROWID_SYSTEM = 'WRTSYS1'";
                // Base records go first, because their rowids are found through the xrefs that the
                // next statement deletes.
                c.createStatement().executeUpdate("DELETE FROM C_CL_ORG WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM C_CL_ORG_XREF"
                        + " WHERE PKEY_SRC_OBJECT" + keys + ")");
                c.createStatement().executeUpdate("DELETE FROM C_CL_ORG_XREF WHERE PKEY_SRC_OBJECT" + keys);
            }
        }
    }

    /** The job items of a day are deleted, whatever the hour they ran. */
    @Test
    public void jobItemsOfADayAreDeleted() throws Exception {
        // A job control row written straight into the table, started at 14:30 on the day under
        // test.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_JOB_CONTROL (ROWID_JOB, START_RUN_DATE, RUN_STATUS)"
                        + " VALUES ('T29.JOBITEM001', TIMESTAMP '2001-02-03 14:30:00', 0)")) {
            ps.executeUpdate();
        }
        String count = "SELECT COUNT(*) FROM C_REPOS_JOB_CONTROL WHERE ROWID_JOB = ?";
        assertEquals("1", Console.column(count, "T29.JOBITEM001"));
        AdminBatch console = Console.home("AdminBatch", AdminBatchHome.class).create();
        // The date given is 09:00 on that day, earlier than 14:30, yet the row must be gone, so
        // the bean deletes by day and not only runs before the given instant.
        console.deleteJobItems(Console.connection(), new GregorianCalendar(2001, Calendar.FEBRUARY, 3, 9, 0).getTime());
        assertEquals("0", Console.column(count, "T29.JOBITEM001"));
    }
}
