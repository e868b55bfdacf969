/*
 * Declares no fields; the removal reports back only through what QuanotroResponse holds.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to RemoveMatchedRecordsRequest.
 */
public class RemoveMatchedRecordsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public RemoveMatchedRecordsResponse() {

    }
}
