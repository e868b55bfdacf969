/*
 * Drives the console's admin beans against the ORS. Each test gets a ConnectionData from Console,
 * creates a bean through Console.home, makes a change, checks it through the bean and often
 * through the database itself (Console.column or a direct H2 connection), and removes what it
 * made. A committed object is replaced by the result data that the commit returns, and later reads
 * and deletes use that object's primary key. Objects made here carry distinct markers so that the
 * checks count only these rows: CONSOLE_Q, localhost ports 1 and 2, system WRTSYS1, and the
 * C_CONSOLE_ and C_SCRIPT_ tables. Small helpers pull query names out of a result, pick this
 * test's cleanse servers and sort a list in place.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryHome;
import com.quanotro.mrm.server.audit.AdminAuditMrm;
import com.quanotro.mrm.server.audit.AdminAuditMrmHome;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemonHome;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemonRemote;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanseHome;
import com.torsanor.cmx.server.admin.physical.AdminMatch;
import com.torsanor.cmx.server.admin.physical.AdminMatchHome;
import com.torsanor.cmx.server.admin.physical.AdminQuery;
import com.torsanor.cmx.server.admin.physical.AdminQueryHome;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.admin.reliability.AdminValidation;
import com.torsanor.cmx.server.admin.reliability.AdminValidationHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposAuditApiRequestDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPopulation;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;
import com.torsanor.cmx.server.datalayer.repository.validation.ValidationRuleType;
import com.torsanor.cmx.server.scripting.ScriptCaller;
import com.torsanor.cmx.server.scripting.ScriptCallerHome;
import com.torsanor.util.database.DataType;

/** Schema, queries, validation rules, match, cleanse lists and servers, audit and scripts through the console beans,
 * behind the licence check. */
public class ConsoleModelJobsTest {

    /** A custom query in a new group is validated, committed, found among the queries on its table, and deleted. */
    @Test
    public void customQueryIsCommittedAndDeleted() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminQuery queries = Console.home("AdminQuery", AdminQueryHome.class).create();
        String sql = "SELECT FIRST_NAME, LAST_NAME FROM C_PARTY";
        // An empty string means the SQL is valid; the misspelled keyword on the next line must
        // produce a non-empty message.
        assertEquals("", queries.validateQuerySql(ors, sql));
        assertFalse(queries.validateQuerySql(ors, "SELEC FIRST_NAME FROM C_PARTY").isEmpty());

