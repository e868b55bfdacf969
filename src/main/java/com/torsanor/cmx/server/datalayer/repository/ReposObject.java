package com.torsanor.cmx.server.datalayer.repository;

/**
 * An object of the repository (a table, column, system, query ...), identified by its primary
 * key.
 */
public interface ReposObject
{
    /**
     * Returns the primary key (rowid) of the repository object.
     */
    String getPrimaryKey();
}
