package com.quanotro.sif.message.hm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * EntityFilterCriteria specifies a set of criteria and an optional set of
 * parameters for an entity type.
 */
public class EntityFilterCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Entity type UID and criteria string are stored as given, with no checks.
     */
    private String entityTypeUid;
    private String filterCriteria;
    /**
     * Starts as an empty list, but the setter accepts null, so readers of getFilterParameters
     * cannot assume a list.
     */
    private ArrayList filterParameters = new ArrayList();

	/**
	 * @return the entity type uid
	 */
	public String getEntityTypeUid() {
		return entityTypeUid;
	}
	/**
	 * @param entityTypeUid the entity type uid
	 */
	public void setEntityTypeUid(String entityTypeUid) {
		this.entityTypeUid = entityTypeUid;
	}
	/**
	 * @return the filterCriteria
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
	 * @return the filter parameters
	 */
	public ArrayList getFilterParameters() {
		return filterParameters;
	}
	/**
	 * @param filterParameters the filterCriteria parameters to set
	 */
	public void setFilterParameters(ArrayList filterParameters) {
		this.filterParameters = filterParameters;
	}
}
