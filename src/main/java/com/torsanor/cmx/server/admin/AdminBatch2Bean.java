/*
 * Serves the job-group admin screens. It lists groups, group items, group run logs, job logs,
 * valid table objects and tables through DataAccessManager queries, saves a group with its items,
 * and removes log and group rows. Execution, reset, status change and latest-run lookup go to a
 * new ReposJobGroup on each call. Removal runs child rows first: job control rows, then group
 * control rows, then group items, then the group, and each step finishes before the next starts.
 * Every public method turns any Throwable into whatever handleException returns and throws that.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.server.SipSessionBean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class AdminBatch2Bean extends SipSessionBean
  implements AdminBatch2
{
  private static final long serialVersionUID = 1L;

  private static final Logger log = Logger.getLogger(AdminBatch2Bean.class);

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#deleteGroupLogs(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public void deleteGroupLogs(ConnectionData conn, String rowidBatchGroup)
  throws SipException
  {
    // Only control rows of the group that are not in PROCESSING are touched. Their rowids are read
    // first so the job control rows pointing at them can be deleted before the control rows
    // themselves. If every control is processing, the list is empty, the first delete is skipped
    // and the bulk delete matches nothing.
    try
    {
      List rowidGroupControls = selectNotExecutingRowidGroupControls(conn, rowidBatchGroup);
      deleteFromWhereIn(conn, "C_REPOS_JOB_CONTROL", "ROWID_JOB_GROUP_CONTROL", rowidGroupControls);
      deleteGroupControls(conn, rowidBatchGroup);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#deleteGroupLogs(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.List)
   */
  @Override
  public void deleteGroupLogs(ConnectionData conn, List groupControlRowids)
  throws SipException
  {
    // Unlike the per-group variant, these rowids are deleted whatever their run status. Job
    // control rows go first because they point at the group control rows through
    // ROWID_JOB_GROUP_CONTROL. A null or empty list makes both calls do nothing.
    try
    {
      deleteFromWhereIn(conn, "C_REPOS_JOB_CONTROL", "ROWID_JOB_GROUP_CONTROL", groupControlRowids);
      deleteFromWhereIn(conn, "C_REPOS_JOB_GROUP_CONTROL", "ROWID_JOB_GROUP_CONTROL", groupControlRowids);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#deleteJobLogs(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.List)
   */
  @Override
  public void deleteJobLogs(ConnectionData conn, List jobControlRowids)
  throws SipException
  {
    try
    {
      // Matches on ROWID_JOB, so each element must be a String rowid; a null or empty list deletes
      // nothing.
      deleteFromWhereIn(conn, "C_REPOS_JOB_CONTROL", "ROWID_JOB", jobControlRowids);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#deleteJobGroup(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject)
   */
  @Override
  public void deleteJobGroup(ConnectionData conn,
                             ReposJobGroupDataObject group)
  throws SipException
  {
    try
    {
      // A null group fails here with a NullPointerException, which the catch below converts like
      // any other failure.
      String rowidBatchGroup = group.getRowid();
      // The single rowid is wrapped in a List because deleteFromWhereIn only takes an IN list.
      List rowidBatchGroupList = new ArrayList();
      rowidBatchGroupList.add(rowidBatchGroup);
      // Log removal runs first and skips control rows in PROCESSING, so those rows and their job
      // control rows are left in place when the items and the group are deleted below.
      deleteGroupLogs(conn, rowidBatchGroup);
      // Items go before the group row, since both are keyed by the same ROWID_JOB_GROUP.
      deleteFromWhereIn(conn, "C_REPOS_JOB_GROUP_ITEMS", "ROWID_JOB_GROUP", rowidBatchGroupList);
      deleteFromWhereIn(conn, "C_REPOS_JOB_GROUP", "ROWID_JOB_GROUP", rowidBatchGroupList);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#executeGroupAsync(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public void executeGroupAsync(ConnectionData conn, String rowidBatchGroup)
  throws SipException
  {
    try
    {
      // Nothing is checked here; the rowid goes straight to executeJobGroup, and any failure it
      // raises is converted by the catch below.
      ReposJobGroup rjg = new ReposJobGroup();
      rjg.executeJobGroup(conn, rowidBatchGroup, true, null);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#getLatestJobGroupControl(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public ReposJobGroupControlDataObject getLatestJobGroupControl(ConnectionData conn,
                                                                 String rowidBatchGroup)
  throws SipException
  {
    try
    {
      ReposJobGroup rjg = new ReposJobGroup();
      return rjg.getLatestJobGroupControl(conn, rowidBatchGroup);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#resetGroupStatus(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public void resetGroupStatus(ConnectionData conn,
                               String rowidBatchGroup)
  throws SipException
  {
    try
    {
      // Status handling is delegated entirely; this bean adds only the exception conversion.
      ReposJobGroup rjg = new ReposJobGroup();
      rjg.resetJobGroup(conn, rowidBatchGroup);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#setStatusToIncomplete(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public void setStatusToIncomplete(ConnectionData conn, String rowidBatchGroup)
  throws SipException
  {
    try
    {
      ReposJobGroup rjg = new ReposJobGroup();
      rjg.setStatusToIncomplete(conn, rowidBatchGroup);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#saveGroup(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject)
   */
  @Override
  public ReposJobGroupDataObject saveGroup(ConnectionData conn,
                                           ReposJobGroupDataObject group)
  throws SipException
  {
    try
    {
      // The group row is committed before its items, so updateJobGroupItemParentPrimaryKeys copies
      // the group's key as it stands after the commit into each item before the items are
      // committed.
      DataAccessManager dam = new DataAccessManager(conn);
      dam.commit(group);
      // Items are written only when the committed group reports isNull() as false; otherwise they
      // are dropped unsaved.
      if (false == group.isNull())
      {
        group.updateJobGroupItemParentPrimaryKeys();
        dam.commit(group.getJobGroupItems());
      }
      // Items are cleared on every successful path, so the returned group carries none; callers
      // that need them reload them through selectGroupItems.
      group.setJobGroupItems(null);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
    return group;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectGroupItems(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public Map selectGroupItems(ConnectionData conn,
                              String rowidBatchGroup)
  throws SipException
  {
    try
    {
      // A null or empty key returns an empty TreeMap without touching the database; the other
      // paths return whatever map makeExecutionMap builds.
      if (null == rowidBatchGroup || rowidBatchGroup.equals(""))
      {
        return new TreeMap();
      }

      DataAccessManager dam = new DataAccessManager(conn);
      // One criteria object serves both loads, because the group table and the item table both
      // carry ROWID_JOB_GROUP: it selects the group, then its children.
      QueryCriteriaSimple byRowidJobGroup = criteriaByRowidJobGroup(rowidBatchGroup);
      ReposJobGroupDataObject group = (ReposJobGroupDataObject)dam.loadDataObject(DataObjectType.JOB_GROUP, byRowidJobGroup);
      // A group that no longer exists has no items, as an empty key has none.
      if (null == group)
      {
        return new TreeMap();
      }
      List jobGroupItems = dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM, byRowidJobGroup);
      Iterator iter = jobGroupItems.iterator();
      while (iter.hasNext())
      {
        ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)iter.next();
        // Items are attached to the group since the group, with an empty HashMap, is all
        // makeExecutionMap receives.
        group.addJobGroupItem(item);
      }
      ReposJobGroup rjg = new ReposJobGroup();
      return rjg.makeExecutionMap(new HashMap(), group);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  private QueryCriteriaSimple criteriaByRowidJobGroup(String rowidBatchGroup)
  {
    // Filter: ROWID_JOB_GROUP = rowidBatchGroup;                        
    QueryCriteriaSimple byRowidJobGroup =
      new QueryCriteriaSimple("ROWID_JOB_GROUP",
                              ComparisonOperator.EQUALS, rowidBatchGroup);
    return byRowidJobGroup;
  }

  /**
   * Builds ROWID_JOB_GROUP = key AND RUN_STATUS <> the PROCESSING id. The rowid select and the
   * bulk delete of group controls both use it, so both apply the same filter.
   */
  private QueryCriteriaCompound criteriaByNotExecutingRowidJobGroup(String rowidBatchGroup)
  {
    QueryCriteriaSimple byRowidJobGroup = criteriaByRowidJobGroup(rowidBatchGroup);
    QueryCriteriaSimple byNotExecuting = new QueryCriteriaSimple("RUN_STATUS",
                                                                 ComparisonOperator.NOT_EQUALS,
                                                                 JobRunStatus.PROCESSING.getId());
    QueryCriteriaCompound byNotExecutingRowidJobGroup = new QueryCriteriaCompound(LogicalOperator.AND,
                                                                                  byRowidJobGroup, byNotExecuting);
    return byNotExecutingRowidJobGroup;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectGroupLogs(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.Integer)
   */
  @Override
  public List selectGroupLogs(ConnectionData conn, String rowidBatchGroup, Integer status)
  throws SipException
  {
    try
    {
      // Filter: ROWID_JOB_GROUP = rowidBatchGroup;
      QueryCriteriaDecorator crit = new QueryCriteriaDecorator();
      // Each non-null argument adds one condition. For example, with group key "G" and status 2
      // the query carries ROWID_JOB_GROUP = 'G' and RUN_STATUS = 2.
      if (null != rowidBatchGroup)
      {
        crit.addDecoration(new QueryCriteriaSimple("ROWID_JOB_GROUP",
                                                   ComparisonOperator.EQUALS,
                                                   rowidBatchGroup));
      }
      if (null != status)
      {
        crit.addDecoration(new QueryCriteriaSimple("RUN_STATUS",
                                                   ComparisonOperator.EQUALS,
                                                   status.intValue()));
      }
      // With both arguments null, RUN_STATUS > -1 becomes the only condition, so the query still
      // carries one.
      if (null == rowidBatchGroup && null == status)
      {
        crit.addDecoration(new QueryCriteriaSimple("RUN_STATUS",
                                                   ComparisonOperator.GREATER_THAN,
                                                   -1));
      }
      return new DataAccessManager(conn).loadDataObjects(DataObjectType.JOB_GROUP_CONTROL, crit);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectGroups(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  @Override
  public List selectGroups(ConnectionData conn)
  throws SipException
  {
    try
    {
      return new DataAccessManager(conn).loadDataObjects(DataObjectType.JOB_GROUP);
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectJobLogsByGroup(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  @Override
  public List selectJobLogsByGroup(ConnectionData conn,
                                   String rowidBatchGroupControl)
  throws SipException
  {
    try
    {
      // Filter: ROWID_JOB_GROUP_CONTROL = rowidBatchGroupControl
      return new DataAccessManager(conn).
        loadDataObjects(DataObjectType.JOB_CONTROL,
                        new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL",
                                                ComparisonOperator.EQUALS,
                                                rowidBatchGroupControl));
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  private List selectNotExecutingRowidGroupControls(ConnectionData conn,
                                                    String rowidBatchGroup)
      throws SQLException, DataAccessException
{
    // The builder is chosen by the connection's database type, so the SQL text follows that
    // database's dialect.
    SqlBuilderFactory factory = SqlBuilderFactory.createInstance(conn.getDatabaseType());
    SelectStatementBuilder builder = factory.createSelectStatementBuilder();
    builder.addToFromList("C_REPOS_JOB_GROUP_CONTROL");
    // The not-executing criteria write the WHERE clause into the builder, so only rowids of
    // control rows outside PROCESSING are collected.
    criteriaByNotExecutingRowidJobGroup(rowidBatchGroup).constructQuery(builder);
    builder.addToSelectList("ROWID_JOB_GROUP_CONTROL");
    // The cast requires the ConnectionData to be a ConnectionDataDetails, which exposes the JDBC
    // connection; any other implementation fails with ClassCastException.
    ConnectionDataDetails cdd = (ConnectionDataDetails) conn;
    Connection dbconn = cdd.getDatabaseConnection();
    Statement stmt = null;
    ResultSet rows = null;
    try
    {
      stmt = dbconn.createStatement();
      rows = stmt.executeQuery(builder.getSqlStatement());
      List rowids = new ArrayList();
      // Each row adds its single selected column; no rows yields an empty list, which
      // deleteFromWhereIn then ignores.
      while (rows.next())
      {
        rowids.add(rows.getString(1));
      }
      return rowids;
    }
    finally
    {
      // The connection, statement and result set are handed to DBUtil.closeQuietly in finally, so
      // cleanup runs whether the query succeeds or throws.
      DBUtil.closeQuietly(dbconn, stmt, rows);
    }
  }

  private void deleteGroupControls(ConnectionData conn, String rowidBatchGroup)
  throws DataAccessException
  {
    // Removes group control rows through DataAccessManager's bulk delete rather than raw SQL,
    // using the same not-executing filter as the rowid select.
    DataAccessManager dam= new DataAccessManager(conn);
    dam.commitBulkProcess(dam.createDataObjectBulkDelete(DataObjectType.JOB_GROUP_CONTROL,
                                                         criteriaByNotExecutingRowidJobGroup(rowidBatchGroup)));
  }

  /**
   * Deletes all rows of a table whose value in the given column is contained in
   * the given List (WHERE IN syntax). Does nothing if the List is null or empty.
   * 
   * @param table is the table to delete from.
   * @param inColumn is the column compared against the List.
   * @param inList is the List of values to match.
   */
  private static void deleteFromWhereIn(ConnectionData conn,
                                        String table,
                                        String inColumn,
                                        List inList)
                                        throws DataAccessException, SQLException
  {
    // Null or empty input returns before any SQL is built or a connection is obtained.
    if (null != inList && inList.size() > 0)
    {
      SqlBuilderFactory factory = SqlBuilderFactory.createInstance(conn.getDatabaseType());
      DeleteStatementBuilder builder = factory.createDeleteStatementBuilder();
      builder.setTableToDeleteFrom(table);
      // Every element must be a String, since toArray into a String[] throws ArrayStoreException
      // for anything else. With values "A" and "B", rows whose inColumn is "A" or "B" are deleted.
      builder.getWhereClause().addInComparison(inColumn, (String[])inList.toArray(new String[inList.size()]));

      Statement stmt = null;
      ConnectionDataDetails cdd = (ConnectionDataDetails) conn;
      Connection dbconn = cdd.getDatabaseConnection();
      try
      {
        stmt = dbconn.createStatement();
        stmt.executeUpdate(builder.getSqlStatement());
        // Commits only when auto-commit is off, so each call is committed on its own; earlier
        // deletes in a sequence stay committed if a later one fails.
        if (false == dbconn.getAutoCommit())
        {
          dbconn.commit();
        }
      }
      finally
      {
        DBUtil.closeQuietly(dbconn, stmt, null);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectJobs(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  @Override
  public List selectJobs(ConnectionData conn)
  throws SipException
  {
    try
    {
      // Filter: VALID_IND = 1;
      return new DataAccessManager(conn).
        loadDataObjects(DataObjectType.TABLE_OBJECT,
                        new QueryCriteriaSimple("VALID_IND",
                                                ComparisonOperator.EQUALS, 1));
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.AdminBatch2#selectTables(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.Collection)
   */
  @Override
  public List selectTables(ConnectionData conn, Collection rowidTableObjects)
  throws SipException
  {
    try
    {
      // The collection is copied into an ArrayList for InComparison. A null collection makes that
      // constructor throw NullPointerException, which the catch converts.
      return new DataAccessManager(conn).
        loadDataObjects(DataObjectType.TABLE,
                        new QueryCriteriaSimple(new InComparison("ROWID_TABLE",
                                                                 new ArrayList(rowidTableObjects), true)));
    }
    catch (Throwable e)
    {
      throw handleException(e);
    }
  }

}
