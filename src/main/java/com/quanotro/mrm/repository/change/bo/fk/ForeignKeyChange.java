package com.quanotro.mrm.repository.change.bo.fk;

/**
 * Common view of the foreign key changes: the key is named by its from and to sides.
 */
public interface ForeignKeyChange {

    public String getFromTableName();

    public String getFromColumnName();

    public String getToTableName();

    public String getToColumnName();
}
