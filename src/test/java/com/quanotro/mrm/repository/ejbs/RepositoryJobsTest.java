package com.quanotro.mrm.repository.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Exporting and comparing repositories through the repository bean, begun behind the licence, and the request bean
 * (SIF). */
public class RepositoryJobsTest {

    private static ConnectionData login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /** A repository compared with itself gives no change. */
    @Test
    public void compareRepositoriesOfTheOrsWithItselfFindsNoChange() throws Exception {
        ConnectionData cd = login();
        AdminRepository repository = TestServer.home("AdminRepositoryRemoteHome", AdminRepositoryHome.class).create();
        assertEquals(Arrays.asList(), repository.compareRepositories(cd, cd, "self").getChanges());
    }

    /** The schema read through the connection data of the ORS's id (whose schema name is in lower case) holds the
     * ORS's keys and indexes, as the tables. */
    @Test
    public void schemaMetaDataOfTheOrsIdHoldsItsKeysAndIndexes() throws Exception {
        AdminRepository repository = TestServer.home("AdminRepositoryRemoteHome", AdminRepositoryHome.class).create();
        SchemaMetaData metaData = repository.getSchemaMetaData(DataSourceConnectionData.createFromDatabaseId("cmx_ors"));
        int indexes = 0, uniqueKeys = 0;
        TableMetaData party = null;
        for (Object o : metaData.getTables()) {
            TableMetaData table = (TableMetaData) o;
            indexes += table.getIndexes().size();
            uniqueKeys += table.getConstraints().size();
            party = "C_PARTY".equals(table.getName()) ? table : party;
        }
        assertEquals(Arrays.asList("ROWID_OBJECT"), party.getPrimaryKeys());
        assertTrue(indexes + " indexes, " + uniqueKeys + " unique keys", indexes > 0 && uniqueKeys > 0);
        assertFalse(metaData.getForeignKeys().isEmpty());
    }

    /** The export of a valid ORS is the change list that builds its repository, named after the ORS. */
    @Test
    public void getOrsMetadataExportsTheRepository() throws Exception {
        ConnectionData cd = login();
        AdminRepository repository = TestServer.home("AdminRepositoryRemoteHome", AdminRepositoryHome.class).create();
        // the ORS is valid when its last full validation found no error, as a console validation stores it
        ReposMetValidResultDataObject clean = new ReposMetValidResultDataAccessObject();
        clean.setCreateDate(new java.sql.Timestamp(System.currentTimeMillis() + 1000));
        clean.setDuration(1);
        clean.setNFatal(0);
        clean.setNCritical(0);
        clean.setNError(0);
        clean.setNWarning(0);
        clean.setNInfo(0);
        clean.setPartialValidationInd(false);
        clean.setCreator("export-test");
        clean.setDatabaseVersion("1.0.0");
        repository.saveValidationResult(cd, clean, new ValidationError[0]);
        try {
            GetOrsMetadataRequest request = new GetOrsMetadataRequest();
            request.setUsername("admin");
            request.setPassword(new Password("admin"));
            request.setOrsId("cmx_ors");
            String xml = ((GetOrsMetadataResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                    .processTxSupports(request)).getRepositoryXml();
            assertTrue(xml, xml.contains("C_PARTY"));
        } finally {
            for (ReposMetValidResultDataObject result : repository.getValidationHistory(cd)) {
                if ("export-test".equals(result.getCreator())) {
                    repository.deleteValidationResult(cd, String.valueOf(result.getPrimaryKey()));
                }
            }
        }
    }
}
