package com.quanotro.sif.message.hm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * OneHopFilter specifies a set of relationships and relationship types
 * to filter which relationships and entites are considered when supplied in
 * one hop (parent and child) relationship queries.
 */
public class OneHopFilter implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * The three lists have no default and are null until set, unlike the request lists that start
     * empty. Readers must handle null.
     */
    private ArrayList hierarchies;
    private ArrayList relTypes;
    private ArrayList relDirections;
    // Indicates if only active relationships are traversed.
    private boolean activeRelsOnly = true;

	/**
	 * @return the activeRelsOnly
	 */
	public boolean isActiveRelsOnly() {
		// Stays true unless setActiveRelsOnly(false) is called.
		return activeRelsOnly;
	}

	/**
	 * @param activeRelsOnly the activeRelsOnly to set
	 */
	public void setActiveRelsOnly(boolean activeRelsOnly) {
		this.activeRelsOnly = activeRelsOnly;
	}

	/**
	 * @return the hierarchies
	 */
	public List getHierarchies() {
		// The list getters return the stored ArrayList itself as a List, so changes through them
		// change the filter.
		return hierarchies;
	}
	/**
	 * @param hierarchies the hierarchies to set
	 */
	public void setHierarchies(ArrayList hierarchies) {
		this.hierarchies = hierarchies;
	}
	/**
	 * @return the relDirections
	 */
	public List getRelDirections() {
		return relDirections;
	}
	/**
	 * @param relDirections the relDirections to set
	 */
	public void setRelDirections(ArrayList relDirections) {
		this.relDirections = relDirections;
	}
	/**
	 * @return the relTypes
	 */
	public List getRelTypes() {
		return relTypes;
	}
	/**
	 * @param relTypes the relTypes to set
	 */
	public void setRelTypes(ArrayList relTypes) {
		this.relTypes = relTypes;
	}

}
