package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobMetricType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObjectTable;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.util.Pair;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Server-side AdminBatch implementation. Every method delegates to a repository class and wraps
 * its answer in a Result that carries the caller's connection data. Error handling is the same
 * throughout: ReposException and AccessException are logged and rethrown unchanged, and any
 * RuntimeException is logged and wrapped in a ReposException, so a remote caller gets a declared
 * exception instead of a raw runtime one.
 */
public class AdminBatchImpl implements AdminBatch
{
  /**
   * One logger is shared by all instances. Most errors are logged with an empty message, so the
   * stack trace carries all the detail.
   */
  private static Logger log = Logger.getLogger(AdminBatchImpl.class);

  /* (non-Javadoc)
 * @see com.torsanor.cmx.server.admin.AdminBatch#getJobItemsCount(com.torsanor.cmx.server.datalayer.ConnectionData)
 */
  public Result getJobItemsCount(ConnectionData connectionData) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // The int count is boxed as an Integer so it can travel inside the Result.
      return new Result(connectionData, new Integer(ReposJobItem.numOfJobItems(connectionData)));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      // The RuntimeException is kept as the cause, so its stack trace survives the wrap.
      throw new ReposException(e, "Couldn't get history entries count due to unknown error.");
    }
  }

  /* (non-Javadoc)
 * @see com.torsanor.cmx.server.admin.AdminBatch#getJobItems(com.torsanor.cmx.server.datalayer.ConnectionData)
 */
  public Result getJobItems(ConnectionData connectionData) throws RemoteException, ReposException, AccessException
  {
    try
    {
      List jobItems = ReposJobItem.getJobItems(connectionData);
      return new Result(connectionData, jobItems);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get job items due to unknown error.");
    }
  }

  public Result getJobItemsForTableObject(ConnectionData connectionData, ReposTableObject tableObject) throws RemoteException, ReposException, AccessException
  {
    try
    {
      List jobItems = ReposJobItem.getJobItemsForTableObject(connectionData, tableObject);
      return new Result(connectionData, jobItems);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get job items due to unknown error.");
    }
  }

  /* (non-Javadoc)
 * @see com.torsanor.cmx.server.admin.AdminBatch#deleteJobItem(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)
 */
  public ConnectionData deleteJobItem(ConnectionData connectionData, ReposJobItem jobItem) throws RemoteException, ReposException, AccessException
  {
    // Only ReposException is caught by name here, so an AccessException passes through without
    // being logged. The same connection data comes back instead of a Result.
    try
    {
      jobItem.delete(connectionData);
      return connectionData;
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't delete the job item due to unknown error.");
    }
  }

  /* (non-Javadoc)
 * @see com.torsanor.cmx.server.admin.AdminBatch#deleteJobItems(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.Date)
 */
  public ConnectionData deleteJobItems(ConnectionData connectionData, Date dateOfJobItems) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // Bulk delete keyed by date. As with the single delete, an AccessException is not logged
      // here.
      ReposJobItem.deleteJobItems(connectionData, dateOfJobItems);
      return connectionData;
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't delete the job item due to unknown error.");
    }
  }

  public ConnectionData deleteJobItems(ConnectionData connectionData, ReposTableObject tableObject) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // Overload that deletes by table object instead of by date, with the same exception
      // handling.
      ReposJobItem.deleteJobItems(connectionData, tableObject);
      return connectionData;
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't delete the job item due to unknown error.");
    }
  }

  /* (non-Javadoc)
 * @see com.torsanor.cmx.server.admin.AdminBatch#markJobItemAsIncomplete(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)
 */
  public Result markJobItemAsIncomplete(ConnectionData connectionData, ReposJobItem jobItem) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // The Result holds the same jobItem instance that was passed in, not a reloaded copy.
      jobItem.markAsIncomplete(connectionData);
      return new Result(connectionData, jobItem);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get job items due to unknown error.");
    }
  }
  
  public Result markTableObjectAsIncomplete(ConnectionData connectionData, ReposTableObject tableObject) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // Unlike the job item variant, the Result holds whatever markAsIncomplete returns, not the
      // table object that was passed in.
      return new Result(connectionData, tableObject.markAsIncomplete(connectionData));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get job items due to unknown error.");
    }
  }

  /**
   * Retreives the runtime metrics of the given job.
   * 
   * @param connectionData
   * @param jobItem
   * @return the result object containing the job item (with the metrics retreived)
   * @throws RemoteException
   * @throws ReposException
   * @throws AccessException
   */
  public Result refreshJobItemDetails(ConnectionData connectionData, ReposJobItem jobItem) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // Metric types are loaded on every call, and always before the job item is refreshed; keep
      // this order.
      ReposJobMetricType.loadMetricTypes(connectionData);
      jobItem.refresh(connectionData);
      return new Result(connectionData, jobItem);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get job items due to unknown error.");
    }
  }

  /**
   * Retreives a list of "reject" records for the given job item.  The list 
   * is returned in the result object.
   * 
   * @param connectionData
   * @param jobItem
   * @param paging
   * @return the Result object with the array of objects found inside
   * @throws RemoteException
   * @throws ReposException
   * @throws AccessException
   */
  public Result getRejectRecords(ConnectionData connectionData, ReposJobItem jobItem, Paging paging) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // paging may be null. The total is counted, with an extra call, only when the caller asked
      // for it. It is written into the same paging object that goes back in the Result.
      if (paging != null && paging.isToGetTotalAvailableRecords())
        paging.setTotalRecordsAvailable(jobItem.getNumberOfRejectRecords(connectionData));
      return new Result(connectionData, jobItem.getRejectRecords(connectionData, paging), paging);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get the number of job items due to unknown error.");
    }
  }

  /**
   * Returns a list of database object types on table objects can be based on.
   * 
   * @param connectionData
   * @return the Result object, with a list of ReposDatabaseObjectType objects 
   *         inside
   * @throws RemoteException
   * @throws ReposException
   * @throws AccessException
   */
  public Result getObjectTypes(ConnectionData connectionData) throws RemoteException, ReposException, AccessException
  {
    try
    {
      return new Result(connectionData, ReposDatabaseObjectType.getDatabaseObjectTypes(connectionData));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get batch procedures due to unknown error.");
    }
  }

  /**
   * Returns a list of procedures (table objects with staging tables, so maybe 
   * we should rename to getTableObjectsWithTables).  The objects contain their 
   * staging tables (so we don't need to do two separate calls and match them up
   * since we'll just set them filled in, in the table objects).
   * 
   * @param connectionData
   * @return the Result object, with a list of ReposTableObject objects inside
   * @throws RemoteException
   * @throws ReposException
   * @throws AccessException
   */
  public Result getProcedures(ConnectionData connectionData) throws RemoteException, ReposException, AccessException
  {
    try
    {
      // Each table object comes back with its owning tables already filled in, so the client needs
      // no second call to match them up.
      return new Result(connectionData, ReposTableObject.getPublicTableObjectsWithOwningTables(connectionData));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get batch procedures due to unknown error.");
    }
  }

  /**
   * @see com.torsanor.cmx.server.admin.AdminBatch#getUserStoredProcs
   */
  public List getUserStoredProcs(ConnectionData connData) throws RemoteException, DataAccessException {
    // Unlike the rest of this class, this returns a bare List and reports failures as
    // DataAccessException. Errors are also caught here, logged as fatal and rethrown unchanged.
    try {
        return ReposTableObjectTable.getUserStoredProcs(connData);
    
    } catch (DataAccessException ex) {
        log.error("Error getting User Stored Procs from DB.", ex);
        throw ex;
    } catch (RuntimeException ex) {
        String msg = "Error getting User Stored Procs from DB.";
        log.error(msg, ex);
        throw new DataAccessException(ex, msg);
    } catch (Error err) {
        log.fatal("Error getting User Stored Procs from DB.", err);
        throw err;
    }
}

  /**
   * Executes a procedure and returns the results (a boolean value), placed into
   * the result object.
   * 
   * @param connectionData
   * @param objectToExecute the table object containing the procedure info
   * @return the Result object, with a Boolean of whether the procedure was run
   *         successfully or not
   * @throws RemoteException 
   * @throws ReposException 
   * @throws AccessException 
   */
  public Result executeProcedure(ConnectionData connectionData, ReposTableObject objectToExecute) throws RemoteException, ReposException, AccessException
  {
    // Builds a fresh connection from the fields of the given one, including its database user name
    // and password. The given connection data must be a ConnectionDataDetails; otherwise the cast
    // throws ClassCastException, which is wrapped into a ReposException below. The connected user
    // is copied across so the new connection keeps the caller's identity.
    try
    {
      // Reconstitute a ConnectionDataDetails object
      ConnectionData specificConnection = JdbcConnectionData.createConnection(connectionData.getDatabaseType(), connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()), connectionData.getDatabaseServerName(), connectionData.getDatabaseName(), connectionData.getConnectionPort(), connectionData.getConnectionUrl(), connectionData.isSidConnectionType(), connectionData.getConnectionProperties(), ((ConnectionDataDetails)connectionData).getDatabaseUserName(), ((ConnectionDataDetails)connectionData).getDatabasePassword());
      ((AbstractConnectionData)specificConnection).setConnectedUser(connectionData.getConnectedUser());

      // The procedure runs on the new connection, but the Result still carries the caller's
      // original connection data.
      Boolean result = new Boolean(objectToExecute.execute(specificConnection));
      return new Result(connectionData, result);
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't execute procedure \"" + objectToExecute.getDescription() + "\" due to unknown error.");
    }
  }

  /**
   * Gets the reject table name associated with the base table of the given job 
   * item.
   * 
   * @param connectionData
   * @param jobItem
   * @return the Result object, with a String of the table name inside
   * @throws RemoteException 
   * @throws ReposException 
   * @throws AccessException 
   */
  public Result getRejectTableName(ConnectionData connectionData, ReposJobItem jobItem) throws RemoteException, ReposException, AccessException
  {
    try
    {
      return new Result(connectionData, jobItem.getRejectTableName(connectionData));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get reject table name for job:\"" + jobItem.getPrimaryKey() + "\" due to unknown error.");
    }
  }
  
  /**
   * Gets the staging table with the given row id.
   * 
   * @param connectionData
   * @param rowId
   * @return the Result object, with the table inside
   * @throws RemoteException 
   * @throws ReposException 
   * @throws AccessException 
   */
  public Result getStagingTable(ConnectionData connectionData, String rowId) throws RemoteException, ReposException, AccessException
  {
    try
    {
      return new Result(connectionData, ReposTable.getTableByRowId(connectionData, rowId));
    }
    catch (ReposException e)
    {
      log.error("", e);
      throw e;
    }
    catch (AccessException e)
    {
      log.error("", e);
      throw e;
    }
    catch (RuntimeException e)
    {
      log.error("", e);
      throw new ReposException(e, "Couldn't get staging table:\"" + rowId + "\" due to unknown error.");
    }
  }

 /**
  * Returns a plain List of Pair(primary key, name), one for each match rule set whose ROWID_TABLE
  * equals baseObjectRowId. The list is empty when none match. Both data access and runtime
  * failures come out as ReposException.
  */
 public List getMatchRuleSets(ConnectionData connectionData, String baseObjectRowId) throws RemoteException, ReposException, AccessException
  {
 try {
      DataAccessManager manager = new DataAccessManager(connectionData);

      QueryCriteriaWithParameters criteria = new QueryCriteriaWithParameters(
          new Pair("ROWID_TABLE", baseObjectRowId));

      List setList = manager.loadDataObjects(DataObjectType.MATCH_RULE_SET, criteria);
      List list = new ArrayList();
      for (int i = 0; i < setList.size(); i++) {
        // The cast relies on MATCH_RULE_SET loads yielding ReposMatchRuleSetDataObject instances.
        // Pairs are added in the order the sets were loaded.
        ReposMatchRuleSetDataObject dataObject = (ReposMatchRuleSetDataObject) setList.get(i);
        Pair pair = new Pair(dataObject.getPrimaryKey(), dataObject.getName());
        list.add(pair);
      }
      return list;
    }
    catch (DataAccessException exc) {
      log.error("", exc);
      throw new ReposException(exc, "exception fetch rule sets");
    }
    catch (RuntimeException exc) {
      log.error("", exc);
      throw new ReposException(exc, "Couldn't get rule sets.");
    }
  }

}
