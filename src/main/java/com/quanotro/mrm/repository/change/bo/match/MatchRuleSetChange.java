package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the match rule set changes; a rule set carries its rules with their components.
 */
public interface MatchRuleSetChange {

    public String getTableName();

    public String getName();

    public MatchRule[] getRules();

    public void setRules(MatchRule[] rules);
}
