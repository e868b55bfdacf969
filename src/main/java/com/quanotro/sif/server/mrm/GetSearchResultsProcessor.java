/*
 * Serves a further page of results for a search saved earlier. preProcess connects to the
 * database, checks the paging values, loads the saved search state by token and current username,
 * and picks the SearchProcessor matching the stored search type before the privilege check. The
 * resource-list, access-decision and privilege-type overrides all forward to that processor, as
 * does process, so each needs preProcess to have run first on the same instance. process then lets
 * the processor fill a new response.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.hm.GetOneHopProcessor;
import com.quanotro.sif.server.hm.SearchHmQueryProcessor;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * This processor class inspects the type of search issued when an arbitrary
 * number of records are requested and delegates them accordingly in the
 * preProcess() method. It looks up the stored search state by the search token
 * in the request and picks the search processor matching the stored search type;
 * the retrieval of records is then delegated to that processor.
 * </p>
 */
public class GetSearchResultsProcessor
        extends RequestProcessorAdaptor {

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetSearchResults");
    /**
     * Passed as the request-name argument of the SIP-14163 and SIP-14123 errors in preProcess.
     */
    public static final String GET_SEARCH_RESULTS_REQUEST = "GET SEARCH RESULTS REQUEST";

    /**
     * Search-type values compared with the type stored in the saved search state; each one selects
     * the processor that resumes that kind of search.
     */
    public static final String SEARCH_TYPE_QUERY = "SEARCHQUERY";
    public static final String ADVSEARCH_TYPE_QUERY = "ADVSEARCHQUERY";
    public static final String HM_SEARCH_TYPE_QUERY = "HMSEARCHQUERY";
    public static final String AM_SEARCH_TYPE_QUERY = "AMSEARCHQUERY";

    public static final String SEARCH_TYPE_MATCH = "SEARCHMATCH";
    public static final String SEARCH_TYPE_LOOKUP = "SEARCHLOOKUP";
    public static final String SEARCH_TYPE_MATCHED_RECORDS = "SEARCHMATCHEDRECORDS";

    public static final String GET_ASSIGNED_RECORDS = "GETASSIGNEDRECORDS";
    public static final String GET_ONE_HOP = "GETONEHOP";
    /**
     * Null until preProcess sets it from the stored search type; process and every delegating
     * override dereference it.
     */
    private SearchProcessor searchProcessor;
    AbstractConnectionData dqpConnectionData;

    @Override
    public void preProcess(QuanotroRequest request, boolean inEjbContext) {
    	// The lap timings below mark connection setup, the privilege failure, the repository
    	// failure and normal completion.
    	perfLog.start();
        initializeDatabaseConnection(request, inEjbContext);
        perfLog.debugLapTime("MRMServer SIFAPI 1 ");

        // Both paging values must be at least 1; for example firstRecord 0 fails with SIP-14163
        // and recordsToReturn 0 with SIP-14164, before the saved state is read.
        if (request instanceof GetSearchResultsRequest) {
            getSearchResultsRequest = (GetSearchResultsRequest) request;
            if (getSearchResultsRequest.getFirstRecord() < 1) {
                throw new SipRuntimeException("SIP-14163",
                		GET_SEARCH_RESULTS_REQUEST, null, null);
            }
            if (getSearchResultsRequest.getRecordsToReturn() < 1) {
                throw new SipRuntimeException("SIP-14164");
            }
        } else {
            throw new SipRuntimeException("SIP-14123",
                    GET_SEARCH_RESULTS_REQUEST, null, null);
        }
        try {
            // The saved state is found by the token from the request together with the connected
            // username.
            ReposSearchResultStateDataObject dataObject = SearchResultManager.getInstance()
                    .getDataObject(getConnectionData(), getSearchResultsRequest.getSearchToken(),
                    getUsername());
            String searchType = dataObject.getSearchType();
            // Exact string match against the constants; an unknown type leaves searchProcessor
            // null and reaches the SIP-14360 rejection below.
            if (SEARCH_TYPE_QUERY.equals(searchType)) {
                searchProcessor = new SearchQueryProcessor();
            } else if (ADVSEARCH_TYPE_QUERY.equals(searchType)) {
                searchProcessor = new AdvSearchQueryProcessor();
            } else if (HM_SEARCH_TYPE_QUERY.equals(searchType)) {
                searchProcessor = new SearchHmQueryProcessor();
            } else if (AM_SEARCH_TYPE_QUERY.equals(searchType)) {
                // No search processor is set for this search type
            } else if (SEARCH_TYPE_MATCH.equals(searchType)) {
                searchProcessor = new SearchMatchProcessor();
            } else if (SEARCH_TYPE_LOOKUP.equals(searchType)) {
                searchProcessor = new SearchLookupValuesProcessor();
            } else if (SEARCH_TYPE_MATCHED_RECORDS.equals(searchType)) {
                searchProcessor = new GetMatchedRecordsProcessor();
            } 
            else if (GET_ASSIGNED_RECORDS.equals(searchType)) {
                searchProcessor = new GetAssignedRecordsProcessor();
            } else if (GET_ONE_HOP.equals(searchType)) {
                searchProcessor = new GetOneHopProcessor();
            }
            // A token saved by a search with no processor here (an AM query, GetTasks) is rejected.
            if (searchProcessor == null) {
                throw new SipRuntimeException("SIP-14360");
            }

            // Checked only after the processor is chosen, because the overridden privilege-type,
            // resource-list and access-decision methods of this class all forward to
            // searchProcessor.
            if (!canExecuteRequest(request)) {
                perfLog.debugLapTime("MRMServer SIFAPI 2 ");
                
                // User {0} does not have sufficient privileges to execute request {1}.
            	throw new SipRuntimeException("SIP-14114", 
            	                              new String[]{connectionData.getConnectedUser().getUserName(),request.getRequestName()} 
            	                           , null);
            }
        } catch (ReposException e) {
            // Repository and data-access failures are both reported as SIP-14115 with the original
            // exception as cause.
            perfLog.debugLapTime("MRMServer SIFAPI 3 ");
            throw new SipRuntimeException("SIP-14115", 
                                          null, null, e);
        } catch (DataAccessException e) {
            perfLog.debugLapTime("MRMServer SIFAPI 3 ");
            throw new SipRuntimeException("SIP-14115", 
                                          null, null, e);
        }
        perfLog.debugLapTime("MRMServer SIFAPI 4 ");
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Casts without checking the type and refreshes the stored request; the list comes from
        // the chosen processor using the inherited connectionData.
        getSearchResultsRequest = (GetSearchResultsRequest) request;
        return searchProcessor.getRequestedResourceList(connectionData, getSearchResultsRequest);
    }

    @Override
    protected List getOptionalResourceList(QuanotroRequest request) {
        getSearchResultsRequest = (GetSearchResultsRequest) request;
        return searchProcessor.getOptionalResourceList(connectionData, getSearchResultsRequest);
    }

    /**
     * Access decisions are kept by the chosen processor, not by this class, so a value set here is
     * read back from the same processor.
     */
    @Override
    public Map getAccessDecisions() {
        return searchProcessor.getAccessDecisions();
    }

    @Override
    public void setAccessDecisions(Map accessDecisions) {
        searchProcessor.setAccessDecisions(accessDecisions);
    }

    @Override
    public Map getOptionalAccessDecisions() {
        return searchProcessor.getOptionalAccessDecisions();
    }

    @Override
    public void setOptionalAccessDecisions(Map optionalAccessDecisions) {
        searchProcessor.setOptionalAccessDecisions(optionalAccessDecisions);
    }
    
    @Override
    public PrivilegeType getPrivilegeType() {
    	// The required privilege depends on which processor the stored search type selected.
    	return searchProcessor.getPrivilegeType();
    }

    /**
     * Assigned in preProcess and again by process and the resource-list overrides from the request
     * they receive.
     */
    private GetSearchResultsRequest getSearchResultsRequest = null;

    /**
     * Assumes preProcess has validated the request and chosen searchProcessor; the processor
     * writes the results into the new response, which is returned unchanged.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        getSearchResultsRequest = (GetSearchResultsRequest) request;
        GetSearchResultsResponse getSearchResultsResponse = new GetSearchResultsResponse();

        perfLog.debugLapTime("Process");
        perfLog.start();
        // This local shadows the inherited connectionData field used by the overrides above.
        ConnectionData connectionData = getConnectionData();
        searchProcessor.search(connectionData, getSearchResultsRequest, getSearchResultsResponse);
        perfLog.debugTotalTime();
        return getSearchResultsResponse;
    }
}
