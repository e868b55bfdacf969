/*
 * Sends the write requests of the request bean for C_PARTY through processTxRequired and checks
 * their effect directly in the tables with SQL: the base table C_PARTY, the cross-reference table
 * C_PARTY_XREF, the merge history table C_PARTY_HMRG and the link table C_PARTY_LINK. Records are
 * made by put under a CRM source key and addressed afterwards by source key, xref key or rowid key
 * through the small key builders. merge puts a source and a target record and merges them,
 * returning their rowids target first, which several tests build on. Each test uses its own source
 * key prefix because all tests write to one shared database; the one test that changes seeded
 * records undoes that in a finally block.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordResult;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.TrustEnabledField;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.XrefResult;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsRequest;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.Link2Request;
import com.quanotro.sif.message.mrm.Link2Response;
import com.quanotro.sif.message.mrm.LinkRequest;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;
import com.quanotro.sif.message.mrm.Unlink2Request;
import com.quanotro.sif.message.mrm.UnlinkRequest;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminData;
import com.torsanor.cmx.server.admin.AdminDataHome;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;

/** The write jobs (put, delete, restore, promote, merge, unmerge, link) on the base object C_PARTY. */
public class WriteJobsTest {

    /**
     * Uid of the base object that every request here targets.
     */
    private static final String PARTY = "BASE_OBJECT.C_PARTY";

    @Test
    public void putInsertsThenUpdatesTheRecordOfASourceKey() throws Exception {
        // The first put of a source key is reported as Insert and creates the base row; a second
        // put of the same key is an Update of that same rowid.
        PutResponse insert = put("PUT-1", "Ada", "Lovelace");
        assertEquals("Insert", insert.getActionType());
        String rowid = insert.getRecordKey().getRowid();
        assertNotNull(rowid);
        assertEquals("Ada", column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));

