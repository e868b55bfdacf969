/*
 * Carries no data of its own; only what QuanotroResponse holds comes back from the clear call.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to ClearAssignedUnmergedRecordsRequest.
 */
public class ClearAssignedUnmergedRecordsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public ClearAssignedUnmergedRecordsResponse() {

    }
}
