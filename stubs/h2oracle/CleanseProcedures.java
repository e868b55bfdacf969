/*
 * Stand-in for the ORS database procedure cmxcl.get_cleanse_match_url(server type, BATCH or ONLINE, OUT url,
 * OUT thread count, OUT error message, OUT return code): no Oracle packages run here, so this H2 alias reads the
 * cleanse/match servers registered in C_REPOS_CLEANSE_MATCH_SERVER and hands back the address of the first online
 * one that serves the type (CLEANSE or MATCH) in the requested mode (BOTH or no mode serves either), in the form
 * the server builds for its own list of servers, with its node count as thread count. As H2 returns a call's OUT
 * parameters from the columns of its result, it returns one row whose column i is parameter i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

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
}
