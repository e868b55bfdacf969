/*
 * Wraps one TaskData object describing the task to create; the getter returns the same object the
 * setter stored, and it stays null until set.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskData;

/**
 * Creates a task.
 */
public class CreateTaskRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private TaskData taskData;

    public CreateTaskRequest() {

    }

    public TaskData getTaskData() {
        return taskData;
    }

    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;
    }
}
