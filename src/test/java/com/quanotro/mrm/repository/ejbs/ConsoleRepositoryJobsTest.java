/*
 * Drives the AdminRepository console bean against the ORS connection that Console provides, and
 * checks what it finds and stores. The areas covered are the dependents of tables and their
 * removal, CWM export, parsing and conversion into change lists, applying and validating change
 * lists, change lists stored in serialized chunks, and snapshots of the repository tables written
 * to H2 files and loaded back. Tests that add tables, a batch group, a query group or rows remove
 * them again at their end or in a finally block. Each applied change list has validateMetadata run
 * before and after it. The last test only runs the CWM code generator into a temporary directory.
 */
package com.quanotro.mrm.repository.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.cwm.CWMGenerator;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Column;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Schema;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.View;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;
import com.quanotro.mrm.repository.h2.H2ConnectionData;
import com.quanotro.mrm.repository.h2.H2Util;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.repository.util.MetUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminBatch2;
import com.torsanor.cmx.server.admin.AdminBatch2Home;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * Dependent objects and their removal, CWM import and export and repository snapshots through the console bean
 * AdminRepository, behind the licence check, and the developer tool that generates the CWM JMI source.
 */
public class ConsoleRepositoryJobsTest {

    /**
     * Each call creates a new bean from its home, looked up by name through Console.
     */
    private static AdminRepository repository() throws Exception {
        return Console.home("AdminRepository", AdminRepositoryHome.class).create();
    }

