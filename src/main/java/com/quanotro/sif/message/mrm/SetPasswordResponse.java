/*
 * Carries no fields; a caller reads only what QuanotroResponse itself holds.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to SetPasswordRequest.
 */
public class SetPasswordResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public SetPasswordResponse() {

    }
}
