/*
 * Adds no fields; the outcome is carried only by QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to LinkRequest.
 */
public class LinkResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public LinkResponse() {

    }
}
