/*
 * Stand-in for the ORS's delete triggers on its system tables: no Oracle trigger bodies run here, so an H2 trigger
 * of this class does the one thing each of them does: after a row of its table is deleted, it deletes the rows of
 * the child table that hold the deleted row's key. The trigger's comment names the child table and the column that
 * holds the key ("C_REPOS_CL_FUNCTION.ROWID_CL_FUNCTION_LIB"), and the key's column in the trigger's table where its
 * name differs ("C_REPOS_USER_GROUP.ROWID_USER_GROUP = ROWID_USER"). A child table's own trigger carries the delete
 * on down.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class CascadeDelete implements Trigger
{
    private String schema;
    private String trigger;
    private String table;

    @Override
    public void init(Connection c, String schemaName, String triggerName, String tableName, boolean before, int type)
    {
        schema = schemaName;
        trigger = triggerName;
        table = tableName;
    }

    @Override
    public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException
    {
        // the comment is given after the trigger is made, so it is read when the trigger fires
        String[] spec = value(c, "SELECT REMARKS FROM INFORMATION_SCHEMA.TRIGGERS WHERE TRIGGER_SCHEMA = ?"
                + " AND TRIGGER_NAME = ?", schema, trigger).split("=");
        String[] child = spec[0].trim().split("\\.");
        int key = Integer.parseInt(value(c, "SELECT ORDINAL_POSITION FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ?"
                + " AND TABLE_NAME = ? AND COLUMN_NAME = ?", schema, table, spec.length > 1 ? spec[1].trim() : child[1]));
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + child[0] + " WHERE " + child[1] + " = ?")) {
            ps.setObject(1, oldRow[key - 1]);
            ps.executeUpdate();
        }
    }

    private static String value(Connection c, String sql, String... args) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setString(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    @Override
    public void close()
    {
    }

    @Override
    public void remove()
    {
    }
}
