/*
 * Stand-in for the ORS database procedure cmxcl.get_cleanse_match_url(server type, BATCH or ONLINE, OUT url,
 * OUT thread count, OUT error message, OUT return code): no Oracle packages run here, so this H2 alias reads the
 * cleanse/match servers registered in C_REPOS_CLEANSE_MATCH_SERVER and hands back the address of the first online
 * one that serves the type (CLEANSE or MATCH) in the requested mode (BOTH or no mode serves either), in the form
 * the server builds for its own list of servers, with its node count as thread count. As H2 returns a call's OUT
 * parameters from the columns of its result, it returns one row whose column i is parameter i.
 * Also cmxcl.start_cleanse(staging table, user, run synchronously, job group control, job group item), the stage job
 * of a staging table: it posts StartCleanse of the table's stage job to a batch cleanse server, with the ORS's
 * connection details that C_REPOS_DB_RELEASE holds, as the database side sends them; the cleanse server registers
 * and runs the job. A failed request raises its message.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

import com.torsanor.cmx.server.interact.caller.InteractCleanseCaller;
import com.torsanor.util.StringUtil;
import com.torsanor.util.security.Blowfish;

public class CleanseProcedures
{
    /** get_cleanse_match_url: the address of a server of that type and mode, or return code -1 if none is online. */
    public static ResultSet getCleanseMatchUrl(Connection c, String serverType, String batchOnline, String url,
            Integer threadCount, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = WriteProcedures.result(6, 4, 6);
        if (WriteProcedures.isColumnList(c))
            return rs;
        boolean match = "MATCH".equalsIgnoreCase(serverType);
        String role = match ? "MATCH" : "CLEANSE";
        try (PreparedStatement ps = c.prepareStatement("SELECT SERVER_NAME, SERVER_PORT, SERVER_NODE_COUNT FROM"
                + " C_REPOS_CLEANSE_MATCH_SERVER WHERE COALESCE(OFFLINE_IND, 0) = 0 AND " + role + "_SERVER_IND = 1"
                + " AND (" + role + "_EXECUTION_MODE_STR IS NULL OR UPPER(" + role + "_EXECUTION_MODE_STR) IN ('BOTH', UPPER(?)))"
                + " ORDER BY ROWID_CLEANSE_MATCH_SERVER")) {
            ps.setString(1, batchOnline);
            try (ResultSet r = ps.executeQuery()) {
                if (r.next()) {
                    int nodes = r.getInt(3);
                    rs.addRow(serverType, batchOnline, "http://" + r.getString(1) + ":" + r.getInt(2) + "/cleanse/",
                            nodes > 0 ? nodes : 1, null, 0);
                    return rs;
                }
            }
        }
        rs.addRow(serverType, batchOnline, null, 0, "No " + batchOnline + " " + role + " server is online", -1);
        return rs;
    }

    /** start_cleanse: StartCleanse of the staging table's stage job, posted to a batch cleanse server. */
    public static void startCleanse(Connection c, String rowidStgTable, String userName, String runSynch,
            String rowidJobGroupControl, String rowidJobGroupItem) throws SQLException
    {
        ResultSet server = getCleanseMatchUrl(c, "CLEANSE", "BATCH", null, null, null, null);
        server.next();
        if (server.getInt(6) != 0)
            throw new SQLException(server.getString(5));
        StringBuilder xml = new StringBuilder("<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>StartCleanse</TYPE><PARAMS>");
        try (PreparedStatement ps = c.prepareStatement("SELECT R.DATABASE_HOST, R.ORACLE_SID, USER, R.CONNECTION_PORT,"
                + " R.DATABASE_ID, R.DB_PASSWORD, R.TNS_NAME, O.ROWID_TABLE_OBJECT FROM C_REPOS_DB_RELEASE R"
                + " JOIN C_REPOS_TABLE_OBJECT O ON TRIM(O.ROWID_TABLE) = TRIM(?) AND O.OBJECT_FUNCTION_TYPE_CODE = 'C'")) {
            ps.setString(1, rowidStgTable);
            try (ResultSet r = ps.executeQuery()) {
                if (!r.next())
                    throw new SQLException("No stage job of the table " + rowidStgTable);
                String password = new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encrypt(StringUtil.blowfishDecrypt(r.getString(6)));
                xml.append("<DATABASE_TYPE>ORACLE</DATABASE_TYPE><DATABASE_HOST_NAME>").append(r.getString(1))
                        .append("</DATABASE_HOST_NAME><DATABASE_INSTANCE_NAME>").append(r.getString(2))
                        .append("</DATABASE_INSTANCE_NAME><DATABASE_SCHEMA_NAME>").append(r.getString(3))
                        .append("</DATABASE_SCHEMA_NAME><DATABASE_PORT>").append(r.getString(4))
                        .append("</DATABASE_PORT><DATABASE_ID>").append(r.getString(5))
                        .append("</DATABASE_ID><DATABASE_USER_NAME>").append(r.getString(3))
                        .append("</DATABASE_USER_NAME><DATABASE_PASSWORD>").append(password)
                        .append("</DATABASE_PASSWORD><CREATOR>").append(userName).append("</CREATOR><DATABASE_CONNECT_DATA>TnsName=")
                        .append(r.getString(7)).append("</DATABASE_CONNECT_DATA><ROWID_STG_TABLE>").append(rowidStgTable.trim())
                        .append("</ROWID_STG_TABLE><ROWID_TABLE_OBJECT>").append(r.getString(8).trim())
                        .append("</ROWID_TABLE_OBJECT><SYNC>").append(runSynch).append("</SYNC><SERVER_URL>")
                        .append(server.getString(3)).append("</SERVER_URL><SERVER_THREAD_COUNT>").append(server.getInt(4))
                        .append("</SERVER_THREAD_COUNT>");
            }
        }
        if (rowidJobGroupControl != null)
            xml.append("<ROWID_JOB_GROUP_CONTROL>").append(rowidJobGroupControl).append("</ROWID_JOB_GROUP_CONTROL>");
        if (rowidJobGroupItem != null)
            xml.append("<ROWID_JOB_GROUP_ITEM>").append(rowidJobGroupItem).append("</ROWID_JOB_GROUP_ITEM>");
        xml.append("</PARAMS></QUANOTRO_CLEANSE_REQUEST>");
        String[] result = new String[1], errorMessage = new String[1];
        int returnCode = InteractCleanseCaller.executeCleanseRequest(server.getString(3), xml.toString(), result, errorMessage);
        if (returnCode != 0 || !"TRUE".equals(result[0] == null ? null : result[0].trim()))
            throw new SQLException(returnCode != 0 ? errorMessage[0] : "The cleanse server did not start the stage job: " + result[0]);
    }
}
