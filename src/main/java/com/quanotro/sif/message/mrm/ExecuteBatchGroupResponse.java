/*
 * Returns the rowid of the log entry for the batch group run as a string, null until set; it is
 * the only data this response adds to QuanotroResponse.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The rowid of the batch group log of the run.
 */
public class ExecuteBatchGroupResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String rowidBatchGroupLog;

    public ExecuteBatchGroupResponse() {

    }

    public String getRowidBatchGroupLog() {
        return rowidBatchGroupLog;
    }

    public void setRowidBatchGroupLog(String rowidBatchGroupLog) {
        this.rowidBatchGroupLog = rowidBatchGroupLog;
    }
}
