package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataAccessObjectDirector;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * The processor for the CreateTask API.
 */
public class CreateTaskProcessor extends TaskProcessorAdaptor {

    private static final Logger log = Logger.getLogger(CreateTaskProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link"); //$NON-NLS-1$

    /**
     * Constant for {@link com.quanotro.sif.message.mrm.CreateTaskRequest}
     */
    public static final String CREATE_TASK_REQUEST = "CreateTask"; //$NON-NLS-1$

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // Creating a task requires the CREATE privilege.
        return PrivilegeType.CREATE;
    }

    /**
     * Takes in a QuanotroRequest object and returns a QuanotroResponse object based on the Create Task API request
     * specified.
     * 
     * @param request
     *            the request
     * @return the response
     */
    public QuanotroResponse process(QuanotroRequest request) {

        log.debug("Processing CreateTask API..."); //$NON-NLS-1$

        perfLog.start();

        // Any other request type is rejected before the cast below, with SIP-14123 naming the
        // CreateTask API.
        if (!(request instanceof CreateTaskRequest)) {
            throw new SipRuntimeException("SIP-14123", CREATE_TASK_REQUEST, null, null); //$NON-NLS-1$
        }

        CreateTaskRequest createTaskRequest = (CreateTaskRequest) request;
        CreateTaskResponse response = new CreateTaskResponse();

        // perform additional validation on request parameters
        try {
            // this would throw ReposException
            validateRequest(createTaskRequest);
            perfLog.debugLapTime("Validation"); //$NON-NLS-1$

            // get data/keys
            taskData = createTaskRequest.getTaskData();

            // data access manager
            dam = new DataAccessManager(getConnectionData());

            // create task assignment record

            // create task assignment dao
            ReposTaskAssignmentDataAccessObjectDirector dir = new ReposTaskAssignmentDataAccessObjectDirector();
            // Every field below is set on this assignment record before it is committed, so a
            // failed owner lookup leaves no task record behind.
            ReposTaskAssignmentDataAccessObject taskAssignmentDAO = (ReposTaskAssignmentDataAccessObject) dir.createDataObject();

            // set task data
            if (taskData.getInteractionId() != null) {
                // The interaction id stays unset when absent; when present it is parsed as a Long.
                taskAssignmentDAO.setInteractionId(Long.valueOf(taskData.getInteractionId()));
            }
            taskAssignmentDAO.setTaskType(taskData.getTaskType());
            taskAssignmentDAO.setComment(taskData.getComment());
            taskAssignmentDAO.setTitle(taskData.getTitle());
            taskAssignmentDAO.setRowidSubjectArea(getSubjectAreaRowid(connectionData, taskData.getSubjectAreaUid()));
            taskAssignmentDAO.setCreator(getUsername());
            taskAssignmentDAO.setUpdatedBy(getUsername());
            log.debug("task updated by - " + getUsername());

            // set default values on the task data
            setDefaultTaskDataValues(taskData, taskAssignmentDAO);

            // set owner
            String userUid = taskData.getOwnerUid();
            // A null, empty or whitespace-only owner uid leaves the task without an owner rowid
            // rather than failing the request.
            if ((userUid != null) && (!userUid.trim().equals(""))) {
                ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(getConnectionData(), userUid);
                // An owner uid that resolves to no user aborts the request before the task record
                // is committed.
                if (userDO == null) {
                    throw SipRuntimeException.createNotExternalized("Unable to resolve rowid for user=" //$NON-NLS-1$
                            + taskData.getOwnerUid(), "", null);
                }
                taskAssignmentDAO.setRowidUser(userDO.getRowId());
            }

            // we need to generate a rowid for the task being created
            // and for the workflow process
            taskAssignmentDAO.setRowId(SipTaskUtility.generateRowId(dam));
            // The workflow process rowid is the task's own rowid, so this must run after setRowId;
            // both hold the same generated value.
            taskAssignmentDAO.setRowidWorkflowProcess(taskAssignmentDAO.getRowId());

            // commit task dao
            dam.commit(taskAssignmentDAO);

            // task id to return
            taskId = taskAssignmentDAO.getRowId().trim();
            // The returned task id is the generated rowid with surrounding whitespace trimmed.
            log.debug("Task Assignment record created. taskid=" + taskId); //$NON-NLS-1$

            // set task ID on the response
            response.setTaskId(taskId);

            // create task data records
            if (taskData.getTaskType().equalsIgnoreCase("merge")) { //$NON-NLS-1$
                // Merge tasks, matched case-insensitively, go through the match table instead of
                // getting task data records.
                changeInMatchTable(false);
            } else {
                createTaskDataRecords();
            }

            perfLog.start();
            perfLog.debugLapTime("Data"); //$NON-NLS-1$

            // set success message
            response.setMessage("CreateTask was executed successfully"); //$NON-NLS-1$

        }
        // handle exceptions
        catch (DataAccessException e) {
            // Data access failures are wrapped as SIP-14159; repository errors keep their own
            // error code and message.
            throw new SipRuntimeException("SIP-14159", CREATE_TASK_REQUEST, request, e); //$NON-NLS-1$
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        }

        // Total time is logged only on success; any thrown exception skips it.
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * validate CreateRequest
     */
    private void validateRequest(CreateTaskRequest request) throws ReposException {
        // do basic validation (for CreateTask/UpdateTask/CopyTask)
        basicValidation(getConnectionData(), request.getTaskData());

        // only allow OPEN status for tasks created (i.e. no NEW/COMPLETE)
        if (!(TaskStatusEnum.OPEN.equals(request.getTaskData().getStatusEnum()))) {
            // Only OPEN is accepted for a new task; any other status is rejected with its name in
            // SIP-14338.
            throw new SipRuntimeException("SIP-14338", (Object) request.getTaskData().getStatusEnum().name(), //$NON-NLS-1$
                    (Object) null);
        }

        // validation: match interaction ID (top level vs. task data level)
        String interactionId = request.getInteractionId();
        // Reconcile the two interaction ids: a missing top-level id is filled from the task data,
        // and two present ids that differ fail with SIP-14316. A null task-data id leaves the
        // top-level id untouched.
        if (request.getTaskData() != null && request.getTaskData().getInteractionId() != null) {
            if (interactionId == null) {
                request.setInteractionId(request.getTaskData().getInteractionId());
            } else if (!request.getTaskData().getInteractionId().equals(interactionId)) {
                throw new SipRuntimeException("SIP-14316", new Object[] { //$NON-NLS-1$
                        "CreateTaskRequest/interactionId", "CreateTaskRequest/taskData/interactionId" }, request);
            }
        }
    }

}
