package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.server.FilterCriteriaWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Request for one-hop data. One-hop data is a view of a single entity, within
 * a hierarchy, its immediate neighbors (i.e. parents and children) and
 * associated relationships.
 */
public class HmOneHopRequest extends HmRelsRequest
{
	/**
	 * Holds the HmIdClassPair entities that anchor the one-hop query.
	 */
	private Set coordinates = new HashSet();	// Set(HmIdClassPair)
	/**
	 * Built from the coordinates present at the first getPackageDataObjectMap call and never
	 * rebuilt. Coordinates added after that call are not reflected in it.
	 */
	private PackageDataObjectMap packageMap = null;
	private PageInfo pageInfo = null;
	private HmDataObjectsRequest entityRefresh = null;
	private SelectStatementBuilder entityFilter = null;
	/**
	 * Union of the valid rel types over all coordinates. Stays null until the package map is
	 * built, and stays null if there are no coordinates.
	 */
	private Set validRelTypes = null;
	private int[] recordStates = null;
	private Map entityFilterCriteriaMap;
	private ArrayList<Parameter> entityFilterCriteriaParameters;
	/**
	 * When true, the entity filter subquery selects from the parent table of the far end's display
	 * package instead of its own FROM list.
	 */
	private boolean calledFromSif = false; 
	
	/**
	 * Create a request for one-hop information.
	 * @param hmConfig - the hierarchy manager configuration that this request applies to.
	 * @param hierarchies - the hierarchies used to select one-hop data.
	 * @param relTypes - the relationship types used to select one-hop data.
	 * @param filterCurrentDate - flag passed on to the relationships request.
	 * @param pageSize - the number of entities on one page of response data.
	 */
	public HmOneHopRequest(ReposHmConfig hmConfig, Collection hierarchies,
		Collection relTypes, boolean filterCurrentDate, int pageSize)
	{
		super(hmConfig, hierarchies, relTypes, filterCurrentDate);
		entityRefresh = new HmDataObjectsRequest(hmConfig);
		pageInfo = new PageInfo(pageSize);
	}
	
	/**
	 * Create an instance given the parms necessary for the super class, the page
	 * size and the "calledFromSif" flag.
	 * @param hmConfig - the hierarchy manager configuration that this request applies to.
	 * @param hierarchies - the hierarchies used to select one-hop data.
	 * @param relTypes - the relationship types used to select one-hop data.
	 * @param filterCurrentDate - flag passed on to the relationships request.
	 * @param pageSize - the number of entities on one page of response data.
	 * @param calledFromSif flag indicating whether this request is coming from a SIF request.
	 */
	public HmOneHopRequest(ReposHmConfig hmConfig, Collection hierarchies,
			Collection relTypes, boolean filterCurrentDate, int pageSize, boolean calledFromSif) {
		this(hmConfig, hierarchies, relTypes, filterCurrentDate, pageSize);
		this.calledFromSif = calledFromSif;
	}
	
	/**
     * <p>
     * Creates a request for one hop data where the hierarchies and relationship types criteria is
     * supplied during the use of the request, rather than being specified at construction time.
     * </p>
     * @param hmConfig - the hierarchy manager configuration that this request 
     * 	applies to.
     * @param pageSize - the number of entities on one page of response data.
     */
	public HmOneHopRequest(ReposHmConfig hmConfig, int pageSize)
	{
	    // Hierarchies and rel types are left null, and the current-date filter is on.
	    this(hmConfig, null, null, true, pageSize);
	}
	
	public void setFilterEntity(SelectStatementBuilder selectStatement)
	{
		entityFilter = selectStatement;
	}
	
	boolean isFilterEntity()
	{
		return entityFilter != null;
	}
	
	public void setRecordStates(int[] recordStates)
	{
		this.recordStates = recordStates;
	}
	
	int[] getRecordStates() {
		return recordStates;
	}
	
	/**
     * @param entityFilterCriteriaMap the entityFilterCriteriaMap to set
     */
    public void setEntityFilterCriteriaMap(Map entityFilterCriteriaMap) {
        this.entityFilterCriteriaMap = entityFilterCriteriaMap;
    }

