package com.torsanor.cmx.server.datalayer.access;

/**
 * The criteria of a query on data objects: which rows, which range of them, and how long the
 * query may run.
 */
public interface QueryCriteria {

    /**
     * Marks the query as one that is continued over several loads, so that its result set can be
     * kept open between them.
     */
    void markAsContinuedQuery();

    /**
     * Sets the range of records to fetch; the first record is numbered 1.
     */
    void setRecordRange(int firstRecordToGet, int numberOfRecordsToGet);

    /**
     * Sets the next range of records, following the current one.
     */
    void setNextRecordRange(int nextNumberOfRecordsToGet);

    /**
     * Returns the query timeout in seconds; -1 means not set.
     */
    int getQueryTimeout();

    /**
     * Sets the query timeout in seconds.
     */
    void setQueryTimeout(int queryTimeout);
}
