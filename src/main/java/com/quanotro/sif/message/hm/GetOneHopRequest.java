package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * GetOneHopRequest is used to respond information about relationships of
 * an entity object in the relationship hierarchy.
 */
public class GetOneHopRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    private String hmConfigurationUid;
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int recordsToReturn;
    private ArrayList entityKeys = new ArrayList();
    /**
     * No default filter. It stays null until setOneHopFilter is called.
     */
    private OneHopFilter oneHopFilter;
    /**
     * A single criteria string, separate from the per-entity-type list in entityFilterCriteria.
     */
    private String filterCriteria;
    /**
     * Paging is on by default. setDisablePaging(true) turns it off.
     */
    private boolean disablePaging = false;
    private ArrayList recordStates = new ArrayList();
    /**
     * The lists start empty, but the setters accept null and store the caller's list itself rather
     * than a copy.
     */
    private ArrayList entityFilterCriteria = new ArrayList();



	/**
	 * @return the entityFilterCriteria
	 */
	public ArrayList getEntityFilterCriteria() {
		return entityFilterCriteria;
	}

	/**
	 * @param entityFilterCriteria the entityFilterCriteria to set
	 */
	public void setEntityFilterCriteria(ArrayList entityFilterCriteria) {
		this.entityFilterCriteria = entityFilterCriteria;
	}

	/**
	 * @param disablePaging the disablePaging to set
	 */
	public void setDisablePaging(boolean disablePaging) {
		this.disablePaging = disablePaging;
	}

	/**
	 * @return the disablePaging
	 */
	public boolean isDisablePaging() {
		return this.disablePaging;
	}

	/**
	 * @return the filter criteria
	 */
	public String getFilterCriteria() {
		return filterCriteria;
	}

	/**
	 * @param filterCriteria the filterCriteria to set
	 */
	public void setFilterCriteria(String filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	/**
     * @return The list of QuanotroObjectRecordKeys.
     */
    public List getEntityKeys() {
        // Declared as List but returns the internal ArrayList, so callers can change the request's
        // keys through it.
        return entityKeys;
    }

    /**
     * @param list Sets the list of QuanotroObjectRecordKeys.
     * 
     * entityKeys With QuanotroObjectRecordKey.
     */
    public void setEntityKeys(ArrayList list) {
        entityKeys = list;
    }

    /**
     * @return The configuration UID associated with the record keys.
     */
    public String getHmConfigurationUid() {
        return hmConfigurationUid;
    }

    /**
     * @param configUid The configuration UID associated with the record keys.
     */
    public void setHmConfigurationUid(String configUid) {
        hmConfigurationUid = configUid;
    }

    /**
     * @return The OneHopFilter to filter by relationship types, hierarchies, and/or directions.
     */
    public OneHopFilter getOneHopFilter() {
        return oneHopFilter;
    }

    /**
     * @param filter The OneHopFilter to filter by relationship types, hierarchies, and/or directions.
     */
    public void setOneHopFilter(OneHopFilter filter) {
        oneHopFilter = filter;
    }


    /**
     * <code>recordsToReturn</code>
     * @return int
     */
    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    /**
     * <code>setRecordsToReturn</code>
     * @param count int
     */
    public void setRecordsToReturn(int count) {
        recordsToReturn = count;
    }

	/**
	 * @return the recordStates
	 */
	public ArrayList getRecordStates() {
		return recordStates;
	}

	/**
	 * @param recordStates the recordStates to set
	 */
	public void setRecordStates(ArrayList recordStates) {
		this.recordStates = recordStates;
	}

	/**
	 * @param index Index of HubStateIndicator to get.
	 * @return the HubStateIndicator specified by an index
	 */
	public HubStateIndicator getRecordState(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1. Throws
		// ClassCastException when the element is not a HubStateIndicator.
		return (HubStateIndicator)this.recordStates.get(index);
	}

}
