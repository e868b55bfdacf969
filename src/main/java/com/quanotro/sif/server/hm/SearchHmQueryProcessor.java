/*
 * Runs hierarchy searches over one entity type or relationship type of a hierarchy configuration,
 * and serves later pages of the results. process checks the request, loads the configuration and
 * the display package of the searched class, and builds SQL in buildQuery. It can count the
 * matching rows, then loads the first page, may run a backfill and reload, and registers a paging
 * state whose token goes back to the caller. For later pages, the stored state is turned back into
 * the original request, and search reruns buildQuery with the caller's record range. The fields
 * searchRequest, hmConfig, mainPackage and queryString carry state between these calls, so the
 * request and package must be loaded before buildQuery or the optional resource list runs.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.hm.SearchHmQueryResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.mrm.SearchProcessorAdaptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SearchHmQueryProcessor extends SearchProcessorAdaptor {
    
    private static final Logger log = Logger.getLogger(SearchHmQueryProcessor.class);
    /**
     * Each instance keeps its own timer; start and debugLapTime calls in process and search split
     * the timings into validation, data and status phases.
     */
    private SifPerformanceLogger perfLog =
        new SifPerformanceLogger("quanotro.performance.sif.SearchHmQuery");
    
    public static final String SEARCH_HM_QUERY = "Search HM Query";
    /**
     * Filled once by the static block below; getSupportedQuanotroObjectTypeForRequest returns this
     * same list.
     */
    private static final List<QuanotroObjectType> supportedObjectTypes = new ArrayList<QuanotroObjectType>();
    static {
        supportedObjectTypes.add(QuanotroObjectType.HM_ENTITY_TYPE);
        supportedObjectTypes.add(QuanotroObjectType.HM_RELATIONSHIP_TYPE);
    }

    /**
     * Shared by every method below: it is set by process, by either getRequestedResourceList or by
     * getOptionalResourceList, and buildQuery and search read it.
     */
    protected SearchHmQueryRequest searchRequest;
    /**
     * Holds the SQL text of the last query that buildQuery built, so search can attach it to its
     * error when the query fails.
     */
    protected String queryString = null;
    protected ReposHmConfig hmConfig = null;
    /**
     * The display package of the searched class, set only by loadPackage; buildQuery and
     * getOptionalResourceList depend on it being set first.
     */
    private ReposPackage mainPackage = null;
    
    /**
     * Works out the permissions a search needs: one resource for the configuration's profile and
     * one for the main package. As a side effect it loads hmConfig and mainPackage for later use.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        
        // Any other request type is rejected before the cast below.
        if (!(request instanceof SearchHmQueryRequest)) {
            throw new SipRuntimeException("SIP-14123", SEARCH_HM_QUERY, null, null);
        }
        this.searchRequest = (SearchHmQueryRequest) request;
        
        // The name part of the configuration uid is checked for the separator before any
        // configuration lookup happens.
        String objectTypeName = QuanotroObjectType.getQuanotroObjectName(searchRequest.getHmConfigurationUid(), QuanotroObjectType.HM_CONFIGURATION);
        if (objectTypeName.indexOf('|') < 0) {
            // the configuration name must contain a '|' separator
            throw new SipRuntimeException("SIP-14246", searchRequest.getHmConfigurationUid(), null, null);
        }
        
        hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY, getConnectionData());
        String profileUid = QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName());
        profileUid =  makeResourceUid(profileUid);
        
        List resourceList = new ArrayList();
        resourceList.add(new SecureResource(profileUid));
        
        String resourceUid = searchRequest.getQuanotroObjectUid();
        // loadPackage sets mainPackage, which the package resource uid below is built from.
        loadPackage();
        
        resourceUid = QuanotroObjectType.PACKAGE.makeUid(mainPackage.getPhysicalName());
        
        String tablePermissionUid = makeResourceUid(resourceUid);
        resourceList.add(new SecureResource(tablePermissionUid));
        
        return resourceList;
    }

    /**
     * Returns the column-level resources of the main package. It reads mainPackage as it stands,
     * so a getRequestedResourceList call must have loaded it earlier on this instance.
     */
    protected List getOptionalResourceList(QuanotroRequest request) {
        
        // This cast has no type check, unlike the required-resource path.
        this.searchRequest = (SearchHmQueryRequest) request;
        this.hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY, getConnectionData());
        
        return getPackageColumnsResourceList(mainPackage);
    }

    /**
     * Ignores its arguments and reuses the searchRequest already rebuilt by the paged
     * getRequestedResourceList call.
     */
    public List getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
        return getOptionalResourceList(searchRequest);
    }

    /**
     * Used for a later page: it rebuilds the original request from the stored search state, then
     * reuses the normal permission check, which also reloads hmConfig and mainPackage for search.
     */
    public List getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
        this.connectionData = (AbstractConnectionData) connectionData;
        this.request = request;
        // The stored query text is split on '~'; the second token is the original request
        // serialized as XML, as written by process when it registers the paging state.
        StringTokenizer stringTokenizer = new StringTokenizer(new String(getDataObject(request).getQuery()), "~");
        // The first token is skipped; only the second is used.
        stringTokenizer.nextToken(); 
        String requestQuery = stringTokenizer.nextToken();

        // Turns the XML back into the request bean, so the page is built from the same criteria as
        // the first search.
        this.searchRequest = (SearchHmQueryRequest) CastorUtil.getInstance().xmlStringToBean(requestQuery);

        return getRequestedResourceList(this.searchRequest);
    }

    protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
        return supportedObjectTypes;
    }
    
	/**
	 * Finds the searched class by the request's object uid. Entity types are looked up as business
	 * classes, and any other type as relationship types. It then sets mainPackage to that class's
	 * display package and loads the package's query definitions.
	 */
	private void loadPackage() {
		ReposHmClass hmClass = null;
        String profileUid = QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName());
        profileUid =  makeResourceUid(profileUid);
        String resourceId = searchRequest.getQuanotroObjectUid();
        if(  QuanotroObjectType.getQuanotroObjectType(resourceId).equals(QuanotroObjectType.HM_ENTITY_TYPE)){
            hmClass = hmConfig.getBoClassByUid(resourceId);
        }
        else{
            hmClass = hmConfig.getRelationshipTypeByUid(resourceId);
        }
        // An unknown uid in the configuration stops the search here, with the type name and uid in
        // the error.
        if( hmClass == null )
        {
            throw new SipRuntimeException("SIP-14137",
                    new String[] {QuanotroObjectType.getQuanotroObjectType(resourceId).getTypeName(),searchRequest.getQuanotroObjectUid()},null,null);
        }
        mainPackage = hmClass.getSuperPackageForDisplay();
        try {
            // The query definitions must be loaded before the package's columns and physical name
            // are used to build SQL.
            ReposPackage.loadQueriesIntoPackages(getConnectionData(), Collections.singletonList(mainPackage));
        }
        catch (ReposException ex) {
            // The repository error is logged with the package name and then replaced by a
            // request-level error.
            log.error("Error loading query for package: " + mainPackage.getPhysicalName(), ex);
            throw new SipRuntimeException("SIP-14107", SEARCH_HM_QUERY, null, null);
        }
	}

	@Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        SearchHmQueryResponse response = new SearchHmQueryResponse();
        
        if (!(request instanceof SearchHmQueryRequest)) {
            throw new SipRuntimeException("SIP-14123", SEARCH_HM_QUERY, null, null);
        }
        this.searchRequest = (SearchHmQueryRequest) request;
        // A new backfill helper is made for each request, tied to the current connection and user.
        this.backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
        
        String objectTypeName = QuanotroObjectType.getQuanotroObjectName(searchRequest.getHmConfigurationUid(), QuanotroObjectType.HM_CONFIGURATION);
        if (objectTypeName.indexOf('|') < 0) {
            // the configuration name must contain a '|' separator
            throw new SipRuntimeException("SIP-14246", searchRequest.getHmConfigurationUid(), null, null);
        }
        
        hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY, getConnectionData());
        loadPackage();
        
        // The three checks below throw on the first invalid field, so no SQL is run for a bad
        // request.
        validateObjectTypes();
        validateFilterCriteria();
        validateAndParseAggregateCriteria();
        
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            SelectStatementBuilder selectStatement = buildQuery();
            QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);
            perfLog.debugLapTime("Validation");
            perfLog.start();

            // The total is counted over the whole result by wrapping the same select, not just the
            // returned page.
            if (searchRequest.getReturnTotal()) {
                ObjectDataObject countObject = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                        buildCountQuery(selectStatement));
                // The count query has one column, read by index 1 and narrowed to an int.
                int countValue = ((Number) countObject.getColumnObject(1)).intValue();
                response.setRecordCount(new Integer(countValue));
            }

            // A zero or negative page size falls back to the configured search limit; for example
            // 0 gives records 1 up to that limit.
            int recordsToReturn = searchRequest.getRecordsToReturn();
            if (recordsToReturn <= 0) {
                recordsToReturn = getSearchLimit();
            }
            //perform the query
            query.setRecordRange(1, recordsToReturn);
            
            // The first page always starts at record 1.
            List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
            // now do a backfill if one is needed

            if(BackfillUtil.isBackfillNeeded(connectionData)){
                // The backfill works on the parent table of the class's put package. It is found
                // the same way for entity types and for relationship types.
                QuanotroObjectType quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(searchRequest.getQuanotroObjectUid());
                // Keeps the empty name and a null key if the object type is neither of the two
                // supported types.
                String parentTableName = "";
                String parentTableRowid = null;
                if ( quanotroObjectType.equals(QuanotroObjectType.HM_ENTITY_TYPE)) {
                    ReposBoClass boClass = hmConfig.getBoClassByUid(searchRequest.getQuanotroObjectUid());
                    ReposPackage superPackage = boClass.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);
                    parentTableName = parentTable.getPhysicalName();
                    parentTableRowid = parentTable.getPrimaryKey();
                } else if (quanotroObjectType.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {
                    ReposRelationshipType relType = hmConfig.getRelationshipTypeByUid(searchRequest.getQuanotroObjectUid());
                    ReposPackage superPackage = relType.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);
                    parentTableName = parentTable.getPhysicalName();
                    parentTableRowid = parentTable.getPrimaryKey();
                }
                // The flags are ORed over every returned row, so a single row that needs a
                // backfill is enough to start it. Every row is still passed to
                // executeBackfillFromBo.
                boolean needBackfill = false;
                Iterator iterator = data.iterator();
                while(iterator.hasNext()){
                    ObjectDataObject objectDataObject = (ObjectDataObject) iterator.next();
                    String rowid = (String) objectDataObject.getColumnObject("ROWID_OBJECT");
                    needBackfill |= backfillUtil.executeBackfillFromBo( parentTableName, parentTableRowid, rowid);
                }
                // After the backfill the same query is run again, so the response holds the
                // refreshed rows.
                if(needBackfill){
                    backfillUtil.startBackfill();
                    data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
                }
            }
            perfLog.debugLapTime("Data");
            perfLog.start();
            // With paging enabled, the whole request is serialized to XML and stored with the
            // searched object uid and user. The token lets later calls rebuild this request.
            if ( !searchRequest.isDisablePaging() ) {
                // This local variable hides the field of the same name; the field still holds the
                // SQL built by buildQuery.
                String queryString = CastorUtil.getInstance().beanToXmlString(searchRequest);
                String token = SearchResultManager.getInstance().addStateForSearchHMQuery(getConnectionData(), 
                        searchRequest.getQuanotroObjectUid(), queryString, getUsername());
                response.setSearchToken(token);
            }
            perfLog.debugLapTime("Status");
            addRecordsToResponse(data, response, searchRequest.getQuanotroObjectUid());
            
        } catch (DataAccessException e) {
            // A data-access error whose message has the ambiguous-column database text gets its
            // own error code. Every other data-access error gets the generic search-failure code.
            if (e.getMainMessage().indexOf("ORA-00918: column ambiguously defined") >= 0) {
                throw new SipRuntimeException("SIP-14247", null, null, e);
            }
            throw new SipRuntimeException("SIP-14159", new String[] { SEARCH_HM_QUERY }, null, e);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14159", new String[] { SEARCH_HM_QUERY }, null, re);
        }

        response.setMessage("The " + SEARCH_HM_QUERY + " request was processed successfully");
        perfLog.debugTotalTime();
        return response;
    }
    
    /**
     * Builds the SELECT for the searched class. Every allowed display column of the main package
     * is both selected and grouped, so one row comes back per main record even when relationship
     * joins add rows. The WHERE clause filters on the class column and adds the caller's filter
     * criteria. An indirect search, given a relationship type, joins through the relationship's
     * search package to the package at the other end, and puts the aggregate criteria in HAVING.
     */
    private SelectStatementBuilder buildQuery() {
        
        ReposHmClass hmClass = null;
        ReposPackage relPackage = null;
        ReposPackage criteriaPackage = null;
        
        SelectStatementBuilder selectStatement = getConnectionData().createSelectStatementBuilder();
        ReposRelationshipType relType = null;
        Iterator iter = null;
        String mainJoinColumn = null;
        String criteriaJoinColumn = null;
        
        boolean isIndirect = false;
        boolean isEntitySearch = true;
        
        if(  QuanotroObjectType.getQuanotroObjectType(searchRequest.getQuanotroObjectUid()).equals(QuanotroObjectType.HM_ENTITY_TYPE) ){
            hmClass = hmConfig.getBoClassByUid(searchRequest.getQuanotroObjectUid());
        }
        else {
            isEntitySearch = false;
            hmClass = hmConfig.getRelationshipTypeByUid(searchRequest.getQuanotroObjectUid());
        }
        if( hmClass == null )
        {
            throw new SipRuntimeException("SIP-14137",
                    new String[] {QuanotroObjectType.getQuanotroObjectType(searchRequest.getQuanotroObjectUid()).getTypeName(),searchRequest.getQuanotroObjectUid()},null,null);
        }
        // A record-state filter needs state management to be enabled on the main package.
        if( searchRequest.getRecordStates().size()>0 ){
            assertStateManagementEnabled(mainPackage,searchRequest.getQuanotroObjectUid());
        }
        
        if (searchRequest.getRelTypeUid() != null && searchRequest.getRelTypeUid().length() > 0) {
            isIndirect=true;
            relType = hmConfig.getRelationshipTypeByUid(searchRequest.getRelTypeUid());
            if (relType == null) {
                throw new SipRuntimeException("SIP-14137",
                        new String[] {QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName(),searchRequest.getRelTypeUid()},null,null);
            }
            // The relationship's search package is the link table; it is joined by physical name
            // without an alias.
            relPackage = relType.getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
            
            // The relationship must have the searched class at one of its two ends, compared with
            // compareTo.
            if (relType.getBoClass1().compareTo(hmClass)!= 0 && relType.getBoClass2().compareTo(hmClass) != 0) {
                throw new SipRuntimeException("SIP-14228",
                        new String[] {searchRequest.getQuanotroObjectUid(), searchRequest.getRelTypeUid()}, null, null);

            }
            
            // Main package is the package we query on directly.  Criteria package
            //  is the package that we join to in order to impose aggregate
            //  criteria.
            if (relType.getBoClass1().compareTo(hmClass) == 0) {
                // When the searched class is end 1, the main table joins on the end-1 node column
                // and the far end on the end-2 column. The else branch swaps them. If both ends
                // are the same class, this branch is chosen.
                criteriaPackage = relType.getBoClass2().getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
                mainJoinColumn = relType.getNodeColumnFromDisplayPkg(1);
                criteriaJoinColumn = relType.getNodeColumnFromDisplayPkg(2);
            } else {
                criteriaPackage = relType.getBoClass1().getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
                mainJoinColumn = relType.getNodeColumnFromDisplayPkg(2);
                criteriaJoinColumn = relType.getNodeColumnFromDisplayPkg(1);
            }
            
        }

        String fetchTable = null;
        if (isIndirect) {
           
            // The alias "f" replaces the main package name in every column reference below,
            // including the select list, filters and joins.
            fetchTable = "f";
            // The main package needs an alias to avoid ambiguous column names because
            // it potentially joins to itself during relationship queries.
            selectStatement.addToFromList(new Table(mainPackage.getPhysicalName(),fetchTable));
        } else {
            // For a direct search the package is queried by its physical name, which then serves
            // as the column qualifier.
            fetchTable = mainPackage.getPhysicalName();
            selectStatement.addToFromList(fetchTable);
        }
        
            // Only columns the caller may see are selected; the same list limits the ORDER BY
            // columns in buildOrderByClause.
            iter = getAllowedPackageColumnsList(mainPackage).iterator();
        
        while (iter.hasNext()) {
            String columnName = (String) iter.next();
            SimpleColumn simpleColumn =  new SimpleColumn(fetchTable, columnName);
            selectStatement.addToSelectList(simpleColumn);
            // Grouping on every selected column keeps the rows distinct and makes the HAVING
            // aggregates apply per main record.
            selectStatement.addGroupBy(simpleColumn);
        }
        
        //  Filter out any subclasses
        
        if( isEntitySearch ){
            // The main table is limited to rows whose class column equals the value for this
            // class.
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(fetchTable, hmClass.getHmClassColumnNameFromDisplayPkg()), 
                    ComparisonOperator.EQUALS, hmClass.getHmClassColumnValue());
            // For an indirect entity search, the link rows are also limited to the relationship's
            // class value.
            if( isIndirect ){
                selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                selectStatement.getWhereClause().addStringComparison(
                        new SimpleColumn(relPackage.getPhysicalName(), relType.getHmClassColumnNameFromDisplayPkg()), 
                        ComparisonOperator.EQUALS, relType.getHmClassColumnValue());
            }
        }
        else {
            // A relationship-type search filters only on the relationship's own class column in
            // the main package.
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(fetchTable, hmClass.getHmClassColumnNameFromDisplayPkg()), 
                    ComparisonOperator.EQUALS, hmClass.getHmClassColumnValue());
        }
        
        // add the filter criteria, if any
        if (searchRequest.getFilterCriteria() != null && searchRequest.getFilterCriteria().length() > 0) {
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            // The caller's filter text is put in parentheses, so any OR inside it stays below the
            // preceding AND.
            selectStatement.getWhereClause().addToClause("(" + searchRequest.getFilterCriteria() + ")");
        }
        
        // These tables are added only for indirect searches, after the class filters that already
        // refer to the link package.
        if (isIndirect) {
            selectStatement.addToFromList(relPackage.getPhysicalName());
            selectStatement.addToFromList(criteriaPackage.getPhysicalName());
            
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            // Join chain: main.ROWID_OBJECT equals link.mainJoinColumn, and far-end.ROWID_OBJECT
            // equals link.criteriaJoinColumn.
            selectStatement.getWhereClause().addStringComparison(new SimpleColumn(fetchTable, "ROWID_OBJECT"), 
                    ComparisonOperator.EQUALS,
                    new SimpleColumn(relPackage.getPhysicalName(), mainJoinColumn));
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatement.getWhereClause().addStringComparison(new SimpleColumn(criteriaPackage.getPhysicalName(),
                    "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                    new SimpleColumn(relPackage.getPhysicalName(), criteriaJoinColumn));
            
            // Add aggregate criteria to HAVING
            if (searchRequest.getAggregateCriteria() != null && searchRequest.getAggregateCriteria().length() > 0) {
                // Aggregate criteria go into HAVING only here; validateObjectTypes rejects them
                // when no relationship type is given.
                selectStatement.getHavingClause().addToClause(searchRequest.getAggregateCriteria());
            }
        }
        
       
        if ( searchRequest.getRecordStates() != null && searchRequest.getRecordStates().size() > 0 ) {
            // The requested states are copied as their numeric values into an IN list on
            // HUB_STATE_IND.
            int[] hubStates = new int[searchRequest.getRecordStates().size()];
            for ( int i = 0; i < searchRequest.getRecordStates().size(); i++ ) {
                hubStates[i] = searchRequest.getRecordState(i).getValue();
            }
    
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatement.getWhereClause().addInComparison(new SimpleColumn(fetchTable, "HUB_STATE_IND"), hubStates);
        }
        
        //put in Order By sql
        if (searchRequest.getSortCriteria() != null && searchRequest.getSortCriteria().length() > 0) {
            // Sort text is only added once buildOrderByClause has reduced it to allowed columns;
            // if nothing is left, no ORDER BY is added.
            String orderBy = buildOrderByClause(searchRequest.getSortCriteria());
            if (orderBy.length() > 0) {
                selectStatement.addOrderByClause(orderBy);
            }
        }
        
        
        // Keeps the final SQL in the field, for error reporting in search.
        queryString = selectStatement.getSqlStatement();
        log.debug("Built query: " + selectStatement.getSqlStatement());
        return selectStatement;
    }

    /**
     * The ORDER BY clause is written as text, so only the allowed columns of the main package pass,
     * each comma item as "column" or "column ASC|DESC"; any other item is dropped.
     */
    private String buildOrderByClause(String sortCriteria) {
        // Worked example with NAME allowed: "name desc, foo, bar baz" gives "name DESC". foo is
        // dropped because it is not an allowed column, and "bar baz" is dropped because its second
        // word is not ASC or DESC.
        List allowedColumnList = getAllowedPackageColumnsList(mainPackage);
        StringBuilder orderBy = new StringBuilder();
        for (String item : sortCriteria.split(",")) {
            // Each item is trimmed and split on whitespace. An empty item gives one empty word,
            // which matches no column.
            String[] parts = item.trim().split("\\s+");
            if (parts.length > 2 || (parts.length == 2 && !parts[1].equalsIgnoreCase("ASC")
                    && !parts[1].equalsIgnoreCase("DESC")))
                continue;
            for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext();) {
                if (((String) iterator.next()).equalsIgnoreCase(parts[0])) {
                    if (orderBy.length() > 0)
                        orderBy.append(", ");
                    // The column is written as the caller typed it; only the direction is
                    // upper-cased.
                    orderBy.append(parts[0]);
                    if (parts.length == 2)
                        orderBy.append(' ').append(parts[1].toUpperCase());
                    break;
                }
            }
        }
        return orderBy.toString();
    }

    /**
     * Counts the matching rows by placing the whole select as a subquery aliased "S" and selecting
     * count(*) from it. Because of the grouping, this counts main records, not joined rows.
     */
    private QueryCriteria buildCountQuery(SelectStatementBuilder subSelect) {
        SelectStatementBuilder selectStatement = getConnectionData().createSelectStatementBuilder();

        selectStatement.addToSelectList("count(*)");
        selectStatement.addToFromList(subSelect, "S");

        QueryCriteria result = new QueryCriteriaSelectStatement(selectStatement);
        log.debug("Built count query: " + selectStatement.getSqlStatement());

        return result;
    }
    
    /**
     * Ensure that the fields in the request have valid values.
     */
    private void validateObjectTypes() {
        
        // Checks run in this order: the configuration uid, then the object type, then the
        // relationship uid, then whether aggregate criteria are allowed.
        QuanotroObjectType quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(searchRequest.getQuanotroObjectUid());
        
        // The configuration uid must be non-null, non-empty and of the configuration type;
        // otherwise the outer else branch throws.
        if (searchRequest.getHmConfigurationUid() != null && !searchRequest.getHmConfigurationUid().equals("")
                && QuanotroObjectType.getQuanotroObjectType(searchRequest.getHmConfigurationUid()).equals(
                QuanotroObjectType.HM_CONFIGURATION)) {
            
            if (!quanotroObjectType.equals(QuanotroObjectType.HM_ENTITY_TYPE)
                    && !quanotroObjectType.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {

                throw new SipRuntimeException("SIP-14222", 
                        new String[] { "quanotroObjectUid", "HM_ENTITY_TYPE or HM_RELATIONSHIP_TYPE",
                        SEARCH_HM_QUERY }, null, null);
            }
            
            if (searchRequest.getRelTypeUid() != null && searchRequest.getRelTypeUid().length() > 0) {
                // An indirect search is allowed only from an entity type, never from a
                // relationship type.
                if (!quanotroObjectType.equals(QuanotroObjectType.HM_ENTITY_TYPE)) {
                            throw new SipRuntimeException("SIP-14225", null, null, null);
                }
                if (!QuanotroObjectType.getQuanotroObjectType(searchRequest.getRelTypeUid()).equals(
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {
                    throw new SipRuntimeException("SIP-14222", 
                            new String[] { "relTypeUid", "HM_RELATIONSHIP_TYPE", SEARCH_HM_QUERY }, null, null);
                }
            } else {
                if (searchRequest.getAggregateCriteria() != null && searchRequest.getAggregateCriteria().length() > 0) {
                    // aggregate criteria require a relationship type
                    throw new SipRuntimeException("SIP-14226", null, null, null);
                }
            }
            
        } else {
            throw new SipRuntimeException("SIP-14222",new String[] { "hmConfigurationUid", "HM_CONFIGURATION",SEARCH_HM_QUERY }, null,null);
            
        }
    }
    
    /**
     * Ensure that the filter criteria field in request does not contain "count("
     * and "sum(".
     */
    private void validateFilterCriteria() {
        // The check ignores case, so "COUNT(" and "Sum(" are also rejected; aggregates belong only
        // in the aggregate criteria.
        if (searchRequest.getFilterCriteria() != null) {
            if (searchRequest.getFilterCriteria().toLowerCase().indexOf("count(") >= 0
                    || searchRequest.getFilterCriteria().toLowerCase().indexOf("sum(") >= 0) {
                throw new SipRuntimeException("SIP-14223", null, null, null);
            }
        }
    }
    
    /**
     * Ensure that the aggregate criteria field in the request can be parsed and
     * contains either count( or sum( in each expression. Performs very rough
     * parsing.
     */
    private void validateAndParseAggregateCriteria() {
        
        if (searchRequest.getAggregateCriteria() == null || searchRequest.getAggregateCriteria().length() == 0) {
            return;
        }
        
        // Splits first on or, then on and, only when the word is in all-lowercase or all-uppercase
        // with single spaces around it. For example, "count(x) > 1 AND sum(y) > 2" gives two
        // parts, each with an aggregate, and passes; "count(x) > 1 and a = 2" fails on "a = 2".
        String[] criteria1 = searchRequest.getAggregateCriteria().split(" or | OR ");
        for (int i = 0; i < criteria1.length; i++) {
            String[] criteria2 = criteria1[i].split(" and | AND ");
            for (int j = 0; j < criteria2.length; j++) {
                if (criteria2[j].toLowerCase().indexOf("count(") < 0
                        && criteria2[j].toLowerCase().indexOf("sum(") < 0) {
                    throw new SipRuntimeException("SIP-14224", null, null, null);
                }
            }
        }
    }

    /**
     * Serves a later page of a paged search. It relies on searchRequest, hmConfig and mainPackage
     * having been restored by the paged getRequestedResourceList call, and reruns buildQuery from
     * them.
     */
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response) {
        this.request = request;

        // A connection already set on this instance is kept; the argument is used only when none
        // is set.
        if (getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData) connectionData;
        }

        try {
            ReposSearchResultStateDataObject dataObject = getDataObject(request);
            // With no stored search state for the request, the response is returned unchanged.
            if (dataObject == null) {
                return response;
            }

            SelectStatementBuilder selectStatement = buildQuery();
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);

            perfLog.debugLapTime("Validation");
            perfLog.start();

            int recordsToReturn = request.getRecordsToReturn();
            if (recordsToReturn <= 0) {
                recordsToReturn = getSearchLimit();
            }

            // Unlike process, the range starts at the caller's first record; for example first
            // record 51 and size 25 asks for records 51 to 75. No backfill or count is done here.
            query.setRecordRange(request.getFirstRecord(), recordsToReturn);
            List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

            perfLog.debugLapTime("Data");
            addRecordsToResponse(data, response, searchRequest.getQuanotroObjectUid());
        } catch (DataAccessException e) {
            // Both failure types attach the SQL text last stored by buildQuery.
            throw new SipRuntimeException("SIP-14150", queryString, null, e);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14150", queryString, null, e);
        }
        return response;
    }

	@Override
	protected String getRequestName() {
		return SEARCH_HM_QUERY;
	}
}
