package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *  An interface that defines 'View' methods that are available from the EJB implementation.
 */

public interface AdminNewCleanse {

	public static final String MAPPINGS_FUNCTION_LIBRARY = "Mapping";

   /**
    * Get a Result back with the set of <code>FunctionLibrary</code> objects inside of the Result object.
    *
    * @param  conn ConnectionData to the Repository
    * @return Result object with the list of FunctionLibrary's inside of it
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws AccessException If the caller does not have privileges.
    * @throws ReposException If the repos request fails
    */
   public Result getCleanseLibraries(ConnectionData conn) throws RemoteException, ReposException, AccessException;

   /**
    * Save a <code>FunctionLibrary</code> to the repository.
    *
    * @param  conn ConnectionData to the Repository
    * @param  fl library to be saved to the repository.
    * @param  jarBytes the bytes of the jar file
    * @param edit true to edit the library false to create a new one.
    * @return Result object of the save
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws AccessException If the caller does not have privileges.
    * @throws DataAccessException If the save fails
    * @throws ReposException If the repos request fails
    */
   public Result saveCleanseLibrary(ConnectionData conn, FunctionLibrary fl, byte[] jarBytes, boolean edit) throws RemoteException, DataAccessException, AccessException, ReposException;

   /**
    * Save a <code>Function</code> to the repository.
    *
    * @param  conn ConnectionData to the Repository
    * @param  fl function to be saved to the repository.
    * @return Result object of the save
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws AccessException If the caller does not have privileges.
    * @throws DataAccessException If the save fails
    * @throws ReposException If the repos request fails
    */
   public Result saveCleanseFunction(ConnectionData conn, Function fl) throws RemoteException, DataAccessException, AccessException, ReposException;

   /**
    * Get a Result back with the set of <code>Mapping</code> objects inside of the Result object.
    * @param  conn ConnectionData to the Repository
    * @return Result object with the list of Mapping's inside of it
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws AccessException If the caller does not have privileges.
    * @throws ReposException If the repos request fails
    */
   public Result getMappings(ConnectionData conn) throws RemoteException, ReposException, AccessException;
   /**
    * Save a <code>Mapping</code> to the Repository.
    * @param  conn ConnectionData to the Repository
    * @param  mapping Mapping to save to the Repository
    * @return Result object of the save
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws ReposException If the repos request fails
    * @throws DataAccessException If the database access fails.
    * @throws AccessException If the caller does not have privileges.
    */
   public Result saveMapping(ConnectionData conn, Mapping mapping) throws RemoteException, ReposException, DataAccessException, AccessException;

   /**
    * Get a Result back with the set of <code>ReposLandingTable</code> objects inside of the Result object.
    * @param  conn ConnectionData to the Repository
    * @return Result object with the list of ReposLandingTable's inside of it
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws ReposException If the repos request fails
    * @throws AccessException If the caller does not have privileges.
    */
   public Result getLandingTables(ConnectionData conn) throws RemoteException, ReposException, AccessException;

   /**
    * Get a Result back with the set of staging tables inside of the Result object.
    * @param  conn ConnectionData to the Repository.
    * @return Result object with the list of staging tables inside of it.
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem.
    * @throws ReposException If the repos request fails.
    * @throws AccessException If the caller does not have privileges.
    */
   public Result getStagingTables(ConnectionData conn) throws RemoteException, ReposException, AccessException;

   /**
    * Get a single library's descriptor.
    * @param  conn ConnectionData to the Repository
    * @param libraryName The name of the Library
    * @return Result object containing the descriptor of the library
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws com.quanotro.mrm.cleanse.api.CleanseException If there is a problem reading the descriptors
    * @throws ReposException If the repos request fails
    */
   public Result getCleanseLibraryDescriptor(
   ConnectionData conn,
   String libraryName) throws RemoteException, CleanseException, ReposException;
   /**
    * Get a single library's descriptor from a jar blob.
    * @param  conn ConnectionData to the Repository
    * @param jarBytes bytes of the jar.
    * @param props the properties to use
    * @return Result object containing the descriptor of the library
    * @throws java.rmi.RemoteException If the remote RMI connection has a problem
    * @throws com.quanotro.mrm.cleanse.api.CleanseException If there is a problem reading the descriptors
    * @throws ReposException If the repos request fails
    */
   public Result getCleanseLibraryDescriptorFromJar(
   ConnectionData conn,
   byte[] jarBytes,
   Properties props) throws RemoteException, CleanseException, ReposException;

