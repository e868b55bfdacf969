/*
 * Answers which users may be assigned every task in a request, as the intersection of the
 * assignable-user lists for each task's type and subject area. process rejects any other request
 * type and any workflow engine other than the QUANOTRO type. It loads all subject areas once into
 * a map from "DSI name|name" to row id. It then reuses one execution object per task to fetch a
 * '~'-separated list of user names and narrows the running result against it. An empty list for
 * any task makes the whole answer empty. A request with no tasks also yields an empty list.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAssignableUsersForTask;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.WorkflowEngineType;
import com.quanotro.sif.message.AssignableTaskInfo;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksRequest;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * API Processor class for getAssignableUsersForTasks
 * 
 */
public class GetAssignableUsersForTasksProcessor extends TaskProcessorAdaptor {
    private final static Logger log = Logger.getLogger(GetAssignableUsersForTasksProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetAssignableUsersForTasks");

    /**
     * Request name used as the first parameter of this processor's error messages.
     */
    public final static String GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST = "GetAssignableUsersForTasks";

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest sipRequest) {
        log.debug("Processing GetAssignableUsersForTasks API...");
        perfLog.start();
        // Guards the cast below and reports a wrong message type as SIP-14123.
        if (!(sipRequest instanceof GetAssignableUsersForTasksRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST, null, null);
        }
        GetAssignableUsersForTasksRequest request = (GetAssignableUsersForTasksRequest) sipRequest;
        GetAssignableUsersForTasksResponse response = new GetAssignableUsersForTasksResponse();
        try {
            // The workflow engine comes from the repository database of the request's ORS id.
            ReposWorkflowEngine workflowEngine = this.getReposDatabase(sipRequest.getOrsId()).getWorkflowEngine();

            // Only the QUANOTRO workflow engine type is supported, compared case-insensitively.
            // Any other type is rejected with the API name, ORS id and engine type.
            if (!WorkflowEngineType.QUANOTRO.getType().equalsIgnoreCase(workflowEngine.getType())) {
                throw new SipRuntimeException("SIP-14361", (Object) new String[] { GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST,
                        request.getOrsId(), workflowEngine.getType() }, (Object) null);
            }
            perfLog.debugLapTime("Validation");
            perfLog.start();
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            ExecutionObjectGetAssignableUsersForTask executionObject = (ExecutionObjectGetAssignableUsersForTask) dam
                    .createExecutionObject(ExecutionObjectType.GET_ASSIGNABLE_USERS_FOR_TASK);

            // Keys are the DSI name, a '|' and the subject area name. Lookups use the name derived
            // from each task's subject area uid, and a name with no entry gets a null row id. Row
            // ids are trimmed before storing.
            Map<String, String> subjectAreaMap = new HashMap<String, String>();
            List<ReposSubjectAreaDataObject> subjectAreas = dam.loadDataObjects(DataObjectType.SUBJECT_AREA);
            for (ReposSubjectAreaDataObject subjectArea : subjectAreas) {
                String uid = subjectArea.getDSIName() + '|' + subjectArea.getName();
                subjectAreaMap.put(uid, subjectArea.getRowId().trim());
            }
            List<String> userNameList = new ArrayList<String>();
            // The first task's list seeds the result; every later task only narrows it.
            boolean first = true;
            // The same execution object is reused for every task, with task type and subject area
            // overwritten before each execute.
            for (AssignableTaskInfo taskInfo : ((List<AssignableTaskInfo>) request.getAssignableTaskInfoList())) {
                String uid = QuanotroObjectType.getQuanotroObjectName(taskInfo.getSubjectAreaUid(),
                        QuanotroObjectType.SUBJECT_AREA);
                executionObject.setTaskType(taskInfo.getTaskType());
                executionObject.setRowidSubjectArea(subjectAreaMap.get(uid));
                dam.execute(executionObject);
                String userNames = executionObject.getUserNames();
                // One task with no assignable users empties the intersection, so the loop stops at
                // once. For example, tasks returning "a~b", then "", then "a" give an empty
                // result.
                if (StringUtil.isEmpty(userNames)) {
                    userNameList.clear();
                    break;
                }
                if (first) {
                    first = false;
                    userNameList = createListFromArray(userNames.split("~"));
                    continue;
                }
                // retainAll keeps only names present in both lists. For example, "a~b~c" followed
                // by "b~c~d" leaves [b, c].
                List<String> currentUserNameList = createListFromArray(userNames.split("~"));
                userNameList.retainAll(currentUserNameList);
            }

            response.setUserUids(userNameList);
            perfLog.debugLapTime("Data");
            response.setMessage("GetAssignableUsersForTasks was executed successfully");

        } catch (DataAccessException e) {
            // Data-access failures become SIP-14159, while repository errors keep their own code
            // and message. The SIP-14361 engine check is thrown past both handlers unchanged.
            throw new SipRuntimeException("SIP-14159", GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST, sipRequest, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), sipRequest, e);
        }
        // Total time is logged only when processing succeeds.
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Copies the split array into an ArrayList, a growable list that the clear and retainAll calls
     * above can modify.
     */
    private List<String> createListFromArray(String[] array) {
        List<String> resultList = new ArrayList<String>();
        for (String value : array) {
            resultList.add(value);
        }

        return resultList;
    }
}
