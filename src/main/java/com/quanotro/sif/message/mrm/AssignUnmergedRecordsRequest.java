package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Assigns unmerged records of a base object to the requesting user: how many, with an optional filter, and whether pending records are included.
 */
public class AssignUnmergedRecordsRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private int recordsToAssign;
    private String filterCriteria;
    private boolean includePending;

    public AssignUnmergedRecordsRequest() {

    }

    public int getRecordsToAssign() {
        return recordsToAssign;
    }

    public void setRecordsToAssign(int recordsToAssign) {
        this.recordsToAssign = recordsToAssign;
    }

    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public boolean isIncludePending() {
        return includePending;
    }

    public void setIncludePending(boolean includePending) {
        this.includePending = includePending;
    }
}
