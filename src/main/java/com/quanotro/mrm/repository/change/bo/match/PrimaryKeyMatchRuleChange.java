package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the primary key match rule changes of a base object.
 */
public interface PrimaryKeyMatchRuleChange {

    public String getTableName();
}
