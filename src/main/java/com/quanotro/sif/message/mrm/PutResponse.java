/*
 * Holds the key of the written record and a string action type, both null until set. Implementing
 * RecordKeyProvider lets code that only needs a record key read it here; CleansePutResponse has
 * the same pair plus a dependent source key.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * The key of the record put and the action taken.
 */
public class PutResponse extends QuanotroResponse implements RecordKeyProvider {
    private static final long serialVersionUID = 1L;

    private RecordKey recordKey;
    private String actionType;

    public PutResponse() {

    }

    public RecordKey getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
