package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecordByTaskRowid;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.workflow.WorkflowEngineType;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskValidationResult;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles the ValidateTasks request. Tasks are checked only when the workflow engine is not the
 * Quanotro one. Results are added to the response per task.
 */
public class ValidateTasksProcessor extends TaskProcessorAdaptor {
    private static final Logger log = Logger.getLogger(ValidateTasksProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.ValidateTasks");

    //The name of the request
    public static final String VALIDATE_TASKS_REQUEST = "ValidateTasks";

    /**
     * Default constructor
     */
    public ValidateTasksProcessor() {
    }

    /**
     * Get Required Access Privileges
     *
     * @return PrivilegeType
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Process the request
     *
     * @param request
     *            The request object - must be an instance of
     *            ValidateTasksRequest
     * @return QuanotroResponse - the resulting response message
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        log.debug("Processing ValidateTasks API...");
        // Timing starts before the type check, so a rejected request never logs a total time.
        perfLog.start();
        //Make sure that the request object is of the right class
        if (!(request instanceof ValidateTasksRequest))
            throw new SipRuntimeException("SIP-14123", VALIDATE_TASKS_REQUEST, null, null);

        //Cast request to a local variable
        ValidateTasksRequest validateTasksRequest = (ValidateTasksRequest) request;

        //Create the response object
        ValidateTasksResponse response = new ValidateTasksResponse();

        try {
            List<TaskMetaData> taskList = validateTasksRequest.getTasks();
            // A null task list returns a response with no results and no message, and no total
            // time is logged.
            if (taskList == null) {
                return response;
            }

            //Is Quanotro engine?
            boolean isWFEngineQuanotro = getReposDatabase(request.getOrsId()).isWorkflowEngineQuanotro();
            // With the Quanotro engine no task is checked; the response still gets the success
            // message but no validation results.
            if (!isWFEngineQuanotro) {
                // make sure teamworks systemParam is on
                if (getReposDatabase(request.getOrsId()).getWorkflowEngine().getWorkflowEngineType().equals(
                        WorkflowEngineType.TEAMWORKS)) {
                    // The Teamworks check only applies when the configured engine type is
                    // TEAMWORKS.
                    RequestRouter.checkTeamworksEnabled();
                }

                perfLog.debugLapTime("Validation");
                // Restarting here makes the "Data" lap cover only the task loop.
                perfLog.start();

                // One data access manager serves every task in the loop.
                DataAccessManager dam = new DataAccessManager(getConnectionData());
                //Loop through the tasks
                for (TaskMetaData taskMetaData : taskList) {
                    // Get the incoming task id that is used to match the records
                    this.taskId = (taskMetaData == null || taskMetaData.getTaskId() == null) ? null
                            : taskMetaData.getTaskId().trim();
                    //  VALIDATION: Task Meta data
                    if (!basicValidationForTaskMetadata(response, taskMetaData))
                        continue;
                    //For Merge VALIDATION: check the existence of the record in the match base table and set the task ID
                    if (taskMetaData.getTaskType().equalsIgnoreCase("Merge")) {
                    // Only Merge tasks reach this point. A non-Merge task that passes basic
                    // validation gets no result added at all.
                    ReposSubjectAreaDataObject saDO = getSubjectArea(connectionData, taskMetaData.getSubjectAreaUid());
                    ReposTableDataObject baseObject = ReposFactory.getReposTableDataObjectByRowid(connectionData,
                            saDO.getRowidTable());
                    List<ObjectDataObject> matchRecords = dam.loadDataObjects(DataObjectType.OBJECT,
                            new QueryCriteriaMatchRecordByTaskRowid(baseObject, this.taskId));
                    // A null or empty match list counts as not found.
                    if (matchRecords != null && matchRecords.size() > 0) {
                        log.debug("Found " + matchRecords.size() + " match records with taskid " + this.taskId);
                        // The success result carries the task id as sent, untrimmed; error results
                        // use the trimmed field.
                        response.addTaskValidationResult(getSuccessValidationResult(taskMetaData.getTaskId()));
                    } else {
                            log.debug("No match records found with taskid " + taskMetaData.getTaskId() + ".");
                    // SIP-14357 is reported with the trimmed task id as its only message argument.
                    response.addTaskValidationResult(getErrorValidationResult("SIP-14357", this.taskId));
                    }
                }
                }

            }

            perfLog.debugLapTime("Data");
            response.setMessage("ValidateTasks was executed successfully");
        } catch (DataAccessException e) {
            // Data access failures map to SIP-14159; repository failures keep their own code and
            // main message.
            throw new SipRuntimeException("SIP-14159", VALIDATE_TASKS_REQUEST, request, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        }
        // Reached only on normal completion; an exception skips the total time log.
        perfLog.debugTotalTime();
        return response;
    }

    /*
     * returns the TaskValidationResult with a custom success message
     */
    private TaskValidationResult getSuccessValidationResult(String taskId) {
        // A success result carries no error code or message.
        TaskValidationResult result = new TaskValidationResult();

        result.setTaskId(taskId);
        result.setIsValid(true);
        return result;
    }

    /*
     * returns the TaskValidationResult with a custom error message
     */
    private TaskValidationResult getErrorValidationResult(String errorCode, String info) {
        // The single info string becomes a one-element argument array for message formatting.
        return getErrorValidationResult(errorCode, new String[] { info });
    }

    /*
     * returns the TaskValidationResult with a custom error message
     */
    private TaskValidationResult getErrorValidationResult(String errorCode, String[] info) {
        TaskValidationResult result = new TaskValidationResult();

        // The task id comes from the field set in the process loop, not from a parameter. That
        // field must be assigned before this is called.
        result.setTaskId(this.taskId);
        result.setIsValid(false);
        result.setErrorCode(errorCode);
        result.setErrorMessage(ExternalMsgUtil.getMessage(errorCode, info));
        return result;
    }

    /*
     * Basic validation for the task Meta data
     * Returns false if validation fails
     */
    private boolean basicValidationForTaskMetadata(ValidateTasksResponse response, TaskMetaData taskMetadata)
            throws ReposException {

        // The checks run in order: null, task id, subject area uid, task type, title. Only the first
        // failure adds an error, and it makes the method return false.
        boolean valid = true;
        // VALIDATION: invalid task meta data
        if (taskMetadata == null) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData"));
            valid = false;
        }
        // VALIDATION: Missing taskid
        else if (StringUtil.isEmpty(taskMetadata.getTaskId())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData TaskId"));
            valid = false;
        }
        // VALIDATION: Missing subjectareauid
        else if (StringUtil.isEmpty(taskMetadata.getSubjectAreaUid())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData SubjectAreaUid"));
            valid = false;
        }
        // VALIDATION: Missing tasktype
        else if (StringUtil.isEmpty(taskMetadata.getTaskType())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData TaskType"));
            valid = false;
        }
        // VALIDATION: Missing TaskTitle
        else if (StringUtil.isEmpty(taskMetadata.getTitle())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData TaskTitle"));
            valid = false;
        } else {
            // split the subject area uid into db associated string and subject area name
            String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetadata.getSubjectAreaUid(), 0);
            // Segment 0 is passed as dsiName and segment 1 as the subject area name. The LIKE
            // pattern is a prefix match. For example, subject area Party and type Merge give
            // TASK_TYPE/Party:Merge%, which also matches any type name starting with Merge.
            String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetadata.getSubjectAreaUid(), 1);
            // VALIDATION: TaskType is valid
            List<ReposSamResource> customResources = ReposSamResource.getCustomResources(connectionData, dsiName,
                    ComparisonOperator.LIKE,
                    ("TASK_TYPE/" + subjectAreaName + ":" + taskMetadata.getTaskType() + "%"));
            // No matching custom resource adds SIP-14348 with the task type, subject area and
            // dsiName as arguments.
            if (customResources.size() == 0) {
                response.addTaskValidationResult(getErrorValidationResult("SIP-14348", new String[] {
                        taskMetadata.getTaskType(), subjectAreaName, dsiName }));
                valid = false;
            }
        }
        return valid;
    }
}
