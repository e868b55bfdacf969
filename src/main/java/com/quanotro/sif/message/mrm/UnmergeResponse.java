package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response given after the unmerge of a member of a cluster
 * 
 */
public class UnmergeResponse extends QuanotroResponse
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The record key returned by the unmerge
     */
    private RecordKey recordKey;
    
    /**
     * recordKey stays null until set; it is the only payload this response adds to the base class.
     */
    public UnmergeResponse() 
    {
        
    }
    
    /**
     * @param recordKey the recordKey to set
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * @return the recordKey
     */
    public RecordKey getRecordKey() {
        return this.recordKey;
    }
}
