package com.quanotro.mrm.cleanse.dbadapters;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quanotro.mrm.cleanse.beans.Mapping;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.database.DatabaseType;

/** Mappings are saved through the mapping adapter, on an H2 stand-in of the sample ORS. */
public class MappingAdapterTest {

    private static JdbcConnectionData ors;

    @BeforeClass
    public static void connect() throws Exception {
        // The registry of directors, as the started server has loaded it.
        Console.loadRegistry();
        Class.forName("h2oracle.Driver");
        ors = new JdbcConnectionData("localhost", "localhost", "cmx_ors", DatabaseType.ORACLE, "h2oracle.Driver",
                "jdbc:h2oracle:mem:mapping;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/cmx_ors.sql'",
                false, "cmx_ors", "cmx_ors", new Properties());
    }

    /** A staging column of a saved mapping, bound afterwards to another parameter, keeps the new binding. */
    @Test
    public void aColumnBoundToAnotherParameterIsSaved() throws Exception {
        MappingAdapter adapter = new MappingAdapter();
        Mapping mapping = new Mapping();
        mapping.setNew(true);
        mapping.setName("Landing to staging, by key");
        mapping.setFunctionRowid("SVR1.CLMAP1");
        mapping.setSourceTableRowid("SVR1.CLLND");
        mapping.setTargetTableRowid("SVR1.CLSTG");
        mapping.getColumnMappings().put("SVR1.CLSTGC01", "SVR1.CLMAP1K");
        mapping.getColumnMappings().put("SVR1.CLSTGC06", "SVR1.CLMAP1U");
        adapter.saveMapping(ors, mapping);
        assertEquals("SVR1.CLMAP1U", parameterOf(mapping.getRowid(), "SVR1.CLSTGC06"));

        mapping.getColumnMappings().put("SVR1.CLSTGC06", "SVR1.CLMAP1K");
        adapter.saveMapping(ors, mapping);
        assertEquals("SVR1.CLMAP1K", parameterOf(mapping.getRowid(), "SVR1.CLSTGC06"));
        assertEquals("SVR1.CLMAP1K", parameterOf(mapping.getRowid(), "SVR1.CLSTGC01"));
    }

    /** The parameter a column of a mapping is bound to, as stored (read without running the seed script again). */
    private static String parameterOf(String mappingRowid, String column) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:mapping;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement ps = c.prepareStatement("SELECT ROWID_CL_PARAM FROM C_REPOS_CL_COL_PARAM"
                        + " WHERE TRIM(ROWID_CL_TABLE_FUNCTION_MAP) = ? AND TRIM(ROWID_COLUMN) = ?")) {
            ps.setString(1, mappingRowid.trim());
            ps.setString(2, column);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1).trim() : null;
            }
        }
    }
}
