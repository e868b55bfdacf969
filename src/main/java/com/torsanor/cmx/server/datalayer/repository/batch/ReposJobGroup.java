package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobGroupControlRowId;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.batch.JobGroupControl;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Execution and management methods for job groups.
 * <p/>
 * Job groups consist of one or more job group items, each referring to a table object
 * that is executed, together with optional execution parameters.
 */
public class ReposJobGroup {

    private static final Logger log = Logger.getLogger(ReposJobGroup.class);
    
    protected ConnectionData conn;
    protected DataAccessManager dam;

    /**
     * Trimmed rowids of the job control rows that already existed for a resumed group run. Those
     * rows are ignored when a level's result is judged. The set is replaced at the start of every
     * run and again when a resumed run's rows are loaded, so it only ever describes the current
     * run of this instance.
     */
    private HashSet prevRunJobControlRowidSet = new HashSet();


    /**
     * Store the connection and create a data access manager for it, if a connection is given.
     *
     * @return the connection currently in use
     */
	public ConnectionData initDatabase(ConnectionData conn) {
        // A null connection keeps the previous connection and data access manager. The other
        // methods pass null-or-given connections through here, so `conn` and `dam` always stay
        // paired.
        if (conn != null) {
            this.conn = conn;
            this.dam = new DataAccessManager(conn);
    	}
    	return this.conn;
	}


    //--------------------------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------------------------

    /**
     * Retrieve all job groups defined in the database. Each group object contains a list of its 
     * member job group items.
     *
     * @return a Collection of ReposJobGroupDataObjects
     * 
     * @throws SipException if a database error occurs.
     */
    public Collection selectJobGroups(ConnectionData conn) throws SipException {
    	
    	// Initialize database
    	conn = initDatabase(conn);
    	
        // Load all job groups
    	Map jobGroups = dam.convertDataObjectListToMap(dam.loadDataObjects(DataObjectType.JOB_GROUP));
        log.debug("jobGroups size=" + jobGroups.size());

        // Load all job group item definitions
        List jobGroupItems = dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM);
        log.debug("jobGroupItems size=" + jobGroupItems.size());

