package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns all records that match specified criteria.
 */
public class SearchQueryRequest extends SearchRequestBase 
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;

    /**
     * The WHERE clause (most of it) of the query, which may include references to parameter objects
     * (replaceable parameters using "?" marks that get replaced by appropriate parameters by the implementation
     * of this request based on values in the filterParameters list)
     */
    private String filterCriteria;
    
    /**
     * The list of replaceable parameter values contained within the filterCriteria,
     * which may be gathered from a variety of underlying data types
     */
    private ArrayList filterParameters = new ArrayList();
    
    /**
     * If true, no paging/filtering (execute query such that all results are returned in one page)
     */
    private boolean disablePaging = false;
    
    /**
     * Holds HubStateIndicator values; getRecordState casts each element to that type.
     */
    private ArrayList recordStates = new ArrayList();
    
    /**
     * Declared as List rather than ArrayList, so any List implementation can be set.
     */
    private List joinUids = new ArrayList();

    private boolean removeDuplicates = false;
    
    private boolean advancedMode = false;
    
    /**
     * filterCriteria starts null, while filterParameters, recordStates and joinUids start as empty
     * lists. The getters documented as "null if not set" therefore return empty lists unless a
     * caller stores null.
     */
    public SearchQueryRequest()
    {
    }

    /**
     * @return the disablePaging
     * @see #setDisablePaging
     */
    public boolean isDisablePaging() {
        return this.disablePaging;
    }

    /**
     * @param disablePaging if true, no paging/filtering (execute query such that all results are returned in one page)
     * @see #setRecordsToReturn
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }

    /**
     * @return the filterParameters, or null if not set
     * @see #setFilterParameters
     */
    public ArrayList getFilterParameters() {
        return this.filterParameters;
    }

    /**
     * @param filterParameters replaceable parameter values contained within the filterCriteria,
     * which may be gathered from a variety of underlying data types
     * @see #getFilterParameters
     */
    public void setFilterParameters(ArrayList filterParameters) {
        // Stored by reference, not copied.
        this.filterParameters = filterParameters;
    }

    /**
     * @return the filterCriteria, or null if not set
     * @see #setFilterCriteria
     */
    public String getFilterCriteria() {
        return this.filterCriteria;
    }

    /**
     * @param filterCriteria The WHERE clause (most of it) of the query, which may include references to parameter objects
     * (replaceable parameters using "?" marks that get replaced by appropriate parameters by the implementation
     * of this request 
     * @see #getFilterCriteria
     */
    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    /**
     * @return the recordStates, or null if not set
     * @see #setRecordStates
     */
    public ArrayList getRecordStates() {
        return this.recordStates;
    }

    /**
     * @param recordStates the list of record states to include in the results of the query
     * @see #getRecordStates
     */
    public void setRecordStates(ArrayList recordStates) {
        this.recordStates = recordStates;
    }
    
    /**
     * Throws IndexOutOfBoundsException for an index outside the list. Throws ClassCastException if
     * the element at that index is not a HubStateIndicator.
     */
    public HubStateIndicator getRecordState(int index) {
        return (HubStateIndicator) this.recordStates.get(index);
    }
    
    public void addRecordState(HubStateIndicator recordState) {
        // Recreates the list when setRecordStates(null) left it null, so adding still works
        // afterwards.
        if (this.recordStates == null) {
            this.recordStates = new ArrayList();
        }
        this.recordStates.add(recordState);
    }
       
    /**
     * @return the joinUids
     */
    public List getJoinUids() {
        return this.joinUids;
    }

    /**
     * @param joinUids The array of String Uids that represent the sub-relations to be traversed
     * as part of this query
     */
    public void setJoinUids(List joinUids) {
        // Stored by reference, not copied.
        this.joinUids = joinUids;
    }

	public boolean isRemoveDuplicates() {
		return removeDuplicates;
	}

	public void setRemoveDuplicates(boolean removeDuplicates) {
		this.removeDuplicates = removeDuplicates;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(boolean advancedMode) {
		this.advancedMode = advancedMode;
	}

}
