/*
 * Tests Hierarchy Manager requests sent to the request bean on a server with no licence: an HM
 * search request is refused as unknown, while DescribeQuanotroObject still reads an HM
 * configuration. The login helper fills in admin credentials and the ORS.
 */
package com.quanotro.sif.server.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.ArrayList;

import org.junit.Test;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.metadata.MetaDataHmConfiguration;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.quanotro.sif.server.ejb.RequestEjbRemote;
import com.torsanor.cmx.server.TestServer;

/** Hierarchy Manager jobs as a client reaches them without a licence. */
public class HmJobsTest {

    private static RequestEjbRemote requestEjb() throws Exception {
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create();
    }

    /**
     * Returns the same request it was given, so a call can wrap a constructor and keep the
     * request's own type.
     */
    private static <T extends QuanotroRequest> T login(T request) {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return request;
    }

    /** InitializeHM registers the HM verbs only when licensed: the router knows no SearchHmQuery. */
    @Test
    public void hmRequestIsUnknownWithoutALicence() throws Exception {
        SearchHmQueryRequest request = login(new SearchHmQueryRequest());
        try {
            // A server-side failure reaches the caller as a RemoteException whose cause is the
            // SipRuntimeException.
            requestEjb().processTxSupports(request);
            fail("an HM request was processed without a licence");
        } catch (RemoteException e) {
            // the router's answer to a request class it has no registration for
            SipRuntimeException cause = (SipRuntimeException) e.getCause();
            assertEquals("SIP-14104", cause.getErrorCode());
        }
    }

    /** The HM configuration of a profile and sandbox, read through DescribeQuanotroObject. */
    @Test
    public void describeReadsTheHmConfigurationOfAProfileAndSandbox() throws Exception {
        DescribeQuanotroObjectRequest request = login(new DescribeQuanotroObjectRequest());
        ArrayList uids = new ArrayList();
        // The uid names a profile and a sandbox after the dot, separated by |; here they are SALES
        // and Master, as the assertions below expect.
        uids.add("HM_CONFIGURATION.SALES|Master");
        request.setUids(uids);
        DescribeQuanotroObjectResponse response = (DescribeQuanotroObjectResponse) requestEjb().processTxSupports(request);
        // One uid is asked for, so exactly one metadata object comes back.
        assertEquals(1, response.getMetaDataObjectList().size());
        MetaDataHmConfiguration config = (MetaDataHmConfiguration) response.getMetaDataObjectList().get(0);
        assertEquals("Profile: SALES, Sandbox: Master", config.getName());
        assertEquals("SALES", config.getHmProfile().getName());
        assertEquals("Master", config.getHmSandbox().getName());
    }
}
