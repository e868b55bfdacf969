/*
 * Holds nothing beyond QuanotroResponse; the empty constructor leaves only inherited state.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to UpdateTaskRequest.
 */
public class UpdateTaskResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public UpdateTaskResponse() {

    }
}
