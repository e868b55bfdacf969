/*
 * Holds the restore results in a raw list that starts empty; the getter hands out that list
 * itself, so changes through it show in the response.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome for each cross-reference record.
 */
public class RestoreResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List restoreResults = new ArrayList();

    public RestoreResponse() {

    }

    public List getRestoreResults() {
        return restoreResults;
    }

    public void setRestoreResults(List restoreResults) {
        this.restoreResults = restoreResults;
    }
}
