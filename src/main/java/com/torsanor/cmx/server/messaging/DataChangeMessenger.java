package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataAccessObjectDirector;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sif.server.ejb.AdminSifBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is responsible for managing the data changes events, routing them
 * to the appropriate systems, loading them by systems, marshalling the
 * information, and then sending it to the appropriate message queue.
 *
 */
public class DataChangeMessenger
{
	private static final Logger log = Logger.getLogger(DataChangeMessenger.class);
	
	private DataChangeMonitorThread monitorThread=null;
	private Map messageQueueCache=null;
	Map<String, ReposMessageQueueRule> queueRuleCache;
	Map<String, ReposTable> tableCache;
	private Map<String, List> systemCache;
	private Map<String, Map<Integer, String>> changeTypes;
	private ReposMessageQueueStatus messageQueueStatus=null;
	/**
	 * Stays true until one full pass of checkForOutOfSyncObjects visits every ORS without an
	 * exception. While true, the interval wait and the forceUpdate/commit step are skipped.
	 */
	private boolean isFirstOutOfSyncCheck = true;
	/**
	 * Eager singleton, created when the class loads. getInstance always returns this one object,
	 * so every cache below is shared by all callers.
	 */
	private static DataChangeMessenger dataChangeMessenger = new DataChangeMessenger();
	public static final int CHANGE_TYPE_INSERT = 1;
	public static final int CHANGE_TYPE_UPDATE = 2;
	public static final int CHANGE_TYPE_ACCEPT_AS_UNIQUE = 3;
	public static final int CHANGE_TYPE_MERGE = 4;
	public static final int CHANGE_TYPE_DELETE = 5;
	public static final int CHANGE_TYPE_UPDATE_XREF = 6;
	public static final int CHANGE_TYPE_MERGE_UPDATE = 7;
	public static final int CHANGE_TYPE_UNMERGE = 8;
	public static final int CHANGE_TYPE_NO_ACTION = 9;
	public static final int CHANGE_TYPE_PENDING_INSERT = 10;
	public static final int CHANGE_TYPE_PENDING_UPDATE = 11;
	public static final int CHANGE_TYPE_PENDING_UPDATE_XREF = 12;
	public static final int CHANGE_TYPE_PROMOTE_PENDING_XREF = 13;
	public static final int CHANGE_TYPE_BO_STATE_DELETE = 14;
	public static final int CHANGE_TYPE_XREF_STATE_DELETE = 15;
	public static final int CHANGE_TYPE_BO_DELETE = 16;
	public static final int CHANGE_TYPE_XREF_DELETE = 17;
	public static final int CHANGE_TYPE_AM_RULE_EVENT= 18;
	
	/**
	 * A singleton, private constructor
	 *
	 */
	private DataChangeMessenger()
	{
		
	}
	
	/**
	 * This function loads the string descriptions for each of the data change 
	 * action types.
	 * 
	 * @param connectionData  A valid connection to the MRM system
	 * @throws DataAccessException  If there is an error loading the message queue
	 */
	protected void loadChangeTypeStrings(ConnectionData connectionData)
		throws DataAccessException
	{
		// Descriptions are cached per database id for the life of the singleton. Each ORS is
		// queried once, and later changes to C_REPOS_MQ_CHANGE_TYPE are not seen.
		if (changeTypes == null)
		{
			changeTypes = new HashMap<String, Map<Integer, String>>();				
		}
		
		Map<Integer, String> map = changeTypes.get(connectionData.getDatabaseId());
		if (map == null)
		{
			map = new HashMap<Integer, String>();	
			Connection connection = null;
			PreparedStatement statement = null;
			ResultSet resultSet = null;
			try
			{
				connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
				statement = connection.prepareStatement(
					"SELECT MQ_CHANGE_TYPE_CODE, MQ_CHANGE_TYPE_DESC FROM C_REPOS_MQ_CHANGE_TYPE");
				resultSet = statement.executeQuery();
				while (resultSet.next())
				{
					int changeTypeCode = resultSet.getInt(1);
					String description = resultSet.getString(2);
					map.put(new Integer(changeTypeCode), description);
				}
				// The map is stored only after every row has been read. If the query fails,
				// nothing is cached and the next call tries again.
				changeTypes.put(connectionData.getDatabaseId(), map);
			}
			catch (SQLException exc)
			{
				throw new DataAccessException(exc, "Database exception retrieving the change type strings");
			}
			finally
			{
				DBUtil.closeQuietly(connection, statement, resultSet);
			}
		}
	}

