/*
 * Describes one match rule by reference: the UIDs of its rule set and of the table it matches for,
 * a rule number, level and purpose strings, merge and exact-match options, and a list of match
 * column UIDs. It only stores values; nothing here checks them against each other.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A match rule of a match rule set: its columns, level, purpose and options.
 */
public class MetaDataMatchRule extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String matchRuleSetUid;
    private String matchForTableUid;
    /**
     * Boxed, so an unset rule number stays null instead of reading as 0.
     */
    private Integer ruleNumber;
    private String matchLevel;
    private String matchPurpose;
    /**
     * A primitive, so auto-merge reads false until set, while exactMatch below is boxed and reads
     * null.
     */
    private boolean autoMerge;
    private Boolean exactMatch;
    private String exactRuleUidMatchPackage;
    /**
     * Holds match column UIDs as strings when filled by addMatchColumn; setMatchColumns swaps in
     * any list.
     */
    private ArrayList matchColumns = new ArrayList();

    public String getMatchRuleSetUid() {
        return matchRuleSetUid;
    }

    public void setMatchRuleSetUid(String matchRuleSetUid) {
        this.matchRuleSetUid = matchRuleSetUid;
    }

    public String getMatchForTableUid() {
        return matchForTableUid;
    }

    public void setMatchForTableUid(String matchForTableUid) {
        this.matchForTableUid = matchForTableUid;
    }

    public Integer getRuleNumber() {
        return ruleNumber;
    }

    public void setRuleNumber(Integer ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    public String getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(String matchLevel) {
        this.matchLevel = matchLevel;
    }

    public String getMatchPurpose() {
        return matchPurpose;
    }

    public void setMatchPurpose(String matchPurpose) {
        this.matchPurpose = matchPurpose;
    }

    public boolean isAutoMerge() {
        return autoMerge;
    }

    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    public Boolean getExactMatch() {
        return exactMatch;
    }

    public void setExactMatch(Boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public String getExactRuleUidMatchPackage() {
        return exactRuleUidMatchPackage;
    }

    public void setExactRuleUidMatchPackage(String exactRuleUidMatchPackage) {
        this.exactRuleUidMatchPackage = exactRuleUidMatchPackage;
    }

    public ArrayList getMatchColumns() {
        return matchColumns;
    }

    public void setMatchColumns(ArrayList matchColumns) {
        this.matchColumns = matchColumns;
    }

    /**
     * Takes a UID, not a MetaDataMatchColumn object, and appends it again if it is already
     * present.
     */
    public void addMatchColumn(String matchColumnUid) {
        this.matchColumns.add(matchColumnUid);
    }
}
