package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Column;

/**
 * The details of query criteria that the data access directors read when running the query.
 */
public interface QueryCriteriaDetails {

    boolean isContinuedQuery();

    String getQueryId();

    int getFirstRecordToGet();

    int getNumOfRecordsToGet();

    boolean isFirstRecordToGetDefined();

    boolean isNumOfRecordsToGetDefined();

    Column getPrimaryKeyColumnForPaging();

    Column getSequenceColumnForPaging();

    int getStartingValueForPagingSequenceColumn();

    /**
     * Sets the primary (base) table of the query.
     */
    void setPrimaryTable(String primaryTableName);
}
