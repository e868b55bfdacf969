package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirectionFilter;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Base request/command structure for requests that return entities
 * related to a query entity. We are using the term "relationship"
 * to indicate a logical connection between two class+object instances.
 * <p>
 * Requests can be filtered by hierarchies, relationship types,
 * relationship directions and the current date.
 */
public abstract class HmRelsRequest extends SipRequest implements HmCoordAccessInterface {

    /**
     * Transient, so after Java deserialization this is null while hmConfigUid is still set.
     */
    private transient ReposHmConfig hmConfig = null;
    private String hmConfigUid = null;

    /**
     * Constructors always overwrite this default. The direction filter stays off until
     * setFilterRelDirections is called.
     */
    private boolean filterCurrentDate = true;
    private boolean filterHierarchies = false;
    /**
     * Indicates if one or more RelDirectionFilters have been provided.
     */
    private boolean filterRelDirection = false;

    /**
     * Hierarchies to be used in the 'hierarchy IN' where clause filter.
     */
    private Collection fHierarchies = null;

    /**
     * Relationship Types to be used in the query. This is always populated,
     * if the user did not set filters for it, then it will contain all
     * relationship types of the hierarchy configuration.
     */
    private Collection fRelTypes = null;

    /**
     * RelDirectionFilters selected as part of the initial request.
     */
    private Collection fRelDirection = null;

    /**
     * Map keyed off BOClasses, built lazily from the filter relationship types.
     */
    private Map boClassMap = null;

    /**
     * Map keyed off relationship type PK->Relationship Type, built lazily from the
     * filter relationship types.
     */
    private Map relTypeMap = null;


    /**
     * Not meant to be called by clients.
     * This will be used internally by subclasses.
     *
     * @param reposHmConfig An in-memory representation of an hierarchy relationship type configuration.
     * @param hierarchies     To be used in the 'hierarchy IN' where clause filter. NULL signifies
     *                        that every hierarchy is to be processed.
     *
     * @param relTypes       Relationship Types to be used to limit the results.
     *                       NULL signifies that every relationship type is to be processed.
     * @param filterCurDate  True if only those relationships whose 'current date'
     *                       falls within its start and end date are to
     *                       be returned, false otherwise.
     */
    protected HmRelsRequest(ReposHmConfig reposHmConfig, Collection hierarchies, Collection relTypes, boolean filterCurDate) {
        // Must be assigned before the setters below, which read getHmConfig(). reposHmConfig must
        // not be null.
        this.hmConfig = reposHmConfig;
        this.hmConfigUid = hmConfig.getUid();

        setFilterHierarchies(hierarchies);
        setFilterRelTypes(relTypes);
        if (filterCurDate) {
            setFilterCurrentDate();
        } else {
            setFilterAllDates();
        }
    } // HmRelsRequest


    /**
     * Creates a request for all hierarchies and relationship types, filtered by
     * the current date.
     *
     * @param reposHmConfig An in-memory representation of an hierarchy relationship type configuration.
     */
    protected HmRelsRequest(ReposHmConfig reposHmConfig) {
        this(reposHmConfig, (Collection) null, (Collection) null, true);
    }

    /**
     * Restricts the relationship type collection to those types that belong to the
     * filter hierarchies and those valid for the filter directions, if these
     * filters are used. Otherwise, leave the filter alone.
     */
    void checkRelTypesFilter() {
        if (isFilterHierarchies()) {
            // retainAll narrows fRelTypes in place. It is always a private copy, so neither the
            // caller's nor the config's collection changes. Call this before getRelTypesMap or
            // getBoClassesMap, whose cached maps are not rebuilt afterwards.
            getFilterRelTypes().retainAll(ReposHierarchy.getRelTypes(getFilterHierarchies()));
        }
        if (isFilterRelDirections()) {
            Set validRelTypes = new HashSet();
            Iterator relIt = getFilterRelTypes().iterator();
            while (relIt.hasNext()) {
                ReposRelationshipType curRelType = (ReposRelationshipType) relIt.next();
                if (curRelType.isValidFor(fRelDirection)) {
                    validRelTypes.add(curRelType);
                }
            }
            getFilterRelTypes().retainAll(validRelTypes);
        }

    } // checkRelTypesFilter

