/*
 * Stand-in for the ORS database procedures that the match jobs of the cleanse server call around their own work
 * (cmxut.set_metric_value, cmxut.disable_constraints, cmxut.generate_constraints, cmxlb.drop_table,
 * cmxlb.analyze_table, the user exits cmxue.pre_match and cmxue.post_match, cmxmm.automerge): no Oracle packages
 * run here, so these H2 aliases do the plain work each call implies: a job's metric is stored in
 * C_REPOS_JOB_METRIC; a table's constraints are counted (H2 loads a table as fast with its indexes and keys, so
 * they stay, and no lock is taken on a table that another session is loading);
 * a work table is dropped; a table's statistics are gathered; the user exits, which hold no customer code here,
 * do nothing; the automerge merges, as cmxmm.merge does, each pair of the base object's match table marked for
 * automerge, under a merge job ('G') of its own whose metric 10 counts the records merged. The database's debug log
 * (cmxlog.set_java_entry, cmxlog.debug): while C_REPOS_DB_RELEASE turns debugging on, each line is appended to its
 * debug file, after the module and caller that the session set. As H2 returns a call's OUT parameters from the
 * columns of its result, each procedure returns one row whose column i is parameter i.
 */
package h2oracle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class MatchJobProcedures
{
    private static final int AUTOMERGED_RECORDS = 10, COMPLETED = 0;

    /** set_metric_value(rowid_job, metric type code, value, OUT return code, OUT error message). */
    public static ResultSet setMetricValue(Connection c, String rowidJob, Integer metricTypeCode, Long value,
            Integer returnCode, String errorMessage) throws SQLException
    {
        SimpleResultSet rs = result(5, 4);
        if (isColumnList(c))
            return rs;
        int updated;
        try (PreparedStatement ps = c.prepareStatement("UPDATE C_REPOS_JOB_METRIC SET METRIC_VALUE = ?,"
                + " LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE ROWID_JOB = ? AND METRIC_TYPE_CODE = ?")) {
            ps.setObject(1, value);
            ps.setString(2, rowidJob);
            ps.setString(3, String.valueOf(metricTypeCode));
            updated = ps.executeUpdate();
        }
        if (updated == 0)
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_JOB_METRIC (ROWID_JOB, METRIC_TYPE_CODE,"
                    + " METRIC_VALUE, CREATE_DATE, LAST_UPDATE_DATE) VALUES (?, ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)")) {
                ps.setString(1, rowidJob);
                ps.setString(2, String.valueOf(metricTypeCode));
                ps.setObject(3, value);
                ps.executeUpdate();
            }
        rs.addRow(rowidJob, String.valueOf(metricTypeCode), String.valueOf(value), 0, null);
        return rs;
    }

    /**
     * disable_constraints(table, key type, abort on fail, OUT count, OUT failed count, OUT error message,
     * OUT return code, set foreign keys).
     */
    public static ResultSet disableConstraints(Connection c, String table, String keyType, Integer abortOnFail,
            Integer count, Integer failedCount, String errorMessage, Integer returnCode, Integer setFk) throws SQLException
    {
        return constraints(c, table, abortOnFail);
    }

    /** generate_constraints: the parameters of disable_constraints. */
    public static ResultSet generateConstraints(Connection c, String table, String keyType, Integer abortOnFail,
            Integer count, Integer failedCount, String errorMessage, Integer returnCode, Integer setFk) throws SQLException
    {
        return constraints(c, table, abortOnFail);
    }

    private static ResultSet constraints(Connection c, String table, Integer abortOnFail)
            throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 8; i++)
            rs.addColumn("P" + i, i == 6 || i == 2 || i == 1 ? Types.VARCHAR : Types.INTEGER, 4000, 0);
        if (isColumnList(c))
            return rs;
        String name = table.trim().toUpperCase();
        Integer constraints = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES T"
                + " LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS K ON K.TABLE_SCHEMA = T.TABLE_SCHEMA"
                + " AND K.TABLE_NAME = T.TABLE_NAME WHERE T.TABLE_SCHEMA = SCHEMA() AND T.TABLE_NAME = ?"
                + " GROUP BY T.TABLE_NAME")) {
            ps.setString(1, name);
            try (ResultSet found = ps.executeQuery()) {
                if (found.next())
                    constraints = found.getInt(1);
            }
        }
        if (constraints == null) {
            int rc = abortOnFail != null && abortOnFail == 1 ? -1 : 0;
            rs.addRow(table, null, abortOnFail, 0, 1, "Table " + name + " not found", rc, null);
            return rs;
        }
        rs.addRow(table, null, abortOnFail, constraints, 0, null, 0, null);
        return rs;
    }

    /** drop_table(table, OUT error message, OUT return code, error flag). */
    public static ResultSet dropTable(Connection c, String table, String errorMessage, Integer returnCode, Integer errFlag)
            throws SQLException
    {
        SimpleResultSet rs = result(4, 3);
        if (isColumnList(c))
            return rs;
        try (Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + table.trim());
        }
        rs.addRow(table, null, 0, String.valueOf(errFlag));
        return rs;
    }

    /** analyze_table(table, percentage): the table's statistics. */
    public static void analyzeTable(Connection c, String table, Integer percentage) throws SQLException
    {
        try (Statement st = c.createStatement()) {
            st.execute("ANALYZE TABLE " + table.trim());
        }
    }

    /** The user exits pre_match and post_match(rowid_job, base object, rule set, OUT error message, OUT return code). */
    public static ResultSet userExit(Connection c, String rowidJob, String baseObject, String ruleSet, String errorMessage,
            Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(5, 5);
        if (!isColumnList(c))
            rs.addRow(rowidJob, baseObject, ruleSet, null, 0);
        return rs;
    }

    /**
     * automerge(rowid_table, user name, OUT error message, OUT return code, rowid_job_group_control,
     * rowid_job_group_item): each pair of the match table with AUTOMERGE_IND 1 is merged, the matched record into
     * the record, and leaves the match table.
     */
    public static ResultSet automerge(Connection c, String tableRowid, String userName, String errorMessage,
            Integer returnCode, String jobGroupControl, String jobGroupItem) throws SQLException
    {
        SimpleResultSet rs = result(6, 4);
        if (isColumnList(c))
            return rs;
        ResultSet job = JobControlProcedures.registerStartBatch(c, tableRowid, "G", new Timestamp(System.currentTimeMillis()),
                null, null, null, jobGroupControl, jobGroupItem, null, 1, userName);
        job.next();
        String rowidJob = job.getString(3);
        if (job.getInt(4) != 0) {
            rs.addRow(tableRowid, userName, job.getString(5), job.getInt(4), jobGroupControl, jobGroupItem);
            return rs;
        }
        String table;
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)")) {
            ps.setString(1, tableRowid);
            try (ResultSet found = ps.executeQuery()) {
                found.next();
                table = found.getString(1).trim();
            }
        }
        List<String[]> pairs = new ArrayList<String[]>();
        try (Statement st = c.createStatement(); ResultSet found = st.executeQuery("SELECT ROWID_OBJECT,"
                + " ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE FROM " + table + "_MTCH WHERE AUTOMERGE_IND = 1")) {
            while (found.next())
                pairs.add(new String[] { found.getString(1), found.getString(2), found.getString(3) });
        }
        int merged = 0;
        for (String[] pair : pairs) {
            String target = survivor(c, table, pair[0]), source = survivor(c, table, pair[1]);
            if (target != null && source != null && !target.equals(source)) {
                WriteProcedures.mergeInto(c, tableRowid, table, source, target, pair[2], userName);
                merged++;
            }
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + table + "_MTCH WHERE ROWID_OBJECT = ?"
                    + " AND ROWID_OBJECT_MATCHED = ?")) {
                ps.setString(1, pair[0]);
                ps.setString(2, pair[1]);
                ps.executeUpdate();
            }
        }
        setMetricValue(c, rowidJob, AUTOMERGED_RECORDS, (long) merged, null, null);
        JobControlProcedures.registerBatchStatus(c, rowidJob, COMPLETED, 0, "Automerged " + merged + " records", null,
                null, 1, userName);
        rs.addRow(tableRowid, userName, null, 0, jobGroupControl, jobGroupItem);
        return rs;
    }

    /** The record that a record now stands in: itself, or the record it was merged into. */
    private static String survivor(Connection c, String table, String rowid) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_OBJECT FROM " + table + " WHERE ROWID_OBJECT = ?"
                + " UNION ALL SELECT TGT_ROWID_OBJECT FROM " + table + "_HMXR WHERE SRC_ROWID_OBJECT = ? AND UNMERGE_IND = 0")) {
            ps.setString(1, rowid);
            ps.setString(2, rowid);
            try (ResultSet found = ps.executeQuery()) {
                return found.next() ? found.getString(1) : null;
            }
        }
    }

    /** set_java_entry(module, caller type, information): the entry that the session's next debug lines name. */
    public static void setJavaEntry(Connection c, String module, String caller, String info) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement("SET @CMXLOG_ENTRY = ?")) {
            ps.setString(1, module == null ? null : module + " " + caller + " " + info);
            ps.executeUpdate();
        }
    }

    /** debug(line): the line, in the debug file while debugging is on. */
    public static void debug(Connection c, String line) throws SQLException, IOException
    {
        try (Statement st = c.createStatement(); ResultSet log = st.executeQuery("SELECT DEBUG_FILE_PATH, DEBUG_FILE_NAME,"
                + " @CMXLOG_ENTRY FROM C_REPOS_DB_RELEASE WHERE DEBUG_IND = 1 AND DEBUG_FILE_NAME IS NOT NULL")) {
            if (log.next())
                try (Writer out = new FileWriter(new File(log.getString(1), log.getString(2)), true)) {
                    out.write(new Timestamp(System.currentTimeMillis()) + " " + (log.getString(3) == null ? "" : log.getString(3) + ": ")
                            + line + System.lineSeparator());
                }
        }
    }

    /** A result of n VARCHAR columns, but INTEGER at the position of the OUT return code. */
    private static SimpleResultSet result(int n, int returnCodePosition)
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= n; i++)
            rs.addColumn("P" + i, i == returnCodePosition ? Types.INTEGER : Types.VARCHAR, 4000, 0);
        return rs;
    }

    private static boolean isColumnList(Connection c) throws SQLException
    {
        return c.getMetaData().getURL().equals("jdbc:columnlist:connection");
    }
}