        // If found, attach the job group items to the job group object
        int i = 0;
        for (Iterator iter = jobGroupItems.iterator(); iter.hasNext();) {
        	ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)iter.next();
        	log.debug("jobGroupItem #" + i + ": rowid=" + item.getRowid() + 
        	", groupRowid=" + item.getRowidJobGroup());
            // The group rowid is trimmed before the lookup. An item whose group is not in the map
            // is logged and left out of every returned group.
            ReposJobGroupDataObject jg = (ReposJobGroupDataObject)jobGroups.get(item.getRowidJobGroup().trim());
            log.debug("lookup jg result: jg=" + jg);
            if (jg != null) {
            	log.debug("Adding jg item " +
            			" rowid=" + item.getRowid() + 
            			" rowidjg=" + item.getRowidJobGroup() + 
            			" level=" + item.getLevel());
                jg.addJobGroupItem(item); 
            }
            else {
            	log.warn("group not found..item not added to group: " + item.getRowid());
            }
            i++;
        }

        // Return results
        return new ArrayList(jobGroups.values());
    }


    /**
     * Update or Insert a job group.
     *
     * The method will execute an update or insert against the database for
     * job group and its associated job items.
     *
     * @param jobGroup the job group to update or insert in the database.
     *
     * @return the saved job group
     */
    public ReposJobGroupDataObject saveJobGroup(ConnectionData conn, ReposJobGroupDataObject jobGroup) throws SipException {

        // Initialize database
        conn = initDatabase(conn);

    	// Save the group
        dam.commit(jobGroup);

        // Return updated group
        return jobGroup;
    }
    
    
    /**
     * Execute a batch job.
     * 
     * Execute a batch job group with the specified rowid and on the specified connection.
     *
     * @param conn The database connection to use to execute this job.
     * @param rowidJobGroup The rowid of the job group to be executed.
     * @param async true to run the job asynch from the caller, false to run it synch in this thread.
     * @param afterExecute callback invoked after an asynchronous run has finished, may be null.
     */
    public ReposJobGroupControlDataObject executeJobGroup(
    		ConnectionData conn, String rowidJobGroup, boolean async, JobGroupAfter afterExecute) {

    	// Always true on this path, so the starting entry and the final status of the group
    	// control record are both committed.
    	boolean commitIndicator = true;
    	
        // Initialize database
        conn = initDatabase(conn);
    	
        String jobGroupControlRowId = null;

        try {
            
            // Resume a failed run if there is one
            jobGroupControlRowId = getResumeJobGroupControlId(rowidJobGroup);

            ReposJobGroupDataObject jobGroup = getJobGroup(rowidJobGroup);

            boolean resume = (jobGroupControlRowId != null);
            // A new JOB_GROUP_CONTROL row is written only for a fresh run. A resumed run keeps its
            // old row, so its existing job control rows can be found and completed items skipped.
            if (jobGroupControlRowId == null) {
                // Creates a record in JOB_GROUP_CONTROL to signify the group has started
                jobGroupControlRowId = JobGroupControl.writeStartingJobGroupControlEntry(conn, jobGroup, commitIndicator);
            }

            if (async) {

            	final String jobGroupControlRowIdTmp = jobGroupControlRowId;
            	// Loaded before the worker thread starts, so the caller gets the record in its
            	// starting state, not the final one.
            	final ReposJobGroupControlDataObject controlLog = (ReposJobGroupControlDataObject)dam.loadDataObject(
       					DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
                // Spawn asynchronous thread, the current control record is returned right away
            	Thread t = new Thread() {
            		public void run() {
            			try {
            				ReposJobGroupControlDataObject controlLog = executeJobGroup(resume,
            						true, jobGroup, jobGroupControlRowIdTmp);

                            if (afterExecute != null) {
                                afterExecute.afterExecuteJobGroup(controlLog);
                            }
            			}
            			catch (Throwable e) {
            				// Any throwable in the worker marks the group run FAILED, which lets
            				// the next executeJobGroup call resume it. The afterExecute callback
            				// is not called in this case.
            				try {
            					jobGroupFinished(jobGroupControlRowIdTmp, JobRunStatus.FAILED, true);
            				}
            				catch (Exception e2) {
            					log.error("Error updating failed job, " + rowidJobGroup + ": " + e, e2);
            				}
            				log.error("Failed executing job group for Console UI rowidBatchGroup=" + rowidJobGroup, e);
            			}
            		}            		
            	};
            	t.start();

            	return controlLog;
            }
            else {
                // Execute within this thread and return results
                ReposJobGroupControlDataObject controlLog = executeJobGroup(
                		resume, true, jobGroup, jobGroupControlRowId);
                return controlLog;
            }
        }
        catch (Exception e) {
        	// The control rowid can still be null if the failure came before the starting entry
        	// was written. Any failure of this update is only logged, so the original exception is
        	// what propagates.
        	try {
				jobGroupFinished(jobGroupControlRowId, JobRunStatus.FAILED, true);
        	}
        	catch (Exception e2) {
        		log.error("Error updating failed job, " + rowidJobGroup + ": " + e, e2);
        	}
        	throw SipRuntimeException.appendContext(rowidJobGroup, e);
        }
    }


    //--------------------------------------------------------------------------------------------
    // Private methods
    //--------------------------------------------------------------------------------------------
    
    /**
     * Execute job group.
     * 
     * @param resume true to resume a previous run of the group control record.
     * @param commitIndicator true to commit the updates of the group control record.
     * @param jobGroup The job group to execute.
     * @param jobGroupControlRowId The job group control rowid.
     * @return the group control record
     * @throws DataAccessException The data access error.
     */
    private ReposJobGroupControlDataObject executeJobGroup(
            boolean resume,
    		boolean commitIndicator,
    		ReposJobGroupDataObject jobGroup,
    		String jobGroupControlRowId) throws ReposException, DataAccessException, SipException {
    	
    	HashMap jobControlMap = new HashMap();
    	// Cleared so that rowids from an earlier resumed run on this instance cannot hide failures
    	// in this one.
    	prevRunJobControlRowidSet = new HashSet();

    	if (resume) {
    		log.debug("resuming jobGroupControlRowId=" + jobGroupControlRowId);
    		// Maps each trimmed job group item rowid to its most recent job control row in this
    		// group run, and refills prevRunJobControlRowidSet.
    		jobControlMap = loadJobControlItems(conn, jobGroupControlRowId);
    	}
    	
        // Create a Map of job items whose keys are the order they should be run
        JobRunStatus groupRunStatus = JobRunStatus.COMPLETED_SUCCESSFULLY;
        // Keys are item levels in ascending order, so lower levels run first. Items already
        // completed in a resumed run are left out. An empty map skips the loop and the group
        // finishes as COMPLETED_SUCCESSFULLY.
        TreeMap itemLevelMap = makeExecutionMap(jobControlMap, jobGroup);

        // For each level, spawn a thread (async) and wait for all to complete
        Iterator levelIter = itemLevelMap.values().iterator();
        while (levelIter.hasNext()) {

            // Get the job items with this order
            ArrayList itemList = (ArrayList)levelIter.next();
            HashSet asyncThreadSet = new HashSet();

            // Start all the jobs
            for (int i = 0; i < itemList.size(); i++) {
                ReposJobGroupItemDataObject jobGroupItem = (ReposJobGroupItemDataObject)itemList.get(i);
                // Every item of a level is started at once as its own thread. The next level
                // starts only after all of them are joined.
                asyncThreadSet.add(executeJobItem(jobGroupItem, 
                        jobGroupControlRowId, commitIndicator, true));
            }

            // Wait until all are done
            for (Iterator iter = asyncThreadSet.iterator(); iter.hasNext();) {
                try {
                	log.debug("Joining thread ...");
                    ReposTableObject.TableObjectExecutionThread thread = (ReposTableObject.TableObjectExecutionThread)iter.next();
                    thread.join();
                }
                catch (InterruptedException e) {
                    // An interrupt is only logged. The loop goes on to the next thread without
                    // waiting further for this one.
                    log.warn("Thread ended with an interrupt.", e);
                }
            }

            log.debug("All threads completed for level jobGroupControlRowId=" + jobGroupControlRowId);

            // Check for cancel status
            DataAccessManager dam = new DataAccessManager(this.initDatabase(conn));
            ReposJobGroupControlDataObject groupLog = (ReposJobGroupControlDataObject)dam.loadDataObject(
                    DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));

            if (JobRunStatus.mapFromStatusId(groupLog.getRunStatus()) == JobRunStatus.INCOMPLETE) {
            	log.warn("Batch group control " + jobGroupControlRowId + 
            			" has been set to INCOMPLETE by user. Exiting execution.");
            	// Returns without calling jobGroupFinished, so the control record keeps the
            	// INCOMPLETE status the user set.
            	return groupLog;
            }
            
            // Restricts the status query to this level's items, so that rows of earlier levels are
            // not judged again.
            List itemRowids = new ArrayList();
            for (Iterator iter = itemList.iterator(); iter.hasNext();) {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)iter.next();
            	itemRowids.add(item.getRowid());
            }

            // Get the this level's job completion status
            List levelLogs = dam.loadDataObjects(
                    DataObjectType.JOB_CONTROL, 
                    new QueryCriteriaCompound(
                            LogicalOperator.AND,
                            new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL",
                                    ComparisonOperator.EQUALS, jobGroupControlRowId),
                                    
                            new QueryCriteriaCompound(
                    		LogicalOperator.AND,
                    		new QueryCriteriaSimple("RUN_STATUS",
                    				ComparisonOperator.NOT_EQUALS, JobRunStatus.COMPLETED_SUCCESSFULLY.getId()),
                            new QueryCriteriaSimple(new InComparison("ROWID_JOB_GROUP_ITEM", itemRowids, true)))));

            // Post process the current run status
            log.debug("Reviewing level results for non Success jobs.");
            for (Iterator iter = levelLogs.iterator(); iter.hasNext();) {
                ReposJobControlDataObject jobLog = (ReposJobControlDataObject)iter.next();
            	log.debug("Reviewing jobLog " + jobLog.getRowId().trim() + ". " + jobLog.getRunStatus());
            	// Rows carried over from the resumed run are ignored. An old failure that was
            	// retried at this level therefore cannot fail the level again; only rows written
            	// by this run count.
            	if (prevRunJobControlRowidSet.contains(jobLog.getRowId().trim())) {
                    // skip it
            	}
            	else {
            		// only fail level if this is a newly run job
                    log.debug("jobLog " + jobLog.getRowId().trim() + " not found in prevRun");
            		// Any status other than COMPLETED_WITH_ERRORS becomes the group status and
            		// ends the review. COMPLETED_WITH_ERRORS is recorded but the review continues.
            		// The status carries across levels: if level 1 ends with errors and level 2
            		// succeeds, the group still finishes COMPLETED_WITH_ERRORS.
            		if (jobLog.getRunStatus().intValue() != JobRunStatus.COMPLETED_WITH_ERRORS.getId()) {
            			groupRunStatus = JobRunStatus.mapFromStatusId(jobLog.getRunStatus());
            			break;
            		}
            		else {
            			groupRunStatus = JobRunStatus.COMPLETED_WITH_ERRORS;
            		}
            	}
            }

            // Exit if we have a non-success status for this level
            if (groupRunStatus == JobRunStatus.COMPLETED_SUCCESSFULLY || 
                    groupRunStatus == JobRunStatus.COMPLETED_WITH_ERRORS) {

                // Continue to the next level
                continue;
            }

            // An error was encountered, so we must stop processing right now
            break;
        }

        // Update the group control record to signify we are done
        log.debug("executeJobGroup completed. groupRunStatus=" + groupRunStatus);
        // Reached after the last level or after a level ended with a status other than success or
        // completed with errors. The final status is written and returned.
        return jobGroupFinished(jobGroupControlRowId, groupRunStatus, commitIndicator);
    }


    /**
     * Only a latest record with status FAILED is resumed. A record set to RESTART by resetJobGroup
     * does not match, so the next execution writes a new control row.
     */
    private String getResumeJobGroupControlId(String rowidJobGroup) throws DataAccessException {
        String jobGroupControlRowId = null;
        ReposJobGroupControlDataObject control = getLatestJobGroupControl(conn, rowidJobGroup);
        if (control != null && control.getRunStatus().intValue() == JobRunStatus.FAILED.getId()) {
            jobGroupControlRowId = control.getRowid();
        }
        return jobGroupControlRowId;
    }


    private HashMap loadJobControlItems(ConnectionData conn, String jobGroupControlRowId) 
    throws DataAccessException {

    	DataAccessManager dam = new DataAccessManager(this.initDatabase(conn));
        List jobControlList = dam.loadDataObjects(DataObjectType.JOB_CONTROL, 
                new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL", ComparisonOperator.EQUALS, jobGroupControlRowId));

        HashMap map = new HashMap();
        // Refilled from the rows loaded below. Every distinct row goes in, including older runs of
        // the same item, so none of them can fail a level later.
        prevRunJobControlRowidSet = new HashSet();
        if (jobControlList != null && jobControlList.size() > 0) {
            log.debug("jobGroupControl " + jobGroupControlRowId + " has " + jobControlList.size() + " items.");
            for (Iterator iter = jobControlList.iterator(); iter.hasNext(); ) {
                ReposJobControlDataObject jobControl = (ReposJobControlDataObject)iter.next();
                log.debug("Loading jobControl " + jobControl.getRowId());

                // If we encounter a duplicate, we only want to keep the most recent run.
                ReposJobControlDataObject jobControlPrev = 
                	(ReposJobControlDataObject)map.get(jobControl.getRowidJobGroupItem().trim());
                // Only the row currently kept for the item is compared. The same row returned
                // twice is skipped, so it is neither added again nor compared by date.
                if (jobControlPrev != null && jobControl.getRowId().trim().equals(jobControlPrev.getRowId().trim())) {
                	// This is a duplicate jobControl, skip to the next one
                	log.debug("Duplicate jobControl encountered: " + jobControl.getRowId() + ". Skipping.");
                	continue;
                }
            	prevRunJobControlRowidSet.add(jobControl.getRowId().trim());
            	log.debug("jobControl " + jobControl.getRowId() + " " + jobControl.getStartRunDateTime() + " added to prev run set.");
                // Keeps the row with the latest start time for each item. The comparison is
                // strict, so when two rows have equal start times the one loaded first stays. Keys
                // are trimmed to match the lookup in isJobCompleted.
                if (jobControlPrev == null || jobControl.getStartRunDateTime().after(jobControlPrev.getStartRunDateTime())) {
                    log.debug("jobControl " + jobControl.getRowId() + " " + jobControl.getStartRunDateTime() + " added.");
                	map.put(jobControl.getRowidJobGroupItem().trim(), jobControl);
                }
            }
        }
        return map;
    }


	/**
	 * An item's level must be non-null, because this naturally ordered TreeMap cannot hold a null
	 * key. Levels whose items are all completed do not appear at all.
	 */
	public TreeMap makeExecutionMap(HashMap jobControlMap, ReposJobGroupDataObject jobGroup) {
		// Create a Map of job items whose keys are the order they should be run
        TreeMap itemLevelMap = new TreeMap();
        for (Iterator iter = jobGroup.getJobGroupItems().iterator(); iter.hasNext(); ) {
            ReposJobGroupItemDataObject jobGroupItem = (ReposJobGroupItemDataObject)iter.next();

            if (!isJobCompleted(jobControlMap, jobGroupItem)) {
                // Put the job items in a hash for each order level
                Integer level = jobGroupItem.getLevel();
                ArrayList jobItemList = (ArrayList)itemLevelMap.get(level);
                if (jobItemList == null) {
                    jobItemList = new ArrayList();
                }
                log.debug("Adding job " + jobGroupItem.getRowid() + " to execution map.");
                jobItemList.add(jobGroupItem);
                itemLevelMap.put(level, jobItemList);
            }
        }
        log.debug(itemLevelMap.size() + " levels to execute.");
		return itemLevelMap;
	}


    /**
     * Retrieve an existing job group definition, including its members.
     *
     * @param rowidJobGroup The rowid of the job group to fetch.
     * @return Job group definition. 
     * @throws DataAccessException if a database error occurs.
     */
    private ReposJobGroupDataObject getJobGroup(String rowidJobGroup) 
    throws DataAccessException {

        conn = initDatabase(conn);

        // Load the job group and its items
        QueryCriteriaSimple queryByRowidGroup = new QueryCriteriaSimple(
                "ROWID_JOB_GROUP", ComparisonOperator.EQUALS, rowidJobGroup);
        // The same criteria select both the group row and its member items, since both are keyed
        // by ROWID_JOB_GROUP.
        ReposJobGroupDataObject jobGroup = (ReposJobGroupDataObject)dam.loadDataObject(DataObjectType.JOB_GROUP, 
                queryByRowidGroup);
        List items = dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM, 
                queryByRowidGroup);
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)iter.next();
            jobGroup.addJobGroupItem(item);
        }

        return jobGroup;
    }


    /**
     * Retrieve the rowid of an existing job group by name.
     *
     * @param jobGroupName The unique name for the job group.
     * 
     * @return Job group rowid, or null if no group has this name. 
     * @throws DataAccessException if a database error occurs.
     */
    public String getJobGroupRowidByName(ConnectionData conn, String jobGroupName) 
    throws DataAccessException {

        conn = initDatabase(conn);

        // Load the job group with this name
        QueryCriteriaSimple queryByName = new QueryCriteriaSimple(
                "JOB_GROUP_NAME", ComparisonOperator.EQUALS, jobGroupName);
        ReposJobGroupDataObject jobGroup = (ReposJobGroupDataObject)dam.loadDataObject(DataObjectType.JOB_GROUP, 
                queryByName);
        
        if (jobGroup == null)
        	return null;
        
        return jobGroup.getRowid();
    }


	private boolean isJobCompleted(HashMap jobControlMap, ReposJobGroupItemDataObject jobGroupItem) {
		ReposJobControlDataObject jobControl = (ReposJobControlDataObject)jobControlMap.get(jobGroupItem.getRowid().trim());
		log.debug("jobControl=" + jobControl);
		if (jobControl != null) {
			log.debug("jobControlRunStatus=" + jobControl.getRunStatus());
			if (jobControl.getRunStatus() != null) {
				int runStatus = jobControl.getRunStatus().intValue();

				// INCOMPLETE counts as done, so a job stopped by the user is not rerun on resume.
				// FAILED, PROCESSING, any other status, a null status and a missing row all lead
				// to execution.
				if ((runStatus == JobRunStatus.COMPLETED_SUCCESSFULLY.getId()) || 
						(runStatus == JobRunStatus.COMPLETED_WITH_ERRORS.getId()) ||
						(runStatus == JobRunStatus.INCOMPLETE.getId())) {
					log.debug("Job item " + jobGroupItem.getRowid() + " will be skipped.");
					return true;
				}
			}
		}
		return false;
	}


	/**
     * Execute a single job group item.
     *
     * @param jobGroupItem The group item to execute.
     * @return the execution thread when run asynchronously, null otherwise
     */
    private Thread executeJobItem(
            ReposJobGroupItemDataObject jobGroupItem,
            String jobGroupControlRowId,
            boolean commitIndicator,
            boolean async) throws ReposException, DataAccessException, SipException {
    	
        log.debug("Executing job group item data object" +
                " rowid=" + jobGroupItem.getRowid() + 
                ", rowidjg=" + jobGroupItem.getRowidJobGroup() + 
                ", level=" + jobGroupItem.getLevel());

        // Get the job meta data to execute
    	ReposTableObjectDataObject job = (ReposTableObjectDataObject)dam.loadDataObject(
				DataObjectType.TABLE_OBJECT, 
				new QueryCriteriaTableObject(jobGroupItem.getRowidTableObject()));
        if (job == null) {
            throw SipRuntimeException.createNotExternalized("table_object not found", jobGroupItem.getRowidTableObject(), null);
        }

        // Get the owning table
        ReposTable owningTable = ReposTable.getTableByRowId(conn, job.getOwningTableRowId());
        if (owningTable == null)
			throw SipRuntimeException.createNotExternalized("table not found", job.getOwningTableRowId(), null);

        // Get the job object
        ReposTableObject tableObject;
        tableObject = new ReposTableObject(conn, job);
        if (tableObject == null) {
			throw SipRuntimeException.createNotExternalized("public table_object not found", 
				job.getRowId() + ", " + owningTable, null);
        }
        tableObject.setOwningTable(owningTable);
        tableObject.setJobGroupControlRowId(jobGroupControlRowId);
        tableObject.setJobGroupItemRowId(jobGroupItem.getRowid());
		
        if ((jobGroupItem.getExecParam() != null)) {
	        // The meaning of the exec param depends on the function type code. For M it is the
	        // rowid of a match rule set whose name is passed on. For N and L it is read with
	        // Boolean.valueOf, so any value other than a case-insensitive "true" means false.
	        // Other codes ignore it.
	        if (("M".equals(job.getObjectFunctionTypeCode()))) {
				ReposMatchRuleSetDataObject set = (ReposMatchRuleSetDataObject)dam.loadDataObject(
						DataObjectType.MATCH_RULE_SET, 
						new QueryCriteriaSimple("ROWID_MATCH_SET", ComparisonOperator.EQUALS, jobGroupItem.getExecParam()));
	        	tableObject.setMatchSetName(set.getName());
	        }
	        else if (("N".equals(job.getObjectFunctionTypeCode()))) {
	        	tableObject.setRegenerateMatchTokens(Boolean.valueOf(jobGroupItem.getExecParam()));
	        }
	        else if (("L".equals(job.getObjectFunctionTypeCode()))) {
	        	tableObject.setForceUpdate(Boolean.valueOf(jobGroupItem.getExecParam()));
	        }
    	}

		try {
            // Callers in this class always pass async=true and join the returned thread. A
            // synchronous call returns null.
            if (async) {
                // Spawn asynchronous thread
                return tableObject.executeAsync(conn);
            }
            else {
                // Execute within this thread and return
            	tableObject.executeSync(conn);
            }
        }
		catch (RuntimeException e) {
			// Runtime exceptions get the group control rowid and table object details added as
			// context. Checked exceptions propagate unchanged.
			throw SipRuntimeException.appendContext(
					"jobGroupControlRowId=" + jobGroupControlRowId +
					" tableObjectRowid=" + tableObject.getPrimaryKey() + 
					" tableObject-type=" + tableObject.getTableObjectType(), e);
		}
        return null;
    }


    /**
     * Complete a job group after execution.
     *
     * @param jobGroupControlRowId Rowid of the job group control record to update.
     * @param groupRunStatus The status to update the group to.
     * @param commitIndicator true to commit all updates made to the database on connection, false otherwise.
     * @return ReposJobGroupControlDataObject data object
     */
    private ReposJobGroupControlDataObject jobGroupFinished(String jobGroupControlRowId, 
            JobRunStatus groupRunStatus, boolean commitIndicator) 
    throws DataAccessException {

        // The row must exist. A missing record raises an exception that carries the requested
        // status and the commit flag.
        ReposJobGroupControlDataObject groupLog = (ReposJobGroupControlDataObject)dam.loadDataObject(
				DataObjectType.JOB_GROUP_CONTROL, 
				new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
        if (groupLog == null)
        	throw SipRuntimeException.createNotExternalized("job_group_control not found for rowid='" +
        			jobGroupControlRowId + "'", "groupRunStatus=" + groupRunStatus + 
        			", commitIndicator=" + commitIndicator, null);

        groupLog.setRunStatus(new Integer(groupRunStatus.getId()));
        // The status message is the enum's string form.
        groupLog.setStatusMessage(groupRunStatus.toString());
        
        JobGroupControl.writeCompletedJobGroupControlEntry(conn, groupLog, commitIndicator);

        // Re-read after the write, so the caller gets the stored state rather than the edited
        // in-memory object.
        groupLog = (ReposJobGroupControlDataObject)dam.loadDataObject(
                DataObjectType.JOB_GROUP_CONTROL, 
                new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
        
        return groupLog;
    }    



    /**
     * Set the latest run of a failed batch group to restart.
     *
     * @param rowidBatchGroup The rowid of the batch group.
     * @return Batch group control record. 
     * @throws DataAccessException if a database error occurs.
     */
    public ReposJobGroupControlDataObject resetJobGroup(ConnectionData conn, String rowidBatchGroup)
    throws DataAccessException {

        ReposJobGroupControlDataObject control = getLatestJobGroupControl(conn, rowidBatchGroup);

        // Only a latest run with status FAILED is changed. Otherwise the record is returned
        // untouched, and it may be null when the group never ran.
        if (control != null && control.getRunStatus().intValue() == JobRunStatus.FAILED.getId()) {
            log.debug("Setting batch group control status to RESTART");
            control.setRunStatus(
                    new Integer(JobRunStatus.RESTART.getId()));
            control.setStatusMessage("Batch group status set to Restart.");
            DataAccessManager dam = new DataAccessManager(this.initDatabase(conn));
            dam.commit(control);
        }
        else {
            log.debug("Unable to set batch control run status to RESTART");
        }
        
        return control;
    }


    /**
     * Set a job to incomplete, setting the Batch and items job log status.
     *
     * @param rowidBatchGroup The rowid of the batch group.
     * @return Batch group control record. 
     * @throws SipException if a database error occurs.
     */
    public ReposJobGroupControlDataObject setStatusToIncomplete(ConnectionData conn, String rowidBatchGroup)
    throws SipException {

        ReposJobGroupControlDataObject control = getLatestJobGroupControl(conn, rowidBatchGroup);

        // Only a latest run still PROCESSING can be set to INCOMPLETE. The running executeJobGroup
        // notices this after the current level's threads are joined.
        if (control != null && control.getRunStatus().intValue() == JobRunStatus.PROCESSING.getId()) {
            log.debug("Setting batch group control status to INCOMPLETE");
            control.setRunStatus(
                    new Integer(JobRunStatus.INCOMPLETE.getId()));
            control.setStatusMessage("Batch group status set to Incomplete.");
            control.setEndRunDate(new Timestamp(new Date().getTime()));
            DataAccessManager dam = new DataAccessManager(this.initDatabase(conn));

            // Set the running jobs of this group to incomplete
            List levelLogs = dam.loadDataObjects(
                    DataObjectType.JOB_CONTROL, 
                    new QueryCriteriaCompound(
                            LogicalOperator.AND,
                            new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL",
                                    ComparisonOperator.EQUALS, control.getRowid()),

                            new QueryCriteriaSimple("RUN_STATUS",
                                    ComparisonOperator.EQUALS, JobRunStatus.PROCESSING.getId())
                            ));

            // Each job control row of this run that is still PROCESSING is passed to
            // markAsIncomplete before both the group record and the job rows are committed.
            for (Iterator iter = levelLogs.iterator(); iter.hasNext();) {
                ReposJobControlDataObject jobControlDO = (ReposJobControlDataObject)iter.next();
                ReposJobItem item = new ReposJobItem(jobControlDO);
                item.markAsIncomplete(conn);
            }
            dam.commit(control);
            dam.commit(levelLogs);
        }
        else {
            log.debug("Unable to set batch control run status to INCOMPLETE");
        }
        
        return control;
    }


    /**
     * Get control record for latest run of batch group.
     *
     * @param rowidBatchGroup The rowid of the batch group.
     * @return Batch group control record. 
     * @throws DataAccessException if a database error occurs.
     */
    public ReposJobGroupControlDataObject getLatestJobGroupControl(
    		ConnectionData conn, String rowidBatchGroup) throws DataAccessException {

        DataAccessManager dam = new DataAccessManager(this.initDatabase(conn));

        // The group's control rows are ordered by START_RUN_DATE, and the single row loaded is the
        // one this class treats as the latest run. The result is null when the group has no runs.
        ReposJobGroupControlDataAccessObject control = (ReposJobGroupControlDataAccessObject)dam.loadDataObject(
                DataObjectType.JOB_GROUP_CONTROL, 
                new QueryCriteriaDecorator(
                        new QueryCriteriaBuilderForDatabase[] {
                                new QueryCriteriaSimple("ROWID_JOB_GROUP",
                                        ComparisonOperator.EQUALS, rowidBatchGroup),
                                new QueryCriteriaOrderBy("START_RUN_DATE", false)}));

        if (control != null) {
        	log.debug("Batch Control run status=" + control.getRunStatus());
        }
        return control;
    }



	
	/**
	 * Callback invoked after an asynchronously executed job group has finished.
	 * 
	 * @see ReposJobGroup#executeJobGroup(ConnectionData, String,
     *                 boolean, JobGroupAfter)
	 */
	public interface JobGroupAfter {
        /**
         * Receives the control record returned by the finished run. It is not called when the run
         * threw.
         */
        public void afterExecuteJobGroup(ReposJobGroupControlDataObject jobGroupControl);
	}
}