   /**
    * Get the items of a cleanse list in a range.
    *
    * @param connectionData ConnectionData that points to the repository.
    * @param listName Human name of the list, or it's machine name.
    * @param startRow The first row to retrieve
    * @param pageSize The number of rows to retrieve.
    * @param hasDetails An indicator to provide extra details in the returned set.
    * @return QueryResult containing the list items found.
    * @throws java.rmi.RemoteException If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws ReposException If the repos request fails
    */
   public QueryResult getCleanseListItems(ConnectionData connectionData,
   String listName,
   int startRow,
   int pageSize,
   boolean hasDetails
   ) throws RemoteException, AccessException, ReposException;

   /**
    * Save the list items from this List, into the given cleanse list.
    * @return Result of the save
    * @param  conn ConnectionData
    * @param  items The list items .
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in deleting old ones or inserting new one.
    */
   public Result saveCleanseListItems(ConnectionData conn, List items)
      throws RemoteException, AccessException, DataAccessException;

   /**
    * Check if the passed item name exists in the list name.
    * @param connectionData ConnectionData, to access the repository
    * @param listName Human name of the list, or it's machine name.
    * @param itemName The itemName to check for.
    * @return Result containing whether the item exists
    * @throws java.rmi.RemoteException If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in looking up the item.
    */
   public Result doesCleanseListItemExist(
      ConnectionData connectionData,
      String listName,
      String itemName
      )
      throws RemoteException, AccessException, DataAccessException;

   /**
    * Batch Insert Records into the given cleanse list.
    * @param  connectionData ConnectionData to access the DB
    * @param  listName name of the list
    * @param  rows the rows to insert
    * @param  splitChar Char to split the rows on.
    * @param  weight weight of the inserted items
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in inserting the items.
    * @return Result of the insert
    */
   public Result insertCleanseListItems(
      ConnectionData connectionData,
      String listName,
      Pair[] rows,
      char splitChar,
      double weight)
      throws RemoteException, AccessException, DataAccessException;

   /**
    * Test a function by executing it on the server.
    * @param  conn ConnectionData to points to the server
    * @param  fl The function to execute
    * @param  params The parameters
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws com.quanotro.mrm.cleanse.api.CleanseException if there is a problem executing the function.
    * @return Result object containing the results.
    * @throws ReposException If there is a problem reading from the Repository.
    */
   public Result testFunction(ConnectionData conn, Function fl, Map params)throws RemoteException, AccessException, CleanseException, ReposException;

   /**
    * Perform an import of a single column from one source to a target
    * @param connectionData ConnectionData to access the DB
    * @param cleanseListRowid rowid of the cleanse list to import into
    * @param extractConnectionData ConnectionData object for the database that holds the table to import from.
    * @param sourceTableName name of the table to import from
    * @param matchStringColumn ColumnMetaData for the match string column
    * @param outputStringColumn ColumnMetaData for the output string column
    * @param beforeSequenceNumber the sequence number to import before.
    * @return Result of the import
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in reading or inserting the data.
    */
   public Result performDirectImport(ConnectionData connectionData,
                                     String cleanseListRowid,
                                     ConnectionData extractConnectionData,
                                     String sourceTableName,
                                     ColumnMetaData matchStringColumn,
                                     ColumnMetaData outputStringColumn,
                                     double beforeSequenceNumber) throws
      RemoteException,
      AccessException,
   DataAccessException;

   /**
    * Determine if a column is used in any match fields or output fields by a Mapping.
    * @param connectionData ConnectionData
    * @param columnName The name of the column
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in reading the mappings.
    * @return Result containing boolean true if used in a mapping, false if not.
    */
   public Result isColumnUsedInMappings(ConnectionData connectionData, String columnName)
      throws
      RemoteException,
      AccessException,
   DataAccessException;

