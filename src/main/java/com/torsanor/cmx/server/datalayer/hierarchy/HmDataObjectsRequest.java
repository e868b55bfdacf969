package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.Iterator;

/**
 * HmDataObjectsRequest is used to request a set of entities and / or relationships.
 *  They will probably be returned in a HmDataObjectsResponse.
 *
 */
public class HmDataObjectsRequest
	extends SipRequest
{
	//--------------------------------------------------------------------------------
	/**
	 *  The Hierarchy Management configuration.
	 */
	private transient ReposHmConfig hmConfig = null;

	/**
	 * The Hierarchy config's UID.  Kept because the hmConfig field is not serialized.
	 */
	private String hmConfigUid = null;

	/**
	 * The stores that map which entity packages to get data for, and the Entities.
	 *@see #addEntity(HmIdClassPair)
	 */
	private PackageDataObjectMap entPackageMap = new PackageDataObjectMap();

	/**
	 * The stores that map which relationship packages to get data for, and the relationships.
	 *@see #addRelationship(HmIdClassPair)
	 */
	private PackageDataObjectMap relPackageMap = new PackageDataObjectMap();


	//--------------------------------------------------------------------------------
	/**
	 * Get the package map for the entity.
	 *
	 *@return The Map.
	 */
	public PackageDataObjectMap getEntityPackageMap()
	{
		return entPackageMap;

	}	//-------------------- end getEntityPackageMap() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the package map for relationships.
	 *
	 *@return The Map.
	 */
	public PackageDataObjectMap getRelationshipPackageMap()
	{
		return relPackageMap;

	}	//-------------------- end getRelationshipPackageMap() -----------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the UID of the Hierarchy Management configuration.
	 *
	 *@return The HierarchyManagement Configurations UId.
	 */
	public String getHmConfigUid()
	{
		return hmConfigUid;

	}	//-------------------- end getHmConfigUid() -----------------------


	//--------------------------------------------------------------------------------
	/**
	 * Constructo: Initialize the request to retrieve the specified data.
	 *
	 *@param reposHmConfig the Hierarchy Management configuration.
	 */
	public HmDataObjectsRequest(ReposHmConfig reposHmConfig)
	{
		hmConfig = reposHmConfig;
		// reposHmConfig must not be null. The UID is copied because hmConfig is transient, so
		// after deserialization only hmConfigUid survives.
		hmConfigUid = hmConfig.getUid();

	}	//-------------------- end HmDataObjectsRequest() -----------------------

	//--------------------------------------------------------------------
	/**
	 * Add the parent / child entities of the specified relationships, and
	 * optionally the relationships themselves.
	 *
	 *@param relationships a collection of HmRelationship.
	 *@param refreshRels TRUE to also add the relationships.
	 */
	public void addEntitiesForRels(java.util.Collection relationships, boolean refreshRels)
		throws DataAccessException
	{
		if (relationships == null)
			return;
		HmRelationship curObj = null;
		for (Iterator objIt = relationships.iterator(); objIt.hasNext(); )
		{
			curObj = (HmRelationship) objIt.next();

			// Add the associated entities.
			addEntity(curObj.getIdClassPairBo1(hmConfig));
			// Both ends are added whether or not refreshRels is set. Each must have a configured
			// entity type, or addEntity() throws.
			addEntity(curObj.getIdClassPairBo2(hmConfig));

			// Add the relationship to our list
			if (refreshRels)
				addRelationship(HmIdClassPair.getInstance(curObj));

		}

	}	//-------------------- end addEntitiesForRels() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add the specified entities to our list of entities to refresh.
	 *
	 *@param entities a collection of HmEntity.
	 */
	public void addEntities(java.util.Collection entities)
		throws DataAccessException
	{
		if (entities == null)
			return;
		for (Iterator objIt = entities.iterator(); objIt.hasNext(); )
		{
			// Add the entity
			addEntity(HmIdClassPair.getInstance((HmIdClassPair) objIt.next()));
		}

	}	//-------------------- end addEntities() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add the specified relationships to our list of relationships to refresh.
	 *
	 *@param relationships a collection of HmRelationship.
	 */
	public void addRelationships(java.util.Collection relationships)
		throws DataAccessException
	{
		if (relationships == null)
			return;
		for (Iterator objIt = relationships.iterator(); objIt.hasNext(); )
		{
			// Add the relationship
			addRelationship(HmIdClassPair.getInstance((HmIdClassPair) objIt.next()));
		}

	}	//-------------------- end addRelationships() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add the specified entity to our list of entities to refresh.
	 *
	 *@param idClassPair the entity-ID (and HmClass) to refresh.
	 *
	 *@exception DataAccessException thrown if no entity type is configured
	 * for the entity's hierarchy class.
	 */
	void addEntity(HmIdClassPair idClassPair)
		throws DataAccessException
	{
		// Get the rowid of the hierarchy class of this entity.
		String rowidHmClass = idClassPair.getRowidHmClass();

		// Retrieve the corresponding configuration object.
		ReposBoClass boClass = hmConfig.getBoClass(rowidHmClass);
		// An unknown class ROWID stops the caller's loop with nothing rolled back. This method is
		// package-private so HmEntityGraphRequest can queue refreshes through it.
		if (boClass == null)
		{
			throw new DataAccessException(
				"No Entity Type configured with Rowid " + rowidHmClass);
		}

		// Add the entity
		entPackageMap.add(idClassPair, boClass);

	}	//-------------------- end addEntity() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add the specified relationship to our list of relationships to refresh.
	 *
	 *@param idClassPair the relationship-ID (and HmClass) to refresh.
	 *
	 *@exception DataAccessException thrown if no relationship type is configured
	 * for the relationship's hierarchy class.
	 */
	private void addRelationship(HmIdClassPair idClassPair)
		throws DataAccessException
	{
		// Get the rowid of the hierarchy class of this relationship.
		String rowidHmClass = idClassPair.getRowidHmClass();

		// Retrieve the corresponding configuration object.
		ReposRelationshipType relType = hmConfig.getRelationshipType(rowidHmClass);
		// Same rule as addEntity(), but checked against the relationship types instead of the
		// entity types.
		if (relType == null)
		{
			throw new DataAccessException(
				"No Relationship Type configured with Rowid " + rowidHmClass);
		}

		// Add the relationship
		relPackageMap.add(idClassPair, relType);

	}	//-------------------- end addRelationship() ---------------------

	//--------------------------------------------------------------------
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("HmDataObjectsRequests: ");
		result.append("Entities=");
		result.append(getEntityPackageMap().toString());
		result.append(", Relationships=");
		result.append(getRelationshipPackageMap().toString());
		return result.toString();

	}	//-------------------- end toString() ---------------------

}	//-------------------- end class HmDataObjectsRequest ---------------------
