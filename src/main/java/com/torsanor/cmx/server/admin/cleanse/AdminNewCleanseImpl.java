/*
 * Server-side implementation of the cleanse administration operations, backing the remote
 * interface declared below. It loads and saves function libraries, functions, mappings and
 * cleanse-list items through three adapter objects. Probing the cleanse server for version info,
 * properties, library descriptors and function test runs goes through an InteractCleanseClient
 * built per call. Every write follows one pattern: cast the connection to ConnectionDataDetails,
 * start a single transaction, roll back if the work did not reach its success flag, then end the
 * transaction. Most methods log failures and rethrow them unchanged, while remote-client failures
 * are rewrapped as CleanseException. The remaining helpers check an SQL condition against a
 * landing table and read physical column sizes from JDBC metadata.
 */
package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.em.VersionHistory;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.cleanse.util.LibraryUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Provides access to new Cleansing components
 */
public class AdminNewCleanseImpl implements AdminNewCleanse
{
  /**
   * One logger shared by all instances; each catch block logs the full exception with an empty
   * message before rethrowing.
   */
  private static Logger log = Logger.getLogger (AdminNewCleanseImpl.class);

  /**
   * Adapters are created once per instance and reused by every call on it; none keeps state in
   * this class beyond the instance itself.
   */
  private LibraryAdapter libraryAdapter = new LibraryAdapter ();
  private MappingAdapter mappingAdapter = new MappingAdapter ();
  private CleanseListAdapter cleanseListAdapter = new CleanseListAdapter ();

