/*
 * Names the records to reassign in a raw list that starts empty and the UID of the user who
 * receives them. Neither value is checked here; an empty list or null UID is passed on as is.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Reassigns the records, named by their keys, to a user named by UID.
 */
public class ReassignRecordsRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();
    private String userUid;

    public ReassignRecordsRequest() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }
}
