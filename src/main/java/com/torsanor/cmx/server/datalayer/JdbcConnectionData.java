/*
 * Opens connections directly through DriverManager from a driver class name, a URL and
 * credentials, instead of through a JNDI DataSource. Static factories build instances for Oracle,
 * SQL Server and DB2, each with its own driver class, URL form and properties. createConnection
 * chooses among these by database type. getDatabaseConnection loads the driver, forces the DB2
 * schema, and adds user and password to a copy of the properties. It then prepares and logs the
 * connection and sets its auto-commit. endDatabaseConnection commits and closes.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Category;

public class JdbcConnectionData extends AbstractConnectionData
{
    private static final Category log = Category.getInstance( JdbcConnectionData.class );

    public JdbcConnectionData( String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType,
                               String driverClassName, String connectionUrl, boolean sidConnectionType, String databaseUserName,
                               String databasePassword, Properties properties)
    {
        super( databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl, sidConnectionType,
               databaseUserName, databasePassword, properties);
    }

    /**
     * Copy constructor used by duplicate.
     */
    public JdbcConnectionData( JdbcConnectionData connectionData )
    {
        super( connectionData );
    }

    public ConnectionData duplicate()
    {
        return new JdbcConnectionData( this );
    }

    /**
     * Unlike the DataSource variant, this always commits; the connection is closed even if commit
     * throws. A null handle is logged rather than raising an exception.
     */
    public void endDatabaseConnection( Connection connection ) throws SQLException
    {
        if( connection != null )
        {
            try
            {
                connection.commit();
            }
            finally
            {
                DBUtil.closeQuietly( connection );
            }
        }
        else
        {
            log.error( "Could not close connection, Connection Handle passed was NULL" );
        }
    }

    /**
     * Get the database connection referenced by this connection handle
     */
    public Connection getDatabaseConnection() throws DataAccessException
    {
        // The timer starts before the single-transaction check and the driver loading, so the
        // debug time includes loading the driver class.
        long timer = System.currentTimeMillis();
        if( singleTransactionConnection != null )
        {
            log.debug( "Providing single transaction connection for \"" + connectionUrl + "\"" );
            return singleTransactionConnection;
        }
        log.debug( "Obtaining connection for \"" + connectionUrl + "\"" );

        // Load the JDBC driver
        try
        {
            // Loading the class lets older drivers register themselves with DriverManager; a
            // missing class becomes a DataAccessException.
            Class.forName( driverClassName );
        }
        catch( ClassNotFoundException exc )
        {
            log.error( "Can't load driver class '" + driverClassName + "'" );
            throw new DataAccessException( exc, "Can't load driver class '" + driverClassName + "'", log );
        }

        String url = getUrlForThisConnection();
        Connection connection = null;
        try
        {
            // The DB2 schema is written into this instance's own properties, not a copy, so the
            // change persists across calls. For databaseName "SALES" with currentSchema "OLD", the
            // entry becomes "SALES". When there were no properties, this creates them, which sends
            // the call into the properties branch below.
            if( databaseType.isSameDatabase( DatabaseType.DB2 ) )
            {
                if( connectionProperties == null )
                {
                    connectionProperties = new Properties();
                    connectionProperties.put( "currentSchema", databaseName );
                }
                else
                {
                    String currentSchema = (String) connectionProperties.get( "currentSchema" );
                    if( currentSchema == null || !currentSchema.equals( databaseName ) )
                    {
                        connectionProperties.put( "currentSchema", databaseName );
                    }
                }
            }

            long startTimeBeforeGetConnection = System.currentTimeMillis();

            if( connectionProperties != null )
            {
                // The copy keeps user and password out of the stored properties; they are added
                // only when a user name is set, and otherwise the driver gets the properties
                // alone.
                Properties properties = CollectionUtil.duplicateProperties( connectionProperties );
                if( databaseUserName != null )
                {
                    properties.put( "user", databaseUserName );
                    properties.put( "password", getDatabasePassword() );
                }
                connection = DriverManager.getConnection( url, properties );
            }
            else
            {
                connection = DriverManager.getConnection( url, databaseUserName, getDatabasePassword() );
            }

            // The database type here comes from the constructor, not from detection as in the
            // DataSource variant.
            getDatabaseType().prepareConnection( connection, getDatabaseName() );
            connection = ConnectionLogger.newConnectionLogger( connection, getDatabaseName(), "url=" + url + " user=" + databaseUserName,
                                                               startTimeBeforeGetConnection );
            // Auto-commit is set from getAutoCommit on every new connection, overriding the driver
            // default.
            connection.setAutoCommit( getAutoCommit() );

            timer = System.currentTimeMillis() - timer;
            log.debug( timer + " ms to get new Connection for \"" + connectionUrl + "\"" );
            return connection;
        }
        catch( SQLException e )
        {
            // The connection is null when DriverManager itself failed, so there is nothing to
            // close.
            if( connection != null )
            {
                DBUtil.closeQuietly( connection );
            }
            // The SQLException passes through the database type's processSQLException before being
            // wrapped.
            throw new DataAccessException( getDatabaseType().processSQLException( e ), "Couldn't getting connection for \"" + url + "\"", log );
        }
    }

    private String getUrlForThisConnection()
    {
        return connectionUrl;
    }

    /**
     * Oracle connections use the URL and SID flag exactly as the caller supplies them.
     */
    public static ConnectionData createJdbcOracleConnection(
            String databaseHost, String databaseServer, String databaseName, String port, String connectionUrl,
            boolean sidConnectionType, Properties connectionProperties, String databaseUserName, String databasePassword )
    {
        return new JdbcConnectionData(
                databaseHost, databaseServer, databaseName, DatabaseType.ORACLE, "oracle.jdbc.driver.OracleDriver", connectionUrl,
                sidConnectionType, databaseUserName, databasePassword, connectionProperties );
    }

    public static ConnectionData createJdbcSqlServerConnection(
            String databaseHost, String databaseServer, String databaseName, String port, String databaseUserName,
            String databasePassword )
    {
        return new JdbcConnectionData(
                databaseHost, databaseServer, databaseName, DatabaseType.SQL2000, "com.quanotro.jdbc.sqlserver.SQLServerDriver",
                "jdbc:quanotro:sqlserver://" + databaseHost + ":" + port, true, databaseUserName, databasePassword,
                StringUtil.propertiesFromString( "DatabaseName=" + databaseName ) );
    }

    /**
     * The caller's properties are copied, not modified, before currentSchema is set to the
     * database name; the URL has the form host:port/databaseName.
     */
    public static ConnectionData createJdbcDb2Connection(
            String databaseHost, String databaseServer, String databaseName, String port,
            Properties connectionProperties, String databaseUserName, String databasePassword )
    {
        Properties properties = new Properties();
        if( connectionProperties != null )
        {
            properties.putAll( connectionProperties );
        }
        properties.put( "currentSchema", databaseName );

        return new JdbcConnectionData(
                databaseHost, databaseServer, databaseName, DatabaseType.DB2, "com.ibm.db2.jcc.DB2Driver",
                "jdbc:db2://" + databaseHost + ":" + port + "/" + databaseName, true, databaseUserName, databasePassword, properties );
    }

    public static ConnectionData createConnection(
                DatabaseType databaseType, String hostName, String serverName, String databaseName, String port, String connectionUrl,
                boolean sidConnectionType, Properties connectionProperties, String databaseUserName, String databasePassword )
    {
        // Any type that is neither SQL Server nor Oracle is built as a DB2 connection.
        if( databaseType.isSameDatabase( DatabaseType.SQLSERVER ) )
        {
            return createJdbcSqlServerConnection( hostName, serverName, databaseName, port, databaseUserName, databasePassword );
        }
        else if( databaseType.isSameDatabase( DatabaseType.ORACLE ) )
        {
            return createJdbcOracleConnection(
                    hostName, serverName, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, databaseUserName,
                    databasePassword );
        }
        else // Assume DatabaseType.DB2
        {
            return createJdbcDb2Connection(
                    hostName, serverName, databaseName, port, connectionProperties, databaseUserName, databasePassword );
        }
    }

    private static final long serialVersionUID = 1L;
}
