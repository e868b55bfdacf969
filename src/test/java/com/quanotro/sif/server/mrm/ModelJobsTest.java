/*
 * Checks the trust decay curve that the server computes for a custom trust setting. The setting
 * goes from 80 to 20 over 12 months with a linear graph. The test expects more than one point, the
 * graph to start at 80 and end at 20, trust values that never rise and dates that strictly
 * increase.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.TrustGraphData;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.TrustTimeUnit;
import com.quanotro.sif.message.mrm.GetTrustGraphDataRequest;
import com.quanotro.sif.message.mrm.GetTrustGraphDataResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;

/** Trust settings through the request bean (SIF). */
public class ModelJobsTest {

    /** The trust graph of a setting decays from the maximum trust to the minimum over its time units. */
    @Test
    public void getTrustGraphDataDecaysTheTrust() throws Exception {
        GetTrustGraphDataRequest request = new GetTrustGraphDataRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        // The assertions below show that the first two arguments are the starting and ending trust
        // values, 80 and 20.
        request.setTrustSetting(TrustSetting.createTrustSettingCustom(80, 20, TrustTimeUnit.MONTH, 12, TrustGraphType.LINEAR));
        GetTrustGraphDataResponse response = (GetTrustGraphDataResponse) TestServer
                .home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
        TrustGraphData graph = response.getTrustGraphData();
        int points = graph.getTrustValues().size();
        // Requiring at least two points makes the first and last values distinct points.
        assertTrue(points > 1);
        assertEquals(80, graph.getTrustValue(0));
        assertEquals(20, graph.getTrustValue(points - 1));
        // Each point is compared with the one before it: its trust may stay equal or fall, but its
        // date must be strictly later.
        for (int i = 1; i < points; i++) {
            assertTrue(graph.getTrustValue(i) <= graph.getTrustValue(i - 1));
            assertTrue(graph.getDate(i).after(graph.getDate(i - 1)));
        }
    }
}
