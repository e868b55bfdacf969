/*
 * Pairs a success flag with an array of ChangeListMessage errors; the two are set separately, so
 * nothing here keeps them consistent with each other.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Whether the change list is valid, and the errors found.
 */
public class ValidateChangeListResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private boolean success;
    /**
     * Null until setErrors is called; the array is stored and returned as the same reference.
     */
    private ChangeListMessage[] errors;

    public ValidateChangeListResponse() {

    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ChangeListMessage[] getErrors() {
        return errors;
    }

    public void setErrors(ChangeListMessage[] errors) {
        this.errors = errors;
    }
}
