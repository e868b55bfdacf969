/*
 * Returns a page of task assignments in one of two modes. With a task ID, it finds that task's
 * workflow process and lists the tasks in that workflow. Otherwise it takes the owner's closed
 * task history, optionally limited to a data source's subject areas. From that history it lists
 * either the owner's own tasks or every task in those workflows, applying the request's metadata
 * filters. A first call saves the search parameters as a pipe-separated string under a search
 * token, and later calls with that token restore the parameters before running the same query. The
 * data access manager, task ID and workflow process ID are instance fields set during process and
 * read by the inherited helpers.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTaskLineageByWorkflowId;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksById;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksInWorkflows;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPositionEnum;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.mrm.GetTaskLineageRequest;
import com.quanotro.sif.message.mrm.GetTaskLineageResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Process a request to get the task lineage for a specific task or for the tasks a user has worked on.
 */
public class GetTaskLineageProcessor
        extends TaskProcessorAdaptor {
    public static final Logger log = Logger.getLogger(GetTasksProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTaskLineage");

    /**
     * Used both as the saved search type, checked again whenever a token is reused, and as the
     * request name in error messages.
     */
    public static final String GET_TASK_LINEAGE_REQUEST = "GetTaskLineage";


    /**
     * Used to determine what permissions are required for the caller of this processor
     */
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    public QuanotroResponse process(QuanotroRequest sipRequest) {

        // Start performance log
        this.perfLog.start();

        if (!(sipRequest instanceof GetTaskLineageRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_TASK_LINEAGE_REQUEST, null, null);
        }

        GetTaskLineageRequest request = (GetTaskLineageRequest) sipRequest;
        GetTaskLineageResponse response = new GetTaskLineageResponse();

        // Used in this processor when querying for the data
        this.dam = new DataAccessManager(getConnectionData());

        // Any SipException raised while loading data is wrapped as SIP-14159 together with the
        // original request.
        try {
            List<ReposTaskAssignmentDataObject> tasks = null;
            // Worked example with a search limit of 100: a request for 25 gets 25, a request for 0
            // or a negative number gets 100, and a request for 250 or for exactly 100 gets 100.
            int numberOfRecordsToGet = request.getRecordsToReturn() > 0 && request.getRecordsToReturn() < getSearchLimit() ? request.getRecordsToReturn() : getSearchLimit();
            // used to query for the results of the GetTaskLineage request
            QueryCriteria criteria = null;

            // With a token, the saved parameters overwrite the request's own task ID, owner,
            // status, position and sort, so the values in a follow-up request are ignored.
            if (request.getSearchToken() != null) {
                ReposSearchResultStateDataObject resultStateDO = SearchResultManager.getInstance().getDataObject(this.getConnectionData(), request.getSearchToken(), this.getUsername());
                if (!resultStateDO.getSearchType().equals(GET_TASK_LINEAGE_REQUEST)) {
                    throw new SipRuntimeException("SIP-14360");
                }
                // The pipe is wrapped in a character class because it is a regex metacharacter.
                // String.split drops trailing empty strings, so a saved string with an empty sort,
                // such as "T1||S|P|", yields only four parts. That is why the sort part is read
                // only when a fifth part exists.
                String[] queryParts = new String(resultStateDO.getQuery()).split("[|]");

                request.setTaskId(queryParts[0]);
                request.setOwnerUid(queryParts[1]);
                request.setWorkflowStatus(queryParts[2]);
                request.setTaskPosition(queryParts[3]);
                if (queryParts.length > 4) {
                    request.setSortCriteria(queryParts[4]);
                }
            }

            // Ensure that the request meets all necessary criteria
            validateRequest(request);

            perfLog.debugLapTime("Validation");

            this.perfLog.start();

            // Caller asked for a specific task.  Get all of task history for all the workflows that it is in.
            this.taskId = request.getTaskId();
            // A non-empty task ID takes precedence, so an owner UID is ignored whenever both are
            // set.
            if (!StringUtil.isEmpty(this.taskId)) {
                // Filtering of the tasks in the workflow is not supported
                if (request.getTaskMetaDataList().size() > 0) {
                    log.info("Task lineage for a specific task cannot be filtered.  The TaskMetaData list provided in the request will be ignored.");
                }
                // Must run after this.taskId is assigned, since it fills workflowProcessId from
                // that task.
                setWorkflowProcessId();
                criteria = new QueryCriteriaTaskLineageByWorkflowId(workflowProcessId, request.getSortCriteria());

                // The total is counted before the record range is applied, so it covers all
                // matches rather than just the returned page.
                if (request.getReturnTotal()) {
                    response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, criteria));
                }
                criteria.setRecordRange(request.getFirstRecord(), numberOfRecordsToGet);
                tasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);
            } else {
                // Caller asked for all tasks that a specific user has worked on.
                String username = QuanotroObjectType.getQuanotroObjectName(request.getOwnerUid());
                ReposUser user = ReposUser.getUser(username, false);
                // The user's primary key is padded to StringUtil.ROWID_LENGTH before being
                // compared with ROWID_USER.
                QueryCriteriaSimple simpleCriteria = new QueryCriteriaSimple("ROWID_USER", ComparisonOperator.EQUALS, StringUtil.pad(user.getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // Only want closed tasks.
                simpleCriteria.add(LogicalOperator.AND, "STATUS", ComparisonOperator.EQUALS, TaskStatusEnum.CLOSED.name());
                // Filter on dsi/subject area if present
                if (!StringUtil.isEmpty(request.getDsiName())) {
                    // One data source name can map to several subject areas. All of their row IDs
                    // go into the IN filter, and a name with no subject areas is rejected with
                    // SIP-14365.
                    List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas(this.connectionData, request.getDsiName());
                    if (subjectAreas == null || subjectAreas.size() <= 0) {
                        throw new SipRuntimeException("SIP-14365", (Object) request.getDsiName(), (Object) null);
                    }
                    List<String> saRowids = new ArrayList<String>();
                    for (ReposSubjectAreaDataObject saObject : subjectAreas) {
                        saRowids.add(saObject.getRowId());
                    }
                    simpleCriteria.add(LogicalOperator.AND, new InComparison("ROWID_SUBJECT_AREA", saRowids, true));
                }

                List<ReposTaskAssignmentHistDataObject> closedTasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT_HIST, simpleCriteria);

                if (closedTasks != null && !closedTasks.isEmpty()) {
                    // The map is keyed by workflow process, so it holds one history row per
                    // workflow. If the user closed two tasks in the same workflow, the later row
                    // in closedTasks overwrites the earlier one.
                    Map<String, ReposTaskAssignmentHistDataObject> userTaskMap = new HashMap<String, ReposTaskAssignmentHistDataObject>();
                    for (ReposTaskAssignmentHistDataObject taskDO : closedTasks) {
                        userTaskMap.put(taskDO.getRowidWorkflowProcess(), taskDO);
                    }

                    // Loads the current task assignments of every workflow the user closed a task
                    // in, filtered by the requested workflow status.
                    criteria = new QueryCriteriaTasksInWorkflows(userTaskMap.keySet().toArray(new String[0]), request.getWorkflowStatusEnum());
                    tasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);

                    if (tasks != null && !tasks.isEmpty()) {
                        Set<String> taskIds = new HashSet<String>();
                        for (ReposTaskAssignmentDataObject taskDO : tasks) {
                            // If they are looking for their last task in the workflow we set the task Ids to the tasks they owned.  Otherwise all tasks in that workflow are returned
                            if (TaskPositionEnum.USER.equals(request.getTaskPositionEnum())) {
                                taskIds.add(userTaskMap.get(taskDO.getRowidWorkflowProcess()).getPrimaryKey());
                            } else {
                                taskIds.add(taskDO.getPrimaryKey());
                            }
                        }
                        // Rewrites owner, previous owner and subject area UIDs in the request's
                        // filter objects into row IDs in place, so the query below compares them
                        // against row ID columns.
                        prepTaskMetaDataForQuery(request.getTaskMetaDataList());

                        criteria = new QueryCriteriaTasksById(taskIds.toArray(new String[0]), request.getSortCriteria(), request.getTaskMetaDataList());

                        if (request.getReturnTotal()) {
                            response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, criteria));
                        }

                        // The second load replaces the unpaged workflow list with the requested
                        // page. When no closed tasks or no workflow tasks are found, tasks stays
                        // null or empty and the response holds no tasks.
                        criteria.setRecordRange(request.getFirstRecord(), numberOfRecordsToGet);
                        tasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);
                    }
                }
            }

            if (tasks != null && !tasks.isEmpty()) {
                log.debug(tasks.size() + " task(s) found.");
                for (ReposTaskAssignmentDataObject taskAssignmentDO : tasks) {
                    response.addTask(getTaskMetaDataFromDataObject(taskAssignmentDO, true));
                }
            }

            // Save the search state so that further pages can be requested with the search token.
            if (request.getSearchToken() == null && !request.getDisablePaging()) {
                // Fields are saved in the order task ID, owner UID, status name, position name and
                // sort, with empty values written as empty strings. The order must match the
                // indexes read back when a token is used.
                String queryString = (StringUtil.isEmpty(request.getTaskId()) ? "" : request.getTaskId()) +
                        "|"
                        + (StringUtil.isEmpty(request.getOwnerUid()) ? "" : request.getOwnerUid())
                        + "|"
                        + request.getWorkflowStatusEnum().name()
                        + "|"
                        + request.getTaskPositionEnum().name()
                        + "|"
                        + (StringUtil.isEmpty(request.getSortCriteria()) ? "" : request.getSortCriteria());

                String token = SearchResultManager.getInstance().addStateForGetTaskLineage(this.getConnectionData(), queryString, this.getUsername());
                response.setSearchToken(token);
            }

            perfLog.debugLapTime("Data");
            response.setMessage("GetTaskLineage was executed successfully");
        } catch (SipException e) {
            throw new SipRuntimeException("SIP-14159", GET_TASK_LINEAGE_REQUEST, sipRequest, e);
        }

        // Log Total time to log4j sif logger at same category level
        perfLog.debugTotalTime();

        return response;
    }

    private void validateRequest(GetTaskLineageRequest request) {
        // At least one of task ID or owner UID is required; the check runs after any token values
        // have been restored.
        if (StringUtil.isEmpty(request.getTaskId()) && StringUtil.isEmpty(request.getOwnerUid())) {
            throw new SipRuntimeException("SIP-14362");
        }
    }

    /**
     * Each UID lookup uses the result's row ID without a null check, so an unknown UID in a filter
     * will make the call fail.
     */
    private void prepTaskMetaDataForQuery(List<TaskMetaData> taskMetaDataList) {
        for (TaskMetaData task : taskMetaDataList) {
            String uid = task.getOwnerUid();
            if (!StringUtil.isEmpty(uid)) {
                ReposUserInDatabaseDataObject user = ReposFactory.getUser(getConnectionData(), uid);
                task.setOwnerUid(user.getRowId());
            }
            uid = task.getPreviousOwnerUid();
            if (!StringUtil.isEmpty(uid)) {
                ReposUserInDatabaseDataObject user = ReposFactory.getUser(getConnectionData(), uid);
                task.setPreviousOwnerUid(user.getRowId());
            }
            uid = task.getSubjectAreaUid();
            if (!StringUtil.isEmpty(uid)) {
                ReposSubjectAreaDataObject subjectArea = ReposFactory.getSubjectArea(getConnectionData(), uid);
                task.setSubjectAreaUid(subjectArea.getRowId());
            }
        }
    }
}
