package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderAdapter;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Information about the database that the datalayer objects are connected to.
 */
public abstract class AbstractConnectionData extends ConnectionData implements ConnectionDataProperties, ConnectionDataDetails {

  private static final Logger log = Logger.getLogger(AbstractConnectionData.class);

  public static final String ORSID_DELIM = "-";
  public static final String ORSID_ESC = "~";

  public static final String masterDatabaseName = "CMX_SYSTEM";
  /**
   * Shared by all instances. Set it through setMasterDatabaseType before connectToMasterDatabase
   * runs, otherwise the master connection gets a null type.
   */
  private static DatabaseType masterDatabaseType = null;

  protected ReposUser connectedUser = null;
  protected String databaseHost = null; // User specified set of server Host's
    public String getDatabaseHost() {
        return databaseHost;
    }

    public String getDatabaseServer() {
        return databaseServer;
    }
    protected String databaseServer = null; // Used to separate ORACLE SERVICE_NAME (i.e, instance name) from host
  protected String databaseName = null; // i.e., does not include ORACLE server information
  protected DatabaseType databaseType = null;

  // Indicates that this ConnectionData is for the Master Database.
  // Set by connectToMasterDatabase() and when copying the parameters of a repository database.
  private boolean connectedToMaster = false;

  protected String driverClassName = null;
  protected String databaseUserName = null;
  /**
   * Holds the Blowfish-encrypted form. Always assign through setDatabasePassword, and read the
   * plain value with getDatabasePassword.
   */
  private String databasePassword = null;
  private boolean hasWriteLock = false;
  protected String connectionUrl = null;
  private boolean autoCommit = false;
  protected Properties connectionProperties = null;
  private String databaseId = null; // The DATABASE_ID of the database.

  //Single transaction fields
  protected transient Connection singleTransactionConnection = null;
  /**
   * Nesting depth of startSingleTransaction calls. The commit happens only when
   * endSingleTransaction brings it back to zero.
   */
  private transient int singleTransactionCounter = 0;

  // Collection of properties that the user wishes to associate with this object.
  private transient Map properties = null;

  private ReposDatabase database;

  /**
   * When false, the single transaction methods do nothing, and isInSingleTransaction and
   * isSingleTransactionSetToRollback report true.
   */
  private boolean useDBTx = true;

  private QueryBuilderAdapter queryBuilderAdapter;
  private boolean sidConnectionType = true;

  protected AbstractConnectionData() {
    connectionProperties = new Properties();
  }

  AbstractConnectionData(
      DatabaseType databaseType,
      String databaseHost,
      String databaseServer,
      String databaseName,
      String port,
      String databaseUserName,
      String databasePassword,
      Properties connectionProperties) {
    this.databaseHost = databaseHost;
    this.databaseServer = databaseServer;
    this.databaseName = databaseName;

    this.databaseType = databaseType;
    this.driverClassName = databaseType.getJdbcDriverClassName();
    connectionUrl = databaseType.getJdbcConnectionUrl(
        databaseHost, databaseServer, databaseName, port);

    this.databaseUserName = databaseUserName;
    setDatabasePassword(databasePassword);
    this.connectionProperties = connectionProperties;
    // This constructor always builds the id in the server form, so the server is part of the id
    // whenever it is non-empty.
    this.databaseId = createDatabaseId(this.databaseHost, this.databaseServer, this.databaseName, true);
  }

  /**
   * The copy starts without the running single transaction, the user property map, the write lock
   * flag or the cached query builder adapter.
   */
  AbstractConnectionData(AbstractConnectionData connectionData) {
    databaseHost = connectionData.databaseHost;
    databaseServer = connectionData.databaseServer;
    databaseName = connectionData.databaseName;
    databaseType = connectionData.databaseType;
    driverClassName = connectionData.driverClassName;
    sidConnectionType = connectionData.sidConnectionType;

    connectionUrl = connectionData.connectionUrl;
    connectionProperties = CollectionUtil.duplicateProperties(
        connectionData.connectionProperties);

    databaseUserName = connectionData.databaseUserName;
    // Copied still encrypted. Passing it through setDatabasePassword would encrypt it a second
    // time.
    databasePassword = connectionData.databasePassword;

    database = connectionData.database;

    databaseId = connectionData.databaseId;
    connectedToMaster = connectionData.connectedToMaster;

    useDBTx = connectionData.useDBTx;

    //quick clone
    if (connectionData.connectedUser != null) {
      connectedUser = (ReposUser) connectionData.connectedUser.duplicate();
    }
  }

