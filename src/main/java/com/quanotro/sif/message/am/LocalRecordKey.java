package com.quanotro.sif.message.am;

import com.quanotro.sif.message.RecordKey;

/**
 * The key of a record related to an activity, with the UID of the Quanotro object the record
 * belongs to.
 */
public class LocalRecordKey extends RecordKey {
    private static final long serialVersionUID = 1L;

    private String quanotroObjectUid;

    // default constructor
    public LocalRecordKey() {

    }

    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }
}
