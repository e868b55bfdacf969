/*
 * Pairs a default-rule-set flag with an untyped list of match rules.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A match rule set and its match rules.
 */
public class MetaDataMatchRuleSet extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private boolean defaultRuleSet;
    /**
     * No add method exists; rules go in through the list from getMatchRules, which is the stored
     * list itself.
     */
    private ArrayList matchRules = new ArrayList();

    public boolean isDefaultRuleSet() {
        return defaultRuleSet;
    }

    public void setDefaultRuleSet(boolean defaultRuleSet) {
        this.defaultRuleSet = defaultRuleSet;
    }

    public ArrayList getMatchRules() {
        return matchRules;
    }

    public void setMatchRules(ArrayList matchRules) {
        this.matchRules = matchRules;
    }
}
