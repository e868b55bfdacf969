/*
 * Stand-in for the ORS database procedures that register a batch job (cmxut.register_start_batch,
 * cmxut.register_batch_status), which the match jobs of the cleanse server call: no Oracle packages run here, so
 * these H2 aliases do the plain work the calls imply on C_REPOS_JOB_CONTROL: the start adds a row in status
 * Processing (2) under a new key from CMX_KEY_SEQ and hands the key back; the status call sets the run status,
 * return code and message of the row and ends its run. The server's own calls (JobControl) take the forms of 10 and
 * 7 parameters, which name the table object of the run instead of a system and a user. As H2 returns a call's OUT parameters from the columns
 * of its result, each procedure returns one row whose column i is parameter (question mark) i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class JobControlProcedures
{
    private static final int PROCESSING = 2;

    /**
     * register_start_batch(rowid_table, object function type code, start date, OUT rowid_job, OUT return code,
     * OUT error message, rowid_job_group_control, rowid_job_group_item, ...): the start date is given in the call's
     * text, so the OUT parameters are question marks 3 to 5.
     */
    public static ResultSet registerStartBatch(Connection c, String rowidTable, String functionTypeCode,
            Timestamp startDate, String rowidJob, Integer returnCode, String errorMessage, String rowidJobGroupControl,
            String rowidJobGroupItem, String systemName, Integer commitInd, String userName) throws SQLException
    {
        SimpleResultSet rs = result(10, 4);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        String key = nextKey(c);
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_JOB_CONTROL (ROWID_JOB, ROWID_TABLE,"
                + " TABLE_DISPLAY_NAME, SYSTEM_NAME, START_RUN_DATE, RUN_STATUS, OBJECT_FUNCTION_TYPE_CODE,"
                + " ROWID_JOB_GROUP_CONTROL, ROWID_JOB_GROUP_ITEM, CREATE_DATE, CREATOR, LAST_UPDATE_DATE, UPDATED_BY)"
                + " SELECT ?, ROWID_TABLE, DISPLAY_NAME, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, CURRENT_TIMESTAMP, ?"
                + " FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?")) {
            Object[] values = { key, systemName, startDate, PROCESSING, functionTypeCode, rowidJobGroupControl,
                    rowidJobGroupItem, userName, userName, rowidTable };
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            if (ps.executeUpdate() == 0)
                return row(rs, null, -1, "No table with rowid " + rowidTable);
        }
        return row(rs, key, 0, null);
    }

    /**
     * register_start_batch(rowid_table, object function type code, start date, OUT rowid_job, OUT return code,
     * OUT error message, rowid_job_group_control, rowid_job_group_item, rowid_table_object, commit indicator): the
     * run takes the object type and description of its table object (C_REPOS_TABLE_OBJECT_V), the one named or else
     * the table's object of that function; no start date means now.
     */
    public static ResultSet registerStartBatch(Connection c, String rowidTable, String functionTypeCode,
            String startDate, String rowidJob, Integer returnCode, String errorMessage, String rowidJobGroupControl,
            String rowidJobGroupItem, String rowidTableObject, Integer commitInd) throws SQLException
    {
        SimpleResultSet rs = result(10, 5);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        String key = nextKey(c);
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_JOB_CONTROL (ROWID_JOB, ROWID_TABLE,"
                + " TABLE_DISPLAY_NAME, START_RUN_DATE, RUN_STATUS, OBJECT_FUNCTION_TYPE_CODE, ROWID_JOB_GROUP_CONTROL,"
                + " ROWID_JOB_GROUP_ITEM, ROWID_TABLE_OBJECT, OBJECT_TYPE_CODE, OBJECT_DESC, CREATE_DATE, LAST_UPDATE_DATE)"
                + " SELECT ?, T.ROWID_TABLE, T.DISPLAY_NAME, COALESCE(CAST(? AS TIMESTAMP), CURRENT_TIMESTAMP), ?, ?, ?, ?,"
                + " O.ROWID_TABLE_OBJECT, O.OBJECT_TYPE_CODE, O.OBJECT_DESC, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP"
                + " FROM C_REPOS_TABLE T LEFT JOIN C_REPOS_TABLE_OBJECT_V O ON O.ROWID_TABLE_OBJECT = (SELECT"
                + " MIN(ROWID_TABLE_OBJECT) FROM C_REPOS_TABLE_OBJECT_V WHERE TRIM(ROWID_TABLE_OBJECT) = TRIM(?) OR (CAST(? AS"
                + " VARCHAR) IS NULL AND ROWID_TABLE = T.ROWID_TABLE AND OBJECT_FUNCTION_TYPE_CODE = ?))"
                + " WHERE TRIM(T.ROWID_TABLE) = TRIM(?)")) {
            Object[] values = { key, startDate, PROCESSING, functionTypeCode, rowidJobGroupControl, rowidJobGroupItem,
                    rowidTableObject, rowidTableObject, functionTypeCode, rowidTable };
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            if (ps.executeUpdate() == 0)
                key = null;
        }
        rs.addRow(null, null, null, key, key == null ? -1 : 0, key == null ? "No table with rowid " + rowidTable : null,
                null, null, null, null);
        return rs;
    }

    /**
     * register_batch_status(rowid_job, run status, return code, status message, OUT return code, OUT error message,
     * commit indicator): the status and return code come as text.
     */
    public static ResultSet registerBatchStatus(Connection c, String rowidJob, String runStatus, String jobReturnCode,
            String statusMessage, Integer returnCode, String errorMessage, Integer commitInd) throws SQLException
    {
        ResultSet full = registerBatchStatus(c, rowidJob, runStatus == null ? null : Integer.valueOf(runStatus.trim()),
                jobReturnCode == null ? null : Integer.valueOf(jobReturnCode.trim()), statusMessage, returnCode,
                errorMessage, commitInd, null);
        SimpleResultSet rs = result(7, 5);
        if (full.next())
            rs.addRow(null, null, null, null, full.getObject(5), full.getObject(6), null);
        return rs;
    }

    /**
     * register_batch_status(rowid_job, run status, return code, status message, OUT return code, OUT error message,
     * commit indicator, user name).
     */
    public static ResultSet registerBatchStatus(Connection c, String rowidJob, Integer runStatus, Integer jobReturnCode,
            String statusMessage, Integer returnCode, String errorMessage, Integer commitInd, String userName)
            throws SQLException
    {
        SimpleResultSet rs = result(8, 5);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        try (PreparedStatement ps = c.prepareStatement("UPDATE C_REPOS_JOB_CONTROL SET RUN_STATUS = ?, RETURN_CODE = ?,"
                + " STATUS_MESSAGE = ?, END_RUN_DATE = CURRENT_TIMESTAMP, LAST_UPDATE_DATE = CURRENT_TIMESTAMP,"
                + " UPDATED_BY = ? WHERE TRIM(ROWID_JOB) = TRIM(?)")) {
            ps.setObject(1, runStatus);
            ps.setObject(2, jobReturnCode);
            ps.setString(3, statusMessage);
            ps.setString(4, userName);
            ps.setString(5, rowidJob);
            if (ps.executeUpdate() == 0) {
                SimpleResultSet failed = result(8, 5);
                failed.addRow(null, null, null, null, -1, "No job with rowid " + rowidJob, null, null);
                return failed;
            }
        }
        rs.addRow(null, null, null, null, 0, null, null, null);
        return rs;
    }

    /** A new job row id from CMX_KEY_SEQ. */
    private static String nextKey(Connection c) throws SQLException
    {
        try (Statement st = c.createStatement(); ResultSet next = st.executeQuery("SELECT NEXT VALUE FOR CMX_KEY_SEQ")) {
            next.next();
            return "SVR1." + Long.toString(next.getLong(1), 36).toUpperCase();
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

    private static ResultSet row(SimpleResultSet rs, String rowidJob, int returnCode, String errorMessage)
    {
        rs.addRow(null, null, rowidJob, returnCode, errorMessage, null, null, null, null, null);
        return rs;
    }
}
