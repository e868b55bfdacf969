/*
 * Drives the cleanse and match server of the test server over HTTP, the way its callers use it.
 * InteractCleanseClient handles housekeeping, function tests and library descriptors. Raw XML
 * posts handle row cleansing, stage jobs and the match-batch functions, and the request bean
 * handles a SIF cleanse. cleanseUrl starts the server on first use and reads its HTTP port by
 * reflection; post sends a request and requires HTTP 200; databaseParams and batchParams write the
 * ORS connection elements that each request carries. All tests share one in-memory Oracle-mode
 * ORS, which ors() reads and changes directly, so each test seeds the rows it needs and deletes
 * them, mostly in finally blocks. Match tests allow for records that other tests left queued by
 * repeating jobs until the pairs they check appear.
 */
package com.torsanor.cmx.server.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.torsanor.cmx.server.ServerLauncher;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminLoginHome;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;

/** The cleanse/match server (CleanseServlet at /cleanse), reached over HTTP as its callers reach it. */
public class CleanseJobsTest {

    // cleanse-server housekeeping

    @Test
    public void pingAnswersOk() throws Exception {
        // the request that AdminCleanseDaemonBean.pingCleanseDaemon posts
        assertEquals("OK", post("<QUANOTRO_CLEANSE_REQUEST><TYPE>PING</TYPE></QUANOTRO_CLEANSE_REQUEST>").trim());
    }

