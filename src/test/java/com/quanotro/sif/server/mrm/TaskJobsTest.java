/*
 * Exercises the task requests of the request bean on one subject area: create, list, update,
 * lineage, validation, assignable users and the refusal of a status change. reviewTask builds open
 * Review tasks on records 1 and 2, createTask creates them, updateTask changes them and getTask
 * reads one back by id, asserting exactly one hit. Each request goes through process, which sets
 * the admin credentials and ORS id and runs it through processTxSupports. Tests create their own
 * tasks and share the server's task store, so they pick tasks by id rather than counting all
 * tasks.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.quanotro.sif.message.AssignableTaskInfo;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.TaskData;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskRecord;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksRequest;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksResponse;
import com.quanotro.sif.message.mrm.GetTaskLineageRequest;
import com.quanotro.sif.message.mrm.GetTaskLineageResponse;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.message.mrm.UpdateTaskRequest;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;

/** The task jobs through the request bean, on the subject area Party of FlowDsi (the sample ORS's seeded tasks). */
public class TaskJobsTest {

    /**
     * Subject area uid used for every task built here and for the assignable-user queries; the
     * listing test expects it back unchanged.
     */
    private static final String SUBJECT_AREA = "SUBJECT_AREA.FlowDsi|Party";

    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /**
     * A task record points at a C_PARTY record through a rowid key.
     */
    private static TaskRecord record(String rowid) {
        TaskRecord record = new TaskRecord();
        record.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        record.setRecordKey(RecordKey.rowid(rowid));
        return record;
    }

    /** Creates an open Review task on the parties 1 and 2; returns its id. */
    private static String createTask(String title) throws Exception {
        CreateTaskRequest request = new CreateTaskRequest();
        request.setTaskData(reviewTask(title));
        return ((CreateTaskResponse) process(request)).getTaskId();
    }

    /**
     * Returns a new object on each call, so tests can change the copy they get before sending it
     * as an update.
     */
    private static TaskData reviewTask(String title) {
        TaskData task = new TaskData();
        task.setTaskType("Review");
        task.setTitle(title);
        task.setComment("check the two parties");
        task.setSubjectAreaUid(SUBJECT_AREA);
        task.setStatus("OPEN");
        task.addTaskRecord(record("1"));
        task.addTaskRecord(record("2"));
        return task;
    }

    /**
     * Sets the id on the passed task itself, changing the caller's object; the response is not
     * read, and a refused update surfaces as the exception thrown by process.
     */
    private static void updateTask(String taskId, TaskData task) throws Exception {
        task.setTaskId(taskId);
        UpdateTaskRequest request = new UpdateTaskRequest();
        request.setTaskData(task);
        process(request);
    }

    private static TaskData getTask(String taskId) throws Exception {
        TaskMetaData filter = new TaskMetaData();
        filter.setTaskId(taskId);
        // ANY status and the priority below keep closed tasks in the result, so the id alone picks
        // the task.
        filter.setStatus("ANY");
        filter.setPriority(-1); // any priority
        GetTasksRequest request = new GetTasksRequest();
        request.setTaskMetaData(Arrays.asList(filter));
        // Positions count from 1; the total is asked for so the count can be checked as exactly
        // one before the first task is returned.
        request.setFirstRecord(1);
        request.setReturnTotal(true);
        GetTasksResponse response = (GetTasksResponse) process(request);
        assertEquals(1, response.getRecordCount());
        return (TaskData) response.getTasks().get(0);
    }

    @Test
    public void createdTaskIsListedWithItsRecords() throws Exception {
        String taskId = createTask("Review parties");
        assertNotNull(taskId);

        TaskData task = getTask(taskId);
        assertEquals("Review parties", task.getTitle());
        assertEquals("OPEN", task.getStatus());
        assertEquals(SUBJECT_AREA, task.getSubjectAreaUid());
        assertEquals("check the two parties", task.getComment());
        assertEquals(2, task.getTaskRecords().size());
        // Task records come back in the order they were added, 1 then 2; rowids are trimmed before
        // comparing.
        assertEquals("1", ((TaskRecord) task.getTaskRecords().get(0)).getRecordKey().getRowid().trim());
        assertEquals("2", ((TaskRecord) task.getTaskRecords().get(1)).getRecordKey().getRowid().trim());
    }

    @Test
    public void closedTaskKeepsItsNewValuesInTheHistory() throws Exception {
        String taskId = createTask("To close");
        // This update payload still lists records 1 and 2, yet the closed task is read back with
        // none.
        TaskData task = reviewTask("Closed review");
        task.setStatus("CLOSED");
        updateTask(taskId, task);

        TaskData closed = getTask(taskId);
        assertEquals("CLOSED", closed.getStatus());
        assertEquals("Closed review", closed.getTitle());
        assertEquals(0, closed.getTaskRecords().size());
    }

