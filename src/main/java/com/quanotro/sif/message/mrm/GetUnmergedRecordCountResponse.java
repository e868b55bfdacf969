/*
 * Returns the unmerged record count as a primitive int, so a response whose setter was never
 * called reports 0 instead of null.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The number of unmerged records.
 */
public class GetUnmergedRecordCountResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private int recordCount;

    public GetUnmergedRecordCountResponse() {

    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
