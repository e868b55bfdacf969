package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.InitializationException;
import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.CreateConnectionRuntimeException;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.ia.prodversion.SoftwareVersion;
import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * <p>The login EJB.</p>
 *
 */

public class AdminLoginImpl extends SipSessionBean implements AdminLogin {

  private static Logger log =  Logger.getLogger(AdminLoginImpl.class);

  // Initialize the server, with monitoring
  static {
    initializeServer();
  }

  private static void initializeServer() {
    try {
      Initialization.performInitializationWithMonitoring();
    } catch (InitializationException e) {
      throw SipRuntimeException.appendContext("AdminLoginImpl failed to initialize, with monitoring", e);
    }
  }


  public ConnectionData loginUser(String username, String password)
  throws AccessException {
    return loginUser(username, password, null);
  }
  public ConnectionData loginUser(
    String username,
    String password,
    String newPassword)
    throws AccessException {
    try {
      // check for a valid copy of the license before processing
      if (!LicenseManager.getInstance().isLicenseValid()) {
        throw new AccessException(AccessStatus.INVALID_LICENSE);
      }

      // decrypt the passwords
      password = StringUtil.blowfishDecrypt(password);
      if (newPassword != null)
        newPassword = StringUtil.blowfishDecrypt(newPassword);

      // Go to the master database and get the user information
      boolean useDBTx = true;
      ReposUser user = ReposUser.getUser(username, useDBTx);
      if (user == null) {
        throw new AccessException(AccessStatus.INCORRECT_USERNAME);
      }

      // Validate yourself with the SAM
      SecurityCredential sc = new SecurityCredential();
      sc.setUsername(username);
      sc.setPassword(password);

      // Get the user's default database.
      ReposDatabase database = user.getDefaultDatabase();
      if (!database.canConnectToDatabase()) {
        // TODO: Consider throwing a access exception right there.
        // Build in error messages
        throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
      }

      ConnectionData connectionData = database.getConnection();
      SAManager.setThreadLocalConnectionData(connectionData);

      // Now try to validate SAM identity.
      // If there is an error, we log it, then throw another AccessException
      // with the SAM Message.
      UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);
      SAManager.getInstance().validateIdentity(database.getDatabaseId(), userProfile);

      // Save the (possibly new) password in the instance of the ReposUser object
      if (newPassword != null)
        user.setPassword(newPassword);
      user.setGivenPassword(password);

      // Save that in the ConnectionData object.
      connectionData.setConnectedUser(user);
      return connectionData;
    } catch (SamAuthenticationException e) {
      log.error("SamAuthenticationException", e);
      Throwable rootCause = null;
      for (rootCause = e;
           rootCause != null &&
           !(rootCause instanceof AccessException) &&
           rootCause.getCause() != null &&
           !rootCause.getCause().equals(rootCause);
           rootCause = rootCause.getCause());
      if (rootCause instanceof AccessException)
        throw (AccessException) rootCause;
      else
        throw new AccessException(AccessStatus.INCORRECT_PASSWORD, SipRuntimeException.getAllMessages(e, "\n"));
    } catch (SipRuntimeException e) {
      log.error("SipRuntimeException", e);
      if ( e.getErrorCode().equals("SIP-18018") &&
          (username == null || username.length() == 0 || password == null || password.length() == 0)) {
        throw new AccessException(AccessStatus.INCORRECT_PASSWORD, SipRuntimeException.getAllMessages(e, "\n"));
      } else {
        throw new AccessException(AccessStatus.UNKNOWN, SipRuntimeException.getAllMessages(e, "\n"));
      }
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Log out the user.
   */
  public void logout(ConnectionData connectionData)
    throws AccessException {
    // Nothing to do.
  }

  /**
   * Get the tool info for the connected user.
   */
  public Result getToolInfoForUser(ConnectionData connectionData)
      throws AccessException {

    try {
      return new Result(connectionData, ToolInfo.getInstance(connectionData.getConnectedUser()));
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  public Result getToolInfoForUser(ConnectionData connectionData, ReposUser user)
      throws AccessException {

    try {
      return new Result(connectionData, ToolInfo.getInstance(user));
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Get a list of all the tools.
   */
  public Result getToolInfo(ConnectionData connectionData)
      throws AccessException {
    try {
      return new Result(connectionData, ToolInfo.getInstance());
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Assign the tools listed in toolList to the given user.
   *
   * @param toolList The tools to assign to the user.
   * @param user The ReposUser object with the tools assigned to it
   */
  public ConnectionData assignToolsToUser(ConnectionData connectionData,
                                          List toolList,
                                          ReposUser user)
      throws AccessException, ReposException {
    try {
      ToolInfo.assignToolsToUser(connectionData, toolList, user);
      return connectionData;
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Get a Map of all the databases.
   *
   * @return a Map of the Databases, wrapped in a Result object.
   */
  public Result getAllDatabases(ConnectionData connectionData)
    throws AccessException {
    try {
      Map databases = ReposDatabase.getAllDatabases(connectionData);
      return new Result(connectionData, databases);
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }
  /**
   * Returns a list of databases that the given user is assigned/or is allowed
   * to connect to. Returns a list of databases that <b>may</b> be equal to
   * the one returned by <code>getAllDatabases()</code>.
   * @return a Result object that holds a Map of databases and the connectionData
   */
  public Result getAllDatabasesForConnectedUser(ConnectionData connectionData)
    throws AccessException {
    try {
      Map databases = ReposDatabase.getAllDatabasesForConnectedUser(connectionData);
      return new Result(connectionData, databases);
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }
  /**
   * Create a new ConnectionData object that contains the connection and
   * database information for the requested database.
   *
   * @param databaseToWhichToConnect The Database object to which the user
   *          wants to connect
   * @param connectionData The ConnectionData object representing the login
   *          to the master database.
   * @return A new ConnectionData Object that holds information about the
   *         Specific database, and not the master repository.
   */
  public ConnectionData loginToDatabase(ConnectionData connectionData,
                                        ReposDatabase databaseToWhichToConnect)
    throws AccessException {
    try {
      return connectionData.getConnectedUser().loginToDatabase(databaseToWhichToConnect);
    } catch (ReposException e) {
      if (e.getExceptionError() == ReposExceptionError.DATABASE_CONNECT_FAILURE) {
        AccessException aEx = new AccessException(e, AccessStatus.DATABASE_CONNECT_FAILURE);
        throw aEx;
      }
      AccessException aEx = new AccessException(e, AccessStatus.DATA_ACCESS_ERROR);
      throw aEx;
    }
    catch (AccessException e) {
      log.error("Rethrowing without this chained exception: " + AccessStatus.DATABASE_CONNECT_FAILURE, e);
      SipException ex =
        new SipException(e.getErrorCode(),
                         e.getMessage(), null, null, false);
      log.debug("new wrapped exception", ex);
      throw new AccessException(ex, AccessStatus.DATABASE_CONNECT_FAILURE);
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Test before committing a database.
   *
   * @param connectionData The connectionData Object.
   * @param databaseToTest The ReposDatabase object to be tested, but not committed.
   * @return true if canConnectToDatabase for the database, and the database
   *   meets the minimum requirement.
   */
  public Result canConnectToDatabase(ConnectionData connectionData,
                                     ReposDatabase databaseToTest)
      throws AccessException {
    try {
      log.debug("Testing if can connect to database");
      if (!databaseToTest.canConnectToDatabase()) {
        return new Result(connectionData, Boolean.FALSE);
      }
      else {
        databaseToTest.validateDatabaseAgainstMinimumVersion();
        return new Result(connectionData, Boolean.TRUE);
      }
    }
    catch (AccessException e) {
      log.warn("Validation of database minimum version failed.", e);
      return new Result(connectionData, Boolean.FALSE);
    }
    catch (RuntimeException e) {
      log.warn("Attempt to connect to database failed.", e);
      return new Result(connectionData, Boolean.FALSE);
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * This method will determine which of the given database information parameters
   * are already being used for existing databases in ORS.
   *
   * @param connectionData  The connectionData Object.
   * @param databaseId  The databaseId of the database we want to check for in ORS.
   * @param displayName The display name of the database we want to check for in ORS.
   * @return  The Result object containing a Map of whether or not the database_id, and display name
   *          are already being used in ORS. The 1st value in the Map is a key called "database_id_used"
   *          and its value will be true/false to determine if that database_id is being used already.
   *          The 2nd  value in the Map is a key called "display_name_used"
   *          and its value will be true/false to determine if that display name is being used already.
   */
  public Result areDatabaseNamesUsed(ConnectionData connectionData, String databaseId, String displayName)
    throws AccessException {
    try {

      Map databaseNamesUsedMap = new HashMap();

      databaseNamesUsedMap.put("database_id_used", new Boolean(ReposDatabase.doesDatabaseWithDatabaseIdExist(databaseId)));
      databaseNamesUsedMap.put("display_name_used", new Boolean(ReposDatabase.doesDatabaseWithDisplayNameExist(displayName)));
      return new Result(connectionData, databaseNamesUsedMap);
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * Tries to create a datasource for the database given.
   */
  public Result createDataSource(ConnectionData connectionData,
                                 ReposDatabase database,
                                 AppServerCredential appServerCredential)
    throws ReposException, AccessException {
    try {
      database.createDataSource(appServerCredential);
      return new Result(connectionData, Boolean.TRUE);
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Tries to delete a datasource for the database given.
   */
  public Result deleteDataSource(ConnectionData connectionData,
                                 ReposDatabase database,
                                    AppServerCredential appServerCredential)
       throws ReposException, AccessException {
       try {
          if(database.doesDataSourceExist() == false){
            throw new ReposException("The datasource does not exist");
          }
         database.deleteDataSource(appServerCredential);
         return new Result(connectionData, Boolean.TRUE);
       }
       catch (AccessException e) {
         throw super.handleAccessException(e);
       }
       catch (Throwable e) {
         throw super.handleReposException(e);
       }
  }

  /**
   * Tries to configure a datasource for the database given.
   */
  public Result configureDataSource(ConnectionData connectionData, ReposDatabase database,
                                    AppServerCredential appServerCredential)
      throws ReposException, AccessException {
    try {
       database.configureDataSource(appServerCredential);
      return new Result(connectionData, Boolean.TRUE);
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Returns whether or not a data source already exists for this database.
   *
   * @return Boolean if the datasource exists or not.
   */
  public Result doesDataSourceExist(ConnectionData connectionData, ReposDatabase database)
      throws AccessException, ReposException {
    try {
      return new Result(connectionData, Boolean.valueOf(database.doesDataSourceExist()));
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }


  /**
   * This will commit the database information
   *
   * @return A Result object for the database.
   */
  public Result commitDatabase(ConnectionData connectionData, ReposDatabase database)
    throws ReposException, AccessException {
    try {
      log.debug("commitDatabase(" + database.getDisplayName() + ")");
      database.commit(connectionData);
      Result result = new Result(connectionData, database);
      log.debug("commitDatabase: result=" + result + "; connectionData=" + connectionData +
                "; database=" + database);
      return result;
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  public ConnectionData deleteDatabase(ConnectionData connectionData,
                                       ReposDatabase database)
      throws ReposException, AccessException {
    try {
      database.delete(connectionData);
      return connectionData;
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Gets a list of all users.
   */
  public Result getUsers(ConnectionData connectionData) throws ReposException, AccessException {
    try {
      return new Result(connectionData, ReposUser.getUsers());
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Returns a list of the users for a database
   */
  public Result getUsersInDatabase(ConnectionData connectionData, ReposDatabase database) throws ReposException, AccessException {
    try {
      // Reload the database to get all users for it.
      database = ReposDatabase.getDatabaseById(database.getDatabaseId());
      return new Result(connectionData, database.getUsers());
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Returns whether the user is in the database.
   */
  public Result isUserInDatabase(ConnectionData connectionData, ReposDatabase database, ReposUser user)
      throws ReposException, AccessException {
    try {
      return new Result(connectionData, new Boolean(database.isUserInDatabase(user)));
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Assigns a list of users to a list of databases.
   */
  public ConnectionData assignUsersToDatabases(ConnectionData connectionData, List users, List databases)
      throws ReposException, AccessException {
    try {
      ReposDatabase.assignUsersToDatabases(connectionData, users, databases);
      return connectionData;
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Unassigns a list of users from a list of databases.
   */
  public ConnectionData unassignUsersFromDatabases(ConnectionData connectionData, List users, List databases)
      throws ReposException, AccessException {
    try {
      ReposDatabase.unassignUsersFromDatabases(users, databases);
      return connectionData;
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Check whether a user name exists.
   */
  public Result doesUserNameExist(ConnectionData connectionData,
                                String userName)
    throws ReposException, AccessException {
    try {
      return new Result(connectionData,
                        new Boolean(ReposUser.doesUserNameExist(userName)));
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Set a password for a user.
   */
  public Result setUserPassword(ConnectionData connectionData,
                                ReposUser user,
                                String password)
    throws ReposException, AccessException {

    try {

      password = StringUtil.blowfishDecrypt(password);
      user.setPassword(password);
      if (connectionData.getConnectedUser().getPrimaryKey().trim().equals( user.getPrimaryKey().trim() ) ) {
        connectionData.setConnectedUser(user);
       }
      return new Result(connectionData,user);
     }
     catch (AccessException e) {
      throw super.handleAccessException(e);
     }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  /**
   * Attempt to change a user's password in the database.
   */

  public Result changeUserPassword(ConnectionData connectionData,
                                   ReposUser user,
                                       String currentPassword,
                                       String  newPassword)
       throws ReposException, AccessException {

     try {
       currentPassword = StringUtil.blowfishDecrypt(currentPassword);
       newPassword = StringUtil.blowfishDecrypt(newPassword);
       user.changePassword(currentPassword, newPassword);
       user.commit(connectionData);
       return new Result(connectionData, user);
       }
      catch (AccessException e) {
       throw super.handleAccessException(e);
      }
     catch (Throwable e) {
       throw super.handleReposException(e);
     }
    }
  /**
   * Commit the changes to a user.
   */
  public Result commitUser(ConnectionData connectionData, ReposUser user)
      throws ReposException, AccessException {
    try {
      // The password is not decrypted here.
      user.commit(connectionData);

      // Sync the user with the ConnectionData.
      // If this was the same connected user, then sync.
      // The user can be a different instance of the same user,
      // so a logical comparison is used.
      if ( connectionData.getConnectedUser().equals(user)) {
         // Carry over the session settings before setting the connected user.
         user.syncSession(connectionData.getConnectedUser());
          ((ConnectionDataDetails)connectionData).setConnectedUser(user);
      }
      return new Result(connectionData, user);
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  public Result refreshUser(ConnectionData connectionData, ReposUser user)
      throws ReposException, AccessException {
    try {
      user.refreshWithGlobalUser();
      return new Result(connectionData,user);
    }
    catch (AccessException e) {
      throw super.handleAccessException(e);
    }
    catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }


//  Deletes a user.
  public ConnectionData deleteUser(ConnectionData connectionData, ReposUser user) throws ReposException, AccessException {
  try {
    user.delete(connectionData);
    return connectionData;
  }
  catch (Throwable e) {
    throw super.handleReposException(e);
  }
}

  public Result getSpecificConnection(
    ConnectionData connectionData,
    DatabaseType databaseType,
    String databaseHost,
    String databaseServer,
    String databaseName,
    String port,
    String connectionUrl,
    boolean sidConnectionType,
    Properties connectionProperties,
    String userName,
    String password,
    boolean pooled)
  throws DataAccessException, AccessException {

    try {

      // we must decrypt the password
      password = StringUtil.blowfishDecrypt(password);


      ConnectionData specificConnection =
          JdbcConnectionData.createConnection(databaseType, databaseHost, databaseServer, databaseName,
                                              port, connectionUrl, sidConnectionType, connectionProperties,
                                              userName, password);
      return new Result(connectionData, specificConnection);
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }

  }

  /**
   * Attempt to connect to the passed in ConnectionData. Return true if was successfully
   * able to connect to specificConnection
   */

  public Result canConnectToSpecificConnection(ConnectionData connectionData, ConnectionData specificConnection)
      throws AccessException {

    try {
      DataAccessManager dataAccessManager =
        new DataAccessManager(specificConnection);
      dataAccessManager.getTables();
      return new Result(connectionData, Boolean.TRUE);
    }
    catch (DataAccessException e) {
      log.debug("Attempt to test connection failed.", e);
      return new Result(connectionData, Boolean.FALSE);
    }
    catch (RuntimeException e) {
      log.debug("Attempt to test connection failed with unknown error.", e);
      return new Result(connectionData, Boolean.FALSE);
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  public Result attemptConnectToSpecificConnection(ConnectionData connectionData,
                                                   ConnectionData specificConnection)
      throws AccessException, DataAccessException {
    try {
      specificConnection.setUseDBTx(true);
      Connection conn = ( (ConnectionDataDetails) specificConnection).
          getDatabaseConnection();
      DataSourceConnectionData.closeQuietly(conn);
      return new Result(connectionData, Boolean.TRUE);
    }
    catch (DataAccessException e) {
      log.error("", e);
      throw e;
    }
    catch (CreateConnectionRuntimeException ccREx) {
      Exception cause;
      if (ccREx.getCause() instanceof NamingException) {
        // Replace with a plain NamingException carrying the same message
        cause = new NamingException(ccREx.getCause().getMessage());
      }
      else {
        // Use the original cause
        cause = (Exception) ccREx.getCause();
      }
      DataAccessException ex = new DataAccessException(cause, ccREx.getMessage());
      throw ex;
    }
    catch (Throwable e) {
      throw super.handleAccessException(e);
    }

  }
  public String getInstallationHistory() {
    BufferedReader reader = null;
    try {
      ClassLoader classLoader = this.getClass().getClassLoader();
      reader = new BufferedReader(new InputStreamReader( classLoader.getResourceAsStream("versionInfo.xml") ));
      SoftwareVersion sv = new SoftwareVersion(reader);
      return sv.getShortReleaseInfo();
    } catch (Exception exc) {
      log.error("", exc);
    } finally {
      IOUtil.closeQuietly(reader);
    }
    return null;
  }


  /**
   * This method returns the database version (schema version) for the Master repository.
   * @return the ReposMasterDatabaseVersionDataObject
   */
  public ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() throws AccessException {
    try {
      DataAccessManager dataAccessManager =
        new DataAccessManager(ConnectionData.createMasterDatabaseConnection(true));
      ReposMasterDatabaseVersionDataObject databaseVersionDataObject =
        (ReposMasterDatabaseVersionDataObject)
        dataAccessManager.loadDataObject(DataObjectType.MASTER_DATABASE_VERSION);
      return databaseVersionDataObject;
    } catch (Throwable e) {
      throw super.handleAccessException(e);
    }
  }

  /**
   * This method retrieves a subset of AppProperties defined on the server
   *
   * @return a Properties object holding the subset of AppProperty values
   */
  public Properties getServerProperties() {

    // NOTE:  New app properties can be added when the client needs
    //        access to them, but no other type of data should be
    //        added.
    Properties props = new Properties();
    props.setProperty("cmx.server.datalayer.access.queryTimeout.max",
                      Integer.toString(AppProperties.getInstance().getIntProperty("cmx.server.datalayer.access.queryTimeout.max", -1)));
    props.setProperty("sip.lookup.dropdown.limit",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.lookup.dropdown.limit", 100)));
    props.setProperty("sip.hm.entity.font.size",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.entity.font.size", 38)));
    props.setProperty("sip.hm.entity.max.width",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.entity.max.width", 600)));
    props.setProperty("sip.hm.manyhop.max.rels",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.manyhop.max.rels", 1000)));
    props.setProperty("sip.hm.manyhop.max.depth",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.manyhop.max.depth", 20)));
    props.setProperty("sip.hm.manyhop.max.breadth",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.manyhop.max.breadth", 50)));
    props.setProperty("sip.hm.onehop.max.breadth",
                      Integer.toString(AppProperties.getInstance().getIntProperty("sip.hm.onehop.max.breadth", 100)));

    return props;
  }


  /**
   * This method retrieves the license information about
   * Master Repository defined on the server
   *
   * @return a Properties object holding the Licensing informations
   */
  public Properties getLicenseProperties() {

    return LicenseManager.getInstance().getLicenseProperies();
  }

  public void setOrsProductionMode (ConnectionData connectionData, ReposDatabase database) throws ReposException, AccessException {
    try {
      log.debug ("In commiting production mode");
      int productionMode = 0;
      if (database.getProductionModeIndicator().booleanValue()) {
        productionMode = BooleanUtil.isTrue(database.getInTransitionMode()) ? 2 : 1;
      }
      database.commitProductionModeIndicator(connectionData, productionMode);
    } catch (Throwable e) {
      throw super.handleReposException(e);
    }
  }

  public void setApiBatchIteropInd (ConnectionData connectionData, ReposDatabase database) throws RemoteException, AccessException, DataAccessException, ReposException {
    try {

      ConnectionData orsConnectionData = database.getConnection();

      ((ConnectionDataDetails) orsConnectionData).startSingleTransaction();

      DataAccessManager dataAccessManager = new DataAccessManager(orsConnectionData);

      ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject)
                                                                  dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

      databaseVersionDataObject.setApiBatchInteropInd(BooleanUtil.asInteger(database.isApiBatchInterop()));
      dataAccessManager.commit(databaseVersionDataObject);

      // Set strip_on_put_ind to 0 for any base objects that are set to 1.
      if (database.isApiBatchInterop()) {
        QueryCriteria queryCriteria = new QueryCriteriaCompound(
            LogicalOperator.AND,
            new QueryCriteriaSimple("TYPE_IND", ComparisonOperator.EQUALS, TableType.BASE_OBJECT.getId()),
            new QueryCriteriaSimple("STRIP_ON_PUT_IND", ComparisonOperator.EQUALS, 1)
        );

        List<ReposBaseObject> tables = (List<ReposBaseObject>) ReposTable.getTables(database.getConnection(), queryCriteria);
        for (ReposBaseObject table : tables) {
            table.setStripOnPutEnabled(false);
            dataAccessManager.commit(table.getMetaData());
        }
      }

      // Update the APIBatchIntrop indicator
      LockUtil.putApiBatchIterop(connectionData, database.isApiBatchInterop());

      ((ConnectionDataDetails) orsConnectionData).endSingleTransaction();
    } catch (RuntimeException e) {
        log.error("", e);
        throw new AccessException(e, AccessStatus.UNKNOWN);
    }
  }

  public void setZdtInd (ConnectionData connectionData, ReposDatabase database) throws RemoteException, AccessException, DataAccessException, ReposException {
    try {

      ConnectionData orsConnectionData = database.getConnection();
      DataAccessManager dataAccessManager = new DataAccessManager(orsConnectionData);

      ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject)
                                                                  dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

      databaseVersionDataObject.setZdtInd(BooleanUtil.asInteger(database.isZdtEnabled()));
      dataAccessManager.commit(databaseVersionDataObject);

      //Clear backfill cache
      BackfillUtil.refreshCacheBackfillNeeded(orsConnectionData);

    } catch (RuntimeException e) {
        log.error("", e);
        throw new AccessException(e, AccessStatus.UNKNOWN);
    }
  }

  public ReposWorkflowEngine getWorkflowEngine(ConnectionData connectionData, ReposDatabase database) throws RemoteException, ReposException, DataAccessException, AccessException {
    try {
      return database.getWorkflowEngine();
    } catch (RuntimeException e) {
        log.error("", e);
        throw new AccessException(e, AccessStatus.UNKNOWN);
    }
  }

  public void setWorkflowEngine(ConnectionData connectionData, ReposDatabase database, ReposWorkflowEngine workflow) throws RemoteException, ReposException, DataAccessException, AccessException {
    try {

      ConnectionData orsConnectionData = database.getConnection();
      DataAccessManager dataAccessManager = new DataAccessManager(orsConnectionData);

      ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject)
                                                                  dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

      databaseVersionDataObject.setWorkflowEngineName(workflow.getName());
      dataAccessManager.commit(databaseVersionDataObject);

      if (workflow.isQuanotroWorkflow()) {
        workflow.switchWorkflowEngineToQuanotro(orsConnectionData);
      }
      else {
        workflow.switchWorkflowEngineFromQuanotro(orsConnectionData);
      }

    } catch (RuntimeException e) {
        log.error("", e);
        throw new AccessException(e, AccessStatus.UNKNOWN);
    }
  }

  public void updateOrsDatabaseDetails(ReposDatabase database) throws RemoteException,
    ReposException, DataAccessException {

    ConnectionData orsConnectionData = database.getConnection();
    java.lang.Boolean dataSourceExists = database.doesDataSourceExist();
    if(!dataSourceExists){
     orsConnectionData =  JdbcConnectionData.createConnection(database.getDatabaseType(), database.getHostname(),
        database.getDatabaseServerName(), database.getSchemaName(),
        database.getDatabasePort(), database.getConnectUrl(),
        AbstractConnectionData.connectionTypeValueToBoolean(database.getConnectionType()),
        database.getConnectionProperties(),
        database.getConnectingUserName(),
        database.getConnectingPassword());
    }
    DataAccessManager dataAccessManager = new DataAccessManager(orsConnectionData);
    ReposDatabaseVersionDataObject databaseVersionDataObject =
      (ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
    databaseVersionDataObject.setProxyUsername(database.getProxyUsername());
    databaseVersionDataObject.setProxyPassword(database.getProxyPassword());
    databaseVersionDataObject.setProxyIndicator(database.getProxyIndicator());

    databaseVersionDataObject.setDatabaseHost(database.getHostname());
    databaseVersionDataObject.setDatabasePassword(database.getConnectingPassword( Boolean.FALSE));
    databaseVersionDataObject.setOracleSid(database.getDatabaseServerName());
    databaseVersionDataObject.setConnectionType(database.getConnectionType());
    databaseVersionDataObject.setConnectUrl(database.getConnectUrl());
    databaseVersionDataObject.setDatabaseId(database.getDatabaseId());

    if (database.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      Properties connectionProperties = database.getConnectionProperties();
      databaseVersionDataObject.setTnsName( connectionProperties.getProperty("TnsName"));
    }

    dataAccessManager.commit(databaseVersionDataObject);
  }
}
