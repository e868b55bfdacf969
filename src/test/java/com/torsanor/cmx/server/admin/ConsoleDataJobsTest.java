package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.quanotro.mrm.customfunctions.beans.CustomFunctionDescriptor;
import com.quanotro.sif.message.HubStateIndicator;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.async.AdminAsyncProcess;
import com.torsanor.cmx.server.admin.async.AdminAsyncProcessHome;
import com.torsanor.cmx.server.admin.physical.AdminPackage;
import com.torsanor.cmx.server.admin.physical.AdminPackageHome;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.admin.reliability.AdminTrustHome;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.DataLineageInfo;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.originalMatch.DataComparison;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;
import com.torsanor.util.collection.Tree;
import com.torsanor.util.database.sql.ComparisonOperator;

/** History, lookups, comparisons, custom functions, edits, hub states, merges, unmerges and links through the console
 * beans AdminData, AdminTrust and AdminMerge and the ORS access bean, on the base object C_PARTY. */
public class ConsoleDataJobsTest {

    private static AdminData data() throws Exception {
        return Console.home("AdminData", AdminDataHome.class).create();
    }

    private static ReposBaseObject party(ConnectionData ors) throws Exception {
        return (ReposBaseObject) Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_PARTY").getResultData();
    }

    /** C_PARTY with its related tables, as the console's schema editor loads it. */
    private static ReposBaseObject partyWithRelatedTables(ConnectionData ors) throws Exception {
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        return (ReposBaseObject) ((List) schema.getTableWithRelatedObjects(ors, party(ors).getPrimaryKey()).getResultData()).get(0);
    }

    private static ReposPackage partyPackage(ConnectionData ors) throws Exception {
        AdminPackage packages = Console.home("AdminPackage", AdminPackageHome.class).create();
        for (Object o : (java.util.Collection) packages.getPackagesWithParentTables(ors).getResultData()) {
            if ("PKG_PARTY".equals(((ReposPackage) o).getPhysicalName())) {
                return (ReposPackage) o;
            }
        }
        return null;
    }

    /** A new record of the system CRM, put through the package as the console's data manager does; its rowid. */
    private static String putNewRecord(ConnectionData ors, String sourceKey, String firstName) throws Exception {
        AdminTrust trust = Console.home("AdminTrust", AdminTrustHome.class).create();
        trust.putXrefRecord(ors, partyPackage(ors), sourceKey, "CRM", updates(ors, firstName), false);
        return Console.column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", sourceKey);
    }

    private static List updates(ConnectionData ors, String firstName) throws Exception {
        List updates = new ArrayList();
        for (Object o : partyPackage(ors).getColumns()) {
            if ("FIRST_NAME".equals(((ReposColumn) o).getPhysicalName())) {
                updates.add(new Object[] {o, null, firstName});
            }
        }
        return updates;
    }

    /** A record put twice has both states of the record and of its xref in its history, and its lineage names the xref. */
    @Test
    public void historyAndLineageOfAPutRecord() throws Exception {
        ConnectionData ors = Console.connection();
        String rowid = putNewRecord(ors, "CON-E3", "Hist");
        putNewRecord(ors, "CON-E3", "History");
        String xref = Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-E3");
        List history = (List) data().getHistoryData(ors, party(ors), rowid, partyPackage(ors), new Paging(10)).getResultData();
        assertEquals(2, history.size());
        assertEquals("History", ((ObjectDataObject) history.get(0)).getColumnObject("FIRST_NAME"));
        assertEquals(2, ((List) data().getXrefHistory(ors, party(ors), xref, new Paging(10)).getResultData()).size());
        DataLineageInfo lineage = (DataLineageInfo) data().getDataLineageInfo(ors, party(ors), rowid).getResultData();
        assertEquals(xref, lineage.getXrefRowIdForCell("FIRST_NAME").trim());
    }

