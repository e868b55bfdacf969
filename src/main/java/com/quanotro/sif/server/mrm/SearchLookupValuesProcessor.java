/*
 * Answers lookup-value searches on one repository column. process checks the column and the
 * operator, then reads the first page of matching values through Data.getColumnLookupValues.
 * Unless paging is disabled, it also stores the column name, query value and operator as one
 * '~'-joined state string under a search token. Later page requests come through search, which
 * loads that state by token, splits it back into its three parts and reads the requested page. The
 * resource-list methods map either kind of request to the column and its base-object table for the
 * security check, and the static operator table turns operator names into the data layer's SQL
 * operators.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * Request Processor for the <b>
 * com.quanotro.sif.message.mrm.SearchLookupValuesRequest </b> request. The majority of the method provide support for
 * the security model and are thus boiler plate code.
 * 
 */
public class SearchLookupValuesProcessor extends SearchProcessorAdaptor {


    private static final Logger log = Logger.getLogger(SearchLookupValuesProcessor.class);

    /**
     * Per-instance timer: each start is followed by a debugLapTime naming one phase (Validation,
     * Data, Status), and debugTotalTime closes a successful request.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchLookupValues");

    /**
     * Used as the request name in error messages and returned by getRequestName.
     */
    public static final String SEARCH_LOOKUP_VALUES_REQUEST = "SEARCH LOOKUP VALUES REQUEST";

    /**
     * Keyed by operator names and filled once when the class loads, then only read; lookups use
     * the request operator's toString.
     */
    private static Hashtable memberTable;

    static {
        memberTable = init();
    }

    /**
     * Requires access to the base object of the column and to the column itself.
     * @return the table resource and the column resource
     */
    @Override
    protected List getRequestedResourceList(String resourceId)
    {
        List resourceList = new ArrayList();
    	// Segment 0 of the column uid names the owning table, from which the uid of that table as
    	// a base object is built.
    	String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(resourceId, 0);
    	String tableUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
    	
    	// The list holds the table first, then the column with the table uid as its parent.
    	resourceList.add(new SecureResource(tableUid));
        resourceList.add(new SecureResource(makeResourceUid(resourceId), tableUid));
       
        return resourceList;    		
    }

