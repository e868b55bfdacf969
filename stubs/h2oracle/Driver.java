/*
 * Stand-in for the Oracle JDBC driver: the master and ORS databases run on H2 in Oracle mode (no Oracle
 * server runs here). URLs "jdbc:h2oracle:<rest>" open "jdbc:h2:<rest>"; the connections are H2's, except
 * that their metadata names the driver and the product as Oracle's stand-in, which is how the server's DatabaseType
 * recognizes an Oracle connection and picks its SQL dialect, and that Oracle's session statements are
 * carried out in H2's terms: ALTER SESSION SET CURRENT_SCHEMA becomes SET SCHEMA (each database holds its
 * tables in the schema named after it), and the other ALTER SESSION settings, which H2 has no use for,
 * change nothing.
 */
package h2oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
                    return invoke(h2MetaData, method, args);
                });
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Connection.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getMetaData"))
                        return metaData;
                    if (method.getName().startsWith("prepare"))
                        args[0] = translate((String) args[0]);
                    Object result = invoke(h2, method, args);
                    // issue 16: a BLOB selected FOR UPDATE is written through, as through Oracle's LOB locators
                    if (method.getName().equals("prepareStatement"))
                        result = LobLocators.statement(h2, (String) args[0], result);
                    return method.getName().equals("createStatement") ? statement((Statement) result) : result;
                });
    }

    /** A statement that translates the SQL text it is given. */
    private static Statement statement(Statement h2)
    {
        return (Statement) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Statement.class },
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set"))
                        args[0] = translate((String) args[0]);
                    return invoke(h2, method, args);
                });
    }

    /** Oracle's session statements in H2's terms; any other SQL as it is. */
    static String translate(String sql)
    {
        Matcher m = ALTER_SESSION.matcher(sql);
        if (!m.matches())
            return sql;
        return m.group(1) != null ? "SET SCHEMA " + m.group(1) : "SET @ALTER_SESSION = NULL";
    }

    private static final Pattern ALTER_SESSION = Pattern.compile(
            "\\s*ALTER\\s+SESSION\\s+(?:SET\\s+CURRENT_SCHEMA\\s*=\\s*(\\w+)|.*)\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable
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
}
