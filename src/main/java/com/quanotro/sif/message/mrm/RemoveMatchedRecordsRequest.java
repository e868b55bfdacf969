/*
 * Pairs one record key with a list of other record keys whose match pairs with it are removed. The
 * single key also satisfies RecordKeyProvider for code that reads one key.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the match pairs of a record with the records named by their keys.
 */
public class RemoveMatchedRecordsRequest extends QuanotroObjectRequest implements RecordKeyProvider {
    private static final long serialVersionUID = 1L;

    private RecordKey recordKey;
    /**
     * Starts empty and is not checked here for duplicates or for containing recordKey.
     */
    private List recordKeyList = new ArrayList();

    public RemoveMatchedRecordsRequest() {

    }

    public RecordKey getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    public List getRecordKeyList() {
        return recordKeyList;
    }

    public void setRecordKeyList(List recordKeyList) {
        this.recordKeyList = recordKeyList;
    }
}
