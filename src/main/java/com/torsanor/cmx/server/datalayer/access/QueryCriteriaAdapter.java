package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.AppProperties;
import com.torsanor.util.UUID;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;

import org.apache.log4j.Category;

public abstract class QueryCriteriaAdapter implements QueryCriteria, QueryCriteriaDetails
{
    /**
     * Property key for the largest allowed query timeout, read by getQueryTimeout.
     */
    public static final String MAX_QUERY_TIMEOUT = "cmx.server.datalayer.access.queryTimeout.max";

    /**
     * Is the query a continued query?
     */
    private boolean isContinuedQuery = false;

    /**
     * The first record to get.
     */
    private int firstRecordToGet = -1;

    /**
     * The number of records to get.
     */
    private int numberOfRecordsToGet = -1;

    /**
     * The ID of the query (will be assigned if query is a continuation query)
     */
    private String queryId = null;

    /**
     * The default column to use to page for the query.
     */
    private Column primaryKeyColumnForPaging = new SimpleColumn("ROWID_OBJECT");

    /**
     * Stays null unless a subclass sets it; it is paired with the starting value below.
     */
    private Column sequenceColumnForPaging = null;

    /**
     * The starting value for sequence column paging (default to 1)
     */
    private int startingValueForPagingSequenceColumn = 1;

    /**
     * The primary table used for query building.
     */
    private String primaryTable = null;

    /**
     * The timeout; -1 means not set.
     */
    protected int queryTimeout = -1;

    /**
     * Category for logging
     */
    private static Category log = Category.getInstance( QueryCriteriaAdapter.class );

    /**
     * Set the prefix to be used for the query ID.
     * 
     * @param queryIdPrefix
     *            The prefix to use.
     */
    protected void setQueryIdPrefix( String queryIdPrefix )
    {
        // Each call generates a new UUID and replaces any ID assigned earlier, including one from
        // markAsContinuedQuery.
        queryId = queryIdPrefix + " - " + new UUID().generateStringUuid();

        log.debug( "Query define with ID \"" + queryId + "\"" );
    }

    /**
     * Sets the primary key column to use for paging the database query (should be a column unique to the table).
     * 
     * @param primaryKeyColumnForPaging
     *            - the column
     */
    protected void setPrimaryKeyColumnForPaging( Column primaryKeyColumnForPaging )
    {
        this.primaryKeyColumnForPaging = primaryKeyColumnForPaging;
    }

    /**
     * Sets the primary key column to use for paging the database query (should be a column unique to the table). Note
     * that unlike the "set" operation that accepts a column, this "set" operation accepts the name of the column. IF
     * the name of the column is *null*, then the primary key column will be set to *null*.
     * 
     * @param primaryKeyColumnForPaging
     *            - the name of the column
     */
    protected void setPrimaryKeyColumnForPaging( String primaryKeyColumnForPaging )
    {
        // A null name clears the paging key, as setNoPrimaryKeyColumnForPaging does, instead of
        // wrapping null in a column.
        if ( primaryKeyColumnForPaging == null )
        {
            this.primaryKeyColumnForPaging = null;
        }
        else
        {
            this.primaryKeyColumnForPaging = new SimpleColumn( primaryKeyColumnForPaging );
        }
    }

    protected void setSequenceColumnForPaging( Column sequenceColumnForPaging )
    {
        this.sequenceColumnForPaging = sequenceColumnForPaging;
    }

    /**
     * IF the name of the column is *null*, then the sequence column will be set to *null*.
     */
    protected void setSequenceColumnForPaging( String sequenceColumnForPaging )
    {
        // A null name clears the sequence column instead of wrapping null in a column.
        if ( sequenceColumnForPaging == null )
        {
            this.sequenceColumnForPaging = null;
        }
        else
        {
            this.sequenceColumnForPaging = new SimpleColumn( sequenceColumnForPaging );
        }
    }

    protected void setStartingValueForPagingSequenceColumn( int startingValueForPagingSequenceColumn )
    {
        this.startingValueForPagingSequenceColumn = startingValueForPagingSequenceColumn;
    }

    /**
     * No primary key column has been specified.
     */
    protected void setNoPrimaryKeyColumnForPaging( )
    {
        primaryKeyColumnForPaging = null;
    }

    /**
     * Returns the primary (base) table being used for the query
     * 
     * @return The primary table.
     */
    protected String getPrimaryTable()
    {
        return primaryTable;
    }

