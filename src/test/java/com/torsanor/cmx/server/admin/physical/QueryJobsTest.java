package com.torsanor.cmx.server.admin.physical;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Queries, through the console's query bean, begun behind the licence check. */
public class QueryJobsTest {

    /** The ORS's query is found by its name, and an unknown name is not. */
    @Test
    public void aQueryIsFoundByItsName() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ConnectionData ors = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        AdminQuery queries = TestServer.home("AdminQueryRemoteHome", AdminQueryHome.class).create();
        assertEquals(Boolean.TRUE, queries.doesQueryWithNameExist(ors, "PKG_PARTY").getResultData());
        assertEquals(Boolean.FALSE, queries.doesQueryWithNameExist(ors, "NO_SUCH_QUERY").getResultData());
    }
}
