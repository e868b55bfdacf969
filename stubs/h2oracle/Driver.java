/*
 * Stand-in for the Oracle JDBC driver: the master and ORS databases run on H2 in Oracle mode (no Oracle
 * server runs here). URLs "jdbc:h2oracle:<rest>" open "jdbc:h2:<rest>"; the connections are H2's, except
 * that their metadata names the driver and the product as Oracle's stand-in, which is how the server's DatabaseType
 * recognizes an Oracle connection and picks its SQL dialect, that the Oracle SQL the server sends is carried out
 * in H2's terms (OracleSql: ALTER SESSION SET CURRENT_SCHEMA becomes SET SCHEMA, as each database holds its
 * tables in the schema named after it, and the other ALTER SESSION settings change nothing; outer joins,
 * hierarchical queries, CREATE SCHEMA, storage clauses), that LOCK TABLE takes a lock of this driver, and that
 * results come in Oracle's types (OracleTypes).
 */
package h2oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class Driver implements java.sql.Driver
{
    private static final String PREFIX = "jdbc:h2oracle:";
    private static final java.sql.Driver H2 = new org.h2.Driver();

    static
    {
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Connection h2 = H2.connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
        DatabaseMetaData h2MetaData = h2.getMetaData();
        DatabaseMetaData metaData = (DatabaseMetaData) Proxy.newProxyInstance(Driver.class.getClassLoader(),
                new Class[] { DatabaseMetaData.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getDriverName"))
                        return "Oracle JDBC driver (stand-in on " + h2MetaData.getDriverName() + ")";
                    if (method.getName().equals("getDatabaseProductName"))
                        return "Oracle";
                    Object result = invoke(h2MetaData, method, args);
                    return result instanceof ResultSet ? OracleTypes.resultSet((ResultSet) result,
                            method.getName().equals("getColumns") ? 6 : 0) : result;
                });
        String database = url.split(";")[0];
        Set<Semaphore> held = new HashSet<>();
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Connection.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("getMetaData"))
                        return metaData;
                    String sql = name.startsWith("prepare") ? (String) args[0] : null;
                    if (sql != null)
                        args[0] = OracleSql.translate(sql);
                    Object result = invoke(h2, method, args);
                    if (name.equals("commit") || name.equals("rollback") && args == null || name.equals("close")
                            || name.equals("setAutoCommit") && (Boolean) args[0])
                        release(held);
                    // A BLOB selected FOR UPDATE is written through, as through Oracle's LOB locators
                    if (name.equals("prepareStatement"))
                        result = LobLocators.statement(h2, (String) args[0], result);
                    if (!(result instanceof Statement))
                        return result;
                    Matcher lock = sql == null ? null : OracleSql.LOCK_TABLE.matcher(sql);
                    return statement(h2, (Statement) result, method.getReturnType(), lock != null && lock.matches() ? lock.group(1) : null,
                            database, held);
                });
    }

    /**
     * A statement that translates the SQL text it is given, that takes the exclusive lock of the table named
     * by LOCK TABLE (lockedTable, or its SQL text) when it runs, and whose results are in Oracle's types.
     */
    private static Statement statement(Connection h2, Statement statement, Class<?> type, String lockedTable, String database,
            Set<Semaphore> held)
    {
        return (Statement) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> {
                    String table = lockedTable;
                    if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set"))
                    {
                        Matcher lock = OracleSql.LOCK_TABLE.matcher((String) args[0]);
                        table = lock.matches() ? lock.group(1) : null;
                        args[0] = OracleSql.translate((String) args[0]);
                    }
                    if ((method.getName().equals("setTimestamp") || method.getName().equals("setDate") || method.getName().equals("setObject"))
                            && args.length == 2 && args[0] instanceof Integer)
                    {
                        ((PreparedStatement) statement).setObject((Integer) args[0], OracleTypes.parameter(args[1])); // by its fields
                        return null;
                    }
                    if (table != null && method.getName().startsWith("execute"))
                        lock(h2, database + ":" + table.toUpperCase(), held);
                    Object result = invoke(statement, method, args);
                    result = createdRows(h2, method.getName(), args, result);
                    return result instanceof ResultSet ? OracleTypes.resultSet((ResultSet) result, 0) : result;
                });
    }

    /**
     * Oracle's LOCK TABLE ... IN EXCLUSIVE MODE: the connection holds the table's lock until its transaction ends
     * (at once when it commits each statement); any other connection that locks the table waits for it up to 10
     * seconds, then fails.
     */
    private static void lock(Connection h2, String table, Set<Semaphore> held) throws SQLException, InterruptedException
    {
        Semaphore lock = LOCKS.computeIfAbsent(table, t -> new Semaphore(1));
        if (held.contains(lock))
            return;
        if (!lock.tryAcquire(LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS))
            throw new SQLException("Timeout trying to lock table " + table, "HYT00");
        held.add(lock);
        if (h2.getAutoCommit())
            release(held);
    }

    private static void release(Set<Semaphore> held)
    {
        held.forEach(Semaphore::release);
        held.clear();
    }

    private static final Map<String, Semaphore> LOCKS = new ConcurrentHashMap<>();
    private static final int LOCK_TIMEOUT_SECONDS = 10;

    static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        return H2.getPropertyInfo(url, info);
    }

    public int getMajorVersion()
    {
        return H2.getMajorVersion();
    }

    public int getMinorVersion()
    {
        return H2.getMinorVersion();
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    // Oracle's driver answers CREATE TABLE ... AS SELECT run by executeUpdate with the number of rows that
    // the new table holds (the match jobs read it so), where H2 answers 0 as for any other DDL.
    private static final java.util.regex.Pattern CREATE_TABLE_AS = java.util.regex.Pattern.compile("\\s*CREATE\\s+TABLE\\s+([\\w$#.]+)\\s+AS\\s+SELECT\\s.*",
            java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);

    private static Object createdRows(Connection h2, String method, Object[] args, Object result) throws SQLException
    {
        Matcher ctas = method.equals("executeUpdate") && args != null && args[0] instanceof String ? CREATE_TABLE_AS.matcher((String) args[0]) : null;
        if (ctas == null || !ctas.matches())
            return result;
        try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + ctas.group(1))) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