  AbstractConnectionData(String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName, String connectionUrl, boolean sidConnectionType,
                            String databaseUserName, String databasePassword, Properties connectionProperties) {
    this.databaseHost = databaseHost;
    this.databaseServer = databaseServer;
    this.databaseName = databaseName;
    this.databaseType = databaseType;
    this.driverClassName = driverClassName;
    this.sidConnectionType = sidConnectionType;
    this.connectionUrl = connectionUrl;
    this.databaseUserName = databaseUserName;
    setDatabasePassword(databasePassword);
    this.connectionProperties = connectionProperties;
    this.databaseId = createDatabaseId(this.databaseHost, this.databaseServer, this.databaseName, sidConnectionType);
  }

  // The id is DATABASEHOST + ORSID_DELIM + DATABASESERVER + ORSID_DELIM + DATABASENAME
  // if sidConnectionType is set and a server name is given,
  // otherwise DATABASEHOST + ORSID_DELIM + DATABASENAME
  public static String createDatabaseId(String hostName, String serverName, String schemaName, boolean sidConnectionType) {
    // Example: ("db-host", "ORCL", "CMX_ORS", true) gives db~-host-ORCL-CMX_ORS, and with false
    // gives db~-host-CMX_ORS. Only host and server are escaped.
    if(hostName == null)
      throw new NullPointerException("hostName must not be null");

    StringBuffer id = new StringBuffer();

    id.append(escape(hostName));
    if (sidConnectionType && (serverName != null) && (serverName.length() > 0)){
      id.append(ORSID_DELIM);
      id.append(escape(serverName));
    }
    id.append(ORSID_DELIM);
    id.append(schemaName);

    return id.toString();
  }

  /**
   * A '-' inside a name is prefixed with '~', so db-host becomes db~-host and is not read as a
   * separator.
   */
  private static String escape(String name){
    // Replace ORSID Delimeter(-) by escape sequence (~-)
    if (name.indexOf(ORSID_DELIM) != -1)
      name = name.replace(ORSID_DELIM,ORSID_ESC+ORSID_DELIM);
    return name;
  }

  public static String unescape(String name){
    // Reverses escape: db~-host becomes db-host again.
    name = name.replace(ORSID_ESC+ORSID_DELIM, ORSID_DELIM);
    return name;
  }

  //Looks for the next Non Escapded ORSID DELIMITER
  private static int delimIndex(String str, int fromIndex) {
    int d1 = str.indexOf(ORSID_DELIM, fromIndex);
    int esc = str.indexOf(ORSID_ESC, fromIndex);
    if (esc != -1) {
      if (esc + 1 == d1) { // escape sequence
        int d = d1;
        int e = esc;
        // Skips each escaped delimiter in turn until a bare '-' is found.
        while ((e != -1) && (e + 1 == d) ) {
          d = str.indexOf(ORSID_DELIM, d + 1);
          e = str.indexOf(ORSID_ESC, e + 1);
        }
        return d;
      }
    }
    return d1;
  }