    /** The values of a lookup column, all of them or those that match; a column with no lookup has none. */
    @Test
    public void getColumnLookupValuesListsTheLookup() throws Exception {
        ConnectionData ors = Console.connection();
        ReposBaseObject party = party(ors);
        ReposColumn country = party.getColumnByPhysicalName("COUNTRY_CD");
        assertEquals(Arrays.asList("GB=United Kingdom", "US=United States"), lookups(data().getColumnLookupValues(ors, country, 1, 10, true)));
        assertEquals(Arrays.asList("US=United States"),
                lookups(data().getColumnLookupValues(ors, country, "United States", ComparisonOperator.EQUALS, 1, 10, true)));
        try {
            data().getColumnLookupValues(ors, party.getColumnByPhysicalName("LAST_NAME"), 1, 10, true);
            fail("a column without lookup gave lookup values");
        } catch (DataAccessException expected) {
        }
    }

    private static List<String> lookups(QueryResult values) throws Exception {
        List<String> lookups = new ArrayList<String>();
        for (Object o : values.getData()) {
            ObjectDataObject row = (ObjectDataObject) o;
            lookups.add(row.getColumnObject("LU_VALUE").toString().trim() + "=" + row.getColumnObject("LU_DISPLAY_NAME"));
        }
        return lookups;
    }

