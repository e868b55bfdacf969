/*
 * Carries no data of its own; everything it holds comes from QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to UnlinkRequest.
 */
public class UnlinkResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public UnlinkResponse() {

    }
}
