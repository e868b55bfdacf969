/*
 * Carries a raw, untyped list of the tasks to validate.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates the tasks given.
 */
public class ValidateTasksRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list so callers can add to getTasks() directly; setTasks replaces the
     * list reference itself.
     */
    private List tasks = new ArrayList();

    public ValidateTasksRequest() {

    }

    public List getTasks() {
        return tasks;
    }

    public void setTasks(List tasks) {
        this.tasks = tasks;
    }
}
