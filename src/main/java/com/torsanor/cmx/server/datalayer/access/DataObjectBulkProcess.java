package com.torsanor.cmx.server.datalayer.access;

/**
 * A process that works on many rows of one data object type at once (bulk insert, update or
 * delete), the rows being chosen by its query criteria.
 */
public interface DataObjectBulkProcess {

    /**
     * Returns the data object type that the bulk process works on.
     */
    DataObjectType getDataObjectType();

    /**
     * Sets the criteria that choose the rows of the bulk process.
     */
    void setQueryCriteria(QueryCriteria criteria);
}
