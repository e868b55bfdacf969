/*
 * Exercises the console's database jobs against the sample ORS and the master database, each
 * reached through a ConnectionData from MasterEjb.validateIdentity and loginToDatabase. ors and
 * database make that login, and every test starts from their result. The tests check four things:
 * that a JDBC connection opens only with the right password, what the product, package and version
 * lists report, that repeated page views do not pile up database sessions, and that a committed
 * registration change is what a fresh read returns. The last test puts back the value it changes.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.em.SipProperty;
import com.torsanor.cmx.server.em.VersionHistory;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

/** The ORS's and the master's databases as the console sees them, begun behind the licence check. */
public class DatabaseJobsTest {

    private static ConnectionData ors() throws Exception {
        return database("cmx_ors");
    }

    /**
     * Logs in as admin and opens the named database. The ConnectionData it returns is what every
     * console bean call below is given.
     */
    private static ConnectionData database(String databaseId) throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), databaseId);
    }

    /** A JDBC connection to the ORS by Oracle's URL opens with its password and is refused with another. */
    @Test
    public void aJdbcConnectionOpensWithTheRightPasswordOnly() throws Exception {
        ConnectionData ors = ors();
        AdminLogin login = TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class).create();
        String url = "jdbc:oracle:thin:@localhost:1521:cmx_ors";
        // Apart from the password, the two calls to getSpecificConnection take the same arguments.
        // So a refusal of the second connection can only come from the password, which is passed
        // through StringUtil.blowfishEncrypt.
        ConnectionData good = (ConnectionData) login.getSpecificConnection(ors, DatabaseType.ORACLE, "localhost", "cmx_ors",
                "cmx_ors", "1521", url, true, new Properties(), "cmx_ors", StringUtil.blowfishEncrypt("cmx_ors"), false).getResultData();
        assertEquals(Boolean.TRUE, login.attemptConnectToSpecificConnection(ors, good).getResultData());
        ConnectionData bad = (ConnectionData) login.getSpecificConnection(ors, DatabaseType.ORACLE, "localhost", "cmx_ors",
                "cmx_ors", "1521", url, true, new Properties(), "cmx_ors", StringUtil.blowfishEncrypt("wrong"), false).getResultData();
        try {
            // The refusal is expected to surface as a DataAccessException. Returning normally, or
            // any other exception, fails the test.
            login.attemptConnectToSpecificConnection(ors, bad);
            fail("a wrong password opened the connection");
        } catch (DataAccessException e) {
            // refused
        }
    }

    /** The ORS names its database product and version and lists its packages with their version; the master
     * database names its version and release, and lists its packages (none). */
    @Test
    public void theOrsNamesItsDatabaseAndPackages() throws Exception {
        ConnectionData ors = ors();
        AdminEnterprise enterprise = TestServer.home("AdminEnterpriseRemoteHome", AdminEnterpriseHome.class).create();
        List<String> values = new ArrayList<String>();
        // Only the last entry's value is checked, so the entries before it may hold anything.
        for (Object property : enterprise.getDatabaseProductAndVersion(ors)) {
            values.add(((SipProperty) property).getPropertyValue());
        }
        assertTrue(values.toString(), values.get(values.size() - 1).startsWith("Oracle Database"));
        List<String> packages = new ArrayList<String>();
        for (SipProperty property : enterprise.getPackageProperties(ors)) {
            packages.add(property.getPropertyName());
            assertEquals(property.getPropertyName(), "1.0.0", property.getPropertyValue());
        }
        assertTrue(packages.toString(), packages.contains("CMXUT"));
        // The master database must list no packages, but the first entry of its version history
        // must be release "1.0.0".
        ConnectionData master = database("CMX_SYSTEM");
        List product = enterprise.getDatabaseProductAndVersion(master);
        assertTrue(product.toString(), ((SipProperty) product.get(product.size() - 1)).getPropertyValue().startsWith("Oracle Database"));
        assertTrue(enterprise.getPackageProperties(master).isEmpty());
        assertEquals("1.0.0", ((VersionHistory) enterprise.getDatabaseVersionHistory(master).get(0)).getReleaseName());
    }

    /** The database page gives back the connections it takes, so ten views of it don't leave ten sessions open. */
    @Test
    public void theDatabasePageGivesItsConnectionsBack() throws Exception {
        ConnectionData ors = ors();
        AdminEnterprise enterprise = TestServer.home("AdminEnterpriseRemoteHome", AdminEnterpriseHome.class).create();
        // A separate connection to the in-memory H2 database, used only to count sessions. It is
        // itself counted in both the before and after figures, so it does not change the
        // difference.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle", "cmx_ors", "cmx_ors")) {
            int before = sessions(c);
            for (int i = 0; i < 10; i++) {
                enterprise.getDatabaseProductAndVersion(ors);
                enterprise.getPackageProperties(ors);
            }
            int after = sessions(c);
            // Some slack is allowed for pooled connections. For example, 3 sessions before and 7
            // after gives a difference of 4 and passes, while 8 after gives 5 and fails, well
            // under the ten page views.
            assertTrue(before + " sessions before, " + after + " after", after - before < 5);
        }
    }

    /** A change to the ORS's registration, committed on the ORS's own connection, is what the list then gives. */
    @Test
    public void aDatabaseCommittedOnAnOrsConnectionIsListedChanged() throws Exception {
        ConnectionData ors = ors();
        AdminLogin login = TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class).create();
        ReposDatabase database = Console.database(ors);
        String before = database.getXmlNullRepresentation();
        database.setXmlNullRepresentation("(none)");
        // The returned, committed registration is kept so that the restore in finally commits that
        // copy rather than the one sent.
        database = (ReposDatabase) login.commitDatabase(ors, database).getResultData();
        try {
            assertEquals("(none)", Console.database(ors).getXmlNullRepresentation());
        } finally {
            // Puts back the value read before the change, even when the assertion fails, so that
            // later tests see the ORS as it was.
            database.setXmlNullRepresentation(before);
            login.commitDatabase(ors, database);
        }
    }

    private static int sessions(Connection c) throws Exception {
        // COUNT(*) always yields exactly one row, so next() is called without checking its result.
        try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