  protected void setDatabaseId(final String databaseId, final boolean parseId) {
    // Dropping the cached record makes getConnectedDatabaseInfo reload it for the new id.
    database = null;
    this.databaseId = databaseId;
    if (parseId) {
      if (databaseId == null) {
        databaseHost = null;
        databaseServer = null;
        databaseName = null;
      } else {
        // Example: db~-host-ORCL-CMX_ORS gives d1=8 and d2=13, so host is db-host, server is ORCL
        // and name is CMX_ORS.
        int d1 = delimIndex(databaseId, 0); // First Non Escaped Delimeter
        int d2 = delimIndex(databaseId, d1 + 1); // Second Non Escaped Delimeter
        if (d1 != -1 && d2 != -1){
          databaseHost = unescape(databaseId.substring(0, d1));
          databaseServer = unescape(databaseId.substring(d1+1, d2));
          databaseName = databaseId.substring(d2+1);
          sidConnectionType = true;
        } else if (d1 != -1 && d2 == -1){
          databaseHost = unescape(databaseId.substring(0, d1));
          databaseServer = "";
          databaseName = databaseId.substring(d1+1);
          sidConnectionType = false;
        } else {
          // No bare delimiter, as in the master id CMX_SYSTEM: the whole id becomes the name, and
          // sidConnectionType keeps its value.
          databaseHost = "";
          databaseServer = "";
          databaseName = this.databaseId;
        }
      }
    }
  }

  /**
   * Uses the same split as setDatabaseId. An id without any bare delimiter counts as SID.
   */
  public static boolean determineIsSidConnectionTypeFromDatabseId(String databaseId){
    int d1 = delimIndex(databaseId, 0); // First Non Escaped Delimeter
    int d2 = delimIndex(databaseId, d1 + 1); // Second Non Escaped Delimeter
    if (d1 != -1 && d2 != -1){
      return true;
    } else if (d1 != -1 && d2 == -1){
      return false;
    } else {
      return true;
    }
  }

  protected void setDatabase(ReposDatabase database) {
    this.database = database;
    // Overwrites URL, properties, host, name, server, type and credentials from the repository
    // record.
    copyDatabaseParameters();
  }

  /**
   * The master id is the bare name CMX_SYSTEM with no host or server part, which
   * ConnectionData.isMaster also recognises.
   */
  void connectToMasterDatabase() {
    connectedToMaster = true;
    databaseName = masterDatabaseName;
    databaseType = masterDatabaseType;
    databaseId = databaseName;
  }

  public static void setMasterDatabaseType(DatabaseType databaseType) {
    masterDatabaseType = databaseType;
  }

  public static void closeQuietly(
      InitialContext context) {

    if (context != null) {
      try {
        context.close();
      } catch (NamingException e) {
        if (log.isDebugEnabled()) {
          log.debug("Problem closing InitialContext: " + context, e);
        }
      }
    }
  }

  public static void closeQuietly(
      Connection connection) {

    if (connection != null) {
      try {
        // Close time is logged only at debug level and only when it exceeds 1 ms. Close failures
        // are swallowed.
        long startTime = System.currentTimeMillis();
        connection.close();
        if (log.isDebugEnabled()) {
          long time = System.currentTimeMillis() - startTime;
          if (time > 1) {
            log.debug("Close connection, time=" + time);
          }
        }
      } catch (SQLException e) {
        if (log.isDebugEnabled()) {
          log.debug("Problem closing Connection: " + connection, e);
        }
      }
    }
  }

  public SqlBuilderFactory getSqlBuilderFactory() {
    return SqlBuilderFactory.createInstance(databaseType);
  }

  @Override
  public void setConnectedUser(ReposUser connectedUser) {
    this.connectedUser = connectedUser;
  }

  @Override
  public boolean getHasWriteLock() {
    return hasWriteLock;
  }

  @Override
  public void setHasWriteLock( boolean hasWriteLock ) {
    this.hasWriteLock = hasWriteLock;
  }

  public String getDatabaseUserName() {
    return databaseUserName;
  }

  //Blowfish each item before setting it into this class
  private void setDatabasePassword(String pwd) {
    // Stored encrypted; getDatabasePassword decrypts it again.
    databasePassword = (pwd == null) ? null : StringUtil.blowfishEncrypt(pwd);
  }

  //decrypt the DB password before returning
  public String getDatabasePassword() {
    return (databasePassword == null) ? null : StringUtil.blowfishDecrypt(databasePassword);
  }

  // These 2 get methods implement the following semantics:
  // 1) If the values of databaseUserName and databasePassword have not been set then take them
  //    from getConnectedDatabaseInfo().getConnectingUserName() and getConnectedDatabaseInfo().getConnectingPassword(), respectively.
  // 2) Otherwise use the values of databaseUserName and databasePassword, respectively.