    /**
     * Set the List of relationship types to be used in the query.
     * If the Relationship Types is null, empty or equal
     * to the entire relationship types set, then all relationship
     * types of the hierarchy configuration will be used.
     *
     * @param relTypes List of <ReposRelationshipType> objects.
     */
    public void setFilterRelTypes(Collection relTypes) {
        // Null, empty or the full set all mean every type, never none. Either way fRelTypes
        // becomes a new ArrayList, so later narrowing cannot reach the argument. The cached maps
        // are reset here so they are rebuilt from the new types.
        if (relTypes == null
                || relTypes.isEmpty()
                || relTypes.equals(getHmConfig().getRelationshipTypes())) {
            fRelTypes = new ArrayList(getHmConfig().getRelationshipTypes());
        } else {
            fRelTypes = new ArrayList(relTypes);
        }
        relTypeMap = null;
        boClassMap = null;
    } // setFilterRelTypes

    /**
     * Clears the List of relationship types by simply resetting it to its default value
     * which includes all relationship types of the hierarchy configuration.
     */
    public void clearFilterRelTypes() {
        setFilterRelTypes(null);
    } // clearFilterRelTypes

    /**
     * Return the List of relationship types.
     *
     * @return Collection<ReposRelationshipType> objects.
     */
    public Collection getFilterRelTypes() {
        // Returns the live list; changes made through it affect the query.
        return fRelTypes;
    } // getFilterRelTypes

    /**
     * Provides a PK-Value map of all of the relationship types that will be
     * used in this request. The map is built once and then reused.
     *
     * @return A map keyed by the Relationship MrmClass PK with a value of
     * ReposRelationshipType
     */
    Map getRelTypesMap() {
        // Built on first use from the relationship types at that moment and rebuilt only after
        // setFilterRelTypes.
        if (relTypeMap == null) {
            relTypeMap = ReposRelationshipType.getRelTypesMap(getFilterRelTypes());
        }
        return relTypeMap;
    } // getRelTypesMap


    /**
     * Provides a map of the Backing BO Classes of the relationship types that will
     * be used in this request. The map is built once and then reused.
     *
     * @return All of the Backing BO Classes from the Relationship Types that will be
     * used to process this request
     */
    Map getBoClassesMap() {
        if (boClassMap == null) {
            boClassMap = ReposRelationshipType.getBoClassesMap(getFilterRelTypes());
        }
        return boClassMap;
    } // getBoClassesMap

    /**
     * Returns the List of relationship types Ids.
     *
     * @return <b><i>String[] </i></b>List of relationship types Ids.
     */
    String[] getFilterRelTypeIds() {
        return getReposObjectIds(fRelTypes);
    } // getFilterRelTypeIds

    /**
     * Sets the list of Hierarchies.
     * The returned data will be filtered with the defined list of hierarchy ids.
     *
     * @param hierarchies The List of Hierarchy repository java objects
     *                    that bind the output to
     */
    public void setFilterHierarchies(Collection hierarchies) {
        // With no effective filter, the config's own hierarchy collection is stored, not a copy,
        // and no hierarchy IN clause is generated. A real filter is also stored by reference.
        if (hierarchies == null
                || hierarchies.isEmpty()
                || hierarchies.equals(getHmConfig().getHierarchies())) {
            filterHierarchies = false;
            fHierarchies = getHmConfig().getHierarchies();
        } else {
            filterHierarchies = true;
            fHierarchies = hierarchies;
        }
    } // setFilterHierarchies

    /**
     * Clears the List of hierarchies.
     */
    public void clearFilterHierarchies() {
        setFilterHierarchies(null);
    }

    /**
     * Returns the List of hierarchies.
     *
     * @return Hierarchy (ReposHierarchy) repository objects
     */
    private Collection getFilterHierarchies() {
        return fHierarchies;
    } // getFilterHierarchies


    /**
     * Returns the List of hierarchies Ids.
     *
     * @return <b><i>String[] </i></b>of hierarchies Ids
     */
    String[] getFilterHierarchyIds() {
        return getReposObjectIds(fHierarchies);
    } // getFilterHierarchyIds

    private String[] getFilterHierarchyCodes() {
        // A null helper returns the codes without SQL preparation.
        return getFilterHierarchyCodes(null);
    } // getFilterHierarchyCodes