        // The group is committed first because the query is created inside it, and the returned
        // group carries the key the query refers to.
        ReposQueryGroup group = (ReposQueryGroup) queries.commitGroup(ors,
                ReposQueryGroup.createQueryGroup("Console queries", "made by the console")).getResultData();
        ReposQuery query = (ReposQuery) queries.commitQuery(ors,
                ReposCustomQuery.createCustomQuery("CONSOLE_Q", "names", group, sql)).getResultData();
        // This is the repository id of the table the query's SQL reads from, and
        // getQueriesUsingTable needs the table object rather than a name.
        ReposTable party = (ReposTable) queries.getTable(ors, "SVR1.PTYTAB001").getResultData();
        assertTrue(names(queries.getQueriesUsingTable(ors, party)).contains("CONSOLE_Q"));
        // The query is read back by its primary key and deleted before its group is deleted.
        queries.deleteQuery(ors, (ReposQuery) queries.getQuery(ors, query.getPrimaryKey()).getResultData());
        queries.deleteGroup(ors, group);
        assertFalse(names(queries.getQueriesUsingTable(ors, party)).contains("CONSOLE_Q"));
        // Result data holds a Boolean here; false confirms that the group row was removed, not
        // only the query.
        assertFalse((Boolean) queries.doesQueryGroupWithNameExist(ors, "Console queries").getResultData());
    }

    /**
     * Casts every element of the result list to ReposQuery and keeps only its name, in list order.
     */
    private static List<String> names(Result queries) {
        List<String> names = new ArrayList<String>();
        for (Object query : (List) queries.getResultData()) {
            names.add(((ReposQuery) query).getName());
        }
        return names;
    }

    /** A validation rule keeps the column that its SQL compares, written with no space around the operator. */
    @Test
    public void validationRuleKeepsTheColumnOfItsSql() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminValidation validation = Console.home("AdminValidation", AdminValidationHome.class).create();
        ReposTable party = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create()
                .getTableWithColumnsById(ors, "SVR1.PTYTAB001").getResultData();
        ReposValidationRule rule = ReposValidationRule.createRule("CONSOLE_VR", ValidationRuleType.EXISTENCE_CHECK);
        rule.setBaseObjectId(party.getPrimaryKey());
        rule.setExecutionSequence(1);
        // The comparison is written without spaces, and the column check below shows whether it is
        // still found in that form.
        rule.setWhereSql("WHERE S.FIRST_NAME='X'");
        rule.setRuleColumn(party.getColumnByPhysicalName("FIRST_NAME"), 50, false);
        rule = (ReposValidationRule) validation.commitValidationRule(ors, rule).getResultData();
        // The stored column link is read before the rule is deleted, and it is asserted
        // afterwards, so a wrong column still leaves no rule behind for a later run.
        String column = Console.column("SELECT ROWID_COLUMN FROM C_REPOS_VALID_SQL_COL WHERE ROWID_VALID_RULE = ?", rule.getPrimaryKey());
        validation.deleteValidationRule(ors, rule);
        // The expected key is trimmed so that it compares equal to the value read from the
        // database.
        assertEquals(party.getColumnByPhysicalName("FIRST_NAME").getPrimaryKey().trim(), column);
    }

    /** A cleanse list takes its items from another table; an item imported again replaces the one it had. */
    @Test
    public void performDirectImportFillsTheCleanseList() throws Exception {
        ConnectionData ors = Console.connection();
        AdminNewCleanse cleanse = Console.home("AdminNewCleanse", AdminNewCleanseHome.class).create();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        // Both stay null if C_LU_COUNTRY has no column with the exact name, and
        // performDirectImport then receives null for that column.
        ColumnMetaData code = null;
        ColumnMetaData name = null;
        for (Object o : (List) schema.getDatabaseTableColumns(ors, ors, "C_LU_COUNTRY").getResultData()) {
            ColumnMetaData column = (ColumnMetaData) o;
            if (column.getColumnName().equals("COUNTRY_CODE")) {
                code = column;
            } else if (column.getColumnName().equals("COUNTRY_NAME")) {
                name = column;
            }
        }
        cleanse.performDirectImport(ors, "SVR1.CLLIST", ors, "C_LU_COUNTRY", code, name, -1.0);
        // This second identical import must not add rows; the assertion below expects exactly one
        // item per country.
        cleanse.performDirectImport(ors, "SVR1.CLLIST", ors, "C_LU_COUNTRY", code, name, -1.0);
        List<String> items = new ArrayList<String>();
        // Page 1 of size 10; the expected list depends on C_LU_COUNTRY holding exactly these two
        // rows and on the returned order.
        for (Object item : cleanse.getCleanseListItems(ors, "SVR1.CLLIST", 1, 10, true).getData()) {
            items.add(((ReposCleanseListItemDataObject) item).getMatchString() + "=" + ((ReposCleanseListItemDataObject) item).getOutputString());
        }
        assertEquals(Arrays.asList("GB=United Kingdom", "US=United States"), items);
        try {
            // An unknown source table must raise DataAccessException; the AssertionError from fail
            // is not caught by the handler.
            cleanse.performDirectImport(ors, "SVR1.CLLIST", ors, "C_NO_SUCH_TABLE", code, name, -1.0);
            fail("an unknown table was imported");
        } catch (DataAccessException expected) {
        }
    }

    /** The enabled match populations, with the settings their rules are made from, and the size of a rule's segment match value. */
    @Test
    public void matchPopulationsGiveTheirSettings() throws Exception {
        AdminMatch match = Console.home("AdminMatch", AdminMatchHome.class).create();
        // The expected size is fixed at 4000 for the sample ORS.
        assertEquals(4000, match.getSegmentMatchValueSize(Console.connection()));
        List populations = (List) match.getMatchPopulations(Console.connection()).getResultData();
        // The test relies on the population named "US" coming first among the enabled populations.
        ReposMatchPopulation us = (ReposMatchPopulation) populations.get(0);
        assertEquals("US", us.getName());
        assertTrue(us.getMatchLevels().toString(), us.getMatchLevels().contains("Conservative"));
        // For Person_Name, the only mandatory field is Person_Name itself.
        assertEquals(Arrays.asList("Person_Name"), us.getMandatoryFields("Person_Name"));
    }

    /** Cleanse servers are registered, edited and deleted; an unreachable one fails its ping. */
    @Test
    public void cleanseServersAreRegisteredAndDeleted() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminCleanseDaemonRemote daemons = Console.home("AdminCleanseDaemon", AdminCleanseDaemonHome.class).create();
        // Two servers on localhost ports 1 and 2, where nothing listens, so that mine() can tell
        // them apart from any other registered server.
        daemons.commitCleanseDaemons(ors, new ArrayList(Arrays.asList(
                ReposCleanseMatchServer.createCleanseMatchServer("localhost", 1),
                ReposCleanseMatchServer.createCleanseMatchServer("localhost", 2))));
        List<ReposCleanseMatchServer> mine = mine(daemons, ors);
        assertEquals(2, mine.size());
        ReposCleanseMatchServer first = mine.get(0);
        // Only the first server is set offline and committed on its own, so after re-reading
        // exactly one of the two should be offline.
        first.setOffline(true);
        daemons.commitCleanseDaemon(ors, first);
        try {
            // The ping must fail with SipException because nothing listens on the port; the
            // AssertionError from fail is not caught here.
            daemons.pingCleanseDaemon(ors, first);
            fail("a server that doesn't listen answered");
        } catch (SipException expected) {
        }
        int offline = 0;
        // The servers are read again so that the offline flag comes from the stored state, and
        // each is deleted while it is counted.
        for (ReposCleanseMatchServer server : mine(daemons, ors)) {
            offline += server.isOffline() ? 1 : 0;
            daemons.deleteCleanseDaemon(ors, server);
        }
        assertEquals(1, offline);
        assertTrue(mine(daemons, ors).isEmpty());
    }

    /** The master database, which registers no cleanse server, leaves the ORS's own cleanse servers to the ORS. */
    @Test
    public void orsKeepsItsCleanseServersAfterTheMasterFindsNone() throws Exception {
        ConnectionData ors = Console.connection();
        AdminNewCleanse cleanse = Console.home("AdminNewCleanse", AdminNewCleanseHome.class).create();
        // The ORS lookup runs both before and after the lookup on the master database, so the last
        // assertion shows that the failed master lookup did not disturb the ORS's result.
        cleanse.getCleanseLibraryDescriptor(ors, "SVR1.CLMATH");
        try {
            // Connects as admin to CMX_SYSTEM; a lookup of the ORS's cleanse function there is
            // expected to throw ReposException.
            cleanse.getCleanseLibraryDescriptor(Console.connection("admin", "admin", "CMX_SYSTEM"), "SVR1.CLMATH");
            fail("the master database named a cleanse server");
        } catch (ReposException expected) {
        }
        assertEquals("Math", ((CleanseLibraryDescriptor) cleanse.getCleanseLibraryDescriptor(ors, "SVR1.CLMATH").getResultData()).getName());
    }

    /** The registered servers on the ports that this test registers, where nothing listens. */
    private static List<ReposCleanseMatchServer> mine(AdminCleanseDaemonRemote daemons, ConnectionData ors) throws Exception {
        List<ReposCleanseMatchServer> mine = new ArrayList<ReposCleanseMatchServer>();
        for (Object o : (List) daemons.getAllCleanseDaemons(ors).getResultData()) {
            ReposCleanseMatchServer server = (ReposCleanseMatchServer) o;
            // Any localhost server on a port below 3 counts, which matches the ports 1 and 2
            // registered above.
            if (server.getServerName().equals("localhost") && server.getServerPort() < 3) {
                mine.add(server);
            }
        }
        return mine;
    }

    /** The API requests to audit are saved and read back, and removed again. */
    @Test
    public void auditApiRequestsAreSavedAndRemoved() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminAuditMrm audit = Console.home("AdminAuditMrm", AdminAuditMrmHome.class).create();
        // The starting count lets the final check pass whatever audit rows already exist.
        int before = audit.selectAuditApiRequests(ors).size();
        DataAccessManager manager = new DataAccessManager();
        List requests = new ArrayList();
        for (String api : new String[] {"PUT", "GET"}) {
            // Each request is created through DataAccessManager with the AUDIT_API_REQUEST type;
            // the system id WRTSYS1 marks the requests this test owns.
            ReposAuditApiRequestDataObject request = (ReposAuditApiRequestDataObject) manager.createDataObject(DataObjectType.AUDIT_API_REQUEST);
            request.setApiName(api);
            request.setRowidSystem("WRTSYS1");
            request.setXmlIndicator(Boolean.TRUE);
            requests.add(request);
        }
        audit.saveAuditApiRequests(ors, requests);
        List<String> saved = new ArrayList<String>();
        List mine = new ArrayList();
        for (Object o : audit.selectAuditApiRequests(ors)) {
            ReposAuditApiRequestDataObject request = (ReposAuditApiRequestDataObject) o;
            // The system id is trimmed before comparing, so any padding in the stored value does
            // not hide these rows.
            if ("WRTSYS1".equals(request.getRowidSystem().trim())) {
                saved.add(request.getApiName() + " " + request.getXmlIndicator());
                // Marking a row as deleted and saving the list again is how these rows are
                // removed; the count check below confirms it.
                request.markAsDeleted();
                mine.add(request);
            }
        }
        // The saved list is sorted because the select order is not relied on; a Boolean indicator
        // prints as "true".
        assertEquals(Arrays.asList("GET true", "PUT true"), sorted(saved));
        audit.saveAuditApiRequests(ors, mine);
        assertEquals(before, audit.selectAuditApiRequests(ors).size());
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    /**
     * A new base object with two columns, made as the console makes it, is committed with its tables; a column
     * deleted from it is dropped from the table too; the base object is deleted.
     */
    @Test
    public void newBaseObjectIsCommittedAndDeleted() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        // The table and its columns exist only in memory until commitTable writes them.
        ReposTable table = ReposTable.createTable(TableType.BASE_OBJECT, "C_CONSOLE_BO", "Console base object", ors.getDatabaseType());
        for (String column : new String[] {"BO_NAME", "BO_CITY"}) {
            ReposColumn name = ReposColumn.createColumn(table, column, column, DataType.VARCHAR, ors.getDatabaseType());
            name.setDataLength(50);
            table.addColumnInSequence(name);
        }
        // The committed table returned here carries the primary key used by the lookups below.
        table = (ReposTable) schema.commitTable(ors, table).getResultData();
        assertEquals("C_CONSOLE_BO", ((ReposTable) schema.getTableByName(ors, "C_CONSOLE_BO").getResultData()).getPhysicalName());
        // Reads the physical columns from H2's INFORMATION_SCHEMA; the names are upper case, as
        // the table and columns were created.
        String city = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'C_CONSOLE_BO' AND COLUMN_NAME = ?";
        assertEquals("BO_CITY", Console.column(city, "BO_CITY"));
        // The table is reloaded with its related objects before editing, and the first element of
        // the list is taken as the table.
        table = (ReposTable) ((List) schema.getTableWithRelatedObjects(ors, table.getPrimaryKey()).getResultData()).get(0);
        table.deleteColumnFromTable(table.getColumnByPhysicalName("BO_CITY"));
        schema.commitTable(ors, table);
        // Console.column yields null when no row matches, so this shows that the BO_CITY column
        // was dropped from the physical table.
        assertEquals(null, Console.column(city, "BO_CITY"));
        schema.deleteTable(ors, (ReposTable) ((List) schema.getTableWithRelatedObjects(ors, table.getPrimaryKey()).getResultData()).get(0), true);
        assertEquals(null, schema.getTableByName(ors, "C_CONSOLE_BO").getResultData());
        // After the delete, neither the repository entry nor a physical C_CONSOLE_BO_XREF table
        // may remain.
        assertEquals(null, Console.column("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?", "C_CONSOLE_BO_XREF"));
    }

    /** The external match input table of C_PARTY, as the schema editor loads it, already holds its match columns. */
    @Test
    public void emiTableOfAMatchedBaseObjectIsChecked() throws Exception {
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        ReposBaseObject party = (ReposBaseObject) ((List) schema.getTableWithRelatedObjects(ors, "SVR1.PTYTAB001").getResultData()).get(0);
        // checkEmiTable is expected to return false for C_PARTY; after createOrUpdateEmiTable,
        // C_PARTY_EMI must have a PERSON_NAME column.
        assertFalse(schema.checkEmiTable(ors, party));
        schema.createOrUpdateEmiTable(ors, party);
        assertEquals("PERSON_NAME", Console.column("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'C_PARTY_EMI' AND COLUMN_NAME = ?", "PERSON_NAME"));
    }

    /**
     * The ORS's script names the source columns of its match columns, and a base object that a script makes is
     * registered in the ORS's tablespace, where the metadata validation finds its index, and described (SIF); the
     * script of the ORS grown by four such base objects (their tables listed in one query) is generated again.
     */
    @Test
    public void scriptIsGeneratedAndRun() throws Exception {
        ConnectionData ors = Console.connection();
        ScriptCaller scripts = Console.home("ScriptCaller", ScriptCallerHome.class).create();
        String script = (String) scripts.generateScript(ors).getResultData();
        // The generated statement is compared character for character, including the double space
        // before the last parenthesis, so any change in the generator's spacing fails this check.
        assertTrue(script, script.contains("ALTER TABLE C_PARTY ADD MATCH COLUMN ( Person_Name SOURCE( FIRST_NAME, LAST_NAME ) , Country_Cd SOURCE( COUNTRY_CD )  )"));
        List<String> made = Arrays.asList("C_SCRIPT_BO", "C_SCRIPT_BO2", "C_SCRIPT_BO3", "C_SCRIPT_BO4");
        StringBuilder make = new StringBuilder();
        // One statement per line, each making a base object with a single NICKNAME column of
        // VARCHAR(40).
        for (String name : made) {
            make.append("CREATE TABLE( BASE_OBJECT ) " + name + " DISPLAY( 'Script' ) ( NICKNAME DISPLAY( 'Nickname' ) VARCHAR( 40 ) )\n");
        }
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        // The finally block removes whichever of the four tables exist, even when an assertion
        // fails; a name with no table (null) is skipped.
        try {
            scripts.executeScript(ors, make.toString());
            // The regenerated script must contain the last of the four tables, so every table the
            // script made is written back out.
            script = (String) scripts.generateScript(ors).getResultData();
            assertTrue(script, script.contains("CREATE TABLE( BASE_OBJECT ) C_SCRIPT_BO4 "));
            // described to an API client as a base object without history and trust, as the script leaves them
            DescribeQuanotroObjectRequest describe = new DescribeQuanotroObjectRequest();
            describe.setUids(new ArrayList<String>(Arrays.asList("BASE_OBJECT.C_SCRIPT_BO")));
            describe.setUsername("admin");
            describe.setPassword(new Password("admin"));
            describe.setOrsId("cmx_ors");
            // One uid was asked for, so exactly one metadata object must come back.
            assertEquals(1, ((DescribeQuanotroObjectResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                    .processTxSupports(describe)).getMetaDataObjectList().size());
            List<String> faults = new ArrayList<String>();
            // Only validation errors whose parameters contain C_SCRIPT_BO are kept, so errors on
            // other objects do not affect the assertion.
            for (Object error : Console.home("AdminRepository", AdminRepositoryHome.class).create().validateMetaData(ors, null, null)) {
                if (((ValidationError) error).getParameters().contains("C_SCRIPT_BO")) {
                    faults.add(((ValidationError) error).getErrorId());
                }
            }
            // Neither of these two error ids may be reported for the new base objects; the
            // assertion message lists every id found.
            assertFalse(faults.toString(), faults.contains("SIP-PV-10310") || faults.contains("SIP-PV-10233"));
        } finally {
            for (String name : made) {
                ReposTable table = (ReposTable) schema.getTableByName(ors, name).getResultData();
                if (table != null)
                    schema.deleteTable(ors, (ReposTable) ((List) schema.getTableWithRelatedObjects(ors, table.getPrimaryKey()).getResultData()).get(0), true);
            }
        }
    }

    /** A link-style base object migrates to merge style: the record linked in a group merges into the group's record. */
    @Test
    public void linkStyleBaseObjectMigratesToMergeStyle() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        ReposBaseObject table = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_CONSOLE_LINKED", "Linked", ors.getDatabaseType());
        // The base object is committed with match links enabled and no user columns; the inserts
        // below use only its system columns and its _LINK table.
        table.setMatchLinkEnabled(true);
        table = (ReposBaseObject) schema.commitTable(ors, table).getResultData();
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                Statement st = c.createStatement()) {
            // Two records from SYS0, and a link row that places record 2 in group 1 with a blank
            // match rule.
            st.executeUpdate("INSERT INTO C_CONSOLE_LINKED (ROWID_OBJECT, LAST_ROWID_SYSTEM) VALUES ('1', 'SYS0'), ('2', 'SYS0')");
            st.executeUpdate("INSERT INTO C_CONSOLE_LINKED_LINK (ROWID_OBJECT, GROUP_ID, ROWID_MATCH_RULE) VALUES ('2', '1', ' ')");
        }
        // After the migration, match links must be off, and only record 1 may remain for SYS0 with
        // CONSOLIDATION_IND 1, so LISTAGG over those rows yields exactly "1=1".
        schema.migrateBaseObjectFromRegistryToPersisted(ors, table.getPrimaryKey());
        assertFalse(((ReposBaseObject) schema.getTableByName(ors, "C_CONSOLE_LINKED").getResultData()).isMatchLinkEnabled());
        assertEquals("1=1", Console.column("SELECT LISTAGG(TRIM(ROWID_OBJECT) || '=' || CONSOLIDATION_IND) FROM C_CONSOLE_LINKED"
                + " WHERE LAST_ROWID_SYSTEM = ?", "SYS0"));
        // The base object is deleted together with its related objects.
        schema.deleteTable(ors, (ReposTable) ((List) schema.getTableWithRelatedObjects(ors, table.getPrimaryKey()).getResultData()).get(0), true);
    }
}
