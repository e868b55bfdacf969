package com.quanotro.mrm.match.cmxma.support;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A cursor over one query: subclasses set the connection and the query text in their
 * constructor; open() runs the query, next() moves to the next row and close() frees the cursor.
 */
public abstract class CursorWrapper {

    protected Connection cur_conn;
    protected String cur_str;

    private Statement cur_stmt;
    private ResultSet cur_rs;

    /**
     * Runs the query.
     *
     * @return the result set, positioned before the first row
     */
    public ResultSet open() throws SQLException {
        close();
        cur_stmt = cur_conn.createStatement();
        cur_rs = cur_stmt.executeQuery(cur_str);
        return cur_rs;
    }

    /**
     * @return true when the cursor moved to another row
     */
    public boolean next() throws SQLException {
        return cur_rs != null && cur_rs.next();
    }

    public void close() throws SQLException {
        try {
            if (cur_rs != null) {
                cur_rs.close();
            }
        } finally {
            cur_rs = null;
            if (cur_stmt != null) {
                cur_stmt.close();
            }
            cur_stmt = null;
        }
    }
}
