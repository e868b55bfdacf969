package com.quanotro.mrm.repository.change.bo.match;

/**
 * Common view of the filter changes of a match path component.
 */
public interface MatchPathComponentFilterChange {

    public String getTableName();

    public String getComponentName();

    public String getColumnName();
}