    /**
     * Builds the resource list from the lookup field of the request.
     * @return the table resource and the column resource
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request)
    {
         if (!(request instanceof SearchLookupValuesRequest))
         {
             throw new SipRuntimeException("SIP-14123", SEARCH_LOOKUP_VALUES_REQUEST, null, null);
         }

         SearchLookupValuesRequest searchLookupValuesRequest = (SearchLookupValuesRequest) request;
         String resourceId = searchLookupValuesRequest.getLookupField().getUid();

		try {
			// Called only for its exception; an error code other than SIP-14155 is rethrown
			// unchanged.
			QuanotroObjectType.getQuanotroObjectType(resourceId);
		} catch (SipRuntimeException sipEx) {
			// Unqualified column name only. Assume this to be COLUMN
			if (sipEx.getErrorCode().equals("SIP-14155"))
			{
				resourceId = QuanotroObjectType.COLUMN.makeUid(resourceId);
			}
			else throw sipEx;
		}

		// Both request paths end in the same table-plus-column list.
		return getRequestedResourceList(resourceId);
    }

	@Override
    protected List getOptionalResourceList(QuanotroRequest request) 
    {
    	// Lookup searches declare no optional resources.
    	return new ArrayList();
	}
    
    public List getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request)
    {
    	// Ignores the connection data and returns the same empty list, not the package-column list
    	// the base class would build.
    	return getOptionalResourceList(request);
    }

    public List getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request)
    {
        // getDataObject looks the stored state up through getConnectionData and getUsername, so
        // request and connection must be set first.
        this.request=request;
        this.connectionData = (AbstractConnectionData) connectionData;
        ReposSearchResultStateDataObject dataObject = getDataObject(request);
        String query = new String(dataObject.getQuery());
        StringTokenizer stringTokenizer = new StringTokenizer(query, "~");
        // The stored state starts with the column name before the first '~', so the first token is
        // wrapped as a column uid, not resolved as a table as the base class does.
        String resourceId = QuanotroObjectType.COLUMN.makeUid(stringTokenizer.nextToken());
 
        return getRequestedResourceList(resourceId);
    }

    public QuanotroResponse process(QuanotroRequest request)
    {
        perfLog.start();
        if (!(request instanceof SearchLookupValuesRequest))
        {
            throw new SipRuntimeException("SIP-14123", SEARCH_LOOKUP_VALUES_REQUEST, null, null);
        }

        // Get the lookup field details from the request
        SearchLookupValuesRequest searchLookupValuesRequest = (SearchLookupValuesRequest) request;

        // uid is the column's object name taken from the lookup field, and it becomes the first
        // part of the paging state.
        String uid = QuanotroObjectType.getQuanotroObjectName(searchLookupValuesRequest.getLookupField().getUid(),QuanotroObjectType.COLUMN);
        String queryValue = searchLookupValuesRequest.getLookupField().getValue();
        int recordsToReturn = searchLookupValuesRequest.getValuesToReturn();
        boolean needTotal = searchLookupValuesRequest.getReturnTotal();

        ComparisonOperator operator = searchLookupValuesRequest.getComparisonOperator();
        SearchLookupValuesResponse response = new SearchLookupValuesResponse();

        // Before executing the query, check if the column exists.
        try
        {
            // The column must exist before any query runs; a null column gives SIP-14129.
            ReposColumn reposColumn = ReposFactory.createReposColumn(getConnectionData(), uid);
            if (reposColumn == null)
            {
                throw new SipRuntimeException("SIP-14129", SEARCH_LOOKUP_VALUES_REQUEST, null, null);
            }
            if (operator == null)
            {
                // Checked after the column lookup, so an unknown column reports SIP-14129 before a
                // missing operator is noticed.
                throw new SipRuntimeException("SIP-14270", (Object)null, (Object)null);
            }
            // Zero, negative or oversized counts fall back to the search limit; with a limit of
            // 100, requests for 0 or 500 values both read 100.
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
            {
                recordsToReturn = getSearchLimit();
            }
            perfLog.debugLapTime("Validation");
            perfLog.start();
            // Reads from row 1 up to recordsToReturn values, asking for the total row count only
            // when needTotal is set. An operator name that is not a key in memberTable arrives
            // here as null.
            QueryResult result = Data.getColumnLookupValues(getConnectionData(),
                                                            reposColumn,
                                                            queryValue,
                                                            transferComparisonOperator(operator.toString()),
                                                            1, recordsToReturn, needTotal);
            perfLog.debugLapTime("Data");
            // An empty result returns a count of 0 with no search token and no record.
            if (result.getData() == null || result.getData().isEmpty())
            {
                response.setRecordCount(new Integer(0));
            }
            else
            {

                // Register a search state object for paging
                String inputs = uid + "~" + queryValue + "~" + operator.toString();
                // Example: column NAME, value Sm and operator LIKE_STARTS_WITH give the state
                // NAME~Sm~LIKE_STARTS_WITH. search splits at the first and last '~', so a value
                // that itself contains '~' is kept whole.
                perfLog.start();
                if (!searchLookupValuesRequest.isDisablePaging())
                {
                	// The token ties the stored state to this connection and user for later page
                	// requests.
                	String searchToken = SearchResultManager.getInstance().addStateForLookupValues(getConnectionData(), inputs,getUsername());
                	response.setSearchToken(searchToken);
                }

                perfLog.debugLapTime("Status");
                                
                populateLookupRecord(result.getData(), response);
                // The count is set only when requested, so a non-empty response without needTotal
                // carries no record count.
                if (needTotal)
                {
                    response.setRecordCount(new Integer(result.getTotalRows()));
                }
            }
        }
        catch (DataAccessException ex)
        {
            // Data and repository failures both become SIP-14159.
            throw new SipRuntimeException("SIP-14159", SEARCH_LOOKUP_VALUES_REQUEST, null, null);
        }
        catch(ReposException ex)
        {
            throw new SipRuntimeException("SIP-14159", SEARCH_LOOKUP_VALUES_REQUEST, null, null);
        }
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Puts every lookup value into one Record, one setField call per row, and adds that single
     * record to the response; an empty list still adds one empty record.
     */
    protected static void populateLookupRecord(List data, RecordsProvider response) throws DataAccessException
    {
        	Record record = new Record();
            for (int i = 0; i < data.size(); i++)
            {
                ObjectDataObject objectDataObject = (ObjectDataObject) data.get(i);

                record.setField(newLookupField(objectDataObject));
            }
            response.addRecord(record);
    }    

