/*
 * Request carrying a single record key, exposed through RecordKeyProvider. It reports SUPPORTS as
 * its transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class GetMergeHistoryRequest extends QuanotroObjectRequest implements RecordKeyProvider{

    private static final long serialVersionUID = 1L;

    /**
     * Null until setRecordKey is called, because no constructor sets it.
     */
    private RecordKey recordKey;

    public TransactionAttributeType getTransactionAttributeType() {
        return TransactionAttributeType.SUPPORTS;
    }
    
    public RecordKey getRecordKey() {
        return recordKey;
    }
    
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }
}
