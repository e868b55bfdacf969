/*
 * Stand-in for the ORS database procedures around a batch cleanse of a landing table into its staging table
 * (cmxld.maint_delta, cmxld.maint_rr), which the cleanse server calls before and after it cleanses the rows: no
 * Oracle packages run here, so these H2 aliases do the plain work the calls imply. maint_delta makes the delta
 * table of the rows to cleanse (every landing row, with its row id SRC_ROWID and its sequence CL_SEQ) and the
 * empty cleanse table, shaped as the staging table, that the cleansed rows are loaded into; maint_rr replaces the
 * staging table's rows by the cleanse table's, counts the rows staged and the rows this job rejected, and drops
 * both work tables. As H2 returns a call's OUT parameters from the columns of its result, each procedure returns
 * one row whose column i is parameter i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class StageProcedures
{
    /**
     * maint_delta(rowid_job, landing table rowid, staging table rowid, OUT delta table, OUT cleanse table,
     * OUT landing count, OUT delta count, OUT error message, OUT return code).
     */
    public static ResultSet maintDelta(Connection c, String rowidJob, String landingRowid, String stagingRowid,
            String deltaTable, String cleanseTable, Integer landingCount, Integer deltaCount, String errorMessage,
            Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(9, 6, 7, 9);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        String landing = tableName(c, landingRowid), staging = tableName(c, stagingRowid);
        if (landing == null || staging == null) {
            rs.addRow(rowidJob, landingRowid, stagingRowid, null, null, 0, 0,
                    "No table with rowid " + (landing == null ? landingRowid : stagingRowid), -1);
            return rs;
        }
        String delta = staging + "_DLT", cleanse = staging + "_CL";
        try (Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + delta);
            st.execute("DROP TABLE IF EXISTS " + cleanse);
            st.execute("CREATE TABLE " + delta + " AS SELECT CAST(L._ROWID_ AS VARCHAR(18)) AS SRC_ROWID,"
                    + " ROWNUM AS CL_SEQ, L.* FROM " + landing + " L");
            st.execute("CREATE TABLE " + cleanse + " AS SELECT * FROM " + staging + " WHERE 1 = 0");
        }
        rs.addRow(rowidJob, landingRowid, stagingRowid, delta, cleanse, count(c, landing), count(c, delta), null, 0);
        return rs;
    }

    /**
     * maint_rr(rowid_job, staging table rowid, landing table rowid, delta table, OUT staged count, OUT rejected
     * count, OUT error message, OUT return code).
     */
    public static ResultSet maintRr(Connection c, String rowidJob, String stagingRowid, String landingRowid,
            String deltaTable, Integer stagedCount, Integer rejectedCount, String errorMessage, Integer returnCode)
            throws SQLException
    {
        SimpleResultSet rs = result(8, 5, 6, 8);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        String staging = tableName(c, stagingRowid);
        if (staging == null) {
            rs.addRow(rowidJob, stagingRowid, landingRowid, deltaTable, 0, 0, "No table with rowid " + stagingRowid, -1);
            return rs;
        }
        String cleanse = staging + "_CL";
        try (Statement st = c.createStatement()) {
            st.execute("DELETE FROM " + staging);
            st.execute("INSERT INTO " + staging + " SELECT * FROM " + cleanse);
        }
        int rejected;
        try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM " + staging + "_REJ WHERE ROWID_JOB = ?")) {
            ps.setString(1, rowidJob);
            try (ResultSet found = ps.executeQuery()) {
                found.next();
                rejected = found.getInt(1);
            }
        }
        int staged = count(c, staging);
        try (Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + cleanse);
            if (deltaTable != null)
                st.execute("DROP TABLE IF EXISTS " + deltaTable.trim());
        }
        rs.addRow(rowidJob, stagingRowid, landingRowid, deltaTable, staged, rejected, null, 0);
        return rs;
    }

    private static String tableName(Connection c, String rowidTable) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)")) {
            ps.setString(1, rowidTable);
            try (ResultSet found = ps.executeQuery()) {
                return found.next() ? found.getString(1).trim() : null;
            }
        }
    }

    private static int count(Connection c, String table) throws SQLException
    {
        try (Statement st = c.createStatement(); ResultSet found = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
            found.next();
            return found.getInt(1);
        }
    }

    /** A result of n VARCHAR columns, but INTEGER at the given positions. */
    private static SimpleResultSet result(int n, int... integerPositions)
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= n; i++) {
            int type = Types.VARCHAR;
            for (int position : integerPositions)
                if (position == i)
                    type = Types.INTEGER;
            rs.addColumn("P" + i, type, 4000, 0);
        }
        return rs;
    }
}
