/*
 * Stand-in for the ORS database procedure cmxdb.compile_invalids(raise exceptions), which the server calls after it
 * changes the schema (the end of every ReposTable commit): no Oracle packages run here, so this H2 alias recompiles
 * the views of the connection's schema that H2 holds as invalid, and, when asked to raise exceptions, fails naming
 * those that still don't compile. Also <package>.show_version, the version of each database-side package.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class SchemaProcedures
{
    /** compile_invalids(raise exceptions: 1 to fail on what stays invalid). */
    public static void compileInvalids(Connection c, Integer raiseExceptions) throws SQLException
    {
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return;
        List<String> views = new ArrayList<String>();
        try (Statement st = c.createStatement(); ResultSet r = st.executeQuery("SELECT TABLE_NAME FROM"
                + " INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND STATUS = 'INVALID'")) {
            while (r.next())
                views.add(r.getString(1));
        }
        List<String> failed = new ArrayList<String>();
        for (String view : views) {
            try (Statement st = c.createStatement()) {
                st.execute("ALTER VIEW \"" + view.replace("\"", "\"\"") + "\" RECOMPILE");
            } catch (SQLException e) {
                failed.add(view);
            }
        }
        if (!failed.isEmpty() && Integer.valueOf(1).equals(raiseExceptions))
            throw new SQLException("Invalid objects remain after compilation: " + String.join(", ", failed));
    }

    // cmxut.disable_child_fk and cmxut.enable_child_fk(parent table, 0, OUT return code, OUT count of
    // foreign keys, OUT error message, OUT error code, 0), which a change list calls around its DDL for the HM
    // reference base objects: the tables whose foreign keys refer to the parent stop (or resume) checking them, as H2
    // switches a table's referential integrity; the OUT values come back as one row whose column i is parameter i.
    public static ResultSet disableChildFk(Connection c, String table, Integer unused, Integer returnCode, Integer count,
            String errorMessage, Integer errorCode, Integer unused2) throws SQLException
    {
        return childFk(c, table, false);
    }

    public static ResultSet enableChildFk(Connection c, String table, Integer unused, Integer returnCode, Integer count,
            String errorMessage, Integer errorCode, Integer unused2) throws SQLException
    {
        return childFk(c, table, true);
    }

    private static ResultSet childFk(Connection c, String table, boolean enable) throws SQLException
    {
        SimpleResultSet rs = WriteProcedures.result(7, 2, 3, 4, 6, 7);
        if (WriteProcedures.isColumnList(c))
            return rs;
        List<String> children = new ArrayList<String>();
        try (java.sql.PreparedStatement ps = c.prepareStatement("SELECT k.TABLE_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r"
                + " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS k ON k.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME"
                + " = r.CONSTRAINT_NAME JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS p ON p.CONSTRAINT_SCHEMA = r.UNIQUE_CONSTRAINT_SCHEMA"
                + " AND p.CONSTRAINT_NAME = r.UNIQUE_CONSTRAINT_NAME WHERE p.TABLE_SCHEMA = CURRENT_SCHEMA AND p.TABLE_NAME = ?")) {
            ps.setString(1, table.trim().toUpperCase());
            try (ResultSet r = ps.executeQuery()) {
                while (r.next())
                    children.add(r.getString(1));
            }
        }
        for (String child : children)
            try (Statement st = c.createStatement()) {
                st.execute("ALTER TABLE \"" + child.replace("\"", "\"\"") + "\" SET REFERENTIAL_INTEGRITY " + enable);
            }
        return WriteProcedures.row(rs, new int[] { 3, 4, 5, 6 }, 0, children.size(), null, 0);
    }

    // <package>.show_version, which the console reads of each database-side package (select <package>.show_version
    // from dual): the packages are installed with the ORS, so each answers the ORS's release (C_REPOS_DB_RELEASE).
    public static String showVersion(Connection c) throws SQLException
    {
        Object release = WriteProcedures.query(c, "SELECT RELEASE_BUILD_NO FROM C_REPOS_DB_RELEASE");
        return release == null ? null : release.toString().trim();
    }
}
