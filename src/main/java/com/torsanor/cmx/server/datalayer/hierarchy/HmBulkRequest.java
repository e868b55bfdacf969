package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.List;

/**
 * HmBulkRequest is a wrapper for a set of add / update relationship requests.
 *
 */
public class HmBulkRequest
	extends SipRequest
{
	//--------------------------------------------------------------------------------
	/**
	 *  The Hierarchy Management configuration.
	 */
	private transient ReposHmConfig hmConfig = null;


	/**
	 * Bulk contains a collection of
	 * requests to add / update hierarchy relationships.
	 */
	private java.util.List requests = new java.util.ArrayList();


	//--------------------------------------------------------------------------------
	/**
	 * Constructor: Construct empty set of requests to add / update relationships.
	 *
	 *@param reposHmConfig the Hierarchy Management configuration.
	 */
	public HmBulkRequest(ReposHmConfig reposHmConfig)
	{
		// hmConfig is transient, so it is null after this request is deserialized. Within this
		// class it is read only when building add / update requests, so build them before the bulk
		// is sent.
		hmConfig = reposHmConfig;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Add a request to add a relationship for the specified base objects.
	 *
	 *@param colValues list of column / value paris.  For the typical relationship,
	 * this is the ROWIDs of the entities and hierarchy.
	 *@param relType the Relationship Type to add.
	 *
	 *@return The Request.
	 */
	public HmRelAddRequest requestRelAdd(List colValues, ReposRelationshipType relType)
	{
		HmRelAddRequest curRequest =
			new HmRelAddRequest(hmConfig, colValues, relType);
		// Requests are kept in the order they are added. Nothing checks for duplicates, so two
		// calls with the same values queue two separate requests.
		requests.add(curRequest);
		// The caller gets the same instance the bulk holds. Changes made to it afterwards are part
		// of this bulk.
		return curRequest;

	}	//-------------------- end requestRelAdd() ---------------------


	//--------------------------------------------------------------------
	/**
	 * Add a relationship Update request.
	 *
	 *@param colValues list of column / value paris.  For the typical relationship,
	 * this is the ROWIDs of the entities and hierarchy.
	 *@param rowidRelationshipObject the ROWID_OBJECT of the relationship.
	 *@param origRelType the original Relationship Type of the relationship.
	 *@param newRelType the new relationship Type.
	 */
	public HmRelUpdateRequest requestRelUpdate(
								List colValues,
								String rowidRelationshipObject,
								ReposRelationshipType origRelType,
								ReposRelationshipType newRelType)
	{

		HmRelUpdateRequest curRequest =
			new HmRelUpdateRequest(hmConfig, colValues, rowidRelationshipObject, origRelType, newRelType);
		requests.add(curRequest);
		return curRequest;

	}	//-------------------- end requestRelUpdate() ---------------------


	//--------------------------------------------------------------------
	/**
	 * Get the Bulk request.
	 *
	 *@return The requests, a collection of HmRelAddRequest and HmRelUpdateRequests.
	 */
	public java.util.List getRequests()
	{
		// Returns the live list, not a copy. Adding or removing entries changes what this bulk
		// contains.
		return requests;

	}	//-------------------- end getRequests() ---------------------

	//--------------------------------------------------------------------
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Bulk Request: Contains ");
		result.append(requests.size());
		result.append(" Add / Update rel requests.");
		return result.toString();

	}	//-------------------- end toString() ---------------------


}	//-------------------- end class HmBulkRequest ---------------------
