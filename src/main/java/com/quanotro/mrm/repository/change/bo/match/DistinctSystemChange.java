package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the distinct system changes of a base object.
 */
public interface DistinctSystemChange {

    public String getTableName();

    public String getSystemName();
}