    @Test
    public void lineageHoldsTheTaskBeforeAndAfterItsTypeChanged() throws Exception {
        String taskId = createTask("Review then approve");
        TaskData task = reviewTask("Approve parties");
        task.setTaskType("Approve");
        updateTask(taskId, task);

        GetTaskLineageRequest request = new GetTaskLineageRequest();
        request.setTaskId(taskId);
        request.setFirstRecord(1);
        GetTaskLineageResponse response = (GetTaskLineageResponse) process(request);
        // Two entries come back, the task under its former type now CLOSED and under its new type
        // OPEN, both with the task id as workflow process id; a set is compared, so their order is
        // not checked.
        assertEquals(2, response.getTaskList().size());
        java.util.Set<String> types = new java.util.HashSet<String>();
        for (Object t : response.getTaskList()) {
            TaskMetaData lineageTask = (TaskMetaData) t;
            assertEquals(taskId, lineageTask.getWorkflowProcessId().trim());
            types.add(lineageTask.getTaskType() + "/" + lineageTask.getStatus());
        }
        assertEquals(new java.util.HashSet<String>(Arrays.asList("Review/CLOSED", "Approve/OPEN")), types);
    }

    @Test
    public void tasksOfTheServersOwnWorkflowNeedNoExternalValidation() throws Exception {
        String taskId = createTask("Validate");
        // Only the id, type, title and subject area are sent; the meta data carries no task
        // records.
        TaskMetaData task = new TaskMetaData();
        task.setTaskId(taskId);
        task.setTaskType("Review");
        task.setTitle("Validate");
        task.setSubjectAreaUid(SUBJECT_AREA);
        ValidateTasksRequest request = new ValidateTasksRequest();
        request.setTasks(Arrays.asList(task));
        ValidateTasksResponse response = (ValidateTasksResponse) process(request);
        assertTrue(response.getTaskValidationResults().isEmpty());
    }

    @Test
    public void assignableUsersComeFromTheTaskAssignmentConfiguration() throws Exception {
        GetAssignableUsersForTasksRequest request = new GetAssignableUsersForTasksRequest();
        request.setAssignableTaskInfoList(Arrays.asList(new AssignableTaskInfo("Review", SUBJECT_AREA)));
        GetAssignableUsersForTasksResponse response = (GetAssignableUsersForTasksResponse) process(request);
        // For the single Review pair the configuration yields the one user admin.
        assertEquals(Arrays.asList("admin"), response.getUserUids());

        request.setAssignableTaskInfoList(Arrays.asList(new AssignableTaskInfo("Review", SUBJECT_AREA),
                new AssignableTaskInfo("Approve", SUBJECT_AREA)));
        response = (GetAssignableUsersForTasksResponse) process(request);
        // Adding the Approve pair empties the list, so the users returned are not a union over the
        // pairs; admin, assignable for Review, is no longer listed.
        assertTrue(response.getUserUids().isEmpty());
    }

    @Test
    public void tasksOfAUserWithTheUnassignedOnesKeepTheTaskIdFilter() throws Exception {
        String taskId = createTask("Mine or unassigned");
        // A second unassigned task exists so that losing the task id filter would raise the count
        // above one.
        createTask("Another unassigned");
        TaskMetaData filter = new TaskMetaData();
        filter.setTaskId(taskId);
        filter.setOwnerUid("USER.admin");
        filter.setStatus("ANY");
        filter.setPriority(-1); // any priority
        GetTasksRequest request = new GetTasksRequest();
        request.setTaskMetaData(Arrays.asList(filter));
        // The filter names an owner while unassigned tasks are also asked for; createTask sets no
        // owner, so the task can only come back as unassigned, still limited to its id.
        request.setUnassigned(true);
        request.setFirstRecord(1);
        request.setReturnTotal(true);
        GetTasksResponse response = (GetTasksResponse) process(request);
        assertEquals(1, response.getRecordCount());
        assertEquals(taskId, ((TaskData) response.getTasks().get(0)).getTaskId().trim());
    }

    @Test
    public void closedTaskCannotBeMadeObsolete() throws Exception {
        String taskId = createTask("Closed for good");
        TaskData task = reviewTask("Closed for good");
        task.setStatus("CLOSED");
        updateTask(taskId, task);

        // A fresh payload, since updateTask already set the task id on the first one; its status
        // is the one the server must refuse.
        task = reviewTask("Closed for good");
        task.setStatus("OBSOLETE");
        try {
            updateTask(taskId, task);
            fail("a closed task was made obsolete");
        } catch (QuanotroRequestException e) {
            assertEquals("SIP-14347", e.getErrorCode());
        }
        // Reading back CLOSED shows the refused update changed nothing.
        assertEquals("CLOSED", getTask(taskId).getStatus());
    }
}
