package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the match column changes of a base object.
 */
public interface MatchColumnChange {

    public String getTableName();

    public String getName();
}
