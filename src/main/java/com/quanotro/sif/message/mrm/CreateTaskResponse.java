/*
 * Returns the id of the newly created task as a string, null until setTaskId is called, with no
 * other data.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The id of the task created.
 */
public class CreateTaskResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String taskId;

    public CreateTaskResponse() {

    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
