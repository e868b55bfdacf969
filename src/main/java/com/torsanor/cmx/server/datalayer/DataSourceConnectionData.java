/*
 * Obtains JDBC connections by looking up an application-server DataSource through JNDI, rather
 * than through a driver directly. getDatabaseConnection resolves the data source id, authenticates
 * to the naming context when both a user name and a password are configured for that id, and
 * detects the database type on first use. It then prepares the connection, wraps it in a
 * ConnectionLogger, and turns off auto-commit when database transactions are in use.
 * endDatabaseConnection commits only in that same mode and always closes. Credentials are read
 * from application properties once per id and held in a static cache shared by every instance.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.security.Blowfish;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DataSourceConnectionData extends AbstractConnectionData
{
    private static final Logger log = Logger.getLogger(DataSourceConnectionData.class);

    public DataSourceConnectionData()
    {
    }

    DataSourceConnectionData(
            String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName,
            String connectionUrl, boolean sidConnectionType, String databaseUserName, String databasePassword,
            Properties connectionProperties )
    {
        super( databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl, sidConnectionType,
               databaseUserName, databasePassword, connectionProperties );
    }

    /**
     * Derives the SID flag from the connection id through the base-class helper and records the id
     * with setDatabaseId passing false, whereas createFromDatabaseId passes true.
     */
    DataSourceConnectionData( String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType,
                              String driverClassName, String connectionUrl, String connectionId, String databaseUserName,
                              String databasePassword, Properties connectionProperties )
    {
        super( databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl,
               AbstractConnectionData.determineIsSidConnectionTypeFromDatabseId( connectionId ), databaseUserName, databasePassword,
               connectionProperties );
        setDatabaseId( connectionId, false );
    }

    /**
     * Copy constructor used by duplicate.
     */
    DataSourceConnectionData( DataSourceConnectionData connectionData )
    {
        super( connectionData );
    }

    public static DataSourceConnectionData createFromDatabaseId( String databaseId )
    {
        DataSourceConnectionData result = new DataSourceConnectionData();
        result.setDatabaseId( databaseId, true );
        return result;
    }

    public Connection getDatabaseConnection() throws DataAccessException
    {
        // A single-transaction connection is returned as-is, with no lookup, type detection,
        // logging wrapper or auto-commit change.
        if( singleTransactionConnection != null )
            return singleTransactionConnection;

        InitialContext ic = null;
        String datasourceId = getDatabaseId();
        // For the master database the database name, not the id, selects both the JNDI name and
        // the credentials entry.
        if( connectedToMasterDatabase() )
        {
            datasourceId = getDatabaseName();
        }
        String dataSourceJndiName = AppServerType.getInstance().getDataSourceJndiName( datasourceId );
        Connection connection = null;
        try
        {
            // The start time is taken before the credentials and context work, so the duration
            // handed to ConnectionLogger covers the lookup as well as getConnection.
            long startTimeBeforeGetConnection = System.currentTimeMillis();
            Credentials credentials = getCredentials( datasourceId );
            // Credentials go into the naming environment only when both user name and password are
            // non-null; otherwise the default InitialContext environment is used.
            if( credentials != null && credentials.populated() )
            {
                Hashtable env = new Hashtable();
                env.put( Context.SECURITY_PRINCIPAL, credentials.getUsername() );
                env.put( Context.SECURITY_CREDENTIALS, credentials.getPassword() );
                ic = new InitialContext( env );
            }
            else
            {
                ic = new InitialContext();
            }
            DataSource ods = ( DataSource )AppServerType.getInstance().getLookupContext( ic ).lookup( dataSourceJndiName );
            connection = ods.getConnection();
            // The type must be known before prepareConnection below, which calls it through
            // getDatabaseType.
            setDatabaseType( connection );
            getDatabaseType().prepareConnection( connection, getDatabaseName() );
            connection = ConnectionLogger.newConnectionLogger(
                    connection, getDatabaseName(), "datasourceId=" + datasourceId + ", isUseDBTx=" + isUseDBTx(),
                    startTimeBeforeGetConnection );
            // Without database transactions the auto-commit setting of the pooled connection is
            // left as the DataSource supplied it.
            if( isUseDBTx() && connection.getAutoCommit() )
            {
                connection.setAutoCommit( false );
            }
        }
        catch( SQLException e )
        {
            closeQuietly( connection );
            // The type can still be null here if getConnection itself failed on the first call, so
            // the raw SQLException is passed on in that case.
            throw new CreateConnectionRuntimeException(
                    "SIP-09005", dataSourceJndiName, null, getDatabaseType() == null ? e : getDatabaseType().processSQLException( e ) );
        }
        catch( NamingException e )
        {
            closeQuietly( connection );
            throw new CreateConnectionRuntimeException( "SIP-09005", dataSourceJndiName, null, e );
        }
        catch( Error e )
        {
            // Errors and runtime exceptions release the connection and are rethrown unchanged.
            closeQuietly( connection );
            throw e;
        }
        catch( RuntimeException e )
        {
            closeQuietly( connection );
            throw e;
        }
        finally
        {
            // The naming context is closed on success too; the connection taken from the
            // DataSource stays open for the caller.
            closeQuietly( ic );
        }

        return connection;
    }

    /**
     * Detects the type only once per instance, from the first connection; for the master database
     * the detected type is also recorded as the master type.
     */
    private void setDatabaseType( Connection conn )
    {
        if( getDatabaseType() == null )
        {
            databaseType = DatabaseType.getDatabaseType( conn );

            if( connectedToMasterDatabase() )
            {
                setMasterDatabaseType( databaseType );
            }
        }
    }

    public ConnectionData duplicate()
    {
        return new DataSourceConnectionData( this );
    }

    /**
     * Commits only when database transactions are in use; the close in finally runs even if commit
     * throws, and the commit exception still propagates.
     */
    public void endDatabaseConnection( Connection connection ) throws SQLException
    {
        try
        {
            if( isUseDBTx() )
            {
                connection.commit();
            }
        }
        finally
        {
            DBUtil.closeQuietly( connection );
        }
    }

    /**
     * Entries are added and never removed, so changed properties are not re-read. Each get and put
     * is synchronized, but the check-then-put in getCredentials is not, so two threads may both
     * load the same id.
     */
    private static Map credentialsMap = Collections.synchronizedMap( new HashMap() );   // static so all DataSourceConnectionData instances can access it

    /**
     * For id "orders" this reads "orders.username" and "orders.password" and decrypts the password
     * with Blowfish. Any Throwable is logged and the empty Credentials are cached anyway. Because
     * the setters run only after decryption, a failure leaves both fields null and is not retried.
     */
    public static Credentials getCredentials( String databaseId )
    {
        Credentials credentials = (Credentials) credentialsMap.get( databaseId );
        if( credentials == null )
        {
            credentials = new Credentials( null, null );
            try
            {
                String username = AppProperties.getInstance().getProperty( databaseId + ".username" );
                String password = AppProperties.getInstance().getProperty( databaseId + ".password" );
                if( password != null )
                {
                    Blowfish blowfish = new Blowfish( "{BLOWFISH-KEY-PLACEHOLDER}" );
                    password = blowfish.decrypt( password );
                }
                credentials.setUsername( username );
                credentials.setPassword( password );
            }
            catch( Throwable t )
            {
                log.fatal( "Error accessing DataSource credentials for databaseId = " + databaseId, t );
            }
            credentialsMap.put( databaseId, credentials );
        }
        return credentials;
    }

    public static class Credentials
    {
        private String username;
        private String password;

        public Credentials( String username, String password )
        {
            this.username = username;
            this.password = password;
        }
        public String getUsername()
        {
            return username;
        }
        public void setUsername( String username )
        {
            this.username = username;
        }
        public String getPassword()
        {
            return password;
        }
        public void setPassword( String password )
        {
            this.password = password;
        }
        /**
         * Empty strings count as populated; only null fails the check.
         */
        public boolean populated()
        {
            return username != null && password != null;
        }
    }

    private static final long serialVersionUID = 1L;
}
