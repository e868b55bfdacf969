/*
 * Drives the console beans of the shared test server as a remote client. Each test first logs in
 * as admin to the cmx_ors ORS through the master bean and passes the ConnectionData it gets to
 * every console call. The tests cover tool assignment, compared by tool primary keys, audit
 * property selection by component, the staging tables of a base object per source system, and
 * batch groups. The group logs come from runs started as SIF requests through the request bean.
 * The tests that save batch groups delete them again at their end.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quanotro.mrm.server.audit.AdminAuditMrm;
import com.quanotro.mrm.server.audit.AdminAuditMrmHome;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposAuditPropDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposTool;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposWorkbench;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Console jobs (tools, audit, staging tables, batch groups and their logs), begun behind the licence: a login to the
 * ORS through the master bean, then the console bean. */
public class AdminConsoleJobsTest {

    private static ConnectionData login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        // loginToDatabase takes the identity that validateIdentity returns to open the ORS
        // session.
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /** A user who isn't an administrator gets the tools assigned to him, an administrator all of them. */
    @Test
    public void assignedToolsAreTheToolsOfTheUser() throws Exception {
        ConnectionData cd = login();
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        // Stays null if no user is named pwuser; if several are, the last one found wins.
        ReposUser user = null;
        for (Object each : master.getUsers()) {
            if (((ReposUser) each).getUserName().equals("pwuser")) {
                user = (ReposUser) each;
            }
        }
        AdminLogin login = TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class).create();
        List<Object> all = tools((ToolInfo) login.getToolInfo(cd).getResultData());
        // For the logged-in admin, the per-user tool list must hold every tool, compared by
        // primary key in workbench order.
        assertEquals(keys(all), keys(tools((ToolInfo) login.getToolInfoForUser(cd).getResultData())));
        // Assigning all tools and then an empty list checks that an assignment replaces the
        // earlier one rather than adding to it.
        login.assignToolsToUser(cd, all, user);
        assertEquals(keys(all), keys(tools((ToolInfo) login.getToolInfoForUser(cd, user).getResultData())));
        login.assignToolsToUser(cd, new ArrayList(), user);
        assertEquals(new ArrayList(), tools((ToolInfo) login.getToolInfoForUser(cd, user).getResultData()));
    }

    /**
     * Flattens the tools of each workbench into one list, in the order the workbench map yields
     * its values.
     */
    private static List<Object> tools(ToolInfo toolInfo) {
        List<Object> tools = new ArrayList<Object>();
        for (Object workbench : toolInfo.getWorkbenches().values()) {
            tools.addAll(((ReposWorkbench) workbench).getTools());
        }
        return tools;
    }

    private static List<String> keys(List<Object> tools) {
        List<String> keys = new ArrayList<String>();
        for (Object tool : tools) {
            keys.add(((ReposTool) tool).getPrimaryKey());
        }
        return keys;
    }

    /** The audit properties of every component are those of each component together. */
    @Test
    public void selectAuditPropsWithoutComponentSelectsAll() throws Exception {
        ConnectionData cd = login();
        AdminAuditMrm audit = TestServer.home("AdminAuditMrmRemoteHome", AdminAuditMrmHome.class).create();
        // A null component asks for the properties of all components.
        List all = audit.selectAuditProps(cd, null);
        int counted = 0;
        List<String> components = new ArrayList<String>();
        for (Object prop : all) {
            String component = ((ReposAuditPropDataObject) prop).getComponent();
            // Each distinct component is queried only once. The per-component counts must add up
            // to the full count: for components with 3 and 2 properties, the null query must
            // return 5.
            if (!components.contains(component)) {
                components.add(component);
                counted += audit.selectAuditProps(cd, component).size();
            }
        }
        assertEquals(all.size(), counted);
    }

    /** The staging tables of a base object are those of the system given: C_CL_ORG's is loaded from CRM. */
    @Test
    public void getStagingTablesOfABaseObjectForASystem() throws Exception {
        ConnectionData cd = login();
        ReposBaseObject org = (ReposBaseObject) TestServer.home("AdminSchemaRemoteHome", AdminSchemaHome.class).create()
                .getTableByName(cd, "C_CL_ORG").getResultData();
        AdminData data = TestServer.home("AdminDataRemoteHome", AdminDataHome.class).create();
        // C_CL_ORG has one staging table for CRM and none for Admin, and the Admin call gives an
        // empty list, not null.
        List staging = (List) data.getStagingTables(cd, org, "CRM").getResultData();
        assertEquals(1, staging.size());
        assertEquals("C_CL_ORG_STG", ((ReposStagingTable) staging.get(0)).getPhysicalName());
        assertEquals(new ArrayList(), data.getStagingTables(cd, org, "Admin").getResultData());
    }

    /** A batch group that was deleted has no items left. */
    @Test
    public void selectGroupItemsOfADeletedGroup() throws Exception {
        ConnectionData cd = login();
        AdminBatch2 batch = TestServer.home("AdminBatch2RemoteHome", AdminBatch2Home.class).create();
        ReposJobGroupDataObject group = new ReposJobGroupDataAccessObject();
        group.setName("ConsoleJobsGroup");
        group.setDescription("deleted at once");
        // The saved group, not the one passed in, carries the row id that the later calls use.
        ReposJobGroupDataObject saved = batch.saveGroup(cd, group);
        batch.deleteJobGroup(cd, saved);
        // Asking for items by the deleted group's row id must give an empty list and must not
        // fail.
        assertTrue(batch.selectGroupItems(cd, saved.getRowid()).isEmpty());
    }

    /** The runs of a group whose logs are deleted by their row ids are no longer listed; the others stay. */
    @Test
    public void deleteGroupLogsByRowidDeletesTheseRuns() throws Exception {
        ConnectionData cd = login();
        AdminBatch2 batch = TestServer.home("AdminBatch2RemoteHome", AdminBatch2Home.class).create();
        ReposJobGroupDataObject group = new ReposJobGroupDataAccessObject();
        group.setName("ConsoleJobsLogs");
        group.setDescription("runs to purge");
        ReposJobGroupDataObject saved = batch.saveGroup(cd, group);
        // Each run is started by the group's uid, BATCH_GROUP. followed by the group name, so both
        // runs log under the group just saved.
        run("BATCH_GROUP.ConsoleJobsLogs");
        run("BATCH_GROUP.ConsoleJobsLogs");
        List<String> runs = runs(batch, cd, saved.getRowid());
        // The run list is the failure message, so it shows what was logged when the count is not
        // exactly two.
        assertEquals(runs.toString(), 2, runs.size());
        // Only the first run's row id is deleted. It is copied out of the subList view, which is
        // not Serializable, before it goes into the remote call.
        batch.deleteGroupLogs(cd, new ArrayList<String>(runs.subList(0, 1)));
        // The remaining listing must be exactly the second run, which relies on selectGroupLogs
        // listing runs in the same order each time.
        assertEquals(runs.subList(1, 2), runs(batch, cd, saved.getRowid()));
        batch.deleteJobGroup(cd, saved);
    }

    /** a run of the group as SIF runs it */
    private static void run(String groupUid) throws Exception {
        // Uses the same admin credentials and cmx_ors ORS as the console login, so the run is made
        // against the groups the test saved.
        ExecuteBatchGroupRequest request = new ExecuteBatchGroupRequest(groupUid, false);
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /**
     * Collects the row ids of the group's logged runs in the order selectGroupLogs returns them.
     */
    private static List<String> runs(AdminBatch2 batch, ConnectionData cd, String rowidGroup) throws Exception {
        List<String> runs = new ArrayList<String>();
        for (Object run : batch.selectGroupLogs(cd, rowidGroup, null)) {
            runs.add(((ReposJobGroupControlDataObject) run).getRowid());
        }
        return runs;
    }
}