  public String getConnectingUserName() throws ReposException {
    if (databaseUserName == null) {
      return getConnectedDatabaseInfo().getConnectingUserName();
    }
    return databaseUserName;
  }

  public String getConnectingPassword() throws ReposException {
    // Falls back to the repository record only when no password is set on this object.
    String password = this.getDatabasePassword();
    if (password == null) {
      password = getConnectedDatabaseInfo().getConnectingPassword();
    }

    // The result is Blowfish-encrypted, unlike getDatabasePassword, which returns the decrypted
    // value.
    final Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
    return blowfish.encrypt(password);

  }

  public ReposDatabase getConnectedDatabaseInfo() throws ReposException {
    // The cached record is reused only when its id matches. On the master connection it is always
    // reused, since the id CMX_SYSTEM need not equal the record's id.
    if (((database != null) && (databaseId != null)) &&
        (connectedToMaster || databaseId.equals(database.getDatabaseId()))) {
      return database;
    }

    // Create ORSID if not set
    if(databaseId == null)
      databaseId = createDatabaseId(databaseHost,databaseServer,databaseName, sidConnectionType);

    // An unknown id raises the runtime error SIP-10152 rather than returning null.
    database = ReposDatabase.getDatabaseById(databaseId, useDBTx);
    if (database == null) {
      throw new SipRuntimeException("SIP-10152", databaseId, null, null);
    }

    // Refreshes URL, credentials and the other fields from the loaded record. databaseId itself is
    // not changed.
    copyDatabaseParameters();

    return database;
  }

  private void copyDatabaseParameters() {
    connectionUrl = database.getConnectUrl();
    connectionProperties = database.getConnectionProperties();
    connectedToMaster = database.isMasterDatabase();
    databaseHost = database.getDatabaseType().getHostFromConnectionUrl(database.getConnectUrl());
    databaseName = database.getSchemaName();
    setDatabasePassword(database.getConnectingPassword());
    databaseServer = database.getDatabaseServerName();
    databaseType = database.getDatabaseType();
    databaseUserName = database.getConnectingUserName();
  }

  /**
   * Start a single transaction involving database actions that need to be treated as a single unit for all-or-none semantics.
   * Nested calls only increment a counter on the running transaction.
   * @throws DataAccessException
   * @see #endSingleTransaction
   */
  public void startSingleTransaction() throws DataAccessException {
    if (!useDBTx) {
      log.debug("database transaction is not used.");
      return;
    }

    if (singleTransactionConnection != null) {
      log.debug("Incrementing count on single transaction");
      singleTransactionCounter++;
    } else {
      log.debug("Starting new single transaction");
      Connection connection = null;
      try {
        // The connection is wrapped in a proxy so the handler can track rollback marks and perform
        // the final commit. Autocommit is switched off for the unit.
        connection = getDatabaseConnection();
        singleTransactionConnection =
          new SingleTransactionConnectionHandler(connection).newProxyInstance();
        singleTransactionConnection.setAutoCommit(false);
        singleTransactionCounter++;
      } catch (SQLException e) {
        singleTransactionConnection = null;
        closeQuietly(connection);
        throw new DataAccessException(e,
            "Couldn't start single transaction due to JDBC error", log);
      }
    }
  }

  /**
   * The connection must be a proxy whose handler is a SingleTransactionConnectionHandler.
   * Otherwise Proxy throws IllegalArgumentException or the cast fails.
   */
  private SingleTransactionConnectionHandler getHandler(Connection connection) {
    return (SingleTransactionConnectionHandler) Proxy.getInvocationHandler(
        connection);
  }

  /**
   * Returns true if the current single tranaction is set to rollback, false otherwise.
   */
  public boolean isSingleTransactionSetToRollback() throws DataAccessException {
    if (!useDBTx) {
      return true;
    }

    if (singleTransactionConnection == null) {
      throw new DataAccessException(
          "There is no single transaction to rollback.", log);
    }

    return getHandler(singleTransactionConnection).isSetToRollback();
  }

