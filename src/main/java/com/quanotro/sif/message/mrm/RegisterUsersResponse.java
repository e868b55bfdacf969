/*
 * Defines no fields; everything a caller reads comes from the inherited QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to RegisterUsersRequest.
 */
public class RegisterUsersResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public RegisterUsersResponse() {

    }
}
