/*
 * Holds the promote results in a raw list that starts empty; getPromoteResults returns that same
 * list, and setPromoteResults replaces it whole rather than copying.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome for each cross-reference record.
 */
public class PromotePendingXrefsResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List promoteResults = new ArrayList();

    public PromotePendingXrefsResponse() {

    }

    public List getPromoteResults() {
        return promoteResults;
    }

    public void setPromoteResults(List promoteResults) {
        this.promoteResults = promoteResults;
    }
}