  /**
   * Rollback the current out standing transaction. Throws an exception if there is no running transaction.
   * @throws DataAccessException
   */
  public void rollbackSingleTransaction() throws DataAccessException {
    if (!useDBTx) {
      return;
    }

    try {
      if (singleTransactionConnection == null) {
        throw new DataAccessException("There is no single transaction to rollback.", log);
      }
      // Rolling back neither ends the transaction nor changes the counter, so endSingleTransaction
      // is still needed for each start.
      singleTransactionConnection.rollback();
    } catch (SQLException e) {
      throw new DataAccessException(e, "Couldn't rollback single transaction", log);
    }
  }

  public boolean isInSingleTransaction() {
    if (!useDBTx) {
      return true;
    }

    return (singleTransactionConnection != null);
  }

  /**
   * Attempts to end the current single transaction.
   * @throws DataAccessException
   * @see #startSingleTransaction
   */
  public void endSingleTransaction() throws DataAccessException {
    if (!useDBTx) {
      return;
    }

    if (singleTransactionConnection == null) {
      throw new DataAccessException("There is no single transaction to end.", log);
    }

    log.debug("Ending single transaction");

    try {
      // Only the outermost end commits. For example, start, start, end, end commits on the second
      // end.
      singleTransactionCounter--;
      if (singleTransactionCounter == 0) {
        log.debug("Single transaction ended");
        getHandler(singleTransactionConnection).commitTransaction();
        singleTransactionConnection = null;
      }
    } catch (SQLException e) {
      // commitTransaction has closed the connection already; the field must not keep it.
      if (singleTransactionCounter == 0) {
        singleTransactionConnection = null;
      }
      throw new DataAccessException(e, "Was unable to end single transaction due to JDBC error", log);
    }
  }

  /**
   * End single transactions that were started on two connection datas.
   * @param connectionData The connection data with the other single transaction that needs to be ended.
   * @throws DataAccessException
   * @see #startSingleTransaction
   */
  public void endJoinedSingleTransactions(ConnectionData connectionData) throws DataAccessException {
    try {
      // The argument must be an AbstractConnectionData, and where both sides use database
      // transactions each must have its own running single transaction; otherwise a
      // ClassCastException or DataAccessException is thrown.
      AbstractConnectionData connectionDataImpl = (AbstractConnectionData)connectionData;
      if (!useDBTx || !connectionDataImpl.useDBTx) {
        // A side that uses no database transaction has no single transaction to join: each side ends its own.
        endSingleTransaction();
        connectionDataImpl.endSingleTransaction();
        return;
      }
      if (singleTransactionConnection == null || connectionDataImpl.singleTransactionConnection == null) {
        throw new DataAccessException("There is no joined single transactions to end.", log);
      }

      SingleTransactionConnectionHandler handler = getHandler(singleTransactionConnection);
      SingleTransactionConnectionHandler handler2 = getHandler(connectionDataImpl.singleTransactionConnection);

      // If either side is marked for rollback, both roll back, so the two sides commit or discard
      // together.
      if (handler.isSetToRollback() || handler2.isSetToRollback()) {
        singleTransactionConnection.rollback();
        connectionDataImpl.singleTransactionConnection.rollback();
      }

      // Each call decrements only its own counter and commits only where that counter reaches
      // zero.
      endSingleTransaction();
      connectionDataImpl.endSingleTransaction();
    } catch (SQLException e) {
      throw new DataAccessException(e, "Was unable to end joined single transactions due to JDBC error", log);
    }
  }

  /**
   * Sets a property for the connection.
   * @param propertyName The name of the property.
   * @param propertyValue The value for the property.
   */
  public void setProperty(String propertyName, Object propertyValue) {
    // Created lazily. The map is transient, so it is not serialized.
    if (properties == null) {
      properties = new HashMap();
    }
    properties.put(propertyName, propertyValue);
  }

  /**
   * Gets a property for the connection.
   * @param propertyName The name of the property.
   * @return The value for the property.
   */
  public Object getProperty(String propertyName) {
    if (properties == null) {
      return null;
    }
    return properties.get(propertyName);
  }

