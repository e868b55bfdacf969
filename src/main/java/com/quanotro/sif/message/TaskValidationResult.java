package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The outcome of the validation of one task: valid, or the error code and message that tell why not.
 */
public class TaskValidationResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private boolean isValid;
    private String errorCode;
    private String errorMessage;

    // default constructor
    public TaskValidationResult() {

    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean getIsValid() {
        return this.isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
