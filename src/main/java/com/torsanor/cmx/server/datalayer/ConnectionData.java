/*
 * Serializable base that describes which database a datalayer object talks to. Most of its members
 * are abstract accessors, and its concrete parts are built on them. isMaster and equals compare
 * the database type and id, and endDatabaseConnectionQuietly wraps endDatabaseConnection. The
 * static factories create DataSourceConnectionData instances, either pointed at the master
 * database or built from an explicit host, URL and credentials, and then set whether database
 * transactions are used.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Information about the database that the datalayer objects are connected to.
 */
public abstract class ConnectionData implements Serializable {

  private static Logger log = Logger.getLogger(ConnectionData.class);

  public abstract String getDatabaseId();
  public abstract ReposUser getConnectedUser();
  public abstract void setConnectedUser(ReposUser user);
  public abstract ConnectionData duplicate();
  public abstract String getDatabaseName();
  public abstract String getDatabaseServerName();
  public abstract DatabaseType getDatabaseType();
  public abstract String getDriverClassName();

  /**
   * @return the sidConnectionType
   */
  public abstract boolean isSidConnectionType();

  /**
   * @param sidConnectionType the sidConnectionType to set
   */
  public abstract void setSidConnectionType(boolean sidConnectionType);

  public abstract String getConnectionUrl();
  public abstract String getConnectionPort();
  public abstract Properties getConnectionProperties();

  public abstract boolean connectedToMasterDatabase();

  /**
   * True when the object is flagged as connected to the master, or when its id is exactly the
   * master database name. In the second case getDatabaseId must not return null, because equals is
   * called on its result.
   */
  public boolean isMaster() {
    return connectedToMasterDatabase()
        || getDatabaseId().equals(
            AbstractConnectionData.masterDatabaseName);
  }

  public abstract SelectStatementBuilder createSelectStatementBuilder();

  /**
   * This field determines if we should use database transactions.
   */
  public abstract boolean isUseDBTx();

  /**
   * @param useSingleTransaction whether database transactions are used
   */
  public abstract void setUseDBTx(boolean useSingleTransaction);

  public abstract boolean getHasWriteLock();

  public abstract void setHasWriteLock( boolean hasWriteLock );

  /**
   * @return A java.sql.Connection object connected to the database defined by this.
   * @throws DataAccessException When there is a problem getting the connection.
   */
  public abstract Connection getDatabaseConnection()
  throws DataAccessException;

  /**
   * Ends a connection.
   * @param conn
   * @throws SQLException
   */
  public abstract void endDatabaseConnection(Connection conn)
  throws SQLException;

  /**
   * Ends a connection, logging a warning instead of throwing when that fails.
   * @param conn
   */
  public void endDatabaseConnectionQuietly(Connection conn) {
    // A null connection does nothing. Any exception from endDatabaseConnection, checked or
    // runtime, is logged as a warning and swallowed, so callers in cleanup paths never see it.
    if (conn != null) {
      try {
        endDatabaseConnection(conn);
      } catch (Exception e) {
        log.warn("Problem closing Connection: " + conn, e);
      }
    }
  }

  /**
   * ConnectionData equality is defined as having the same database type and the same database id.
   * @param object
   * @return boolean
   */
  @Override
  public boolean equals(
      Object object) {

    if (!(object instanceof ConnectionData)) {
      return false;
    }

    ConnectionData connectionData = (ConnectionData) object;

    // Types are compared with isSameDatabase rather than by identity, and two null ids count as
    // equal.
    return getDatabaseType().isSameDatabase(connectionData.getDatabaseType()) &&
        ObjectUtil.equalOrBothNull(getDatabaseId(), connectionData.getDatabaseId());
  }


  public static ConnectionData
  createMasterDatabaseConnection(boolean useDBTx) {

    DataSourceConnectionData connectionData;

    connectionData = new DataSourceConnectionData();
    // In AbstractConnectionData this sets the master flag and the master database type, and uses
    // the fixed master name as both the database name and the id.
    connectionData.connectToMasterDatabase();
    connectionData.setUseDBTx( useDBTx );

    return connectionData;
  }

  public static ConnectionData
  createMasterDatabaseConnection(boolean useDBTx, ReposDatabase masterDatabase) {

    DataSourceConnectionData connectionData;

    connectionData = (DataSourceConnectionData)createMasterDatabaseConnection(useDBTx);
    // With a database given, setDatabase copies its URL, properties, credentials, type and
    // isMasterDatabase flag into this object. getConnectedDatabaseInfo then returns that record
    // without a repository lookup while the flag holds or the ids match. With null, the first
    // getConnectedDatabaseInfo call looks the record up by id.
    if (masterDatabase != null) {
      connectionData.setDatabase(masterDatabase);
    }

    return connectionData;
  }

  public static ConnectionData
  createMasterDatabaseConnection() {
     // Defaults to using database transactions.
     return createMasterDatabaseConnection(true);
  }

  public static ConnectionData
  createConnection(String databaseHost, String dbServer, String databaseName,
                   DatabaseType databaseType, String driverClassName, String connectionUrl,
                   String connectionId, String databaseUserName, String databasePassword,
                   Properties connectionProperties) {
    // Same as the eleven-argument form, with useDBTx set to true.
    return createConnection( databaseHost,  dbServer,databaseName,
                             databaseType,driverClassName,connectionUrl,
                             connectionId, databaseUserName,databasePassword,
                             connectionProperties,true);
  }
  public static ConnectionData
  createConnection(
      String databaseHost,String dbServer,
      String databaseName, DatabaseType databaseType, String driverClassName,String connectionUrl,String connectionId,
      String databaseUserName, String databasePassword, Properties connectionProperties, boolean useDBTx) {

    ConnectionData connectionData;

    connectionData = new DataSourceConnectionData(
        databaseHost,
        dbServer,
        databaseName,
        databaseType,
        driverClassName,
        connectionUrl,
        connectionId,
        databaseUserName,
        databasePassword,
        connectionProperties);
    // Applied after construction. With false, the AbstractConnectionData transaction methods
    // return without touching any connection, and isInSingleTransaction reports true.
    connectionData.setUseDBTx( useDBTx );

    return connectionData;
  }
}
