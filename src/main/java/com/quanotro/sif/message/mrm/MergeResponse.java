/*
 * Holds nothing beyond QuanotroResponse; a merge returns no data of its own.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to MergeRequest.
 */
public class MergeResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public MergeResponse() {

    }
}
