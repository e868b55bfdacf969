package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the match path component changes of a base object.
 */
public interface MatchPathComponentChange {

    public String getTableName();

    public String getName();
}
