/*
 * Checks, through the Console helper, that the hierarchy bean lists a profile as in use exactly
 * when the repository holds HM packages for it. It then reads that profile's configuration in the
 * master sandbox. The SALES profile is found through the config bean, its packages are checked by
 * a direct query, and both beans share one connection.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManagerHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/** HM profiles and their configuration through the console bean AdminHierarchyManager, behind the licence check. */
public class ConsoleHmJobsTest {

    /** The HM profiles in use are those with HM packages; a profile's configuration in the master sandbox is read. */
    @Test
    public void getHmConfigReadsTheProfilesConfiguration() throws Exception {
        ConnectionData ors = Console.connection();
        AdminHierarchyManager hm = Console.home("AdminHierarchyManager", AdminHierarchyManagerHome.class).create();
        AdminHmConfigManager config = Console.home("AdminHmConfigManager", AdminHmConfigManagerHome.class).create();
        ReposHmProfile sales = null;
        // Keeps the last profile named SALES, so sales stays null when none exists and the
        // getPrimaryKey call below then throws.
        for (Object profile : config.getAllHmProfiles(ors, false)) {
            sales = "SALES".equals(((ReposHmProfile) profile).getName()) ? (ReposHmProfile) profile : sales;
        }
        // Both sides are trimmed so padded rowids still compare equal; a non-null first column
        // means at least one package row exists for the profile.
        boolean hasPackages = Console.column("SELECT ROWID_HM_PKG FROM C_REPOS_HM_PKG WHERE TRIM(ROWID_HM_PROFILE) = ?",
                sales.getPrimaryKey().trim()) != null;
        List<String> inUse = new ArrayList<String>();
        for (Object profile : hm.getHmProfiles(ors)) {
            inUse.add(((ReposHmProfile) profile).getName());
        }
        assertEquals(hasPackages, inUse.contains("SALES"));
        ReposHmSandbox master = config.getMasterSandbox(ors);
        ReposHmConfig hmConfig = hm.getHmConfig(ors, sales, master, true);
        assertEquals("SALES", hmConfig.getProfile().getName());
        assertEquals("Master", hmConfig.getSandbox().getName());
    }
}
