/*
 * Builds ConnectionData objects for cleanse work and derives per-database working-file paths.
 * createConnectionData first tries a data-source connection and probes it with a commit, falling
 * back to a direct JDBC connection chosen by database type if any step fails. The two
 * encrypted-password variants decrypt the password with Blowfish and then delegate to the plain
 * versions. getBaseTempFile takes a fresh key from the database's generate_key procedure and uses
 * it as a file name under a directory named after the database.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.apache.log4j.Logger;

public class InteractUtil
{
    /**
     * Shared logger for all the static helpers, set in the static initializer.
     */
    private static final Logger log;
    
    /**
     * Decrypts the password, then builds the connection exactly as createConnectionData does,
     * including its JDBC fallback.
     */
    public static ConnectionData createConnectionDataWithEncryptedPassword(final DatabaseType databaseType, final String databaseHost, final String databaseServer, final String databaseName, final String port, final String connectionUrl, final String connectionId, final Properties connectionProperties, final String userName, final String password) throws DataAccessException {
        // the key that the callers encrypt the password with (AbstractConnectionData.getConnectingPassword)
        final Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
        String decryptedPassword = null;
        try {
            decryptedPassword = blowfish.decrypt(password);
        }
        catch (Exception e) {
            // Any decryption failure becomes this IllegalArgumentException, without the original
            // exception attached as its cause.
            throw new IllegalArgumentException("Invalid encrypted password provided.");
        }
        return createConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, connectionId, connectionProperties, userName, decryptedPassword);
    }
    
    public static ConnectionData createConnectionData(final DatabaseType databaseType, final String databaseHost, final String databaseServer, final String databaseName, final String port, final String connectionUrl, final String connectionId, final Properties connectionProperties, final String userName, final String password) {
        ConnectionData connectionData;
        try {
            // The port argument is not passed on this path; null goes in that position, so the
            // port only matters if the JDBC fallback runs.
            connectionData = DataSourceConnectionData.createConnection(databaseHost, databaseServer, databaseName, databaseType, null, connectionUrl, connectionId, userName, password, connectionProperties);
            // Opening, committing and closing a real connection acts as a probe that the data
            // source works; the connection is closed in finally even when commit fails.
            final Connection databaseConnection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
            try {
                databaseConnection.commit();
            }
            finally {
                databaseConnection.close();
            }
        }
        catch (Exception ex) {
            // the data source is unusable, fall back to a direct JDBC connection
            InteractUtil.log.error("error while trying to connect using datasource " + connectionUrl + "; so tring to connect with JDBC", ex);
            // The SID flag for the fallback is derived from the connection URL, because this
            // method has no sidConnectionType parameter.
            final boolean sidConnectionType = AbstractConnectionData.determineIsSidConnectionTypeFromDatabseId(connectionUrl);
            connectionData = createJdbcConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, password);
        }
        return connectionData;
    }
    
    /**
     * Same decrypt-then-delegate pattern as createConnectionDataWithEncryptedPassword, but it goes
     * straight to JDBC without trying a data source.
     */
    public static ConnectionData createJdbcConnectionDataWithEncryptedPassword(final DatabaseType databaseType, final String databaseHost, final String databaseServer, final String databaseName, final String port, final String connectionUrl, final boolean sidConnectionType, final Properties connectionProperties, final String userName, final String password) {
        // the key that the callers encrypt the password with (AbstractConnectionData.getConnectingPassword)
        final Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
        String decryptedPassword = null;
        try {
            decryptedPassword = blowfish.decrypt(password);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Invalid encrypted password provided.");
        }
        return createJdbcConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, decryptedPassword);
    }
    
    public static ConnectionData createJdbcConnectionData(final DatabaseType databaseType, final String databaseHost, final String databaseServer, final String databaseName, final String port, final String connectionUrl, final boolean sidConnectionType, final Properties connectionProperties, final String userName, final String password) {
        ConnectionData connectionData = null;
        // SQL Server and DB2 get their own builders, and every other type, including an
        // unrecognized one, takes the Oracle path. connectionUrl and sidConnectionType are used
        // only on the Oracle path, and connectionProperties is not passed to SQL Server.
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            InteractUtil.log.debug("trying to connect using SQL Server JDBC");
            connectionData = JdbcConnectionData.createJdbcSqlServerConnection(databaseHost, databaseServer, databaseName, port, userName, password);
        }
        else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            InteractUtil.log.debug("trying to connect using DB2 JDBC");
            connectionData = JdbcConnectionData.createJdbcDb2Connection(databaseHost, databaseServer, databaseName, port, connectionProperties, userName, password);
        }
        else {
            InteractUtil.log.debug("trying to connect using Oracle JDBC");
            connectionData = JdbcConnectionData.createJdbcOracleConnection(databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, password);
        }
        return connectionData;
    }
    
    /**
     * Calls the generate_key stored procedure through a single parameter that is both input and
     * output, and returns the trimmed output.
     */
    private static String generateNewPK(final ConnectionData connectionData) {
        String key = null;
        CallableStatement keyGenerator = null;
        Connection databaseConnection = null;
        try {
            databaseConnection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
            // On DB2 the procedure is qualified with the connection's database name; on every
            // other type it is called in the cmxlb schema.
            if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                keyGenerator = databaseConnection.prepareCall("{call cmxlb.generate_key( ? )}");
            }
            else {
                keyGenerator = databaseConnection.prepareCall("{call " + connectionData.getDatabaseName() + ".generate_key( ? )}");
            }
            keyGenerator.setString(1, StringUtil.pad("1", 14));
            // Index 1 is set as input and also registered as output, so the generated key is read
            // back from the same position after execution.
            keyGenerator.registerOutParameter(1, Types.VARCHAR);
            keyGenerator.executeUpdate();
            // If the procedure leaves the parameter null, trim throws NullPointerException, which
            // the catch below wraps like any other failure.
            key = keyGenerator.getString(1).trim();
        }
        catch (Exception cause) {
            // Every failure, checked or not, surfaces as a SipRuntimeException carrying the
            // database id.
            throw SipRuntimeException.createNotExternalized("Exception happened while calling generate_key", connectionData.getDatabaseId(), cause);
        }
        finally {
            // The statement is closed and the connection handed back through endDatabaseConnection
            // on every path; an SQLException from returning the connection is dropped so it cannot
            // replace the key or the original exception.
            DBUtil.closeQuietly(keyGenerator);
            try {
                ((AbstractConnectionData)connectionData).endDatabaseConnection(databaseConnection);
            }
            catch (SQLException ex) {}
        }
        return key;
    }
    
    /**
     * The key is generated before the location is checked, so a database call happens even when
     * the configured directory turns out to be invalid. The result is a File for the path
     * location/databaseName/key, or databaseName/key relative to the working directory when no
     * location is configured.
     */
    public static File getBaseTempFile(final ConnectionData connectionData) throws CleanseException {
        final String workingFilesLocation = AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.working_files.location");
        final String key = generateNewPK(connectionData);
        File directory = null;
        File locationFile = null;
        if (workingFilesLocation != null) {
            locationFile = new File(workingFilesLocation);
            // The configured location must already exist and be a directory; neither condition is
            // repaired here.
            if (!locationFile.exists()) {
                throw new CleanseException("SIP-11099", workingFilesLocation, "Directory for logging '" + workingFilesLocation + "' doesn't exist.", null);
            }
            if (!locationFile.isDirectory()) {
                throw new CleanseException("SIP-11100", workingFilesLocation, "Path for logging '" + workingFilesLocation + "' is not a directory.", null);
            }
            directory = new File(locationFile, connectionData.getDatabaseName());
        }
        else {
            // With no configured location the directory is a relative path, resolved against the
            // JVM's working directory.
            directory = new File(connectionData.getDatabaseName());
        }
        // mkdir creates only the last path element, and when that directory already exists it
        // leaves it as is.
        directory.mkdir();
        // Only the path is built; nothing is created on disk at the returned file.
        return new File(directory, key);
    }
    
    static {
        log = Logger.getLogger(InteractUtil.class);
    }
}
