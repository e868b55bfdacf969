/*
 * Holds three results of a cleanse-and-put call as plain fields: the key of the record written,
 * the action type as a string, and an optional dependent source key. Each stays null until its
 * setter is called.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * The key of the record put, the action taken, and the source key of the dependent record put, if any.
 */
public class CleansePutResponse extends QuanotroResponse implements RecordKeyProvider {
    private static final long serialVersionUID = 1L;

    private RecordKey recordKey;
    private String actionType;
    private String dependentSourceKey;

    public CleansePutResponse() {

    }

    /**
     * Also fulfils RecordKeyProvider, so code that only needs a record key can read it from this
     * response.
     */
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

    public String getDependentSourceKey() {
        return dependentSourceKey;
    }

    public void setDependentSourceKey(String dependentSourceKey) {
        this.dependentSourceKey = dependentSourceKey;
    }
}
