/*
 * Names the records to link, the record whose group they join, and the UID of the match rule
 * applied. Unlike Link2Request, it points at a group through groupRecordKey instead of giving a
 * reason.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Links records, named by their keys, into the group of a record, by a match rule.
 */
public class LinkRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List recordKeys = new ArrayList();
    private RecordKey groupRecordKey;
    /**
     * Null until set; the class does not check that it names a real rule.
     */
    private String matchRuleUid;

    public LinkRequest() {

    }

    public List getRecordKeys() {
        return recordKeys;
    }

    public void setRecordKeys(List recordKeys) {
        this.recordKeys = recordKeys;
    }

    public RecordKey getGroupRecordKey() {
        return groupRecordKey;
    }

    public void setGroupRecordKey(RecordKey groupRecordKey) {
        this.groupRecordKey = groupRecordKey;
    }

    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    public void setMatchRuleUid(String matchRuleUid) {
        this.matchRuleUid = matchRuleUid;
    }
}
