/*
 * Holds one answer for the caller, set through setCanUnmerge and read through getCanUnmerge.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Whether the record can be unmerged.
 */
public class CanUnmergeRecordsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    /**
     * A Boolean, so it stays null, not false, until set.
     */
    private Boolean canUnmerge;

    public CanUnmergeRecordsResponse() {

    }

    public Boolean getCanUnmerge() {
        return canUnmerge;
    }

    public void setCanUnmerge(Boolean canUnmerge) {
        this.canUnmerge = canUnmerge;
    }
}
