package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A value object for storing meta data about a task
 *
 */
public class TaskRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String quanotroObjectUid;

    private RecordKey recordKey;

    private String matchRuleUid = null;

    /**
     * @return the QuanotroObjectUid
     */
    public String getQuanotroObjectUid() {
        return this.quanotroObjectUid;
    }

    /**
     * @param quanotroObjectUid the QuanotroObjectUid to set
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * @return the recordKey
     */
    public RecordKey getRecordKey() {
        return this.recordKey;
    }

    /**
     * @param recordKey the recordKey to set
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * @return the matchRuleUid
     */
    public String getMatchRuleUid() {
        return this.matchRuleUid;
    }

    /**
     * @param matchRuleUid the matchRuleUid to set
     */
    public void setMatchRuleUid(String matchRuleUid) {
        this.matchRuleUid = matchRuleUid;
    }

    @Override
    public String toString() {
        // matchRuleUid is left out of this output.
        StringBuffer sb = new StringBuffer();
        sb.append("TaskRecord: ");
        sb.append("quanotroObjectUid=" + this.quanotroObjectUid);

        // The null check is needed because the key's fields are read below and would throw on a
        // missing key.
        if (recordKey == null) {
            sb.append(", recordKey=null");
        }
        else {
            sb.append(", recordKey=[rowid=" + this.recordKey.getRowid()
                    + ", sourceKey=" + this.recordKey.getSourceKey()
                    + ", system=" + this.recordKey.getSystemName()
                    + "]");
        }

        return sb.toString();
    }
}