    /** Two linked records compared column by column. */
    @Test
    public void getDataComparisonComparesTwoRecords() throws Exception {
        ConnectionData ors = Console.connection();
        DataComparison comparison = (DataComparison) data().getDataComparison(ors, partyPackage(ors), "1", "3", true).getResultData();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < comparison.getColumnsCount(); i++) {
            rows.add(comparison.getRow(i).getColumnName() + ": " + String.valueOf(comparison.getRow(i).getSourceValue()).trim() + " | "
                    + String.valueOf(comparison.getRow(i).getTargetValue()).trim());
        }
        assertTrue(rows.toString(), rows.contains("First Name: Ada | Grace"));
        assertTrue(rows.toString(), rows.contains("Last Name: Lovelace | Hopper"));
    }

    /** The custom functions of a base object, one of which runs on the server with its properties. */
    @Test
    public void executeFunctionRunsTheCustomFunction() throws Exception {
        ConnectionData ors = Console.connection();
        List<String> ids = new ArrayList<String>();
        for (Object o : data().getCustomFunctions(ors, "d")) {
            ids.add(((CustomFunctionDescriptor) o).getId().trim() + " " + ((CustomFunctionDescriptor) o).getProperties());
        }
        assertTrue(ids.toString(), ids.contains("SVR1.CGF1 {greeting=hello from the ORS}"));
        String party = party(ors).getPrimaryKey().toString();
        String pkg = partyPackage(ors).getPrimaryKey().toString();
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            data().executeFunction(ors, "SVR1.CGF1", party, "BASE_OBJECT.C_PARTY", pkg, "PACKAGE.PKG_PARTY", new String[] {"1", "2"});
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString(), out.toString().contains("'2'") && out.toString().contains("greeting=hello from the ORS"));
        try {
            data().executeFunction(ors, "NO_SUCH_FN", party, "BASE_OBJECT.C_PARTY", null, null, new String[] {"1"});
            fail("an unknown function ran");
        } catch (ReposException expected) {
        }
    }

    /** A record's cell is changed by its rowid; a rowid that no record has is refused with a message. */
    @Test
    public void putRecordChangesTheRecord() throws Exception {
        ConnectionData ors = Console.connection();
        AdminTrust trust = Console.home("AdminTrust", AdminTrustHome.class).create();
        String rowid = putNewRecord(ors, "CON-F1", "Tim");
        assertEquals("Tim", Console.column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        assertEquals(null, trust.putRecord(ors, partyPackage(ors), rowid, updates(ors, "Timothy"), "ROWID", false).getResultData());
        assertEquals("Timothy", Console.column("SELECT FIRST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        String refused = (String) trust.putRecord(ors, partyPackage(ors), "NOSUCHROW", updates(ors, "Tom"), "ROWID", false).getResultData();
        assertTrue(refused, refused.contains("No record found for rowid NOSUCHROW"));
    }

    /** A record is deleted and made active again, by rowid or by its source key. */
    @Test
    public void setHubStateChangesTheRecordsState() throws Exception {
        ConnectionData ors = Console.connection();
        ReposBaseObject party = party(ors);
        String rowid = putNewRecord(ors, "CON-F5", "Hub");
        data().setHubState(ors, party, KeyType.ROWID, rowid, null, HubStateIndicator.DELETED);
        assertEquals("-1", Console.column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        data().setHubState(ors, party, KeyType.PKEY, "CON-F5", "CRM", HubStateIndicator.ACTIVE);
        assertEquals("1", Console.column("SELECT HUB_STATE_IND FROM C_PARTY WHERE ROWID_OBJECT = ?", rowid));
        try {
            data().setHubState(ors, party, KeyType.ROWID, "NOSUCHROW", null, HubStateIndicator.DELETED);
            fail("the state of a record that doesn't exist was set");
        } catch (DataAccessException expected) {
        }
    }

    /** Two put records merged in the background from their merge info, as the console merges them, and a third at once; the survivor's merge history holds the first. */
    @Test
    public void mergeDataMergesTheRecordsOfTheMergeInfo() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        String source = putNewRecord(ors, "CON-F7S", "Source");
        String target = putNewRecord(ors, "CON-F7T", "Target");
        MergeInfo info = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), source, target).getResultData();
        merge.mergeDataAsync(ors, info);
        for (int i = 0; i < 50 && Console.column("SELECT ROWID_OBJECT FROM C_PARTY WHERE ROWID_OBJECT = ?", source) != null; i++) {
            Thread.sleep(200);
        }
        assertEquals(target, Console.column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-F7S"));
        Tree.Node survivor = (Tree.Node) ((Tree) data().getMergeHistory(ors, party(ors), target).getResultData()).getRoot().getChildren().iterator().next();
        assertEquals(source, ((Tree.Node) survivor.getChildren().iterator().next()).getKey());
        // the console's merge of a record into another in one call, the pair not matched (a merge by hand)
        String other = putNewRecord(ors, "CON-F7O", "Other");
        MergeInfo byHand = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), other, target).getResultData();
        merge.mergeData(ors, byHand, new MergeInfo[] { byHand });
        assertEquals(target, Console.column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-F7O"));
    }

    /** A record merged by the console is unmerged by its xref; the xref, no longer merged, is refused as SIF Unmerge refuses it. */
    @Test
    public void unmergeDataUnmergesTheXrefOnce() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        String source = putNewRecord(ors, "CON-F8S", "Source"), target = putNewRecord(ors, "CON-F8T", "Target");
        MergeInfo info = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), source, target).getResultData();
        merge.mergeData(ors, info, new MergeInfo[] { info });
        String xref = Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-F8S");
        OrsAccessEjb access = TestServer.home("OrsAccessEjbRemoteHome", OrsAccessEjbHome.class).create();
        assertEquals(access.unmergeData(access, ors, party(ors), xref, null, false).trim(),
                Console.column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-F8S"));
        try {
            access.unmergeData(access, ors, party(ors), xref, null, false);
            fail("an xref that is not merged is unmerged");
        } catch (DataAccessException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No merged xref found"));
        }
    }

    /** X merged into Z, X's xref put again (Z takes its value), then X unmerged: Z's lineage names Z's own xref again. */
    @Test
    public void lineageAfterAnUnmerge() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        String x = putNewRecord(ors, "CON-E3X", "Xavier"), z = putNewRecord(ors, "CON-E3Z", "Zoe");
        MergeInfo info = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), x, z).getResultData();
        merge.mergeData(ors, info, new MergeInfo[] { info });
        putNewRecord(ors, "CON-E3X", "Xaver");
        String xref = Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-E3X");
        OrsAccessEjb access = TestServer.home("OrsAccessEjbRemoteHome", OrsAccessEjbHome.class).create();
        access.unmergeData(access, ors, party(ors), xref, null, false);
        DataLineageInfo lineage = (DataLineageInfo) data().getDataLineageInfo(ors, party(ors), z).getResultData();
        assertEquals(Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-E3Z"),
                lineage.getXrefRowIdForCell("FIRST_NAME").trim());
    }

    /** X merged into Y, then Y into Z: the chain by X's xref walks both merges, and Z's merge history holds X and Y. */
    @Test
    public void chainOfARecordMergedTwice() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        String x = putNewRecord(ors, "CON-E10X", "Xavier"), y = putNewRecord(ors, "CON-E10Y", "Yves"), z = putNewRecord(ors, "CON-E10Z", "Zoe");
        for (String[] pair : new String[][] {{x, y}, {y, z}}) {
            MergeInfo info = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), pair[0], pair[1]).getResultData();
            merge.mergeData(ors, info, new MergeInfo[] { info });
        }
        String xref = Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-E10X");
        assertEquals(Arrays.asList(x + ">" + y, y + ">" + z), chain(ors, xref));
        // the seeded MH5, merged into MH4, MH4 into 3: the chain by MH5's xref
        assertEquals(Arrays.asList("MH5>MH4", "MH4>3"), chain(ors, "9002"));
        Tree.Node survivor = (Tree.Node) ((Tree) data().getMergeHistory(ors, party(ors), z).getResultData()).getRoot().getChildren().iterator().next();
        List<Tree.Node> merged = new ArrayList<Tree.Node>(survivor.getChildren());
        Set<Object> keys = new HashSet<Object>();
        for (int i = 0; i < merged.size(); i++) {
            merged.addAll(merged.get(i).getChildren());
            keys.add(merged.get(i).getKey());
        }
        assertEquals(2, merged.size());
        assertEquals(new HashSet<Object>(Arrays.asList(x, y)), keys);
    }

    /** The merges of the chain by a merged xref (not link mode), as source>target. */
    private static List<String> chain(ConnectionData ors, String xref) throws Exception {
        List<String> chain = new ArrayList<String>();
        for (Object row : data().getChain(ors, "C_PARTY", xref, false).getData()) {
            chain.add(((ObjectDataObject) row).getColumnObject("SOURCE").toString().trim() + ">"
                    + ((ObjectDataObject) row).getColumnObject("TARGET").toString().trim());
        }
        return chain;
    }

    /** The xref of a record merged into a seeded one can be unmerged from it. */
    @Test
    public void canUnmergeDataOfAnXrefMergedIntoARecord() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        String source = putNewRecord(ors, "CON-F8", "Ada");
        MergeInfo info = (MergeInfo) merge.getMergeInfo(ors, partyPackage(ors), source, "1").getResultData();
        merge.mergeData(ors, info, new MergeInfo[] { info });
        String xref = Console.column("SELECT ROWID_XREF FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "CON-F8");
        assertEquals(Boolean.TRUE, merge.canUnmergeData(ors, party(ors), "1", xref).getResultData());
    }

    /**
     * The seeded MH5 (merged into MH4, MH4 into 3) unmerged from 3 by a job: 3 keeps the values of its own xref. It
     * runs after chainOfARecordMergedTwice (JUnit's order by the names' hash), which reads MH5's seeded merges.
     */
    @Test
    public void unmergeDataAsyncOfTheSeededMH5KeepsRecord3sValues() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMerge merge = Console.home("AdminMerge", AdminMergeHome.class).create();
        AsyncProcessToken token = (AsyncProcessToken) merge.unmergeDataAsync(ors, party(ors), "9002", false).getResultData();
        AdminAsyncProcess async = Console.home("AdminAsyncProcess", AdminAsyncProcessHome.class).create();
        while (Boolean.TRUE.equals(async.isAsyncProcessRunning(ors, token).getResultData())) {
            Thread.sleep(100);
        }
        assertEquals("MH5", Console.column("SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "HM-MH5"));
        assertEquals("Grace Hopper", Console.column("SELECT FIRST_NAME || ' ' || LAST_NAME FROM C_PARTY WHERE ROWID_OBJECT = ?", "3"));
    }

    /** Records are linked to the group of another, found among the group's records and in its link chain, and unlinked again. */
    @Test
    public void linkAndUnlinkRecords() throws Exception {
        ConnectionData ors = Console.connection();
        ReposBaseObject party = party(ors);
        String group = putNewRecord(ors, "CON-F9G", "Group");
        String member = putNewRecord(ors, "CON-F9M", "Member");
        String other = putNewRecord(ors, "CON-F9O", "Other");
        data().linkRecords(ors, party, member, group, null);
        data().linkRecords(ors, party, other, group, null);
        assertEquals(group, Console.column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", member));
        assertEquals(3, data().queryLinkedRecords(ors, partyPackage(ors), member, 1, 10, true).getData().size());
        assertEquals(group, ((ObjectDataObject) data().getChain(ors, "C_PARTY", member, true).getData().get(0)).getColumnObject("TARGET").toString().trim());
        data().unlinkRecords(ors, party, member);
        assertEquals(null, Console.column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", member));
        data().unlinkAllRecords(ors, party, group);
        assertEquals(null, Console.column("SELECT GROUP_ID FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND ROWID_OBJECT = ?", other));
    }

    /** Trust is enabled on a column of C_PARTY and disabled again, committed as the console commits it. */
    @Test
    public void enableTrustCommitsTheColumnsTrust() throws Exception {
        ConnectionData ors = Console.connection();
        AdminTrust trust = Console.home("AdminTrust", AdminTrustHome.class).create();
        ReposBaseObject party = partyWithRelatedTables(ors);
        party.getColumnByPhysicalName("LAST_NAME").setTrustEnabled(true);
        trust.enableTrust(ors, Arrays.asList(party));
        assertEquals("1", Console.column("SELECT TRUST_IND FROM C_REPOS_COLUMN WHERE TABLE_NAME = 'C_PARTY' AND COLUMN_NAME = ?", "LAST_NAME"));
        party = partyWithRelatedTables(ors);
        party.getColumnByPhysicalName("LAST_NAME").setTrustEnabled(false);
        trust.enableTrust(ors, Arrays.asList(party));
        assertEquals("0", Console.column("SELECT TRUST_IND FROM C_REPOS_COLUMN WHERE TABLE_NAME = 'C_PARTY' AND COLUMN_NAME = ?", "LAST_NAME"));
    }

    private static ReposSystemColumnTrust firstNameTrust(ConnectionData ors, AdminTrust trust) throws Exception {
        return (ReposSystemColumnTrust) ((List) trust.getTrustSettings(ors, party(ors).getColumnByPhysicalName("FIRST_NAME")).getResultData()).get(0);
    }

    /** A list of trust settings is refused when one of them lies below its minimum trust, as a single setting is. */
    @Test
    public void saveTrustSettingsRefusesATrustBelowTheMinimum() throws Exception {
        ConnectionData ors = Console.connection();
        AdminTrust trust = Console.home("AdminTrust", AdminTrustHome.class).create();
        ReposSystemColumnTrust setting = firstNameTrust(ors, trust);
        setting.setTrust(setting.getMinimumTrust() - 1);
        try {
            trust.saveTrustSettings(ors, Arrays.asList(setting));
            fail("a trust below the minimum was taken as saved");
        } catch (ReposException expected) {
        }
    }

    /** The trust graph from a given start date ends its decay period after the setting's time units from that date. */
    @Test
    public void trustGraphFromAStartDateEndsAfterTheTimeUnits() throws Exception {
        ConnectionData ors = Console.connection();
        AdminTrust trust = Console.home("AdminTrust", AdminTrustHome.class).create();
        TrustGraphData graph = (TrustGraphData) trust.getTrustGraphData(ors, firstNameTrust(ors, trust),
                new GregorianCalendar(2020, Calendar.JANUARY, 15).getTime()).getResultData();
        assertEquals(new GregorianCalendar(2021, Calendar.JANUARY, 15).getTime().getTime(),
                graph.getDate(graph.getNumberOfGraphPoints() - 1).getTime());
    }
}
