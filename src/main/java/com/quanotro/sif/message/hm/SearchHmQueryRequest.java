package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.mrm.SearchRequestBase;

import java.util.ArrayList;

/**
 * Search Hierarchy Manager Query Request object
 */
public class SearchHmQueryRequest extends SearchRequestBase {

    /**
	 * Search Request Object Serial Version ID
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Hierarchy Configuration UID
     */
	private String hmConfigurationUid;
	
	/**
	 * Relationship Type ID
	 */
	private String relTypeUid;
	
	/**
	 * Filter Criteria 
	 */
	private String filterCriteria;
	
	/**
	 * Aggregation Criteria 
	 */
	private String aggregateCriteria;

    /**
     * Disables paging
     */
    private boolean disablePaging = false;

    /**
     * Hub State Indicator
     */
    private ArrayList recordStates = new ArrayList();    // HubStateIndicator

    /**
     * Gets Disable Paging Indicator
     * 
     * @return boolean - True if disablePaging is enabled, false if not
     */
    public boolean isDisablePaging() {
        // Defaults to false, so paging stays on unless a caller turns it off.
        return disablePaging;
    }

    /** 
     * Sets Disable Paging
     * 
     * @param disablePaging
     */
    public void setDisablePaging( boolean disablePaging ) {
        this.disablePaging = disablePaging;
    }

    /**
     * Gets the Hierarchy Configuration UID
     * 
     * @return String - Hierarchy Configuration UID
     */
    public String getHmConfigurationUid() {
        return hmConfigurationUid;
    }

    /**
     * Sets Hierarchy Configuration UID
     * 
     * @param hmConfigurationUid - Hierarchy Configuration UID
     */
    public void setHmConfigurationUid(String hmConfigurationUid) {
        this.hmConfigurationUid = hmConfigurationUid;
    }

    /**
     * Gets the Relationship Type UID
     * 
     * @return String - Relationship Type UID
     */
    public String getRelTypeUid() {
        return relTypeUid;
    }

    /** 
     * Sets Relationship Type UID
     * 
     * @param relTypeUid - Relationship Type UID
     */
    public void setRelTypeUid(String relTypeUid) {
        this.relTypeUid = relTypeUid;
    }

    /**
     * Gets Aggregation Criteria
     * 
     * @return String - Aggregation Criteria
     */
    public String getAggregateCriteria() {
        return aggregateCriteria;
    }
    
    /** 
     * Sets Aggregation Criteria
     * 
     * @param aggregationCriteria - Aggregation Criteria
     */
    public void setAggregateCriteria(String aggregationCriteria) {
        // The parameter is named aggregationCriteria, but it sets the same aggregateCriteria value
        // that the getter returns.
        this.aggregateCriteria = aggregationCriteria;
    }
    
    /**
     * Gets Filter Criteria
     * 
     * @return String - Filter Criteria
     */
    public String getFilterCriteria() {
        return filterCriteria;
    }

    /**
     * Sets Filter Criteria
     * 
     * @param filterCriteria - Filter Criteria
     */
    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    /**
     * Gets Record State
     * 
     * @return ArrayList
     */
    public ArrayList getRecordStates() {
        // Returns the live list, not a copy. Callers add HubStateIndicator entries directly. The
        // raw ArrayList accepts any type, and only getRecordState enforces the element type.
        return recordStates;
    }

    /**
     * Sets Record State
     * 
     * @param recordStates
     */
    public void setRecordStates(ArrayList recordStates) {
        // Replaces the list wholesale and accepts null. A null list makes later getRecordState
        // calls fail.
        this.recordStates = recordStates;
    }

    /**
     * Gets Hub State Indicator
     *
     * @return HubStateIndicator
     */
    public HubStateIndicator getRecordState(int i) {
        // Throws IndexOutOfBoundsException when i is outside the list. Throws ClassCastException
        // when the element is not a HubStateIndicator. Throws NullPointerException after
        // setRecordStates(null).
        return (HubStateIndicator)recordStates.get(i);
    }
}
