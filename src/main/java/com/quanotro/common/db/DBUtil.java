package com.quanotro.common.db;

import com.quanotro.common.SipRuntimeException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * JDBC helpers: closing resources without letting a failure to close hide the real outcome, and
 * running a single statement.
 */
public final class DBUtil {

    private static final Logger log = Logger.getLogger(DBUtil.class);

    private DBUtil() {
    }

    /**
     * Runs one SQL statement (DDL or DML) on its own statement object.
     *
     * @return the update count
     * @throws SipRuntimeException when the statement fails; the SQLException is the cause
     */
    public static int executeUpdate(Connection connection, String sql) {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't execute: " + sql, null, e);
        } finally {
            closeQuietly(statement);
        }
    }

    /** Closes the result set, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                log.warn("Couldn't close result set", e);
            }
        }
    }

    /** Closes the statement, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                log.warn("Couldn't close statement", e);
            }
        }
    }

    /** Closes the connection, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                log.warn("Couldn't close connection", e);
            }
        }
    }

    /** Closes the naming context, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Context context) {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException e) {
                log.warn("Couldn't close naming context", e);
            }
        }
    }

    /**
     * Closes the result set, then the statement, then the connection; any of them may be null.
     */
    public static void closeQuietly(Connection connection, Statement statement, ResultSet resultSet) {
        closeQuietly(resultSet);
        closeQuietly(statement);
        closeQuietly(connection);
    }
}