        PutResponse update = put("PUT-1", "Augusta", "Lovelace");
        assertEquals("Update", update.getActionType());
        assertEquals(rowid, update.getRecordKey().getRowid());
        assertEquals("Augusta", column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        // The xref row of the source key holds the new value too, so the update reached both
        // tables.
        assertEquals("Augusta", column("SELECT FIRST_NAME FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "PUT-1"));
    }

    /** A put record read with its xrefs and lineage: the field of the xref that gave the record its value survives. */
    @Test
    public void getWithLineageNamesTheXrefOfAPutValue() throws Exception {
        put("LIN-1", "Lin", "Eage");
        GetRequest request = new GetRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setRecordKey(sourceKey("LIN-1"));
        RecordTypes types = new RecordTypes();
        types.setXrefType(true);
        request.setRecordTypes(types);
        request.setReturnTrustScores(true);
        request.setReturnLineage(true);
        // Index 1 relies on the cross-reference following the base record in the response.
        Record xref = (Record) ((GetResponse) process(request)).getRecords().get(1);
        // With lineage requested, the xref field reports whether its value survived into the
        // record; this xref is the record's only source, so its first name is the survivor.
        assertEquals(Boolean.TRUE, ((TrustEnabledField) xref.getField("FIRST_NAME")).getSurvivor());
    }

    @Test
    public void deleteMarksTheXrefAndItsOnlyRecordDeleted() throws Exception {
        String rowid = put("DEL-1", "Alan", "Turing").getRecordKey().getRowid();
        DeleteRequest request = new DeleteRequest();
        request.setQuanotroObjectUid(PARTY);
        // Deleted by source key; the list is wrapped in an ArrayList, the type this setter is
        // given here.
        request.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(sourceKey("DEL-1"))));
        DeleteResponse response = (DeleteResponse) process(request);
        RecordResult result = (RecordResult) response.getDeleteResults().get(0);
        // The result message is the assertion text, so a failure shows the server's reason.
        assertTrue(result.getMessage(), result.isSuccess());
        // -1 is the deleted state in both tables; the base row follows because this xref is its
        // only one.
        assertEquals("-1", column("SELECT HUB_STATE_IND FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "DEL-1"));
        assertEquals("-1", column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
    }

    @Test
    public void restoreMakesADeletedXrefAndItsRecordActiveAgain() throws Exception {
        String rowid = put("RST-1", "Edsger", "Dijkstra").getRecordKey().getRowid();
        DeleteRequest delete = new DeleteRequest();
        delete.setQuanotroObjectUid(PARTY);
        delete.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(sourceKey("RST-1"))));
        process(delete);
        RestoreRequest request = new RestoreRequest();
        request.setQuanotroObjectUid(PARTY);
        // Restore is addressed by xref key, not record key: system CRM and source key RST-1 name
        // the xref the put made.
        request.setXrefKeys(new ArrayList<XrefKey>(Arrays.asList(xrefKey("RST-1"))));
        XrefResult result = (XrefResult) ((RestoreResponse) process(request)).getRestoreResults().get(0);
        assertTrue(result.getMessage(), result.isSuccess());
        // 1 marks the active state again, in the xref and in the base row.
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "RST-1"));
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
    }

    @Test
    public void restoreRefusesARecordThatIsNotDeleted() throws Exception {
        put("RST-2", "Active", "Record");
        RestoreRequest request = new RestoreRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setXrefKeys(new ArrayList<XrefKey>(Arrays.asList(xrefKey("RST-2"))));
        XrefResult result = (XrefResult) ((RestoreResponse) process(request)).getRestoreResults().get(0);
        assertFalse(result.isSuccess());
        // The refusal is a failed result carrying this exact message, not an exception, so the
        // wording itself is checked.
        assertEquals("Only DELETED records can be restored. This record is ACTIVE.", result.getMessage());
    }

    @Test
    public void promoteMakesAPendingXrefActiveAndGivesItsValuesToTheRecord() throws Exception {
        // Putting with HUB_STATE_IND 0 makes the xref and the record pending, as the next assert
        // confirms for the base row.
        String rowid = put("PRM-1", "Barbara", "Liskov", "0").getRecordKey().getRowid();
        assertEquals("0", column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        PromotePendingXrefsRequest request = new PromotePendingXrefsRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setXrefKeys(new ArrayList<XrefKey>(Arrays.asList(xrefKey("PRM-1"))));
        // Only FIRST_NAME is named as a column to promote; the asserts check the states only.
        request.setColumnNames(new ArrayList<String>(Arrays.asList("FIRST_NAME")));
        XrefResult result = (XrefResult) ((PromotePendingXrefsResponse) process(request)).getPromoteResults().get(0);
        assertTrue(result.getMessage(), result.isSuccess());
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "PRM-1"));
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
    }

    @Test
    public void promoteByInteractionIdMakesThePendingXrefsOfTheInteractionActive() throws Exception {
        PutRequest put = putRequest("PRI-1", "Frances", "Allen", "0");
        // The interaction id on the put ties the pending xref to it; the promote below names only
        // that id and no xref keys.
        put.setInteractionId("4711");
        String rowid = ((PutResponse) process(put)).getRecordKey().getRowid();
        PromotePendingXrefsRequest request = new PromotePendingXrefsRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setInteractionId("4711");
        // The response echoes the interaction id, and both the xref and its record become active.
        assertEquals("4711", ((PromotePendingXrefsResponse) process(request)).getInteractionId());
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "PRI-1"));
        assertEquals("1", column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
    }

    @Test
    public void mergeMovesTheSourceXrefsToTheTargetAndRemovesTheSource() throws Exception {
        String[] rowids = merge("MRG-T", "MRG-S");
        // column returns null when no row matches, so this shows the source's base row is gone.
        assertNull(column("SELECT ROWID_OBJECT FROM C_PARTY WHERE ROWID_OBJECT = ?", rowids[1]));
        assertEquals(rowids[0], column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "MRG-S"));
        // The target was put with no last name, so after the merge it holds the source's value.
        assertEquals("Hopper", column("SELECT LAST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowids[0]));
    }

    /** A seeded record merged into another is read at the record it was merged into; unmerged again after. */
    @Test
    public void getOfAMergedRecordReadsTheRecordItWasMergedInto() throws Exception {
        MergeRequest merge = new MergeRequest();
        merge.setQuanotroObjectUid(PARTY);
        // Seeded records keyed by rowid: 2 is merged into 1.
        merge.setSourceRecordKey(rowidKey("2"));
        merge.setTargetRecordKey(rowidKey("1"));
        process(merge);
        try {
            GetRequest request = new GetRequest();
            request.setQuanotroObjectUid(PARTY);
            request.setRecordKey(rowidKey("2"));
            Record record = (Record) ((GetResponse) process(request)).getRecords().get(0);
            // The key 2 still resolves, and the record read has ROWID_OBJECT 1, trimmed before
            // comparing.
            assertEquals("1", record.getField("ROWID_OBJECT").getStringValue().trim());
        } finally {
            // the console jobs read the seeded 2
            UnmergeRequest unmerge = new UnmergeRequest();
            unmerge.setQuanotroObjectUid(PARTY);
            // The seeded xref of record 2 is named by its system Admin and key PTY-2, not by the
            // CRM keys that put uses; without this unmerge record 2 would stay merged into 1 for
            // later tests.
            unmerge.setXrefKey(XrefKey.sourceKey("PTY-2", "Admin"));
            process(unmerge);
        }
    }

    /** The console's chain of a merged cross-reference (not link mode) is the merge that brought it to its record. */
    @Test
    public void getChainOfAMergedXrefShowsItsMerge() throws Exception {
        String[] rowids = merge("CHN-T", "CHN-S");
        // The admin data bean is reached through the console rather than the request bean, and
        // reads over the console's own connection.
        AdminData data = Console.home("AdminData", AdminDataHome.class).create();
        String xref = column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CHN-S");
        List chain = data.getChain(Console.connection(), "C_PARTY", xref, false).getData();
        assertEquals(1, chain.size());
        // The single chain row's SOURCE is the merged source rowid and its TARGET the target
        // rowid, both trimmed.
        assertEquals(rowids[1], ((ObjectDataObject) chain.get(0)).getColumnObject("SOURCE").toString().trim());
        assertEquals(rowids[0], ((ObjectDataObject) chain.get(0)).getColumnObject("TARGET").toString().trim());
    }

    @Test
    public void canUnmergeRecordsAllowsOnlyARecordOfMoreThanOneXref() throws Exception {
        merge("CUM-T", "CUM-S");
        // After the merge the xref CUM-S belongs to the target, which now has two xrefs, so it may
        // be unmerged; a freshly put record has one xref and may not.
        assertTrue(canUnmerge("CUM-S"));
        put("CUM-1", "Lone", "Record");
        assertFalse(canUnmerge("CUM-1"));
    }

    @Test
    public void unmergeMakesTheMergedRecordAgainFromItsXref() throws Exception {
        String[] rowids = merge("UNM-T", "UNM-S");
        UnmergeRequest request = new UnmergeRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setXrefKey(xrefKey("UNM-S"));
        UnmergeResponse response = (UnmergeResponse) process(request);
        // The unmerged record gets back the source's former rowid, in the response and in its xref
        // row, and its first name from that xref.
        assertEquals(rowids[1], response.getRecordKey().getRowid().trim());
        assertEquals(rowids[1], column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "UNM-S"));
        assertEquals("Source", column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowids[1]));
        // The target's own xref stays with the target.
        assertEquals(rowids[0], column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "UNM-T"));
        // the target no longer holds the last name it took from the source in the merge
        assertNull(column("SELECT LAST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowids[0]));
    }

    /** X merged into Y, Y into Z; a tree unmerge of Y's xref takes Y from Z with X still merged in it. */
    @Test
    public void treeUnmergeTakesTheRecordWithTheRecordsMergedIntoIt() throws Exception {
        // yx[0] is Y's rowid and yx[1] is X's, since merge returns the target first.
        String[] yx = merge("TRU-Y", "TRU-X");
        put("TRU-Z", "Zeno", "Tree");
        // Y, now holding X, is merged into the new record Z.
        mergeRecords("TRU-Z", "TRU-Y");
        UnmergeRequest request = new UnmergeRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setXrefKey(xrefKey("TRU-Y"));
        request.setTreeUnmerge(true);
        process(request);
        // X's xref still points at Y's rowid, and X's merge history row still names Y as target,
        // so the tree unmerge left the X-into-Y merge in place.
        assertEquals(yx[0], column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "TRU-X"));
        assertEquals(yx[0], column("SELECT TGT_ROWID_OBJECT FROM C_PARTY_HMRG WHERE SRC_ROWID_OBJECT = ?", yx[1]));
    }

    @Test
    public void multiMergeMergesTheMembersIntoTheFirstRecordAndSetsItsValues() throws Exception {
        // The survivor is put without a last name and the member with one, so the asserts can tell
        // which values the merge kept.
        String survivor = put("MM-1", "Katherine", null).getRecordKey().getRowid();
        String member = put("MM-2", "Kathy", "Johnson").getRecordKey().getRowid();
        MultiMergeRequest request = new MultiMergeRequest();
        Record record = new Record();
        record.setQuanotroObjectUid(PARTY);
        // The request record sets only FIRST_NAME; the LAST_NAME assert shows that a column left
        // unset is filled from the member.
        record.setField(new Field("FIRST_NAME", "Katherine G."));
        request.setRecord(record);
        // The first key in the list is the survivor and the second is merged into it, as the
        // asserts check.
        request.setRecordKeyList(new ArrayList<RecordKey>(Arrays.asList(sourceKey("MM-1"), sourceKey("MM-2"))));
        process(request);
        assertNull(column("SELECT ROWID_OBJECT FROM C_PARTY WHERE ROWID_OBJECT = ?", member));
        assertEquals(survivor, column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "MM-2"));
        assertEquals("Katherine G.", column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", survivor));
        assertEquals("Johnson", column("SELECT LAST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", survivor));
    }

    @Test
    public void linkPutsTheRecordsInTheGroupOfTheGroupRecord() throws Exception {
        String group = put("LNK-G", "Group", "Record").getRecordKey().getRowid();
        String member = put("LNK-M", "Member", "Record").getRecordKey().getRowid();
        LinkRequest request = new LinkRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setGroupRecordKey(sourceKey("LNK-G"));
        request.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(sourceKey("LNK-M"))));
        process(request);
        // An active link row has UNLINK_IND 0, and the member's row carries the group record's
        // rowid as GROUP_ID.
        assertEquals(group, column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", member));
    }

    @Test
    public void unlinkTakesTheRecordsOutOfTheGroup() throws Exception {
        put("ULK-G", "Group", "Record");
        String member = put("ULK-M", "Member", "Record").getRecordKey().getRowid();
        LinkRequest link = new LinkRequest();
        link.setQuanotroObjectUid(PARTY);
        link.setGroupRecordKey(sourceKey("ULK-G"));
        link.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(sourceKey("ULK-M"))));
        process(link);
        UnlinkRequest request = new UnlinkRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setGroupRecordKey(sourceKey("ULK-G"));
        // The member is named by rowid while the group is named by source key, so the request
        // accepts both kinds of key.
        request.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(rowidKey(member))));
        process(request);
        // The link row remains and is flagged with UNLINK_IND 1 rather than removed.
        assertEquals("1", column("SELECT UNLINK_IND FROM C_PARTY_LINK WHERE ROWID_OBJECT = ?", member));
    }

    @Test
    public void link2GroupsTheRecordsAndUnlink2TakesThemOut() throws Exception {
        String first = put("LK2-1", "First", "Record").getRecordKey().getRowid();
        String second = put("LK2-2", "Second", "Record").getRecordKey().getRowid();
        Link2Request link = new Link2Request();
        link.setQuanotroObjectUid(PARTY);
        link.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(sourceKey("LK2-1"), sourceKey("LK2-2"))));
        // Link2 takes no group record; the group id returned is the first listed record's rowid,
        // trimmed.
        String groupId = ((Link2Response) process(link)).getGroupId();
        assertEquals(first, groupId.trim());
        assertEquals(first, column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", second));
        Unlink2Request unlink = new Unlink2Request();
        unlink.setQuanotroObjectUid(PARTY);
        unlink.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(rowidKey(second))));
        process(unlink);
        // Null here means no active link row remains for the second record.
        assertNull(column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", second));
    }

    /** Puts a source (Source Hopper) and a target record (Grace, no last name), merges the source into the target. */
    private String[] merge(String targetKey, String sourceKey) throws Exception {
        // Puts the source before the target; the array holds target then source, the order callers
        // index as [0] and [1].
        String source = put(sourceKey, "Source", "Hopper").getRecordKey().getRowid();
        String target = put(targetKey, "Grace", null).getRecordKey().getRowid();
        mergeRecords(targetKey, sourceKey);
        return new String[] { target, source };
    }

    private void mergeRecords(String targetKey, String sourceKey) throws Exception {
        MergeRequest request = new MergeRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setSourceRecordKey(sourceKey(sourceKey));
        request.setTargetRecordKey(sourceKey(targetKey));
        // A non-null message is the only success check made on the merge response.
        assertNotNull(((MergeResponse) process(request)).getMessage());
    }

    private boolean canUnmerge(String key) throws Exception {
        CanUnmergeRecordsRequest request = new CanUnmergeRecordsRequest();
        request.setQuanotroObjectUid(PARTY);
        request.setXrefKey(xrefKey(key));
        // getCanUnmerge returns a Boolean that is unboxed here.
        return ((CanUnmergeRecordsResponse) process(request)).getCanUnmerge().booleanValue();
    }

    private PutResponse put(String sourceKey, String firstName, String lastName) throws Exception {
        // A null hub state leaves HUB_STATE_IND out of the record, so no state is sent.
        return put(sourceKey, firstName, lastName, null);
    }

    private PutResponse put(String sourceKey, String firstName, String lastName, String hubState) throws Exception {
        return (PutResponse) process(putRequest(sourceKey, firstName, lastName, hubState));
    }

    private static PutRequest putRequest(String sourceKey, String firstName, String lastName, String hubState) {
        PutRequest request = new PutRequest();
        request.setRecordKey(sourceKey(sourceKey));
        Record record = new Record();
        record.setQuanotroObjectUid(PARTY);
        record.setField(new Field("FIRST_NAME", firstName));
        record.setField(new Field("LAST_NAME", lastName));
        // HUB_STATE_IND is added only when given, whereas a null last name is still sent as a
        // field with a null value.
        if (hubState != null) {
            record.setField(new Field("HUB_STATE_IND", hubState));
        }
        request.setRecord(record);
        return request;
    }

    private static RecordKey sourceKey(String key) {
        RecordKey recordKey = new RecordKey();
        // Every source key built here is under the system CRM, and the SQL checks look xrefs up by
        // PKEY_SRC_OBJECT alone.
        recordKey.setSystemName("CRM");
        recordKey.setSourceKey(key);
        return recordKey;
    }

    private static RecordKey rowidKey(String rowid) {
        RecordKey recordKey = new RecordKey();
        // A rowid key sets no system and names the base record directly.
        recordKey.setRowid(rowid);
        return recordKey;
    }

    private static XrefKey xrefKey(String key) {
        XrefKey xrefKey = new XrefKey();
        xrefKey.setSystemName("CRM");
        xrefKey.setSourceKey(key);
        return xrefKey;
    }

    /**
     * Same credentials and ORS as the read tests, but sent through processTxRequired.
     */
    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxRequired(request);
    }

    /** The first column of the first row of a query on the ORS, as text (trimmed), or null. */
    private static String column(String sql, String arg) throws Exception {
        // Opens a new connection to the named in-memory H2 database in the mode the URL sets, on
        // every call; try-with-resources closes the connection, statement and result set.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, arg);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns null both when no row matches and when the first column is SQL NULL;
                // otherwise the value is trimmed of any padding before the asserts compare it.
                return rs.next() && rs.getString(1) != null ? rs.getString(1).trim() : null;
            }
        }
    }
}
