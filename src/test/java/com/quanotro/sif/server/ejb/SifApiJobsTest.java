package com.quanotro.sif.server.ejb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.metadata.MetaDataBase;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Job C15: the ORS-specific SIF API through the SIF admin bean, begun behind the licence. */
public class SifApiJobsTest {

    private static ConnectionData login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /** C15: a secure package that no API was generated from yet is out of sync, as added. */
    @Test
    public void getOutOfSyncObjectsListsTheSecurePackagesNotGenerated() throws Exception {
        AdminSif sif = TestServer.home("AdminSifRemoteHome", AdminSifHome.class).create();
        List<String> names = new ArrayList<String>();
        for (Object object : sif.getOutOfSyncObjects(login(), "SIF_API")) {
            names.add(((MetaDataBase) object).getUid() + " " + ((MetaDataBase) object).getDisplayName());
        }
        assertEquals("[PACKAGE.PKG_PARTY Party package - Added]", names.toString());
    }
}
