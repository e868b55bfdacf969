package com.torsanor.util.connectionpool;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Provides an ability to create a JDBC Driver that wraps its Connections in a pool.
 * This driver is used for the case of obtaining pooled connection where the actual
 * driver is not available at the time of application startup.
 */

public class PooledConnectionDriver implements Driver
{
    /** The URL prefix: jdbc:pool: */
    public static final String URL_PREFIX = "jdbc:pool:";

    /** The connection pool we'll be using to create our Connections */
    private ConnectionPool pool;

    /** The connection pool name */
    private String connectionPoolName;

    /** This driver's major version number */
    private static final int MAJOR_VERSION = 1;

    /** This driver's minor version number */
    private static final int MINOR_VERSION = 0;


    /**
     * Constructs an PooledConnectionDriver configured with
     * the given JDBC driver information.
     *
     * @param jdbcDriverClassName The JDBC driver class name. Ex. "sun.jdbc.odbc.JdbcOdbcDriver"
     * @param jdbcURL The JDBC URL. Ex. "jdbc:odbc:TEST".
     *
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws SQLException
     */
    public PooledConnectionDriver(String connectionPoolName,
            String jdbcDriverClassName,
            String jdbcURL)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
    {
        // The driver is registered with DriverManager only after the pool is built.
        performCommonConstruction(connectionPoolName, jdbcDriverClassName);

        // Create our connection pool
        this.pool = new ConnectionPool(jdbcURL);
        // Register this with the DriverManager.
        DriverManager.registerDriver(this);
    }


    /**
     * Constructs an PooledConnectionDriver configured with
     * the given JDBC driver information.
     *
     * @param jdbcDriverClassName The JDBC driver class name. Ex. "sun.jdbc.odbc.JdbcOdbcDriver"
     * @param jdbcURL The JDBC URL. Ex. "jdbc:odbc:TEST".
     * @param user The username.
     * @param password The password.
     *
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws SQLException
     */
    public PooledConnectionDriver(String connectionPoolName,
            String jdbcDriverClassName,
            String jdbcURL, String user, String password)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
    {
        performCommonConstruction(connectionPoolName, jdbcDriverClassName);
        // Create our connection pool
        this.pool = new ConnectionPool(jdbcURL, user, password);
        // Register this with the DriverManager.
        DriverManager.registerDriver(this);
    }


    /**
     * Constructs an PooledConnectionDriver configured with
     * the given JDBC driver information.
     *
     * @param jdbcDriverClassName The JDBC driver class name. Ex. "sun.jdbc.odbc.JdbcOdbcDriver"
     * @param jdbcURL The JDBC URL. Ex. "jdbc:odbc:TEST".
     * @param jdbcConnectionArgs The JDBC connection properties.
     *
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws SQLException
     */
    public PooledConnectionDriver(String connectionPoolName,
            String jdbcDriverClassName,
            String jdbcURL, Properties jdbcConnectionArgs)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
    {
        performCommonConstruction(connectionPoolName, jdbcDriverClassName);
        // Create our connection pool
        this.pool = new ConnectionPool(jdbcURL, jdbcConnectionArgs);
        // Register this with the DriverManager.
        DriverManager.registerDriver(this);
    }


    /**
     * Constructs an PooledConnectionDriver configured with
     * the given JDBC driver information.
     *
     * @param jdbcDriverClassName The JDBC driver class name. Ex. "sun.jdbc.odbc.JdbcOdbcDriver"
     * @param jdbcURL The JDBC URL. Ex. "jdbc:odbc:TEST".
     * @param user The username.
     * @param password The password.
     * @param jdbcConnectionArgs The JDBC connection properties.
     *
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws SQLException
     */
    public PooledConnectionDriver(String connectionPoolName,
            String jdbcDriverClassName,
            String jdbcURL, String user, String password, Properties
            jdbcConnectionArgs) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, SQLException
    {
        performCommonConstruction(connectionPoolName, jdbcDriverClassName);
        // Create our connection pool
        this.pool = new ConnectionPool(jdbcURL, user, password, jdbcConnectionArgs);
        // Register this with the DriverManager.
        DriverManager.registerDriver(this);
    }


    /**
     * Shared by every constructor; it must run before the pool is created.
     */
    private void performCommonConstruction(String connectionPoolName, String jdbcDriverClassName) throws
            ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
    {
        // Create an instance of the given jdbc driver so the
        // proper drivers can be loaded
        Class.forName(jdbcDriverClassName).newInstance();

        //set the pool name for when this gets resolved with the right URL.
        this.connectionPoolName = connectionPoolName;
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
     */
    public Connection connect(String url, Properties props) throws SQLException
    {
        // Returning null for a URL this driver does not own is how the Driver contract tells
        // DriverManager to try the next registered driver. The props argument is not used; the
        // pool's own settings apply.
        Connection result;


        // The whole URL is compared with the prefix plus the pool name
        String hashName = url;

        // The match is exact and case-sensitive: for pool name "main" only "jdbc:pool:main" is
        // accepted, with no extra URL parameters. A null URL throws NullPointerException.
        if (!hashName.equals(URL_PREFIX + connectionPoolName))
        {
            // don't have this one
            result = null;
        }
        else
        {
            // Every connection comes from the single pool created in the constructor.
            result = pool.getConnection();
        }

        return result;
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#acceptsURL(java.lang.String)
     */
    public boolean acceptsURL(String url)
    {
        // true if the passed URL is the one this driver expects
        return (url.equals(URL_PREFIX + connectionPoolName));
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#getMajorVersion()
     */
    public int getMajorVersion()
    {
        return MAJOR_VERSION;
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#getMinorVersion()
     */
    public int getMinorVersion()
    {
        return MINOR_VERSION;
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties props)
    {
        // This driver exposes no configurable properties, so an empty array is returned, not null.
        return new DriverPropertyInfo[0];
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#jdbcCompliant()
     */
    public boolean jdbcCompliant()
    {
        // Reports non-compliance, so tools must not assume full JDBC conformance from this driver.
        return false;
    }


    /* (non-Javadoc)
     * @see java.sql.Driver#getParentLogger()
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        // Driver has declared getParentLogger since JDBC 4.1; throwing this exception is the
        // permitted answer for a driver that does not use java.util.logging.
        throw new SQLFeatureNotSupportedException();
    }


    /**
     * Closes and removes all pooled connections from the pool.
     */
    public void closeAllPooledConnections()
    {
        // Only the pool is emptied; the driver stays registered until deregisterDriver is called.
        pool.closeAllPooledConnections();
    }


    /**
     * Unregisters the driver to the JDBC DriverManager.
     *
     * @throws IllegalStateException If deregistering the driver failed.
     */
    public void deregisterDriver()
    {
        // Deregistering does not close pooled connections; call closeAllPooledConnections
        // separately.
        try
        {
            // Unregister this driver
            DriverManager.deregisterDriver(this);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Couldn't deregister the driver from the JDBC DriverManager.");
        }
    }

}
