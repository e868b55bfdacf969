package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * GetEntityGraphRequest is used to traverse the graph of entities in the
 * relationship hierarchy.
 */
public class GetEntityGraphRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    private String hmConfigurationUid;
    /**
     * The three lists start empty. Each setter stores the caller's list itself, null included, so
     * later changes to that list show in the request.
     */
    private ArrayList entityKeys = new ArrayList();
    /**
     * No default filter. It stays null until setEntityGraphFilter is called.
     */
    private EntityGraphFilter entityGraphFilter;
    private ArrayList entityFilterCriteria = new ArrayList();
    /**
     * Elements must be HubStateIndicator objects, because getRecordState casts them.
     */
    private ArrayList recordStates = new ArrayList();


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
	 * @return the entityGraphFilter
	 */
	public EntityGraphFilter getEntityGraphFilter() {
		return entityGraphFilter;
	}



	/**
	 * @param entityGraphFilter the entityGraphFilter to set
	 */
	public void setEntityGraphFilter(EntityGraphFilter entityGraphFilter) {
		this.entityGraphFilter = entityGraphFilter;
	}


    /**
     * @return The list of QuanotroObjectRecordKeys
     */
    public ArrayList getEntityKeys() {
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
     * @return The configuration UID associated with the record keys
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
     * @return List of HubStateIndicators
     */
    public ArrayList getRecordStates() {
        return recordStates;
    }

    /**
     * @param list List of HubStateIndicators to set.
     */
    public void setRecordStates(ArrayList list) {
        recordStates = list;
    }
    
    /**
     * Gets the HubStateIndicator for the specified index.
     * @param index The index of the HubStateIndicator to get.
     * @return The HubStateIndicator for the specified index.
     */
    public HubStateIndicator getRecordState(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to size minus 1. Throws
        // ClassCastException when the element is not a HubStateIndicator.
        return (HubStateIndicator)recordStates.get(index);
    }
}
