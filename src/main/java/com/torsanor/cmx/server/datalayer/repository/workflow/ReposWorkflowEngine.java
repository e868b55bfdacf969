package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposWorkflowEngineDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTaskAssignmentByStatus;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaXrefKeysForTaskAssignments;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.mrm.workflow.WorkflowEngineType;
import com.quanotro.sif.message.HubStateIndicator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ReposWorkflowEngine extends ReposObjectControlAdapter
   implements ReposObject, Serializable
{

	private static final long serialVersionUID = 1L;

	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger (ReposWorkflowEngine.class);
   public static final String TEAMWORKS_LOGIN_MODULE = "Teamworks Login Module";

   private ReposWorkflowEngineDataObject workflowEngineDataObject;

   /**
    * Workflow Engine constructor.
    */
   public ReposWorkflowEngine ()
   {
   }

   /**
    * Workflow Engine constructor.
    *
    * @param workflowEngineDataObject workflow engine data object
    */
   private ReposWorkflowEngine(ReposWorkflowEngineDataObject workflowEngineDataObject)
   {
      this.workflowEngineDataObject = workflowEngineDataObject;
   }

   /**
    * Creating new workflow engine.
    *
    * @param name workflow engine name
    * @param type workflow engine type
    * @param host workflow engine host
    * @param port workflow engine port
    * @param userName workflow engine userName
    * @param userPassword workflow engine userPassword
    * @throws ReposException ReposException
    */
   private ReposWorkflowEngine (String name, String type, String host, String port, String userName, String userPassword)
      throws ReposException
   {
      try
      {
         workflowEngineDataObject = (ReposWorkflowEngineDataObject) new DataAccessManager ().createDataObject (DataObjectType.WORKFLOW_ENGINE);
         workflowEngineDataObject.setToInitialValues ();
         workflowEngineDataObject.setName (name);
         workflowEngineDataObject.setType (type);
         workflowEngineDataObject.setHost (host);
         workflowEngineDataObject.setPort (port);
         workflowEngineDataObject.setUsername (userName);

         final Blowfish blowfish = new Blowfish ("{3346A533-7423-41ec-911D-F6B0484D77B6}" + "\u0000");
         workflowEngineDataObject.setPassword (blowfish.encrypt (userPassword));
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't create new workflow due to data access exception", log);
      }
   }

   /**
    * Gets workflow engines from repository.
    *
    * @return workflow engines from repository
    * @throws ReposException ReposException
    */
   public static List<ReposWorkflowEngine> getWorkflowEngines ()
      throws ReposException
   {
      log.debug("Getting all workflow engines.");

      return getWorkflowEngines (new QueryCriteriaAllRows ());
   }

   /**
    * Gets workflow engine from repository.
    *
    * @param workflowEngineName workflow engine
    * @return workflow engine from repository
    * @throws ReposException ReposException
    */
   public static ReposWorkflowEngine getWorkflowEngine (String workflowEngineName)
      throws ReposException
   {
      List<ReposWorkflowEngine> wfEngines = ReposWorkflowEngine.getWorkflowEngines ();
      if (wfEngines != null)
      {
         for (ReposWorkflowEngine wfEngine : wfEngines)
         {
            if (wfEngine.getName ().equalsIgnoreCase (workflowEngineName))
            {
               return wfEngine;
            }
         }
      }
      return null;
   }

   /**
    * Gets quanotro workflow engine.
    *
    * @return quanotro workflow engine
    * @throws ReposException ReposException
    */
   public static ReposWorkflowEngine getQuanotroWorkflowEngine () throws ReposException
   {
      List<ReposWorkflowEngine> list = ReposWorkflowEngine.getWorkflowEngines();

      for (int i = 0; i < list.size (); i ++)
      {
         if (WorkflowEngineType.QUANOTRO.getType().equalsIgnoreCase(list.get (i).getType ()))
         {
            return list.get (i);
         }
      }
      return null;
   }

   public void commit (ConnectionData connectionData)
      throws ReposException
   {
      try
      {
         final DataAccessManager dataAccessManager = new DataAccessManager (connectionData);
         dataAccessManager.commit (workflowEngineDataObject);

         // If type is TeamWorks then need to enable teamworks login module
         if (workflowEngineDataObject.getType ().equalsIgnoreCase (WorkflowEngineType.TEAMWORKS.getType ()))
         {
            List providerList = ReposSamProvider.getProviders ("JAAS_LOGIN_MODULE");

            for (int i = 0; i < providerList.size (); i++)
            {
               ReposSamProvider reposSamProvider = (ReposSamProvider) providerList.get (i);

               if (reposSamProvider.getName ().equalsIgnoreCase (TEAMWORKS_LOGIN_MODULE))
               {
                  if(! reposSamProvider.isEnabled ())
                  {
                     reposSamProvider.setEnabled (true);
                     reposSamProvider.commit (connectionData);
                  }
                  break;
               }
            }
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Unable to commit workflow engine: name - " + getName () +
                                      ", type - " + getType () + " due to data access error.", log);
      }
   }

   public void delete (ConnectionData connectionData)
      throws ReposException
   {
      try
      {
         final ReposWorkflowEngine quanotroEngine = getQuanotroWorkflowEngine ();

         DataAccessManager dataAccessManager = null;

         Map databases = ReposDatabase.getAllDatabases (connectionData);
         Collection<ReposDatabase> databaseList = databases.values();

         for (final Iterator<ReposDatabase> iteList = databaseList.iterator(); iteList.hasNext();)
         {
            ReposDatabase database = iteList.next();
            if (database.isMasterDatabase ())
            {
               continue;
            }
            if (! database.getWorkflowEngine ().getName ().equals (getName ()))
            {
               continue;
            }
            ConnectionData orsConnectionData = database.getConnection ();
            dataAccessManager = new DataAccessManager (orsConnectionData);

            ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject (
                  DataObjectType.DATABASE_VERSION);

            if (quanotroEngine != null)
            {
               databaseVersionDataObject.setWorkflowEngineName (quanotroEngine.getName ());
            }
            else
            {
               databaseVersionDataObject.setWorkflowEngineName ("Quanotro");
            }
            dataAccessManager.commit (databaseVersionDataObject);
         }

         dataAccessManager = new DataAccessManager (connectionData);
         workflowEngineDataObject.markAsDeleted ();
         dataAccessManager.commit (workflowEngineDataObject);

         // If there aren't any workflow engines of type TeamWorks defined, then need to disable the teamworks login module
         boolean doesTeamworkEngineExist = false;
         List workflowEngines = ReposWorkflowEngine.getWorkflowEngines ();
         for (int i = 0; i < workflowEngines.size (); i++)
         {
            ReposWorkflowEngine workflow = (ReposWorkflowEngine) workflowEngines.get (i);
            if (workflow.getType ().equalsIgnoreCase (WorkflowEngineType.TEAMWORKS.getType ()))
            {
               doesTeamworkEngineExist = true;
               break;
            }
         }

         if (! doesTeamworkEngineExist)
         {
            List providerList = ReposSamProvider.getProviders ("JAAS_LOGIN_MODULE");

            for (int i = 0; i < providerList.size (); i++)
            {
               ReposSamProvider reposSamProvider = (ReposSamProvider) providerList.get (i);

               if (reposSamProvider.getName ().equalsIgnoreCase (TEAMWORKS_LOGIN_MODULE))
               {
                  if (reposSamProvider.isEnabled ())
                  {
                     reposSamProvider.setEnabled (false);
                     reposSamProvider.commit (connectionData);
                  }
                  break;
               }
            }
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Unable to delete workflow engine: name - " + getName () +
                                      ", type - " + getType () + " due to data access error.", log);
      }
   }

   public ReposObject duplicate ()
   {
      return null;
   }

   public String getPrimaryKey ()
   {
      return (getDataObject () != null)
              ? getDataObject ().getPrimaryKey ().trim ()
              :
              null;
   }

   public WorkflowEngineType getWorkflowEngineType ()
   {
      if (workflowEngineDataObject.getType () != null)
      {
         return WorkflowEngineType.getWorkflowEngineType (workflowEngineDataObject.getType ());
      }
      else
      {
         return null;
      }
   }

   public void setWorkflowEngineType (WorkflowEngineType workflowEngineType)
   {
       workflowEngineDataObject.setType (workflowEngineType.getType ());
   }

   public String getHost ()
   {
      return getDataObject ().getHost ();
   }

   public void setHost (String host)
   {
      getDataObject ().setHost (host);
   }

   public String getType ()
   {
      return getDataObject ().getType ();
   }

   public void setType (String type)
   {
      getDataObject ().setType (type);
   }

   public String getPort ()
   {
      return getDataObject ().getPort ();
   }

   public void setPort (String port)
   {
      getDataObject ().setPort (port);
   }

   public String getUsername ()
   {
      return getDataObject ().getUsername ();
   }

   public void setUsername (String username)
   {
      getDataObject ().setUsername (username);
   }

   public String getPassword ()
   {
      final String password = workflowEngineDataObject.getPassword ();
      if (StringUtils.isEmpty (password))
         return null;
      final Blowfish blowfish = new Blowfish ("{3346A533-7423-41ec-911D-F6B0484D77B6}" + "\u0000");
      return blowfish.decrypt (password);
   }

   public void setPassword (String password)
   {
      final Blowfish blowfish = new Blowfish ("{3346A533-7423-41ec-911D-F6B0484D77B6}" + "\u0000");
      getDataObject ().setPassword (blowfish.encrypt (password));
   }

   public void switchWorkflowEngineToQuanotro (ConnectionData connectionData)
      throws ReposException
   {
      setRowidTaskToNullInMatchTables (connectionData);
      return;
   }

   public void switchWorkflowEngineFromQuanotro (ConnectionData connectionData)
      throws ReposException
   {
      try
      {
         final DataAccessManager dam = new DataAccessManager (connectionData);

         // Get all the tasks with open status irrespective of any assignment
         List<ReposTaskAssignmentDataObject> taskAssignments = getOpenTasks (connectionData);
         Map<String, Long> taskInteractionMap = new HashMap<String, Long>();

         // Record every open task assignment to history
         if (taskAssignments != null)
         {
            for (final ReposTaskAssignmentDataObject taskAssignmentDO : taskAssignments)
            {
               log.debug("TaskId:" + taskAssignmentDO.getRowId() + " - Interaction Id:" + taskAssignmentDO.getInteractionId());
               taskInteractionMap.put (taskAssignmentDO.getRowId().trim(), taskAssignmentDO.getInteractionId());

               SipTaskUtility.recordToHistory (dam, taskAssignmentDO);

               // Delete all corresponding task assignments for these tasks
               taskAssignmentDO.markAsDeleted();
            }

            // Commit deletion of task assignments
            dam.commit (taskAssignments);
         }

         // Find the task data of these tasks whose xrefs have hub_state_ind = 0 (PENDING) and delete those xrefs

         // Get keys for task data
         String[] rowids = taskInteractionMap.keySet ().toArray (new String[0]);

         // Get the task datas
         List<ReposTaskDataDataObject> taskDataDOs = new ArrayList<ReposTaskDataDataObject>();
         if (rowids != null && rowids.length > 0)
         {
            taskDataDOs = dam.loadDataObjects (DataObjectType.TASK_DATA, new QueryCriteriaXrefKeysForTaskAssignments (rowids));
         }

         // Find if pending xref exists for the taskData. If pending xref exists, then collect and execute the delete
         List<ReposTaskDataDataObject> pendingXrefTaskDOs = new ArrayList<ReposTaskDataDataObject>();
         if (taskDataDOs != null)
         {
            for (final ReposTaskDataDataObject taskDO : taskDataDOs)
            {
               final boolean pendingXrefExists = checkIfPendingXrefExists (connectionData, taskDO);

               if (pendingXrefExists)
               {
                  pendingXrefTaskDOs.add (taskDO);
               }
            }
         }

         // Delete all the pending xrefs
         deletePendingXrefs (connectionData, pendingXrefTaskDOs, taskInteractionMap);

         //Set ROWID_TASK on MATCH table to null
         setRowidTaskToNullInMatchTables (connectionData);
      }
      catch (DataAccessException dae)
      {
         throw new ReposException (dae, "Couldn't update data when the workflow engine is changed from Quanotro for ORS " + connectionData.getDatabaseName () + " due to data access error.", log);
      }
   }

   /**
    * Set the rowid_task field on match table to null
    *
    * @param connectionData Connection data used to find tasks and access the database
    */
   private void setRowidTaskToNullInMatchTables (ConnectionData connectionData)
         throws ReposException
   {
      java.sql.Statement statement = null;
      java.sql.Connection conn = null;

      try
      {
         conn = connectionData.getDatabaseConnection ();

         // Find all of the rowids for the base objects associated with the subject areas
         List<String> baseObjectRowids = getBaseObjectRowidsForSubjectAreas (connectionData);

         statement = conn.createStatement ();

         // Update ROWID_TASK to null in the match table of each base object
         if (baseObjectRowids != null)
         {
            for (final String rowidTable : baseObjectRowids)
            {
               final ReposTable baseObjectTable = ReposTable.getTableByRowId (connectionData, rowidTable);

               final UpdateStatementBuilder matchTableUpdate = ((ConnectionDataDetails) connectionData).getSqlBuilderFactory ().createUpdateStatementBuilder ();
               matchTableUpdate.setTableToUpdate (baseObjectTable.getPhysicalName () + TableType.MATCHED.getTableSuffix ());
               matchTableUpdate.addValueToSet ("ROWID_TASK", (String) null);

               log.debug ("Executing SQL for ROWID_TASK update to null on base object: " + matchTableUpdate.getSqlStatement ());
               statement.executeUpdate (matchTableUpdate.getSqlStatement ());
            }
         }

         conn.commit ();
      }
      catch (DataAccessException dae)
      {
         try
         {
            conn.rollback ();
         }
         catch (Throwable t)
         {
            // Rollback Exception swallowed intentionally
         }

         throw new ReposException (dae, "Couldn't update rowid_task to null for match tables in ORS " + connectionData.getDatabaseName () + " due to data access error.", log);
      }
      catch (SQLException se)
      {
         try
         {
            conn.rollback ();
         }
         catch (Throwable t)
         {
            // Rollback Exception swallowed intentionally
         }
         throw new ReposException (se, "Unexpected database exception: " + se.getMessage ());
      }
      finally
      {
         DBUtil.closeQuietly (conn);
         DBUtil.closeQuietly (statement);
      }
   }

   /**
    * Returns workflow engine data object.
    *
    * @return workflow engine data object
    */
   private ReposWorkflowEngineDataObject getDataObject ()
   {
      return workflowEngineDataObject;
   }

   public String getName ()
   {
      return workflowEngineDataObject.getName ();
   }

   public void setName (String name)
   {
      workflowEngineDataObject.setName (name);
   }

   private static List<ReposWorkflowEngine> getWorkflowEngines (QueryCriteria queryCriteria)
      throws ReposException
   {
      return getWorkflowEngines (queryCriteria, false);
   }

   private static List<ReposWorkflowEngine> getWorkflowEngines (QueryCriteria queryCriteria, boolean useDBTx)
      throws ReposException
   {
      try
      {
         final DataAccessManager dataAccessManager = new DataAccessManager (ConnectionData.createMasterDatabaseConnection (useDBTx));
         List<ReposWorkflowEngineDataObject> workflowEngineDataObjects =
            dataAccessManager.loadDataObjects (DataObjectType.WORKFLOW_ENGINE, queryCriteria);
         List<ReposWorkflowEngine> wfEngines = new ArrayList<ReposWorkflowEngine> ();

         for (ReposWorkflowEngineDataObject wfEngineDataObject : workflowEngineDataObjects)
         {
            wfEngines.add (new ReposWorkflowEngine (wfEngineDataObject));
         }
         return wfEngines;
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't get workflow engines due to data access error.", log);
      }
   }

   /**
    * Get the distinct base object table rowids of all subject areas
    *
    * @param connectionData Connection data used to access the database
    * @return base object table rowids of all subject areas
    * @throws ReposException Exception
    */
   private List<String> getBaseObjectRowidsForSubjectAreas (ConnectionData connectionData)
         throws ReposException
   {
      List<String> baseObjectRowids = new ArrayList<String> ();
      final List<ReposSubjectAreaDataObject> subjectAreas = getSubjectAreas (connectionData);

      if (subjectAreas != null)
      {
         for (final ReposSubjectAreaDataObject sa : subjectAreas)
         {
            // Check for duplicates
            if (! baseObjectRowids.contains (sa.getRowidTable ()))
            {
               baseObjectRowids.add (sa.getRowidTable ());
               log.debug ("Adding subject area table rowid to list: " + sa.getRowidTable ());
            }
         }
      }

      return baseObjectRowids;
   }

   /**
    * Get a list of all subject areas
    *
    * @param connectionData Connection data used to access the database
    * @return all subject areas
    * @throws ReposException Exception
    */
   private List<ReposSubjectAreaDataObject> getSubjectAreas (ConnectionData connectionData)
         throws ReposException
   {
      try
      {
         final DataAccessManager dataAccessManager = new DataAccessManager (connectionData);
         List<ReposSubjectAreaDataObject> subjectAreas = dataAccessManager.loadDataObjects (DataObjectType.SUBJECT_AREA, new QueryCriteriaAllRows());

         return subjectAreas;
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't get subject areas due to data access error.", log);
      }
   }

   /**
    * Get all tasks with status open
    *
    * @param connectionData Connection Data used to get the task data
    * @return open task assignments
    * @throws ReposException on data access error
    */
   private List<ReposTaskAssignmentDataObject> getOpenTasks (ConnectionData connectionData)
         throws ReposException
   {
      try
      {
         final DataAccessManager dataAccessManager = new DataAccessManager (connectionData);
         List<ReposTaskAssignmentDataObject> openTaskAssignments = dataAccessManager.loadDataObjects (DataObjectType.TASK_ASSIGNMENT, new QueryCriteriaTaskAssignmentByStatus (TaskStatusEnum.OPEN.name ()));

         return openTaskAssignments;
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't get open task assignments due to data access error.", log);
      }
   }

   /**
    * Check if a pending cross reference exists for the task data
    *
    * @param connectionData Connection Data used to access the ORS database
    * @param taskDO Task Data Data Object used to query the x-ref table
    * @return True means there is a pending x-ref for the task
    * @throws ReposException on data access error
    */
   private boolean checkIfPendingXrefExists (ConnectionData connectionData, ReposTaskDataDataObject taskDO)
         throws ReposException
   {
      try
      {
         final DataAccessManager dam = new DataAccessManager (connectionData);
         final QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState (
               ReposTable.getTableByRowId (connectionData, taskDO.getRowidTable ()).getPhysicalName (),
               taskDO.getRowidSystem (),
               taskDO.getPkeySrcObject ()
         );

         final List<ObjectDataObject> dataObjectList = dam.loadDataObjects (DataObjectType.OBJECT, criteria);

         if (dataObjectList == null || dataObjectList.size() == 0)
         {
            return false;
         }

         for (final Iterator xrefIterator = dataObjectList.iterator(); xrefIterator.hasNext(); )
         {
            ObjectDataObject xrefRecord = (ObjectDataObject) xrefIterator.next();

            String hubState = xrefRecord.getColumnObject("HUB_STATE_IND").toString();

            if (hubState.equals ("0"))
            {
               return true;
            }
         }

         return false;
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't getcheck if pending xref exists due to data access error.", log);
      }
   }

   private void deletePendingXrefs (ConnectionData connectionData, List<ReposTaskDataDataObject> pendingTaskDOs, Map<String, Long> taskInteractionMap)
         throws ReposException
   {
      try
      {
         for (final ReposTaskDataDataObject taskDO : pendingTaskDOs)
         {
            final DataAccessManager dam = new DataAccessManager (connectionData);
            final KeyType keyType = KeyType.PKEY;
            final String keyValue = taskDO.getPkeySrcObject ();

            ExecutionObjectSetHubState setHubStateExecutionObject = (ExecutionObjectSetHubState) dam.createExecutionObject (ExecutionObjectType.SET_HUB_STATE);
            setHubStateExecutionObject.setTableRowId (taskDO.getRowidTable ());
            setHubStateExecutionObject.setKeyType (keyType.toString ());
            setHubStateExecutionObject.setRecordKey (keyValue);
            setHubStateExecutionObject.setSystemRowId (taskDO.getRowidSystem ());
            setHubStateExecutionObject.setUsername( connectionData.getConnectedUser ().getUserName ());

            log.debug ("Interaction Id for ROWID_TASK " + taskDO.getRowidTask ().trim () + " : " + taskInteractionMap.get (taskDO.getRowidTask ().trim ()));
            setHubStateExecutionObject.setInteractionId (taskInteractionMap.get (taskDO.getRowidTask ().trim ()));
            setHubStateExecutionObject.setNewState (HubStateIndicator.DELETED.getValue());

            dam.execute (setHubStateExecutionObject);
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException (e, "Couldn't check if pending xref exists due to data access error.", log);
      }
   }

   /**
    * Checks if quanotro workflow.
    * @return true if quanotro workflow
    */
   public boolean isQuanotroWorkflow ()
   {
      return (workflowEngineDataObject.getType ().equalsIgnoreCase(WorkflowEngineType.QUANOTRO.getType ()));
   }

   public static ReposWorkflowEngine createWorkflow (String name, String type, String host, String port, String userName, String userPassword)
          throws ReposException
   {
      return new ReposWorkflowEngine (name, type, host, port, userName, userPassword);
   }

   @Override
   public boolean equals (Object obj)
   {
      if (obj instanceof ReposWorkflowEngine)
      {
         ReposWorkflowEngine wfEngine = (ReposWorkflowEngine)obj;
         return wfEngine.getName ().equals (this.getName ());
      }
      return false;
   }
   
   @Override
   public int hashCode ()
   {
      return this.getName().hashCode();
   }
}
