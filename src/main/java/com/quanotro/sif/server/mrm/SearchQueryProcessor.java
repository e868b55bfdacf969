/*
 * Runs search query requests and supports paging through their results. process() first checks and
 * rewrites the request. Filter criteria that name match path components or columns are handed to
 * FilterCriteriaWrapper together with this instance's maps. Join UIDs and sort criteria are
 * resolved next, and the hub-state predicate is added last. executeQuery then turns those maps
 * into a SelectStatement, may run a count query and a backfill query, and returns an open result
 * set for the first page. process() also writes the filter, sort, maps and parameters into a
 * "~"-separated state string under a search token. search() parses that string back into the same
 * maps and runs executeQuery again for a later page.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.SearchResponseBase;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Keeps each request's state in instance fields: the request, the component and content metadata
 * maps, the column alias map and the state string. process() and search() fill these fields and
 * executeQuery reads them. Within this class the maps are only added to and are never cleared. The
 * only locking is the synchronized block that creates the remote package delegate.
 */
public class SearchQueryProcessor
    extends SearchProcessorAdaptor
{
	
	//log4j logger
	private static final Logger log = Logger.getLogger(SearchQueryProcessor.class);

	//Performance Logger
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchQuery");

    /**
     * Used as the request name in error arguments, in the success message and in getRequestName().
     */
    public static final String SEARCH_QUERY_REQUEST = "SEARCH QUERY REQUEST";
    /**
     * Serves as the default primary key column name when a table's key column cannot be read. It
     * is also the alias given to backfill rowid columns and the join column for content metadata
     * tables.
     */
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    /**
     * Alias given to the base object table in joins and in the inner IN query. In the state
     * string, an entry under this alias is written with an empty component name. search() restores
     * that entry with a null value, and removeRedundantMatchPathsOnTraversal skips it.
     */
    public static final String BO = "BO";
    //constants used to identify FilterCriteria and SortCriteria strings
    //to be used in markers to identify specific UID values
    protected static final String MATCH_PATH_COMPONENT_MARKER = FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER;
    /**
     * If this marker appears in the filter criteria, column UIDs are rewritten through
     * FilterCriteriaWrapper.processColumnsInFilterCriteria.
     */
    protected static final String COLUMN_MARKER = FilterCriteriaWrapper.COLUMN_MARKER;
    
    /**
     * Set only by process(). search() leaves it untouched, so on that path isRemoveDuplicates()
     * reads the removeDuplicates field instead of the request.
     */
    protected SearchQueryRequest searchQueryRequest;
    
    // for custom packages if package is remote
    private Object amSearchQueryProcessor = null;
    /**
     * The reflectively created remote package delegate and its process method. Both are created
     * together under synchronized(this) and then reused for later calls on this instance.
     */
    private Method amSearchQueryProcessMethod = null;
    
    // need to be protected so that subclasses have access to them
    protected String queryString = "";
    /**
     * Read only when searchQueryRequest is null, that is, when the flag was restored from the
     * stored state string in search().
     */
    private boolean removeDuplicates;
    /**
     * Filled once by the static initializer and returned as is by
     * getSupportedQuanotroObjectTypeForRequest.
     */
    private static final List<QuanotroObjectType> supportedObjectTypes = new ArrayList<QuanotroObjectType>();
    private static final String[] operatorSymbols;
    /**
     * Characters that, like a space, end a match path component UID inside sort criteria.
     * findEndOfMPCUid uses the earliest one it finds.
     */
    private static final String[] sortSymbols;
    private static final TableType[] supportedContentMetadataTypes;

    /**
     * Maps an alias to the match path component whose tables are joined for the filter.
     * FilterCriteriaWrapper receives this map, and search() restores it from the state string. The
     * base object alias may map to null. When duplicates are kept, executeQuery also merges the
     * join components into this map.
     */
    private Map<String, ReposMatchPathComponent> reposComponentMap = new HashMap<String,ReposMatchPathComponent>();
    /**
     * Maps a component name to a component for each join UID, filled by processJoinUids or
     * restored in search(). The columns of each component's child table are selected under the
     * aliases stored in columnNamesMap.
     */
    protected Map<String, ReposMatchPathComponent> joinComponentMap = new HashMap<String,ReposMatchPathComponent>();
    /**
     * Maps a table alias to the key constraints whose constraint tables are inner joined on the
     * constraint columns. search() rebuilds it from the stored primary keys.
     */
    private Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap = new HashMap<String, List<ReposKeyConstraint>>();
    /**
     * Maps a table alias to the content metadata table names that are inner joined on
     * ROWID_OBJECT.
     */
    private Map<String, List<String>> contentMetadataNoConstraintMap = new HashMap<String, List<String>>();
    /**
     * Maps a select alias of the form C1, C2 and so on to a column reference qualified by a
     * component name. The aliases are added as extra select columns and are also passed to
     * addRecordsToResponse.
     */
    protected Map<String, ColumnReference> columnNamesMap = new HashMap<String, ColumnReference>();
    /**
     * Caches the results of checkIfMPCExists by name, so each component name is looked up and
     * validated once per instance.
     */
    private HashMap<String, ReposMatchPathComponent> reposMPCByNameMap = new HashMap<String, ReposMatchPathComponent>();
    
    /**
     * process() sends remote packages to processAmSearchQuery before it opens any database
     * connection.
     */
    @Override
	public boolean supportsRemotePackage() {
    	return true;
    }
    
    /**
     * Returns the UID that security checks are made against. For most tables this is the full
     * object UID. A merge history table is checked against the UID of its base object instead.
     */
    private String getSecuredResourceUid()
    {
        String uid = table().fullObjectUid();
        TableType tableType = table().table().getType();
        // For merge history, the base object's physical name is turned into a base object UID, and
        // that UID replaces the table's own UID.
        if (tableType.equals(TableType.MERGE_HISTORY))
        {
            uid = QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName());
        }
        return uid;
    }

    /**
     * Stores the connection data and the request in the inherited fields, then requests the single
     * resource built from getSecuredResourceUid().
     */
    @Override
    public List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request)
    {
        this.connectionData = (AbstractConnectionData) connectionData;
        this.request = request;
        return getRequestedResourceList(getSecuredResourceUid());

    }

    /**
     * Column-level optional resources apply only to the base object and to local packages built on
     * a base object. Custom packages, remote packages and packages over any other parent type
     * return an empty list.
     */
    @Override
    public List<SecureResource> getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request)
    {
        this.connectionData = (AbstractConnectionData) connectionData;

        if (table().isCustomPackage() || table().isRemotePackage() || (!table().isRemotePackage() && table().isPackage() && !table().parentTable().getType().equals(TableType.BASE_OBJECT)))
        {
            return Collections.emptyList();
        }
        return getPackageColumnsResourceList(table().table());
    }
    
    /**
     * Collects, for each column of the package, the secure resource of its ultimate parent column.
     * Columns for which no resource is found add nothing, so the list can be shorter than the
     * column list.
     */
    @Override
    protected List<SecureResource> getPackageColumnsResourceList(ReposTable pkg)
    {
        ArrayList<SecureResource> columnResourceList = new ArrayList<SecureResource>();

        List<ReposColumn> columnList = pkg.getColumns();

        for (ReposColumn column : columnList)
        {
           SecureResource resource = getUltimateParentColumnSecureResource(column); 
           if (resource != null) {
        	   columnResourceList.add(resource);
           }
        }

        return columnResourceList;
    }

    /**
     * Only requests that carry an object UID get resources: the secured table UID and, for search
     * queries, one resource per join table. Any other request gets an empty, modifiable list.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request)
    {
        if (request instanceof QuanotroObjectUidProvider)
        {
            List<SecureResource> resources = super.getRequestedResourceList(getSecuredResourceUid());
            if (request instanceof SearchQueryRequest)
            {
                resources.addAll(getRequestedResourceListFromJoinUids(((SearchQueryRequest)request).getJoinUids()));
            }
            return resources;
        }
        return new ArrayList<SecureResource>();
    }
    
    /**
     * Starts from the optional package column resources. For search queries it then adds every
     * column of each join table that is a base object.
     */
    @Override
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request)
    {
        List<SecureResource> resourceList = getOptionalPackageColumnsResourceList(request);
        
        if (request instanceof SearchQueryRequest)
        {
            addJoinUidColumnsToOptionalResourceList(resourceList, ((SearchQueryRequest)request).getJoinUids());
        }
        
        return resourceList;
    }
    
    /**
     * For each join UID, checks that it is a match path component UID, resolves the component
     * under the root base object, and loads the component's child table. Base object and XREF
     * child tables add a resource built from the table's UID. Child tables of any other type add
     * nothing. A null or empty list gives an empty result.
     */
    private List<SecureResource> getRequestedResourceListFromJoinUids(List joinUids)
    {
        List<SecureResource> resourceList =  new ArrayList<SecureResource>();
        if (joinUids != null && !joinUids.isEmpty())
        {
            for (int i=0; i < joinUids.size(); i++)
            {
                String uid = (String)joinUids.get(i);
                // Throws SIP-14322 when the UID is not of the match path component type.
                validateJoinUid(uid);
                //checkIfMPCExists should take care if the uid provided not being the root table's match pathcomponent
                String mpcName = QuanotroObjectType.getQuanotroObjectName(uid);
                // Throws when the component is unknown or does not lead back to the root base
                // object.
                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpcName);
                ReposTable table;
                try
                {
                    // If the repository lookup fails, it is reported as SIP-14374 with the child
                    // table row id as its argument.
                    table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
                }
                catch (ReposException e)
                {
                    throw new SipRuntimeException("SIP-14374", (Object) new Object[] {reposMPC.getChildTableId()}, (Object) null);
                }
                
                if (TableType.BASE_OBJECT.equals(table.getType()))
                {
                    resourceList.add(new SecureResource(makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName()))));
                }
                else if (TableType.XREF.equals(table.getType()))
                {
                    resourceList.add(new SecureResource(makeResourceUid(QuanotroObjectType.XREF.makeUid(table.getPhysicalName()))));
                }
            }
        }
        
        return resourceList;
    }
    
    /**
     * Like getRequestedResourceListFromJoinUids, but works at column level and only for child
     * tables that are base objects. Each column resource is paired with the UID of the base object
     * that owns the column. Join tables of other types add no entries.
     */
    private void addJoinUidColumnsToOptionalResourceList(List<SecureResource> resourceList, List joinUids)
    {
        if (joinUids != null && !joinUids.isEmpty())
        {
            for (int i=0; i < joinUids.size(); i++)
            {
                String uid = (String)joinUids.get(i);
                validateJoinUid(uid);
                //checkIfMPCExists should take care if the uid provided not being the root table's match pathcomponent
                String mpcName = QuanotroObjectType.getQuanotroObjectName(uid);
                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpcName);
                ReposTable table;
                try
                {
                    table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
                }
                catch (ReposException e)
                {
                    throw new SipRuntimeException("SIP-14374", (Object) new Object[] {reposMPC.getChildTableId()}, (Object) null);
                }
                
                if (TableType.BASE_OBJECT.equals(table.getType()))
                {
                    for (ReposColumn column: table.getColumns())
                    {
                        // The first argument is the column's resource UID. The second is the
                        // resource UID of the owning base object.
                        resourceList.add(new SecureResource(makeResourceUid(column.getQuanotroUid()), makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(column.getOwningTable().getPhysicalName()))));
                    }
                }
                
            }
        }
    }
    
    static {
    	// it prepares the list of supported tables
    	supportedObjectTypes.add(QuanotroObjectType.PACKAGE);
        // Match path, column, join and sort processing are blocked for XREF, XREF_HISTORY and
        // HISTORY by validateQuanotroObjectUidAgainstSupportedObjectTypes. Those types can
        // therefore be searched only with plain filter criteria.
        supportedObjectTypes.add(QuanotroObjectType.BASE_OBJECT);
        supportedObjectTypes.add(QuanotroObjectType.XREF);
        supportedObjectTypes.add(QuanotroObjectType.XREF_HISTORY);
        supportedObjectTypes.add(QuanotroObjectType.HISTORY);
        supportedObjectTypes.add(QuanotroObjectType.MERGE_HISTORY);
        supportedObjectTypes.add(QuanotroObjectType.REMOTE_PACKAGE);
        
        // Shares the operator symbol array defined by FilterCriteriaWrapper.
        operatorSymbols = FilterCriteriaWrapper.operatorSymbols;

        // Only the comma is listed. findEndOfMPCUid checks for a space separately, so a sort UID
        // ends at whichever of the two comes first.
        sortSymbols = new String[]
                                 {
                ","
                                 };

        
        // Table types kept as a fixed array in the static initializer.
        supportedContentMetadataTypes = new TableType[]
                                                     {
        															TableType.XREF,
                                                                    TableType.XREF_HISTORY,
                                                                    TableType.HISTORY,
                                                                    TableType.MATCHED
                                                            };    }
    
    /**
     * Returns the shared static list built in the static initializer.
     */
    @Override
	protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
    	return supportedObjectTypes;
    }
    
    /**
     * Throws SIP-14323 for XREF, XREF_HISTORY and HISTORY objects. process() and
     * processAmSearchQuery call it only when the request uses match paths, column markers, join
     * UIDs or match paths in the sort.
     */
    protected void validateQuanotroObjectUidAgainstSupportedObjectTypes(QuanotroObjectType objectType) {
	     if (QuanotroObjectType.XREF.equals(objectType) || QuanotroObjectType.XREF_HISTORY.equals(objectType) || QuanotroObjectType.HISTORY.equals(objectType)) {
	     	throw new SipRuntimeException("SIP-14323", (Object) objectType.getTypeName(), (Object) null);
	    }
    }
    
	/**
	 * Handles the whole first-page search. It validates the request type, sends remote packages
	 * elsewhere, and opens a connection. It then rewrites the filter, join and sort parts and adds
	 * the hub-state predicate. Next it runs executeQuery for records 1 to the page size, builds
	 * and stores the state string, and fills the response. The result set and connection are
	 * closed in the finally block.
	 */
	public QuanotroResponse process(QuanotroRequest request) {
        // Timing: laps named Data and Status are logged here, one named Validation inside
        // executeQuery, and the total at the end.
        perfLog.start();
        // Any other request type fails with SIP-14123 before any state is set.
        if (!(request instanceof SearchQueryRequest))
        {
            throw new SipRuntimeException("SIP-14123", SEARCH_QUERY_REQUEST, null, null);
        }
        searchQueryRequest = (SearchQueryRequest)request;
        SearchQueryResponse response = new SearchQueryResponse();
        // executeQuery uses this BackfillUtil when backfill is needed, so it must exist before the
        // query runs.
        backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
        // Remote packages return whatever the reflectively loaded delegate produces. None of the
        // query building below runs for them.
        if (table().isRemotePackage())
        {
        	return processAmSearchQuery(request);
        } 
        
        ResultSet resultSet;
        Connection connection = null;
        try
        {
        	// The connection opened here is closed only in the finally block of the next try.
        	connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
        	resultSet = null;
        }
        
        catch (DataAccessException e)
        {
            throw new SipRuntimeException("SIP-14150", queryString, request, e);
        }
        
        try
        {		   
        	   // First do the checks on the filter criteria, join uids and sort criteria
        	QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid());
        	
            // The wrapper receives this instance's component and content metadata maps.
            // executeQuery later reads those same maps, and they are written into the state
            // string.
            if (searchQueryRequest.getFilterCriteria() != null) {
               FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(searchQueryRequest.getFilterCriteria(),
            		   searchQueryRequest.getFilterParameters(), table(), reposComponentMap, contentMetadataConstraintsMap,
		               contentMetadataNoConstraintMap, searchQueryRequest, SEARCH_QUERY_REQUEST, searchQueryRequest.getQuanotroObjectUid(), connectionData);
               // Now look for valid Uids in the filter criteria. These should be 
               // match path components and/or columns on the root table and join tables
               if (searchQueryRequest.getFilterCriteria().indexOf(MATCH_PATH_COMPONENT_MARKER) != -1) {
            	  // Checks the object type before any component UID is rewritten, so XREF and
            	  // history searches fail before their criteria are changed.
            	  validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                  searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
               }

               // Reads the filter criteria again, so column markers are found in the text that the
               // match path rewrite has just produced.
               if (searchQueryRequest.getFilterCriteria().indexOf(COLUMN_MARKER) != -1) {
            	  validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                  searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
               }
           }
            
            // Join UIDs are checked and resolved before sort processing, because
            // processMatchPathsInSortCriteria looks components up in the join map too.
            if (searchQueryRequest.getJoinUids() != null && searchQueryRequest.getJoinUids().size() > 0) {
               // At most three join UIDs are accepted. For example, four UIDs fail with SIP-14321
               // before any of them is resolved.
               if (searchQueryRequest.getJoinUids().size() > 3) {
                   throw new SipRuntimeException("SIP-14321", (Object) null, (Object) null);
               }
               // Join UIDs are rejected for XREF and history object types.
               validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
               processJoinUids(searchQueryRequest.getJoinUids());
            }
            
            if (searchQueryRequest.getSortCriteria() != null && searchQueryRequest.getSortCriteria().indexOf(MATCH_PATH_COMPONENT_MARKER) != -1) {
            	validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                processMatchPathsInSortCriteria();
            }
            
            // Runs after every rewrite because it wraps the final filter in parentheses and
            // appends its own "?" marks. Their BigInteger parameters are added at the end of the
            // filter parameter list, which keeps the marks and the parameters in the same order.
            addHubStateToFilter();

            // Clamps the page size to the connected database's list limit. With a limit of 100, a
            // request for 0 or 250 records gives 100, and a request for 50 gives 50.
            int searchLimit = connectionData.getConnectedDatabaseInfo().getGetListLimit();
            int recordsToReturn = searchQueryRequest.getRecordsToReturn();
            if (recordsToReturn <= 0 || recordsToReturn > searchLimit) {
                recordsToReturn = searchLimit;
            }

            // gets the resultSet by running the query. The actual heavy lifting happens here
            resultSet = executeQuery(searchQueryRequest.getFilterCriteria(), searchQueryRequest.getSortCriteria(), searchQueryRequest.getFilterParameters(), response, connection, (AbstractConnectionData)getConnectionData(), 1, recordsToReturn);
            
            // Ends the Data lap, which times the query run, and restarts the timer for the
            // state-building phase.
            perfLog.debugLapTime("Data");
            perfLog.start();
            
    	   // Next, prepare the queryString to be stored with the search state
            // for subsequent next and search result calls
            //Query 
            if (searchQueryRequest.getFilterCriteria()!=null &&  searchQueryRequest.getFilterCriteria().trim().length() >0){
        	    queryString = queryString + searchQueryRequest.getFilterCriteria();	
        	} else {
        		queryString = queryString + " ";
        	}
            
            // Closes the filter section. The sort criteria section follows.
            queryString = queryString + "~";

            //Sort Criteria
            if (searchQueryRequest.getSortCriteria()!=null &&  searchQueryRequest.getSortCriteria().trim().length() >0){
            	queryString = queryString + searchQueryRequest.getSortCriteria();
        	} else {
        		queryString = queryString + " ";
        	}

            queryString = queryString + "~";
            
            //MatchPathComponent
            boolean firstPass = true;
            // Component section: "|"-separated alias=name entries, for example
            // "BO=|alias1=mpcName1". When duplicates are kept, executeQuery has already merged the
            // join components into reposComponentMap, so they appear here as well.
            StringBuilder reposMPCBuffer;
            // With no components, the section is a single space.
            if (reposComponentMap.size() > 0){
            	reposMPCBuffer = new StringBuilder();
                for (String alias : reposComponentMap.keySet()) {
                    if(!firstPass){
                    	reposMPCBuffer.append("|");
            	    }
            	    // The base object alias has no component, so its entry ends right after "=".
            	    // search() recognises the alias and stores null for it.
            	    if (alias.equals(BO)){
            		    reposMPCBuffer.append(alias).append("=").append("");
            	    } else {
            	    	reposMPCBuffer.append(alias).append("=").append(reposComponentMap.get(alias).getName());
            	    }
            	    if (firstPass) firstPass = false;
                }
                queryString = queryString + reposMPCBuffer.toString();
            } else {
               queryString = queryString + " ";
            }

            queryString = queryString + "~";

            //Join UID reposMPC stored in joinComponentMap in processJoinUids()
            firstPass = true;
            // Join section: processJoinUids keys each component by its own name, so every entry
            // reads name=name.
            if (joinComponentMap.size() > 0){
            	reposMPCBuffer = new StringBuilder();
                for (String alias : joinComponentMap.keySet()) {
                    if(!firstPass){
                    	reposMPCBuffer.append("|");
            	    }
            	    // search() passes the text after "=" to checkIfMPCExists, so the stored value
            	    // must be a component name that can be resolved from the root base object.
            	    reposMPCBuffer.append(alias).append("=").append(joinComponentMap.get(alias).getName());	    
            	    if (firstPass) firstPass = false;
                }
                
            	queryString = queryString + reposMPCBuffer.toString();
            } else {
               queryString = queryString + " ";
            }            

            queryString = queryString + "~";

            //Content metadata Constraint map
            if (contentMetadataConstraintsMap.size() > 0){
            	// Each constraint is written as alias=primaryKey. An alias with several
            	// constraints gives one entry per constraint, and updateMetaDataConstraintsMap
            	// groups them back into a single list.
            	StringBuilder reposConstraintsBuffer = new StringBuilder();
                firstPass = true;
            	for (String alias: contentMetadataConstraintsMap.keySet()) {
            		List<ReposKeyConstraint> constraints = (List) contentMetadataConstraintsMap.get(alias); 
                	for (ReposKeyConstraint constraint: constraints) {
                		if(!firstPass){
                			reposConstraintsBuffer.append("|");
                		}
                		// search() reloads the constraint through
                		// ReposFactory.getReposKeyConstraint using this primary key.
                		reposConstraintsBuffer.append(alias).append("=").append(constraint.getPrimaryKey());
       	                if (firstPass) firstPass = false;
                    }
            	}
           		queryString = queryString + reposConstraintsBuffer.toString();
            } else {
               queryString = queryString + " ";
            }            
            
            queryString = queryString + "~";         
   
            //Content metadata no constraint map
            if (contentMetadataNoConstraintMap.size() > 0){
            	// Each content metadata table is written as alias=tableName, one entry per table.
            	// updateMetaDataNoConstraintMap groups them back under their alias.
            	StringBuilder reposNoConstraintsBuffer = new StringBuilder();
            	firstPass = true;
            	for (String alias: contentMetadataNoConstraintMap.keySet()) {
            		List<String> cmTables = (List)contentMetadataNoConstraintMap.get(alias); 
                	for (String cmTable: cmTables) {
                		if (!firstPass){
                		   reposNoConstraintsBuffer.append("|");
                		}
                		// The table name is later resolved by ReposTable.getTableByName, which
                		// gives the alias suffix for the join.
                		reposNoConstraintsBuffer.append(alias).append("=").append(cmTable);
                		if (firstPass) firstPass = false;
                    }
            	}
           		queryString = queryString + reposNoConstraintsBuffer.toString();
            } else {
               queryString = queryString + " ";
            }            

            // Column aliases form the last fixed section. It gets no closing "~" because each
            // parameter writes its own leading "~".
            queryString = queryString + "~";
            // Add columnNames map to store and subsequently retrieve.
            // The ColumnReference has a table name and column name.  The tablename here is the alias 
            // for the joined table.
            if (columnNamesMap.size() > 0) {
            	// Entries have the form alias=table.column, for example "C1=mpcName.COLUMN".
            	// search() splits the value on the first "." into a table name and a column name.
            	firstPass = true;
            	StringBuilder colBuffer = new StringBuilder();
            	for (String colAlias: columnNamesMap.keySet()) {
            		if(!firstPass){
            			colBuffer.append("|");
           		    }
            		ColumnReference colRef = columnNamesMap.get(colAlias);
            		// The table name here is the component name that processJoinUids gave the
            		// joined table.
            		colBuffer.append(colAlias).append("=").append(colRef.getTableName() + "." + colRef.getColumnName());
             		if (firstPass) firstPass = false;
            	}
               	queryString = queryString + colBuffer.toString();
            } else {
               queryString = queryString + " ";
            }  

            //Filter criteria parameter values
            for (int i = 0; i < searchQueryRequest.getFilterParameters().size(); i++) 
            {
            	// Each parameter adds "~type~value", for example a BigDecimal 12.5 becomes
            	// "~BigDecimal~12.5". Any value that is not BigDecimal, BigInteger, Boolean or
            	// Date is written as String. Hub-state parameters are BigInteger and are written
            	// like the others.
            	Parameter param = (Parameter)searchQueryRequest.getFilterParameters().get(i);
                Object value = param.getValue();
                queryString = queryString + "~";
                if (value instanceof BigDecimal) {
                	queryString = queryString + "BigDecimal";	
                } else if (value instanceof BigInteger) {
                	queryString = queryString + "BigInteger";	
                } else if (value instanceof Boolean) {
                	queryString = queryString + "Boolean";	
                } else if (value instanceof Date) {
                	queryString = queryString + "Date";	
                } else {
                	queryString = queryString + "String";	
                } 
                // A Date's toString() gives text such as "Mon Jan 05 10:00:00 UTC 2009". That
                // matches the SimpleDateFormat pattern search() uses to parse it back.
                queryString = queryString + "~" + value.toString();
            }
            
            // if paging is disabled then do not add  
            // the search token to the response
            if (!this.searchQueryRequest.isDisablePaging()){
                // The request's duplicate flag is stored next to the state string, and search()
                // reads it back as the second token.
                String token = SearchResultManager.getInstance().addStateForSearchQuery(getConnectionData(), 
            			this.searchQueryRequest.getQuanotroObjectUid(),
            			queryString,
            			getUsername(),
            			this.searchQueryRequest.isRemoveDuplicates());
            	response.setSearchToken(token);
            }
            
            // The Status lap times building and storing the state string.
            perfLog.debugLapTime("Status");
           
            // Fills the response from the first page of the result set, using the column aliases
            // for any joined columns.
            addRecordsToResponse(resultSet, response, table().fullObjectUid(), table().table(), 1,recordsToReturn, columnNamesMap);
        } catch (DataAccessException e) {
            // Data access failures are reported as SIP-14150 and repository failures as SIP-14147,
            // each with the original exception attached.
            throw new SipRuntimeException("SIP-14150", null, request, e);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
        } finally {
                // Closes the statement executeQuery prepared for the main query, which is
                // reachable only through the result set, and then closes the connection and the
                // result set.
                closeStatementQuietly(resultSet);
                DBUtil.closeQuietly(connection, null, resultSet);
        }
        
        // The message and total timing are reached only when nothing was thrown.
        response.setMessage("The " + SEARCH_QUERY_REQUEST + " was processed successfully");
        perfLog.debugTotalTime();
        return response;
    }
    
    /**
     * Keeps only one traversal per table path. Starting from each component, it walks up through
     * the parents and records every name it meets. A name met a second time is marked for removal.
     * Entries are removed by map key, so removal applies to keys equal to the component name, as
     * in joinComponentMap. Example: A is a child of B. Whichever is visited first, B is met twice
     * and removed, while A stays because its own walk covers B.
     */
    protected void removeRedundantMatchPathsOnTraversal(Map<String, ReposMatchPathComponent> componentMap)
    {
        
        //We need this routine only when we have MPCs
        if (componentMap.size() > 0)
        {
            List<String> matchPathTraversalList = new ArrayList<String>();
            List<String> removeMatchPaths = new ArrayList<String>();

            // HashMap iteration order is undefined, but the set of names met twice, and so the set
            // removed, does not depend on that order.
            for (ReposMatchPathComponent reposMPC : componentMap.values())
            {
                // Null values, such as the base object alias entry, are skipped.
                if (reposMPC != null)
                {
                    checkMatchPathIncludedInParentTraversal(reposMPC, matchPathTraversalList, removeMatchPaths);
                }
            }
            // Removal waits until every walk is done, because removing while iterating
            // componentMap.values() would break the iteration.
            for (String mpcName : removeMatchPaths)
            {
                componentMap.remove(mpcName);
            }
        }
    }
    
    /**
     * Pads string parameters that are compared with CHAR columns to the column's data length. Each
     * "?" in the filter is replaced by a numbered literal. The filter is parsed as part of a
     * SELECT on the searched table, and each comparison between a column and a numbered literal
     * shows which parameter belongs to which column. Example: "NAME = ? AND CODE = ?" becomes
     * "NAME = '--#0#--' AND CODE = '--#1#--'".
     */
    private void padCharParameters(String filterCriteria, ArrayList<Parameter> parameters) {
        // A null or empty filter has no parameters to pad.
        if (filterCriteria == null || filterCriteria.length() == 0) {
            return;
        }
        String queryString = null;
        // we are calling split method below to split the filter criteria
        // by looking for a "?", We're adding "|" so that we don't miss
        // the "?" if it's the last character.  The String is not going to go to 
        // the database, it is only used as a messenger to pad the character
        // parameters.
        filterCriteria = filterCriteria + "|";
        // Splitting on "?" gives one more part than there are question marks, because a "|" has
        // been appended to the filter.
        String[] parts = filterCriteria.split("\\?");
        // The text before the first "?" is kept unchanged. Each later part gets the marker for the
        // question mark just before it.
        String numberedFilterCriteria = parts[0];
        // Markers count from 0, so marker n matches parameters.get(n).
        for (int index = 1; index < parts.length; index++) {
            // in order to find the special marker later, we put '--#n#--' in
            // the string so that we can identify the column bind variable
            // it's a question mark
            numberedFilterCriteria = numberedFilterCriteria.concat("'--#" + (index -1) +"#--'" + parts[index]);
        }
        // remove the "|" we put to match the parts
        numberedFilterCriteria = numberedFilterCriteria.substring(0, numberedFilterCriteria.length() -1);
        // Only the WHERE clause of this statement is used. The table name just makes the text
        // parse as a full SELECT. This local queryString hides the field of the same name.
        queryString = "SELECT * FROM " + table().table().getPhysicalName() + " WHERE " + numberedFilterCriteria;
        SqlParser parser = new SqlParser(new StringReader(queryString));
        try {
            SelectStatement statement = parser.parseSelectStatement();
            Condition condition = statement.getCondition();
            // Walks the parsed condition tree and pads matching parameters in the list it was
            // given.
            conditionTraversal(condition, parameters);
        } catch (ParseException ex) {
            // A filter that cannot be parsed is only logged. Its parameters are bound without
            // padding.
            log.warn("Error parsing select statement: " + queryString + " ");
            log.warn(ex.getMessage());
        }           
    }
    
    /**
     * Recursively visits AND and OR conditions, NOT conditions, IN and EXISTS subqueries and
     * grouped conditions until it reaches comparisons. A comparison is used only when one side is
     * a column reference and the other is a string literal that starts with "--#" and ends with
     * "#--". The column is found on the searched table, on the base object through the BO alias,
     * or on a component's child table.
     */
    private void conditionTraversal(Condition condition, ArrayList<Parameter> parameters) {
        // Both sides of an AND or OR are visited, so every marker in the filter is reached.
        if (condition instanceof BooleanCondition) {
           conditionTraversal(((BooleanCondition) condition).getCondition1(), parameters);
           conditionTraversal(((BooleanCondition) condition).getCondition2(), parameters);
        } else if (condition instanceof NotCondition) {
            conditionTraversal(((NotCondition) condition).getCondition(), parameters);
        } else if (condition instanceof InSubQuery) {
            conditionTraversal(((InSubQuery) condition).getSubQuery().getCondition(), parameters);
        } else if (condition instanceof ExistsSubQuery) {
            conditionTraversal(((ExistsSubQuery) condition).getSubQuery().getCondition(), parameters);
        } else if (condition instanceof GroupedCondition) {
            conditionTraversal(((GroupedCondition) condition).getInsideCondition(), parameters);
        } else if (condition instanceof Comparison) {
           // only a comparison would have the values in it.  And, realistically, 
           // only the values which could be bind variables on the parent table would have          
           // the required information for us to figure out which param to get from the parameters list.
           Comparison comparison = (Comparison) condition;
           // The marker may be on either side of the comparison, so both orders are checked below.
           Value leftValue = comparison.getLeftValue();
           Value rightValue = comparison.getRightValue();
           // these could be altered.
           String columnName = "";
           String tableName = "";
           // we never get a parameter index of -1, so it's safe to use it as a check.
           int index = -1;
           // find the --#n#-- marker for the parameter bind String, which is really a question mark in the filter criteria.
           // The number in the marker is the index of the question mark in the filter criteria itself,
           // which tells us which parameter it is in the list.
           if (leftValue.getColumnReference() != null && rightValue.getLiteral() != null &&
               rightValue.getLiteral().getType() == Literal.STRING && rightValue.getLiteral().getStringValue().startsWith("--#") &&
               rightValue.getLiteral().getStringValue().endsWith("#--")) {  
               // The column's table qualifier chooses which table's column definition is looked
               // up.
               tableName = leftValue.getColumnReference().getTableName();
               columnName = leftValue.getColumnReference().getColumnName();
               String questionSign = rightValue.getLiteral().getStringValue();
               // we start at 3 to avoid the leading '--#'
               index = Integer.parseInt(questionSign.substring(3, questionSign.indexOf("#--")));
            } else if (rightValue.getColumnReference() != null && leftValue.getLiteral() != null &&
                       leftValue.getLiteral().getType() == Literal.STRING && leftValue.getLiteral().getStringValue().startsWith("--#") &&
                       leftValue.getLiteral().getStringValue().endsWith("#--")) {  
               // Same as above, with the marker on the left and the column on the right.
               tableName = rightValue.getColumnReference().getTableName();
               columnName = rightValue.getColumnReference().getColumnName();
               String questionSign = leftValue.getLiteral().getStringValue();
               // Reads the number between the markers. For "--#12#--", indexOf("#--") is 5, so
               // substring(3, 5) gives "12".
               index = Integer.parseInt(questionSign.substring(3, questionSign.indexOf("#--")));
            }
            // index stays at -1 when neither side holds a marker. Such comparisons are skipped.
            if (index > -1) {
               ReposColumn column = null;
               // we check the table names and get the correct table and column                
               if (table().table().getPhysicalName().equals(tableName)) {
                  // A qualifier equal to the searched table's physical name uses that table's
                  // column definition.
                  column = table().table().getColumnByPhysicalName(columnName);       
               } else if (tableName != null && tableName.equals(BO)) {
                  // A qualifier equal to the BO alias uses the base object's column definition.
                  ReposTable boTable = table().baseObject();
                  column = boTable.getColumnByPhysicalName(columnName);
               } else if (reposComponentMap.containsKey(tableName) || joinComponentMap.containsKey(tableName)) {
                  // Filter components are checked before join components. A qualifier that matches
                  // neither, or a failed table lookup, leaves column null, and the parameter is
                  // not padded.
                  if (reposComponentMap.get(tableName) != null) {
                     ReposMatchPathComponent mpc = reposComponentMap.get(tableName);
                     try {
                        // The component's child table holds the column that the qualified name
                        // refers to.
                        ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(), mpc.getChildTableId());
                        column = childTable.getColumnByPhysicalName(columnName);
                     }
                     catch (ReposException e)
                     {
                        // the column stays null, so the parameter is not padded
                     }
                  } else if (joinComponentMap.get(tableName) != null) {
                     ReposMatchPathComponent mpc = joinComponentMap.get(tableName);
                     try {
                         ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(), mpc.getChildTableId());
                         column = childTable.getColumnByPhysicalName(columnName);
                     } catch (ReposException e) {
                        // the column stays null, so the parameter is not padded
                     }
                  }
               }
               // If the column is a character data type, we are going to pad the parameter.  Otherwise,
               // it's not required.
               if (column != null && (column.getDataType()).equals(DataType.CHAR)) {
                  // The marker number is the parameter's position in the list. The list and the
                  // "?" marks must therefore be in the same order.
                  Parameter param = parameters.get(index);
                  if (log.isDebugEnabled())
                  {
                	  log.debug("setting param " + index + 
                          " to padded String value '" + StringUtil.pad(param.getStringValue(), column.getDataLength()) + 
                          "'. Original value was '" + param.getStringValue() + "'. Table:Column=" + table().table().getPhysicalName() + ":" + columnName);
                  }
                   // Changes the Parameter object itself. bindParameters later binds this padded
                   // value, and process() stores it in the state string.
                   param.setStringValue(StringUtil.pad(param.getStringValue(), column.getDataLength()));
               } 
            }
        }
        
    }

    /**
     * search() sets this flag from the second token of the stored state string.
     */
    public void setRemoveDuplicates(boolean removeDuplicates) {
		this.removeDuplicates = removeDuplicates;
	}

    /**
     * A request's own flag wins. The field is used only when no request was set, as in search().
     */
    protected boolean isRemoveDuplicates() {
		return searchQueryRequest == null ? this.removeDuplicates : searchQueryRequest.isRemoveDuplicates();
	}

    /**
     * Builds and runs the search SQL. The component maps are merged or pruned first. Then the
     * filter is case-folded and CHAR parameters are padded. A statement is built either with an
     * inner IN query on the base object key (duplicates removed) or with direct joins (duplicates
     * kept). It may run a count query and a backfill query. Finally it adds the select columns and
     * filter and prepares and binds the main query. The returned result set is still open, and
     * callers close it with closeStatementQuietly.
     */
    private ResultSet executeQuery (String filterCriteria, String sortCriteria, 
		            ArrayList<Parameter> parameters, 
		            SearchResponseBase response,
		            Connection connection, AbstractConnectionData connectionData, 
		            int firstRecord, int recordsToReturn) 
		            {
        // if the flag for one instance per object graph is on, then
        // we need to only have one occurrence of any table in the query.
        if (isRemoveDuplicates()) {
            // Removing duplicates prunes each map on its own, because filter components go into
            // the inner query and join components are joined on the outer statement. Keeping
            // duplicates merges the join components into reposComponentMap and prunes them
            // together, because all of them are joined directly.
            removeRedundantMatchPathsOnTraversal(reposComponentMap);
            removeRedundantMatchPathsOnTraversal(joinComponentMap);        	
        } else {
        	// put the join and search match paths together
        	reposComponentMap.putAll(joinComponentMap);
        	// and remove the redundant traversals across all of them
        	removeRedundantMatchPathsOnTraversal(reposComponentMap);
        }
        
        // Local shortcut to the repository table being searched. It is used for the main table,
        // the qualifiers and backfill.
        ReposTable table = table().table();
        
        // The base object's case indicator is used when it can be read. Any exception, for example
        // when there is no base object, falls back to the searched table's own indicator.
        String caseInd = null;
        try {
           caseInd = table().baseObject().getCaseIndicator();
        } catch (Exception ex) {
           caseInd = table.getCaseIndicator();
        } 
        
        String queryString = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        // The whole filter text is folded, identifiers and literals alike. bindParameters folds
        // string parameters the same way, so comparisons are made on values of the same case.
        if (filterCriteria != null && caseInd != null) {
           if (caseInd.equals("UPPER")) {
              filterCriteria = filterCriteria.toUpperCase();
           } else if (caseInd.equals("LOWER")) {
              filterCriteria = filterCriteria.toLowerCase();
           }
        }
        // Padding runs after case folding, so the parser sees the same text that will be executed.
        padCharParameters(filterCriteria, parameters);
        SelectStatement statement = new SelectStatement();
        // create the main table
        Table maintable = new Table(table.getPhysicalName());
        statement.getTables().add(maintable);
        String inSubQuery = null;
        // and then get the other tables in the mpc's 
        if (isRemoveDuplicates()) {
           // Join components are added against the searched table's physical name in this mode,
           // not against the BO alias.
           String alias = table.getPhysicalName();
           // add the inner query build
           inSubQuery = createInnerQuery(table, filterCriteria);
           // When the inner query exists, the content metadata joins were already placed inside it
           // by createInnerQueryStatement. They are added to the outer statement only when it does
           // not exist.
           try
           {
              // createInnerQuery returns null when there are no filter components, because the
              // inner statement then has no tables.
              if (inSubQuery == null) {
                 // only do this stuff here if we don't have an inSubQuery.
                 // remember, the inSubQuery exists only if we have MPC's!
                 if (contentMetadataConstraintsMap.size() > 0) {
                    addContentMetadataConstraintsToStatement(statement, contentMetadataConstraintsMap);
                 }
                 if (contentMetadataNoConstraintMap.size() > 0) {
                    addContentMetadataNoConstraintToStatement(statement, contentMetadataNoConstraintMap, connectionData);
             	 } 
              }

              // add the join match paths to the statement
              List<String> pathComponentsAddedToSql = new ArrayList<String>();
              // The list records the path components already added, and each updateWithMtipSql
              // call in this statement receives the same list.
              for (ReposMatchPathComponent reposMPC : joinComponentMap.values())
              {
                 if (reposMPC != null)
                 {
                    // A component whose owning table's parent row id equals the base object's key
                    // belongs to the base object's matching table. Any other component is first
                    // loaded from its own owning table.
                    if (reposMPC.getOwningTable().getParentRowId().trim().equals(table().baseObject().getPrimaryKey().trim()))
                    {
                        table().baseObject().getMatchingTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, null, alias, pathComponentsAddedToSql);
                    }
                    else
                    {
                        // The owning table's components are loaded before updateWithMtipSql uses
                        // them.
                        reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());
                        reposMPC.getOwningTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, table().baseObject(), alias, pathComponentsAddedToSql);
                    }
                 }
              }
           } 
           catch (ReposException e)
           {
              throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
           }
        } else {
           // When duplicates are kept, the base object and all components are joined directly onto
           // the outer statement.
           addMatchPathsToStatement(table, statement);
        }

        // Object types without a primary key column raise SipRuntimeException, which is swallowed.
        // pkColumn then stays null, and the IN clause falls back to ROWID_OBJECT.
        ReposColumn pkColumn = null;
        try {
           pkColumn = table().baseObject().getPrimaryKeyColumn();
        } catch (SipRuntimeException sre) {
           // fall through.  It just means that this object type does not 
           // support an RowId column 
        } catch (ReposException e) {
           throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
        }
       

        // Based on the flag in the request, determine total records.
        if (response != null && searchQueryRequest.getReturnTotal()) {
            // Runs only from process() when the request asks for a total. search() passes a null
            // response and never counts. The count query reuses the tables and joins, selects
            // count(*), and gets the same WHERE or IN clause as the main query.
            SelectStatement getTotalStatement = new SelectStatement();       
            getTotalStatement.getTables().addAll(statement.getTables());
            getTotalStatement.getJoins().addAll(statement.getJoins());
            ColumnReference countColumn = new ColumnReference();
            countColumn.setColumnName("count(*)");
            getTotalStatement.getColumns().add(new SelectColumn(countColumn));
            StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(connectionData, getTotalStatement);
            // getFinalQueryStringForExecution appends to totalQueryStringBuffer and returns the
            // result. The queryString argument passed in has no effect on that result.
            queryString = getFinalQueryStringForExecution(filterCriteria, table, queryString, inSubQuery, pkColumn,
                totalQueryStringBuffer);

            try {
               stmt = connection.prepareStatement(queryString);
               // The count query has the same "?" marks as the main query, so the same parameter
               // list is bound.
               bindParameters(stmt, parameters, caseInd);
               stmt.execute();
               resultSet = stmt.getResultSet();
               // count(*) returns exactly one row, so the first column is read without checking
               // next().
               resultSet.next();
               // The total counts all matching rows, not just one page.
               response.setRecordCount(new Integer(resultSet.getInt(1)));
            } catch (SQLException e) {
                throw new SipRuntimeException("SIP-14150", queryString, request, e);
            } 
            finally{
               // Only the count statement is closed here. The main statement prepared below is
               // closed by the caller.
               DBUtil.closeQuietly(stmt);	
            }
         }
       
			// MERGE BACKFILL START
         // Select the rowids (and dirty indicators) of the rows found by the query on the
         // base object, history, xref, xref history or merge history table and start the
         // backfill for the dirty base object records.
         if (needBackfill(table)) {
             // Backfill reuses the tables and joins but needs its own select columns. They are
             // chosen by the type of the searched table, or of its parent table for packages.
             SelectStatement backfillStatement = new SelectStatement();       
             backfillStatement.getTables().addAll(statement.getTables());
             backfillStatement.getJoins().addAll(statement.getJoins());
             ReposTable reposBaseTable = null;
             // Starts as the searched table. For packages it is replaced by the table they are
             // built on.
             ReposTable parentTable = table;
             // the PACKAGE table has a parent table, so get that parent table
             if (table.getType().equals(TableType.PACKAGE)) {
                 // A package's row ids and dirty flags come from the table it is built on, so that
                 // table's type decides the branch.
                 try
                 {
                     parentTable = ReposTable.getTableByRowId(connectionData, table.getParentRowId());
                 }
                 catch (ReposException e)
                 {
                     throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
                 }
             }
             // For a base object, we simply query the base object table, using 
             // a select semantic that's similar to what we use on the main table.
             if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                 // For base objects, backfill rows are read straight from the searched table. The
                 // key is selected as ROWID_OBJECT, and CM_DIRTY_IND is added when that column
                 // exists.
                 reposBaseTable = parentTable;
                 // Stays ROWID_OBJECT when the searched table has no readable primary key column.
                 String primaryKeyColumnName = ROWID_OBJECT;
                 try {
                 	ReposColumn primaryKeyColumn = table.getPrimaryKeyColumn();
                    primaryKeyColumnName = primaryKeyColumn.getPhysicalName();
                  } catch (ReposException ex) {
                  	// fall through, swallow...
                  }
                 ColumnReference rowidColumn = new ColumnReference();
                 rowidColumn.setTableName(table.getPhysicalName());
                 rowidColumn.setColumnName(primaryKeyColumnName);
                 SelectColumn rowidColumnSelectColumn = new SelectColumn(rowidColumn);
                 // The alias makes the first column read as ROWID_OBJECT even when the key column
                 // is named differently.
                 if (!primaryKeyColumnName.equals(ROWID_OBJECT)) {
                   // if the column happens to have the same name as ROWID_OBJECT, don't include the
                   // alias.
             	   rowidColumnSelectColumn.setAlias(ROWID_OBJECT);
                 }
                 backfillStatement.getColumns().add(rowidColumnSelectColumn);
                 // The dirty indicator is optional. Without it, the paging wrapper below reads
                 // CM_DIRTY_IND from the base object table instead.
                 ReposColumn reposCmDirtyColumn = table.getColumnByPhysicalName("CM_DIRTY_IND");
                 if (reposCmDirtyColumn != null) {
                   ColumnReference cmDirtyColumn = new ColumnReference();
                   cmDirtyColumn.setColumnName(reposCmDirtyColumn.getPhysicalName());  
                   cmDirtyColumn.setTableName(table.getPhysicalName());
                   SelectColumn cmDirtySelectColumn = new SelectColumn(cmDirtyColumn);
                     if (!cmDirtyColumn.getColumnName().equals("CM_DIRTY_IND")) {
                   	   cmDirtySelectColumn.setAlias("CM_DIRTY_IND");
                     }
                   backfillStatement.getColumns().add(cmDirtySelectColumn);
                 }
             } else if (parentTable.getType().equals(TableType.HISTORY) || parentTable.getType().equals(TableType.XREF) ||
                        parentTable.getType().equals(TableType.XREF_HISTORY)) {
                 // in this case, we base the backfill on the rowids in the History or XREF table.  For 
                 // XREF_HISTORY rows, we have to go one more level up to the base object.
                 try
                 {
                     // History and XREF tables point to their base object through their parent row
                     // id. XREF history needs a second step up from its XREF table to the base
                     // object.
                     reposBaseTable = ReposTable.getTableByRowId(connectionData, parentTable.getParentRowId());
                 }
                 catch (ReposException e)
                 {
                     throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
                 }
                 // only XREF_HISTORY requires the second pass back to the base object
                 if (parentTable.getType().equals(TableType.XREF_HISTORY)) {
                     try
                     {
                         // Second step for XREF history: from the XREF table up to its base
                         // object.
                         reposBaseTable = ReposTable.getTableByRowId(connectionData, reposBaseTable.getParentRowId());
                     }
                     catch (ReposException e)
                     {
                         throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
                     }
                 }
                 // For these types only the key is selected. The dirty flag is read later from the
                 // base object in the wrapper query.
                 String primaryKeyColumnName = ROWID_OBJECT;
                 try {
                   	 ReposColumn primaryKeyColumn = table.getPrimaryKeyColumn();
                     primaryKeyColumnName = primaryKeyColumn.getPhysicalName();
                 } catch (ReposException ex) {
                   	// fall through, swallow...
                 }
                 ColumnReference rowidColumn = new ColumnReference();
                 rowidColumn.setTableName(table.getPhysicalName());
                 rowidColumn.setColumnName(primaryKeyColumnName);
                 SelectColumn rowidColumnSelectColumn = new SelectColumn(rowidColumn);
                 if (!primaryKeyColumnName.equals(ROWID_OBJECT)) {
                   // if the column happens to have the same name as ROWID_OBJECT, don't include the
                   // alias.
                   rowidColumnSelectColumn.setAlias(ROWID_OBJECT);
                 }
                 backfillStatement.getColumns().add(rowidColumnSelectColumn);
             } else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
                 try {
                     // A merge history table's parent is its base object. Both the source and the
                     // target row ids are selected so that both records can be backfilled.
                     reposBaseTable = ReposTable.getTableByRowId(connectionData, parentTable.getParentRowId());
                 } catch (ReposException e) {
                     throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
                 }
                 // The column names are fixed here. needBackfill checks that a package over merge
                 // history has both columns.
                 ColumnReference srcRowidColumn = new ColumnReference();
                 srcRowidColumn.setColumnName("SRC_ROWID_OBJECT");  
                 srcRowidColumn.setTableName(table.getPhysicalName());
                 backfillStatement.getColumns().add(new SelectColumn(srcRowidColumn));
                 ColumnReference tgtRowidColumn = new ColumnReference();
                 tgtRowidColumn.setColumnName("TGT_ROWID_OBJECT");  
                 tgtRowidColumn.setTableName(table.getPhysicalName());
                 backfillStatement.getColumns().add(new SelectColumn(tgtRowidColumn));
             }

             // The backfill text starts with SELECT and FROM and has no WHERE yet.
             queryString = getQueryStringFromStatement(connectionData, backfillStatement).toString();
             
             // The filter is qualified for backfill so it cannot be ambiguous across the joined
             // tables. getFinalQueryStringForExecution with an empty buffer gives just " WHERE
             // filter" or " WHERE table.key IN (...)". Then every bare column name of the searched
             // table gets the table name in front of it.
             if (filterCriteria != null && filterCriteria.length() > 0) {
                String backfillFilterCriteria = getFinalQueryStringForExecution(filterCriteria, table, "", inSubQuery, pkColumn,
                    new StringBuffer());
                // Physical name put in front of bare column names.
                String tableName = table.getPhysicalName();
                // prepend the table qualifier to the unqualified column names
                // of the original table in the filter criteria
                for (ReposColumn column: table.getColumns()) {
                    // Matching ignores case because the filter may have been folded to either
                    // case.
                    String columnName = column.getPhysicalName().trim().toUpperCase();
                    int columnNamePos = 0;
                    // Finds every occurrence of the column name, moving past each match. The loop
                    // ends when indexOf returns -1.
                    while (columnNamePos != -1) {
                       // Upper-casing keeps the string length the same, so positions found in the
                       // upper-cased copy apply to the original text.
                       columnNamePos = backfillFilterCriteria.toUpperCase().indexOf(columnName, columnNamePos);

                        // A column name counts as bare only when it is not part of a longer
                        // identifier and not next to a "." on either side.
                        if (columnNamePos >= 0) {
                            // if we have something there that's a letter, digit, 
                            // or an underscore, don't put in the qualifier
                          char beforeChar = 0;
                          // At the very start or end of the text there is no neighbouring
                          // character, which is treated as a boundary.
                          if (columnNamePos > 0) {
                               beforeChar = backfillFilterCriteria.charAt(columnNamePos - 1);
                            }

                            char afterChar = 0;
                            if (columnNamePos + columnName.length() < backfillFilterCriteria.length()) {
                                afterChar = backfillFilterCriteria.charAt(columnNamePos + columnName.length());
                            }

                            // Example with table T and column NAME: in " WHERE NAME = ?", NAME at
                            // position 7 has spaces on both sides. It becomes " WHERE T.NAME = ?".
                            // "T.NAME" is left alone because a "." comes before NAME.
                            if ((beforeChar == 0 || (beforeChar != '.' && !Character.isLetter(beforeChar) && !Character.isDigit(beforeChar) && beforeChar != '_')) &&
                               (afterChar == 0 || (!Character.isLetter(afterChar) && !Character.isDigit(afterChar) && afterChar != '_' && afterChar != '.')))
                            {
                                // a standalone column name: qualify it with the table name
                                backfillFilterCriteria = backfillFilterCriteria.substring(0, columnNamePos).concat(tableName).concat(".").concat(backfillFilterCriteria.substring(columnNamePos));
                                // we've prepended the tablename to the column name.  The new
                                // position for the incremented columnNamePos will be on the 
                                // old columnName, so we need to increment our table + the length of the period for the next effort.
                                columnNamePos += (tableName.length() + 1);
                            }
                            // Example: after inserting "T.", the position moves from 7 by 2 to 9
                            // and then by 4 to 13, just past NAME, so the same column is not
                            // matched again.
                            columnNamePos += columnName.length();
                        }
                    }                                     
                }
                queryString += backfillFilterCriteria;
             }

             if (sortCriteria != null && sortCriteria.trim().length() > 0){
                // we need to find the column names and prepend the 
                // table name onto them when they are not qualified
                String[] columnNamesArray = sortCriteria.split("[,\\s]");
                // Bare sort columns get the table name in front too. Example with table T: "NAME
                // desc, AGE" splits into "NAME", "desc", "" and "AGE", which gives "T.NAME
                // desc,T.AGE " with one trailing space because direction stays empty.
                String direction = "";
                String backfillSortCriteria = "";
                // Empty pieces, which come from a comma followed by a space, are skipped.
                for (int columnIndex = 0; columnIndex < columnNamesArray.length; columnIndex++) {

                   if (columnNamesArray[columnIndex].trim().length() > 0) {
                     // ASC and DESC are directions, not column names. They are attached to the
                     // previous column after a space.
                     if (!(columnNamesArray[columnIndex].trim()).toUpperCase().equals("ASC") && !(columnNamesArray[columnIndex].trim()).toUpperCase().equals("DESC")) {
                        // Commas are added only between columns, never before the first one.
                        if (backfillSortCriteria.length() > 0) {
                               // concat the comma before starting the next column name    
                           backfillSortCriteria = backfillSortCriteria.concat(",");
                        }
                        // if the column name is a dot name, then it is already qualified
                        if (!columnNamesArray[columnIndex].contains(".")) {
                          // just concat the table name.  It's not a qualified name
                           backfillSortCriteria = backfillSortCriteria.concat(table.getPhysicalName()).concat(".");
                        }
                        // A name that contains a "." is taken as already qualified and kept
                        // unchanged.
                        backfillSortCriteria = backfillSortCriteria.concat(columnNamesArray[columnIndex].trim());
                     }
                     else {
                     	backfillSortCriteria = backfillSortCriteria.concat(" ").concat(columnNamesArray[columnIndex].trim());
                     }
                   }
                }
                // Appends a space and the direction string, which stays empty in this method.
                backfillSortCriteria = backfillSortCriteria.concat(" ").concat(direction);
                // Backfill uses the qualified sort, so its row numbering follows the same order as
                // the page shown.
                queryString += " ORDER BY " + backfillSortCriteria;
            }
            
             // if we're getting to a base object with a CM_DIRTY_IND column, select the page of rows directly;
             // otherwise select ROWID_OBJECT and CM_DIRTY_IND from the base object for the page of rows found.
             if (parentTable.getType().equals(TableType.BASE_OBJECT) && table.getColumnByPhysicalName("CM_DIRTY_IND") != null) {
                // Pages with the rownum pseudo-column: row_num runs from firstRecord up to, but
                // not including, firstRecord + recordsToReturn. For first record 21 and page size
                // 10, that is rows 21 to 30. Row id and dirty flag are the first two columns.
                queryString = "SELECT s.* FROM ( SELECT t.*, rownum row_num FROM ( " + queryString 
                + " ) t ) s WHERE s.row_num >= " + firstRecord + " AND s.row_num < " + (firstRecord + recordsToReturn); 
             } else if (parentTable.getType().equals(TableType.HISTORY) || parentTable.getType().equals(TableType.XREF) 
                    || parentTable.getType().equals(TableType.XREF_HISTORY) || parentTable.getType().equals(TableType.BASE_OBJECT)) {
                // Selects the page's row ids from the backfill query, then reads ROWID_OBJECT and
                // CM_DIRTY_IND for those rows from the base object table. This branch also covers
                // base objects without CM_DIRTY_IND.
                queryString = "SELECT ROWID_OBJECT, CM_DIRTY_IND FROM " + reposBaseTable.getPhysicalName() + 
                " WHERE ROWID_OBJECT IN ( " + " SELECT s.ROWID_OBJECT FROM ( SELECT t.ROWID_OBJECT, rownum row_num FROM ( " + queryString 
                 + " ) t ) s WHERE s.row_num >= " + firstRecord + " AND s.row_num < " + (firstRecord + recordsToReturn) + " )";
             } else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
                // The backfill query appears twice, once for source and once for target row ids. A
                // base object row is picked if it appears on either side in the page.
                queryString = "SELECT ROWID_OBJECT, CM_DIRTY_IND FROM " + reposBaseTable.getPhysicalName() + 
                " WHERE (ROWID_OBJECT IN ( " + " SELECT s.SRC_ROWID_OBJECT FROM ( SELECT t.SRC_ROWID_OBJECT, rownum row_num FROM ( " + queryString 
                + " ) t ) s WHERE s.row_num >= " + firstRecord + " AND s.row_num < " + (firstRecord + recordsToReturn) + " )) " + 
                " OR (ROWID_OBJECT IN ( " + " SELECT s.TGT_ROWID_OBJECT FROM ( SELECT t.TGT_ROWID_OBJECT, rownum row_num FROM ( " + queryString 
                + " ) t ) s WHERE s.row_num >= " + firstRecord + " AND s.row_num < " + (firstRecord + recordsToReturn) + " )) "; 
             }

             // Logs the final backfill SQL text at debug level.
             log.debug("Backfill query String " + queryString);

             try {
                // Prepared separately from the main query and closed in this block's finally.
                stmt = connection.prepareStatement(queryString);
                // The parameters are bound once per copy of the backfill query. Numbering
                // continues across copies: with three parameters on merge history they take
                // positions 1 to 3 and then 4 to 6.
                if (parameters != null) {
                   int parameterNo = 1;
                   int parameterSetsCount = 1;
                   // Merge history repeats the backfill query, so its parameters are bound twice.
                   if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
                      parameterSetsCount = 2;
                   }
                   // Same type handling as bindParameters, except that positions continue from one
                   // parameter set to the next.
                   for (int parameterSetNo = 0; parameterSetNo < parameterSetsCount; parameterSetNo++) {
                   	  for (Parameter param: parameters) {
                         Object value = param.getValue();
                         if (value instanceof BigDecimal) {
                             stmt.setBigDecimal(parameterNo, param.getBigDecimalValue());
                         } else if (value instanceof BigInteger) {
                             stmt.setBigDecimal(parameterNo, new BigDecimal(param.getBigIntegerValue()));
                         } else if (value instanceof Boolean) {
                             stmt.setBoolean(parameterNo, param.getBooleanValue());
                         } else if (value instanceof Date) {
                             // The Date's millisecond value is used to build the java.sql.Date.
                             stmt.setDate(parameterNo, new java.sql.Date(param.getDateValue().getTime()));
                         } else if (caseInd != null) {
                            if (caseInd.equals("UPPER")) {
                                stmt.setString(parameterNo, param.getStringValue().toUpperCase());
                            } else if (caseInd.equals("LOWER")) {
                                stmt.setString(parameterNo, param.getStringValue().toLowerCase());
                            }
                         } else {
                             stmt.setString(parameterNo, param.getStringValue());
                         } 
                         parameterNo++;
                      }
                   }
                }

                // A failure while preparing or running the statement is reported as SIP-14150 with
                // the query text.
                stmt.execute();
                resultSet = stmt.getResultSet();
                try {
                   // Each row queues a dirty check for one base object record. The backfill starts
                   // only after every row has been read.
                   while (resultSet.next()) {
                       // The first column holds the row id under any of the query shapes above.
                       String rowid = resultSet.getString(1);
                       // JDBC getInt returns 0 for SQL NULL, so a null dirty flag arrives as 0.
                       Integer cmDirty = resultSet.getInt(2);
                       // The check works on the base object table, even when the search ran on a
                       // package, history or XREF table.
                       backfillUtil.checkDirtyAndExecuteBackfill(reposBaseTable.getPhysicalName(),
                                                                 reposBaseTable.getPrimaryKey(),
                                                                 rowid, cmDirty);
                   }
                   // Starts the queued backfill once, after the whole page has been checked.
                   backfillUtil.startBackfill();
                } catch(Exception e ) {
                   // Any failure while reading rows or backfilling is wrapped as SIP-14353.
                   throw new SipRuntimeException("SIP-14353", null, null,e);
                }
             } catch (SQLException e) {
                 throw new SipRuntimeException("SIP-14150", queryString, request, e);
             } finally {
                 // Closes the backfill statement. The main query has not been prepared yet.
                 DBUtil.closeQuietly(stmt); 
             }
         }
		 // MERGE BACKFILL END

        List<String> allowedColumnList = getAllowedPackageColumnsList(table().table(), table().isCustomPackage());
        // Columns are added only now, so the count and backfill statements built above, which
        // copied just the tables and joins, select none of them.
        for (String columnName : allowedColumnList)
        {
            statement.getColumns().add(new SelectColumn (new ColumnReference (table.getPhysicalName(), columnName)));
        }
        
        // adds the columnNamesMap to the select statement.  it includes the column aliases  
        // derived from mapping whatever each column reference is to an alias which 
        // consists of a String "Cxx" where xx is an integer.
        if (columnNamesMap.size() > 0) {
        	// Each joined column is selected under its Cn alias, so result columns can be matched
        	// to columnNamesMap by name.
        	for (String colAlias: columnNamesMap.keySet()) {
        		ColumnReference columnRef = columnNamesMap.get(colAlias);
        		SelectColumn selColumn = new SelectColumn(columnRef);
            	selColumn.setAlias(colAlias);
       		    statement.getColumns().add(selColumn);						      
        	}
        }
        
        // The SQL is built without a WHERE clause. The filter or IN clause is appended as text
        // next.
        StringBuffer queryStmtBuffer = getQueryStringFromStatement(connectionData, statement);
        // The filter text must already be final here: case-folded, with padding applied to its
        // parameters, and with the hub-state marks included.
        queryString = getFinalQueryStringForExecution(filterCriteria, table, queryString, inSubQuery, pkColumn,
            queryStmtBuffer);
        // The caller's sort criteria are appended as given, without the table qualifiers that
        // backfill added.
        if (sortCriteria != null && sortCriteria.trim().length() > 0){
            queryString += " ORDER BY " + sortCriteria;
        }

        // Logs the built query and, on the next lines, the parameters at debug level.
        log.debug("Built query: " + queryString);
        // The parameter list is built as a string and logged separately from the query text.
        if (parameters != null)
        {
            String params = "Parameters: ";
            for (int i=0; i < parameters.size(); i++)
            {
                params += ", "+parameters.get(i).toString();
            }
            log.debug(params);
        }

        try
        {
            // This statement is not closed here. Callers close it through the returned result set
            // with closeStatementQuietly.
            stmt = connection.prepareStatement(queryString);
            bindParameters(stmt, parameters, caseInd);
            // The Validation lap is logged just before execution and the timer restarts, so the
            // Data lap in process() covers execution.
            perfLog.debugLapTime("Validation");
            perfLog.start();
            stmt.execute();
            // stmt.execute() is used, so the result set comes from getResultSet().
            resultSet = stmt.getResultSet();  
    
        } catch (SQLException e)
        {
            throw new SipRuntimeException("SIP-14150", null, request, e);
        }
        // The result set is returned open. addRecordsToResponse reads it before the caller closes
        // it.
        return resultSet;
    }

	/**
	 * Binds parameters to positions 1 to n in list order, choosing the setter from the value's
	 * runtime type. It is static so other code can share it. A null list binds nothing.
	 */
	public static void bindParameters(PreparedStatement pStmt, List<Parameter> parameters, String caseInd)
			throws SQLException {
		// With no parameters, the statement is left unbound.
		if (parameters != null) {
		    for (int i=0; i < parameters.size(); i++) {
		    	Parameter param = parameters.get(i);
		        Object value = param.getValue();
		        // The order of the type checks matters: any value that is not BigDecimal,
		        // BigInteger, Boolean or Date is bound as a string.
		        if (value instanceof BigDecimal) {
		            pStmt.setBigDecimal(i+1, param.getBigDecimalValue());
		        } else if (value instanceof BigInteger) {
		        	// BigInteger values, such as hub-state indicators, are bound through
		        	// BigDecimal. For example, BigInteger 1 becomes BigDecimal 1.
		        	pStmt.setBigDecimal(i+1, new BigDecimal(param.getBigIntegerValue()));
		        } else if (value instanceof Boolean) {
		        	pStmt.setBoolean(i+1, param.getBooleanValue());
		        } else if (value instanceof Date) {
		        	// The Date's millisecond value is used to build the java.sql.Date.
		        	pStmt.setDate(i+1, new java.sql.Date(param.getDateValue().getTime()));
		        } else if (caseInd != null) {
		           // String values are folded the same way the filter text was folded in
		           // executeQuery, so case-sensitive comparisons still match.
		           if (caseInd.equals("UPPER")) {
		        	   pStmt.setString(i+1, param.getStringValue().toUpperCase());
		           } else if (caseInd.equals("LOWER")) {
		        	   pStmt.setString(i+1, param.getStringValue().toLowerCase());
		           }
		        } else {
		        	pStmt.setString(i+1, param.getStringValue());
		        } 
		      }
		}
	}

    /**
     * Closes the statement that produced a result set. A null result set is ignored, and close
     * failures are only logged at debug level.
     */
    private static void closeStatementQuietly(ResultSet resultSet) {
        // No result set means no statement to close.
        if (resultSet == null) {
            return;
        }
        try {
            // The statement is reachable only through the result set, because executeQuery does
            // not return it.
            Statement statement = resultSet.getStatement();
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            // Close failures are only logged at debug level and do not reach the caller.
            log.debug("Unable to close statement: " + e.getMessage());
        }
    }

    /**
     * Starts from BackfillUtil.isBackfillNeeded for this connection. A package qualifies only over
     * a base object, history, XREF or XREF history table and only if it has ROWID_OBJECT. Over
     * merge history it needs both SRC_ROWID_OBJECT and TGT_ROWID_OBJECT. Other parent types never
     * qualify. A non-package table must also be an ultimate base object.
     */
    private boolean needBackfill(ReposTable table) {
        // The global answer can only be narrowed below, never widened.
        boolean result = BackfillUtil.isBackfillNeeded(connectionData);
        // Packages are judged by the table they sit on, because the backfill queries in
        // executeQuery read row id columns from the package.
        if (table.getType().equals(TableType.PACKAGE)) {
            try {
                // A failed parent lookup raises SIP-14147 instead of skipping backfill.
                ReposTable parentTable = ReposTable.getTableByRowId(connectionData, table.getParentRowId());
                if (parentTable.getType().equals(TableType.BASE_OBJECT) ||
                    parentTable.getType().equals(TableType.HISTORY) ||
                    parentTable.getType().equals(TableType.XREF) ||
                    parentTable.getType().equals(TableType.XREF_HISTORY)) {
                    // Example: a package over an XREF table without a ROWID_OBJECT column gives
                    // false, even if backfill is needed overall.
                    result = result && table.getColumnByPhysicalName("ROWID_OBJECT") != null;
                } else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
                    // Merge history backfill selects both columns, so both must exist.
                    result = result && table.getColumnByPhysicalName("SRC_ROWID_OBJECT") != null && table.getColumnByPhysicalName("TGT_ROWID_OBJECT") != null;
                } else {
                   // Packages over any other type never take part in backfill.
                   result = false;  
                }
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
            }
        } else {
           // Non-package tables use table().isUltimateBaseObject().
           result = result && table().isUltimateBaseObject();
        }
        return result;
    }
    
    
	/**
	 * Appends the WHERE clause to the given buffer and returns the whole text. When duplicates are
	 * removed and an inner query exists, the clause is " WHERE table.key IN (inner ) " and the
	 * filter sits inside the inner query. Otherwise it is " WHERE filter", or nothing when the
	 * filter is empty. The buffer passed in is changed.
	 */
	private String getFinalQueryStringForExecution(String filterCriteria, ReposTable table, String queryString,
			String inSubQuery, ReposColumn pkColumn, StringBuffer totalQueryStringBuffer) {
		// The duplicate-removing path has an inner query only when filter components exist.
		if (isRemoveDuplicates()) {
			// Example with table T and key ROWID_OBJECT: "... WHERE T.ROWID_OBJECT IN (SELECT
			// BO.ROWID_OBJECT FROM ... WHERE filter ) ".
			if (inSubQuery != null) {
		           totalQueryStringBuffer.append(" WHERE ").
		                                  append(table.getPhysicalName()).append(".");
		        
		        // pkColumn is the base object's key column. It stays null when the object type has
		        // none, and then ROWID_OBJECT is used.
		        if (pkColumn != null) {
		        	totalQueryStringBuffer.append(pkColumn.getPhysicalName()).append(" IN (");
		           } else {
		        	totalQueryStringBuffer.append(ROWID_OBJECT).append(" IN (");
		        }
		        // The inner query already contains the filter, so it is not added to the outer
		        // query again.
		        totalQueryStringBuffer.append(inSubQuery).append(" ) ");
		        queryString = totalQueryStringBuffer.toString();
			} else {
			   // With no inner query, the filter is applied directly to the outer statement.
			   queryString = totalQueryStringBuffer.toString();
			   if (filterCriteria != null && filterCriteria.length() > 0) {
			      queryString += " WHERE " + filterCriteria;
			   }
			}
		} else {
			// When duplicates are kept, the components are already joined, so the filter goes
			// straight into the outer WHERE.
			queryString = totalQueryStringBuffer.toString();
			if (filterCriteria != null && filterCriteria.length() > 0) {
				queryString += " WHERE " + filterCriteria;
			}
		}
		return queryString;
	}
    
    
	/**
	 * Returns the SQL text of the inner IN query with the filter appended. It returns null when
	 * the inner statement has no tables, which happens when reposComponentMap is empty.
	 */
	private String createInnerQuery(ReposTable table, String filterCriteria) {
		String innerQueryString = null;
		try {
			// The inner query aliases the base object as BO, which is why addHubStateToFilter
			// qualifies the hub-state column with BO in this mode.
			SelectStatement inStatement = createInnerQueryStatement(reposComponentMap, contentMetadataConstraintsMap,
					contentMetadataNoConstraintMap, table(), BO, getConnectionData());
			// Without any tables, the inner query is not built and content metadata joins go onto
			// the outer statement instead.
			if (inStatement.getTables().size() > 0) {
				innerQueryString = getQueryStringFromStatement(connectionData, inStatement).toString();
				if (filterCriteria != null && filterCriteria.length() > 0) {
					// The same filter applies inside the inner query, so its "?" marks keep the
					// same positions in the final text.
					innerQueryString += " WHERE " + filterCriteria;
				}
			}

		} catch (ReposException e) { 
			throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
		}
		return innerQueryString;
	}

    /**
     * Builds a statement that selects the base object's key under boAlias. It joins every
     * component onto it, then adds the content metadata joins. The base object table is added only
     * when at least one component exists. With an empty map the statement has joins at most and no
     * tables, which createInnerQuery treats as no inner query.
     */
    public static SelectStatement createInnerQueryStatement(
			Map<String, ReposMatchPathComponent> reposComponentMap, 
			Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap,
			Map<String, List<String>> contentMetadataNoConstraintMap, SifTable table,
			String boAlias, ConnectionData connectionData) throws ReposException {
		SelectStatement inStatement = new SelectStatement();
		// Makes sure the base object table and its key column are added once, before the first
		// component is joined.
		boolean addBaseTable = true;
        // The same list goes to every updateWithMtipSql call for this statement.
        List<String> pathComponentsAddedToSql = new ArrayList<String>();
		// Null values, such as the BO alias entry, still trigger adding the base object but add no
		// join.
		for (ReposMatchPathComponent reposMPC : reposComponentMap.values()) {
			if (addBaseTable) {
				ReposTable reposBaseTable = table.baseObject();
				Table rootTable = new Table(reposBaseTable.getPhysicalName());
				// the base object gets the given alias
				rootTable.setAlias(boAlias);
				// The base object becomes the only FROM table of the inner query, and components
				// join onto it through boAlias.
				inStatement.getTables().add(rootTable);
				ReposColumn basePkColumn = reposBaseTable.getPrimaryKeyColumn();
				// The selected key is what the outer query's IN clause compares with.
				inStatement.getColumns().add(new SelectColumn(new ColumnReference(boAlias, basePkColumn.getPhysicalName())));
				addBaseTable = false;
			}
			if (reposMPC != null) {
                // Same rule as executeQuery: components whose owning table's parent row id equals
                // the base object's key are joined through the base object's matching table. Any
                // other component is first loaded from its owning table.
                if (reposMPC.getOwningTable().getParentRowId().trim().equals(table.baseObject().getPrimaryKey().trim()))
                {
                    table.baseObject().getMatchingTable().updateWithMtipSql(connectionData, inStatement, reposMPC, null, boAlias, pathComponentsAddedToSql);
                }
                else
                {
                    // Loads the owning table's components before they are used to build the join.
                    reposMPC.getOwningTable().loadMatchPathComponents(connectionData);
                    reposMPC.getOwningTable().updateWithMtipSql(connectionData, inStatement, reposMPC, table.baseObject(), boAlias, pathComponentsAddedToSql);
                }
			}
		}
		// The content metadata joins refer to the filter's aliases, so they belong in the same
		// statement as the component joins.
		if (contentMetadataConstraintsMap.size() > 0) {
			addContentMetadataConstraintsToStatement(inStatement, contentMetadataConstraintsMap);
		}
		if (contentMetadataNoConstraintMap.size() > 0) {
			addContentMetadataNoConstraintToStatement(inStatement, contentMetadataNoConstraintMap, connectionData);
		}
		return inStatement;
	}
    
    /**
     * When duplicates are kept, joins the base object under the BO alias by key to the searched
     * table. Every filter or join component is then joined off BO, followed by the content
     * metadata joins. The base object join is added only when at least one component exists.
     * Repository failures are reported as SIP-14147.
     */
    private void addMatchPathsToStatement(ReposTable table, SelectStatement statement) {
        try {
            boolean addBaseTable = true;
            List<String> pathComponentsAddedToSql = new ArrayList<String>();
            // Join components have already been merged into this map by executeQuery.
            for (ReposMatchPathComponent reposMPC : reposComponentMap.values())
            {
                if (addBaseTable)
                {
                    // The join is created together with the base object table it joins in.
                    Join join = null;
                    ReposTable reposBaseTable = table().baseObject();
                    Table rootTable = new Table(reposBaseTable.getPhysicalName());

                    rootTable.setAlias(BO);
                    // An inner join keeps only searched rows that have a matching base object row.
                    join = new Join(rootTable, Join.INNER_JOIN);

                    // Both sides of the join condition use the base object's key column name. One
                    // side is qualified by BO and the other by the searched table.
                    ReposColumn pkColumn = table().baseObject().getPrimaryKeyColumn();
                    ReposColumn basePkColumn = reposBaseTable.getPrimaryKeyColumn();
                    
                    // Joins on BO.key = searchedTable.key, so every component join that hangs off
                    // BO is tied back to the searched rows.
                    Comparison comparison =
                            new Comparison(
                                new Value(new ColumnReference(BO, basePkColumn.getPhysicalName())),
                                new Value(new ColumnReference(table.getPhysicalName(), pkColumn.getPhysicalName())),
                                Comparison.EQUAL_OPERATOR);

                    join.setCondition(comparison);
                    statement.getJoins().add(join);
                    addBaseTable = false;
                }

                // Null entries add no component join.
                if (reposMPC != null) {
                    if (reposMPC.getOwningTable().getParentRowId().trim().equals(table().baseObject().getPrimaryKey().trim())) {
                    	table().baseObject().getMatchingTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, null, BO, pathComponentsAddedToSql);
                    } else
                    {
                        reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());
                        reposMPC.getOwningTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, table().baseObject(), BO, pathComponentsAddedToSql);
                    }
                }
            }

            // Content metadata joins are added even when no component exists, because the filter
            // may refer to them.
            if (contentMetadataConstraintsMap.size() > 0) {
               addContentMetadataConstraintsToStatement(statement, contentMetadataConstraintsMap);
            }

            if (contentMetadataNoConstraintMap.size() > 0) {
               addContentMetadataNoConstraintToStatement(statement, contentMetadataNoConstraintMap, connectionData);
            }
        } 
        catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
        }
    }
    
    // for all of the various SelectStatement scenarios, we set up the adapter, the 
    // builder and do the gruntwork on getting back the string.
    public static StringBuffer getQueryStringFromStatement(ConnectionData connectionData, SelectStatement selStmt) {
        // Chooses the query builder adapter from the connection's database type: Oracle, DB2, or a
        // default adapter for all others. The same statement is built once for the debug log and
        // once for the returned text.
        QueryBuilderAdapter adapter = null;

         // The adapter decides the database-specific SQL that QueryBuilder produces.
         if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
         	adapter = new OracleQueryBuilderAdapter();
         } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
         	adapter = new Db2QueryBuilderAdapter();
         } else {
         	adapter = new DefaultQueryBuilderAdapter();
         }
            
         QueryBuilder builder = new QueryBuilder(adapter);
         // Logs the built query text at debug level.
         log.debug("searchQuery is '" + builder.buildQuery(selStmt) + "'");    
         // Returns a new StringBuffer so callers can append WHERE or IN clauses to it.
         return new StringBuffer(builder.buildQuery(selStmt));
    }

    /**
     * Remote packages require the activity manager license feature. The delegate is loaded through
     * the context class loader and built with this processor, so it can use this instance's state.
     * It is created once and reused. Later calls only invoke its process method.
     */
    private QuanotroResponse processAmSearchQuery(QuanotroRequest request) {
        // Without the license feature, the request fails with SIP-14124 before anything is loaded.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.activity_manager")) {
            throw new SipRuntimeException("SIP-14124", SEARCH_QUERY_REQUEST, null, null);
        }
    	QuanotroResponse response = null;
    	try {
    		// Creation is synchronized on this instance, so concurrent calls create only one
    		// delegate.
    		synchronized (this) {
                // Both the method and the instance are checked, so a half-finished earlier attempt
                // is tried again.
                if (amSearchQueryProcessMethod == null || amSearchQueryProcessor == null) {
                   // The column-marker rewrite is inside the creation check, so it runs only on
                   // the call that creates the delegate. The object type check applies to that
                   // call as well.
                   if (searchQueryRequest.getFilterCriteria() != null && searchQueryRequest.getFilterCriteria().indexOf(COLUMN_MARKER) != -1) {
                      FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(searchQueryRequest.getFilterCriteria(),
		                   searchQueryRequest.getFilterParameters(), table(), reposComponentMap, contentMetadataConstraintsMap,
		                   contentMetadataNoConstraintMap, searchQueryRequest, SEARCH_QUERY_REQUEST, searchQueryRequest.getQuanotroObjectUid(), connectionData);
                      validateQuanotroObjectUidAgainstSupportedObjectTypes(QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid()));
                      searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
                   }

		    		// The class is loaded by name through the current thread's context class
		    		// loader. A missing class or method ends up as SIP-14167.
		    		Class amSearchQueryProcessorClazz = Thread.currentThread().getContextClassLoader().loadClass("com.quanotro.sif.server.am.AmSearchQueryProcessor");
		    		amSearchQueryProcessMethod = amSearchQueryProcessorClazz.getMethod("process", QuanotroRequest.class);
		    		// The delegate's constructor takes this processor as its only argument.
		    		Constructor constructor = amSearchQueryProcessorClazz.getDeclaredConstructor(SearchQueryProcessor.class);
		    		// The delegate is built around this instance, including the request and maps
		    		// it holds.
		    		amSearchQueryProcessor = constructor.newInstance(this);
                }
    		}
    	} catch (Exception e) {
    		// Any reflection failure during creation is reported as SIP-14167 with a packaging
    		// message.
    		throw new SipRuntimeException("SIP-14167", null, "Activity Manager may not be correctly packaged, can't process the AM_SEARCH_QUERY request", e);
    	}

    	try {
    		// Calls the delegate's process method with the original request. The delegate's
    		// response is returned as is.
    		response = (QuanotroResponse)amSearchQueryProcessMethod.invoke(amSearchQueryProcessor, request);
    	} catch (InvocationTargetException e) {
    		// Exceptions thrown by the delegate are unwrapped from InvocationTargetException
    		// before they are wrapped as SIP-14167.
    		throw new SipRuntimeException("SIP-14167", null, request, e.getTargetException());
    	} catch (IllegalAccessException e) {
    		throw new SipRuntimeException("SIP-14168", null, request, e);
    	}
    	
        return response;
    }
    
	/**
	 * Continues a stored search for a later page. It reads the state string under the request's
	 * token and rebuilds the filter, sort, component maps, content metadata maps, column aliases
	 * and typed parameters from it. Then it runs executeQuery for the requested first record and
	 * page size and adds the rows to the given response. Without stored state, the response is
	 * returned unchanged.
	 */
	@SuppressWarnings("unchecked")
    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response)
    {
		// The request is stored on the instance for error reporting in the methods called below.
		this.request = request;
		ResultSet resultSet = null;
		Connection connection = null;
		try
		{
		   
		   // Set up the objects required for the search. We'll use them for backfill.
		   if (getConnectionData() == null && connectionData != null)
		   {
		      // Connection data passed in is used only when none is set yet on this instance.
		      this.connectionData = (AbstractConnectionData)connectionData;
		   }
		   // Nothing was stored for this token, for example because paging was disabled in the
		   // first request.
		   ReposSearchResultStateDataObject dataObject = getDataObject(request);
		   // The response is returned unchanged when no stored state exists.
		   if (dataObject == null)
		   {
		   	return response;
		   }
		         
		   // Parse out all of the values which were stored during the initial search query.
		   // They are separated by ~ and come in a fixed order: the Quanotro Object Uid, the
		   // remove duplicates flag, filter and sort criteria, match path components, join
		   // match path components, content metadata constraints, column aliases and parameters.
		   StringTokenizer st = new StringTokenizer(new String(dataObject.getQuery()), "~");
		   // first, take out the Quanotro Object Uid
		   String quanotroObjectUid = st.nextToken();
		   // Boolean.parseBoolean gives true only for "true" in any case, so anything else turns
		   // duplicate removal off.
		   if (st.hasMoreTokens()){
             setRemoveDuplicates(Boolean.parseBoolean(st.nextToken().trim()));
		   }
		   
		   // then, take the query and sort criteria
		   String queryString = null;
		   // A single space, written for an empty section, becomes null, so no WHERE clause is
		   // added.
		   if (st.hasMoreTokens()){
			 queryString = st.nextToken();
			 if (queryString.trim().length()==0) queryString = null;  
		   }
		   			   
		   // The sort section follows the filter section and is handled the same way.
		   String sortString = null;
		   if (st.hasMoreTokens()){
			 sortString = st.nextToken();
			 if (sortString.trim().length()==0) sortString = null;
		   } 
		   
		   //If TokenString exists, parse it and create new Match Path Components and assign them to internal
		   //mpc Map
		   String reposMPCString = null;
		   // Entries have the form alias=name, separated by "|". nextToken("=") switches the
		   // tokenizer's delimiter to "=" for good, so the next nextToken() returns the name.
		   if (st.hasMoreTokens()){
			 reposMPCString = st.nextToken();
			 if (reposMPCString.trim().length()==0) reposMPCString = null;
			 if (reposMPCString != null){
            	// Entries are separated by "|", as written by process().
            	StringTokenizer mpcTokenizer = new StringTokenizer(reposMPCString,"|");
            	StringTokenizer tempTokenizer = null;				  
        		while (mpcTokenizer.hasMoreTokens()){
            		String mpcToken = mpcTokenizer.nextToken();
            		if (mpcToken != null){     			
            			tempTokenizer = new StringTokenizer(mpcToken);
            			// The alias is everything before "=".
            			String alias = tempTokenizer.nextToken("=");
            			// "BO=" has no name token, so the base object alias is checked first and
            			// stored as null.
            			if (alias != null && alias.trim().equals(BO)){
							reposComponentMap.put(alias, null);
            			} else if (tempTokenizer.hasMoreTokens()){
            				String mpcName = tempTokenizer.nextToken();
							// Names are checked again against the root base object, which also
							// fills the name cache for later lookups.
							reposComponentMap.put(alias, checkIfMPCExists(mpcName));
            			}
            		}
        		}				  
            }
		   }
		 
		   // The join section uses the same alias=name form. Its components go to
		   // joinComponentMap, where executeQuery treats them as joins.
		   String joinMPCString = null;
		   if (st.hasMoreTokens()){
			 joinMPCString = st.nextToken();
			 if (joinMPCString.trim().length()==0) joinMPCString = null;
			 if (joinMPCString != null){
            	StringTokenizer mpcTokenizer = new StringTokenizer(joinMPCString,"|");
            	StringTokenizer tempTokenizer = null;				  
        		while (mpcTokenizer.hasMoreTokens()){
            		String mpcToken = mpcTokenizer.nextToken();
            		if (mpcToken != null){     			
            			tempTokenizer = new StringTokenizer(mpcToken);
            			// The alias is everything before "=".
            			String alias = tempTokenizer.nextToken("=");
            			if (tempTokenizer.hasMoreTokens()){
            				String mpcName = tempTokenizer.nextToken();
            				// An entry without a name token is skipped.
            				joinComponentMap.put(alias, checkIfMPCExists(mpcName));
            			}
            		}
        		}				  
            }
		   }
		   
		   // Constraint entries have the form alias=primaryKey, and each key is reloaded as a
		   // ReposKeyConstraint.
		   String constraintsString = null;
		   if (st.hasMoreTokens()){
			  constraintsString = st.nextToken();
			  if (constraintsString.trim().length()==0) constraintsString = null;
			  if (constraintsString != null){
            	 // Entries are separated by "|", as written by process().
            	 StringTokenizer tokenizer = new StringTokenizer(constraintsString,"|");
            	 StringTokenizer tempTokenizer = null;				  
        	 	 while (tokenizer.hasMoreTokens()){
            		String constraintToken = tokenizer.nextToken();
            	    if (constraintToken != null){     			
            		   tempTokenizer = new StringTokenizer(constraintToken);
            		   String alias = tempTokenizer.nextToken("=");
            		   // After the "=" delimiter switch, this returns the text after "=".
            		   String constraintRowid = tempTokenizer.nextToken();
            		   // Repeated aliases are grouped into one list, and duplicate constraints are
            		   // dropped.
            		   updateMetaDataConstraintsMap(alias,ReposFactory.getReposKeyConstraint(getConnectionData(), constraintRowid));
            		}
        		 }				  
			  }
			  
			}
		
		   // Content metadata table entries have the form alias=tableName.
		   String noConstraintsString = null;
		   if (st.hasMoreTokens()){
			  noConstraintsString = st.nextToken();
		 	  if (noConstraintsString.trim().length()==0) noConstraintsString = null;
		 	  if (noConstraintsString != null){
               StringTokenizer tokenizer = new StringTokenizer(noConstraintsString,"|");
               StringTokenizer tempTokenizer = null;				  
        	   while (tokenizer.hasMoreTokens()){
            	  String constraintToken = tokenizer.nextToken();
            	  if (constraintToken != null){     			
            		 tempTokenizer = new StringTokenizer(constraintToken);
            		 String alias = tempTokenizer.nextToken("=");
            		 // After the "=" delimiter switch, this returns the text after "=".
            		 String cmTableName = tempTokenizer.nextToken();
            		 updateMetaDataNoConstraintMap(alias,cmTableName);
            	  }
        	   }
		 	 }
		   }
		   
		   // Column alias entries have the form alias=table.column, for example
		   // "C1=mpcName.COLUMN". This gives alias C1 and ColumnReference("mpcName", "COLUMN").
		   String colAliasString = null;
		   if (st.hasMoreTokens()){
              colAliasString = st.nextToken();
		      if (colAliasString.trim().length()==0) colAliasString = null;
		      if (colAliasString != null){
		         StringTokenizer colTokenizer = new StringTokenizer(colAliasString,"|");
                 StringTokenizer tempTokenizer = null;				  
        		 while (colTokenizer.hasMoreTokens()){
            		String colToken = colTokenizer.nextToken();
            	    if (colToken != null){     			
            		   // Each entry is split on "=" into the alias and the qualified column.
            		   tempTokenizer = new StringTokenizer(colToken,"=");
            		   String alias = tempTokenizer.nextToken();
            		   String tableAndCol = tempTokenizer.nextToken();
            		   // The qualified column is split on "." into a table name and a column name.
            		   tempTokenizer = new StringTokenizer(tableAndCol,".");
            		   // The restored aliases are both selected by executeQuery and used to read
            		   // the rows.
            		   columnNamesMap.put(alias, new ColumnReference(tempTokenizer.nextToken(), tempTokenizer.nextToken()));
            		}
        		 }
			  }
		   }
		   
		   // The remaining tokens come in pairs: a type name, then a value. Unknown type names are
		   // skipped.
		   ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		   // Each loop pass reads one type token and one value token.
		   while (st.hasMoreTokens()){
		      String type = st.nextToken();
		      // The value token must follow its type token.
		      String value = st.nextToken();
		      if (type.equalsIgnoreCase("BigDecimal")){
		      	 parameters.add(new Parameter(new BigDecimal(value)));
		      } else if (type.equalsIgnoreCase("BigInteger")){
		      	 parameters.add(new Parameter(new BigInteger(value)));
		      } else if (type.equalsIgnoreCase("Date")) {
		         // The pattern matches Date.toString() output, and Locale.US keeps the English day
		         // and month names parsing the same everywhere. A value that cannot be parsed
		         // becomes a String parameter holding a message.
		         SimpleDateFormat dateFormat = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);	
		         try {
		        	parameters.add(new Parameter(dateFormat.parse(value)));
		         } catch (java.text.ParseException e) {
		        	// An unparsed date becomes a String parameter, so it is bound with setString.
		        	parameters.add(new Parameter("Unable to parse date: " + value));
		         }
			  } else if (type.equalsIgnoreCase("Boolean")){
		      	 parameters.add(new Parameter(Boolean.valueOf(value)));
		      } else if (type.equalsIgnoreCase("String")){
		      	 parameters.add(new Parameter(value));	
		      } 
		   }
		   // A fresh connection and BackfillUtil are created for this page. The finally block
		   // closes the connection.
		   connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
		   // executeQuery's backfill step uses this BackfillUtil if it runs.
		   backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
		   // A null response makes executeQuery skip the count query. The page bounds come from
		   // the request.
		   resultSet = executeQuery(queryString,
		   							sortString, 
		   			   				parameters,
		   			   				null,
		   			   				connection, (AbstractConnectionData) getConnectionData(), 
			   						request.getFirstRecord(), request.getRecordsToReturn());
		   
		   // The stored object UID identifies the records, and the restored column aliases map the
		   // joined columns.
		   addRecordsToResponse(resultSet, response, quanotroObjectUid, 
		                        request.getFirstRecord(), 
		   						request.getRecordsToReturn(),
		   						columnNamesMap);
		} catch (DataAccessException e) {
            // Only DataAccessException is translated here, as SIP-14150.
            throw new SipRuntimeException("SIP-14150", this.queryString, request, e);
        } finally{
        	// Closes the main statement, the connection and the result set, just as process()
        	// does.
        	closeStatementQuietly(resultSet);
        	DBUtil.closeQuietly(connection, null, resultSet);
        }
		
		return response;
	}
		
	/**
	 * The request name is SEARCH_QUERY_REQUEST, the same name used in error messages.
	 */
	@Override
    protected String getRequestName() {
        return SEARCH_QUERY_REQUEST;
	}

    /**
     * A new filter criteria expression is constructed to include the appropriate hub state
     * criteria (including null hub state indicator when appropriate)    
     */
    protected void addHubStateToFilter() throws ReposException {

        // Nothing is added for tables where hub states do not apply, or for base objects without
        // state management when no states were requested.
        if (!initializeHubStatesInRequest())
        {
            return;
        }
        
        // Decided after the default states are filled in, so a history search without explicit
        // states also matches rows whose hub state is null.
        boolean addNull = needToIncludeNullHubState();
        // Reads the filter after every earlier rewrite.
        String filterCriteria = searchQueryRequest.getFilterCriteria();
        if (filterCriteria != null && filterCriteria.length() > 0) {
            filterCriteria = "(" + searchQueryRequest.getFilterCriteria() + ") AND (";
        } else {
            filterCriteria = "";
        }

        // The column is qualified with BO when duplicates are removed and components exist,
        // because the filter then goes into the inner query, where the base object is aliased BO.
        // Otherwise the searched table's physical name is used.
        String tableQualifier = null;
        // This choice must match where getFinalQueryStringForExecution later puts the filter.
        if (isRemoveDuplicates() && reposComponentMap.size() > 0) {
           tableQualifier = "BO";
        } else {
            tableQualifier = table().table().getPhysicalName();
        }

        // The hub-state column is read from the base object's definition, even for packages and
        // history tables.
        ReposColumn hubStateIndColumn = table().baseObject().getHubStateColumn(getConnectionData());
        // Example on a history table T with hub column H, filter "A = ?" and state ACTIVE: the
        // result is "(A = ?) AND (T.H IN (?)OR T.H is null )".
        filterCriteria += tableQualifier + "." + hubStateIndColumn.getPhysicalName() +
                          " IN (";

        // One "?" per requested state, separated by commas.
        for (int j = 0; j < searchQueryRequest.getRecordStates().size(); j ++) {
            if (j > 0) {
                filterCriteria += ", ";
            }
            filterCriteria += "?";
        }
        filterCriteria += ")";

        // Adds the "is null" test inside the same parentheses as the IN list.
        if (addNull) {
        	filterCriteria += "OR " + tableQualifier + "." +
                              hubStateIndColumn.getPhysicalName() +
                              " is null ";
        }

        // The closing parenthesis matches the "(" opened after "AND" only when an original filter
        // existed.
        if (searchQueryRequest.getFilterCriteria() != null && searchQueryRequest.getFilterCriteria().length() > 0) {
        	filterCriteria += ")";
        }

        // The new filter replaces the request's filter. Later steps read it from the request.
        searchQueryRequest.setFilterCriteria(filterCriteria);
        // One BigInteger parameter per state, appended after the existing parameters in the same
        // order as the new "?" marks.
        for (int j = 0; j < searchQueryRequest.getRecordStates().size(); j ++) {
        	searchQueryRequest.getFilterParameters().add(new Parameter(searchQueryRequest.getRecordState(j).getBigIntegerValue())); 
        }
    }
    
    /**
     * Returns false when the hub state predicates do not apply to the requested table
     * (merge history, system tables, packages not on a base object or XREF, or base objects
     * without state management). Otherwise fills in the default record states when none are requested.
     */
    protected boolean initializeHubStatesInRequest()
    {
        // The table type decides both whether hub-state filtering applies and which default states
        // are used.
        TableType tableType = table().table().getType();
        // Merge history, tables whose parent is a system table, and packages that sit on neither a
        // base object nor an XREF table get no hub-state predicate.
        if (tableType.equals(TableType.MERGE_HISTORY) ||
            (table().parentTable() != null && table().parentTable().isSystem()) ||
               (table().isPackage() &&!table().parentTable().getType().equals(TableType.BASE_OBJECT)&&!table().parentTable().getType().equals(TableType.XREF)))
        {
            return false;
        }

        
        // When states are requested, state management must be enabled on the package or, for other
        // tables, on the base object. assertStateManagementEnabled checks it.
        if (searchQueryRequest.getRecordStates().size() > 0)
        {
            if (table().isPackage())
            {
                // For packages the check is made against the package object.
                assertStateManagementEnabled(table().packageObject(), searchQueryRequest.getQuanotroObjectUid());
            }
            else
            {
                assertStateManagementEnabled(table().baseObject(), searchQueryRequest.getQuanotroObjectUid());
            }
        }
        // custom packages skip the state management check
        else if (!table().isCustomPackage())
        {
            // With no states requested, a missing base object or disabled state management means
            // no predicate. Custom packages skip this check.
            ReposBaseObject baseObject = table().baseObject();
            if (baseObject == null || !baseObject.isStateManagementEnabled())
            {
                return false;
            }
        }

        // Defaults: ACTIVE only. History and XREF history also get PENDING and DELETED, so those
        // searches include all three states unless the request narrows them.
        if (searchQueryRequest.getRecordStates() == null || searchQueryRequest.getRecordStates().size() == 0)
        {
            ArrayList states = new ArrayList();
            states.add(HubStateIndicator.ACTIVE);
            if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY))
            {
                states.add(HubStateIndicator.PENDING);
                states.add(HubStateIndicator.DELETED);
            }
            // The default states are written back into the request, so later steps see them.
            searchQueryRequest.setRecordStates(states);
        }

        return true;
    }
    
    /**
     * The two determinants for including "or X_HUB_STATE_IND is null" to query are
     * if the query is performed on history table and if 'ACTIVE' state is requested
     *
     * @return whether or not the null hub state predicate should be added
     */
    
    protected boolean needToIncludeNullHubState()
    {
        TableType tableType = table().table().getType();
        boolean addNull = false;
        // Only history tables get the null test. For example, a history search for PENDING alone
        // adds no "is null" clause.
        if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
            for (HubStateIndicator stateInd: (ArrayList<HubStateIndicator>)searchQueryRequest.getRecordStates()) {
            	if (stateInd.equals(HubStateIndicator.ACTIVE)) {
                    addNull = true;
            	}
            }
        }
        return addNull;
    }
    
    /**
     * Replaces each match path component UID in the sort criteria with mpcName.columnName. The
     * component must already be known from the filter or the joins, and its child table must have
     * the column. Any other UID, including one that does not split into exactly two name segments,
     * fails with SIP-14314.
     */
    private void processMatchPathsInSortCriteria() throws ReposException {
        String sortCriteria = searchQueryRequest.getSortCriteria();  
        List<String> matchPathComponentUids = new ArrayList<String>();
        // UIDs end at the next space or comma, so a following ASC, DESC or comma is left out of
        // the UID.
        getUidList(MATCH_PATH_COMPONENT_MARKER, sortCriteria, matchPathComponentUids, sortSymbols);
        // Filter and join components are searched together, so sort columns may come from either.
        Map<String, ReposMatchPathComponent>  combinedMap = new HashMap<String, ReposMatchPathComponent>();
        combinedMap.putAll(reposComponentMap);
        combinedMap.putAll(joinComponentMap);
        if (matchPathComponentUids.size() > 0) {
            for (String mpcUid : matchPathComponentUids) {
                // A sortable UID must split into exactly two segments: a component name and a
                // column name.
                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(mpcUid);
                String mpcName = null;
                String columnName = null;
                // Any other number of segments is rejected with SIP-14314.
                if (segments.length == 2) {
                    mpcName = segments[0];
                    columnName = segments[1];
                    //checkIfMPCExists should take care if the uid provided is not the root table's match pathcomponent
                    if (combinedMap.get(mpcName) != null) {
                        checkIfColumnExistsForMPC(combinedMap.get(mpcName), columnName);
                        // String.replace changes every occurrence, so a UID used twice is
                        // rewritten everywhere.
                        sortCriteria = sortCriteria.replace(mpcUid, mpcName + "." + columnName);
                    } else {
                        // Components not used by the filter or the joins cannot be sorted on.
                        throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                    }
                } else {
                    // A UID that does not split into a component and a column is rejected with
                    // SIP-14314.
                    throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                }
            }
            log.debug("Sort Criteria after match path processing: " + sortCriteria);
            // The sort criteria are updated only when at least one UID was found.
            searchQueryRequest.setSortCriteria(sortCriteria);
        } 
    }
    
    /**
     * Adds a constraint to the alias's list, creating the list the first time. A constraint
     * already present by equals() is not added twice.
     */
    private void updateMetaDataConstraintsMap(String mpcName, ReposKeyConstraint constraint) {
        // The list is created the first time an alias is seen.
        if (contentMetadataConstraintsMap.get(mpcName) == null) {
            contentMetadataConstraintsMap.put(mpcName, new ArrayList<ReposKeyConstraint>());
        }
        //If already exists, do not add
        if (!contentMetadataConstraintsMap.get(mpcName).contains(constraint)){
        	contentMetadataConstraintsMap.get(mpcName).add(constraint);
        }
    }
    
    /**
     * Same as updateMetaDataConstraintsMap, but for content metadata table names.
     */
    private void updateMetaDataNoConstraintMap(String mpcName, String tableName) {
        if (contentMetadataNoConstraintMap.get(mpcName) == null) {
            contentMetadataNoConstraintMap.put(mpcName, new ArrayList<String>());
        }
        //If already exists, do not add
        if (!contentMetadataNoConstraintMap.get(mpcName).contains(tableName)){
        	contentMetadataNoConstraintMap.get(mpcName).add(tableName);
        }
    }
    
    /**
     * Collects every substring that starts at the marker and ends at the next space or symbol, or
     * at the end of the text. Example: "uid1,uid2 DESC", with both UIDs starting with the marker,
     * gives "uid1" (ending at the comma) and "uid2" (ending at the space).
     */
    private void getUidList(String objectTypeMarker, String filterCriteria, List<String> uids, String[] symbols) 
    {
        int endIndx;
        // Tokenize along objecttype marker
        for (int startIndx = filterCriteria.indexOf(objectTypeMarker);
             startIndx != -1;
             startIndx = filterCriteria.indexOf(objectTypeMarker, endIndx)) {
            //find the end of the current uid (i.e where uid string ends)
            endIndx = findEndOfMPCUid(filterCriteria, startIndx, symbols);
            // A UID running to the end of the text ends at the full length. The next indexOf from
            // that point returns -1, which ends the loop.
            if (endIndx == -1) {
                endIndx = filterCriteria.length();
            }
            //extract the substring start from the starting of marker to the end of uid string
            uids.add(filterCriteria.substring(startIndx, endIndx));
        }    
    }
       
    /**
     * Returns the earliest position, at or after startIndx, of a space or of any symbol, or -1
     * when there is none.
     */
    private int findEndOfMPCUid(String filterCriteria, int startIndx, String[] symbols) {
        int endIndx = startIndx;
        // A space always ends a UID, whatever symbols are passed in.
        endIndx = filterCriteria.indexOf(" ", startIndx);
        // A symbol ends the UID only if it comes before the space found so far.
        for (int i=0; i<symbols.length; i++) {
            int tmpIndx = filterCriteria.indexOf(symbols[i], startIndx);
                if (tmpIndx != -1) {
                    if (endIndx == -1 || tmpIndx < endIndx) {
                        endIndx = tmpIndx;
                    }
                }
        }
        log.debug("In findEndOfMPCUid using startIndx " + startIndx + ": " + endIndx);
        return endIndx;
    }

    /**
     * Returns the cached component for this name if there is one. Otherwise it first searches the
     * base object's matching table. Failing that, it looks the name up anywhere, and the component
     * is accepted only if it leads back to the root base object. Unknown or foreign names fail
     * with SIP-14312 and are not cached.
     */
    protected ReposMatchPathComponent checkIfMPCExists(String mpcName) {
        // Only successful lookups are cached.
        if (reposMPCByNameMap.containsKey(mpcName)) {
        	return reposMPCByNameMap.get(mpcName);
        }
        ReposBaseObject bo = table().baseObject();
        ReposMatchPathComponent reposMPC = null;
		try { 
		   // Loads the matching table and its components before searching them by name.
		   bo.loadMatchingTable(getConnectionData());
           bo.getMatchingTable().loadMatchPathComponents(getConnectionData());
		   // The direct lookup covers components of the base object's own matching table.
		   reposMPC = bo.getMatchingTable().findMatchPathComponentByName(mpcName);
		   if (reposMPC == null){    	
			  // find the main table to which the mpc belongs
              reposMPC = ReposMatchPathComponent.getMatchPathComponentByName(connectionData, mpcName);
              log.debug("Repos mpc null : " + (reposMPC == null));    
              if (reposMPC != null) {
       	         log.debug(" isRootBaseObjectParentOfMatchPath : "+ isRootBaseObjectParentOfMatchPath(reposMPC));
              } 			 
			  // Components found outside the matching table must lead back to the root base
			  // object. Otherwise they fail with SIP-14312.
			  if (reposMPC == null || !isRootBaseObjectParentOfMatchPath(reposMPC)){
    		   	 throw new SipRuntimeException("SIP-14312", (Object) new String[] {mpcName, bo.getPhysicalName() }, (Object) null);
               }
		  }
		} catch (ReposException re) {
  		         throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST , bo.getPhysicalName(), re);
	    }
		// Cached so later uses of the same name, in joins, sort or search(), skip the lookup and
		// the check.
		reposMPCByNameMap.put(mpcName, reposMPC);
		return reposMPC;
	}

	/**
	 * Walks up the parent components and returns true as soon as a component's parent table id
	 * equals the root base object's key. A component without a parent component id returns false.
	 */
	private boolean isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent reposMPC) throws ReposException{
		log.debug ("isRootBaseObjectParentOfMatchPath mpc: "+reposMPC.getName());
		// A missing parent component id ends the walk with false, even if the component's parent
		// table would match.
		if (reposMPC.getParentComponentId() != null){
			// Ids are trimmed before comparing, so padding on either side does not matter.
			if (reposMPC.getParentTableId().trim().equals(table().baseObject().getPrimaryKey().trim())){
				return true;
			} else {
			// Loads the parent component by id and checks it the same way.
			ReposMatchPathComponent reposParentMPC = ReposMatchPathComponent.getMatchPathComponentById(connectionData, reposMPC.getParentComponentId());
			return isRootBaseObjectParentOfMatchPath (reposParentMPC);
			}
		}else{
			// A component without a parent component id ends the walk.
			return false;
		}
	}

	/**
	 * Makes sure the component's child table has a column with this physical name. It throws
	 * SIP-14313 when the column is missing and SIP-14147 when the repository lookup fails.
	 */
	protected void checkIfColumnExistsForMPC(ReposMatchPathComponent reposMPC, String columnName) {
		// find the child table of the mpc
		String childTableRowId = reposMPC.getChildTableId();
		try {
			ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(), childTableRowId);    	
			// The column name is compared with the child table's physical column names.
			ReposColumn column = childTable.getColumnByPhysicalName(columnName);
			// A missing column is reported with both the column name and the component name.
			if (column == null){
				throw new SipRuntimeException("SIP-14313", (Object) new String[] {columnName, reposMPC.getName() }, (Object) null);
			}
		} catch (ReposException re) {
			// Repository failures are wrapped as SIP-14147 with the component name.
			throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, reposMPC.getName(), re);
		}
	}
	
	/**
	 * Records reposMPC's name. If it was already recorded, the name is added to removeMatchPaths.
	 * Then the method recurses into the parent component until a component has no parent. A name
	 * met three times is added to removeMatchPaths twice, which has no further effect when the
	 * entries are removed.
	 */
	private void checkMatchPathIncludedInParentTraversal(ReposMatchPathComponent reposMPC,
			List<String> matchPathTraversalList, List<String> removeMatchPaths) {
		// We only want to hit an instance of a table one time.
		// There is no need to repeat a traversal from a parent match path to the root.  Make a collection
		// and get rid of the duplicates.
		log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal processMPC: "+reposMPC.getName());
		
		// Names are compared as strings, so two components with the same name count as the same
		// path.
		if (!matchPathTraversalList.contains(reposMPC.getName())) {
			matchPathTraversalList.add(reposMPC.getName());
			log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal adding MPC: "+reposMPC.getName());
		} 
		else {
			// Only remove it the second time we see it.
			removeMatchPaths.add(reposMPC.getName());
			// Removal is only recorded here. The caller removes the entries after all walks are
			// done.
			log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal removing MPC: "+reposMPC.getName());
		}
	
		// walk up to the parent match path component
    	try
		{
			// A null parent id ends the walk at the top of the path.
			String parentId = reposMPC.getParentComponentId();
			// The walk goes up one parent at a time until a component has no parent.
			if(parentId != null) {
     			ReposMatchPathComponent parentComponent = ReposMatchPathComponent.getMatchPathComponentById(connectionData, parentId);
     			checkMatchPathIncludedInParentTraversal(parentComponent, matchPathTraversalList, removeMatchPaths);
            } 
		} catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, this.table().baseObject().getPhysicalName(), re);
		} 
	}
   
	// The contentMetadataNoConstraint and contentMetadataConstraints are supposed to be able to be checked and included 
	// at the beginning at either the InnerQuery or the OuterQuery.  If the InnerQuery exists, it only 
	// needs to be done there. 
	public static void addContentMetadataNoConstraintToStatement(SelectStatement statement,
			Map<String, List<String>> contentMetadataNoConstraintMap, ConnectionData connectionData) 
			throws ReposException {
		// Each alias may have several content metadata tables, and each table gets its own inner
		// join.
		for (String parentAlias : contentMetadataNoConstraintMap.keySet()){
			List<String> cmTables = (List)contentMetadataNoConstraintMap.get(parentAlias); 
                	

		   for (String cmTableName : cmTables){
			   // The table is loaded by name only to read its type, whose table suffix is added to
			   // the alias.
			   ReposTable table = ReposTable.getTableByName(connectionData, cmTableName);
				// the parent alias plus the table type suffix makes the query alias
              String alias = parentAlias + table.getType().getTableSuffix();
		      // The alias is the parent alias plus the table type's suffix, so each joined table
		      // gets its own alias.
		      Table contentMetadataTable = new Table(cmTableName);
		      contentMetadataTable.setAlias(alias);
		      Join join = new Join(contentMetadataTable, Join.INNER_JOIN);
		      Comparison comparison = null;
     		  // Joins on parentAlias.ROWID_OBJECT = (parentAlias + suffix).ROWID_OBJECT, so only
     		  // parent rows that have a content metadata row are kept.
     		  comparison = new Comparison(
                        new Value(new ColumnReference(parentAlias, ROWID_OBJECT)),
                        new Value(new ColumnReference(alias, ROWID_OBJECT)),
                        Comparison.EQUAL_OPERATOR);

              join.setCondition(comparison);
              statement.getJoins().add(join);             
          }
        }	
	}
	


	/**
	 * For each alias and key constraint, inner joins the constraint table under alias + suffix.
	 * The i-th parent column is matched to the i-th constraint column, and the comparisons are
	 * joined with AND. Example with two column pairs: the condition is (P.a = PS.x) AND (P.b =
	 * PS.y).
	 */
	public static void addContentMetadataConstraintsToStatement(SelectStatement statement,
			Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap) {
		
		List parentColumns = null;
		List childColumns = null;
	
		// Every constraint listed under an alias joins its own table.
		for (String parentAlias : contentMetadataConstraintsMap.keySet()) {
            List<ReposKeyConstraint> keyConstraints = (List)contentMetadataConstraintsMap.get(parentAlias); 
        	for (ReposKeyConstraint keyConstraint : keyConstraints) {
				parentColumns = keyConstraint.getParentColumns();
				childColumns = keyConstraint.getConstraintColumns();
                Table contentMetadataTable = new Table(keyConstraint.getConstraintTable().getPhysicalName());
                // The alias suffix comes from the constraint table's type.
                String cmAlias = parentAlias + keyConstraint.getConstraintTable().getType().getTableSuffix();
                contentMetadataTable.setAlias(cmAlias);
                Join join = new Join(contentMetadataTable, Join.INNER_JOIN);
                // The loop runs over the constraint columns, so the parent column list must have
                // at least as many entries.
                for (int j = 0; j < keyConstraint.getConstraintColumns().size(); ++j) {
                    ReposColumn parentColumn = (ReposColumn) parentColumns.get(j);
                 	ReposColumn childColumn = (ReposColumn) childColumns.get(j);
                 	Comparison comparison = null;
                 	comparison = new Comparison(
                       new Value(new ColumnReference(parentAlias, parentColumn.getPhysicalName())),
                       new Value(new ColumnReference(cmAlias, childColumn.getPhysicalName())),
                       Comparison.EQUAL_OPERATOR);
                                
                    // The first comparison becomes the join condition by itself.
                    if (j == 0) {
                        join.setCondition(comparison);
                    } else {
                    	// Each later comparison is joined to the existing condition with AND.
                    	BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(), comparison);
                        join.setCondition(and);
                    }
                }
                statement.getJoins().add(join);
            }		
		} 	
	}

	/**
	 * Resolves each join UID to its match path component and stores it under its own name. Each
	 * allowed column of the component's child table is registered under the next Cn alias. One
	 * counter runs across all joins: joins with three and two columns give C1 to C3 and C4 to C5.
	 * A repeated UID replaces its map entry but registers its columns again under new aliases.
	 */
	protected void processJoinUids(List<String> joinUids) throws ReposException {
		if (joinUids != null) {
			// The counter starts at 1 and is shared by all joins, so aliases are unique within one
			// request.
			int colCounter = 1;
			for (String uid : joinUids) {
			    validateJoinUid(uid);
				String mpcName = QuanotroObjectType.getQuanotroObjectName(uid);
				ReposMatchPathComponent reposMPC = checkIfMPCExists(mpcName);
				// The key is the component name. The join section of the state string and the sort
				// lookups depend on this.
				joinComponentMap.put(reposMPC.getName(), reposMPC);
				ReposTable table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
				// Only the columns this user may see are selected. The false argument marks the
				// child table as not a custom package.
				List<String> columns = getAllowedPackageColumnsList(table, false);
				if (columns != null) {
					for (String columnName : columns) {
						// Aliases are C followed by the counter, for example C1, C2 and so on.
						String colAlias = "C" + colCounter++;
						columnNamesMap.put(colAlias, new ColumnReference(reposMPC.getName(), columnName));
					}
				}
			}
		}
	}
	
	/**
	 * Accepts only UIDs whose object type is MATCH_PATH_COMPONENT.
	 */
	private void validateJoinUid(String uid) {
	    QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(uid);
        // Any other object type is rejected with SIP-14322, which names the UID.
        if (!QuanotroObjectType.MATCH_PATH_COMPONENT.equals(objectType)) {
            throw new SipRuntimeException("SIP-14322", (Object) uid, (Object) null);
        }
	}
	
}
