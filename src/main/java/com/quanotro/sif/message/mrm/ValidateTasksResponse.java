/*
 * Collects task validation results in a raw list that starts empty and grows through
 * addTaskValidationResult.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskValidationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of the validation of each task.
 */
public class ValidateTasksResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List taskValidationResults = new ArrayList();

    public ValidateTasksResponse() {

    }

    public List getTaskValidationResults() {
        return taskValidationResults;
    }

    public void setTaskValidationResults(List taskValidationResults) {
        this.taskValidationResults = taskValidationResults;
    }

    /**
     * Appends to whatever list the field holds, including one handed to setTaskValidationResults,
     * because that setter stores the reference; after setting a null list this call throws
     * NullPointerException.
     */
    public void addTaskValidationResult(TaskValidationResult taskValidationResult) {
        this.taskValidationResults.add(taskValidationResult);
    }
}
