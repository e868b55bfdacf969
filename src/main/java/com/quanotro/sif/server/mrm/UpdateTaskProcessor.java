/*
 * Updates an existing workflow task described by the request's task data and picks one of two
 * workflow engines from the repository's setting. Before dispatch, process validates the request
 * and stores taskData, taskId and dam in inherited fields that the update methods and inherited
 * helpers read, so those assignments must come before either update method. For the built-in
 * engine, an active task is rewritten, possibly moved to history, and its match-table or task-data
 * records are adjusted; a task found only in history can just have a final status recorded. The
 * other engine accepts only the closing of merge tasks.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UpdateTaskRequest;
import com.quanotro.sif.message.mrm.UpdateTaskResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class will process the UpdateTask API.
 * 
 */
public class UpdateTaskProcessor extends TaskProcessorAdaptor {
    /**
     * Static log4j category instance to log debug statements
     */

    private static final Logger log = Logger.getLogger(UpdateTaskProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link");

    /**
     * Constant for UpdateTask request
     */
    public static final String UPDATE_TASK_REQUEST = "UpdateTask";

    @Override
    public PrivilegeType getPrivilegeType() {
        // Requires the UPDATE privilege.
        return PrivilegeType.UPDATE;
    }

    /**
     * @param request
     *            the SIP request to be processed
     * @return QuanotroResponse the response to the request.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        log.debug("Processing UpdateTask API...");
        perfLog.start();
        if (!(request instanceof UpdateTaskRequest)) {
            throw new SipRuntimeException("SIP-14123", UPDATE_TASK_REQUEST, null, null);
        }

        UpdateTaskRequest updateTaskRequest = (UpdateTaskRequest) request;

        UpdateTaskResponse response = new UpdateTaskResponse();
        try {
            // True routes to updateQuanotroTask; false routes to updateTeamworksTask.
            boolean isWFEngineQuanotro = getReposDatabase(request.getOrsId()).isWorkflowEngineQuanotro();

            // Must run before taskData is read below, because it may copy the task data's
            // interaction id onto the request.
            validateRequest(updateTaskRequest);
            perfLog.debugLapTime("Validation");

            taskData = updateTaskRequest.getTaskData();
            // Holds the trimmed id, which updateQuanotroTask may overwrite later; the lookups
            // there use the untrimmed taskData.getTaskId().
            taskId = taskData.getTaskId().trim();
            dam = new DataAccessManager(getConnectionData());

            if (isWFEngineQuanotro) {
                updateQuanotroTask(updateTaskRequest);
            } else {
                updateTeamworksTask(updateTaskRequest);
            }

            perfLog.debugLapTime("Data");
            response.setMessage("UpdateTask was executed successfully");
        } catch (DataAccessException e) {

            // This includes the task-not-found case raised in updateQuanotroTask.
            throw new SipRuntimeException("SIP-14159", UPDATE_TASK_REQUEST, request, e);
        } catch (ReposException e) {

            // Repository errors keep their own error code and main message.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        }

        perfLog.debugTotalTime();

        return response;
    }
    
    private void updateQuanotroTask(UpdateTaskRequest updateTaskRequest) throws ReposException, DataAccessException{ 

        ReposTaskAssignmentDataObject taskAssignmentDO;
        ReposTaskAssignmentHistDataObject taskHistoryDO;

        // The same criteria is used for both the active and the historical lookup.
        QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskData.getTaskId());
        taskAssignmentDO = (ReposTaskAssignmentDataObject) dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT, criteria);
        if (taskAssignmentDO == null){

            //check if it is an historical task
            taskHistoryDO = (ReposTaskAssignmentHistDataObject) dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT_HIST, criteria);

            // The historical branches are checked in order. Not found gives an error. A stored
            // CLOSED status with a non-null new status other than CLOSED gives SIP-14347; for
            // example, stored CLOSED with new OBSOLETE. A new status of CLOSED or OBSOLETE updates
            // the history row. Anything else, including a null status, gives SIP-14337.
            if(taskHistoryDO == null){

                // Thrown as DataAccessException so that process reports it as SIP-14159.
                throw new DataAccessException("Task with rowid "+ taskData.getTaskId() + " was not found." );

            }
            else if(taskHistoryDO.getStatus() != null && taskHistoryDO.getStatus().equals(TaskStatusEnum.CLOSED.name())
                    && taskData.getStatusEnum() != null && !taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) ) {
                //applying the new status would cause the task to become open
                throw new SipRuntimeException("SIP-14347", (Object) new String[] { taskData.getStatusEnum().name() } , (Object) null);
            }
            else if(taskData.getStatusEnum() != null && (taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) || taskData.getStatusEnum().equals(TaskStatusEnum.OBSOLETE))){

                setTaskHistoryDataValues(connectionData, taskData, taskHistoryDO);
                log.debug("task updated by - " +getUsername());
                taskHistoryDO.setUpdatedBy(getUsername());

                // Only the history row is committed; no active assignment is recreated.
                dam.commit(taskHistoryDO);
            }
            else if(taskData.getStatusEnum() == null || !(taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) || taskData.getStatusEnum().equals(TaskStatusEnum.OBSOLETE)) ){

                throw new SipRuntimeException("SIP-14337", (Object) new String[] {taskData.getTaskId(), String.valueOf(taskData.getStatusEnum())}  , (Object) null);
            }
        }
        else{

            log.debug("task updated by - " +getUsername());
            taskAssignmentDO.setUpdatedBy(getUsername());

            // A changed, non-null task type archives the current assignment under a newly
            // generated history rowid as CLOSED and restarts its create date; a null type skips
            // this step.
            if(taskData.getTaskType() != null && !taskData.getTaskType().equals(taskAssignmentDO.getTaskType())){
                
                //if task type is not the same, record original task to history as "Closed".
                String taskHistId = SipTaskUtility.generateRowId(dam);
                SipTaskUtility.recordToHistory(dam, taskAssignmentDO, taskHistId, TaskStatusEnum.CLOSED);
                
                // Tests the old type before it is overwritten below, so moving away from a merge
                // type triggers changeInMatchTable(true).
                if(taskAssignmentDO.getTaskType().equalsIgnoreCase("merge")){
                    changeInMatchTable(true);
                }
                taskAssignmentDO.setCreateDate(new Timestamp(new Date().getTime()));
            }

            // The setters that follow override whatever the defaults set for comment, subject
            // area, type and title.
            setDefaultTaskDataValues(taskData, taskAssignmentDO);
            taskAssignmentDO.setComment(taskData.getComment());
            taskAssignmentDO.setRowidSubjectArea(CreateTaskProcessor.getSubjectAreaRowid(connectionData, taskData.getSubjectAreaUid()));
            taskAssignmentDO.setTaskType(taskData.getTaskType());

            taskAssignmentDO.setTitle(taskData.getTitle());

            // Uses the inherited request, whose interaction id validateRequest may have filled
            // from the task data. A non-numeric id fails the request before the task row is committed.
            if (request.getInteractionId() != null) {
                try {
                    taskAssignmentDO.setInteractionId(Long.valueOf(request.getInteractionId()));
                } catch (NumberFormatException e) {
                    throw SipRuntimeException.createNotExternalized("Invalid interaction id=" + request.getInteractionId(), "", null);
                }
            }

            // A non-blank owner uid is resolved to a user rowid, and an unknown user fails the
            // request before the commit. A blank or null owner unassigns the task and moves the
            // current owner into the previous-user field.
            if (taskData.getOwnerUid() != null && !taskData.getOwnerUid().trim().equals("")) {

                //get user's rowid. 
                ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(getConnectionData(), taskData.getOwnerUid());
                if (userDO != null) {
                    String currentOwnerRowid = taskAssignmentDO.getRowidUser();
                    taskAssignmentDO.setRowidUser(userDO.getRowId());
                    // if new owner is not empty and is different from the old one
                    if ((userDO.getRowId() != null) && (currentOwnerRowid != null) && (!userDO.getRowId().trim().equals(currentOwnerRowid.trim()))) {
                        // The previous user is recorded only when both rowids are present and
                        // differ after trimming; for example, current "U1 " and new "U1" leave it
                        // unchanged.
                        taskAssignmentDO.setRowidPreviousUser(currentOwnerRowid);
                        taskAssignmentDO.setRowidUser(userDO.getRowId());//which is different from the previous one
                    }
                } else {
                    throw SipRuntimeException.createNotExternalized("Unable to resolve rowid for user=" + taskData.getOwnerUid(), "", null);
                }
            } else {
                String currentOwnerRowid = taskAssignmentDO.getRowidUser();
                taskAssignmentDO.setRowidUser(null);
                taskAssignmentDO.setRowidPreviousUser(currentOwnerRowid);
            }

            // Committed before the follow-up steps, so the assignment row stays saved even if the
            // history or task-data steps below fail.
            dam.commit(taskAssignmentDO);

            if (taskData.getStatusEnum() != null
                    && (taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) || taskData.getStatusEnum().equals(TaskStatusEnum.OBSOLETE))) {

                // Closing or obsoleting moves the task out of the active set: it is recorded to
                // history under its own task id with the new status and then removed. Merge tasks
                // next update the match table; other task types have their task data records
                // cleared.
                SipTaskUtility.recordToHistory(dam, taskAssignmentDO, taskData.getTaskId() , taskData.getStatusEnum());
                SipTaskUtility.removeTask(dam, taskAssignmentDO);
                if(taskData.getTaskType().equalsIgnoreCase("merge")){
                    changeInMatchTable(true);
                }else{
                    clearTaskDataRecords(taskId);
                }
            } else {
                // The task stays active, and taskId is reset to the assignment's rowid for
                // clearTaskDataRecords. Non-merge tasks get their task data records replaced;
                // merge tasks call changeInMatchTable(false).
                taskId = taskAssignmentDO.getRowId();
                if(taskData.getTaskType().equalsIgnoreCase("merge"))     {
                    changeInMatchTable(false);
                }else{
                    //If not a merge task, then clear the task data records and then recreate them.
                    clearTaskDataRecords(taskId);
                    createTaskDataRecords();
                }
            }
        }
    
    }

    /**
     * The other engine supports only the closing of merge tasks. It checks that the engine is
     * enabled, rejects non-merge types with SIP-14356, and rejects any status other than OBSOLETE
     * or CLOSED, including null, with SIP-14354; otherwise it calls changeInMatchTable(true).
     */
    private void updateTeamworksTask(UpdateTaskRequest updateTaskRequest) throws ReposException, DataAccessException{
        RequestRouter.checkTeamworksEnabled();
        if(!taskData.getTaskType().equalsIgnoreCase("merge")){
            throw new SipRuntimeException("SIP-14356", new Object[]{taskData.getTaskType()}, request);
        }else if(!TaskStatusEnum.OBSOLETE.equals(taskData.getStatusEnum()) && !TaskStatusEnum.CLOSED.equals(taskData.getStatusEnum())){
            throw new SipRuntimeException("SIP-14354", new Object[]{taskData.getStatusEnum()}, request);
        }else{
            changeInMatchTable(true);
        }
    }

    private void validateRequest(UpdateTaskRequest request) throws ReposException{
        // Runs first; the task id check below then makes the id required, and a missing id gives
        // SIP-14331.
        basicValidation(getConnectionData(), request.getTaskData());

        //task Id is a required field for UpdateTask. If this request doesn't have one, then throw an error
        if(StringUtil.isEmpty(request.getTaskData().getTaskId())){
            throw new SipRuntimeException("SIP-14331", "TaskData TaskId", (Object)null);
        }
        //make sure the interaction id's are the same
        if(request.getTaskData() != null && !StringUtil.isEmpty(request.getTaskData().getInteractionId())){
            String interactionId = request.getInteractionId();
            if(interactionId == null){
                request.setInteractionId(request.getTaskData().getInteractionId());
            } else if (!request.getTaskData().getInteractionId().equals(interactionId)){
                throw new SipRuntimeException("SIP-14316", new Object[]{"UpdateTaskRequest/interactionId", "UpdateTaskRequest/taskData/interactionId"} , request);
            }
        }
    }
}
