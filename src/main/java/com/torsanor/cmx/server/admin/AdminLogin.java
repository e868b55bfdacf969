/*
 * Remote business interface for administration: logging in and out, assigning tools, managing
 * databases and their data sources, users and passwords, and ad hoc connections, and reading
 * server, license and workflow-engine information. Most members take the caller's ConnectionData
 * first and return either a Result or a ConnectionData. The loginUser overloads instead build a
 * ConnectionData from a user name and password. Every member declares RemoteException; most also
 * declare AccessException, and some add ReposException or DataAccessException.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.database.DatabaseType;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public interface AdminLogin {
    /**
     * Needs no ConnectionData, unlike most members here, and returns one.
     */
    ConnectionData loginUser(String userName, String password) throws RemoteException, AccessException;

    /**
     * Overload that takes an extra loginOption string.
     */
    ConnectionData loginUser(String userName, String password, String loginOption) throws RemoteException, AccessException;

    void logout(ConnectionData connectionData) throws RemoteException, AccessException;

    Result getToolInfoForUser(ConnectionData connectionData) throws RemoteException, AccessException;

    /**
     * Overload that names a ReposUser alongside the caller's ConnectionData.
     */
    Result getToolInfoForUser(ConnectionData connectionData, ReposUser reposUser) throws RemoteException, AccessException;

    Result getToolInfo(ConnectionData connectionData) throws RemoteException, AccessException;

    /**
     * tools is a raw List, so its element type is not checked at compile time; this returns a
     * ConnectionData rather than a Result.
     */
    ConnectionData assignToolsToUser(ConnectionData connectionData, List tools, ReposUser reposUser) throws RemoteException, AccessException, ReposException;

    Result getAllDatabases(ConnectionData connectionData) throws RemoteException, AccessException;

    Result getAllDatabasesForConnectedUser(ConnectionData connectionData) throws RemoteException, AccessException;

    /**
     * Returns a ConnectionData for the given ReposDatabase rather than a Result.
     */
    ConnectionData loginToDatabase(ConnectionData connectionData, ReposDatabase reposDatabase) throws RemoteException, AccessException;

    /**
     * The create, delete and configure data-source members share the same parameters, a
     * ReposDatabase plus an AppServerCredential, and the same exceptions.
     */
    Result createDataSource(ConnectionData connectionData, ReposDatabase reposDatabase, AppServerCredential appServerCredential) throws ReposException, RemoteException, AccessException;

    Result deleteDataSource(ConnectionData connectionData, ReposDatabase reposDatabase, AppServerCredential appServerCredential) throws ReposException, RemoteException, AccessException;

    Result configureDataSource(ConnectionData connectionData, ReposDatabase reposDatabase, AppServerCredential appServerCredential) throws ReposException, RemoteException, AccessException;

    Result doesDataSourceExist(ConnectionData connectionData, ReposDatabase reposDatabase) throws RemoteException, AccessException, ReposException;

    Result canConnectToDatabase(ConnectionData connectionData, ReposDatabase reposDatabase) throws RemoteException, AccessException;

    /**
     * Checks two candidate names in one call.
     */
    Result areDatabaseNamesUsed(ConnectionData connectionData, String firstName, String secondName) throws RemoteException, AccessException;

    void setOrsProductionMode(ConnectionData connectionData, ReposDatabase reposDatabase) throws ReposException, RemoteException, AccessException;

    Result commitDatabase(ConnectionData connectionData, ReposDatabase reposDatabase) throws ReposException, RemoteException, AccessException;

    ConnectionData deleteDatabase(ConnectionData connectionData, ReposDatabase reposDatabase) throws ReposException, RemoteException, AccessException;

    Result getUsers(ConnectionData connectionData) throws ReposException, RemoteException, AccessException;

    Result getUsersInDatabase(ConnectionData connectionData, ReposDatabase reposDatabase) throws ReposException, RemoteException, AccessException;

    Result isUserInDatabase(ConnectionData connectionData, ReposDatabase reposDatabase, ReposUser reposUser) throws ReposException, RemoteException, AccessException;

    /**
     * users and databases are raw Lists; assignUsersToDatabases and unassignUsersFromDatabases
     * take the same pair.
     */
    ConnectionData assignUsersToDatabases(ConnectionData connectionData, List users, List databases) throws ReposException, RemoteException, AccessException;

    ConnectionData unassignUsersFromDatabases(ConnectionData connectionData, List users, List databases) throws ReposException, RemoteException, AccessException;

    Result doesUserNameExist(ConnectionData connectionData, String userName) throws RemoteException, ReposException, AccessException;

    /**
     * Takes only the new password, while changeUserPassword also takes the old one.
     */
    Result setUserPassword(ConnectionData connectionData, ReposUser reposUser, String password) throws ReposException, RemoteException, AccessException;

    Result changeUserPassword(ConnectionData connectionData, ReposUser reposUser, String oldPassword, String newPassword) throws ReposException, RemoteException, AccessException;

    Result commitUser(ConnectionData connectionData, ReposUser reposUser) throws ReposException, RemoteException, AccessException;

    Result refreshUser(ConnectionData connectionData, ReposUser reposUser) throws ReposException, RemoteException, AccessException;

    ConnectionData deleteUser(ConnectionData connectionData, ReposUser reposUser) throws ReposException, RemoteException, AccessException;

    /**
     * Arguments are positional: database type, host, port as a String, database name, user,
     * password, then firstFlag, properties, firstOption, secondOption and secondFlag. Several
     * share the type String or boolean, so a swapped argument still compiles.
     */
    Result getSpecificConnection(ConnectionData connectionData, DatabaseType databaseType, String hostName, String port, String databaseName, String userName, String password, boolean firstFlag, Properties properties, String firstOption, String secondOption, boolean secondFlag) throws RemoteException, DataAccessException, AccessException;

    /**
     * Takes a second ConnectionData, the connection to test, separate from the caller's own.
     */
    Result canConnectToSpecificConnection(ConnectionData connectionData, ConnectionData specificConnection) throws RemoteException, AccessException;

    /**
     * Unlike canConnectToSpecificConnection, this also declares DataAccessException.
     */
    Result attemptConnectToSpecificConnection(ConnectionData connectionData, ConnectionData specificConnection) throws AccessException, DataAccessException, RemoteException;

    /**
     * This and the next three server-information members take no ConnectionData.
     */
    String getInstallationHistory() throws RemoteException;

    ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() throws AccessException, RemoteException;

    Properties getServerProperties() throws RemoteException;

    Properties getLicenseProperties() throws RemoteException;

    /**
     * setApiBatchIteropInd and setZdtInd share one signature and return nothing.
     */
    void setApiBatchIteropInd(ConnectionData connectionData, ReposDatabase reposDatabase) throws RemoteException, AccessException, DataAccessException, ReposException;

    void setZdtInd(ConnectionData connectionData, ReposDatabase reposDatabase) throws RemoteException, AccessException, DataAccessException, ReposException;

    /**
     * Paired with setWorkflowEngine: this returns the ReposWorkflowEngine for a database, and the
     * setter assigns one.
     */
    ReposWorkflowEngine getWorkflowEngine(ConnectionData connectionData, ReposDatabase reposDatabase) throws ReposException, RemoteException, DataAccessException, AccessException;

    void setWorkflowEngine(ConnectionData connectionData, ReposDatabase reposDatabase, ReposWorkflowEngine reposWorkflowEngine) throws RemoteException, ReposException, DataAccessException, AccessException;

    /**
     * Takes only a ReposDatabase, with no ConnectionData, and declares no AccessException.
     */
    void updateOrsDatabaseDetails(ReposDatabase reposDatabase) throws RemoteException, ReposException, DataAccessException;
}
