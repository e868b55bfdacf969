/*
 * Two in-memory H2 databases, opened through the h2oracle driver and each built by the same seed
 * script, hold the repository that stores a cleanse list and the source table of its items. The
 * test takes the code and name columns of the source lookup table, imports the list twice through
 * CleanseListAdapter, and reads the stored items back over a plain H2 connection; each item must
 * appear once. The registry must be loaded and the driver class registered before any connection
 * data is used.
 */
package com.quanotro.mrm.cleanse.dbadapters;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.DatabaseType;

/** Cleanse lists take their items from a table of another database, on H2 stand-ins of two ORS. */
public class CleanseListAdapterTest {

    /**
     * Runs once for the class; Class.forName registers the driver so that DriverManager can
     * resolve the h2oracle URLs.
     */
    @BeforeClass
    public static void loadRegistry() throws Exception {
        // The registry of directors, as the started server has loaded it.
        Console.loadRegistry();
        Class.forName("h2oracle.Driver");
    }

    private static JdbcConnectionData ors(String name) {
        // DB_CLOSE_DELAY=-1 keeps each named database alive after its connections close, so what
        // the adapter writes is still there when items opens its own connection to it.
        return new JdbcConnectionData("localhost", "localhost", "cmx_ors", DatabaseType.ORACLE, "h2oracle.Driver",
                "jdbc:h2oracle:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/cmx_ors.sql'",
                false, "cmx_ors", "cmx_ors", new Properties());
    }

    /** A list imported twice from the table of another database holds each item once. */
    @Test
    public void anItemImportedAgainFromAnotherDatabaseReplacesTheOneItHad() throws Exception {
        // Two names give two separate databases, so the import reads from one and writes to the
        // other.
        JdbcConnectionData repository = ors("cllistrepos");
        JdbcConnectionData source = ors("cllistsource");
        ColumnMetaData code = null;
        ColumnMetaData name = null;
        for (Object o : new DataAccessManager(source).getColumns("C_LU_COUNTRY")) {
            ColumnMetaData column = (ColumnMetaData) o;
            if (column.getColumnName().equals("COUNTRY_CODE")) {
                code = column;
            } else if (column.getColumnName().equals("COUNTRY_NAME")) {
                name = column;
            }
        }
        CleanseListAdapter adapter = new CleanseListAdapter();
        adapter.performImport(repository, "SVR1.CLLIST", source, "C_LU_COUNTRY", code, name, -1.0);
        // The second import of the same list must replace the items of the first; any duplicates
        // would show up in the list read back.
        adapter.performImport(repository, "SVR1.CLLIST", source, "C_LU_COUNTRY", code, name, -1.0);
        assertEquals(Arrays.asList("GB=United Kingdom", "US=United States"), items("cllistrepos", "SVR1.CLLIST"));
    }

    /** The items of a list, as stored (read without running the seed script again). */
    private static List<String> items(String database, String list) throws Exception {
        List<String> items = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:" + database + ";MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement ps = c.prepareStatement("SELECT MATCH_STRING, OUTPUT_STRING FROM C_REPOS_CL_CLIST_ITEM"
                        + " WHERE TRIM(ROWID_CL_FUNCTION) = ? ORDER BY MATCH_STRING")) {
            ps.setString(1, list);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    items.add(rs.getString(1) + "=" + rs.getString(2));
                }
            }
        }
        return items;
    }
}
