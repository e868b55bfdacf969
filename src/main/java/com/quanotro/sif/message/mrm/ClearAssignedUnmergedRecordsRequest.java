package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Clears the unmerged records of a base object assigned to the requesting user.
 */
public class ClearAssignedUnmergedRecordsRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    public ClearAssignedUnmergedRecordsRequest() {

    }
}
