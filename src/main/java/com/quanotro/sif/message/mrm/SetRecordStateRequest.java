package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.ArrayList;

/**
 * Request to set the state of one or more records.
 */
public class SetRecordStateRequest extends QuanotroObjectRequest 
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;
 
    /**
     * Record keys (keys for existing records)
     */
    private ArrayList recordKeys = new ArrayList();
    
    /**
     * Record state
     */
    private RecordState recordState;
    
    public SetRecordStateRequest() 
    {
    }
    
    /**
     * Always reports NOT_SUPPORTED, whatever keys or state the request holds.
     */
    public TransactionAttributeType getTransactionAttributeType()
    {
        return TransactionAttributeType.NOT_SUPPORTED;
    }
    
    /**
     * @return the recordKeys, or null if not set
     * @see #addRecordKey
     */
    public ArrayList getRecordKeys() {
        // Returns the live list. There is no setter, so keys arrive only through addRecordKey or
        // through changes to this list.
        return this.recordKeys;
    }
    /**
     * @param recordKey the record key (key for an existing record)
     * @see #getRecordKeys
     */
    public void addRecordKey(RecordKey recordKey) {
    	// Duplicate keys are kept, since the list does not check for them.
    	this.recordKeys.add(recordKey);
    }
    
    /**
     * @return the record state, or null if not set
     * @see #setRecordState
     */
    public RecordState getRecordState() {
        return this.recordState;
    }
    /**
     * @param recordState the state to set on the records
     * @see #getRecordState
     */
    public void setRecordState(RecordState recordState) {
        this.recordState = recordState;
    }

}