    /**
     * Returns the String[] of hierarchies codes
     *
     * @param helper SqlStatementBuilderHelper instance used to prepare the codes for SQL; may be null.
     *
     * @return String[] of hierarchies codes
     */
    String[] getFilterHierarchyCodes(SqlStatementBuilderHelper helper) {
        String[] codes = ReposHierarchy.getHierarchyCodes(fHierarchies);
        if (helper != null) {
            for (int index = 0; index < codes.length; index++) {
                codes[index] = helper.prepareStringForSql(codes[index]);
            }
        }
        return codes;
    } // getFilterHierarchyCodes

    /**
     * Sets the List of rel directions.
     * The returned data will be filtered by the specified rel directions.
     *
     * @param relDirections The List of RelDirectionFilter ENUMs to be applied as filters
     */
    public void setFilterRelDirections(Collection relDirections) {
        // When the filter is switched off, the old fRelDirection is left in place but is never
        // read, because every reader checks filterRelDirection first.
        if (relDirections == null
                || relDirections.isEmpty()
                || RelDirectionFilter.containsAll(relDirections)) {
            filterRelDirection = false;
        } else {
            filterRelDirection = true;
            fRelDirection = relDirections;
        }
    } // setFilterRelDirections


    /**
     * Clears the List of rel directions.
     */
    public void clearFilterRelDirections() {
        setFilterRelDirections(null);
    } // clearFilterRelDirections



    /**
     * Ids follow the collection's iteration order; null or empty input gives an empty array.
     */
    private String[] getReposObjectIds(Collection reposObjects) {
        if (reposObjects == null || reposObjects.isEmpty()) {
            return new String[0];
        }
        String[] ids = new String[reposObjects.size()];
        List objectList = new ArrayList(reposObjects);
        for (int counter = 0; counter < ids.length; counter++) {
            ids[counter] = ((ReposObject) objectList.get(counter)).getPrimaryKey();
        }
        return ids;
    } // getReposObjectIds

