/*
 * Handles the same start, complete and cleanup lifecycle for job groups. Starting registers a job
 * group control row through an execution object and returns its id, throwing
 * ProcessLockedException when the id is "-1". Completion sends the status message and run status
 * held in a loaded group control data object. Cleanup deletes a successful group control row, then
 * hands each job control row linked to it to JobControl.cleanupJobControlEntry. Each call builds
 * its own DataAccessManager from the given ConnectionData.
 */
package com.torsanor.cmx.server.datalayer.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterJobGroupStatus;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterStartJobGroup;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobGroupControlRowId;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.Iterator;
import java.util.List;

public class JobGroupControl {
	/**
	 * Returns the trimmed job group control id, or null if none came back. jobGroup must be
	 * non-null, since its row id is read first.
	 */
	public static String writeStartingJobGroupControlEntry(ConnectionData connectionData,
            ReposJobGroupDataObject jobGroup,
            boolean commitIndicator)
    		throws ReposException, DataAccessException, ProcessLockedException {
    	DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    	ExecutionObjectRegisterStartJobGroup startJobGroup =
    		(ExecutionObjectRegisterStartJobGroup) dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_START_JOB_GROUP);
    	startJobGroup.setJobGroupRowId(jobGroup.getRowid());
    	startJobGroup.setStartDate(null);
    	startJobGroup.setCommitIndicator(commitIndicator ? 1 : 0);
    	dataAccessManager.execute(startJobGroup);
    	String jobGroupControlId = startJobGroup.getJobGroupControlRowId();
    	if (jobGroupControlId != null) {
    		// Trimming comes first so that padded ids are returned clean and a padded "-1" is
    		// still caught.
    		jobGroupControlId = jobGroupControlId.trim();
    		// A row id of -1 signals that the process is locked
    		if (jobGroupControlId.equals("-1")) {
        		throw new ProcessLockedException(startJobGroup.getReturnCode(), startJobGroup.getErrorMessage());
        	}
    	}
    	return jobGroupControlId;
    }

	/**
	 * Takes the status message and run status from the data object, not from parameters, so the
	 * caller sets them on that object before calling. Messages longer than 1024 characters are cut
	 * to their first 1024.
	 */
	public static void writeCompletedJobGroupControlEntry(ConnectionData connectionData,
            ReposJobGroupControlDataObject reposJobGroupControlDataObject,
            boolean commitIndicator)
            throws DataAccessException {
		String message = reposJobGroupControlDataObject.getStatusMessage();
        if (message != null && message.length() > 1024) {
            message = message.substring(0, 1024); // Limit the status message to 1024 characters
        }
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ExecutionObjectRegisterJobGroupStatus endBatch =
                (ExecutionObjectRegisterJobGroupStatus) dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_JOB_GROUP_STATUS);
        endBatch.setJobGroupControlRowId(reposJobGroupControlDataObject.getRowid());
        endBatch.setStatusMessage(message);
        endBatch.setRunStatus(String.valueOf(reposJobGroupControlDataObject.getRunStatus()));
        endBatch.setCommitIndicator(commitIndicator ? 1 : 0);
        dataAccessManager.execute(endBatch);
	}

	/**
	 * Returns null when no group row matches, and null after cleanup. When the run status is
	 * non-null and not 0, it returns the stored status message and leaves the group and its job
	 * rows untouched.
	 */
	public static String cleanupJobGroupControlEntry(ConnectionData connectionData, String jobGroupControlRowId)
    				throws DataAccessException {
    	DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    	
    	ReposJobGroupControlDataObject jobGroupControlData = (ReposJobGroupControlDataObject)
        	dataAccessManager.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
        							new QueryCriteriaJobItem(jobGroupControlRowId));
    	if (jobGroupControlData == null)
    		return null; // Job doesn't exists.
    	else {
    		Integer runStatus = jobGroupControlData.getRunStatus();
    		if  (runStatus != null && runStatus.intValue() != 0)	// Does not equals Successful
    			return jobGroupControlData.getStatusMessage();
    	}
    	// Mark delete the job group control record
    	jobGroupControlData.markAsDeleted();
    	// The group row is committed as deleted before its member job rows are looked up and
    	// cleaned.
    	dataAccessManager.commit(jobGroupControlData);
    	
    	// Clean up the job control records belonging to this job group control
    	List jobControlObjectList = dataAccessManager.loadDataObjects(
    			DataObjectType.JOB_CONTROL, new QueryCriteriaJobGroupControlRowId(jobGroupControlData.getRowid()));
    	Iterator iter = jobControlObjectList.iterator();
    	while (iter.hasNext()) {
    		ReposJobControlDataObject jobControlObject = (ReposJobControlDataObject) iter.next();
    		JobControl.cleanupJobControlEntry(connectionData, jobControlObject.getRowId());
    	}
    	// The return is null even when some member job rows were left in place.
    	return null;
    }
}