	/**
	 * This function returns the text description of the change type passed in.
	 * Example, 1 is insert, it returns 'Insert'. This function requires the 
	 * loadChangeTypeStrings to be called once for the passed in connection 
	 * before it can be used.
	 * 
	 * @param connectionData  A valid connection to the MRM system
	 * @param changeTypeCode  The change type to get the text description of
	 * @return  The string of the change type or null if the change type string 
	 * 			wasn't found due to not being loaded or invalid change type number
	 */
	protected String getChangeTypeString(ConnectionData connectionData, Integer changeTypeCode)
	{
		// The map is keyed by Integer, so the code must be passed as an Integer. A Long or String
		// of the same number would not match.
		Map map = (Map)changeTypes.get(connectionData.getDatabaseId());
		return (String)map.get(changeTypeCode);
	}
	
	/** 
	 * This function returns the message queue whose row-id matches the passed in
	 * parameter. If the queue isn't found, null is returned.
	 * 
	 * @param messageQueueRowid  The row-id of a message queue in the system
	 * @return  The message queue whose row-id matches or null if it isn't found
	 */
	ReposMessageQueue getMessageQueue(String messageQueueRowid)
	{
		return (ReposMessageQueue)messageQueueCache.get(messageQueueRowid);
	}
	
	/** 
	 * This function returns a list of systems that are accessible in the given
	 * ORS.
	 * 
	 * @param sourceDatabaseRowid  The ID of the ORS to get the list of systems from
	 * @return  The list of systems (<code>ReposSystem</code> objects) or null
	 * 			if the ORS cannot be found
	 */
	List getSystems(String sourceDatabaseRowid)
	{
		return systemCache.get(sourceDatabaseRowid);
	}
	
