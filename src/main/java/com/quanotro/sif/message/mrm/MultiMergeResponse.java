/*
 * Declares no fields, so all it reports to the caller comes from QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to MultiMergeRequest.
 */
public class MultiMergeResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public MultiMergeResponse() {

    }
}
