/*
 * Returns the rowid of the batch group log as a string, null until set, matching the field
 * ExecuteBatchGroupResponse returns for a run.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The rowid of the batch group log reset.
 */
public class ResetBatchGroupResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String rowidBatchGroupLog;

    public ResetBatchGroupResponse() {

    }

    public String getRowidBatchGroupLog() {
        return rowidBatchGroupLog;
    }

    public void setRowidBatchGroupLog(String rowidBatchGroupLog) {
        this.rowidBatchGroupLog = rowidBatchGroupLog;
    }
}
