/*
 * Drives the merge queue and match requests for C_CL_ORG and C_PARTY through processTxRequired,
 * always as admin on cmx_ors. Some results are checked directly in the in-memory H2 ORS through
 * the ors helper. The tests rely on the sample data: two assignable queued C_CL_ORG records, and a
 * KEY_MATCH pair in which CLO2 is matched to CLO1. The assignment test clears what it assigns, and
 * the state test deletes the party it creates, so the queue and C_PARTY are left as they were
 * found.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsResponse;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountRequest;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.ReassignRecordsRequest;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;

/** The merge work queue and the match decisions through the request bean. */
public class MergeQueueJobsTest {

    /** The records queued for merge are assigned to the user, reassigned, then the assignment is cleared again. */
    @Test
    public void assignedRecordsCountForTheUserUntilCleared() throws Exception {
        // Five records are asked for but two are expected, because the count reports what was
        // actually assigned out of the queued records.
        AssignUnmergedRecordsRequest assign = new AssignUnmergedRecordsRequest();
        assign.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        assign.setRecordsToAssign(5);
        assertEquals(2, ((AssignUnmergedRecordsResponse) process(assign)).getAssignementCount());
        // The same figure is read back through GetUnmergedRecordCount, which confirms that the
        // assignment was stored.
        assertEquals(2, assignedCount());

        ReassignRecordsRequest reassign = new ReassignRecordsRequest();
        reassign.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        // CLO1 is reassigned to the admin user who made the request, so the assigned count stays
        // at 2.
        reassign.setRecordKeys(new ArrayList(Arrays.asList(RecordKey.rowid("CLO1"))));
        reassign.setUserUid("USER.admin");
        process(reassign);
        assertEquals(2, assignedCount());

        // The clear has to run last: it brings the count to 0 and leaves no assignment behind for
        // the other tests.
        ClearAssignedUnmergedRecordsRequest clear = new ClearAssignedUnmergedRecordsRequest();
        clear.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        process(clear);
        assertEquals(0, assignedCount());
    }

    /** The records matched to a record of the queue, with the rule that matched them. */
    @Test
    public void matchedRecordsNameTheirRule() throws Exception {
        GetMatchedRecordsRequest matched = new GetMatchedRecordsRequest();
        matched.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        matched.setRecordKey(RecordKey.rowid("CLO1"));
        matched.setRecordsToReturn(10);
        // Only the first returned record is checked; its rowid is trimmed, while the match rule
        // name is compared as it comes.
        Record record = (Record) ((GetMatchedRecordsResponse) process(matched)).getRecords().get(0);
        assertEquals("CLO2", record.getField("ROWID_OBJECT").getStringValue().trim());
        assertEquals("KEY_MATCH", record.getField("MATCH_RULE").getStringValue());
    }

    /** The matched records sorted by a column in descending order. */
    @Test
    public void matchedRecordsSortByAColumnDescending() throws Exception {
        GetMatchedRecordsRequest matched = new GetMatchedRecordsRequest();
        matched.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        matched.setRecordKey(RecordKey.rowid("CLO1"));
        matched.setRecordsToReturn(10);
        // The sort criterion is a column name followed by a direction; the first row must still be
        // CLO2.
        matched.setSortCriteria("ROWID_OBJECT DESC");
        Record record = (Record) ((GetMatchedRecordsResponse) process(matched)).getRecords().get(0);
        assertEquals("CLO2", record.getField("ROWID_OBJECT").getStringValue().trim());
    }

    /** A remove of the matches of a record that lists no other record removes no match. */
    @Test
    public void removeMatchedRecordsOfNoListedRecordKeepsTheMatches() throws Exception {
        // Only CLO2 is named, and no other record keys are listed, so the single match row stored
        // under CLO1 must still be counted afterwards.
        RemoveMatchedRecordsRequest remove = new RemoveMatchedRecordsRequest();
        remove.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        remove.setRecordKey(RecordKey.rowid("CLO2"));
        process(remove);
        assertEquals("1", ors("SELECT COUNT(*) FROM C_CL_ORG_MTCH WHERE ROWID_OBJECT = ?", "CLO1"));
    }

    /** A steward puts a record back in the queue for matching. */
    @Test
    public void setRecordStateQueuesTheRecordForMatching() throws Exception {
        // A new C_PARTY record with the CRM source key STATE-1 is put first, and its rowid is
        // taken from the reply.
        PutRequest put = new PutRequest();
        RecordKey key = new RecordKey();
        key.setSystemName("CRM");
        key.setSourceKey("STATE-1");
        put.setRecordKey(key);
        Record record = new Record();
        record.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        record.setField(new Field("FIRST_NAME", "Niklaus"));
        record.setField(new Field("LAST_NAME", "Wirth")); // sorts after the seeded parties that the search jobs page through
        put.setRecord(record);
        String rowid = ((PutResponse) process(put)).getRecordKey().getRowid();

        SetRecordStateRequest request = new SetRecordStateRequest();
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.addRecordKey(RecordKey.rowid(rowid));
        // After the state change, the test expects CONSOLIDATION_IND to read "3" in the database.
        request.setRecordState(RecordState.QUEUED_FOR_MATCH);
        // The finally block deletes the record even when the assertion fails.
        try {
            process(request);
            assertEquals("3", ors("SELECT CONSOLIDATION_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        } finally {
            // the record leaves with its xref: the searches of C_PARTY read the sample's records alone
            ors("DELETE FROM C_PARTY_XREF WHERE ROWID_OBJECT = ?", rowid);
            // The xref rows are removed first, then the base row.
            ors("DELETE FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid);
        }
    }

    /**
     * Asks for the assigned records of C_CL_ORG only and returns their count.
     */
    private static int assignedCount() throws Exception {
        GetUnmergedRecordCountRequest count = new GetUnmergedRecordCountRequest();
        count.setQuanotroObjectUid("BASE_OBJECT.C_CL_ORG");
        count.setAssignedRecords(true);
        return ((GetUnmergedRecordCountResponse) process(count)).getRecordCount();
    }

    /**
     * This class uses processTxRequired, whereas the other test classes call processTxSupports.
     */
    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxRequired(request);
    }

    /**
     * Each call opens a fresh connection to the in-memory H2 ORS in Oracle mode, binds the single
     * parameter and returns the first column of the first row. It returns null when the query
     * finds no row, or when the statement is an update such as DELETE, because execute then
     * returns false.
     */
    private static String ors(String sql, String rowid) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors",
                "cmx_ors"); PreparedStatement ps = c.prepareStatement(sql)) {
            // The rowid is right-padded with spaces to 14 characters; for example, "CLO1" is bound
            // as "CLO1" followed by ten spaces, so it compares equal to the stored value.
            ps.setString(1, String.format("%-14s", rowid));
            if (!ps.execute())
                return null;
            try (ResultSet rs = ps.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