   /**
    * Perform a refresh of a library.
    * @param connectionData ConnectionData
    * @param lib lib (must have name, fileName populated)
    * @throws java.rmi.RemoteException       If an exception occurs using RMI
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    * @throws DataAccessException If an error occurs in deleting old ones or inserting new one.
    * @return Result of the refresh.
    */
    public Result refreshLibrary(ConnectionData connectionData, FunctionLibrary lib)
      throws
      RemoteException,
      AccessException,
   DataAccessException;

    /**
     * Get the list of functions that are not system (user created) functions.
     * @param connectionData ConnectionData.
     * @throws DataAccessException if an error occurred accessing the functions.
     * @throws RemoteException if an I/O error occurs or an error occurs in an underlying business method.
     * @return List of custom functions.
     */
   public List getCustomCleanseFunctions(ConnectionData connectionData)
      throws RemoteException, DataAccessException;

   /**
    * getVersionInfo.
    * @param connectionData ConnectionData
    * @param cleanseServer ReposCleanseMatchServer.
    * @return List the version info of the remote server.
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws com.quanotro.mrm.cleanse.api.CleanseException if there is a problem connecting to the Cleanse Server.
    * @throws ReposException if there is a problem reading from the Repository.
    */
   public List getVersionInfo(ConnectionData connectionData, ReposCleanseMatchServer cleanseServer)
      throws
      RemoteException,
      ReposException,
   CleanseException;

   /**
    * getCleanseServerProperties.
    * @param connectionData ConnectionData with the repository.
    * @param cleanseServer ReposCleanseMatchServer
    * @return List of properties of the Cleanse Server
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws com.quanotro.mrm.cleanse.api.CleanseException if there is a problem connecting to the Cleanse Server.
    * @throws ReposException if there is a problem reading from the Repository.
    */
   public List getCleanseServerProperties(ConnectionData connectionData, ReposCleanseMatchServer cleanseServer)
      throws
      RemoteException,
      ReposException,
   CleanseException;

   /**
    * testCondition.
    * @param connectionData ConnectionData
    * @param table ReposLandingTable the condition applies to.
    * @param condition A condition
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws ReposException if there is a problem reading from the Repository.
    * @throws AccessException If an error occurred while accessing a resource that is protected by the
    * security infrastructure.
    */
   public void testCondition(ConnectionData connectionData, ReposLandingTable table, String condition)
      throws RemoteException, ReposException, AccessException;

   /**
    * Get the length of the cleanse library parameter name column in the repository.
    *
    * @param conn ConnectionData
    * @return the length of the column
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws DataAccessException if there is a problem accessing the database
    * @throws AccessException if there is a security issue with the call
    * @throws java.sql.SQLException if there is a problem reading the metadata from the database.
    */
   public int getParamNameSize(ConnectionData conn) throws RemoteException, AccessException, DataAccessException, SQLException;

   /**
    * Get the length of the cleanse library parameter description column in the repository.
    *
    * @param conn ConnectionData
    * @return the length of the column
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws DataAccessException if there is a problem accessing the database
    * @throws AccessException if there is a security issue with the call
    * @throws java.sql.SQLException if there is a problem reading the metadata from the database.
    */
   public int getParamDescSize(ConnectionData conn) throws RemoteException, AccessException, DataAccessException, SQLException;

   /**
    * Get the length of the cleanse function match string column in the repository.
    *
    * @param conn ConnectionData
    * @return the length of the column
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws DataAccessException if there is a problem accessing the database
    * @throws AccessException if there is a security issue with the call
    * @throws java.sql.SQLException if there is a problem reading the metadata from the database.
    */
   public int getMatchStringSize(ConnectionData conn) throws RemoteException, AccessException, DataAccessException, SQLException;

   /**
    * Get the length of the cleanse function output column in the repository.
    *
    * @param conn ConnectionData
    * @return the length of the column
    * @throws java.rmi.RemoteException if there is an RMI exception with the call
    * @throws DataAccessException if there is a problem accessing the database
    * @throws AccessException if there is a security issue with the call
    * @throws java.sql.SQLException if there is a problem reading the metadata from the database.
    */
   public int getOutputStringSize(ConnectionData conn) throws RemoteException, AccessException, DataAccessException, SQLException;
}
