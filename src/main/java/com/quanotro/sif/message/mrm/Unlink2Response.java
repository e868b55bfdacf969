/*
 * Adds no fields; an unlink reports back only through QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to Unlink2Request.
 */
public class Unlink2Response extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public Unlink2Response() {

    }
}