    @Test
    public void versionInfoIsReadFromTheServerHome() throws Exception {
        // The answer must be an XML document declared UTF-8 whose root is ProductVersion and which
        // carries the internal version element.
        String versionInfo = client().getVersionInfo();
        assertNotNull(versionInfo);
        assertTrue(versionInfo, versionInfo.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ProductVersion>"));
        assertTrue(versionInfo, versionInfo.contains("<internal-version>1.0.0</internal-version>"));
    }

    @Test
    public void cleanseServerPropertiesCarryTheServerSettings() throws Exception {
        // Maps each property name to its value; a name listed twice keeps its last value.
        List properties = client().getCleanseServerProperties();
        Map<String, String> values = new HashMap<String, String>();
        for (Iterator it = properties.iterator(); it.hasNext();) {
            CleanseServerProperty property = (CleanseServerProperty) it.next();
            values.put(property.getPropertyName(), property.getPropertyValue());
        }
        // The test server's home and application server type, and the JVM's own java.version.
        assertEquals("cmxhome", values.get("cmx.home"));
        assertEquals("tomcat", values.get("cmx.appserver.type"));
        assertEquals(System.getProperty("java.version"), values.get("java.version"));
    }

    @Test
    public void cleanseServerPropertyThatIsNotSetHasNoValue() throws Exception {
        // Finds the match thread count property and requires a null value; return ends the test at
        // the first match, so fail is reached only when the name is absent.
        for (Object each : client().getCleanseServerProperties()) {
            CleanseServerProperty property = (CleanseServerProperty) each;
            if (property.getPropertyName().equals("cmx.server.match.num_of_threads")) {
                assertEquals(null, property.getPropertyValue());
                return;
            }
        }
        fail("the property is not listed");
    }

    // test a cleanse function, read a library descriptor (AdminNewCleanse.testFunction, getCleanseLibraryDescriptor)

    @Test
    public void testCleanseRunsTheFunctionOfTheRowid() throws Exception {
        // Inputs named after the function's parameters; the function of row id SVR1.CLADDI adds
        // them, 2 + 40 = 42, under the output total.
        Map<String, Object> inputs = new HashMap<String, Object>();
        inputs.put("integer1", Long.valueOf(2));
        inputs.put("integer2", Long.valueOf(40));
        // Connection arguments in the order testCleanse takes them, with the password encrypted
        // the way the console sends it.
        Map outputs = client().testCleanse("ORACLE", "localhost", "localhost", "cmx_ors", "1521", null, "cmx_ors",
                new Properties(), "cmx_ors", encryptedPassword(), "SVR1.CLADDI", inputs);
        assertEquals(42L, ((Number) outputs.get("total")).longValue());
    }

    @Test
    public void testCleanseOfAnUnknownFunctionIsRefusedWithItsErrorCode() throws Exception {
        // An unknown function row id must raise CleanseException with error code SIP-11079 rather
        // than return outputs.
        try {
            client().testCleanse("ORACLE", "localhost", "localhost", "cmx_ors", "1521", null, "cmx_ors",
                    new Properties(), "cmx_ors", encryptedPassword(), "SVR1.NOSUCH", new HashMap());
            fail("an unknown function was run");
        } catch (CleanseException e) {
            assertEquals("SIP-11079", e.getErrorCode());
        }
    }

    @Test
    public void libraryDescriptorListsTheFunctionsOfTheLibrary() throws Exception {
        // The library of row id SVR1.CLMATH must be named Math and list 17 functions, Add Integers
        // among them; the names are printed if the check fails.
        CleanseLibraryDescriptor descriptor = client().getLibraryDescriptor("ORACLE", "localhost", "localhost",
                "cmx_ors", "1521", null, "cmx_ors", new Properties(), "cmx_ors", encryptedPassword(), "SVR1.CLMATH");
        assertEquals("Math", descriptor.getName());
        List<String> names = new ArrayList<String>();
        for (Iterator it = descriptor.getFunctionDescriptors().iterator(); it.hasNext();) {
            names.add(((CleanseFunctionDescriptor) it.next()).getName());
        }
        assertTrue(names.toString(), names.contains("Add Integers"));
        assertEquals(17, names.size());
    }

    // cleanse one record (CleanseProcessor: a function by library and name; a staging table's mapping)

    @Test
    public void testCleanseByNameRunsTheGraphOfTheMappingFunction() throws Exception {
        // Here the function is found by library and name rather than by row id, and one output map
        // comes back per record: 7 + 5 = 12 in TOTAL_AMOUNT.
        Map<String, Object> inputs = new HashMap<String, Object>();
        inputs.put("AMOUNT_A", Long.valueOf(7));
        inputs.put("AMOUNT_B", Long.valueOf(5));
        Map[] outputs = client().testCleanseByName("ORACLE", "localhost", "localhost", "cmx_ors", "1521", null,
                "cmx_ors", new Properties(), "cmx_ors", encryptedPassword(), "Mapping", "Landing to staging", inputs);
        assertEquals(1, outputs.length);
        assertEquals(12L, ((Number) outputs[0].get("TOTAL_AMOUNT")).longValue());
    }

    @Test
    public void cleanseRowRunsTheMappingOfTheStagingTable() throws Exception {
        // CleanseRow names the landing and staging tables by row id, and the server runs the
        // staging table's mapping on the single record: 30 + 12 = 42.
        String response = post("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>CleanseRow</TYPE><PARAMS>"
                + databaseParams()
                + "<ROWID_LANDING_TABLE>SVR1.CLLND</ROWID_LANDING_TABLE><ROWID_STAGING_TABLE>SVR1.CLSTG</ROWID_STAGING_TABLE>"
                + "<RECORD><FIELD><NAME>AMOUNT_A</NAME><TYPE>integer</TYPE><VALUE>30</VALUE></FIELD>"
                + "<FIELD><NAME>AMOUNT_B</NAME><TYPE>integer</TYPE><VALUE>12</VALUE></FIELD></RECORD>"
                + "</PARAMS></QUANOTRO_CLEANSE_REQUEST>");
        // The answer is a values document, which ValuesSerializer reads into a map of output names
        // to values.
        Map outputs = new ValuesSerializer().fromXml(DOMUtil.createDocument(response).getDocumentElement());
        assertEquals(42L, ((Number) outputs.get("TOTAL_AMOUNT")).longValue());
    }

    // cleanse one record from SIF: a Cleanse request through the request bean, run by the cleanse server the ORS registers

    @Test
    public void sifCleanseRequestIsRunByTheRegisteredCleanseServer() throws Exception {
        // A SIF cleanse of the function named by its resource uid, with admin's credentials on
        // cmx_ors; the two fields add up to 42.
        CleanseRequest request = new CleanseRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        request.setCleanseFunctionName("CLEANSE_FUNCTION.Math|Add Integers");
        Record record = new Record();
        record.setField(new Field("integer1", BigInteger.valueOf(2)));
        record.setField(new Field("integer2", BigInteger.valueOf(40)));
        request.setRecord(record);
        String port = cleanseUrl().replaceAll(".*:(\\d+)/.*", "$1");
        // Registers this server as an online cleanse and match server of the ORS with one node, on
        // the same in-memory database that ors() uses, so the request bean can find where to send
        // the cleanse.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors",
                "cmx_ors"); PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_CLEANSE_MATCH_SERVER"
                        + " (ROWID_CLEANSE_MATCH_SERVER, SERVER_NAME, SERVER_PORT, CLEANSE_SERVER_IND, MATCH_SERVER_IND,"
                        + " OFFLINE_IND, SERVER_NODE_COUNT) VALUES ('TEST.CMS', 'localhost', ?, 1, 1, 0, 1)")) {
            ps.setInt(1, Integer.parseInt(port));
            ps.executeUpdate();
            // processTxSupports answers a CleanseResponse whose first record carries the output
            // field total.
            CleanseResponse response = (CleanseResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class)
                    .create().processTxSupports(request);
            Field total = ((Record) response.getRecords().get(0)).getField("total");
            assertEquals(42L, ((Number) total.getValue()).longValue());
        } finally {
            // The registration is deleted even when the request fails, so it does not stay
            // registered for later tests.
            ors("DELETE FROM C_REPOS_CLEANSE_MATCH_SERVER WHERE ROWID_CLEANSE_MATCH_SERVER = 'TEST.CMS'");
        }
    }

    // match-batch functions (NEW_MATCH_FUNC) on the seeded base object C_CL_ORG

    @Test
    public void resetMatchRequeuesTheMatchedRecordsAndEmptiesTheMatchTable() throws Exception {
        new File("target/cleanse-work").mkdirs(); // the working files location of cmxcleanse.properties
        // The row id is sent with trailing spaces, so the server must accept a padded row id.
        String response = post("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NewMatch</TYPE><PARAMS>"
                + databaseParams() + "<NEW_MATCH_FUNC>Reset_match</NEW_MATCH_FUNC>"
                + "<ROWID_TABLE>SVR1.CLORG    </ROWID_TABLE><USER_NAME>admin</USER_NAME>"
                + "</PARAMS></QUANOTRO_CLEANSE_REQUEST>");
        // Afterwards no record is left in consolidation state 2, both seeded records are back at
        // 4, the match table is empty, and the reset job's control row of type R shows status 0.
        assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
        assertEquals("0", ors("SELECT COUNT(*) FROM C_CL_ORG WHERE CONSOLIDATION_IND = 2"));
        assertEquals("2", ors("SELECT COUNT(*) FROM C_CL_ORG WHERE CONSOLIDATION_IND = 4"));
        assertEquals("0", ors("SELECT COUNT(*) FROM C_CL_ORG_MTCH"));
        assertEquals("0", ors("SELECT RUN_STATUS FROM C_REPOS_JOB_CONTROL WHERE ROWID_TABLE = 'SVR1.CLORG'"
                + " AND OBJECT_FUNCTION_TYPE_CODE = 'R'"));
    }

    // match-batch functions on the match-enabled base object C_PARTY, as the database side posts them

    @Test
    public void keyMatchPairsTheRecordsThatTwoSystemsDeliverUnderOneKey() throws Exception {
        cleanseUrl(); // starts the server
        // Two records from different systems whose cross references share the source key K-971,
        // which Key_match pairs them by.
        ors("INSERT INTO C_PARTY (ROWID_OBJECT, CONSOLIDATION_IND, HUB_STATE_IND, LAST_ROWID_SYSTEM, FIRST_NAME, LAST_NAME)"
                + " VALUES ('971', 4, 1, 'SYS0', 'Kay', 'Crm'), ('972', 4, 1, 'WRTSYS1', 'Kay', 'Admin')");
        ors("INSERT INTO C_PARTY_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT)"
                + " VALUES (9711, '971', 'SYS0', 'K-971'), (9712, '972', 'WRTSYS1', 'K-971')");
        try {
            // Key_match must pair the records both ways under the rule KEY_MATCH and set 971 to
            // consolidation state 2.
            String response = newMatch("Key_match", "SVR1.PTYTAB001", "");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            // LISTAGG joins the trimmed pairs, ordered by ROWID_OBJECT, into one string, so a
            // missing, extra or one-way pair changes it.
            assertEquals("971-972,972-971", ors("SELECT LISTAGG(TRIM(ROWID_OBJECT) || '-' || TRIM(ROWID_OBJECT_MATCHED), ',')"
                    + " WITHIN GROUP (ORDER BY ROWID_OBJECT) FROM C_PARTY_MTCH WHERE ROWID_MATCH_RULE = 'KEY_MATCH'"));
            assertEquals("2", ors("SELECT CONSOLIDATION_IND FROM C_PARTY WHERE ROWID_OBJECT = '971'"));
        } finally {
            // Match rows go first, then cross references, then the records.
            ors("DELETE FROM C_PARTY_MTCH WHERE ROWID_MATCH_RULE = 'KEY_MATCH'");
            ors("DELETE FROM C_PARTY_XREF WHERE ROWID_XREF IN (9711, 9712)");
            ors("DELETE FROM C_PARTY WHERE TRIM(ROWID_OBJECT) IN ('971', '972')");
        }
    }

    @Test
    public void matchForDupsPairsTheIdenticalRecordsOfOneName() throws Exception {
        try {
            String response = newMatch("Match_for_dups", "SVR1.PTYTAB001", "");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            // %s takes the quoted list of row ids; the count is of those records that appear on
            // either side of a MATCH_FOR_DUPS pair.
            String paired = "SELECT COUNT(*) FROM C_PARTY P WHERE TRIM(P.ROWID_OBJECT) IN (%s) AND EXISTS (SELECT 1 FROM C_PARTY_MTCH M"
                    + " WHERE M.ROWID_MATCH_RULE = 'MATCH_FOR_DUPS' AND P.ROWID_OBJECT IN (M.ROWID_OBJECT, M.ROWID_OBJECT_MATCHED))";
            assertEquals("2", ors(String.format(paired, "'901', '902'"))); // Niklaus Wirth twice
            assertEquals("0", ors(String.format(paired, "'1', '2', '3'"))); // three different names
        } finally {
            ors("DELETE FROM C_PARTY_MTCH WHERE ROWID_MATCH_RULE = 'MATCH_FOR_DUPS'");
        }
    }

    @Test
    public void getMatchAnswersTheRecordsOfANameByTheSearchRuleSet() throws Exception {
        new File("target/cleanse-work").mkdirs(); // the working files location of cmxcleanse.properties
        // A full strip with one thread first, so the match keys that Get_match searches exist.
        newMatch("Generate_match_tokens", "SVR1.PTYTAB001", "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
        List<String> matched = getMatchOfNiklausWirth("SEARCH");
        // The SEARCH type must find both records of the name and not record 1.
        assertTrue(matched.toString(), matched.contains("901") && matched.contains("902") && !matched.contains("1"));
    }

    @Test
    public void indexFileRecordDeleteTakesTheRecordsOfTheDeleteTableOutOfTheSearchIndex() throws Exception {
        new File("target/cleanse-work").mkdirs(); // the working files location of cmxcleanse.properties
        // a strip puts the records on the search index of cmxcleanse.properties too
        newMatch("Generate_match_tokens", "SVR1.PTYTAB001", "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
        // The delete table is made for this test and dropped in finally.
        ors("CREATE TABLE T$IDX_PARTY_DEL (ROWID_OBJECT CHAR(14))");
        try {
            // Only 901 is to be taken out of the index.
            ors("INSERT INTO T$IDX_PARTY_DEL (ROWID_OBJECT) VALUES ('901')");
            // A format string with %s for the delete table, used again below with REBUILD_INDEX.
            String request = "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NewMatch</TYPE><PARAMS>" + batchParams()
                    + "<NEW_MATCH_FUNC>Index_file_record_delete</NEW_MATCH_FUNC><ROWID_TABLE>SVR1.PTYTAB001</ROWID_TABLE>"
                    + "<DELETE_TABLE>%s</DELETE_TABLE></PARAMS></QUANOTRO_CLEANSE_REQUEST>";
            String response = post(String.format(request, "T$IDX_PARTY_DEL"));
            // matches must fit the whole answer, so the delete count of exactly 1 comes first and
            // the return code ends it.
            assertTrue(response, response.matches("<OUT_DELETE_COUNT>1</OUT_DELETE_COUNT>.*<RETURN_CODE>0</RETURN_CODE>"));
            List<String> indexed = getMatchOfNiklausWirth("INDEXSEARCH");
            // An index search now finds 902 but not 901.
            assertTrue(indexed.toString(), indexed.contains("902") && !indexed.contains("901"));
            // the rebuild of the whole index from the preferred match keys puts the record back
            response = post(String.format(request, "REBUILD_INDEX"));
            assertTrue(response, response.endsWith("<RETURN_CODE>0</RETURN_CODE>"));
            indexed = getMatchOfNiklausWirth("INDEXSEARCH");
            assertTrue(indexed.toString(), indexed.contains("901") && indexed.contains("902"));
        } finally {
            ors("DROP TABLE T$IDX_PARTY_DEL");
        }
    }

    @Test
    public void verifyNeedToStripStripsTheDirtyRecordsAndEachRecordAfterAnIncompleteStrip() throws Exception {
        cleanseUrl(); // starts the server
        new File("target/cleanse-work").mkdirs(); // the working files location of cmxcleanse.properties
        // The same request is posted twice, before and after the strip is marked incomplete.
        String request = "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NewMatch</TYPE><PARAMS>" + batchParams()
                + "<NEW_MATCH_FUNC>Verify_need_to_strip</NEW_MATCH_FUNC><BASE_OBJECT_NAME>C_PARTY</BASE_OBJECT_NAME>"
                + "<ROWID_BASE_OBJECT>SVR1.PTYTAB001</ROWID_BASE_OBJECT><USER_NAME>admin</USER_NAME>"
                + "<SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT></PARAMS></QUANOTRO_CLEANSE_REQUEST>";
        // a record without match keys, as a load or put leaves it: stripped by the table swap (over a tenth is dirty)
        ors("UPDATE C_PARTY SET DIRTY_IND = 1 WHERE ROWID_OBJECT = '902'");
        // Its strip rows are deleted, so only a strip can bring them back.
        ors("DELETE FROM C_PARTY_STRP WHERE ROWID_OBJECT = '902'");
        String response = post(request);
        assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
        // The strip clears the dirty flag and writes strip rows again.
        assertEquals("0", ors("SELECT DIRTY_IND FROM C_PARTY WHERE ROWID_OBJECT = '902'"));
        assertTrue(Integer.parseInt(ors("SELECT COUNT(*) FROM C_PARTY_STRP WHERE ROWID_OBJECT = '902'")) > 0);
        // after an incomplete strip, every record
        ors("UPDATE C_REPOS_TABLE SET STRIP_INCOMPLETE_IND = 1 WHERE ROWID_TABLE = 'SVR1.PTYTAB001'");
        // Record 2 loses its strip rows while the table is marked incomplete; the second run must
        // strip it back, report a count of at least 1 and clear the flag.
        ors("DELETE FROM C_PARTY_STRP WHERE ROWID_OBJECT = '2'");
        response = post(request);
        // [1-9][0-9]* accepts a count above zero with no leading zero.
        assertTrue(response, response.matches("<STRIP_COUNT>[1-9][0-9]*</STRIP_COUNT>.*<RETURN_CODE>0</RETURN_CODE>"));
        assertTrue(Integer.parseInt(ors("SELECT COUNT(*) FROM C_PARTY_STRP WHERE ROWID_OBJECT = '2'")) > 0);
        assertEquals("0", ors("SELECT STRIP_INCOMPLETE_IND FROM C_REPOS_TABLE WHERE ROWID_TABLE = 'SVR1.PTYTAB001'"));
    }

    @Test
    public void javaBmgGroupsTheAutomergePairsUnderOneTarget() throws Exception {
        cleanseUrl(); // starts the server
        // Empty copies of the match table's columns: WHERE 1 = 0 copies the structure and no rows.
        ors("CREATE TABLE T$BMG_PARTY_IN AS SELECT * FROM C_PARTY_MTCH WHERE 1 = 0");
        ors("CREATE TABLE T$BMG_PARTY_OUT AS SELECT * FROM C_PARTY_MTCH WHERE 1 = 0");
        try {
            // Two automerge pairs under one rule, 901-902 and 2-901, chained through 901.
            ors("INSERT INTO T$BMG_PARTY_IN (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, AUTOMERGE_IND)"
                    + " VALUES ('901', '902', 'SVR1.PTYMR2', 1), ('2', '901', 'SVR1.PTYMR2', 1)");
            // Java_bmg reads the input match table and writes the result table that the request
            // names.
            String response = newMatch("Java_bmg", "SVR1.PTYTAB001", "<MATCH_TABLE>T$BMG_PARTY_IN</MATCH_TABLE>"
                    + "<ROWID_JOB_CTRL>BMG1</ROWID_JOB_CTRL><RESULT_TABLE>T$BMG_PARTY_OUT</RESULT_TABLE><IN_MATCH_COUNT>0</IN_MATCH_COUNT>");
            // Two pairs come out, both pointing at 901 (2-901 and 902-901), so 901 is the target
            // of the group and 902's pair is turned around.
            assertTrue(response, response.contains("<OUT_MATCH_COUNT>2</OUT_MATCH_COUNT>"));
            assertEquals("2-901,902-901", ors("SELECT LISTAGG(TRIM(ROWID_OBJECT) || '-' || TRIM(ROWID_OBJECT_MATCHED), ',')"
                    + " WITHIN GROUP (ORDER BY ROWID_OBJECT) FROM T$BMG_PARTY_OUT"));
        } finally {
            ors("DROP TABLE T$BMG_PARTY_IN");
            ors("DROP TABLE T$BMG_PARTY_OUT");
        }
    }

    /** The row ids that Get_match answers for the name, as InteractCleanseClient.match asks it for a SIF SearchMatch. */
    private static List<String> getMatchOfNiklausWirth(String matchType) throws Exception {
        // Get_match with the Party search set and at most 10 rows, matching the Person_Name column
        // against the name; both lists end with a tilde.
        String response = post("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NewMatch</TYPE><PARAMS>" + batchParams()
                + "<NEW_MATCH_FUNC>Get_match</NEW_MATCH_FUNC><BASE_OBJECT_NAME>C_PARTY</BASE_OBJECT_NAME>"
                + "<MATCH_SET_NAME>Party search</MATCH_SET_NAME><ROWID_USER>admin</ROWID_USER><GETLIST_ROW_LIMIT>10</GETLIST_ROW_LIMIT>"
                + "<MATCH_COL_LIST>Person_Name~</MATCH_COL_LIST><MATCH_VAL_LIST>Niklaus Wirth~</MATCH_VAL_LIST><SECURITY_IND>0</SECURITY_IND>"
                + "<MATCH_TYPE_STR>" + matchType + "</MATCH_TYPE_STR><CALLER_TYPE>A</CALLER_TYPE></PARAMS></QUANOTRO_CLEANSE_REQUEST>");
        // endsWith requires the return code to be the last element of the answer.
        assertTrue(response, response.endsWith("<RETURN_CODE>0</RETURN_CODE>"));
        // Keeps what lies between the MATCHED_ROW_ID tags and splits it on tildes:
        // <MATCHED_ROW_ID>901~902</MATCHED_ROW_ID> gives [901, 902]. An answer without the element
        // is returned whole as a single entry.
        return java.util.Arrays.asList(response.replaceAll(".*<MATCHED_ROW_ID>(.*)</MATCHED_ROW_ID>.*", "$1").split("~"));
    }

    // match tokens and match-batch functions on the match-enabled base object C_PARTY

    /** 0 once each record named Niklaus Wirth (901, 902, and any a client added) is in a pair of the match table. */
    private static final String WIRTH_PAIRS = "SELECT COUNT(*) FROM C_PARTY P WHERE P.LAST_NAME = 'Wirth' AND NOT EXISTS"
            + " (SELECT 1 FROM C_PARTY_MTCH M WHERE M.ROWID_OBJECT = P.ROWID_OBJECT OR M.ROWID_OBJECT_MATCHED = P.ROWID_OBJECT)";

    @Test
    public void generateMatchTokensStripsTheRecordsOfTheBaseObject() throws Exception {
        cleanseUrl(); // starts the server
        // Adds a third record of the test name, created by admin, in consolidation state 1.
        ors("INSERT INTO C_PARTY (ROWID_OBJECT, CREATOR, CONSOLIDATION_IND, HUB_STATE_IND, LAST_ROWID_SYSTEM, FIRST_NAME, LAST_NAME)"
                + " VALUES ('903', 'admin', 1, 1, 'SYS0', 'Niklaus', 'Wirth')");
        try {
            String response = newMatch("Generate_match_tokens", "SVR1.PTYTAB001",
                    "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            // 901 has strip rows after the full strip.
            assertTrue(Integer.parseInt(ors("SELECT COUNT(*) FROM C_PARTY_STRP WHERE ROWID_OBJECT = '901'")) > 0);
            // the restripped records are on the search index that Get_match reads
            assertTrue(getMatchOfNiklausWirth("INDEXSEARCH").contains("903"));
        } finally {
            ors("DELETE FROM C_PARTY_STRP WHERE ROWID_OBJECT = '903'");
            ors("DELETE FROM C_PARTY WHERE ROWID_OBJECT = '903'");
        }
    }

    @Test
    public void anIncrementalRestripPutsARenamedRecordOnTheSearchIndexOnceUnderItsNewName() throws Exception {
        cleanseUrl(); // starts the server
        new File("target/cleanse-work").mkdirs(); // the working files location of cmxcleanse.properties
        ors("INSERT INTO C_PARTY (ROWID_OBJECT, CREATOR, CONSOLIDATION_IND, HUB_STATE_IND, LAST_ROWID_SYSTEM, FIRST_NAME, LAST_NAME)"
                + " VALUES ('904', 'admin', 1, 1, 'SYS0', 'Niklaus', 'Wirth')");
        try {
            // A full strip first, so 904 is indexed under its old name.
            newMatch("Generate_match_tokens", "SVR1.PTYTAB001", "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            // After the rename, the index entry under the old name must go.
            ors("UPDATE C_PARTY SET FIRST_NAME = 'Edgar', LAST_NAME = 'Codd' WHERE ROWID_OBJECT = '904'");
            // the renamed record and 902 among the last quarter dirty: over a tenth, so the strip table is copied
            ors("UPDATE C_PARTY SET DIRTY_IND = 1 WHERE ROWID_OBJECT IN"
                    + " (SELECT ROWID_OBJECT FROM C_PARTY ORDER BY ROWID_OBJECT DESC FETCH FIRST 25 PERCENT ROWS ONLY)");
            // An incremental strip (FULL_RESTRIP_IND 0) of the records marked dirty.
            String response = newMatch("Generate_match_tokens", "SVR1.PTYTAB001",
                    "<FULL_RESTRIP_IND>0</FULL_RESTRIP_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            List<String> indexed = getMatchOfNiklausWirth("INDEXSEARCH");
            // frequency checks that 902, dirty and stripped again, is indexed once and not once
            // per strip, and that 904 no longer answers to the old name.
            assertTrue(indexed.toString(), Collections.frequency(indexed, "902") == 1 && !indexed.contains("904"));
        } finally {
            ors("DELETE FROM C_PARTY_STRP WHERE ROWID_OBJECT = '904'");
            ors("DELETE FROM C_PARTY WHERE ROWID_OBJECT = '904'");
        }
    }

    @Test
    public void stripBaseRestripsTheRecordsOfTheActionTable() throws Exception {
        cleanseUrl(); // starts the server
        // Keeps 902's dirty flag so finally can restore it.
        String dirty = ors("SELECT DIRTY_IND FROM C_PARTY WHERE ROWID_OBJECT = '902'");
        // The action table lists only 902, so Strip_base strips that record alone.
        ors("CREATE TABLE T_STRIP_902 AS SELECT ROWID_OBJECT FROM C_PARTY WHERE ROWID_OBJECT = '902'");
        ors("DELETE FROM C_PARTY_STRP WHERE ROWID_OBJECT = '902'");
        ors("UPDATE C_PARTY SET DIRTY_IND = 1 WHERE ROWID_OBJECT = '902'");
        try {
            // Strip_base is given the base object by name and by row id, and the action table;
            // ors() reads through its own connection, so it sees only what the job committed.
            String response = newMatch("Strip_base", "SVR1.PTYTAB001", "<BASE_OBJECT_NAME>C_PARTY</BASE_OBJECT_NAME>"
                    + "<ROWID_BASE_OBJECT>SVR1.PTYTAB001</ROWID_BASE_OBJECT><ACTION_TABLE_NAME>T_STRIP_902</ACTION_TABLE_NAME>"
                    + "<INSERT_IND>0</INSERT_IND><RUN_DATE>2026-01-05</RUN_DATE><ALLOW_COMMIT_IND>1</ALLOW_COMMIT_IND>");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            assertTrue(Integer.parseInt(ors("SELECT COUNT(*) FROM C_PARTY_STRP WHERE ROWID_OBJECT = '902'")) > 0);
            // The strip clears the dirty flag that the test set.
            assertEquals("0", ors("SELECT DIRTY_IND FROM C_PARTY WHERE ROWID_OBJECT = '902'"));
        } finally {
            // dirty is pasted into the SQL as text; if it was null, the update writes DIRTY_IND =
            // null.
            ors("UPDATE C_PARTY SET DIRTY_IND = " + dirty + " WHERE ROWID_OBJECT = '902'");
            ors("DROP TABLE IF EXISTS T_STRIP_902");
        }
    }

    /** The match-batch function Link_table_management on C_CL_ORG, the base object with link management (match links off). */
    @Test
    public void linkTableManagementLinksTheRecordsOfARequestIntoOneGroup() throws Exception {
        cleanseUrl(); // starts the server
        // Two records of one system with cross references LM-1 and LM-2, and a link management row
        // that pairs those keys with a group reason.
        ors("INSERT INTO C_CL_ORG (ROWID_OBJECT, CREATOR, CONSOLIDATION_IND, LAST_ROWID_SYSTEM, ORG_NAME) VALUES"
                + " ('9101', 'admin', 1, 'WRTSYS1', 'Initech'), ('9102', 'admin', 1, 'WRTSYS1', 'Initech Inc')");
        ors("INSERT INTO C_CL_ORG_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT) VALUES"
                + " (9101, '9101', 'WRTSYS1', 'LM-1'), (9102, '9102', 'WRTSYS1', 'LM-2')");
        ors("INSERT INTO C_CL_ORG_LMT (PKEY_SRC, SYSTEM_ID, PKEY_SRC_MATCHED, SYSTEM_ID_MATCHED, GROUP_REASON)"
                + " VALUES ('LM-1', 'WRTSYS1', 'LM-2', 'WRTSYS1', 'SAME COMPANY')");
        try {
            // Success shows as a completion message in the answer rather than as a return code.
            String response = newMatch("Link_table_management", "SVR1.CLORG", "");
            assertTrue(response, response.contains("Link Management completed"));
            // One group holds both records, and each link is active (UNLINK_IND 0).
            assertEquals("1", ors("SELECT COUNT(DISTINCT GROUP_ID) FROM C_CL_ORG_LINK WHERE RTRIM(ROWID_OBJECT) IN ('9101', '9102')"));
            assertEquals("2", ors("SELECT COUNT(*) FROM C_CL_ORG_LINK WHERE RTRIM(ROWID_OBJECT) IN ('9101', '9102') AND UNLINK_IND = 0"));
        } finally {
            // Every link and link management row is deleted, not only this test's, and then the
            // two records.
            ors("DELETE FROM C_CL_ORG_LINK");
            ors("DELETE FROM C_CL_ORG_LMT");
            ors("DELETE FROM C_CL_ORG WHERE RTRIM(ROWID_OBJECT) IN ('9101', '9102')");
        }
    }

    @Test
    public void matchPairsTheRecordsOfOneName() throws Exception {
        // A reset first, so every record is queued for match again.
        assertTrue(newMatch("Reset_match", "SVR1.PTYTAB001", "").contains("<RETURN_CODE>0</RETURN_CODE>"));
        // matchUntilPaired repeats the Match job until every record of the test name is in a pair.
        String response = matchUntilPaired(() -> newMatch("Match", "SVR1.PTYTAB001",
                "<MATCH_ANALYZE_IND>0</MATCH_ANALYZE_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>"));
        assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
        assertEquals("0", ors(WIRTH_PAIRS));
    }

    @Test
    public void matchAndMergeMergesTheRecordsOfOneNameByTheAutomergeRule() throws Exception {
        cleanseUrl(); // starts the server and its ORS
        // Two identical active records, queued and dirty, with matching cross references, for the
        // automerge rule set.
        ors("INSERT INTO C_PARTY (ROWID_OBJECT, CREATOR, CONSOLIDATION_IND, DIRTY_IND, HUB_STATE_IND, LAST_ROWID_SYSTEM,"
                + " FIRST_NAME, LAST_NAME) VALUES ('981', 'admin', 1, 1, 1, 'SYS0', 'Kristen', 'Nygaard'),"
                + " ('982', 'admin', 1, 1, 1, 'SYS0', 'Kristen', 'Nygaard')");
        ors("INSERT INTO C_PARTY_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT, FIRST_NAME, LAST_NAME)"
                + " VALUES (981, '981', 'SYS0', 'AMM-1', 'Kristen', 'Nygaard'), (982, '982', 'SYS0', 'AMM-2', 'Kristen', 'Nygaard')");
        try {
            // the match keys of every record, the records that others queued matched by the manual rule set, then
            // the two queued alone, so that the automerge rule set merges no one else's record
            assertTrue(newMatch("Generate_match_tokens", "SVR1.PTYTAB001", "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND>"
                    + "<SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>").contains("<RETURN_CODE>0</RETURN_CODE>"));
            String queued = "SELECT COUNT(*) FROM C_PARTY WHERE CONSOLIDATION_IND IN (3, 4) AND HUB_STATE_IND = 1";
            // At most ten Match runs, until no active record is left queued (consolidation 3 or
            // 4); the assertion after the loop fails if ten runs were not enough.
            for (int run = 0; run < 10 && !"0".equals(ors(queued)); run++) {
                newMatch("Match", "SVR1.PTYTAB001", "<MATCH_ANALYZE_IND>0</MATCH_ANALYZE_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            }
            assertEquals("0", ors(queued));
            // Only the two new records are queued again.
            ors("UPDATE C_PARTY SET CONSOLIDATION_IND = 4 WHERE LAST_NAME = 'Nygaard'");
            String response = newMatch("Match_and_merge", "SVR1.PTYTAB001",
                    "<MATCH_SET_NAME>Party duplicates</MATCH_SET_NAME><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            // One record of the name survives; both cross references then point at it, and one
            // merge history row links them to it.
            String survivor = ors("SELECT ROWID_OBJECT FROM C_PARTY WHERE LAST_NAME = 'Nygaard'");
            assertEquals("1", ors("SELECT COUNT(*) FROM C_PARTY WHERE LAST_NAME = 'Nygaard'"));
            assertEquals("2", ors("SELECT COUNT(*) FROM C_PARTY_XREF WHERE ROWID_XREF IN (981, 982) AND ROWID_OBJECT = '"
                    + survivor + "'"));
            assertEquals("1", ors("SELECT COUNT(*) FROM C_PARTY_HMXR WHERE SRC_ROWID_XREF IN (981, 982) AND TGT_ROWID_OBJECT = '"
                    + survivor + "'"));
        } finally {
            // Cleanup order: history, cross references, strip rows, match rows on either side,
            // then the records.
            ors("DELETE FROM C_PARTY_HMXR WHERE SRC_ROWID_XREF IN (981, 982)");
            ors("DELETE FROM C_PARTY_XREF WHERE ROWID_XREF IN (981, 982)");
            ors("DELETE FROM C_PARTY_STRP WHERE TRIM(ROWID_OBJECT) IN ('981', '982')");
            ors("DELETE FROM C_PARTY_MTCH WHERE TRIM(ROWID_OBJECT) IN ('981', '982') OR TRIM(ROWID_OBJECT_MATCHED) IN ('981', '982')");
            ors("DELETE FROM C_PARTY WHERE TRIM(ROWID_OBJECT) IN ('981', '982')");
        }
    }

    // the match of a base object shared by the registered match servers (DistMatch to each)

    @Test
    public void matchSharedByTheRegisteredMatchServersPairsTheRecordsOfOneName() throws Exception {
        assertTrue(newMatch("Reset_match", "SVR1.PTYTAB001", "").contains("<RETURN_CODE>0</RETURN_CODE>"));
        // withSecondServer registers this same server a second time, so the Match job is shared
        // between two registered match servers at one address.
        String response = withSecondServer(() -> matchUntilPaired(() -> newMatch("Match", "SVR1.PTYTAB001",
                "<MATCH_ANALYZE_IND>0</MATCH_ANALYZE_IND><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>")));
        assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
        assertEquals("0", ors(WIRTH_PAIRS));
    }

    @Test
    public void linkTableManagementWarnsOfAFailedLookupAndOfALinkToItselfBoth() throws Exception {
        cleanseUrl(); // starts the server
        // A record with cross reference LM-3, and two link rows: one whose key LM-NONE has no
        // cross reference, and one that links LM-3 to itself.
        ors("INSERT INTO C_CL_ORG (ROWID_OBJECT, CREATOR, CONSOLIDATION_IND, LAST_ROWID_SYSTEM, ORG_NAME) VALUES"
                + " ('9103', 'admin', 1, 'WRTSYS1', 'Globex')");
        ors("INSERT INTO C_CL_ORG_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT) VALUES"
                + " (9103, '9103', 'WRTSYS1', 'LM-3')");
        ors("INSERT INTO C_CL_ORG_LMT (PKEY_SRC, SYSTEM_ID, PKEY_SRC_MATCHED, SYSTEM_ID_MATCHED, GROUP_REASON) VALUES"
                + " ('LM-NONE', 'WRTSYS1', 'LM-3', 'WRTSYS1', 'SAME COMPANY'), ('LM-3', 'WRTSYS1', 'LM-3', 'WRTSYS1', 'SAME COMPANY')");
        try {
            String response = newMatch("Link_table_management", "SVR1.CLORG", "");
            // Both warnings must appear in the same answer.
            assertTrue(response, response.contains("xref lookup(s) failed"));
            assertTrue(response, response.contains("attempt(s) to link duplicate records to themselves"));
        } finally {
            ors("DELETE FROM C_CL_ORG_LINK");
            ors("DELETE FROM C_CL_ORG_LMT");
            ors("DELETE FROM C_CL_ORG_XREF WHERE ROWID_XREF = 9103");
            ors("DELETE FROM C_CL_ORG WHERE RTRIM(ROWID_OBJECT) = '9103'");
        }
    }

    @Test
    public void linkTableManagementOfAnUnknownTableAnswersTheErrorOfTheFailure() throws Exception {
        // An unknown table row id fails with return code -99, and the answer names the table.
        String response = newMatch("Link_table_management", "NOSUCHTABLE", "");
        assertTrue(response, response.contains("<RETURN_CODE>-99</RETURN_CODE>"));
        assertTrue(response, response.contains("NOSUCHTABLE"));
    }

    @Test
    public void resetMatchOfAnUnknownTableAnswersTheErrorOfTheFailure() throws Exception {
        String response = newMatch("Reset_match", "NOSUCHTABLE", "");
        assertTrue(response, response.contains("<RETURN_CODE>-99</RETURN_CODE>"));
        assertTrue(response, response.contains("NOSUCHTABLE"));
    }

    /**
     * External_match as the database side sends it: the rows of C_PARTY_EMI in a work table, each keyed by an external
     * rowid (above the base object's, as C_PARTY pairs from the greater rowid, MATCH_LESS_THAN_IND), matched against
     * the match keys of C_PARTY (all generated first) into a result table of the match table's columns, both named in
     * the request.
     */
    @Test
    public void externalMatchMatchesAnInputRowToTheRecordsOfItsName() throws Exception {
        cleanseUrl(); // starts the server, whose ORS port the requests name
        // Match keys for every C_PARTY record first.
        assertTrue(newMatch("Generate_match_tokens", "SVR1.PTYTAB001", "<FULL_RESTRIP_IND>1</FULL_RESTRIP_IND>"
                + "<SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>").contains("<RETURN_CODE>0</RETURN_CODE>"));
        // One input row in the external match interface table.
        ors("INSERT INTO C_PARTY_EMI (SOURCE_KEY, SOURCE_NAME, FILE_NAME, PERSON_NAME, COUNTRY_CD)"
                + " VALUES ('EXT-1', 'test', 'ext.csv', 'Niklaus Wirth', 'GB')");
        // ROWNUM + 1000 keys the single row as 1001, above the base object's row ids; the work
        // table copies only the match columns.
        ors("CREATE TABLE T_EXT_IN AS SELECT ROWNUM + 1000 AS EXTERNAL_ROWID_OBJECT, PERSON_NAME, COUNTRY_CD"
                + " FROM C_PARTY_EMI WHERE SOURCE_KEY = 'EXT-1'");
        // An empty result table with the match table's columns.
        ors("CREATE TABLE T_EXT_OUT AS SELECT ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, AUTOMERGE_IND,"
                + " CREATE_DATE, CREATOR FROM C_PARTY_MTCH WHERE 1 = 0");
        try {
            String response = newMatch("External_match", "SVR1.PTYTAB001", "<BO_TABLE_NAME>C_PARTY</BO_TABLE_NAME>"
                    + "<EXTERNAL_TABLE_NAME>T_EXT_IN</EXTERNAL_TABLE_NAME><RESULT_TABLE>T_EXT_OUT</RESULT_TABLE>"
                    + "<ROWID_JOB_CTRL>TEST.EXTJOB</ROWID_JOB_CTRL><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT>");
            assertTrue(response, response.contains("<RETURN_CODE>0</RETURN_CODE>"));
            // The external row 1001 must be paired with 901.
            assertEquals("1", ors("SELECT COUNT(*) FROM T_EXT_OUT WHERE TRIM(ROWID_OBJECT) = '1001'"
                    + " AND TRIM(ROWID_OBJECT_MATCHED) = '901'"));
        } finally {
            ors("DROP TABLE IF EXISTS T_EXT_IN");
            ors("DROP TABLE IF EXISTS T_EXT_OUT");
            ors("DELETE FROM C_PARTY_EMI WHERE SOURCE_KEY = 'EXT-1'");
            // Also deletes any job metric rows written under the control row id the request named.
            ors("DELETE FROM C_REPOS_JOB_METRIC WHERE ROWID_JOB = 'TEST.EXTJOB'");
        }
    }

    // the stage job of the staging table C_CL_ORG_STG, from its landing table through the cleanse mapping

    @Test
    public void stageLoadsTheCleansedLandingRowsIntoTheStagingTable() throws Exception {
        // StartCleanse answers TRUE, and ORG-1 and ORG-2 then carry the cleansed totals 42 and 3.
        assertEquals("TRUE", startCleanse());
        assertEquals("42", ors("SELECT TOTAL_AMOUNT FROM C_CL_ORG_STG WHERE PKEY_SRC_OBJECT = 'ORG-1'"));
        assertEquals("3", ors("SELECT TOTAL_AMOUNT FROM C_CL_ORG_STG WHERE PKEY_SRC_OBJECT = 'ORG-2'"));
    }

    @Test
    public void stageSharedByTheRegisteredCleanseServersLoadsTheStagingTable() throws Exception {
        // Empties the staging table first, so the count below covers only this run.
        ors("DELETE FROM C_CL_ORG_STG");
        // The stage job runs while the second server is registered.
        assertEquals("TRUE", withSecondServer(CleanseJobsTest::startCleanse));
        // Two landing rows give exactly two staging rows, even though the job is shared.
        assertEquals("2", ors("SELECT COUNT(*) FROM C_CL_ORG_STG"));
        // ors() reads the first row only, so the ordering makes it the latest stage job of type C,
        // with ties broken by row id.
        assertEquals("0", ors("SELECT RUN_STATUS FROM C_REPOS_JOB_CONTROL WHERE OBJECT_FUNCTION_TYPE_CODE = 'C'"
                + " ORDER BY START_RUN_DATE DESC, ROWID_JOB DESC"));
    }

    /** A mapping of links only, without a function, passes the landing amount on as it is. */
    @Test
    public void stageOfAMappingWithoutFunctionsCopiesTheLinkedColumn() throws Exception {
        // The start of an insert; each use appends its value tuples.
        String links = "INSERT INTO C_REPOS_CL_GRAPH_LINK (ROWID_CL_GRAPH_LINK, CREATOR, ROWID_CL_GRAPH,"
                + " SRC_ROWID_CL_GRAPH_COMPONENT, SRC_ROWID_CL_PARAM, TGT_ROWID_CL_GRAPH_COMPONENT, TGT_ROWID_CL_PARAM) VALUES ";
        // Removes the seed's function component and every link to or from it.
        ors("DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE 'SVR1.CLGC1' IN (SRC_ROWID_CL_GRAPH_COMPONENT, TGT_ROWID_CL_GRAPH_COMPONENT)");
        ors("DELETE FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_GRAPH_COMPONENT = 'SVR1.CLGC1'");
        // One link straight from the mapping's input parameter to its output parameter, with no
        // component on either side.
        ors(links + "('TEST.CLGL', 'CMX', 'SVR1.CLG1', NULL, 'SVR1.CLMAP1A', NULL, 'SVR1.CLMAP1T')");
        try {
            assertEquals("TRUE", startCleanse());
            // The staging total is then the linked landing amount, 30, unchanged.
            assertEquals("30", ors("SELECT TOTAL_AMOUNT FROM C_CL_ORG_STG WHERE PKEY_SRC_OBJECT = 'ORG-1'"));
        } finally {
            // the seed's graph again: AMOUNT_A and AMOUNT_B through Add Integers
            ors("DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE ROWID_CL_GRAPH_LINK = 'TEST.CLGL'");
            // The component goes back first, since the links refer to it; the last link takes the
            // function's total to the mapping's output.
            ors("INSERT INTO C_REPOS_CL_GRAPH_COMPONENT (ROWID_CL_GRAPH_COMPONENT, CREATOR, ROWID_CL_GRAPH, ROWID_CL_FUNCTION,"
                    + " DISPLAY_XPOS, DISPLAY_YPOS, COMPONENT_DISPLAY_STR, LOGGING_IND)"
                    + " VALUES ('SVR1.CLGC1', 'CMX', 'SVR1.CLG1', 'SVR1.CLADDI', 200, 0, ' ', 0)");
            ors(links + "('SVR1.CLGL1', 'CMX', 'SVR1.CLG1', NULL, 'SVR1.CLMAP1A', 'SVR1.CLGC1', 'SVR1.CLADDI1'),"
                    + " ('SVR1.CLGL2', 'CMX', 'SVR1.CLG1', NULL, 'SVR1.CLMAP1B', 'SVR1.CLGC1', 'SVR1.CLADDI2'),"
                    + " ('SVR1.CLGL3', 'CMX', 'SVR1.CLG1', 'SVR1.CLGC1', 'SVR1.CLADDIT', NULL, 'SVR1.CLMAP1T')");
        }
    }

    // helpers

    /** The first column of the first row of a query on the ORS, or null; an update runs and gives null. */
    private static String ors(String sql) throws Exception {
        // Each call opens and closes its own connection to the in-memory ORS, in Oracle mode with
        // schema CMX_ORS; JDBC connections auto-commit by default, so the server sees each change
        // at once.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors",
                "cmx_ors"); Statement st = c.createStatement()) {
            // execute returns false for an update or DDL, and the helper then answers null.
            if (!st.execute(sql)) {
                return null;
            }
            ResultSet rs = st.getResultSet();
            // An empty result also gives null; values come back as strings, for example a COUNT(*)
            // of 2 as "2".
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The ORS connection parameters of a request as the cleanse client writes them. */
    private static String databaseParams() throws Exception {
        // The password element carries the encrypted password, and CREATOR is admin.
        return "<DATABASE_TYPE>ORACLE</DATABASE_TYPE><DATABASE_HOST_NAME>localhost</DATABASE_HOST_NAME>"
                + "<DATABASE_INSTANCE_NAME>localhost</DATABASE_INSTANCE_NAME><DATABASE_SCHEMA_NAME>cmx_ors</DATABASE_SCHEMA_NAME>"
                + "<DATABASE_PORT>1521</DATABASE_PORT><DATABASE_ID>cmx_ors</DATABASE_ID>"
                + "<DATABASE_USER_NAME>cmx_ors</DATABASE_USER_NAME><DATABASE_PASSWORD>" + encryptedPassword()
                + "</DATABASE_PASSWORD><CREATOR>admin</CREATOR>";
    }

    /** StartCleanse of the staging table's stage job, run synchronously, as the database side sends it. */
    private static String startCleanse() throws Exception {
        // SYNC TRUE makes the post wait for the job, so tests can read the staging table as soon
        // as it answers.
        return post("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>StartCleanse</TYPE><PARAMS>" + batchParams()
                + "<ROWID_STG_TABLE>SVR1.CLSTG</ROWID_STG_TABLE><ROWID_TABLE_OBJECT>SVR1.CLSTGJ1</ROWID_TABLE_OBJECT>"
                + "<SYNC>TRUE</SYNC><SERVER_THREAD_COUNT>1</SERVER_THREAD_COUNT></PARAMS></QUANOTRO_CLEANSE_REQUEST>");
    }

    /** A job run while a second cleanse and match server is registered, at this server's address. */
    private static String withSecondServer(java.util.concurrent.Callable<String> job) throws Exception {
        // The same port extraction as in the SIF test.
        String port = cleanseUrl().replaceAll(".*:(\\d+)/.*", "$1");
        // A second registration at this server's own port, with a node capability multiplier of 1.
        ors("INSERT INTO C_REPOS_CLEANSE_MATCH_SERVER (ROWID_CLEANSE_MATCH_SERVER, SERVER_NAME, SERVER_PORT,"
                + " CLEANSE_SERVER_IND, MATCH_SERVER_IND, OFFLINE_IND, SERVER_NODE_COUNT, NODE_CAPABILITY_MULTIPLIER)"
                + " VALUES ('TEST.CMS2', 'localhost', " + port + ", 1, 1, 0, 1, 1)");
        try {
            return job.call();
        } finally {
            ors("DELETE FROM C_REPOS_CLEANSE_MATCH_SERVER WHERE ROWID_CLEANSE_MATCH_SERVER = 'TEST.CMS2'");
        }
    }

    /**
     * Match jobs, until each record of one name is paired: a job takes one batch of the queued records (C_PARTY's
     * MATCH_BATCH_SIZE, 10), and the records that earlier tests put may come first.
     */
    private static String matchUntilPaired(java.util.concurrent.Callable<String> match) throws Exception {
        // Runs the job at least once and then up to four more times, stopping at the first
        // non-zero return code or once no record of the name is unpaired. If the second run
        // completes the pairs, two runs are made and the second answer is returned.
        String response = match.call();
        for (int run = 1; run < 5 && response.contains("<RETURN_CODE>0</RETURN_CODE>") && !"0".equals(ors(WIRTH_PAIRS)); run++) {
            response = match.call();
        }
        return response;
    }

    /** A match-batch function posted as the database side sends it (batchParams), for a table. */
    private static String newMatch(String function, String rowidTable, String params) throws Exception {
        // params goes into PARAMS as it is, after the user name, so callers pass extra elements as
        // XML text or an empty string.
        return post("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NewMatch</TYPE><PARAMS>" + batchParams()
                + "<NEW_MATCH_FUNC>" + function + "</NEW_MATCH_FUNC><ROWID_TABLE>" + rowidTable + "</ROWID_TABLE>"
                + "<USER_NAME>admin</USER_NAME>" + params + "</PARAMS></QUANOTRO_CLEANSE_REQUEST>");
    }

    /**
     * The ORS connection parameters as the database side sends them to its cleanse server for a batch job: with the
     * connect data naming the database's listener, where the bulk loader reaches the ORS.
     */
    private static String batchParams() throws Exception {
        // The port comes from the cmx.db.port system property; if it is not set, the text null is
        // written.
        return databaseParams() + "<DATABASE_CONNECT_DATA>TnsName=//localhost:" + System.getProperty("cmx.db.port")
                + "/cmx_ors</DATABASE_CONNECT_DATA>";
    }

    /** The ORS password as the console sends it (AbstractConnectionData.getConnectingPassword). */
    private static String encryptedPassword() throws Exception {
        // Builds connection data for cmx_ors, with cmx_ors as user and password, only to get its
        // connecting password.
        AbstractConnectionData connectionData = (AbstractConnectionData) ConnectionData.createConnection("localhost",
                "localhost", "cmx_ors", DatabaseType.ORACLE, null, null, "cmx_ors", "cmx_ors", "cmx_ors", new Properties());
        return connectionData.getConnectingPassword();
    }

    private static String cleanseUrl() throws Exception {
        // Looking up a home starts the server on the first call; the result is dropped.
        TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class); // starts the server once
        // ServerLauncher keeps the HTTP port in a private static field, read here by reflection;
        // getInt(null) works because the field is static.
        java.lang.reflect.Field port = ServerLauncher.class.getDeclaredField("httpPort");
        port.setAccessible(true);
        return "http://localhost:" + port.getInt(null) + "/cleanse/";
    }

    private static InteractCleanseClient client() throws Exception {
        // A new client on each call, bound to the running server's cleanse URL.
        return new InteractCleanseClient(cleanseUrl());
    }

    private static String post(String xml) throws Exception {
        // A new connection on each call, to the cleanse URL with its trailing slash.
        HttpURLConnection con = (HttpURLConnection) new URL(cleanseUrl()).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        try (OutputStream out = con.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, con.getResponseCode());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            // transferTo copies the whole body, which is then decoded as UTF-8, the encoding the
            // request was written in.
            in.transferTo(buffer);
        }
        return buffer.toString("UTF-8");
    }
}
