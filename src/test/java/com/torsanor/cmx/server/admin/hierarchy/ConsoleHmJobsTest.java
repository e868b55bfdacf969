package com.torsanor.cmx.server.admin.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManagerHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/** Job J4 through the console bean AdminHierarchyManager, behind the licence check. */
public class ConsoleHmJobsTest {

    /**
     * J4: the HM profiles in use are those with packages, which the sample ORS's profile SALES has none of yet; its
     * configuration in the master sandbox is read, empty while HM isn't provisioned.
     */
    @Test
    public void getHmConfigReadsTheProfilesConfiguration() throws Exception {
        ConnectionData ors = Console.connection();
        AdminHierarchyManager hm = Console.home("AdminHierarchyManager", AdminHierarchyManagerHome.class).create();
        AdminHmConfigManager config = Console.home("AdminHmConfigManager", AdminHmConfigManagerHome.class).create();
        ReposHmProfile sales = (ReposHmProfile) config.getAllHmProfiles(ors, false).first();
        assertEquals("SALES", sales.getName());
        assertTrue(hm.getHmProfiles(ors).isEmpty());
        ReposHmSandbox master = config.getMasterSandbox(ors);
        ReposHmConfig hmConfig = hm.getHmConfig(ors, sales, master, true);
        assertEquals("SALES", hmConfig.getProfile().getName());
        assertEquals("MASTER", hmConfig.getSandbox().getName());
        assertTrue(hmConfig.getBoClasses().isEmpty() && hmConfig.getRelationshipTypes().isEmpty() && hmConfig.getHierarchies().isEmpty());
    }
}
