package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Asks who the requesting user is: the user name, the roles, and the password expiry.
 */
public class AuthenticateRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    public AuthenticateRequest() {

    }
}
