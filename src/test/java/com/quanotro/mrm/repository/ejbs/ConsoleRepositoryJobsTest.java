package com.quanotro.mrm.repository.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.cwm.CWMGenerator;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Schema;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;
import com.quanotro.mrm.repository.h2.H2ConnectionData;
import com.quanotro.mrm.repository.h2.H2Util;
import com.quanotro.mrm.repository.util.MetUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/** Jobs D6, D7 and D8 through the console bean AdminRepository, behind the licence check, and the developer tool L4. */
public class ConsoleRepositoryJobsTest {

    private static AdminRepository repository() throws Exception {
        return Console.home("AdminRepository", AdminRepositoryHome.class).create();
    }

    /** D5 as the console's Metadata Manager runs it before a change list is applied: its result is stored. */
    private static void validateMetadata() throws Exception {
        ValidateMetadataRequest request = new ValidateMetadataRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /** D6: the objects that depend on a base object: its columns, the relationship that refers to it, its secure resource. */
    @Test
    public void getDependentObjectsFindsWhatUsesTheTable() throws Exception {
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        Set<String> dependents = new HashSet<String>();
        for (Object id : repository().getDependentObjects(ors, schema.getTableByName(ors, "C_LU_COUNTRY").getResultData(), "Table").keySet()) {
            dependents.add(id.toString());
        }
        assertTrue(dependents.toString(), dependents.containsAll(Arrays.asList("\\Base Objects\\C_LU_COUNTRY\\Columns\\COUNTRY_NAME",
                "\\Base Objects\\C_PARTY\\Relationships\\C_PARTY(COUNTRY_CD).C_LU_COUNTRY(COUNTRY_CODE)",
                "\\Security Access Manager\\Secure Resources\\BASE_OBJECT.C_LU_COUNTRY")));
        assertTrue(dependents.toString(), !dependents.contains("\\Base Objects\\C_PARTY"));
    }

    /** D6: a removed base object takes its columns and keys with it, and the objects that depend on another base object
     * are found after it. */
    @Test
    public void removedBaseObjectLeavesNoColumnsOrKeys() throws Exception {
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminSchema schema = Console.home("AdminSchema", AdminSchemaHome.class).create();
        ReposTable table = ReposTable.createTable(TableType.BASE_OBJECT, "C_REMOVED_BO", "Removed base object", ors.getDatabaseType());
        ReposColumn name = ReposColumn.createColumn(table, "BO_NAME", "BO_NAME", DataType.VARCHAR, ors.getDatabaseType());
        name.setDataLength(50);
        table.addColumnInSequence(name);
        table = (ReposTable) schema.commitTable(ors, table).getResultData();
        AdminRepository repository = repository();
        assertTrue(repository.removeObjects(ors, new ArrayList(repository.getDependentObjects(ors, table, "Table").keySet())).isSuccess());
        assertEquals("0", Console.column("SELECT COUNT(*) FROM C_REPOS_COLUMN WHERE ROWID_TABLE = ?", table.getPrimaryKey()));
        assertTrue(repository.getDependentObjects(ors, schema.getTableByName(ors, "C_LU_COUNTRY").getResultData(), "Table").size() > 0);
    }

    /** D7: tables exported as CWM are read back, under new names, and turn into a change list that adds them, the base
     * object with the repository's default parallel degree, its unique key column as unique; applied, the base object is
     * validated and removed again. */
    @Test
    public void cwmExportIsImportedAsAChangeList() throws Exception {
        ConnectionData ors = Console.connection();
        AdminRepository repository = repository();
        String cwm = repository.toCwm(ors, new ArrayList(Arrays.asList("SVR1.CLLND    ", "SVR1.PTYTAB001")));
        Repository imported = repository.parseCWM(cwm.replace("C_CL_ORG_LAND", "CWM_LAND").replace("\"C_PARTY\"", "\"CWM_PARTY\""), "cwm");
        Map<String, Integer> columns = new HashMap<String, Integer>();
        for (Schema schema : imported.getSchemas()) {
            for (Table table : schema.getTables().values()) {
                columns.put(table.getName(), table.getColumns().size());
                table.setSelected(true);
                table.setBo(table.getName().equals("CWM_PARTY"));
            }
        }
        ReposTable party = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create()
                .getTableWithColumnsById(ors, "SVR1.PTYTAB001").getResultData();
        assertEquals(Integer.valueOf(party.getColumns().size()), columns.get("CWM_PARTY"));
        assertTrue(columns.toString(), columns.containsKey("CWM_LAND"));
        String changeList = repository.cwmToChangeList(imported);
        assertTrue(changeList, changeList.contains("<addBaseObject") && changeList.contains("<addLandingTable"));
        assertTrue(changeList, changeList.contains("CWM_PARTY") && changeList.contains("FIRST_NAME"));
        assertTrue(changeList, changeList.contains("<parallelDegree>1</parallelDegree>"));
        // the key column takes one value a row (indicator 0), a name many (1)
        assertTrue(changeList, changeList.matches("(?s).*<columnName>ROWID_OBJECT</columnName>(<\\w+>[^<]*</\\w+>)*<multipleValuesIndicator>0<.*"));
        assertTrue(changeList, changeList.matches("(?s).*<columnName>FIRST_NAME</columnName>(<\\w+>[^<]*</\\w+>)*<multipleValuesIndicator>1<.*"));
        assertTrue(repository.parseCWM("<not-xmi/>", "cwm").getSchemas().isEmpty());

        // the base object with its own columns applied: the metadata validation (D5) takes it, and it is removed (D6)
        for (Schema schema : imported.getSchemas()) {
            for (Table table : schema.getTables().values()) {
                table.setSelected(table.getName().equals("CWM_PARTY"));
                table.getColumns().keySet().retainAll(Arrays.asList("FIRST_NAME", "LAST_NAME"));
            }
        }
        validateMetadata();
        assertTrue(repository.applyChangeList("admin", ors, imported, "FULL_ROLLBACK", "d7").getExecutionResult().isSuccess());
        validateMetadata();
        Object added = Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_CWM_PARTY").getResultData();
        assertTrue(repository.removeObjects(ors, new ArrayList(repository.getDependentObjects(ors, added, "Table").keySet())).isSuccess());
    }

    /** D8: a snapshot of the ORS's repository tables, written to an H2 file, is the same as its file, gives back the cleanse
     * graphs and, loaded as a snapshot file (.meta), the repository. */
    @Test
    public void snapshotGivesBackTheCleanseGraphs() throws Exception {
        DatabaseSnapshot snapshot = repository().createSnapshot(Console.connection());
        File file = new File(Files.createTempDirectory("h2snap").toFile(), "repos.meta");
        H2Util.createH2Snapshot(snapshot, file);
        assertTrue(H2Util.compareSnapshot(snapshot, file));
        Console.loadRegistry();
        List libraries = new LibraryAdapter().loadLibraries(new H2ConnectionData(H2Util.getJdbcUrlToOpenZipedDatabase(file, "repos")));
        assertTrue(libraries.toString(), !libraries.isEmpty());
        List<String> baseObjects = new ArrayList<String>();
        for (MrmBaseObject baseObject : MetUtil.loadRepository(file).m_repos.getBaseObjects()) {
            baseObjects.add(baseObject.getName());
        }
        assertTrue(baseObjects.toString(), baseObjects.contains("C_PARTY"));
    }

    /** L4: the JMI source of the CWM metamodel is generated into a directory. */
    @Test
    public void cwmGeneratorWritesTheJmiSource() throws Exception {
        File dir = Files.createTempDirectory("cwm").toFile();
        CWMGenerator.main(new String[] {dir.getPath()});
        assertTrue(new File(dir, "org/omg/cwm/resource/relational/Table.java").isFile());
        assertTrue(new File(dir, "org/omg/cwm/resource/relational/TableClass.java").isFile());
    }
}
