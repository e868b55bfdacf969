package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Business methods of the job group bean, shared by AdminBatch2Bean and the remote view. Every
 * method takes the caller's ConnectionData first. Rowid arguments are char(14) key strings.
 * RemoteException is declared because AdminBatch2Remote extends this interface. Deletes run child
 * before parent: job control rows, then group control rows, then group items, then the group
 * itself.
 */
public interface AdminBatch2 
{
  /**
   * @return A List of JobGroupDataObject records, those correspond to the table 
   *         C_REPOS_JOB_GROUP.
   */
  List selectGroups(ConnectionData conn) throws RemoteException, SipException;

  /**
   * Loads the job group and its items from the table
   * C_REPOS_JOB_GROUP_ITEMS.
   * 
   * @param rowidBatchGroup is a char(14) parent job group key, corresponds to
   *        the table column C_REPOS_JOB_GROUP.ROWID_JOB_GROUP.
   *        
   * @return An execution Map built from the JobGroupItemDataObject instances
   *         that are children of the specified group; an empty Map if no
   *         group key is given.
   */
  Map selectGroupItems(ConnectionData conn,
                        String rowidBatchGroup)
  throws RemoteException, SipException;

  /**
   * @return A List of table object records whose VALID_IND is 1.
   */
  List selectJobs(ConnectionData conn) throws RemoteException, SipException;

  /**
   * @param rowidBatchGroup is a char(14) identifier of a parent JobGroupDataObject.
   * @param status is an optional run status to filter on.
   * @return A List of the JobGroupControlDataObject records that match the specified
   *         individual group and status.
   */
  List selectGroupLogs(ConnectionData conn, String rowidBatchGroup, Integer status)
    throws RemoteException, SipException;

  /**
   * @param rowidBatchGroupControl is a char(14) identifier of a parent JobGroupControlDataObject.
   * @return A List of the JobControlDataObject records that match the specified
   *         individual group control.
   */
  List selectJobLogsByGroup(ConnectionData conn, String rowidBatchGroupControl)
  throws RemoteException, SipException;

  /**
   * Deletes all JobControlDataObject C_REPOS_JOB_CONTROL and then all
   * JobGroupControlDataObject C_REPOS_JOB_GROUP_CONTROL that correspond
   * to the parent JobGroupDataObject rowidBatchGroup and are not currently
   * processing.
   *
   * @param rowidBatchGroup is a char(14) foreign key to the a
   *        JobGroupDataObject entry in C_REPOS_JOB_GROUP.
   */
  void deleteGroupLogs(ConnectionData conn, String rowidBatchGroup)
  throws RemoteException, SipException;

  /**
   * Deletes all JobControlDataObject C_REPOS_JOB_CONTROL and then all
   * JobGroupControlDataObject C_REPOS_JOB_GROUP_CONTROL based on a List
   * of filters (char(14) primary keys strings of the parent JobGroupControlDataObject, i.e
   * C_REPOS_JOB_GROUP_CONTROL.ROWID_JOB_GROUP_CONTROL).
   *
   * @param groupControlRowids is a List of char(14) foreign keys to the a
   *        JobGroupControlDataObject entry in C_REPOS_JOB_GROUP_CONTROL.
   */
  void deleteGroupLogs(ConnectionData conn, List groupControlRowids)
  throws RemoteException, SipException;

  /**
   * Deletes all JobControlDataObject C_REPOS_JOB_CONTROL whose ROWID_JOB
   * is contained in jobControlRowids.
   *
   * @param jobControlRowids is a List of char(14) values corresponding to
   *        the column C_REPOS_JOB_CONTROL.ROWID_JOB.
   */
  void deleteJobLogs(ConnectionData conn,
                     List jobControlRowids)
  throws RemoteException, SipException;

  /**
   * Deletes the JobGroupDataObject C_REPOS_JOB_GROUP of the given group,
   * and all associated JobGroupItemDataObject C_REPOS_JOB_GROUP_ITEMS,
   * including all associated JobGroupControlDataObject
   * C_REPOS_JOB_GROUP_CONTROL and all JobControlDataObject C_REPOS_JOB_CONTROL.
   *
   * @param group is the job group to delete.
   */
  void deleteJobGroup(ConnectionData conn,
                      ReposJobGroupDataObject group)
  throws RemoteException,
         SipException;

  /**
   * Saves the group and its job group items.
   *
   * @param group is the job group to save.
   * @return The saved group, with its job group items cleared.
   */
  ReposJobGroupDataObject saveGroup(ConnectionData conn,
                                    ReposJobGroupDataObject group)
  throws RemoteException,
         SipException;

  /**
   * Executes a job group asynchronously.
   *
   * @param rowidBatchGroup must be the primary key (rowid) of the group.
   */
  void executeGroupAsync(ConnectionData conn, String rowidBatchGroup)
  throws RemoteException, SipException;

  /**
   * Obtain the most recent JobGroupControlDataObject, i.e. the last execution.
   *
   * @param rowidBatchGroup is a String representing a primary key (rowid) of a JobGroupDataObject.
   *
   * @return The last entry for the given job group rowid.
   */
  ReposJobGroupControlDataObject getLatestJobGroupControl(ConnectionData conn, String rowidBatchGroup)
  throws RemoteException, SipException;

  /**
   * Resets the status of the selected job group.
   * 
   * @param rowidBatchGroup is a String representing the database primary key (rowid)
   *        of the JobGroupDataObject.
   */
  void resetGroupStatus(ConnectionData conn,
                        String rowidBatchGroup)
  throws RemoteException,
         SipException;

  /**
   * Sets the status of the selected job group to incomplete.
   *
   * @param rowidBatchGroup is a String representing the database primary key (rowid)
   *        of the JobGroupDataObject.
   */
  void setStatusToIncomplete(ConnectionData conn,
                             String rowidBatchGroup)
  throws RemoteException,
         SipException;

  /**
   * @return A List of table records whose ROWID_TABLE is contained in
   *         rowidTableObjects.
   */
  List selectTables(ConnectionData conn, Collection rowidTableObjects) throws RemoteException, SipException;

}
