/*
 * Records batch job runs in the repository. An optional table-object row ties an action to a base
 * table. A start call registers a job control row and returns its id, and a completion call stores
 * the run status, return code and message against that id. A cleanup call removes a successful job
 * control row, and also the matching table-object row once no other job row shares its type codes
 * and owning table. Each call builds its own DataAccessManager from the given ConnectionData, so
 * the methods share no state; the id returned by the start call is what the completion and cleanup
 * calls expect.
 */
package com.torsanor.cmx.server.datalayer.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterStartBatch;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItemtByType;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObjectByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

/**
 * Holds only static helpers and constants; there is no instance state.
 */
public class JobControl {

    /**
     * These codes are passed as objectTypeCode or objectFunctionTypeCode to the methods below;
     * PROCEDURE_OBJECT_TYPE and MULTIMERGE_OBJECT_FUNCTION_TYPE hold the same letter, so a stored
     * code alone does not say which one was meant.
     */
    public static final String FUNCTION_OBJECT_TYPE = "F";
    public static final String TRIGGER_OBJECT_TYPE = "T";
    public static final String PROCEDURE_OBJECT_TYPE = "P";
    public static final String MIGRATION_TO_REGISTRY_TYPE = "J";
    public static final String MERGE_OBJECT_FUNCTION_TYPE = "Y";
    public static final String UNMERGE_OBJECT_FUNCTION_TYPE = "X";
    public static final String ACCEPT_FUNCTION_TYPE = "U";
    public static final String MLINK_OBJECT_FUNCTION_TYPE = "O";
    public static final String MUNLINK_OBJECT_FUNCTION_TYPE = "Q";
 	public static final String MULTIMERGE_OBJECT_FUNCTION_TYPE = "P";

    public static final String MANUAL_MERGE_ACTION = "Manual Merge";
    public static final String MANUAL_UNMERGE_ACTION = "Manual Unmerge";
    public static final String MANUAL_ACCEPT_ALL_ACTION = "Accept Non-Match rec(s) as unique";

    public static final String SUCCEEDED_STATUS = "Succeeded";
    public static final String FAILED_STATUS = "Failed";


