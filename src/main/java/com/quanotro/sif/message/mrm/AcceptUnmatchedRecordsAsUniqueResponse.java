/*
 * Carries a single count of accepted records back to the caller; it is 0 until setAcceptCount
 * stores a value.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The number of records accepted as unique.
 */
public class AcceptUnmatchedRecordsAsUniqueResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private int acceptCount;

    public AcceptUnmatchedRecordsAsUniqueResponse() {

    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }
}