    /**
     * Builds the relationship query restricted to the coordinates. Returns null when no coordinate
     * produced a condition. The first rel type of the display package supplies every column name,
     * so the package must have at least one rel type.
     */
    SelectStatementBuilder selectForRels(ConnectionData connectionData,
		ReposPackage displayRelMrmPackage)
		throws ReposException, DataAccessException
	{
        // Reset on each call, so getEntityFilterCriteriaParameters only matches the statement
        // built most recently.
        entityFilterCriteriaParameters = new ArrayList<Parameter>();
	    ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, getHmConfigUid());
        ReposRelationshipType firstRelType = (ReposRelationshipType)hmConfig.getRelTypesForDisplayPackage(displayRelMrmPackage).get(0);
		SelectStatementBuilder selectStmt = super.selectForRels(connectionData,
		    displayRelMrmPackage,
		    firstRelType.getHierarchyColumnFromDisplayPkg(),
		    firstRelType.usesCodeColumnForHierarchy());
		
		// add the record state column condition, if requested
        if (recordStates != null && recordStates.length > 0)
        {
            // All rel types in the collection should be the same boClass1, boClass2...so pick the first one off.
            firstRelType.assertStateManagementEnabled(connectionData);
            // The state column condition is only allowed when state management is enabled for the
            // rel type and for both of its BO classes.
            firstRelType.getBoClass1().assertStateManagementEnabled(connectionData);
            firstRelType.getBoClass2().assertStateManagementEnabled(connectionData);
        
            // AND is added only when a condition already exists, which avoids a leading AND.
            if (selectStmt.getWhereClause().getWhereClause().length() > 0) {
                selectStmt.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            }
            selectStmt.getWhereClause().addInComparison( new SimpleColumn(displayRelMrmPackage.getPhysicalName(),"HUB_STATE_IND"), recordStates );
        }
		// add a collection of OR conditions, each one a coordinate entity
		WhereClause whereClause = selectStmt.getWhereClause();
		// The whole OR group of coordinates is bracketed, so it binds as a single term against the
		// earlier AND conditions.
		whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
		whereClause.addOpenBracket();
		
		boolean isFirstCond = true;
		Column colRelType = new SimpleColumn(displayRelMrmPackage.getPhysicalName(),
			firstRelType.getHmClassColumnNameFromDisplayPkg());
		Column colBo1 = new SimpleColumn(displayRelMrmPackage.getPhysicalName(),
			firstRelType.getNodeColumnFromDisplayPkg(1));
		Column colBo2 = new SimpleColumn(displayRelMrmPackage.getPhysicalName(),
			firstRelType.getNodeColumnFromDisplayPkg(2));
			
		// First pass: the coordinate is matched in the node 1 column, and the entity filter is
		// applied to the node 2 end using BO class 2. The second pass swaps both ends.
		Map idsMap = getCoordinateIds(getPackageDataObjectMap().
		    getDataObjects(displayRelMrmPackage), displayRelMrmPackage, true);
		// isFirstCond is carried across both passes so that OR goes only between conditions, never
		// before the first one.
		isFirstCond = updateWhereClause(whereClause, idsMap, colRelType, colBo1,
		     colBo2, firstRelType.getBoClass2(), isFirstCond, firstRelType.usesCodeColumnForRelType(), connectionData);

	    idsMap = getCoordinateIds(getPackageDataObjectMap().
		    getDataObjects(displayRelMrmPackage), displayRelMrmPackage, false);
	    isFirstCond = updateWhereClause(whereClause, idsMap, colRelType, colBo2,
	         colBo1, firstRelType.getBoClass1(), isFirstCond, firstRelType.usesCodeColumnForRelType(), connectionData);
		whereClause.addCloseBracket();
		
		// Neither pass added a condition, so the brackets are empty and the statement is
		// discarded.
		if (isFirstCond)
		{
			return null;	// no coordinate entities
		}
			
