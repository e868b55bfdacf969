/*
 * Holds the best match found for a row id: a rule number and an auto-merge indicator. Both
 * addNewMatch helpers keep, per row id in a map, the result with the lowest rule number, and they
 * mutate the stored object in place when a lower rule arrives.
 */
package com.quanotro.mrm.match;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MatchResult {
    short ruleNumber;
    int autoMergeInd;

    public MatchResult(short rN, int ind) {
        ruleNumber = rN;
        autoMergeInd = ind;
    }

    public short getRuleNumber() {
        return ruleNumber;
    }

    public int getAutoMergeFlag() {
        return autoMergeInd;
    }

    public void setAll(short rN, int ind) {
        ruleNumber = rN;
        autoMergeInd = ind;
    }

    @Override
    public String toString() {
        return " rN " + ruleNumber + " ind " + autoMergeInd;
    }

    /**
     * With stored rule 5, a new rule 3 overwrites both fields, while rule 5 or 7 is ignored; on
     * equal rule numbers the first indicator wins.
     */
    public static void addNewMatch(HashMap<String, MatchResult> matchHash, String rowid, short ruleNumber, int temp_auto_merge_ind) {
        MatchResult mR = matchHash.get(rowid);
        if (mR == null) {
            matchHash.put(rowid, new MatchResult(ruleNumber, temp_auto_merge_ind));
        } else if (ruleNumber < mR.getRuleNumber()) {
            mR.setAll(ruleNumber, temp_auto_merge_ind);
        }
    }

    public static void addNewMatch(ConcurrentHashMap<String, MatchResult> matchHash, String rowid, short ruleNumber, int temp_auto_merge_ind) {
        matchHash.compute(rowid, (key, mR) -> {
            if (mR == null) {
                return new MatchResult(ruleNumber, temp_auto_merge_ind);
            } else if (ruleNumber < mR.getRuleNumber()) {
                mR.setAll(ruleNumber, temp_auto_merge_ind);
            }
            return mR;
        });
    }

}
