/*
 * Stand-in for the ORS database procedures that record the runs of a batch group (cmxut.register_job_group,
 * cmxut.register_job_group_status): no Oracle packages run here, so these H2 aliases write the group's control
 * row in C_REPOS_JOB_GROUP_CONTROL. A group that already has a run in progress is locked: its registration
 * returns the row id -1. As H2 returns a call's OUT parameters from the columns of its result, each procedure
 * returns one row whose column i is parameter i.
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

public class JobGroupProcedures
{
    private static final int PROCESSING = 2;

    /** register_job_group: a new control row of the group, in progress from the start date (or now). */
    public static ResultSet registerJobGroup(Connection c, String rowidJobGroup, String startDate,
            String jobGroupControlRowid, Integer returnCode, String errorMessage, Integer commitInd) throws SQLException
    {
        SimpleResultSet rs = result(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM C_REPOS_JOB_GROUP_CONTROL"
                + " WHERE TRIM(ROWID_JOB_GROUP) = TRIM(?) AND RUN_STATUS = ?")) {
            ps.setString(1, rowidJobGroup);
            ps.setInt(2, PROCESSING);
            try (ResultSet running = ps.executeQuery()) {
                if (running.next()) {
                    rs.addRow(rowidJobGroup, startDate, "-1", -1, "Batch group " + rowidJobGroup.trim() + " is running", commitInd);
                    return rs;
                }
            }
        }
        String rowid;
        try (Statement st = c.createStatement(); ResultSet next = st.executeQuery("SELECT NEXT VALUE FOR C_REPOS_JOB_GROUP_CONTROL_SEQ")) {
            next.next();
            rowid = Long.toString(next.getLong(1));
        }
        Timestamp start = startDate == null ? new Timestamp(System.currentTimeMillis()) : Timestamp.valueOf(startDate);
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO C_REPOS_JOB_GROUP_CONTROL (ROWID_JOB_GROUP_CONTROL,"
                + " ROWID_JOB_GROUP, START_RUN_DATE, RUN_STATUS, STATUS_MESSAGE, CREATE_DATE, CREATOR)"
                + " VALUES (?, ?, ?, ?, 'Processing', CURRENT_TIMESTAMP, 'CMX')")) {
            ps.setString(1, rowid);
            ps.setString(2, rowidJobGroup);
            ps.setTimestamp(3, start);
            ps.setInt(4, PROCESSING);
            ps.executeUpdate();
        }
        rs.addRow(rowidJobGroup, startDate, rowid, 0, null, commitInd);
        return rs;
    }

    /** register_job_group_status: the run's final status and message, ending now. */
    public static ResultSet registerJobGroupStatus(Connection c, String jobGroupControlRowid, String runStatus,
            String statusMessage, Integer returnCode, String errorMessage, Integer commitInd) throws SQLException
    {
        SimpleResultSet rs = result(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        int rows;
        try (PreparedStatement ps = c.prepareStatement("UPDATE C_REPOS_JOB_GROUP_CONTROL SET RUN_STATUS = ?,"
                + " STATUS_MESSAGE = ?, END_RUN_DATE = CURRENT_TIMESTAMP, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                + " WHERE TRIM(ROWID_JOB_GROUP_CONTROL) = TRIM(?)")) {
            ps.setInt(1, Integer.parseInt(runStatus.trim()));
            ps.setString(2, statusMessage);
            ps.setString(3, jobGroupControlRowid);
            rows = ps.executeUpdate();
        }
        if (rows == 0)
            rs.addRow(jobGroupControlRowid, runStatus, statusMessage, -1, "No batch group run " + jobGroupControlRowid, commitInd);
        else
            rs.addRow(jobGroupControlRowid, runStatus, statusMessage, 0, null, commitInd);
        return rs;
    }

    private static SimpleResultSet result(int... types)
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 0; i < types.length; i++)
            rs.addColumn("P" + (i + 1), types[i], 4000, 0);
        return rs;
    }
}
