package com.quanotro.common.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Wraps a JDBC connection, and the statements it creates, in proxies that log what is done
 * through them: the opening and closing of the connection, each SQL statement with its time (at
 * debug level) and each SQLException with the SQL that caused it (at error level).
 *
 * Two thread-local settings steer the log: a context word (the name of the component the thread
 * works for) that is added to every line, and a proxy directive. The directive
 * {@link #CLEAN_EXCEPTION} tells the proxies that SQL errors are expected by the caller (who checks
 * a statement by running it), so they are passed on without being logged.
 */
public final class ConnectionLogger implements InvocationHandler {

    private static final Logger log = Logger.getLogger(ConnectionLogger.class);

    /** the directive under which SQL errors are not logged */
    public static final String CLEAN_EXCEPTION = "cleanException";

    private static final ThreadLocal contextWord = new ThreadLocal();
    private static final ThreadLocal proxyDirective = new ThreadLocal();

    private final Object target;
    private final String databaseName;
    /** the SQL of a prepared statement; null for a connection or plain statement */
    private final String preparedSql;
    private final long openedAt = System.currentTimeMillis();

    private ConnectionLogger(Object target, String databaseName, String preparedSql) {
        this.target = target;
        this.databaseName = databaseName;
        this.preparedSql = preparedSql;
    }

    /**
     * @param connection the connection to wrap
     * @param databaseName the database, for the log
     * @param description how the connection was obtained, for the log
     * @param startTime when the caller started to obtain the connection (ms), for the log
     * @return the logging connection
     */
    public static Connection newConnectionLogger(Connection connection, String databaseName, String description,
            long startTime) {
        if (log.isDebugEnabled()) {
            log.debug(prefix(databaseName) + "open connection (" + description + ") in "
                    + (System.currentTimeMillis() - startTime) + " ms");
        }
        return (Connection) Proxy.newProxyInstance(ConnectionLogger.class.getClassLoader(),
                new Class[] { Connection.class }, new ConnectionLogger(connection, databaseName, null));
    }

    /**
     * Sets the word that names, in the log, what the current thread works for; null clears it.
     */
    public static void setThreadLocalContextWord(String word) {
        contextWord.set(word);
    }

    /**
     * Sets the directive of the proxies for the current thread, such as {@link #CLEAN_EXCEPTION};
     * null clears it.
     */
    public static void setProxyDirective(String directive) {
        proxyDirective.set(directive);
    }

    private static String prefix(String databaseName) {
        Object word = contextWord.get();
        return "[" + databaseName + (word == null ? "" : " " + word) + "] ";
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        String sql = preparedSql;
        if (sql == null && args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("execute") || name.equals("addBatch"))) {
            sql = (String) args[0];
        }
        long start = System.currentTimeMillis();
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException && !CLEAN_EXCEPTION.equals(proxyDirective.get())) {
                log.error(prefix(databaseName) + name + " failed" + (sql == null ? "" : ": " + sql), cause);
            }
            throw cause;
        }
        if (log.isDebugEnabled()) {
            if (name.startsWith("execute")) {
                log.debug(prefix(databaseName) + (System.currentTimeMillis() - start) + " ms " + name + ": " + sql);
            } else if (name.equals("close") && target instanceof Connection) {
                log.debug(prefix(databaseName) + "close connection after "
                        + (System.currentTimeMillis() - openedAt) + " ms");
            }
        }
        // statements made by the connection are wrapped too
        if (result instanceof Statement && target instanceof Connection) {
            Class type = result instanceof CallableStatement ? CallableStatement.class
                    : result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
            String statementSql = (type == Statement.class || args == null || args.length == 0) ? null : (String) args[0];
            result = Proxy.newProxyInstance(ConnectionLogger.class.getClassLoader(), new Class[] { type },
                    new ConnectionLogger(result, databaseName, statementSql));
        }
        return result;
    }
}
