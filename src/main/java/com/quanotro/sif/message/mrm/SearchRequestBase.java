package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Base class for search/query requests
 */
public abstract class SearchRequestBase extends QuanotroObjectRequest {
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;

    /**
     * The number of records to be returned in a result page.
     */
    private int recordsToReturn;
    
    /**
     * If true, the total number of records returned by query should be 
     * returned by the implementation
     */
    private boolean returnTotal;
    
    /**
     * The sorting order for the search results
     */
    private String sortCriteria;
    
    /**
     * Base class constructor
     */
    public SearchRequestBase() 
    {
    }
    
    /**
     * @return the recordsToReturn
     * @see #setRecordsToReturn
     */
    public int getRecordsToReturn() {
        // Defaults to 0 when never set; no range check is made here.
        return this.recordsToReturn;
    }
    /**
     * @param recordsToReturn the number of records returned in a result page
     * @see #getRecordsToReturn
     */
    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }
    
    /**
     * @return the returnTotal
     * @see #setReturnTotal
     */
    public boolean getReturnTotal() {
        // Defaults to false, so no total is requested unless this is set.
        return this.returnTotal;
    }
    /**
    * Sets whether the total number of records are to be returned by the query
    * @see #getReturnTotal
    * @param returnTotal if true, the total number of records is to be returned
    */
    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }
    
    /**
     * @return the sortCriteria, or null if not set
     * @see #setSortCriteria
     */
    public String getSortCriteria() {
        return this.sortCriteria;
    }

    /**
     * @param sortCriteria specifying the sorting order for the search results
     * @see #getSortCriteria
     */
    public void setSortCriteria(String sortCriteria) {
        // The sort expression is stored as given; null means not set.
        this.sortCriteria = sortCriteria;
    }
    
}
