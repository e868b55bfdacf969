/*
 * Reply to an add-relationship request that carries one RecordKey, exposed through
 * RecordKeyProvider by getRecordKey; it stays null until setRecordKey is called.
 */
package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroResponse;

public class AddRelationshipResponse extends QuanotroResponse implements RecordKeyProvider {
    
    private static final long serialVersionUID = 1L;
    
    private RecordKey recordKey;

    
    public RecordKey getRecordKey() {
        return recordKey;
    }

    
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

}