	/**
	 * This function is the main work-horse behind sending out messages for data
	 * change events that are recorded in the C_REPOS_MQ_DATA_CHANGE table.
	 * 
	 * @throws ReposException  If there is an error loading data change events
	 */
	synchronized void sendDataChanges()
		throws ReposException
	{
		// Load the system and message caches
		messageQueueCache = ReposUtil.convertReposObjectListToMap(ReposMessageQueue.getMessageQueuesWithServers());
		// These caches start empty on every pass, so rules and tables are looked up fresh each
		// cycle.
		queueRuleCache = new HashMap<String, ReposMessageQueueRule>();
		tableCache = new HashMap<String, ReposTable>();
		systemCache = new HashMap<String, List>();
		
		// We limit the total number we do from each ORS
		int maxEventCount = messageQueueStatus.getMessageReceiveBatchSize();
		
		Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
		while (databasesIterator.hasNext())
		{
			ReposDatabase database = (ReposDatabase)databasesIterator.next();
			try
			{
				// Here we defer to each ORS to check the changes
				if (!database.isMasterDatabase() && database.canConnectToDatabase())
				{
					// The connection to the ORS database
					ConnectionData connectionData = database.getConnection();
									
					// Keyed by the connected database primary key, which is the id that getSystems
					// is called with.
					systemCache.put(((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo().getPrimaryKey(), 
						ReposSystem.getAllSystems(connectionData));
					
					// Must run before any event for this ORS is processed, because
					// getChangeTypeString depends on the loaded map.
					this.loadChangeTypeStrings(connectionData);

					Connection connection = null;
					try
					{
						// Here we go through the number of messages in a batch
						// for this ORS
						int processedEventCount = 0;
						// Re-query until the batch is full, no pending events are left, or
						// none of the fetched events could be processed.
						while (processedEventCount < maxEventCount)
						{
							// A collection of events to process
							List eventList = null;
							try
							{
								// Connect to the database just for getting the list
								connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
								
								// Get the unique events (in proper order) that
								// are to be sent out to the message queues
								eventList =  getUniqueEvents(connection, maxEventCount - processedEventCount);
							}
							finally
							{
								((AbstractConnectionData)connectionData).endDatabaseConnection(connection);
							}
							
							// If we didn't get any events, stop for this ORS
							if (eventList.size() == 0) 
							{
								break;	
							}
							
							// Look through the events to try to process
							int countBeforePass = processedEventCount;
							Iterator it = eventList.iterator();
							while (it.hasNext()) 
							{
								String[] event = (String[])it.next();
								// Array order is job, object, rule, change type, as built in
								// getUniqueEvents.
								boolean processed = processEvent(connectionData, event[0], event[1], event[2], event[3]);
								if (processed)
								{
									processedEventCount++;	
								}
							}
							
							// If no event could be processed, stop for this ORS
							if (processedEventCount == countBeforePass)
							{
								break;
							}
						}
						
						if (processedEventCount > 0) 
						{
							log.debug("Processed " + processedEventCount + " events for ORS " + database.getDisplayName());
						}
					}
					catch (SQLException e)
					{
						log.error("Database exception retrieving the events", e);
					}
				}
			}
			catch (Throwable t)
			{
				log.error("Error while trying to send changes for database '" + database.getDisplayName() + "'", t);
			}
		}
	}
	
	/**
	 * This function gets the list of data changes to process.  The data changes
	 * are returned in order of insertion into the DCE table to maintain proper
	 * processing order.
	 * @param connection  A database connection
	 * @param maxEvents  The maximum number of events to return
	 * @return A list of arrays.  Each array element returned represents a distinct
	 * 			combination of rowid_job, rowid_object, rowid_mq_rule, change_type
	 * @throws SQLException  If there is a database error
	 */
	private List getUniqueEvents(Connection connection, int maxEvents) 
		throws SQLException
	{
		List<String[]> list = new ArrayList<String[]>();

		PreparedStatement statement = null;
		ResultSet rsEvent = null;
		try
		{
			// Both this query and the lock query in processEvent filter on SENT_STATE_ID 0 and 3,
			// so change them together. Because rowid_mq_data_change is selected, rows with the
			// same job, object, rule and type still come back separately. processEvent locks all
			// of them at once.
			statement = connection.prepareStatement(
				"SELECT DISTINCT rowid_job, rowid_object, rowid_mq_rule, change_type, rowid_mq_data_change FROM C_REPOS_MQ_DATA_CHANGE " +
				"WHERE SENT_STATE_ID IN ( 0, 3 ) ORDER BY rowid_mq_data_change");
			rsEvent = statement.executeQuery();
			// At most maxEvents rows are read. Any remaining rows are dropped when the result set
			// is closed.
			for (int i=0; i < maxEvents && rsEvent.next(); i++) 
			{
				list.add(new String[] { rsEvent.getString(1), rsEvent.getString(2), 
					rsEvent.getString(3), rsEvent.getString(4)});
			}
		}
		finally
		{
			// No connection is passed, because the caller owns the connection and ends it.
			DBUtil.closeQuietly(null, statement, rsEvent);
		}
		
		return list;
	}

	/**
	 * given the appropriate values, locks the matching records in the active data change
	 * event table and sends the message for them
	 */
	private boolean processEvent(ConnectionData connectionData, String jobId, 
		String objectId, String ruleId, String changeType)
		throws DataAccessException, ReposException
	{
		boolean processed=false;
		
		Connection connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try
		{
			//attempt to lock the record for update
			if (jobId==null)
			{
				statement = connection.prepareStatement(
					"SELECT * FROM C_REPOS_MQ_DATA_CHANGE WHERE " +
					"rowid_object=? AND rowid_mq_rule=? AND change_type=? and rowid_job is null AND SENT_STATE_ID IN ( 0, 3 ) FOR UPDATE");
			}
			else
			{
				statement = connection.prepareStatement(
					"SELECT * FROM C_REPOS_MQ_DATA_CHANGE WHERE " +
					"rowid_object=? AND rowid_mq_rule=? AND change_type=? AND rowid_job=?  AND SENT_STATE_ID IN ( 0, 3 ) FOR UPDATE");
			}
			statement.setString(1, objectId);
			statement.setString(2, ruleId);
			statement.setString(3, changeType);
			// The fourth parameter exists only in the job query.
			if (jobId!=null)
			{
				statement.setString(4, jobId);
			}
			// FOR UPDATE holds the row locks until the commit or rollback in finally. If the lock
			// cannot be taken, a SQLException is raised and processed stays false.
			rs = statement.executeQuery();
			
			//populate our dao's with all related event records 
			List<ReposMessageQueueDataChangeDataAccessObject> dataChangeObjects = new ArrayList<ReposMessageQueueDataChangeDataAccessObject>();
			ReposMessageQueueDataChangeDataAccessObjectDirector director = new ReposMessageQueueDataChangeDataAccessObjectDirector();
			while (rs.next())
			{
				ReposMessageQueueDataChangeDataAccessObject dao =
					(ReposMessageQueueDataChangeDataAccessObject)director.createDataObject();
				dao.populate(rs);
				dataChangeObjects.add(dao);
			}

			//send the message for the events
			if (dataChangeObjects.size()!=0)
			{
				DataChangeInfo changeInfo = new DataChangeInfo(this, connectionData, dataChangeObjects);
				try
				{
					//the event counts as processed even if sending fails;
					//the failure is recorded instead
					processed=true;
					changeInfo.sendMessage(connection);
				}
				catch(Throwable t)
				{
					changeInfo.dataChangeMessagingFailed(connection, t);
				}
			}
		}
		catch (SQLException e)
		{
			//if we didn't get the lock on the table, continue to let others try 
			log.warn(MessageFormat.format(
				"Couldn't get lock on c_repos_mq_data_change for " +
				"rowid_job={0} AND rowid_object={1} AND rowid_mq_rule={2} AND change_type={3}", 
				jobId, objectId, ruleId, changeType), e);
		}
		finally
		{
			//release our lock on the table
			if (connectionData.isUseDBTx() || connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2))
			{
				try
				{
					if (processed)
					{
						connection.commit();
					}
					else
					{
						connection.rollback();
					}
				}
				catch (SQLException sqle)
				{
					log.error("Error commiting changes statement.", sqle);
				}
			}
			DBUtil.closeQuietly(connection, statement, rs);
		}
		
		return processed;
	}
	
	/**
	 * check for out of sync objects by ORS
	 */
	void checkForOutOfSyncObjects() 
	{
		
		log.debug("inside checkForOutOfSyncObjects...");
		
		ConnectionData conn = null;  
		try
		{
			Map allDbs = ReposDatabase.getAllDatabases();
			
			if(allDbs != null && allDbs.size() > 0){
				
				Iterator iter = allDbs.values().iterator();
				
				while(iter.hasNext()) {
					
					ReposDatabase database = (ReposDatabase)iter.next();
					if (!database.isMasterDatabase() && database.canConnectToDatabase())
					{
						try {
							conn = database.getConnection();
							DataAccessManager dam = new DataAccessManager(conn);
							ReposSifOrsConfigDataObject orsConfigData = null;
							AdminSifBean adminSifBean = new AdminSifBean();
							
							/* get event config.  If this ors isn't configured,
							 * continue with the next one.
							 */
							orsConfigData = adminSifBean.getOrsConfigData(conn, "JMS_EVENT") ;
							// An interval of 0 turns the out-of-sync check off for every ORS.
							if (messageQueueStatus.getOutOfSyncCheckInterval() == 0) {
								continue;
							}
							// An unconfigured ORS is skipped with a warning on every pass.
							if (orsConfigData==null || orsConfigData.getLogicalName().length() == 0)
							{
								log.warn("Please configure and generate the JMS Event Schema via Hub Console > SIF Manager for dbName=" + conn.getDatabaseName() + ", dbId=" + conn.getDatabaseId());        			
								continue;
							}
							
							
							if (!isFirstOutOfSyncCheck && orsConfigData != null) {
								
								log.debug("orsConfig.getGeneratedIndicator().booleanValue()=" + orsConfigData.getGeneratedIndicator().booleanValue());
								log.debug("currentDate=" + new Date().getTime());
								log.debug("orsConfig.getLastUpdateDate().getTime()=" + orsConfigData.getLastUpdateDate().getTime());
								log.debug("messageQueueStatus.getOutOfSyncCheckInterval()=" + messageQueueStatus.getOutOfSyncCheckInterval());
								
								
								// getTime is in milliseconds, so the interval is read as
								// milliseconds. With an interval of 600000 and a last update
								// 300000 ms ago, this ORS is skipped.
								if ((new Date().getTime() - orsConfigData.getLastUpdateDate().getTime())<messageQueueStatus.getOutOfSyncCheckInterval()) {
									//within the polling interval time.  Don't perform check..
									//proceed with next ORS...
									
									log.debug("Within poll interval...continue to next ORS...");
									continue;
								}
								
								/* 
								 * Check to see if any "out of sync" event consumers exist.  
								 * If so, generate new/updated event consumer schema objects.
								 * Reset the event config "last update"
								 */
								orsConfigData.forceUpdate();
								dam.commit(orsConfigData);
							}
							if (orsConfigData!=null && orsConfigData.getGeneratedIndicator()) {
								List outOfSyncObjectList = adminSifBean.getOutOfSyncObjects(conn, "JMS_EVENT");
								if (outOfSyncObjectList.size() > 0) {
									generateJmsEventSchema(adminSifBean, conn, orsConfigData.getLogicalName());
								} else {
									log.debug("Event schema is up to date. dbId=" + conn.getDatabaseId());
								}
							} else {
								//schema has not been generated.  Generate now
								log.debug("schema has not been generated.  Generating now...");
								generateJmsEventSchema(adminSifBean, conn, orsConfigData.getLogicalName());
							} 
							
						} catch ( ReposException re) {
							log.error(re.getMessage());
							// Rethrowing ends this pass for the remaining ORSs and leaves
							// isFirstOutOfSyncCheck true. The monitor thread catches it and skips
							// sendDataChanges for this cycle.
							throw SipRuntimeException.createNotExternalized(null, null, re);
						} catch ( SipException se) {
							log.error(se.getMessage());
							throw SipRuntimeException.createNotExternalized(null, null, se);

						} 
					}
				}
				
			}
			
			// Reached only after every ORS has been visited without an exception.
			isFirstOutOfSyncCheck = false;
		} catch ( ReposException re) {
			log.error(re.getMessage());
			throw SipRuntimeException.createNotExternalized(null, null, re);

		}
	}

	private void generateJmsEventSchema(AdminSifBean adminSifBean, ConnectionData conn, String logicalName) throws SipException
	{
		adminSifBean.generateOrsSpecificObjects(conn, "JMS_EVENT", logicalName );
	}
	
	
	/**
	 * This function is called to start the monitoring of data changes in the
	 * MRM repository.
	 *
	 */
	public synchronized void startMonitoring()
	{
		log.debug("Starting data changes monitoring");
		// A repeated start is a no-op while a thread is held.
		if (monitorThread == null)
		{
			monitorThread = new DataChangeMonitorThread(this);
			monitorThread.start();
			log.debug("Data changes monitoring started");
		}
	}
	
	/**
	 * This function is called to stop the monitoring of data changes in the 
	 * MRM repository.
	 *
	 */
	public synchronized void stopMonitoring()
	{
		log.debug("Stopping data changes monitoring");
		if (monitorThread != null)
		{
			// This only sets a flag. The old thread exits after its current pass and sleep, so it
			// can still be running when startStopMonitoring starts a new one.
			monitorThread.stopMonitoring();
			monitorThread = null;
			log.debug("Data changes monitoring stopped");
		}
	}
	
	/**
	 * This function is called to start or stop the monitoring of data changes
	 * in the MRM repository according to whether monitoring is turned on or off
	 * in the application parameters.  
	 * 
	 * This is the method that check message queue status in Hub console
	 * 
	 * @throws ReposException  If there is an error checking the application
	 * 			parameters to determine if the monitoring should be started or
	 * 			stopped
	 */
	public synchronized void startStopMonitoring()
		throws ReposException
	{
		log.debug("Checking data changes message queue monitoring status to start/stop data changes monitoring");
		// Must load before the thread starts, because sendDataChanges, checkForOutOfSyncObjects
		// and getMessageCheckInterval all read this field. A thread that is still running also
		// sees the new values.
		messageQueueStatus = ReposMessageQueueStatus.getMessageQueueStatus();
		// Always stop first, then start only if monitoring is enabled, so every enabled call
		// leaves a fresh thread.
		stopMonitoring();
		if (messageQueueStatus.isDataChangesMonitoringEnabled())
		{
			startMonitoring();
		}
		else
		{
			log.debug("monitoring is disabled.");	
		}
	}
	
	long getMessageCheckInterval()
	{
		return messageQueueStatus.getMessageCheckInterval();
	}
		
	public static DataChangeMessenger getInstance()
	{
		return dataChangeMessenger;
	}
}