  /**
   * Removes a property for the connection.
   * @param propertyName The name of the property.
   */
  public void removeProperty(String propertyName) {
    if (properties != null) {
      properties.remove(propertyName);
    }
  }

  @Override
  public ReposUser getConnectedUser() {
    if (connectedUser == null)
      return null;
    return connectedUser;
  }


  public boolean getAutoCommit() {
    return autoCommit;
  }

  public void setAutoCommit( boolean autoCommit ) {
    this.autoCommit = autoCommit;
  }

  @Override
  public String getDatabaseName() {
    return databaseName;
  }

  @Override
  public String getDatabaseServerName() {
    return (databaseServer == null) ? "" : databaseServer;
  }

  @Override
  public DatabaseType getDatabaseType() {
    return databaseType;
  }

  @Override
  public String getDriverClassName() {
    return driverClassName;
  }

  /**
   * @return the sidConnectionType
   */
  @Override
  public boolean isSidConnectionType()
  {
    return sidConnectionType;
  }

  /**
   * @param sidConnectionType the sidConnectionType to set
   */
  @Override
  public void setSidConnectionType(boolean sidConnectionType)
  {
    this.sidConnectionType = sidConnectionType;
  }

  @Override
  public String getConnectionUrl() {
    return connectionUrl;
  }

  @Override
  public String getConnectionPort() {
    // The port is parsed from the connection URL according to the database type.
    return getDatabaseType().getPortFromConnectionUrl(connectionUrl);
  }

  @Override
  public Properties getConnectionProperties() {
    return connectionProperties;
  }

  @Override
  public boolean connectedToMasterDatabase() {
    return connectedToMaster;
  }

  @Override
  public SelectStatementBuilder createSelectStatementBuilder() {
    return getSqlBuilderFactory().createSelectStatementBuilder();
  }

  @Override
  public String getDatabaseId() {
    return databaseId;
  }

  @Override
  public String toString() {

    // Each character of the encrypted value is masked, so the output reveals neither the password
    // nor its plain length.
    StringBuffer password = null;

    if( this.databasePassword == null ) {
      password = new StringBuffer();
    }
    else {
      password = new StringBuffer( this.databasePassword );
      for( int i = 0; i < password.length(); i++ )
        password.setCharAt( i, '*' );
    }

    return "{" +
      super.toString() + " " +
      this.connectedToMaster + " " +
      this.connectionUrl + " " +
      this.databaseHost + " " +
      this.databaseId + " " +
      this.databaseName + " " +
      password.toString() + " " +
      this.databaseServer + " " +
      this.databaseUserName + " " +
      this.databaseType + " " +
      this.driverClassName + " sTxCnt=" + singleTransactionCounter + " " +
      this.connectedUser + "}";
  }

  /**
   * @return whether database transactions are used
   */
  @Override
  public boolean isUseDBTx() {
    return useDBTx;
  }

  /**
   * @param useSingleTransaction whether database transactions are used
   */
  @Override
  public void setUseDBTx(boolean useSingleTransaction) {
    this.useDBTx = useSingleTransaction;
  }

  public QueryBuilderAdapter getQueryBuilderAdapter() {
    // The adapter is chosen once per object from databaseType on first use: Oracle, DB2 or the
    // default. A later type change is not reflected.
    if(null == queryBuilderAdapter) {
      if(databaseType.isSameDatabase(DatabaseType.ORACLE ))
        queryBuilderAdapter = new OracleQueryBuilderAdapter();
      else if(databaseType.isSameDatabase(DatabaseType.DB2 ) )
        queryBuilderAdapter = new Db2QueryBuilderAdapter();
      else
        queryBuilderAdapter = new DefaultQueryBuilderAdapter();
    }
    return queryBuilderAdapter;
  }

  public static boolean connectionTypeValueToBoolean(String connectionTypeValue)
  {
    // Only the value "SID" gives true; every other value gives false.
    return UberUtil.safeEqual(connectionTypeValue, "SID")? true : false;
  }

}
