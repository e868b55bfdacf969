/*
 * Gathers the keys of the records to link into a raw list that starts empty, along with a
 * free-text group reason. The group id comes back in Link2Response.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Links records, named by their keys, into a new group, for a reason.
 */
public class Link2Request extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();
    /**
     * Null until set; the class does not require it.
     */
    private String groupReason;

    public Link2Request() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }

    public String getGroupReason() {
        return groupReason;
    }

    public void setGroupReason(String groupReason) {
        this.groupReason = groupReason;
    }
}
