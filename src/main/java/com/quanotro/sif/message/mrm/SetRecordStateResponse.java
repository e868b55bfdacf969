/*
 * Adds no fields; setting a record's state returns only the inherited QuanotroResponse data.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to SetRecordStateRequest.
 */
public class SetRecordStateResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    public SetRecordStateResponse() {

    }
}
