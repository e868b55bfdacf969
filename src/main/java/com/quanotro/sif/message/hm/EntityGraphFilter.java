package com.quanotro.sif.message.hm;

/**
 * Adds depth, breadth and relationship-count limits to the OneHopFilter settings.
 */
public class EntityGraphFilter extends OneHopFilter {

	private static final long serialVersionUID = 1L;

    /**
     * Default limits are depth 10, breadth 10 and 100 relationships. The setters accept any int,
     * including zero or negative values.
     */
    private int maximumDepth = 10;
    private int maximumBreadth = 10;
    private int maximumRelationships = 100;

    /**
	 * @return the maximumBreadth
	 */
	public int getMaximumBreadth() {
		return maximumBreadth;
	}
	/**
	 * @param maximumBreadth the maximumBreadth to set
	 */
	public void setMaximumBreadth(int maximumBreadth) {
		this.maximumBreadth = maximumBreadth;
	}
	/**
	 * @return the maximumDepth
	 */
	public int getMaximumDepth() {
		return maximumDepth;
	}
	/**
	 * @param maximumDepth the maximumDepth to set
	 */
	public void setMaximumDepth(int maximumDepth) {
		this.maximumDepth = maximumDepth;
	}
	/**
	 * @return the maximumRelationships
	 */
	public int getMaximumRelationships() {
		return maximumRelationships;
	}
	/**
	 * @param maximumRelationships the maximumRelationships to set
	 */
	public void setMaximumRelationships(int maximumRelationships) {
		this.maximumRelationships = maximumRelationships;
	}

}
