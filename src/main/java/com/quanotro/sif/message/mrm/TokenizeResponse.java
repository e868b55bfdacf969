/*
 * Declares no fields; a tokenize call returns only what QuanotroResponse carries.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to TokenizeRequest.
 */
public class TokenizeResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public TokenizeResponse() {

    }
}
