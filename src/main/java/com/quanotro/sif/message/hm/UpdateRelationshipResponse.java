package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * <p>Response object which is returned from an Update Relationship call.</p>
 * 
 */
public class UpdateRelationshipResponse
    extends QuanotroResponse
    implements RecordKeyProvider
{

    /**
     * Serial Version UID
     */
     private static final long serialVersionUID = 1L;

     /**
     * Record Key of the updated relationship
     */
     private RecordKey recordKey;

    /**
     * Getter for recordKey property
     * 
     * @return RecordKey get record key 
     * @see com.quanotro.sif.message.RecordKeyProvider#getRecordKey()
     */
    public RecordKey getRecordKey()
    {
        // Null until setRecordKey is called. This getter satisfies RecordKeyProvider, so callers
        // can read the key without knowing the concrete response type.
        return recordKey;
    }
    
    /**
     * Setter for recordKey property
     * 
     * @param recordKey set record key
     */
    public void setRecordKey(RecordKey recordKey)
    {
        this.recordKey = recordKey;
    }

}
