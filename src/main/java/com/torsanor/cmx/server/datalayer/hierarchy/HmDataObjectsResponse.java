package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The HmDataObjectsResponse contains the response make with HmDataObjectsRequest.
 *
 */
public class HmDataObjectsResponse
	extends SipResponse
{

	/**
	 *  The entities that contain the data read from the repository.  They are
	 * stored as HmEntity.
	 */
	private List entities = new ArrayList();

	/**
	 *  The relationships that contain the data read from the repository.  They are
	 * stored as HmRelationship.
	 */
	private List relationships = new ArrayList();


	//--------------------------------------------------------------------------------
	/**
	 * Constructor: Initizlize an empty HmDataObjectsResponse, with no entites or relationships.
	 */
	public HmDataObjectsResponse()
	{

	}	//-------------------- end HmDataObjectsResponse ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Constructor: Initializae with the result set.
	 *
	 *@param qryResult the result set to store.
	 *@param hmClass the Hierarchy Class of all the objects
	 *@param hasEntities TRUE if these are entities, FALSE if they are relationships
	 *
	 *@exception DataAccessException thrown if the result set obejcts could not be created.
	 */
	HmDataObjectsResponse(QueryResult qryResult, ReposHmClass hmClass, boolean hasEntities)
		throws DataAccessException
	{
		// idToType is null, so hmClass is used as the type of every row.
		add(qryResult, null, hmClass, hasEntities);

	}	//-------------------- end HmDataObjectsResponse ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Store the specified result set entities.
	 *
	 *@param qryResult the result set to store.
	 *@param idToType a map of ROWID Strings to entity type objects). Allows for multiple
	 * ROWIDs to be retrieved in one query.
	 *@param hasEntities TRUE if these are entities, FALSE if they are relationships
	 *
	 *@exception DataAccessException thrown if the result set objects could not be created.
	 */
	void add(QueryResult qryResult, Map idToType, boolean hasEntities)
		throws DataAccessException
	{
		// hmClass is null here, so each row's type must come from idToType. A ROWID missing from
		// the map passes a null type to the data object's constructor.
		add(qryResult, idToType, null, hasEntities);

	}	//-------------------- end add() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Store the specified result set with relationships, each of one of the
	 * possible relationship types.
	 *
	 *@param qryResult the result set to store.
	 *@param possibleRelTypes the possible types of Relationship objects.
	 *
	 *@exception DataAccessException thrown if the result set objects could not be created.
	 */
	void add(QueryResult qryResult, List possibleRelTypes)
		throws DataAccessException
	{
		java.util.List data = qryResult.getData();

		// Null or empty data leaves the response unchanged.
		if(data == null || data.isEmpty())
			return;

		for(int index = 0; index < data.size(); index++)
		{
			ObjectDataObject dataObj = (ObjectDataObject)data.get(index);
			// Each row's relationship type is picked from possibleRelTypes by getRelType() using
			// that row's data. Rows are appended in result-set order.
			add(new HmRelationship(
							dataObj,
							ReposRelationshipType.getRelType(possibleRelTypes, dataObj))
				);
		}

	}	//-------------------- end add() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Store the specified result set.
	 *
	 *@param qryResult the result set to store.
	 *@param idToType a map of ROWID Strings to entity type objects). Allows for multiple
	 * ROWIDs to be retrieved in one query.  It can be null, where hmClass will be used
	 * as the type.
	 *@param hmClass the Hierarchy Class of all the objects
	 *@param hasEntities TRUE if these are entities, FALSE if they are relationships
	 *
	 *@exception DataAccessException thrown if the result set obejcts could not be created.
	 */
	private void add(QueryResult qryResult, Map idToType, ReposHmClass hmClass, boolean hasEntities)
		throws DataAccessException
	{
		java.util.List data = qryResult.getData();

		if(data == null || data.isEmpty())
			return;

		String objRowid = null;
		ObjectDataObject dataObj = null;
		Iterator dataIt = data.iterator();
		while(dataIt.hasNext())
		{
			dataObj = (ObjectDataObject) dataIt.next();

			// Get the configuration entry for the associated object type.
			if (idToType != null)
			{
				// The ROWID is trimmed before lookup, so map keys must be trimmed ROWIDs. For
				// example, a padded CHAR value "123  " matches the key "123".
				objRowid = ((String) dataObj.getColumnObject(HmDataObject.COL_ROWID_OBJECT)).trim();
				hmClass = (ReposHmClass) idToType.get(objRowid);
			}
			// hasEntities decides the cast, so hmClass must be a ReposBoClass for entities and a
			// ReposRelationshipType for relationships. Otherwise a ClassCastException is thrown.
			if (hasEntities)
				add(new HmEntity(dataObj, (ReposBoClass) hmClass));
			else
				add(new HmRelationship(dataObj, (ReposRelationshipType) hmClass));

		}	//-------------------- end while ResultsSet --------------------

	}	//-------------------- end add() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the list of stored entities.
	 *
	 *@return A java.util.List of entities.
	 */
	public List getEntites()
	{
		// Returns the live list, not a copy. The same applies to getRelationships().
		return entities;

	}	//-------------------- end getEntites() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the list of stored relationships.
	 *
	 *@return A java.util.List of relationships.
	 */
	public List getRelationships()
	{
		return relationships;

	}	//-------------------- end getRelationships() -----------------------


	//--------------------------------------------------------------------
	/**
	 * Store the specified relationship.
	 *
	 *@param relationship the relationship to store.
	 */
	public void add(HmRelationship relationship)
	{
		relationships.add(relationship);

	}	//-------------------- end add() -----------------------

	//--------------------------------------------------------------------
	/**
	 * Store the specified entity.
	 *
	 *@param entity the entity to store.
	 */
	public void add(HmEntity entity)
	{
		entities.add(entity);

	}	//-------------------- end add() -----------------------

	//--------------------------------------------------------------------------------
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("HmDataObjectsResponse: ");
		result.append("Num Entities=");
		result.append(getEntites().size());
		result.append(", Num Rels=");
		result.append(getRelationships().size());
		return result.toString();

	}	//-------------------- end toString() ---------------------

}	//-------------------- end class HmDataObjectsResponse ---------------------