    public static com.torsanor.util.database.sql.ComparisonOperator transferComparisonOperator( String operatorUid ) {
        
        // Returns null for any name that is not one of the 14 keys set up in init.
        return (com.torsanor.util.database.sql.ComparisonOperator)memberTable.get( operatorUid );
    }    
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        
        members.put("EQUALS",com.torsanor.util.database.sql.ComparisonOperator.EQUALS);            
        members.put("NOT_EQUALS",com.torsanor.util.database.sql.ComparisonOperator.NOT_EQUALS);         
        members.put("GREATER_THAN",com.torsanor.util.database.sql.ComparisonOperator.GREATER_THAN);      
        members.put("GREATER_THAN_OR_EQUAL",com.torsanor.util.database.sql.ComparisonOperator.GREATER_THAN_OR_EQUAL);    
        members.put("LESS_THAN",com.torsanor.util.database.sql.ComparisonOperator.LESS_THAN);         
        members.put("LESS_THAN_OR_EQUAL",com.torsanor.util.database.sql.ComparisonOperator.LESS_THAN_OR_EQUAL);    
        members.put("LIKE",com.torsanor.util.database.sql.ComparisonOperator.LIKE);               
        members.put("LIKE_ANYWHERE",com.torsanor.util.database.sql.ComparisonOperator.LIKE_ANYWHERE);        
        members.put("LIKE_STARTS_WITH",com.torsanor.util.database.sql.ComparisonOperator.LIKE_STARTS_WITH);      
        members.put("LIKE_ENDS_WITH",com.torsanor.util.database.sql.ComparisonOperator.LIKE_ENDS_WITH);        
        members.put("NOT_LIKE",com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE);           
        members.put("NOT_LIKE_ANYWHERE",com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ANYWHERE);    
        members.put("NOT_LIKE_STARTS_WITH",com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_STARTS_WITH);  
        members.put("NOT_LIKE_ENDS_WITH",com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ENDS_WITH);    

        
        return members;
    }
    
    public RecordsProvider search(ConnectionData connectionData,GetSearchResultsRequest request,RecordsProvider responseMessage)
    {
        // Get the state from the DB using the SearchToken in the request
        // Parse the stored query into column uid, query value and operator
        // Read the lookup values for the requested page
        // Add the produced data to the responseMessage
        this.request = request;
        try
        {
           	// The passed connection data is used only when none is set yet; an existing one is
           	// kept.
           	if (getConnectionData() == null && connectionData!=null)
	 			this.connectionData = (AbstractConnectionData) connectionData;

        	// retrieves the state object if it exists
            ReposSearchResultStateDataObject rs = getDataObject(request);

            if (rs == null)
            {
                return responseMessage;
            }
            // Unlike process, paging starts at the requested firstRecord and never asks for a
            // total.
            int offset = request.getFirstRecord();
            int looksToReturn = request.getRecordsToReturn();
            // limit the related records to the search limit
            if (looksToReturn <= 0 || looksToReturn > getSearchLimit())
            {
               looksToReturn = getSearchLimit();
            }
            String query = new String(rs.getQuery());
            int firstSeparator = query.indexOf('~');
            int lastSeparator = query.lastIndexOf('~');
            String uid = query.substring(0, firstSeparator);
            // Everything between the first and last separator is the query value, and the text
            // after the last one is the operator name.
            String queryValue = query.substring(firstSeparator + 1, lastSeparator);
            com.torsanor.util.database.sql.ComparisonOperator comparisonOperatorCR = transferComparisonOperator(query.substring(lastSeparator + 1));
            // The column is looked up again on every page; if it no longer exists, the error names
            // GET SEARCH RESULTS REQUEST.
            ReposColumn column = ReposFactory.createReposColumn(getConnectionData(), uid);
            if (column == null)
            {
                throw new SipRuntimeException("SIP-14129", "GET SEARCH RESULTS REQUEST", null, null);
            }

            QueryResult queryResult = Data.getColumnLookupValues(getConnectionData(), column, queryValue, comparisonOperatorCR, offset, looksToReturn, false);

            populateLookupRecord(queryResult.getData(), responseMessage);
            
            return responseMessage;
        }
        catch (DataAccessException ex)
        {
            // Data and repository failures both become SIP-14151 with the cause attached.
            throw new SipRuntimeException("SIP-14151", null, null, ex);
        }
        catch (ReposException ex)
        {
            throw new SipRuntimeException("SIP-14151", null, null, ex);
        }
    }

    protected String getRequestName() {
        // The same name used in this class's error messages.
        return SEARCH_LOOKUP_VALUES_REQUEST;
    }

}