    /** The metadata validation as the console's Metadata Manager runs it before a change list is applied: its result
     * is stored. */
    private static void validateMetadata() throws Exception {
        // Sends the validation request through the request bean's processTxSupports, with admin
        // credentials, for the ORS id cmx_ors.
        ValidateMetadataRequest request = new ValidateMetadataRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /** The objects that depend on a base object: its columns, the relationship that refers to it, its secure resource. */
    @Test
    public void getDependentObjectsFindsWhatUsesTheTable() throws Exception {
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        Set<String> dependents = new HashSet<String>();
        // getDependentObjects returns a map keyed by object ids; only the keys are used, and the
        // string form of each is the console path of that dependent.
        for (Object id : repository().getDependentObjects(ors, schema.getTableByName(ors, "C_LU_COUNTRY").getResultData(), "Table").keySet()) {
            dependents.add(id.toString());
        }
        // containsAll lets other dependents appear too; on failure, the message shows the whole
        // set found.
        assertTrue(dependents.toString(), dependents.containsAll(Arrays.asList("\\Base Objects\\C_LU_COUNTRY\\Columns\\COUNTRY_NAME",
                "\\Base Objects\\C_PARTY\\Relationships\\C_PARTY(COUNTRY_CD).C_LU_COUNTRY(COUNTRY_CODE)",
                "\\Security Access Manager\\Secure Resources\\BASE_OBJECT.C_LU_COUNTRY")));
        // C_PARTY refers to the country table through a relationship; only that relationship
        // counts as a dependent, not the base object itself.
        assertTrue(dependents.toString(), !dependents.contains("\\Base Objects\\C_PARTY"));
    }

    /** A batch group that runs the load job of a staging table is among the objects that depend on the table. */
    @Test
    public void batchGroupLoadingAStagingTableDependsOnIt() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        // The staging table is read through the schema bean and cast to ReposTable, because its
        // primary key is needed to pick its jobs.
        ReposTable staging = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_CL_ORG_STG").getResultData();
        AdminBatch2 batch = Console.home("AdminBatch2", AdminBatch2Home.class).create();
        // Data objects for the group and its items are only created here; they reach the ORS when
        // the batch bean saves the group.
        DataAccessManager manager = new DataAccessManager();
        ReposJobGroupDataObject group = (ReposJobGroupDataObject) manager.createDataObject(DataObjectType.JOB_GROUP);
        group.setName("StagingLoadGroup");
        group.setDescription("loads a staging table");
        for (Object job : batch.selectJobs(ors)) {
            String id = ((DataObject) job).getPrimaryKey().trim();
            // Takes each job whose trimmed id ends with the staging table's trimmed key but is not
            // that key itself; trimming matters because stored keys can carry trailing blanks.
            if (id.endsWith(staging.getPrimaryKey().trim()) && !id.equals(staging.getPrimaryKey().trim())) {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) manager.createDataObject(DataObjectType.JOB_GROUP_ITEM);
                item.setLevel(1);
                item.setRowidTableObject(((DataObject) job).getPrimaryKey());
                group.addJobGroupItem(item);
            }
        }
        // The saved group replaces the local one, so the finally block deletes the group as it was
        // stored.
        group = batch.saveGroup(ors, group);
        try {
            Set<String> dependents = new HashSet<String>();
            for (Object id : repository().getDependentObjects(ors, staging, "Table").keySet()) {
                dependents.add(id.toString());
            }
            assertTrue(dependents.toString(), dependents.contains("\\Batch Group\\StagingLoadGroup"));
        } finally {
            // Deleting in finally keeps the group out of later tests even when the assertion
            // fails.
            batch.deleteJobGroup(ors, group);
        }
    }

    /** A removed base object takes its columns and keys with it, and the objects that depend on another base object
     * are found after it. */
    @Test
    public void removedBaseObjectLeavesNoColumnsOrKeys() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        // Creates a new base object with one VARCHAR column of length 50 and commits it; the
        // committed table that the schema bean returns carries the primary key the later count
        // needs.
        ReposTable table = ReposTable.createTable(TableType.BASE_OBJECT, "C_REMOVED_BO", "Removed base object", ors.getDatabaseType());
        ReposColumn name = ReposColumn.createColumn(table, "BO_NAME", "BO_NAME", DataType.VARCHAR, ors.getDatabaseType());
        name.setDataLength(50);
        table.addColumnInSequence(name);
        table = (ReposTable) schema.commitTable(ors, table).getResultData();
        AdminRepository repository = repository();
        // Removes the table together with every object found to depend on it, in one call.
        assertTrue(repository.removeObjects(ors, new ArrayList(repository.getDependentObjects(ors, table, "Table").keySet())).isSuccess());
        // Counts the repository column rows still pointing to the removed table; Console.column
        // gives the single value as a string, so the expected value is "0".
        assertEquals("0", Console.column("SELECT COUNT(*) FROM C_REPOS_COLUMN WHERE ROWID_TABLE = ?", table.getPrimaryKey()));
        // Dependency lookup must still work on another table after the removal, and must still
        // find dependents of it.
        assertTrue(repository.getDependentObjects(ors, schema.getTableByName(ors, "C_LU_COUNTRY").getResultData(), "Table").size() > 0);
    }

    /** Tables exported as CWM are read back, under new names, and turn into a change list that adds them, the base
     * object with the repository's default parallel degree, its unique key column as unique; applied, the base object is
     * validated and removed again. */
    @Test
    public void cwmExportIsImportedAsAChangeList() throws Exception {
        ConnectionData ors = Console.connection();
        AdminRepository repository = repository();
        // Exports two tables by id into a CWM document, one id given with trailing blanks and one
        // without.
        String cwm = repository.toCwm(ors, new ArrayList(Arrays.asList("SVR1.CLLND    ", "SVR1.PTYTAB001")));
        // The table names are changed in the text before parsing, so the parsed tables carry new
        // names; C_PARTY is replaced only where it stands in double quotes, which leaves other
        // text containing it unchanged.
        Repository imported = repository.parseCWM(cwm.replace("C_CL_ORG_LAND", "CWM_LAND").replace("\"C_PARTY\"", "\"CWM_PARTY\""), "cwm");
        Map<String, Integer> columns = new HashMap<String, Integer>();
        // Records each parsed table's column count, selects every table and marks only CWM_PARTY
        // as a base object, which decides whether the change list adds a base object or a landing
        // table.
        for (Schema schema : imported.getSchemas()) {
            for (Table table : schema.getTables().values()) {
                columns.put(table.getName(), table.getColumns().size());
                table.setSelected(true);
                table.setBo(table.getName().equals("CWM_PARTY"));
            }
        }
        ReposTable party = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create()
                .getTableWithColumnsById(ors, "SVR1.PTYTAB001").getResultData();
        // The exported party table must keep all its columns, so the count is compared with the
        // table read by id with its columns.
        assertEquals(Integer.valueOf(party.getColumns().size()), columns.get("CWM_PARTY"));
        assertTrue(columns.toString(), columns.containsKey("CWM_LAND"));
        String changeList = repository.cwmToChangeList(imported);
        assertTrue(changeList, changeList.contains("<addBaseObject") && changeList.contains("<addLandingTable"));
        assertTrue(changeList, changeList.contains("CWM_PARTY") && changeList.contains("FIRST_NAME"));
        assertTrue(changeList, changeList.contains("<parallelDegree>1</parallelDegree>"));
        // the key column takes one value a row (indicator 0), a name many (1)
        assertTrue(changeList, changeList.matches("(?s).*<columnName>ROWID_OBJECT</columnName>(<\\w+>[^<]*</\\w+>)*<multipleValuesIndicator>0<.*"));
        assertTrue(changeList, changeList.matches("(?s).*<columnName>FIRST_NAME</columnName>(<\\w+>[^<]*</\\w+>)*<multipleValuesIndicator>1<.*"));
        // A document that is not XMI parses to a repository without schemas rather than throwing.
        assertTrue(repository.parseCWM("<not-xmi/>", "cwm").getSchemas().isEmpty());

        // the base object with its own columns applied: the metadata validation takes it, and it is removed
        for (Schema schema : imported.getSchemas()) {
            for (Table table : schema.getTables().values()) {
                // For the apply, only CWM_PARTY stays selected, and retainAll on the key set
                // removes every other column from each table's map.
                table.setSelected(table.getName().equals("CWM_PARTY"));
                table.getColumns().keySet().retainAll(Arrays.asList("FIRST_NAME", "LAST_NAME"));
            }
        }
        validateMetadata();
        assertTrue(repository.applyChangeList("admin", ors, imported, "FULL_ROLLBACK", "d7").getExecutionResult().isSuccess());
        validateMetadata();
        // The applied base object is found under the name C_CWM_PARTY, not under CWM_PARTY, the
        // name it was imported as.
        Object added = Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_CWM_PARTY").getResultData();
        // Removing it with its dependents takes the added table out of the ORS again.
        assertTrue(repository.removeObjects(ors, new ArrayList(repository.getDependentObjects(ors, added, "Table").keySet())).isSuccess());
    }

    /** A CWM view turns into one query and one package, whatever the number of its columns. */
    @Test
    public void cwmViewGivesOneQueryAndOnePackage() throws Exception {
        View view = new View();
        view.setName("party_names");
        view.setSql("SELECT FIRST_NAME, LAST_NAME FROM C_PARTY");
        // The view gets two columns; the assertions below still expect one query and one package.
        for (String name : new String[] {"FIRST_NAME", "LAST_NAME"}) {
            Column column = new Column();
            column.setName(name);
            view.getColumns().add(column);
        }
        Schema schema = new Schema();
        schema.setName("crm");
        schema.getViews().put(view.getName(), view);
        Repository cwm = new Repository();
        cwm.getSchemas().add(schema);
        String changeList = repository().cwmToChangeList(cwm);
        // Splitting on the opening tag gives one more piece than the tag has occurrences, since
        // the tag never ends the text: one <addQuery element gives two pieces, so the count is 1.
        assertEquals(changeList, 1, changeList.split("<addQuery ").length - 1);
        assertEquals(changeList, 1, changeList.split("<addPackage ").length - 1);
    }

    /** A CWM view is applied as a custom query of its schema's query group; converted once more, its query is found to
     * be there already. */
    @Test
    public void cwmViewIsAppliedAndItsQueryThenExists() throws Exception {
        ConnectionData ors = Console.connection();
        AdminRepository repository = repository();
        View view = new View();
        view.setName("country_names");
        view.setSql("SELECT C_LU_COUNTRY.ROWID_OBJECT, C_LU_COUNTRY.COUNTRY_NAME FROM C_LU_COUNTRY");
        Schema schema = new Schema();
        schema.setName("geo");
        schema.getViews().put(view.getName(), view);
        Repository cwm = new Repository();
        cwm.getSchemas().add(schema);
        validateMetadata();
        // Applies the view as a change list; on failure, the message lists the errors.
        ExecutionResult applied = repository.applyChangeList("admin", ors, cwm, "FULL_ROLLBACK", "d7-view").getExecutionResult();
        assertTrue(applied.getErrors().toString(), applied.isSuccess());
        validateMetadata();
        // The view is converted again, the XML is read back into a ChangeList, and every change
        // except the AddQuery ones is dropped before validating.
        ChangeList again = MetManagerXmlUtil.toChangeList(repository.cwmToChangeList(cwm));
        again.getChanges().removeIf(change -> !(change instanceof AddQuery));
        // This validates the same query a second time; the test expects exactly one error, which
        // it checks at the end.
        ExecutionResult result = repository.validateChangeList(ors, again, false, "d7-view");

        MrmRepository loaded = repository.getRepository(ors);
        // Collects what depends on the query group QG_GEO in the repository as loaded after the
        // apply, so that all of it can be removed.
        List<GlobalId> added = new DependenceAnalyzer(loaded).findDependents(new HashSet<GlobalId>(Arrays.asList(
                new GlobalId(GlobalUidUtil.getUid(loaded, loaded.findQueryGroupByName("QG_GEO"))))));
        assertTrue(repository.removeObjects(ors, new ArrayList<GlobalId>(added)).isSuccess());
        // The error count is checked only after the removal has run, so a wrong count does not
        // leave the added query group in the ORS.
        assertEquals(result.getErrors().toString(), 1, result.getErrors().size());
    }

    /** A package on a query that names its columns without their table is valid. */
    @Test
    public void packageOnAQueryOfUnqualifiedColumnsIsValid() throws Exception {
        ConnectionData ors = Console.connection();
        AdminRepository repository = repository();
        // Comparing the ORS with itself yields a change list for it, to which the query and
        // package below are added.
        ChangeList list = repository.compareRepositories(ors, ors, "unqualified");
        AddQuery query = new AddQuery();
        query.setId(QuanotroObjectType.QUERY.makeUid("Party queries", "PARTY_NAMES_Q"));
        query.setProperty("queryGroupRowId", "Party queries");
        query.setProperty("name", "PARTY_NAMES_Q");
        query.setProperty("primaryTableRowId", "C_PARTY");
        query.setProperty("customIndicator", Boolean.FALSE);
        // The SELECT names its columns without the C_PARTY prefix.
        query.setProperty("sql", "SELECT ROWID_OBJECT, FIRST_NAME, LAST_NAME FROM C_PARTY");
        list.getChanges().add(query);
        AddPackage pkg = new AddPackage();
        pkg.setId(QuanotroObjectType.PACKAGE.makeUid("PKG_PARTY_NAMES"));
        pkg.setProperty("tableName", "PKG_PARTY_NAMES");
        pkg.setProperty("displayName", "Party names");
        // The package refers to the query by its name, not by a uid.
        pkg.setProperty("packageQueryRowId", "PARTY_NAMES_Q");
        list.getChanges().add(pkg);
        ExecutionResult result = repository.validateChangeList(ors, list, false, null);
        assertTrue(result.getErrors().toString(), result.isSuccess());
    }

    /** A change list sent in chunks, as the console sends a large one, is read back and validated; a file object
     * sent in its place is not read. */
    @Test
    public void storedChangeListIsReadBackAndNothingElse() throws Exception {
        ConnectionData ors = Console.connection();
        AdminRepository repository = repository();
        ChangeList list = repository.compareRepositories(ors, ors, "self");
        AddQuery query = new AddQuery();
        query.setId(QuanotroObjectType.QUERY.makeUid("Party queries", "STORED_Q"));
        query.setProperty("queryGroupRowId", "Party queries");
        query.setProperty("primaryTableRowId", "C_LU_COUNTRY");
        query.setProperty("sql", "SELECT C_LU_COUNTRY.ROWID_OBJECT FROM C_LU_COUNTRY");
        list.getChanges().add(query);
        // The serialized list is split at byte 100: chunk 0 holds bytes 0 to 99 and chunk 1 the
        // rest, both stored under the name stored.
        byte[] bytes = serialized(list);
        assertTrue(repository.storeObjectChunk(ors, "stored", Arrays.copyOf(bytes, 100), 0));
        assertTrue(repository.storeObjectChunk(ors, "stored", Arrays.copyOfRange(bytes, 100, bytes.length), 1));
        validateMetadata();
        // Validating the stored list needs both chunks joined back into the serialized list;
        // success shows that the split lost nothing.
        ExecutionResult result = repository.validateStoredChangeList(ors, "stored", false, null);
        assertTrue(result.getErrors().toString(), result.isSuccess());

        // A serialized java.io.File is stored under another name, in one chunk.
        assertTrue(repository.storeObjectChunk(ors, "file", serialized(new File("changes.xml")), 0));
        try {
            repository.validateStoredChangeList(ors, "file", false, null);
            fail();
        } catch (ReposException e) {
            // ObjectInputStream raises InvalidClassException when a class is refused, so this
            // cause shows that the File was rejected rather than read.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof InvalidClassException);
        }
    }

    /**
     * Java serialization of one object into a byte array, for the chunked storage above.
     */
    private static byte[] serialized(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(o);
        return bytes.toByteArray();
    }

    /** A snapshot of the ORS's repository tables, written to an H2 file, is the same as its file, gives back the cleanse
     * graphs and, loaded as a snapshot file (.meta), the repository. */
    @Test
    public void snapshotGivesBackTheCleanseGraphs() throws Exception {
        // Takes a snapshot of the repository tables over the ORS connection and writes it as an H2
        // database into a file named repos.meta in a new temporary directory.
        DatabaseSnapshot snapshot = repository().createSnapshot(Console.connection());
        File file = new File(Files.createTempDirectory("h2snap").toFile(), "repos.meta");
        H2Util.createH2Snapshot(snapshot, file);
        // The written file must compare equal with the snapshot it came from.
        assertTrue(H2Util.compareSnapshot(snapshot, file));
        // The registry is loaded again before the library adapter and MetUtil open the snapshot
        // file.
        Console.loadRegistry();
        // The library adapter reads the cleanse libraries straight from the snapshot file, through
        // a JDBC URL that H2Util builds for it.
        List libraries = new LibraryAdapter().loadLibraries(new H2ConnectionData(H2Util.getJdbcUrlToOpenZipedDatabase(file, "repos")));
        assertTrue(libraries.toString(), !libraries.isEmpty());
        List<String> baseObjects = new ArrayList<String>();
        for (MrmBaseObject baseObject : MetUtil.loadRepository(file).m_repos.getBaseObjects()) {
            baseObjects.add(baseObject.getName());
        }
        assertTrue(baseObjects.toString(), baseObjects.contains("C_PARTY"));
    }

    /** The connection to a snapshot database reports an SQL error, as a table the snapshot lacks, as an
     * SQLException. */
    @Test
    public void snapshotConnectionReportsSqlErrorsAsSqlException() throws Exception {
        // An empty in-memory H2 database, so any query on a table fails.
        H2ConnectionData connd = new H2ConnectionData("jdbc:h2:mem:snapshotConnection");
        try {
            connd.getDatabaseConnection().createStatement().executeQuery("SELECT * FROM C_REPOS_NOT_THERE");
            fail();
        } catch (SQLException expected) {
        } finally {
            // close runs in finally, so the connection is released whether or not the query fails.
            connd.close();
        }
    }

    /** The repository as the console loads it finds a match rule of a base object by its uid. */
    @Test
    public void loadedRepositoryFindsAMatchRuleByUid() throws Exception {
        MrmRepository repos = repository().getRepository(Console.connection());
        MrmMatchRule rule = (MrmMatchRule) repos.findBaseObjectByName("C_PARTY").findMatchRuleSetByName("Party names").getRules().get(0);
        // == checks that the lookup by uid returns the very rule taken from the match rule set,
        // not an equal copy.
        assertTrue(repos.findObjectByQuanotroObjectUid(rule.getQuanotroObjectUid(repos)) == rule);
    }

    /** Of two entity objects, each with its entity type, a type is supported by its own entity object alone. */
    @Test
    public void entityTypeIsSupportedByItsOwnEntityObject() throws Exception {
        MrmRepository repos = repository().getRepository(Console.connection());
        HmEntityType type = null;
        // For each of the two tables, adds an entity object, an entity type and a node linking
        // them, with ids built from the table name, such as EO_C_PARTY and ET_C_PARTY.
        for (String table : new String[] {"C_PARTY", "C_LU_COUNTRY"}) {
            ReposHmNodeObjectDataAccessObject object = new ReposHmNodeObjectDataAccessObject();
            object.setRowid("EO_" + table);
            object.setRowidTable(repos.findBaseObjectByName(table).getRowid());
            HmEntityObject entityObject = new HmEntityObject();
            entityObject.setEntityObject(object);
            repos.getHmEntityObjects().add(entityObject);
            ReposHmBoClassDataAccessObject boClass = new ReposHmBoClassDataAccessObject();
            boClass.setRowid("ET_" + table);
            boClass.setCode(table + "_TYPE");
            type = new HmEntityType();
            type.setEntityType(boClass);
            repos.getHmEntityTypes().add(type);
            ReposHmNodeDataAccessObject node = new ReposHmNodeDataAccessObject();
            node.setRowidNodeObject("EO_" + table);
            node.setRowidNodeType("ET_" + table);
            repos.getHmNodes().add(node);
        }
        // After the loop, type holds the C_LU_COUNTRY type, so its supporting set must name that
        // table's entity object alone and not the C_PARTY one.
        assertEquals(Collections.singleton("\\Hierarchies\\Entity Objects\\C_LU_COUNTRY"),
                new DependenceAnalyzer(repos).getSupportings(type));
    }

    /** The repository loaded from a snapshot holds each decoupled change that is not cleaned up, and only once. */
    @Test
    public void snapshotRepositoryHoldsTheDecoupledChangesNotCleanedUp() throws Exception {
        Console.loadRegistry();
        // Opens the in-memory database named cmx_ors through the plain H2 driver, so that the
        // snapshot taken later sees the rows inserted here.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement insert = c.prepareStatement("INSERT INTO C_REPOS_MET_VIRTUAL_CHANGE"
                        + " (ROWID_VIRTUAL_CHANGE, TABLE_NAME, OBJECT_TYPE, CLEANUP_IND) VALUES (?, ?, ?, ?)");
                PreparedStatement delete = c.prepareStatement("DELETE FROM C_REPOS_MET_VIRTUAL_CHANGE WHERE TABLE_NAME = ?")) {
            insert.setString(1, "D8VC1");
            insert.setString(2, "C_D8_DECOUPLED");
            insert.setString(3, "T");
            insert.setInt(4, 0);
            insert.executeUpdate();
            // The second row keeps the bound table name and object type, and changes only its id
            // and its cleanup indicator, which becomes 1.
            insert.setString(1, "D8VC2");
            insert.setInt(4, 1);
            insert.executeUpdate();
            try {
                List<String> decoupled = new ArrayList<String>();
                // Only changes for this table are kept, since the ORS may hold other decoupled
                // changes; D8VC2, marked for cleanup, must not appear, and D8VC1 must appear only
                // once.
                for (ReposVirtualSchemaChangeDataObject change : snapshotRepository().getDecoupled()) {
                    if ("C_D8_DECOUPLED".equals(change.getTableName())) {
                        decoupled.add(change.getRowId().trim());
                    }
                }
                assertEquals(Arrays.asList("D8VC1"), decoupled);
            } finally {
                // Deleting by table name in finally removes both inserted rows whatever the
                // assertion gives.
                delete.setString(1, "C_D8_DECOUPLED");
                delete.executeUpdate();
            }
        }
    }

    /** In the repository loaded from a snapshot, a task assignment gives its subject area in the form that sets it. */
    @Test
    public void snapshotRepositoryGivesTheSubjectAreaAsItIsSet() throws Exception {
        MrmRepository repos = snapshotRepository();
        ReposTaskAssignmentConfDataObject conf = repos.findTaskAssignmentConfByQuanotroObjectName("FlowDsi|Party|Review").getDataObject();
        // Reads the subject area property in its introspected form and sets that same value back;
        // the stored rowid must then be FLOWSA1, once trimmed of its padding.
        Object area = MrmIntrospector.getProperty("TaskAssignmentConf", conf, repos, "rowidSubjectArea");
        MrmIntrospector.setProperty("TaskAssignmentConf", conf, new Property("rowidSubjectArea", area), repos);
        assertEquals("FLOWSA1", conf.getRowidSubjectArea().trim());
    }

    /** The repository of the ORS, as loaded from a snapshot file of it. */
    private static MrmRepository snapshotRepository() throws Exception {
        // Builds a snapshot file the same way as snapshotGivesBackTheCleanseGraphs and loads the
        // repository held in it; each call writes to a new temporary directory.
        DatabaseSnapshot snapshot = repository().createSnapshot(Console.connection());
        File file = new File(Files.createTempDirectory("h2snap").toFile(), "repos.meta");
        H2Util.createH2Snapshot(snapshot, file);
        Console.loadRegistry();
        return MetUtil.loadRepository(file).m_repos;
    }

    /** The JMI source of the CWM metamodel is generated into a directory. */
    @Test
    public void cwmGeneratorWritesTheJmiSource() throws Exception {
        File dir = Files.createTempDirectory("cwm").toFile();
        // The generator takes its output directory as the first argument; the two files are
        // checked at the path of their package.
        CWMGenerator.main(new String[] {dir.getPath()});
        assertTrue(new File(dir, "org/omg/cwm/resource/relational/Table.java").isFile());
        assertTrue(new File(dir, "org/omg/cwm/resource/relational/TableClass.java").isFile());
    }
}
