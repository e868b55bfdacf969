/*
 * Stand-in for the ORS database procedure cmxut.page_query(query, first, end, OUT cursor), which opens a cursor
 * on the rows first (from 1) to end - 1 of a query: no Oracle packages run here, so this H2 alias runs the query
 * and returns those rows. As H2 returns a call's OUT parameters from the columns of its result, the cursor is
 * column 4 of one row; H2 would turn a result set there into one without column names, so the rows go as a
 * Java object that becomes a result set again (with the query's column names) when the caller reads it. Like a
 * cursor's, that result set has a statement of its own, which its reader closes.
 */
package h2oracle;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class PageProcedures
{
    /** cmxut.page_query: the rows first to end - 1 of the query. */
    public static ResultSet pageQuery(Connection c, String query, Integer first, Integer end, Object cursor)
            throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("P1", Types.VARCHAR, 0, 0);
        rs.addColumn("P2", Types.INTEGER, 0, 0);
        rs.addColumn("P3", Types.INTEGER, 0, 0);
        rs.addColumn("P4", Types.JAVA_OBJECT, 0, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        Page page = new Page();
        try (Statement st = c.createStatement(); ResultSet rows = st.executeQuery(OracleSql.translate(query))) {
            ResultSetMetaData md = rows.getMetaData();
            page.names = new String[md.getColumnCount()];
            page.types = new int[page.names.length];
            for (int i = 0; i < page.names.length; i++) {
                page.names[i] = md.getColumnLabel(i + 1);
                page.types[i] = md.getColumnType(i + 1);
            }
            for (int n = 1; n < end && rows.next(); n++) {
                if (n < first)
                    continue;
                Object[] row = new Object[page.names.length];
                for (int i = 0; i < row.length; i++)
                    row[i] = rows.getObject(i + 1);
                page.rows.add(row);
            }
        }
        rs.addRow(query, first, end, page);
        return rs;
    }

    /** The rows of a page, read back as a result set. */
    static class Page implements Serializable
    {
        private static final long serialVersionUID = 1L;
        String[] names;
        int[] types;
        List<Object[]> rows = new ArrayList<Object[]>();

        Object readResolve()
        {
            final Statement statement = (Statement) Proxy.newProxyInstance(Page.class.getClassLoader(),
                    new Class[] { Statement.class }, (proxy, method, args) -> null);
            SimpleResultSet rs = new SimpleResultSet() {
                public Statement getStatement()
                {
                    return statement;
                }
            };
            for (int i = 0; i < names.length; i++)
                rs.addColumn(names[i], types[i], 0, 0);
            for (Object[] row : rows)
                rs.addRow(row);
            return rs;
        }
    }
}
