/*
 * Holds the delete results in a raw list that starts empty and is replaced whole by
 * setDeleteResults; the class fixes no element type.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome for each record.
 */
public class DeleteResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List deleteResults = new ArrayList();

    public DeleteResponse() {

    }

    public List getDeleteResults() {
        return deleteResults;
    }

    public void setDeleteResults(List deleteResults) {
        this.deleteResults = deleteResults;
    }
}
