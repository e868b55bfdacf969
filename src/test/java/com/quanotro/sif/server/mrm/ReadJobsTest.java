/*
 * Runs three read requests against the test server's request bean and checks them against seeded
 * C_PARTY data: the merge history tree of record 3, the cross-references returned with record 3,
 * and the trust score of record 1's first name. Each test builds a typed request, passes it
 * through login for the credentials and ORS id, then sends it with processTxSupports on a bean
 * that requestEjb creates fresh.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.MergeHistoryNode;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.TrustEnabledField;
import com.quanotro.sif.message.mrm.GetMergeHistoryRequest;
import com.quanotro.sif.message.mrm.GetMergeHistoryResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetTrustScoreRequest;
import com.quanotro.sif.message.mrm.GetTrustScoreResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.quanotro.sif.server.ejb.RequestEjbRemote;
import com.torsanor.cmx.server.TestServer;

/** Read jobs that SIF offers without a licence, on the base object C_PARTY. */
public class ReadJobsTest {

    /**
     * Looks the home up by name on the test server and creates a new remote bean on every call; no
     * bean is kept between requests.
     */
    private static RequestEjbRemote requestEjb() throws Exception {
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create();
    }

    /**
     * Sets the shared admin credentials and ORS id on the request and returns the same object, so
     * a typed request can be built, logged in and assigned in one expression.
     */
    private static <T extends QuanotroRequest> T login(T request) {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return request;
    }

    /** The merge history of a record is the tree of the records merged into it, recursively. */
    @Test
    public void getMergeHistoryReturnsTheTreeOfMergedRecords() throws Exception {
        GetMergeHistoryRequest request = login(new GetMergeHistoryRequest());
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setRecordKey(RecordKey.rowid("3"));
        MergeHistoryNode root = ((GetMergeHistoryResponse) requestEjb().processTxSupports(request)).getHistoryTree();
        // The seeded history is a chain, not a branching tree: record 3 has one child MH4, MH4 has
        // one child MH5, and MH5 has none, which the asserts walk in that order.
        assertEquals(1, root.getChildNodes().size());
        MergeHistoryNode merged = root.getChildNode(0);
        assertEquals("MH4", merged.getRowid());
        assertEquals(1, merged.getChildNodes().size());
        assertEquals("MH5", merged.getChildNode(0).getRowid());
        assertEquals(0, merged.getChildNode(0).getChildNodes().size());
    }

    /** A record read with its cross-reference records: record 3's own and those of the two records merged into it. */
    @Test
    public void getWithXrefTypesReturnsTheCrossReferences() throws Exception {
        GetRequest request = login(new GetRequest());
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setRecordKey(RecordKey.rowid("3"));
        RecordTypes types = new RecordTypes();
        types.setXrefType(true);
        request.setRecordTypes(types);
        List<String> keys = new ArrayList<String>();
        // Only records carrying PKEY_SRC_OBJECT are collected, so a returned record without that
        // field adds nothing to the list.
        for (Object record : ((GetResponse) requestEjb().processTxSupports(request)).getRecords()) {
            if (((Record) record).hasField("PKEY_SRC_OBJECT")) {
                keys.add(String.valueOf(((Record) record).getField("PKEY_SRC_OBJECT").getValue()));
            }
        }
        // Sorting makes the check independent of the order the response lists the records in.
        Collections.sort(keys);
        assertEquals("[HM-MH4, HM-MH5, PTY-3]", keys.toString());
    }

    /** A record read with trust scores has the trust in a column that GetTrustScore gives it: seeded record 1's. */
    @Test
    public void getWithTrustScoresReadsTheRecordsTrust() throws Exception {
        GetRequest request = login(new GetRequest());
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setRecordKey(RecordKey.rowid("1"));
        request.setReturnTrustScores(true);
        Record record = (Record) ((GetResponse) requestEjb().processTxSupports(request)).getRecords().get(0);
        GetTrustScoreRequest score = login(new GetTrustScoreRequest());
        score.setColumnUid("COLUMN.C_PARTY|FIRST_NAME");
        score.setRecordKey(RecordKey.rowid("1"));
        float trust = ((GetTrustScoreResponse) requestEjb().processTxSupports(score)).getTrustScore();
        // A positive score is required first, so the equality below cannot pass on two zero
        // scores.
        assertTrue(trust > 0);
        // A delta of 0 demands exactly the float that GetTrustScore returned; the score is read
        // through the TrustEnabledField subtype.
        assertEquals(trust, ((TrustEnabledField) record.getField("FIRST_NAME")).getTrustScore(), 0);
    }
}
