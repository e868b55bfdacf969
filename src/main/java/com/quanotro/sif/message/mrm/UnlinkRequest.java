/*
 * Names the records to unlink and the key of the record whose group they leave. The key list
 * starts empty, while groupRecordKey stays null until set; Unlink2Request carries the list alone.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlinks records, named by their keys, from the group of a record.
 */
public class UnlinkRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();
    /**
     * Not checked against recordKeys here.
     */
    private RecordKey groupRecordKey;

    public UnlinkRequest() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }

    public RecordKey getGroupRecordKey() {
        return groupRecordKey;
    }

    public void setGroupRecordKey(RecordKey groupRecordKey) {
        this.groupRecordKey = groupRecordKey;
    }
}
