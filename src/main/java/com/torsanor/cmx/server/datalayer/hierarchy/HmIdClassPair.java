package com.torsanor.cmx.server.datalayer.hierarchy;

import java.io.Serializable;

/**
 * Identifies a hierarchy object: the rowid of the object, the rowid of its hierarchy class
 * (entity type or relationship type), and whether it is an entity or a relationship. Two pairs
 * are equal when all three are equal, so pairs can be used as keys and in sets.
 */
public class HmIdClassPair implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String rowidObject = null;
	private String rowidHmClass = null;
	private boolean entityType = false;

	//--------------------------------------------------------------------------------
	/**
	 * For subclasses, which call init() once their identity is known.
	 */
	protected HmIdClassPair()
	{
	}

	//--------------------------------------------------------------------------------
	/**
	 *@param rowidObject the rowid of the object
	 *@param rowidHmClass the rowid of the hierarchy class of the object
	 *@param isEntityType true for an entity, false for a relationship
	 */
	public HmIdClassPair(String rowidObject, String rowidHmClass, boolean isEntityType)
	{
		init(rowidObject, rowidHmClass, isEntityType);
	}

	//--------------------------------------------------------------------------------
	/**
	 * A pair with the identity of the pair given.
	 */
	public HmIdClassPair(HmIdClassPair idClassPair)
	{
		init(idClassPair.getRowidObject(), idClassPair.getRowidHmClass(), idClassPair.isEntityType());
	}

	//--------------------------------------------------------------------------------
	/**
	 * Returns a plain pair with the identity of the pair given (which may be a data object), to
	 * be kept without the data.
	 */
	public static HmIdClassPair getInstance(HmIdClassPair idClassPair)
	{
		return new HmIdClassPair(idClassPair);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Sets the identity.
	 */
	protected void init(String rowidObject, String rowidHmClass, boolean isEntityType)
	{
		this.rowidObject = rowidObject;
		this.rowidHmClass = rowidHmClass;
		this.entityType = isEntityType;
	}

	public String getRowidObject()
	{
		return rowidObject;
	}

	public String getRowidHmClass()
	{
		return rowidHmClass;
	}

	public boolean isEntityType()
	{
		return entityType;
	}

	/**
	 * Returns a key that identifies the object among entities and relationships of all classes:
	 * the kind, the class rowid and the object rowid, trimmed.
	 */
	public String getGlobalUniqueKey()
	{
		return (entityType ? "E" : "R") + ":" + (rowidHmClass == null ? "" : rowidHmClass.trim())
			+ ":" + (rowidObject == null ? "" : rowidObject.trim());
	}

	/**
	 * Do the pairs name the same object: same kind, and the same rowids once trimmed? A null pair
	 * names no object.
	 */
	public boolean areKeysSame(HmIdClassPair that)
	{
		return that != null && entityType == that.entityType
			&& sameKey(rowidObject, that.rowidObject) && sameKey(rowidHmClass, that.rowidHmClass);
	}

	private static boolean sameKey(String key1, String key2)
	{
		return key1 == null ? key2 == null : (key2 != null && key1.trim().equals(key2.trim()));
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof HmIdClassPair))
			return false;
		HmIdClassPair that = (HmIdClassPair) obj;
		return entityType == that.entityType
			&& (rowidObject == null ? that.rowidObject == null : rowidObject.equals(that.rowidObject))
			&& (rowidHmClass == null ? that.rowidHmClass == null : rowidHmClass.equals(that.rowidHmClass));
	}

	public int hashCode()
	{
		int hash = entityType ? 1 : 0;
		hash = 31 * hash + (rowidObject == null ? 0 : rowidObject.hashCode());
		hash = 31 * hash + (rowidHmClass == null ? 0 : rowidHmClass.hashCode());
		return hash;
	}

	public String toString()
	{
		return (entityType ? "Entity" : "Relationship") + " rowid=" + rowidObject + ", class rowid=" + rowidHmClass;
	}
}
