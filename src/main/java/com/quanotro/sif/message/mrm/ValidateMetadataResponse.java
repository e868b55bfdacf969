/*
 * Holds the ValidationMessage array from a metadata validation; it stays null until setErrors is
 * called, and getErrors returns the same array reference that was set.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationMessage;

/**
 * The messages found by the validation of the metadata.
 */
public class ValidateMetadataResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private ValidationMessage[] errors;

    public ValidateMetadataResponse() {

    }

    public ValidationMessage[] getErrors() {
        return errors;
    }

    public void setErrors(ValidationMessage[] errors) {
        this.errors = errors;
    }
}
