/*
 * Tests the data-access framework directly, without a server. A DataAccessManager is bound to an
 * in-memory Oracle-mode database whose schema comes from the cmx_ors script. It commits a new
 * database row and loads it back by type.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;

/** A present DataAccessObject writes and reads its table through the data-access framework, on the H2 stand-in. */
public class DataAccessManagerTest {

    /**
     * Shared by the tests of the class and set once in connect.
     */
    private static DataAccessManager manager;

    @BeforeClass
    public static void connect() throws Exception {
        // The registry of directors, as Initialization loads it (unless a server in this JVM already has).
        try {
            // Creating the section throws IllegalArgumentException when another class in this JVM
            // already created it; the loads below run either way.
            AppProperties.createAppPropertiesSection("internal");
        } catch (IllegalArgumentException alreadyLoaded) {
            // the section exists
        }
        AppProperties.getInstance("internal").setPropertiesResourceName("resources/cmxserver_internal.properties");
        AppProperties.getInstance("internal").load();
        // Loads the driver class so the URL below can be used.
        Class.forName("h2oracle.Driver");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so rows that commit writes are still there for loadDataObjects; INIT runs the schema
        // script when a connection opens.
        manager = new DataAccessManager(new JdbcConnectionData("localhost", "localhost", "cmx_ors", DatabaseType.ORACLE,
                "h2oracle.Driver", "jdbc:h2oracle:mem:dao;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/cmx_ors.sql'",
                false, "cmx_ors", "cmx_ors", new Properties()));
    }

    @Test
    public void databaseRowIsWrittenAndReadBack() throws Exception {
        ReposDatabaseDataObject database = (ReposDatabaseDataObject) manager.createDataObject(DataObjectType.DATABASE);
        database.setDatabaseId("orcl_test");
        database.setDisplayName("Test ORS");
        manager.commit(database);

        // Counts every match rather than stopping at the first, so a duplicate row fails the test
        // with a count of 2.
        int found = 0;
        for (Object o : manager.loadDataObjects(DataObjectType.DATABASE)) {
            ReposDatabaseDataObject loaded = (ReposDatabaseDataObject) o;
            if ("orcl_test".equals(loaded.getDatabaseId())) {
                assertEquals("Test ORS", loaded.getDisplayName());
                found++;
            }
        }
        assertEquals(1, found);
    }
}