    /**
     * Ensures one table-object row exists for the triple of type code, function type code and base
     * object primary key: it looks the row up first and creates one only when none is found, so
     * repeated calls with the same triple add nothing. For example, action "Manual Merge" on a
     * table whose physical name is ORDERS gets the description "Manual Merge for ORDERS".
     */
    public static void addTableObjectRecord(ConnectionData connectionData,
                                               ReposBaseObject baseObject,
                                               String action,
                                               String objectTypeCode,
                                               String objectFunctionTypeCode)
            throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        ReposTableObjectTableDataObject tot =
                (ReposTableObjectTableDataObject) dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT_TABLE,
                        new QueryCriteriaTableObjectByType(objectTypeCode,
                                objectFunctionTypeCode,
                                baseObject.getPrimaryKey()));
        // An existing row is left untouched, even if its name or description differ from the
        // action given now.
        if (tot == null) {
            tot = (ReposTableObjectTableDataObject) dataAccessManager.createDataObject(DataObjectType.TABLE_OBJECT_TABLE);
            tot.setObjectName(action);
            tot.setOwningTableRowId(baseObject.getPrimaryKey());
            tot.setDescription(action + " for " + baseObject.getPhysicalName());
            tot.setPublicIndicator("1");
            tot.setObjectTypeCode(objectTypeCode);
            tot.setObjectFunctionTypeCode(objectFunctionTypeCode);
            // The new row is committed at once rather than left for a later commit.
            dataAccessManager.commit(tot);
        }
    }

    /**
     * Overload for jobs outside a job group: it passes null for the job group control id, the job
     * group item id and the table-object row id.
     */
    public static String writeStartingJobControlEntry(ConnectionData connectionData,
                                                         ReposTable affectedTable,
                                                         String objectName,                             
                                                         String objectTypeCode,
                                                         String objectFunctionTypeCode,
                                                         boolean commitIndicator)
            throws ReposException, DataAccessException, ProcessLockedException {
        return writeStartingJobControlEntry(connectionData, affectedTable, objectName, objectTypeCode, objectFunctionTypeCode,
                                    null, null, null, commitIndicator);
    }

    /**
     * Starts a job through the REGISTER_START_BATCH execution object and returns the job control
     * row id it produces. The id is trimmed, and null is returned if no id came back. When the id
     * is "-1", a ProcessLockedException is thrown that carries the execution object's return code
     * and error message.
     */
    public static String writeStartingJobControlEntry(ConnectionData connectionData,
                                                         ReposTable affectedTable,
                                                         String objectName,                             
                                                         String objectTypeCode,
                                                         String objectFunctionTypeCode,
                                                         String jobGroupControlRowId,
                                                         String jobGroupItemRowId,
                                                         String rowidTableObject,
                                                         boolean commitIndicator)
            throws ReposException, DataAccessException, ProcessLockedException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        ExecutionObjectRegisterStartBatch startBatch =
                (ExecutionObjectRegisterStartBatch) dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_START_BATCH);
        startBatch.setAction(objectFunctionTypeCode);
        startBatch.setTableRowId(affectedTable.getPrimaryKey());
        startBatch.setStartDate(null);
        // The execution object takes the commit flag as an int, so true becomes 1 and false
        // becomes 0.
        startBatch.setCommitIndicator(commitIndicator ? 1 : 0);
        startBatch.setJobGroupControlRowId(jobGroupControlRowId);
        startBatch.setJobGroupItemRowId(jobGroupItemRowId);
        startBatch.setRowidTableObject(rowidTableObject);
        dataAccessManager.execute(startBatch);
        String jobControlId = startBatch.getJobControlRowId();
        if (jobControlId != null) {
            // The id is trimmed before the comparison, so a padded value such as " -1 " is still
            // seen as the lock signal and the caller never gets untrimmed ids.
            jobControlId = jobControlId.trim();
            // A row id of -1 signals that the process is locked
            if (jobControlId.equals("-1")) {
                throw new ProcessLockedException(startBatch.getReturnCode(), startBatch.getErrorMessage());
            }
        }
        return jobControlId;
    }

    /**
     * Records the end of a job against the id from writeStartingJobControlEntry. The run status is
     * sent as its numeric id and the return code as text, so jobRunStatus must not be null. The
     * message may be null and is then passed on as is.
     */
    public static void writeCompletedJobControlEntry(ConnectionData connectionData,
                                                        String jobControlId,
                                                        JobRunStatus jobRunStatus,
                                                        int returnCode,
                                                        String message,
                                                        boolean commitIndicator)
            throws DataAccessException {
        // A 1500-character message keeps only its first 1024 characters; shorter or null messages
        // pass unchanged.
        if (message != null && message.length() > 1024) {
            message = message.substring(0, 1024); // Limit the status message to 1024 characters
        }
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ExecutionObjectRegisterBatchStatus endBatch =
                (ExecutionObjectRegisterBatchStatus) dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_BATCH_STATUS);
        endBatch.setJobControlRowId(jobControlId);
        endBatch.setStatusMessage(message);
        endBatch.setRunStatus(String.valueOf(jobRunStatus.getId()));
        endBatch.setReturnCode(String.valueOf(returnCode));
        endBatch.setCommitIndicator(commitIndicator ? 1 : 0);
        dataAccessManager.execute(endBatch);

    }

    /**
     * Deletes a finished job row. It returns null when no row matches the id, and null after a
     * successful cleanup. When the stored run status is non-null and not 0, it returns the stored
     * status message and deletes nothing; a null run status is treated like success and cleaned
     * up.
     */
    public static String cleanupJobControlEntry(ConnectionData connectionData,
                                                String jobRowId)
            throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        ReposJobControlDataObject jobControlData = (ReposJobControlDataObject)
                dataAccessManager.loadDataObject(DataObjectType.JOB_CONTROL,
                        new QueryCriteriaJobItem(jobRowId));
        if (jobControlData == null) {
            return null; // Job doesn't exists.
        } else {
            Integer runStatus = jobControlData.getRunStatus();
            // For example, a run status of 2 returns that job's status message, and both the job
            // row and the table-object row stay in place.
            if (runStatus != null && runStatus.intValue() != 0) { // Does not equals Successful
                return jobControlData.getStatusMessage();
            }
        }
        // Mark delete job control record
        jobControlData.markAsDeleted();
        // The job row is committed as deleted before the count below, so the count runs against
        // the state after this deletion.
        dataAccessManager.commit(jobControlData);

        // Look for other job_control records using the same table _object record
        int jobCount = dataAccessManager.getRowCount(DataObjectType.JOB_CONTROL,
                new QueryCriteriaJobItemtByType(jobControlData.getObjectTypeCode(),
                        jobControlData.getObjectFunctionTypeCode(),
                        jobControlData.getOwningTableRowId()));

        // The table-object row is removed only when no job row with the same type codes and owning
        // table remains. If two jobs share them, cleaning the first leaves a count of 1 and keeps
        // the row; cleaning the second gives 0 and removes it.
        if (jobCount == 0) {
            // Mark delete the table_object record
            ReposTableObjectTableDataObject tableObjectTableDataObject =
                    (ReposTableObjectTableDataObject) dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT_TABLE,
                            new QueryCriteriaTableObjectByType(jobControlData.getObjectTypeCode(),
                                    jobControlData.getObjectFunctionTypeCode(),
                                    jobControlData.getOwningTableRowId()));
            // A missing table-object row is tolerated, and the job row's deletion stands.
            if (tableObjectTableDataObject != null) {
                tableObjectTableDataObject.markAsDeleted();
                dataAccessManager.commit(tableObjectTableDataObject);
            }
        }
        return null; // We sucessfully mark it for deletion
    }
}
