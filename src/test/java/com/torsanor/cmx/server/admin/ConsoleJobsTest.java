/*
 * Runs console jobs against the ORS through remote beans and checks each result either through the
 * bean's return value or by reading the in-memory database directly. Every test first calls login
 * to get a ConnectionData, then creates the bean it needs from TestServer and passes that
 * connection to each call. column gives the tests an independent JDBC view of the same tables, so
 * they can assert what the jobs wrote. The link test creates its own links through the request
 * bean before resetting them, so it does not depend on links being present beforehand.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.Link2Request;
import com.quanotro.sif.server.ejb.RequestEjbHome;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.physical.AdminMatchHome;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;

/**
 * Console jobs that run on the ORS's database-side procedures (best version, match reset, debug log, job control),
 * from behind the licence check: a ConnectionData from MasterEjb, then the console bean's remote home.
 */
public class ConsoleJobsTest {

    /**
     * Validates the admin identity against the master bean, then uses that identity to open a
     * connection to the ORS named "cmx_ors"; any failure propagates and fails the calling test.
     */
    private static ConnectionData login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /** The best version of a record, built from the record and its cross-references. */
    @Test
    public void bvtResultHoldsTheRecordsValues() throws Exception {
        ConnectionData cd = login();
        // getBvtResult takes the repository base object rather than a table name, so the C_PARTY
        // descriptor is looked up through the schema bean first.
        ReposBaseObject party = (ReposBaseObject) TestServer.home("AdminSchemaRemoteHome", AdminSchemaHome.class).create()
                .getTableByName(cd, "C_PARTY").getResultData();
        BvtResult bvt = TestServer.home("AdminDataRemoteHome", AdminDataHome.class).create().getBvtResult(cd, party, "901");
        // The expected first and last name come from the sample data held for record 901.
        assertEquals("Niklaus", bvt.getBvt().get("FIRST_NAME"));
        assertEquals("Wirth", bvt.getBvt().get("LAST_NAME"));
    }

    /** A base object's links are reset, those made by hand and those of consolidated records too. */
    @Test
    public void resetLinkedRecordsRemovesTheLinks() throws Exception {
        // Links rows 1 and 2 of C_PARTY by hand, as admin through the request bean, so that the
        // reset below has manual links to remove.
        Link2Request link = new Link2Request();
        link.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        link.setRecordKeys(new ArrayList<RecordKey>(Arrays.asList(RecordKey.rowid("1"), RecordKey.rowid("2"))));
        link.setUsername("admin");
        link.setPassword(new Password("admin"));
        link.setOrsId("cmx_ors");
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxRequired(link);
        // column binds exactly one parameter, so '1' is written literally and "2" is bound; TRIM
        // keeps the match independent of any padding in the stored row id.
        assertEquals("2", column("SELECT COUNT(*) FROM C_PARTY_LINK WHERE UNLINK_IND = 0 AND TRIM(ROWID_OBJECT) IN ('1', ?)", "2"));

        ConnectionData cd = login();
        ReposBaseObject party = (ReposBaseObject) TestServer.home("AdminSchemaRemoteHome", AdminSchemaHome.class).create()
                .getTableByName(cd, "C_PARTY").getResultData();
        TestServer.home("AdminMatchRemoteHome", AdminMatchHome.class).create().resetLinkedRecords(cd, party, true, true);
        // This count drops the UNLINK_IND filter, so zero means the link rows for both records are
        // gone altogether, not merely flagged.
        assertEquals("0", column("SELECT COUNT(*) FROM C_PARTY_LINK WHERE TRIM(ROWID_OBJECT) IN ('1', ?)", "2"));
    }

    /** A log path is accepted where the database can write the file, refused elsewhere. */
    @Test
    public void validateLogpathChecksTheDirectory() throws Exception {
        ConnectionData cd = login();
        AdminEnterprise enterprise = TestServer.home("AdminEnterpriseRemoteHome", AdminEnterpriseHome.class).create();
        // A null return means the path is accepted, and the JVM's temporary directory serves as a
        // directory that exists; the refusal message is compared word for word.
        assertNull(enterprise.validateLogpath(cd, System.getProperty("java.io.tmpdir"), "cmx_ors.log"));
        assertEquals("Directory /no/such/dir does not exist.", enterprise.validateLogpath(cd, "/no/such/dir", "cmx_ors.log"));
    }

    /** A job's start and end are recorded in the ORS's job control. */
    @Test
    public void jobControlEntryRecordsTheRunsEnd() throws Exception {
        ConnectionData cd = login();
        ReposTable party = (ReposTable) TestServer.home("AdminBatchRemoteHome", AdminBatchHome.class).create()
                .getStagingTable(cd, "SVR1.PTYTAB001").getResultData();
        com.torsanor.cmx.server.masterejb.OrsAccessEjb ors = TestServer.home("OrsAccessEjbRemoteHome", OrsAccessEjbHome.class)
                .create();
        // The returned job row id is the key that every following query on C_REPOS_JOB_CONTROL
        // uses.
        String job = ors.writeStartingJobControlEntry(cd, party, "Manual Merge", "P", "Y");
        assertEquals("2", column("SELECT RUN_STATUS FROM C_REPOS_JOB_CONTROL WHERE TRIM(ROWID_JOB) = ?", job));
        // After the job completes as FAILED, both its RUN_STATUS and its STATUS_MESSAGE are
        // expected to have changed in the same row.
        ors.writeCompletedJobControlEntry(cd, job, JobRunStatus.FAILED, -1, "merge failed");
        assertEquals("3", column("SELECT RUN_STATUS FROM C_REPOS_JOB_CONTROL WHERE TRIM(ROWID_JOB) = ?", job));
        assertEquals("merge failed", column("SELECT STATUS_MESSAGE FROM C_REPOS_JOB_CONTROL WHERE TRIM(ROWID_JOB) = ?", job));
    }

    /**
     * Opens a fresh connection to the named in-memory H2 database in Oracle mode with schema
     * CMX_ORS. This reaches the server's data only while that database is still open in the same
     * JVM. It returns the first column of the first row, or null when the query finds no row.
     */
    private static String column(String sql, String value) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors",
                "cmx_ors"); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
