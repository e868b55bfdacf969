/*
 * Runs, resets and reads back the seeded batch groups of the sample ORS through the request bean,
 * always as admin on cmx_ors. The first test runs FlowEmptyGroup and finds the same log rowid in
 * the status looked up by group uid. The second test resets the seeded failed run FLOWJGC1 and
 * reads its status by that log rowid. The third test calls InteractSifCaller over HTTP, using the
 * server that the bean lookup starts.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupResponse;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusRequest;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusResponse;
import com.quanotro.sif.message.mrm.ResetBatchGroupRequest;
import com.quanotro.sif.message.mrm.ResetBatchGroupResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.ServerLauncher;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.interact.caller.InteractSifCaller;

/** The batch group jobs reachable by SIF (run, status) through the request bean, on the seeded batch groups of the sample ORS. */
public class BatchJobsTest {

    /**
     * Every request in the class passes through here: the credentials and ORS id are set on the
     * request, then a bean is created from the home and processTxSupports handles the request.
     */
    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    @Test
    public void executedGroupRunIsRecordedAsCompleted() throws Exception {
        ExecuteBatchGroupResponse run = (ExecuteBatchGroupResponse) process(
                new ExecuteBatchGroupRequest("BATCH_GROUP.FlowEmptyGroup", false));
        // The status check below compares against this log rowid, so a run that returns none fails
        // here first.
        assertNotNull(run.getRowidBatchGroupLog());

        GetBatchGroupStatusResponse status = (GetBatchGroupStatusResponse) process(
                new GetBatchGroupStatusRequest("BATCH_GROUP.FlowEmptyGroup"));
        // Both sides are trimmed, so padding on either rowid does not break the comparison.
        assertEquals(run.getRowidBatchGroupLog().trim(), status.getRowidBatchGroupLog().trim());
        assertEquals("BATCH_GROUP.FlowEmptyGroup", status.getBatchGroupUid());
        assertEquals(GetBatchGroupStatusResponse.STATUS_COMPLETED_SUCCESSFULLY, status.getRunStatus());
        assertNotNull(status.getEndRunDate());
    }

    @Test
    public void resetSetsTheFailedRunToRestart() throws Exception {
        ResetBatchGroupResponse reset = (ResetBatchGroupResponse) process(
                new ResetBatchGroupRequest("BATCH_GROUP.FlowFailedGroup"));
        // The reset returns the log rowid of the group's failed run, the seeded FLOWJGC1.
        assertEquals("FLOWJGC1", reset.getRowidBatchGroupLog().trim());

        // With the no-argument constructor and only the log rowid set, the status is looked up by
        // run rather than by group uid.
        GetBatchGroupStatusRequest request = new GetBatchGroupStatusRequest();
        request.setRowidBatchGroupLog("FLOWJGC1");
        GetBatchGroupStatusResponse status = (GetBatchGroupStatusResponse) process(request);
        assertEquals(5, status.getRunStatus()); // restart
        assertEquals("Batch group status set to Restart.", status.getStatusMessage());
    }

    /** The database-side caller gets the group of a run from the status reply. */
    @Test
    public void callerGetsTheGroupOfTheRun() throws Exception {
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class); // starts the server once
        String[] group = new String[1];
        // The one-element arrays act as out-parameters; only the group slot is checked here.
        int rc = InteractSifCaller.getBatchGroupStatus("http://localhost:" + ServerLauncher.httpPort + "/cmx/process", "admin", "admin",
                "cmx_ors", null, "FLOWJGC1", group, new String[1], new String[1], new String[1], new String[1], new String[1], new String[1]);
        // A return code of 0 is expected when the call succeeds.
        assertEquals(0, rc);
        assertEquals("BATCH_GROUP.FlowFailedGroup", group[0]);
    }
}
