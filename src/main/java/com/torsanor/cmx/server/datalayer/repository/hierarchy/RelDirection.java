package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * RelDirection indicates the possible directions for relationships.
 * <ul>
 * <li>Entity 1 to Entity 2 and Entity 2 to Entity 1 &mdash; directed relationships.
 * <li>Undirected, Bi-directional and Unknown &mdash; relationships that are not directed.
 * </ul>
 */
public class RelDirection
	implements Serializable {

	// attributes
	/**
	 * Stores RelDirections in (relDir --> relDirectionObject) pairs for lookup by getInstance().
	 */
	public static SortedMap allDirections = new TreeMap();
	/** Stores int value of relationship direction. */
	private Integer relDir = null;
	private String desc = null;
	private String iconFileName = null;
	private String iconReverseFileName = null;
	private boolean relIsDirected = false;

	// Icon files include directory information
	private static final String PATH_PREFIX = "hierarchymanager/Arrow/";
	//RelDirection enumeration
	/** Relationship Direction where direction is from id1 to id2. */
	public static final RelDirection REL_ID1_TO_ID2 =
			new RelDirection(1, "Entity 1 to Entity 2", PATH_PREFIX + "RightArrow.png",
					PATH_PREFIX + "LeftArrow.png");

	/** Relationship Direction where direction is from id2 to id1. */
	public static final RelDirection REL_ID2_TO_ID1 =
			new RelDirection(2, "Entity 2 to Entity 1", PATH_PREFIX + "LeftArrow.png",
					PATH_PREFIX + "RightArrow.png");

	/** Relationship Direction where is undirected. */
	public static final RelDirection REL_UNDIRECTED =
			new RelDirection(3, "Undirected", PATH_PREFIX + "UndirectedRel.png");

	/** Relationship Direction where is bi-directional. */
	public static final RelDirection REL_BIDIRECTIONAL =
			new RelDirection(4, "Bi-directional", PATH_PREFIX + "BidirectionalRel.png");

	/** Relationship Direction where is unknown. */
	public static final RelDirection REL_UNKNOWN =
			new RelDirection(5, "Unknown", PATH_PREFIX + "UnknownRel.png");

	// constructor
	private RelDirection(int direction, String description, String icon) {
		// Undirected kinds use the same icon in both directions and report isDirected() as false.
		this(new Integer(direction), description, icon, icon, false);
	}

	/**
	 * Only the two-icon constructor marks a direction as directed.
	 */
	private RelDirection(int direction, String description, String icon, String iconReverse) {
		this(new Integer(direction), description, icon, iconReverse, true);
	}

	private RelDirection(
			Integer direction,
			String description,
			String icon,
			String iconReverse,
			boolean directed) {

		this.relDir = direction;
		this.desc = description;
		this.iconFileName = icon;
		this.iconReverseFileName = iconReverse;
		this.relIsDirected = directed;
		// allDirections must stay declared above the constants. Static initializers run in textual
		// order, so otherwise it would still be null here.
		RelDirection.allDirections.put(relDir, this);
	}

	// static methods
	public static RelDirection getInstance(Integer direction) {
		// Only keys 1 to 5 are registered. Any other value throws IllegalArgumentException, and a
		// null direction makes the TreeMap throw NullPointerException.
		RelDirection retVal = (RelDirection) allDirections.get(direction);
		if (retVal == null) {
			throw new IllegalArgumentException("There is no RelDirection for "
					+ direction.toString() + ". Valid values are from 1 to 5.");
		}
		return retVal;
	}

	// methods
	// public methods
	/** Relies on relationship direction. */
	@Override
	public boolean equals(Object that) {
		// Equality rests on the numeric value only. A deserialized instance is a different object
		// from the constant, so compare with equals, not ==.
		if ((that != null) && (that instanceof RelDirection)) {
			//compare direction values to see if they're equal
			return this.relDir.equals(
					((RelDirection) that).relDir);
		} else {
			return false;
		}
	}

	/** Uses hashCode of relationship direction. */
	@Override
	public int hashCode() {
		return relDir.hashCode();
	}

	/** Get int value of relationship direction. */
	public Integer getIntValue() {
		return relDir;
	}

	/** Indicates whether relationship is directed (true) or not (false). */
	public boolean isDirected() {
		return relIsDirected;
	}

	/** Get icon fileName to use for relationship for indicated direction. */
	public String getIconFileName() {
		return iconFileName;
	}

	/** Get icon fileName to use for relationship for reverse of indicated direction. */
	public String getIconReverseFileName() {
		return iconReverseFileName;
	}

	/**
	 * Returns the same text as getDescription().
	 */
	@Override
	public String toString() {
		return desc;
	}

	/** Get English description for reldirection. */
	public String getDescription() {
		return desc;
	}
}
