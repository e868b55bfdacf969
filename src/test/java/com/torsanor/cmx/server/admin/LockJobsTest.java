package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager;
import com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManagerHome;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManagerHome;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** The ORS write lock, through the console's lock bean, begun behind the licence check. */
public class LockJobsTest {

    /** A console holds the lock strictly; a second one is refused until the first releases it. */
    @Test
    public void theWriteLockIsHeldByOneConsoleAtATime() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ConnectionData ors = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        AdminLock lock = TestServer.home("AdminLockRemoteHome", AdminLockHome.class).create();
        try {
            assertNull(lock.acquireLock(ors, "10.0.0.1", "console-A", true));
            assertTrue(lock.hasLock(ors, "10.0.0.1", "console-A"));
            LockInformation holder = lock.acquireLock(ors, "10.0.0.2", "console-B", 2000, false);
            assertEquals("console-A", holder.getConsoleId());
            assertFalse(lock.hasLock(ors, "10.0.0.2", "console-B"));
            lock.releaseLock(ors, "10.0.0.1", "console-A");
            assertNull(lock.acquireLock(ors, "10.0.0.2", "console-B", 2000, false));
        } finally {
            lock.clearLock(ors);
        }
        assertFalse(lock.anyHaveLock(ors, false));
    }

    /** A Hierarchy Manager request names no client; the lock its sandbox delete takes is released when it ends. */
    @Test
    public void aSandboxDeleteReleasesTheLockItTakes() throws Exception {
        ConnectionData ors = Console.connection();
        AdminHmConfigManager config = Console.home("AdminHmConfigManager", AdminHmConfigManagerHome.class).create();
        ReposHmProfile profile = (ReposHmProfile) config.getAllHmProfiles(ors, false).first();
        AdminHierarchyManager hm = Console.home("AdminHierarchyManager", AdminHierarchyManagerHome.class).create();
        // the master sandbox is not deleted: the analysis answers why, under the lock
        assertTrue(hm.deleteSandbox(ors, new HmSandboxDeleteRequest(profile, config.getMasterSandbox(ors), true)).hasErrors());
        assertFalse(TestServer.home("AdminLockRemoteHome", AdminLockHome.class).create().anyHaveLock(ors, false));
    }
}
