/*
 * Lists the keys of the records to unlink in a raw list that starts empty; unlike UnlinkRequest it
 * names no group record.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlinks records, named by their keys, from their groups.
 */
public class Unlink2Request extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();

    public Unlink2Request() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }
}