  /**
   * Returns the adapter's library list wrapped in a Result bound to the same connection; access
   * and repository failures are logged and rethrown as they are.
   */
  public Result getCleanseLibraries (ConnectionData connectionData)
    throws RemoteException, ReposException, AccessException
  {
    try
    {
      List libraries = libraryAdapter.loadLibraries (connectionData);
      return new Result (connectionData, libraries);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }
  
  /**
   * Saves the library row and, when jar bytes are given, stores the jar under the library's rowid,
   * which is read after saveLibrary so a newly created row's id is used.
   */
  public Result saveCleanseLibrary (ConnectionData connectionData, FunctionLibrary library, byte[] libraryJar, boolean handleJavaDetails)
    throws RemoteException, DataAccessException, AccessException, ReposException
  {
    try
    {
      // Precondition shared by every write method: the connection must be a ConnectionDataDetails,
      // otherwise the cast throws ClassCastException before any transaction starts.
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      // Stays false if any step in the try throws, so the finally block rolls back exactly the
      // failed cases.
      boolean success = false;
      try
      {
        libraryAdapter.saveLibrary (connectionData, library);
        // With a null jar only the library metadata is written; the jar store and descriptor
        // lookup are skipped.
        if (libraryJar != null)
        {
          libraryAdapter.saveLibraryJarFile (connectionData, library.getRowid (), libraryJar);
          if (handleJavaDetails)
          {
            try
            {
              getCleanseLibraryDescriptorFromJar (connectionData, libraryJar, library.getProperties ());
            }
            catch (CleanseException exc)
            {
            }
          }
        }  
        success = true;
      }
      finally
      {
        // Rollback happens only on the failure path; endSingleTransaction runs on both paths and
        // always after any rollback.
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }
      return new Result (connectionData, library);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }
  
  /**
   * Same single-transaction pattern as saveCleanseLibrary, wrapping one saveFunction call; the
   * Result carries the same Function object that was passed in.
   */
  public Result saveCleanseFunction (ConnectionData connectionData, Function function)
    throws RemoteException, DataAccessException, AccessException, ReposException
  {
    try
    {
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      boolean success = false;
      try
      {
        libraryAdapter.saveFunction (connectionData, function);
        success = true;
      }
      finally
      {
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }
      return new Result (connectionData, function);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Returns all mappings from the mapping adapter wrapped with the connection.
   */
  public Result getMappings (ConnectionData connectionData)
    throws RemoteException, ReposException, AccessException
  {
    try
    {
      List mappings = mappingAdapter.loadMappings (connectionData);
      return new Result (connectionData, mappings);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Saving the mapping and committing its target table share one transaction, so a failure in
   * commitViaMapping also rolls back the mapping save.
   */
  public Result saveMapping (ConnectionData connectionData, Mapping mapping)
    throws RemoteException, ReposException, DataAccessException, AccessException
  {
    try
    {
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      boolean success = false;
      try
      {
        mappingAdapter.saveMapping (connectionData, mapping);
        // The mapping's target table must be a staging table; any other table type makes this cast
        // throw, which rolls the transaction back.
        ReposStagingTable table = (ReposStagingTable) ReposTable.getTableByRowId (connectionData, mapping.getTargetTableRowid ());
        table.commitViaMapping (connectionData);
        success = true;
      }
      finally
      {
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }
      return new Result (connectionData, mapping);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Lists only public tables of the LANDING type; getStagingTables below differs just in the type
   * passed.
   */
  public Result getLandingTables (ConnectionData connectionData)
    throws RemoteException, ReposException, AccessException
  {
    try
    {
      List tables = ReposTable.getAllPublicTables (connectionData, new TableType[] {TableType.LANDING}, true);
      return new Result (connectionData, tables);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }
  
  public Result getStagingTables (ConnectionData connectionData)
    throws RemoteException, ReposException, AccessException
  {
    try
    {
      List tables = ReposTable.getAllPublicTables (connectionData, new TableType[] {TableType.STAGING}, true);
      return new Result (connectionData, tables);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Asks a specific cleanse/match server for its version history and parses the returned string
   * into a list.
   */
  public List getVersionInfo(ConnectionData connData, ReposCleanseMatchServer server)
    throws RemoteException, ReposException, CleanseException
  {
    try
    {
      String serverUrl = "http://" + server.getServerName () + ":" + server.getServerPort () + "/cleanse/";
      InteractCleanseClient client = new InteractCleanseClient (serverUrl);
      String histStr = client.getVersionInfo();
      log.debug("Version Info : " + histStr);
      return VersionHistory.getCleanseServerVersionHistory(histStr);
    }
    catch (CleanseException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (Exception exc)
    {
      log.error ("", exc);
      throw new CleanseException ("SIP-11065", null, exc.getMessage(), null);
    }
  }

  /**
   * Same URL construction and error wrapping as getVersionInfo, but returns the server's property
   * list as received.
   */
  public List getCleanseServerProperties(ConnectionData connData, ReposCleanseMatchServer server)
    throws RemoteException, ReposException, CleanseException
    {
      try
      {
        String serverUrl = "http://" + server.getServerName () + ":" + server.getServerPort () + "/cleanse/";
        InteractCleanseClient client = new InteractCleanseClient (serverUrl);
        List serverProperties = client.getCleanseServerProperties();
        
        log.debug("ServerProperties : " + serverProperties);
        
        return serverProperties; 
      }
      catch (CleanseException exc)
      {
        log.error ("", exc);
        throw exc;
      }
      catch (Exception exc)
      {
        log.error ("", exc);
        throw new CleanseException ("SIP-11065", null, exc.getMessage(), null);
      }
  }

  /**
   * Requests a library descriptor by rowid, passing the client every database connection detail
   * plus the credentials so the descriptor can be resolved against that repository.
   */
  public Result getCleanseLibraryDescriptor (ConnectionData connectionData, String libraryRowid)
    throws RemoteException, CleanseException, ReposException
  {
    // The URL lookup and client creation sit outside the try, so exceptions from them propagate
    // without being logged or rewrapped.
    String serverUrl = ServerUtil.getCleanseMatchUrl (connectionData, false, true);
    InteractCleanseClient client = new InteractCleanseClient (serverUrl);
    try
    {
      AbstractConnectionData acd = (AbstractConnectionData) connectionData;
      ReposDatabase rdb = acd.getConnectedDatabaseInfo ();
      CleanseLibraryDescriptor descriptor = client.getLibraryDescriptor (acd.getDatabaseType ().getBaseName (),
                rdb.getHostname (), rdb.getDatabaseServerName (), connectionData.getDatabaseName (),
                connectionData.getConnectionPort (),
                connectionData.getConnectionUrl(), connectionData.getDatabaseId (),
                connectionData.getConnectionProperties (),  acd.getDatabaseUserName (),
                acd.getConnectingPassword (), libraryRowid);
      return new Result (connectionData, descriptor);
    }
    catch (CleanseException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (Exception exc)
    {
      log.error ("", exc);
      throw new CleanseException ("SIP-11065", null, exc.getMessage(), null);
    }
  }

  /**
   * Like getCleanseLibraryDescriptor but sends the jar bytes and library properties instead of a
   * rowid; here the URL lookup is inside the try, so its failures are wrapped too.
   */
  public Result getCleanseLibraryDescriptorFromJar (ConnectionData connectionData, byte[] libraryJar, Properties properties)
    throws RemoteException, CleanseException, ReposException
  {
    try
    {
      String serverUrl = ServerUtil.getCleanseMatchUrl (connectionData, false, true);
      InteractCleanseClient client = new InteractCleanseClient (serverUrl);
      AbstractConnectionData acd = (AbstractConnectionData) connectionData;
      ReposDatabase rdb = acd.getConnectedDatabaseInfo ();
      CleanseLibraryDescriptor descriptor = client.getLibraryDescriptorFromJar (acd.getDatabaseType ().getBaseName (),
                rdb.getHostname (), rdb.getDatabaseServerName (), connectionData.getDatabaseName (),
                connectionData.getConnectionPort (),
                connectionData.getConnectionUrl(), connectionData.getDatabaseId (),
                connectionData.getConnectionProperties (),  acd.getDatabaseUserName (),
                acd.getConnectingPassword (), properties, libraryJar);
      return new Result (connectionData, descriptor);
    }
    catch (CleanseException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (Exception exc)
    {
      log.error ("", exc);
      throw new CleanseException ("SIP-11065", null, exc.getMessage(), null);
    }
  }

  /**
   * Pages through a cleanse list: startIndex and maxCount are passed straight to the adapter,
   * which builds the QueryResult.
   */
  public QueryResult getCleanseListItems (ConnectionData connectionData, String cleanseListRowId, int startIndex, int maxCount, boolean needsPreview)
    throws RemoteException, AccessException, ReposException
  {
    try
    {
      return cleanseListAdapter.getCleanseListItems (connectionData, cleanseListRowId, startIndex, maxCount, needsPreview);      
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }
  
  /**
   * Saves the given items in one transaction and returns the same list in the Result.
   */
  public Result saveCleanseListItems (ConnectionData connectionData, List items)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      boolean success = false;
      try
      {
        cleanseListAdapter.saveCleanseListItems (connectionData, items);
        success = true;
      }
      finally
      {
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }   
      return new Result (connectionData, items);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }  
  
  /**
   * Wraps the adapter's boolean answer as a Boolean so it can travel in a Result.
   */
  public Result doesCleanseListItemExist (ConnectionData connectionData, String cleanseListRowId, String matchString)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      boolean exists = cleanseListAdapter.doesCleanseListItemExist (connectionData, cleanseListRowId,matchString);
      return new Result (connectionData, new Boolean (exists));
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }
  
  /**
   * Inserts the pairs into the list of the given rowid at the position given by insertBefore, a
   * sequence number as a double, and returns the adapter's resulting list.
   */
  public Result insertCleanseListItems (ConnectionData connectionData, String cleanseListRowId, Pair [] items, char type, double insertBefore)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      List returnVal = null;
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      try
      {
        returnVal = cleanseListAdapter.insertCleanseListItems (connectionData, cleanseListRowId, items, type, insertBefore);
      }
      finally
      {
        cdd.endSingleTransaction ();
      }   
      return new Result (connectionData, returnVal);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Runs one function on the cleanse server with the given inputs, identified by its rowid, and
   * returns the output map.
   */
  public Result testFunction (ConnectionData connectionData, Function function, Map inputParams)
    throws RemoteException, ReposException, AccessException, CleanseException
  {
    String serverUrl = ServerUtil.getCleanseMatchUrl (connectionData, false, true);
    InteractCleanseClient client = new InteractCleanseClient (serverUrl);
    // This empty map is always replaced by the client's result when no exception occurs, since
    // every failure path throws.
    Map outputParams = new HashMap ();
    try
    {
      AbstractConnectionData acd = (AbstractConnectionData) connectionData;
      ReposDatabase rdb=acd.getConnectedDatabaseInfo ();
      outputParams = client.testCleanse (acd.getDatabaseType ().getBaseName (),
                rdb.getHostname (), rdb.getDatabaseServerName (), connectionData.getDatabaseName (),
                connectionData.getConnectionPort (),
                connectionData.getConnectionUrl(), connectionData.getDatabaseId (),
                connectionData.getConnectionProperties (),  acd.getDatabaseUserName (),
                acd.getConnectingPassword (), function.getRowid(), inputParams);
    }
    catch (CleanseException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (ReposException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (Exception exc)
    {
      log.error ("", exc);
      throw new CleanseException ("SIP-11065", null, exc.getMessage(), null);
    }
    return new Result (connectionData, outputParams);
  }
  
  /**
   * Copies rows from sourceTableName, read through extractConnectionData, into the cleanse list,
   * using the two column descriptors for match and output strings, placed before
   * beforeSequenceNumber.
   */
  public Result performDirectImport (ConnectionData connectionData, String cleanseListRowid, ConnectionData extractConnectionData,
    String sourceTableName, 
    ColumnMetaData matchStringColumn, ColumnMetaData outputStringColumn,
    double beforeSequenceNumber)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      boolean success = false;
      try
      {
        cleanseListAdapter.performImport (connectionData, cleanseListRowid, extractConnectionData, 
                  sourceTableName,
                  matchStringColumn, outputStringColumn, beforeSequenceNumber);
        success = true;
      }
      finally
      {
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }
      // A fixed TRUE signals completion; any failure leaves the method as an exception instead.
      return new Result (connectionData, Boolean.TRUE);
    }
    catch (AccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Reports whether any mapping refers to the column with this rowid, as a Boolean in the Result.
   */
  public Result isColumnUsedInMappings (ConnectionData connectionData, String columnRowid)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      boolean columnUsed = mappingAdapter.isColumnUsedInMappings (connectionData, columnRowid);
      return new Result (connectionData, Boolean.valueOf (columnUsed));      
    }
    catch (AccessException exc) 
    {
      log.error ("", exc);
      throw exc;
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
  }

  /**
   * Reloads the library's descriptor from the cleanse server and reconciles the stored functions
   * with it by name, then saves the library, all in one transaction.
   */
  public Result refreshLibrary (ConnectionData connectionData, FunctionLibrary library)
    throws RemoteException, AccessException, DataAccessException
  {
    try
    {
      ConnectionDataDetails cdd = (ConnectionDataDetails) connectionData;
      cdd.startSingleTransaction ();
      boolean success = false;
      try
      {
        // The nested descriptor lookup runs inside the open transaction, so a server failure here
        // rolls back before anything is saved.
        Result results = getCleanseLibraryDescriptor (connectionData, library.getRowid());
        CleanseLibraryDescriptor descriptor = (CleanseLibraryDescriptor) results.getResultData();
        
        // Version numbers are always taken from the server's descriptor, overwriting what the
        // library held.
        library.setMajorVersion(descriptor.getMajorVersion());
        library.setMinorVersion(descriptor.getMinorVersion());
        
        // Keyed by function name; if two stored functions share a name, the later one in iteration
        // order replaces the earlier in the map.
        Map existingFunctions = new HashMap ();
        Iterator iter1 = library.getFunctions().iterator();
        
        while (iter1.hasNext())
        {
          Function function = (Function) iter1.next();
          existingFunctions.put (function.getName (), function);
        }

        //update or create functions
        iter1 = descriptor.getFunctionDescriptors().iterator();
        while (iter1.hasNext())
        {
          CleanseFunctionDescriptor functionDescriptor = (CleanseFunctionDescriptor) iter1.next();
          String functionName = functionDescriptor.getName();
          
          // Example: stored A and B, descriptor B and C. C is missing from the map and is created
          // and added; B is synchronized and removed from the map; A is left in the map.
          Function function = (Function) existingFunctions.get(functionName);
          if (function == null)
          {
            function = LibraryUtil.createFunction (library, functionDescriptor);
            library.getFunctions().add(function);
          }
          else
          {
            LibraryUtil.synchronizeFunction(function, functionDescriptor);
            // Removing matched names leaves in the map only stored functions the descriptor no
            // longer lists.
            existingFunctions.remove(functionName);
          }
        }
        
        //flag unused functions as deleted
        iter1 = existingFunctions.values().iterator();
        while (iter1.hasNext()) 
        {
          Function function = (Function) iter1.next();
          // Leftover functions such as A in the example are flagged deleted rather than removed
          // from the list, so saveLibrary receives them with the flag set.
          function.setDeleted (true);
        }
        
        libraryAdapter.saveLibrary (connectionData, library);
        
        success = true;
      }
      finally
      {
        if (!success)
        {
          cdd.rollbackSingleTransaction ();
        }
        cdd.endSingleTransaction ();
      }
      
    }
    catch (DataAccessException exc)
    {
      log.error ("", exc);
      throw exc;
    }
    catch (SipException exc)
    {
      log.error ("", exc);
      throw new DataAccessException ("Problem loading jar file: " + exc.getMessage ());
    }
    // Success returns no data; callers only learn the outcome from whether an exception was
    // thrown.
    return new Result (connectionData, (Object) null);    
  }
  
  
  /**
   * Test SQL Condition
   * Prepares sql and various errors are checked for in the SQL.
   * @param connectionData
   * @param condition
   * @throws RemoteException
   * @throws ReposException
   * @throws AccessException
   */
  public void testCondition (ConnectionData connectionData, ReposLandingTable landingTable, String condition)
    throws RemoteException, ReposException, AccessException
  {
    // Builds "SELECT * FROM <physical name> WHERE <condition>"; e.g. table C_LND_X with condition
    // AMOUNT > 0 gives SELECT * FROM C_LND_X WHERE AMOUNT > 0.
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT * FROM ");
    sb.append (landingTable.getPhysicalName ());
    sb.append(" WHERE ");
    sb.append (condition);
    
    Connection connection = null;
    try
    {
      connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection ();
      PreparedStatement ps = connection.prepareStatement (sb.toString());
      
      // The query is executed rather than only prepared, so errors the database reports at
      // execution surface as well; the rows are not read.
      ps.executeQuery();
      ps.close();
    }
    catch (SQLException e)
    {
      log.error ("", e);
      throw new ReposException(e.getMessage());
    }
    catch (DataAccessException e)
    {
      log.error ("", e);
      throw new ReposException("Couldn't establish connection");
    }
    catch (RuntimeException e)
    {
      log.error ("", e);
      throw new ReposException(e.getMessage());
    }
    finally
    {
      // Runs on every path, including with a null connection when getDatabaseConnection threw.
      connectionData.endDatabaseConnectionQuietly (connection);
    }
    
  }  

  /**
   * Get the physical column size from the database
   * @param connectionData
   * @param tableName
   * @param colName
   * @return
   * @throws RemoteException
   * @throws AccessException
   * @throws DataAccessException
   * @throws SQLException
   */
  protected int getDBColSize (ConnectionData connectionData, String tableName, String colName)
    throws RemoteException, AccessException, DataAccessException, SQLException
  {
    // Stays -1 when the connection is null or the column is not found, so callers must treat -1 as
    // unknown size.
    int retVal = -1;
    Connection connection = null;
    try
    {
      connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
      
      if (connection != null)
      {
        DatabaseMetaData meta = connection.getMetaData();
        // Null catalog and schema patterns search every schema, and only the first match is read;
        // tableName and colName are taken as patterns, so their case must match how the database
        // stores names.
        ResultSet rs = meta.getColumns(null,null, tableName,colName);
        if (rs.next())
        {
          // Column 7 of the JDBC getColumns result is COLUMN_SIZE, the declared length of the
          // column.
          retVal = rs.getInt(7);
          log.debug ("Found " + tableName + "." + colName + " column with length: " + retVal);
        }
        else
        {
          log.error ("Did not find " + tableName + "." + colName + " column");
        }
      }
    }
    catch (DataAccessException e)
    {
      log.error ("", e);
      throw e;
    }
    catch (SQLException e)
    {
      log.error ("", e);
      throw e;
    }
    finally
    {
      connectionData.endDatabaseConnectionQuietly(connection);
    }
    
    return retVal;
  }  

  /**
   * Each of these four methods reads one fixed repository column size through getDBColSize,
   * returning -1 if the column is not found.
   */
  public int getParamNameSize(ConnectionData connectionData)
    throws RemoteException, AccessException, DataAccessException, SQLException
  {
    return getDBColSize(connectionData,"C_REPOS_CL_PARAM","PARAM_NAME");
  }  

  public int getParamDescSize(ConnectionData connectionData)
    throws RemoteException, AccessException, DataAccessException, SQLException
  {
    return getDBColSize(connectionData,"C_REPOS_CL_PARAM","PARAM_DESC");
  }  

  public int getMatchStringSize(ConnectionData connectionData)
    throws RemoteException, AccessException, DataAccessException, SQLException
  {
    return getDBColSize(connectionData,"C_REPOS_CL_CLIST_ITEM","MATCH_STRING");
  }  

  public int getOutputStringSize(ConnectionData connectionData)
    throws RemoteException, AccessException, DataAccessException, SQLException
  {
    return getDBColSize(connectionData,"C_REPOS_CL_CLIST_ITEM","OUTPUT_STRING");
  }
  
  /**
   * Gets Custom Java Cleanse Functions list.
   *
   * @param connData The connection data used to read the functions from the repository.
   * @throws DataAccessException Thrown if an error is caught when trying to read the functions from the repository.
   * @return A list of the custom cleanse functions.
   */
  public List getCustomCleanseFunctions(ConnectionData connData) throws DataAccessException
  {
    // Failures keep distinct forms: DataAccessException is rethrown, unchecked exceptions are
    // wrapped into DataAccessException with a fixed message, and Errors are logged at fatal level
    // and rethrown.
    try
    {
      return libraryAdapter.getCustomCleanseFunctions(connData);
    }
    catch (DataAccessException ex)
    {
      log.error ("Error getting Custom Java Cleanse Functions from DB.", ex);
      throw ex;
    }
    catch (RuntimeException ex)
    {
      String msg = "Error getting Custom Java Cleanse Functions from DB.";
      log.error (msg, ex);
      throw new DataAccessException (ex, msg);
    }
    catch (Error err)
    {
      log.fatal ("Error getting Custom Java Cleanse Functions from DB.", err);
      throw err;
    }
  }
  
}
