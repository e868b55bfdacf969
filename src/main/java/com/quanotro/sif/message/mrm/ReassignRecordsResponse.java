/*
 * Adds no fields of its own; only QuanotroResponse data comes back from the reassignment.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to ReassignRecordsRequest.
 */
public class ReassignRecordsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public ReassignRecordsResponse() {

    }
}
