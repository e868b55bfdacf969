/*
 * Adds no fields or methods to QuanotroResponse; it is built by the no-argument constructor and
 * has nothing to set.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to UnregisterUsersRequest.
 */
public class UnregisterUsersResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public UnregisterUsersResponse() {

    }
}
