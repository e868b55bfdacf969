package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Holds an action type and a record key, both null until set. getRecordKey serves the
 * RecordKeyProvider interface.
 */
public class TokenizeRequest extends QuanotroObjectRequest implements RecordKeyProvider
{
    private static final long serialVersionUID = 1L;
    
    private String actionType;
    
    private RecordKey recordKey;

    /**
     * @return the actionType
     */
    public String getActionType() {
        return this.actionType;
    }

    /**
     * @param actionType the actionType to set
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * @return the recordKey
     */
    @Override
    public RecordKey getRecordKey() {
        return this.recordKey;
    }

    /**
     * @param recordKey the recordKey to set
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }
}
