/*
 * Calls two beans of the shared server that TestServer starts on first use, through remote homes
 * looked up by their global names. The admin login bean is expected to refuse a licence, and the
 * request bean's ORS list is checked against the master database.
 */
package com.torsanor.cmx.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.quanotro.sif.server.ejb.RequestEjbRemote;
import com.torsanor.cmx.server.admin.AdminLoginHome;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

/** The started server: a login without a valid licence, and the ORS list through the request bean. */
public class ServerStartTest {

    @Test
    public void loginIsRefusedWithoutAValidLicence() throws Exception {
        AdminLoginHome home = TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class);
        try {
            // The server has no valid licence, so loginUser has to throw. Reaching fail means the
            // licence check let the login through.
            home.create().loginUser("admin", "admin");
            fail("login passed without a licence");
        } catch (AccessException e) {
            assertEquals(AccessStatus.INVALID_LICENSE, e.getStatus());
        }
    }

    @Test
    public void getOrsListReturnsTheOrsOfTheMasterDatabase() throws Exception {
        RequestEjbRemote requestEjb = TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create();
        GetOrsListRequest request = new GetOrsListRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        // processTxSupports returns the general response type, so the result is cast to the
        // response an ORS list request gets.
        GetOrsListResponse response = (GetOrsListResponse) requestEjb.processTxSupports(request);
        ArrayList orsList = response.getOrsList();
        assertEquals(1, orsList.size());
        assertEquals("cmx_ors", ((MetaDataOrs) orsList.get(0)).getOrsId());
    }
}
