/*
 * Returns one count of assigned records to the caller; the value is 0 until setAssignementCount
 * stores one.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The number of records assigned.
 */
public class AssignUnmergedRecordsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private int assignementCount;

    public AssignUnmergedRecordsResponse() {

    }

    public int getAssignementCount() {
        return assignementCount;
    }

    public void setAssignementCount(int assignementCount) {
        this.assignementCount = assignementCount;
    }
}
