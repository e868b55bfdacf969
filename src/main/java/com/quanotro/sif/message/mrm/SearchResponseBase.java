package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * Base class for search/query response
 */
public abstract class SearchResponseBase extends QuanotroResponse
        implements RecordsProvider
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;

    /**
     * The response records (Master Records) that are the output of the query
     */
    private ArrayList records = new ArrayList();
    
    /**
     * Total record count for the result set
     */
    private Integer recordCount;
    
    /**
     * The search token that uniquely identifies the stored result set (for
     * the purposes of retrieving additional pages of search results)
     */
    private String searchToken;
    
    
    /**
     * records starts as an empty list, while recordCount and searchToken start null.
     */
    public SearchResponseBase() 
    {
    }

    /**
     * @return the records, or null if not set
     * @see #setRecords
     */
    public ArrayList getRecords() {
        // Returns the live list rather than a copy.
        return this.records;
    }

    /**
     * @param records the response records (Master Records) that are the output of the query
     * @see #getRecords
     */
    public void setRecords(ArrayList records) {
        this.records = records;
    }
    
    /**
     * @param record a response record to add to the output of the query
     * @see #setRecords
     */
    public void addRecord(Record record) {
        // Appends to the current list, so this throws NullPointerException after setRecords(null).
        this.records.add(record);
    }

    /**
     * @return the recordCount, or null if not set
     * @see #setRecordCount
     */
    public Integer getRecordCount() {
        // Integer rather than int, so "not set" (null) stays distinct from a count of zero.
        return this.recordCount;
    }

    /**
     * @param recordCount Total record count for the result set
     * @see #getRecordCount
     */
    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * @return the searchToken, or null if not set
     * @see #setSearchToken
     */
    public String getSearchToken() {
        return this.searchToken;
    }

    /**
     * @param searchToken the search token that uniquely identifies the stored result set (for
     * the purposes of retrieving additional pages of search results)
     * @see #getSearchToken
     */
    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }
}
