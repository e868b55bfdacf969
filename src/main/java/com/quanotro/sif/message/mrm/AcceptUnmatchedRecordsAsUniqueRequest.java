package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Accepts the unmatched records of a base object as unique, optionally only those assigned to the requesting user.
 */
public class AcceptUnmatchedRecordsAsUniqueRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private boolean assignedOnly;

    public AcceptUnmatchedRecordsAsUniqueRequest() {

    }

    public boolean isAssignedOnly() {
        return assignedOnly;
    }

    public void setAssignedOnly(boolean assignedOnly) {
        this.assignedOnly = assignedOnly;
    }
}