    /**
     * Several Hm services will need a mapping of Coordinate Ids - Valid Relationship Types
     *
     * @param idClassPairs Collection of One or more Coord Ids (HmIdClassPair) that need
     * to be transormed
     * @param displayRelMrmPackage The package that is actively in use (matching the service's
     * data type usage). 
     * @param forId1 True if the list of BO1s are to be processed,
     * false otherwise (if false then BO2s are to be processed)
     *
     * @return Map, keyed off the Coordinate Id's PKs and containing sets of ReposRelationshipType
     * objects. Coordinate Ids without valid relationship types are left out.
    */
    protected Map getCoordinateIds(Collection idClassPairs,
            ReposPackage displayRelMrmPackage,
            boolean forId1) {

        // Null input returns the shared immutable empty map.
        if (idClassPairs == null) {
            return Collections.EMPTY_MAP;
        }


        Map ids = new HashMap();
        Iterator idsIt = idClassPairs.iterator();
        while (idsIt.hasNext()) {
            HmIdClassPair curId = (HmIdClassPair) idsIt.next();
            Set relTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(),
                    curId, displayRelMrmPackage, forId1, needParents(), needChildren());

            if (!relTypes.isEmpty()) {
                // A later pair with an equal rowid object replaces the earlier entry. Pairs with
                // no valid relationship type are left out.
                ids.put(curId.getRowidObject(), relTypes);
            }
        }
        return ids;
    } // getCoordinateIds


    /**
     * Returns the SelectStatementBuilder Statement instance for the Relationship table given
     * the basic select structure and its set of columns to be selected, with the
     * hierarchy and current date filters applied to its where clause.
     *
     * @param connectionData The Connection Data that may be needed to generate this statement
     * @param displayRelMrmPackage The package that is actively in use (matching the service's
     * data type usage).
     * @param hierColName The name of the Hierarchy column (this is the column name we are
     * filtering for)
     * @param useHierCode true if hierarchy codes are to be compared instead of hierarchy ids
     *
     * @return The initialized SQL SelectStatementBuilder object instance.
     */
    SelectStatementBuilder selectForRels(ConnectionData connectionData,
            ReposPackage displayRelMrmPackage,
            String hierColName,
            boolean useHierCode) {

        SelectStatementBuilder selectStmt = Hierarchy.createSelectStatement(connectionData, displayRelMrmPackage);

        WhereClause whereClause = selectStmt.getWhereClause();

        // Clears any conditions set by createSelectStatement, so only the filters below apply.
        whereClause.clear();

        if (isFilterHierarchies()) {
            // prepare the hierarchy filter
            Column tempCol = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), hierColName);

            if (useHierCode) {
                whereClause.addInComparison(tempCol, getFilterHierarchyCodes());
            } else {
                whereClause.addInComparison(tempCol, getFilterHierarchyIds());
            }
        }

        if (isFilterCurrentDate()) {
            // The hierarchy IN comparison may be absent, so the date condition can be the first
            // one in the clause.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // and REL_END_DATE >= ::currentDate()
            Column tempCol = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), "REL_END_DATE");
            // Both date bounds are inclusive against today.
            whereClause.addComparisonToToday(tempCol, ComparisonOperator.GREATER_THAN_OR_EQUAL);

            // and REL_START_DATE <= ::currentDate()
            whereClause.addLogicalOperator(LogicalOperator.AND);
            tempCol = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), "REL_START_DATE");
            whereClause.addComparisonToToday(tempCol, ComparisonOperator.LESS_THAN_OR_EQUAL);
        }
        return selectStmt;
    } // selectForRels

    /**
     * Returns all of the display relationship packages that match the given entity.
     *
     * @param entity The Entity in question whose relationship packages will be retrieved 
     * @return A (Possibly empty) collection of One or more ReposPackages
     */    
    Set getDisplayRelPackagesForEntity(HmIdClassPair entity) {
        // A Set, so a display package shared by several relationship types is returned once.
        Set relTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(),
                entity, needParents(), needChildren());
        Set dispPacks = new HashSet();
        Iterator relTypeIt = relTypes.iterator();
        while (relTypeIt.hasNext()) {
            dispPacks.add(((ReposRelationshipType) relTypeIt.next()).getSuperPackageForDisplay());
        }
        return dispPacks;
    } // getDisplayRelPackagesForEntity

    public void setFilterCurrentDate() {
        filterCurrentDate = true;
    }


    public void setFilterAllDates() {
        filterCurrentDate = false;
    }


    // ********************** Accessor methods
    boolean isFilterCurrentDate() {
        return filterCurrentDate;
    }

    boolean isFilterHierarchies() {
        return filterHierarchies;
    }

    private boolean isFilterRelDirections() {
        return filterRelDirection;
    }


    /**
     * Checks whether only parent relationships are requested by the direction filters.
     * @return True if and only if direction filters are set and they
     * contain PARENTS but not CHILDREN.
     */
    boolean needParents() {
        // Reduces to PARENTS present and CHILDREN absent. With both, neither, or no direction
        // filter, this returns false.
        if (isFilterRelDirections()) {
            boolean filterParents = fRelDirection.contains(RelDirectionFilter.PARENTS);
            
            boolean filterChildren = fRelDirection.contains(RelDirectionFilter.CHILDREN);
            
            // note that this means that it contains only parents
            if (filterParents && ( (!filterChildren) || (!(filterParents && filterChildren)) )) {
                return true;
            }
        }
        return false;
    } // needParents


    /**
     * Checks whether only child relationships are requested by the direction filters.
     * @return True if and only if direction filters are set and they
     * contain CHILDREN but not PARENTS.
     */
    boolean needChildren() {
        // Reduces to CHILDREN present and PARENTS absent. With both, neither, or no direction
        // filter, this returns false.
        if (isFilterRelDirections()) {            
            boolean filterParents = fRelDirection.contains(RelDirectionFilter.PARENTS);
            boolean filterChildren = fRelDirection.contains(RelDirectionFilter.CHILDREN);
            // note that this means that it contains only children
            if (filterChildren && ( (!filterChildren) || (!(filterParents && filterChildren)) )) {
                return true;
            }
        }
        return false;
    } // needChildren

    /**
     * Good for debugging
     *
     * @return String representation of this object
     */
    @Override
    public String toString() {
        return "Filter by Current Date=" + isFilterCurrentDate()
                + ", Filter for Hierarchy Ids=" + StringUtils.join(getFilterHierarchyIds(), ", ")
                + ", Filter for Relationship Type Ids=" + StringUtils.join(getFilterRelTypeIds(), ", ");
    } // toString

    /**
     * String Id of the underlying hierarchy configuration
     */        
    String getHmConfigUid() {
        return hmConfigUid;
    } // getHmConfigUid

    /**
     * An in-memory representation of an hierarchy relationship type configuration.
     *
     * @return An in-memory representation of an hierarchy relationship type configuration.
     */    
    protected ReposHmConfig getHmConfig() {
        return hmConfig;
    }

} // HmRelsRequest
