package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes (sets to the DELETED state) the records named by their keys.
 */
public class DeleteRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();

    public DeleteRequest() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }
}
