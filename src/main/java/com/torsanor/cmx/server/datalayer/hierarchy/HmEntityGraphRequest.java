package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.server.FilterCriteriaWrapper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HmEntityGraphRequest is used to provide parameters for which models to search,
 * limits, and the entities to expend the search from.
 *  They will probably be returned in a HmDataObjectsResponse.
 *
 */
public class HmEntityGraphRequest
	extends HmRelsRequest
{
	/**
	 * The requested entity coordinates, representing the set of entities for which rel-
	 * ationships are desired.  They will be HmIdClassPair.
	 */
	private java.util.Set coordinates = new java.util.HashSet();

	/**
	 * Stores the Entity-IDs for entities to also-return.
	 */
	private HmDataObjectsRequest entityRefresh = null;

	/**
	 * The record-states that need to be filtered from the results.
	 */
	private int [] recordStates = null;

	/**
	 *  Limit the depth of the search.
	 */
	private int limDepth = 0;

	/**
	 * Limit the total number of relationships to return.
	 */
	private int limTotalRels = 0;

	/**
	 * The total number of entities on a node before it is shown as a List-NODE.
	 */
	private int limListNodeThreshold = 0;

	/**
	 * If false (normally true), apply the entity and rel limits as a hard-limitation.
	 */
	private boolean limSoftLimit = true;

	/**
	 * TRUE to count the number of root-entities for leaf relationships.
	 */
	private boolean countLeafRels = true;

	/**
	 * The Entity search filter-criterias.
	 */
	private java.util.Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap;

	/**
	 * The Entity search filter-criteria parameters.
	 */
	private java.util.List<Parameter>
	entityFilterCriteriaParameters = new java.util.ArrayList<Parameter>();

	/**
	 * Construct the graph search request.
	 *
	 *@param reposHmConfig the Hierarchy Management configuration.
	 *@param hierarchies hierarchies to limit the search to.  If null, it will
	 * search all hierarchies.
	 *@param relTypes the relationship types to search for.  If null, search
	 * ALL relationships.
	 *@param filterCurrentDate filter relationships to those valid for the current date.
	 *@param depth limit the depth of the tree.
	 *@param totalRels limit the total number of relationships to return.
	 *@param listNodeThreshold the total number of entities on a node before it is shown as
	 * a List-NODE.
	 *@param softLimit If false (normally true), apply the entity and rel limits
	 * as a hard-limitation.
	 */
	public HmEntityGraphRequest(
									ReposHmConfig reposHmConfig, Collection hierarchies,
									Collection relTypes, boolean filterCurrentDate,
									int depth, int totalRels, int listNodeThreshold,
									boolean softLimit)
	{
		// hierarchies and relTypes go to the superclass, where null means all. entityRefresh must
		// be created before any addCoordinates() call, and it uses the same config.
		super(reposHmConfig, hierarchies, relTypes, filterCurrentDate);

		// Set up to do implicit Entity-refresh
		entityRefresh = new HmDataObjectsRequest(reposHmConfig);

		// Apply the limits
		setLimits(depth, totalRels, listNodeThreshold, softLimit);

	}	//-------------------- end HmEntityGraphRequest() -----------------------


	//--------------------------------------------------------------------------------
	/**
	 * Construct the graph search request, filtered to the current date.
	 * Search ALL hierarchies and relationship types.
	 *
	 *@param reposHmConfig the Hierarchy Management configuration.
	 *@param depth limit the depth of the tree.
	 *@param totalRels limit the total number of relationships to return.
	 *@param listNodeThreshold the total number of entities on a node before it is shown as
	 * a List-NODE.
	 *@param softLimit If false (normally true), apply the entity and rel limits
	 * as a hard-limitation.
	 */
	public HmEntityGraphRequest(ReposHmConfig reposHmConfig, int depth, int totalRels,
									int listNodeThreshold, boolean softLimit)

	{
		// Defaults are null hierarchies and null relationship types (all), with filterCurrentDate
		// set to true.
		this(reposHmConfig, null, null, true, depth, totalRels, listNodeThreshold, softLimit);

	}	//-------------------- end HmEntityGraphRequest() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add the specified entity coordinates.
	 *
	 *@param entities a collection of HmIdClassPair.
	 *@param refreshEntities if this is true, the entities will also be added
	 * to the refresh list.
	 */
	public void addCoordinates(java.util.Collection entities, boolean refreshEntities)
		throws DataAccessException
	{
		if (entities == null)
			return;
		HmIdClassPair curEnt = null;
		for (Iterator entIt = entities.iterator(); entIt.hasNext(); )
		{
			// Elements pass through getInstance() before entering the HashSet. Duplicates collapse
			// according to HmIdClassPair equals / hashCode.
			curEnt = HmIdClassPair.getInstance((HmIdClassPair) entIt.next());
			// The coordinate is added before the refresh. If addEntity() throws for an
			// unconfigured class, this coordinate and all earlier ones stay in the set.
			coordinates.add(curEnt);

			// Add the entity if it is refreshable.
			if (refreshEntities)
				entityRefresh.addEntity(curEnt);

		}	//---------------- end while Entities ----------------------

	}	//-------------------- end addCoordinates() ---------------------

	//--------------------------------------------------------------------
	/**
	 * Add the parent and child of the specified relationships as coordinates,
	 * and to the refresh list.
	 *
	 *@param rels a collection of HmRelationship.
	 */
	public void addCoordinates(java.util.Collection rels)
		throws DataAccessException
	{
		if (rels == null)
			return;
		HmRelationship curRel = null;
		HmIdClassPair tempObj = null;
		for (Iterator relIt = rels.iterator(); relIt.hasNext(); )
		{
			curRel = (HmRelationship) relIt.next();

			// Add the parent and child coordinates
			tempObj = curRel.getParent(getHmConfig());
			// Unlike the other overload, both parent and child are always queued for refresh. An
			// unconfigured class throws after the parent coordinate is already added.
			coordinates.add(tempObj);

			// Add the associated entities.
			entityRefresh.addEntity(tempObj);

			tempObj = curRel.getChild(getHmConfig());
			coordinates.add(tempObj);

			// Add the associated entities.
			entityRefresh.addEntity(tempObj);

		}	//---------------- end while Entities ----------------------

	}	//-------------------- end addCoordinates() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Apply the specified limits.
	 *
	 *@param depth limit the depth of the tree.
	 *@param totalRels limit the total number of relationships to return.
	 *@param listNodeThreshold the total number of entities on a node before it is shown as
	 * a List-NODE.
	 *@param softLimit If false (normally true), apply the entity and rel limits
	 * as a hard-limitation.
	 */
	public void setLimits(int depth, int totalRels,
								int listNodeThreshold, boolean softLimit)

	{
		// All four values are stored as given, with no range check. A later call replaces all of
		// them.
		limDepth = depth;
		limTotalRels = totalRels;
		limListNodeThreshold = listNodeThreshold;
		limSoftLimit = softLimit;

	}	//-------------------- end setLimits() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the set of entity coordinates for where relationships
	 * are desired.
	 *
	 *@return The coordinates to return relationships for.  They will be HmIdClassPair.
	 */
	public java.util.Set getCoordinates()
	{
		// Returns the live set. Changes made by the caller alter the coordinates searched.
		return coordinates;

	}	//-------------------- end getCoordinates() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the entities to also-return.
	 *
	 *@return The entities to refresh with the entity-graph.
	 */
	public HmDataObjectsRequest getEntityRefreshRequest() 	{
		return entityRefresh;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Get the depth search limit.
	 *
	 *@return The depth.
	 */
	public int getDepthLimit()
	{
		return limDepth;
	}


	//--------------------------------------------------------------------------------
	/**
	 * Get the limit for the total number of relationships to return.
	 *
	 *@return The total number of relationships.
	 */
	public int getTotalRelsLimit()
	{
		return limTotalRels;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Get the list node number theshold.
	 *
	 *@return The threshold.
	 */
	public int getListNodeThreshold()
	{
		return limListNodeThreshold;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Use soft-limit?
	 *
	 *@return TRUE to use the soft-limit.
	 */
	public boolean isSoftLimit()
	{
		return limSoftLimit;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Count leaf relationships?
	 *
	 *@param flag TRUE to count the number of root-entities of relationships.
	 */
	public void setCountLeafRels(boolean flag)
	{
		countLeafRels = flag;
	}
	//--------------------------------------------------------------------------------
	/**
	 * Count leaf relationships?
	 *
	 *@return TRUE to count the number of root-entities of relationships.
	 */
	boolean countLeafRels()
	{
		// Package-private. It defaults to true until setCountLeafRels() is called.
		return countLeafRels;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Set the record-states that need to be filtered from the results.
	 *
	 *@param recordStates the array of states.  Set to null to disable.
	 */
	public void setRecordStates(int [] recordStates)
	{
		// The array is kept by reference, so later changes to the caller's array are seen by this
		// request.
		this.recordStates = recordStates;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Get the record-states to filter.
	 *
	 *@return the array of states.  null means disabled.
	 */
	int [] getRecordStates()
	{
		return recordStates;
	}


	//--------------------------------------------------------------------------------
	/**
	 * Get a simple description of this request.
	 * @return the description.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer("Entity-Graph Request: ");
		// Coordinates and the refresh request are printed in full, so the output grows with the
		// number of entities.
		result.append(super.toString());
		result.append(", Num Hops=");
		result.append(getDepthLimit());
		result.append(", Max Rels=");
		result.append(getTotalRelsLimit());
		result.append(", List Node Threshold=");
		result.append(getListNodeThreshold());
		result.append(", Soft Limit=");
		result.append(isSoftLimit());
		result.append(", Coordinates=");
		result.append(getCoordinates());
		result.append(", Refresh Entities: ");
		result.append(getEntityRefreshRequest());
		return result.toString();
	}

	public void setEntityFilterCriteriaMap(
		Map entityFilterCriteriaMap)
	{
		// The raw Map is assigned to the typed field without a check. Keys and values must be
		// EntityFilterCriteria and FilterCriteriaWrapper, or a ClassCastException occurs where
		// they are read.
		this.entityFilterCriteriaMap = entityFilterCriteriaMap;
	}

	Map<EntityFilterCriteria, FilterCriteriaWrapper>
	getEntityFilterCriteriaMap()
	{
		// Null until setEntityFilterCriteriaMap() is called.
		return entityFilterCriteriaMap;
	}

	List<Parameter>
	getEntityFilterCriteriaParameters()
	{
		// Returns the live list, which starts empty. Parameters are added to it directly because
		// it has no setter.
		return entityFilterCriteriaParameters;
	}

}	//-------------------- end class HmEntityGraphRequest ---------------------
