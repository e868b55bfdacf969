/*
 * Stand-in for the ORS database procedure cmxdb.compile_invalids(raise exceptions), which the server calls after it
 * changes the schema (the end of every ReposTable commit): no Oracle packages run here, so this H2 alias recompiles
 * the views of the connection's schema that H2 holds as invalid, and, when asked to raise exceptions, fails naming
 * those that still don't compile.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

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
}
