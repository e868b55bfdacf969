package com.quanotro.mrm.repository.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;
import com.quanotro.mrm.repository.h2.TableSnapshot;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.ValidationStatusType;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Jobs D1, D5, D7 and D8 through the repository bean, with the connections that the master bean's ORS login gives. */
public class MetadataJobsTest {

    private static ConnectionData login(String databaseId) throws Exception {
        MasterEjb masterEjb = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ReposUser user = masterEjb.validateIdentity("admin", "admin");
        return masterEjb.loginToDatabase(user, databaseId);
    }

    private static AdminRepository repository() throws Exception {
        return TestServer.home("AdminRepositoryRemoteHome", AdminRepositoryHome.class).create();
    }

    /** D1: the repositories are the ORS databases that the master database registers. */
    @Test
    public void getRepositoriesListsTheOrsDatabases() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (Object database : repository().getRepositories(login("CMX_SYSTEM"))) {
            ids.add(((ReposDatabaseDataObject) database).getDatabaseId());
        }
        assertEquals("[cmx_ors]", ids.toString());
    }

    /** D5: a saved validation result is the ORS's history and latest result, sets its state, and is deleted. */
    @Test
    public void validationResultsAreKeptAsHistory() throws Exception {
        AdminRepository repository = repository();
        ConnectionData ors = login("cmx_ors");
        int before = repository.getValidationHistory(ors).length;
        ReposMetValidResultDataObject result = new ReposMetValidResultDataAccessObject();
        result.setDatabaseVersion("1.0.0");
        result.setDuration(Integer.valueOf(2));
        result.setCreateDate(new Timestamp(System.currentTimeMillis()));
        Integer zero = Integer.valueOf(0);
        result.setNFatal(zero);
        result.setNCritical(zero);
        result.setNError(zero);
        result.setNWarning(zero);
        result.setNInfo(zero);
        result.setPartialValidationInd(Boolean.FALSE);
        result.setCreator("admin");
        repository.saveValidationResult(ors, result, new ValidationError[0]);

        ReposMetValidResultDataObject[] history = repository.getValidationHistory(ors);
        assertEquals(before + 1, history.length);
        ReposMetValidResultDataObject latest = repository.getLatestResults(new ConnectionData[] { ors })[0];
        assertEquals(Integer.valueOf(2), latest.getDuration());
        // a full validation without errors after the last release change: the ORS is valid
        assertEquals(0, repository.getDatabaseStates(new String[] { "SVR1.2" })[0]);
        GetValidationStatusRequest request = new GetValidationStatusRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        GetValidationStatusResponse status = (GetValidationStatusResponse) TestServer
                .home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
        assertEquals(ValidationStatusType.VALID.toString(), String.valueOf(status.getValidationStatus()));
        assertEquals(Integer.valueOf(2), status.getLastValidationResult().getValidationDuration());

        assertTrue(repository.deleteValidationResult(ors, latest.getRowId()));
        assertEquals(before, repository.getValidationHistory(ors).length);
    }

    /** D1: the schema of the ORS as the database holds it: version, last script, tables and sequences. */
    @Test
    public void getSchemaMetaDataReadsTheOrsSchema() throws Exception {
        AdminRepository repository = repository();
        ConnectionData ors = login("cmx_ors");
        assertEquals("1.0.0", repository.getSchemaVersion(ors));
        SchemaMetaData schema = repository.getSchemaMetaData(ors);
        assertEquals("1.0.0", schema.getDbversion());
        assertEquals("cmx_ors_1.0.0.sql", schema.getLastScript());
        List<String> tables = new ArrayList<String>();
        for (Object table : schema.getTables()) {
            tables.add(((TableMetaData) table).getName());
        }
        assertTrue(tables.contains("C_REPOS_TABLE") && tables.contains("C_REPOS_MET_VALID_RESULT"));
        assertTrue(!tables.contains("ALL_TABLES"));
    }

    /** D8: a snapshot holds the ORS's tables with their rows. */
    @Test
    public void createSnapshotCopiesTheOrsTables() throws Exception {
        DatabaseSnapshot snapshot = repository().createSnapshot(login("cmx_ors"));
        List<String> tables = new ArrayList<String>();
        for (TableSnapshot table : snapshot.m_tables) {
            tables.add(table.m_name.toUpperCase());
        }
        assertTrue(tables.toString(), tables.contains("C_REPOS_DB_RELEASE"));
    }

    /** D7: a CWM (XMI) schema is read into its tables, and the selected tables become a change list adding them. */
    @Test
    public void cwmSchemaBecomesAChangeList() throws Exception {
        String xmi = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMI xmi.version=\"1.2\"><XMI.content>"
                + "<SqlsimpleType name=\"VARCHAR2\" typeNumber=\"12\" xmi.id=\"t1\"/>"
                + "<Schema name=\"SRC\" xmi.id=\"s1\"><Schema.ownedElement><Table name=\"party\" xmi.id=\"p1\">"
                + "<Table.feature><Column isNullable=\"columnNullable\" length=\"40\" name=\"name\" type=\"t1\" xmi.id=\"c1\"/>"
                + "</Table.feature></Table></Schema.ownedElement></Schema></XMI.content></XMI>";
        AdminRepository repository = repository();
        Repository cwm = repository.parseCWM(xmi, "cwmtest");
        Table party = cwm.getSchemas().get(0).getTables().get("party");
        assertEquals("VARCHAR2", party.getColumns().get("name").getType());
        party.setSelected(true);
        party.setBo(true);
        ChangeList changeList = MetManagerXmlUtil.toChangeList(repository.cwmToChangeList(cwm));
        assertEquals("cwmtest", changeList.getName());
        List<String> ids = new ArrayList<String>();
        for (Object change : changeList.getChanges()) {
            ids.add(((Change) change).getId());
        }
        assertTrue(ids.toString(), ids.contains(QuanotroObjectType.BASE_OBJECT.makeUid("C_PARTY")));
        assertTrue(ids.toString(), ids.contains(QuanotroObjectType.COLUMN.makeUid("C_PARTY", "NAME")));
    }
}
