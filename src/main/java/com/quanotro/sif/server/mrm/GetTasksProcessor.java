package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAfterDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaBeforeDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaByDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByClause;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaAssignedTasks;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Request processor to get tasks
 */
public class GetTasksProcessor
    extends TaskProcessorAdaptor {

    // Logger
    public static final Logger log = Logger.getLogger(GetTasksProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
        "quanotro.performance.sif.Link"); //$NON-NLS-1$

    /**
     * This name also marks stored search state, and token reuse is checked against it.
     */
    public static final String GET_TASKS_REQUEST = "GetTasks"; //$NON-NLS-1$

    private Map<String, ReposSubjectAreaDataObject> subjectAreaMap = new HashMap<String, ReposSubjectAreaDataObject>();

    /**
     * @return the privilege required by this request.
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Handles one GetTasks call. A fresh search builds criteria from the request, while a search
     * token reloads the SQL stored by an earlier call. It optionally counts all matches, then
     * loads one page and converts each row into a response task. Any other request type fails with
     * SIP-14123.
     */
    public com.quanotro.sif.message.QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetTasksRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_TASKS_REQUEST, null, null); //$NON-NLS-1$
        }

        // Convert to the proper type
        GetTasksRequest getTasksRequest = (GetTasksRequest) request;
        GetTasksResponse response = new GetTasksResponse();

        // create the DAM
        dam = new DataAccessManager(getConnectionData());

        // validate the request
        validateRequest(getTasksRequest);
        perfLog.debugLapTime("Validation");

        try {
            perfLog.start();
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            // get subject areas
            List<ReposSubjectAreaDataObject> subjectAreas = dam.loadDataObjects(DataObjectType.SUBJECT_AREA);

            for (ReposSubjectAreaDataObject subjectArea : subjectAreas) {
                // Row ids are trimmed before use as keys, so lookups must use the trimmed form.
                subjectAreaMap.put(subjectArea.getRowId().trim(), subjectArea);
            }

            log.debug("GetTaskRequest:");
            log.debug("interactionId:" + getTasksRequest.getInteractionId());
            log.debug("username:" + getUsername());
            log.debug("getTaskMetadataList().size():" + getTasksRequest.getTaskMetaData().size());
            for (TaskMetaData taskMetaData : (List<TaskMetaData>) getTasksRequest.getTaskMetaData()) {
                if (taskMetaData != null) {
                    log.debug(taskMetaData.getTaskId());
                    log.debug(taskMetaData.getTaskType());
                    log.debug(taskMetaData.getOwnerUid());
                    log.debug(taskMetaData.getPreviousOwnerUid());
                    log.debug(taskMetaData.getPreviousTaskId());
                    log.debug(taskMetaData.getStatusEnum().name());
                    log.debug(taskMetaData.getPriorityEnum().getName());
                    log.debug(taskMetaData.getSubjectAreaUid());
                    log.debug(taskMetaData.getTitle());
                    log.debug(taskMetaData.getCreator());
                    log.debug(taskMetaData.getLastUpdatedBy());
                    log.debug(taskMetaData.getLastUpdateDate());
                    log.debug(taskMetaData.getCreateDate());
                    log.debug(taskMetaData.getLastUpdateDate());
                }
            }
            log.debug("disablePaging:" + getTasksRequest.getDisablePaging());
            log.debug("overdueOnly:" + getTasksRequest.getOverdueOnly());
            log.debug("summaryOnly:" + getTasksRequest.getSummaryOnly());
            log.debug("unassigned:" + getTasksRequest.getUnassigned());
            log.debug("canBeAssignedToUser:" + getTasksRequest.getCanBeAssignedToUser());
            // create query
            List<ReposTaskAssignmentDataObject> tasks = null;
            // Use the requested number of records, capped at the search limit
            int numberOfRecordsToGet = (getTasksRequest.getRecordsToReturn() > 0)
                    && (getTasksRequest.getRecordsToReturn() < getSearchLimit()) ? getTasksRequest.getRecordsToReturn()
                    : getSearchLimit();

            // numberOfRecordsToGet is the page size. With a search limit of 100, a requested 0 or
            // 250 gives 100 rows and 40 gives 40. The same cap applies to fresh and token-based
            // searches.
            String sql = null;
            QueryCriteriaAdapter criteria;
            if (getTasksRequest.getSearchToken() == null) {
                // construct the criteria
                criteria = createQueryCriteria(getTasksRequest);

            } else {
                // If we are retrieving the next set of records this should
                // be the only parameter, so load the criteria from the
                // search result state table
                ReposSearchResultStateDataObject resultStateDO = SearchResultManager.getInstance().getDataObject(
                    getConnectionData(), getTasksRequest.getSearchToken(), getUsername());

                // The stored search result must come from a GetTasks request
                if (!resultStateDO.getSearchType().equals(GET_TASKS_REQUEST)) {
                    // A token saved by another kind of search is rejected, because its stored
                    // query would not select task assignments.
                    throw new SipRuntimeException("SIP-14360");
                }

                // Get the query out of the result state database.
                sql = new String(resultStateDO.getQuery());

                // With a token, the stored SQL replaces every filter, so metadata, overdue and
                // sort settings in this request have no effect. Only the first record and page
                // size still come from the request.
                criteria = new QueryCriteriaFromSqlStatement(sql);
            }

            // The count runs before setRecordRange, so the total covers every matching row rather
            // than only the current page.
            if (getTasksRequest.getReturnTotal()) {
                // Get the total number of records
                response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, criteria));
            }

            // set the range for the return set
            criteria.setRecordRange(getTasksRequest.getFirstRecord(), numberOfRecordsToGet);

            // If get search token was not provided, get the sql
            if (getTasksRequest.getSearchToken() == null && !getTasksRequest.getDisablePaging()) {
                // The SQL is rendered only for a fresh search with paging enabled, which is the
                // only case where it is stored. The cast depends on createQueryCriteria returning
                // a QueryCriteriaBuilderForDatabase.
                SelectStatementBuilder selectStatementBuilder = ((ConnectionDataDetails) getConnectionData())
                        .getSqlBuilderFactory().createSelectStatementBuilder();
                ((QueryCriteriaBuilderForDatabase) criteria).constructQuery(selectStatementBuilder);
                sql = selectStatementBuilder.getSqlStatement();
                log.debug("Get tasks sql: " + sql);
            }

            // load the matching records
            tasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);

            // if we are not retrieving next set of records, then store
            // the query for future calls.
            if (getTasksRequest.getSearchToken() == null && !getTasksRequest.getDisablePaging()) {
                // The token is created only after the page has loaded without error, so a failed
                // load leaves no stored state. Calls that pass a token skip this step and keep
                // their own token.
                String token = SearchResultManager.getInstance().addStateForGetTask(getConnectionData(), sql,
                    getUsername());
                response.setSearchToken(token);
            }


            // convert the result to the response
            if (tasks != null && !tasks.isEmpty()) {

                log.debug(tasks.size() + " task(s) found.");

                // convert assigned tasks to response task objects
                for (ReposTaskAssignmentDataObject taskAssignmentDO : tasks) {
                    // Task types are compared case-insensitively. Merge tasks use the
                    // merge-specific conversion and every other type uses the general one.
                    if (taskAssignmentDO.getTaskType().equalsIgnoreCase("merge")) {
                        response.addTask(convertTaskDOToTaskForMerge(taskAssignmentDO, getTasksRequest
                                .getSummaryOnly()));
                    } else {
                        response.addTask(convertTaskDOToTask(taskAssignmentDO, getTasksRequest.getSummaryOnly()));
                    }
                }
            }

            perfLog.debugLapTime("Data");
            // set the success messaage
            response.setMessage("GetTasks was executed successfully");
        } catch (SipException e) {
            // Checked data-layer failures are rethrown as SIP-14159 with the request attached.
            throw new SipRuntimeException("SIP-14159", GET_TASKS_REQUEST, request, e);
        }

        perfLog.debugTotalTime();
        return response;

    }

    /**
     * Method validateRequest.
     * 
     * @param request
     *            GetTaskRequest
     * 
     * @throws SipRuntimeException
     */
    private void validateRequest(GetTasksRequest request) {
        // Only one metadata entry is allowed, since only the first one is ever read.
        if (request.getTaskMetaData().size() > 1) {
            throw new SipRuntimeException("SIP-14359"); //$NON-NLS-1$
        }

        // Record numbering starts at 1, so a first record of 0 or below fails with SIP-14163.
        if (request.getFirstRecord() < 1) {
            throw new SipRuntimeException("SIP-14163", GET_TASKS_REQUEST, null, null);
        }


    }

    /**
     * Method createQueryCriteria. Creates and returns the criteria used to
     * return the requested set of tasks.
     * 
     * @param request
     *            GetTaskRequest
     * 
     * @return QueryCriteria
     * 
     * @throws SipRuntimeException 
     */
    private QueryCriteriaAdapter createQueryCriteria(GetTasksRequest request) {
        // An empty metadata list leaves only the assignment base plus the overdue, sub-vertical
        // and sort settings.
        TaskMetaData taskMetaData = request.getTaskMetaData().isEmpty() ? null
                : (TaskMetaData) request.getTaskMetaData().get(0);
        HashSet<String> userRowids = getUserIds(request);
        String userRowId = null;
        // Example: a user uid gives one row id, which is passed alone with the set nulled. A role
        // with three users passes the set of three and a null userRowId. No owner passes an empty
        // set.
        if (userRowids.size() == 1) {
            userRowId = userRowids.iterator().next();
            userRowids = null;
        }
        String taskRowid = null;
        if (taskMetaData != null) {
            taskRowid = taskMetaData.getTaskId();
        }
        // Base the criteria to select tasks on tasks assigned to the user
        // or unassigned and
        // that can be assigned to the user
        QueryCriteriaBuilderForDatabase criteria = new QueryCriteriaAssignedTasks(taskRowid,
            userRowId, userRowids, request.getCanBeAssignedToUser(), request.getUnassigned());

        // Each non-null metadata field adds one more AND term, so filters only narrow the result.
        if (taskMetaData != null) {
            if (taskMetaData.getTaskType() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "TASK_TYPE", ComparisonOperator.EQUALS, taskMetaData
                                .getTaskType());
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getCreator() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "CREATOR", ComparisonOperator.EQUALS, taskMetaData
                                .getCreator());
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getCreateDate() != null) {
                // Matches tasks created on or after the given date. This is an OR of the same-date
                // test and the after-date test.
                QueryCriteriaCompound newCriteria = new QueryCriteriaCompound(LogicalOperator.OR,
                        new QueryCriteriaByDate("CREATE_DATE", taskMetaData
                                .getCreateDate()), new QueryCriteriaAfterDate(
                                "CREATE_DATE", taskMetaData.getCreateDate()));
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getDueDate() != null) {
                // Matches tasks due on or before the given date. This is an OR of the same-date
                // test and the before-date test.
                QueryCriteriaCompound newCriteria = new QueryCriteriaCompound(LogicalOperator.OR,
                        new QueryCriteriaByDate("DUE_DATE", taskMetaData
                                .getDueDate()), new QueryCriteriaBeforeDate(
                                "DUE_DATE", taskMetaData.getDueDate()));
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getPreviousOwnerUid() != null) {
                // The previous owner uid is resolved to a user row id, and an unknown user fails
                // with SIP-14344. Row ids are compared in padded form.
                String previousUserRowId = getUserDO(taskMetaData.getPreviousOwnerUid()).getRowId();
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "ROWID_PREVIOUS_USER", ComparisonOperator.EQUALS, StringUtil
                                .padRowid(previousUserRowId));
                criteria = addCriteria(criteria, newCriteria);
            }
            
            if (taskMetaData.getPreviousTaskId() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "ROWID_PREVIOUS_TASK", ComparisonOperator.EQUALS, StringUtil
                                .padRowid(taskMetaData.getPreviousTaskId()));
                criteria = addCriteria(criteria, newCriteria);
            }

            // ANY means no status filter. Otherwise the status is matched by enum name.
            if (!taskMetaData.getStatusEnum().equals(TaskStatusEnum.ANY)) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "STATUS", ComparisonOperator.EQUALS, taskMetaData
                                .getStatusEnum().name());
                criteria = addCriteria(criteria, newCriteria);
            }

            // ANY means no priority filter. Otherwise the priority is matched by its value.
            if (!taskMetaData.getPriorityEnum().equals(TaskPriority.ANY)) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "PRIORITY", ComparisonOperator.EQUALS, taskMetaData
                                .getPriorityEnum().getValue());
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getSubjectAreaUid() != null) {
                ReposSubjectAreaDataObject rsaDO = getSubjectArea(connectionData, taskMetaData
                        .getSubjectAreaUid());
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS,
                        StringUtil.padRowid(rsaDO.getRowId()));
                criteria = addCriteria(criteria, newCriteria);
            }

            if (taskMetaData.getTitle() != null) {
                // The title goes to LIKE unchanged, so wildcards come only from the caller.
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple(
                        "TITLE", ComparisonOperator.LIKE, taskMetaData
                                .getTitle());
                criteria = addCriteria(criteria, newCriteria);
            }
        }

        // Overdue means the due date is before the current time at the moment this criteria is
        // built.
        if (request.getOverdueOnly()) {
            QueryCriteriaBeforeDate newCriteria = new QueryCriteriaBeforeDate(
                    "DUE_DATE", new Date());
            criteria = addCriteria(criteria, newCriteria);
        }
        
        // by sub-vertical name
        if (!StringUtil.isEmpty(request.getDsiName())) {
            List<ReposSubjectAreaDataObject> saObjects = ReposFactory.getSubjectAreas(connectionData,
                request.getDsiName());
            // An unknown name, or one with no subject areas, fails with SIP-14365 rather than
            // returning no tasks.
            if (saObjects == null || saObjects.size() <= 0) {
                throw new SipRuntimeException("SIP-14365",
                    (Object) request.getDsiName(), (Object) null);
            }

            List<String> saRowids = new ArrayList<String>();
            for (ReposSubjectAreaDataObject saObject : saObjects) {
                saRowids.add(saObject.getRowId());
            }

            // Restricts results to any subject area under the named sub-vertical. It is ANDed with
            // the single subject area filter, so a row must pass both when both are given.
            criteria = addCriteria(criteria, new QueryCriteriaSimple(
                new InComparison("ROWID_SUBJECT_AREA", saRowids, true)));
        }

        // The order-by wraps the fully combined criteria last, so sorting applies to the result of
        // all the filters.
        criteria = new QueryCriteriaOrderByClause(criteria, request.getSortCriteria());
        return (QueryCriteriaAdapter) criteria;
    }

    /**
     * Method getUserIds gets the list of userIds for the specified request.  If the ownerUid 
     * in the sipMessage is a roleUid, then several userIds are returned.  Otherwise, only
     * one rowId is returned.
     * 
     * @param request GetTasksRequest
     * @return HashSet of row ids
     * @throws SipRuntimeException if the ownerUid is neither a user nor a role, if a role has no users,
     *             or if a role is combined with canBeAssignedToUser
     */
    private HashSet<String> getUserIds(GetTasksRequest request) {
        // process only the first set of TaskMetaData
        String ownerUid = null;
        // Reads only the first metadata entry. A blank owner uid counts as absent, and the uid is
        // trimmed before its type is checked.
        if (!request.getTaskMetaData().isEmpty()
                && !StringUtil.isEmpty(((TaskMetaData) request.getTaskMetaData().get(0)).getOwnerUid())) {
            ownerUid = ((TaskMetaData) request.getTaskMetaData().get(0)).getOwnerUid().trim();
        }
        
        HashSet<String> userRowids = new HashSet<String>();
        
        if ((ownerUid != null)) {
            if (QuanotroObjectType.ROLE.equals(QuanotroObjectType.getQuanotroObjectType(ownerUid))) {
                // A role owner cannot be combined with canBeAssignedToUser, which fails with
                // SIP-14355.
                if (request.getCanBeAssignedToUser()) {
                    throw new SipRuntimeException("SIP-14355");
                }
                List<ReposUserInDatabaseDataObject> userDOList = getUsersDO(ownerUid);
                // A role must resolve to at least one user, otherwise it fails with SIP-14340.
                if ((userDOList == null) || (userDOList.size() <= 0)) {
                    throw new SipRuntimeException("SIP-14340", (Object) ownerUid,
                        (Object) null);
                }
                
                for (ReposUserInDatabaseDataObject userDONext : userDOList) {
                    userRowids.add(userDONext.getRowId());
                }
            } else if (QuanotroObjectType.USER.equals(QuanotroObjectType.getQuanotroObjectType(ownerUid))) {
                userRowids.add(getUserDO(ownerUid).getRowId());
            } else {
                // An owner uid that is neither a role nor a user fails with SIP-14339.
                throw new SipRuntimeException("SIP-14339", (Object) ownerUid,
                    (Object) null);
            }
        }
        
        // The result is never null. It is empty when no owner was given.
        return userRowids;
    }

    /**
     * Method addCriteria. This just adds the new criteria to the base criteria or
     * if no base criteria exists the new criteria is used as the base. The reason
     * is the logic to combined criteria as compound criteria is encapsulated here.
     * 
     * @param criteria
     *            QueryCriteria
     * @param newCriteria
     *            QueryCriteria
     * 
     * @return QueryCriteria
     */
    private QueryCriteriaBuilderForDatabase addCriteria(QueryCriteriaBuilderForDatabase criteria,
            QueryCriteriaBuilderForDatabase newCriteria) {
        // Each call nests to the left, so three terms become ((a AND b) AND c).
        if (criteria == null) {
            criteria = newCriteria;
        } else {
            criteria = new QueryCriteriaCompound(LogicalOperator.AND, criteria, newCriteria);
        }
        return criteria;
    }

    /**
     * Looks up the user with the given uid.
     * 
     * @param userUid String
     * 
     * @return RepostUserDataObject
     * 
     * @throws SipRuntimeException
     *             if the user does not exist.
     */
    private ReposUserInDatabaseDataObject getUserDO(String userUid) {
        ReposUserInDatabaseDataObject userDO;
        // The uid is passed through makeUserUid before the lookup.
        userDO = ReposFactory.getUser(connectionData, ReposFactory
                .makeUserUid(userUid));
        if (userDO == null) {
            throw new SipRuntimeException("SIP-14344", (Object) userUid,
                (Object) null);
        }
        return userDO;
    }

    /**
     * The roleUid is used to return the users of this role.
     * The roleUid must be a valid roleUid and not a regular uid.
     * 
     * @param roleUid String
     * 
     * @return List of RepostUserDataObject roles may have 0, 1 or multiple user.
     */
    private List<ReposUserInDatabaseDataObject> getUsersDO(String roleUid) {
        // The list may be null or empty, so the caller checks both.
        return ReposFactory.getUsers(connectionData, roleUid);
    }

}