    /**
     * Marks the query as continued, assigning a query ID if none has been set.
     */
    public void markAsContinuedQuery()
    {
        // This logs before any ID is assigned, so the first mark of an unprefixed query logs a
        // null ID.
        log.debug( "Query \"" + queryId + "\" has been marked as continued" );
        isContinuedQuery = true;

        // A query ID set through setQueryIdPrefix is kept. A bare UUID is generated only when no
        // ID exists yet.
        if ( queryId == null )
        {
            queryId = new UUID().generateStringUuid();
        }
    }

    /**
     * @param firstRecordToGet
     * @param numberOfRecordsToGet
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteria#setRecordRange(int, int)
     */
    public void setRecordRange( int firstRecordToGet, int numberOfRecordsToGet )
    {
        // Both checks run before any field is written, so a rejected range leaves the previous
        // range intact. A count of 0 passes.
        if ( firstRecordToGet < 1 )
        {
            throw new IllegalArgumentException( "You cannot retrieve a record with a number less than 1: "
                                                + firstRecordToGet + " " + numberOfRecordsToGet );
        }
        else if ( numberOfRecordsToGet < 0 )
        {
            throw new IllegalArgumentException( "You cannot retrieve less than 0 rows: " + numberOfRecordsToGet );
        }

        log.debug( "Record range set: Get " + numberOfRecordsToGet + " rows(s) starting at row " + firstRecordToGet );

        this.firstRecordToGet = firstRecordToGet;
        this.numberOfRecordsToGet = numberOfRecordsToGet;
    }

    /**
     * Sets the next range of records to be fetched using this query.
     * 
     * @param nextNumberOfRecordsToGet
     *            - the new number of records to fetch
     */
    public void setNextRecordRange( int nextNumberOfRecordsToGet )
    {
        // Only setRecordRange stores a first record, and it stores nothing below 1. So this
        // requires a prior call, since the field keeps its -1 sentinel until then.
        if ( firstRecordToGet < 1 )
        {
            throw new IllegalArgumentException( "There is no existing set record range, " + firstRecordToGet + ", "
                                                + nextNumberOfRecordsToGet );
        }

        // Next range starts right after the current one: first 11 with 10 rows gives first 21. If
        // the sum overflows int it turns negative, and setRecordRange rejects it.
        setRecordRange( firstRecordToGet + numberOfRecordsToGet, nextNumberOfRecordsToGet );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#isContinuedQuery()
     */
    public boolean isContinuedQuery()
    {
        return isContinuedQuery;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#getQueryId()
     */
    public String getQueryId()
    {
        return queryId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#getFirstRecordToGet()
     */
    public int getFirstRecordToGet()
    {
        return firstRecordToGet;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#getNumOfRecordsToGet()
     */
    public int getNumOfRecordsToGet()
    {
        return numberOfRecordsToGet;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#isFirstRecordToGetDefined()
     */
    public boolean isFirstRecordToGetDefined()
    {
        // Compares against the -1 sentinel, which setRecordRange can never store.
        return firstRecordToGet != -1;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#isNumOfRecordsToGetDefined()
     */
    public boolean isNumOfRecordsToGetDefined()
    {
        return firstRecordToGet != -1;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#getPrimaryKeyColumnForPaging()
     */
    public Column getPrimaryKeyColumnForPaging()
    {
        return primaryKeyColumnForPaging;
    }

    public Column getSequenceColumnForPaging()
    {
        return sequenceColumnForPaging;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaDetails#getStartingValueForPagingSequenceColumn
     */
    public int getStartingValueForPagingSequenceColumn()
    {
        return startingValueForPagingSequenceColumn;
    }

    /**
     * Sets the primary table for the query.
     * 
     * @param primaryTableName
     *            the primary table for the query
     */
    public void setPrimaryTable( String primaryTableName )
    {
        this.primaryTable = primaryTableName;
    }

    /**
     * Return the query timeout, capped by the configured maximum. Note that -1 means not set.
     * 
     * @return The query timeout
     */
    public int getQueryTimeout()
    {
        // The limit is looked up on every call rather than once when the criteria are built.
        int maxTimeout = AppProperties.getInstance().getIntProperty( MAX_QUERY_TIMEOUT, -1 );

        // A maximum of 0 or less, such as the -1 of an unset property, turns capping off. The
        // capped value is written back to the field, so with a maximum of 30 a timeout of 60
        // becomes 30 for this and every later call.
        if ( ( queryTimeout > maxTimeout ) && ( maxTimeout > 0 ) )
        {
            queryTimeout = maxTimeout;
        }

        return queryTimeout;
    }

    /**
     * @param queryTimeout
     *            The queryTimeout to set.
     */
    public void setQueryTimeout( int queryTimeout )
    {
        this.queryTimeout = queryTimeout;
    }
}