		return selectStmt;
	}
	
	/**
	 * For each entity id, appends "(relType IN (...) AND entityCol = id [AND EXISTS filter] [AND
	 * criteria])", joined by OR. Returns the updated first-condition flag.
	 */
	private boolean updateWhereClause(WhereClause whereClause,
			Map /* <String entityId, Collection relTypes> */ idsMap,
			Column colRelType, Column colEntityId, Column colEntityFilter,
			ReposBoClass boClass, boolean isFirstCond, boolean useRelTypeCode, ConnectionData connectionData)
	{
		SelectStatementBuilder filterSubquery = null; 
		ReposPackage filterPackage = boClass.getSuperPackageForDisplay();
		if (isFilterEntity())
		{
			// Turned into a correlated EXISTS subquery: the select list is cleared and
			// ROWID_OBJECT is tied to the far-end entity column.
			filterSubquery = entityFilter.duplicate();
			filterSubquery.clearSelectList();
			
            if (calledFromSif) {
                filterSubquery.clearFromList();
                filterSubquery.addToFromList(filterPackage.getParentTable().getPhysicalName());
            }
			
			WhereClause innerWc = filterSubquery.getWhereClause();
			// The filter's own conditions are bracketed before the AND, so an OR inside them
			// cannot widen the correlation.
			innerWc.encloseWithBracketsConditionally();
			innerWc.addLogicalOperatorConditionally(LogicalOperator.AND);
			innerWc.addColumnComparison(colEntityFilter, ComparisonOperator.EQUALS,
				new SimpleColumn("ROWID_OBJECT"));
		}
		
		Iterator idIt = idsMap.keySet().iterator();
		while (idIt.hasNext())
		{
			String entityId = (String) idIt.next();
			String[] relTypVals = null;
			// The IN list holds rel type codes or repository keys, depending on how the rel type
			// column stores them.
			if (useRelTypeCode) {
				relTypVals = ReposHmClass.getCodes((Collection) idsMap.get(entityId));
			}
			else {
				relTypVals = ReposUtil.getArrayOfReposObjectKeys((Collection) idsMap.get(entityId));
			}
			
			if (isFirstCond)
			{
				isFirstCond = false;
			}
			else
			{
				whereClause.addLogicalOperator(LogicalOperator.OR);
			}
			
			whereClause.addOpenBracket();
			
			whereClause.addInComparison(colRelType, relTypVals);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringComparison(colEntityId, ComparisonOperator.EQUALS, entityId);
			
			if (isFilterEntity())
			{
				whereClause.addLogicalOperator(LogicalOperator.AND);
				// One subquery serves every entity id because its correlation is by column, not by
				// value.
				whereClause.addExists(filterSubquery);
			}
			
			// Add entity filter criteria for the boClass, if necessary
			String entityFilterCriteriaWhereClause = 
			    getEntityFilterCriteriaWhereClause(colEntityFilter, boClass, connectionData);
			if (entityFilterCriteriaWhereClause != null) {
    	        whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addToClause(entityFilterCriteriaWhereClause);
			}
			
			whereClause.addCloseBracket();
		}
		
		return isFirstCond;
	}
	
	/**
	 * Get the where clause for the entity filter criteria, whose parameterized values will be 
	 * put into the entityFilterCriteriaParameters member variable.
	 * @param colEntityFilter the entity column the filter criteria is applied to.
	 * @param boClass the boClass for which the where clause will be generated.
	 * @param connectionData used for getting the database type.
	 * @return the where clause with parameterized filter values, or null if no filter
	 * criteria applies to the boClass.
	 */
	String getEntityFilterCriteriaWhereClause(Column colEntityFilter, ReposBoClass boClass, ConnectionData connectionData) {
	    // Keys are EntityFilterCriteria and values are FilterCriteriaWrapper. The first key whose
	    // entity type name equals the BO class code wins. Returns null when the map is null or
	    // empty, or when no key matches.
	    if ( entityFilterCriteriaMap != null && entityFilterCriteriaMap.isEmpty() == false) {
            for (Object o : entityFilterCriteriaMap.keySet()) {
                EntityFilterCriteria entFilter = (EntityFilterCriteria) o;
                String filterEntityName = QuanotroObjectType.getQuanotroObjectName(entFilter.getEntityTypeUid());
                String boClassCode = boClass.getCode();
                if (filterEntityName.equals(boClassCode)) {
                    FilterCriteriaWrapper fcWrapper = (FilterCriteriaWrapper)entityFilterCriteriaMap.get(o);
                    return fcWrapper.createInnerQuery(colEntityFilter.getColumnRepresentation( connectionData.getDatabaseType() ), 
                        entityFilterCriteriaParameters);
                }
            }
	    }
	    return null;
	}
	
	String whereClause(ConnectionData connectionData, ReposPackage displayRelMrmPackage)
		throws ReposException, DataAccessException
	{
		SelectStatementBuilder stmt = selectForRels(connectionData, displayRelMrmPackage);
		// stmt null means no coordinates
		if (stmt != null) {
			return stmt.getWhereClause().getWhereClause();
		}
		// With no coordinates, this clause matches no rows instead of leaving the query
		// unfiltered.
		return "WHERE 1 = 0";
	}
	
    /**
     * Get the entity filter criteria parameters.
     * @return the entity filter criteria parameters.
     */
    ArrayList<Parameter> getEntityFilterCriteriaParameters() {
        return entityFilterCriteriaParameters;
    }
	
	/**
	 * Add records to serve as coordinates for the request.
	 * <p/>The passed in records are added to the coordinate list.  The entity filter specified
	 * by the request is NOT applied to these records.
	 * @param entities the records to add as coordinates.
	 * @param refreshEntities if true, the entities will also be added to the entityRefresh 
	 * Set.
	 * @throws DataAccessException if any issue occurs during data access
	 */
	public void addCoordinates(Collection entities, boolean refreshEntities) throws DataAccessException
	{
		// A null collection is ignored. Every element must be an HmIdClassPair, otherwise a
		// ClassCastException is thrown.
		if (entities == null) { return; }
		Iterator entIt = entities.iterator();
		while (entIt.hasNext())
		{
			HmIdClassPair curEnt = HmIdClassPair.getInstance((HmIdClassPair)entIt.next());
			coordinates.add(curEnt);
			if (refreshEntities) { entityRefresh.addEntity(curEnt); }
		}
	}
	
	public Set getCoordinates() { return coordinates; }
	
	PackageDataObjectMap getPackageDataObjectMap()
	{
		if (packageMap == null)
		{
			packageMap = new PackageDataObjectMap();
			Iterator entityIt = getCoordinates().iterator();
			while (entityIt.hasNext())
			{
				HmIdClassPair curEntity = (HmIdClassPair)entityIt.next();
				// This local variable holds one entity's rel types. The field of the same name
				// accumulates the union over all entities.
				Set validRelTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(),
					curEntity, needParents(), needChildren());
				
				if (this.validRelTypes == null)
				{
					this.validRelTypes = new HashSet();
				}
				this.validRelTypes.addAll(validRelTypes);
				packageMap.add(curEntity, validRelTypes);
			}
		}
		
		return packageMap;
	}
	
	/**
	 * Get all valid relationship types for the coordinate entities, as defined by
	 * the getValidRelTypes method in ReposRelationshipType.
	 */
	public Set getValidRelTypes()
	{
		// getPackageDataObjectMap never returns null. The call is there to force the lazy build
		// that fills validRelTypes.
		if (getPackageDataObjectMap() != null)
		{
			return validRelTypes;
		}
		
		return null;
	}
	
	/**
	 * A new request replaces the old one, so a request obtained earlier from
	 * getEntityRefreshRequest is left untouched.
	 */
	public void clearEntityRefresh() { entityRefresh = new HmDataObjectsRequest(getHmConfig()); }
	
	public HmDataObjectsRequest getEntityRefreshRequest() { return entityRefresh; }

	public void setPageInfo(PageInfo pageInfo) { this.pageInfo = pageInfo; }
	
	public PageInfo getPageInfo() { return pageInfo; }

	public String toString()
	{
		StringBuffer result = new StringBuffer("One-Hop Request: ");
		result.append(super.toString());
		result.append(", Coordinates=").append(getCoordinates());
		result.append(getPageInfo());
		result.append(", Refresh Entities: ").append(getEntityRefreshRequest());
		return result.toString();
	}
	
}
