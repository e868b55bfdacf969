package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;

import java.util.List;
import java.util.Map;

/**
 * A processor whose stored search results can be paged through with a GetSearchResults request.
 * GetSearchResultsProcessor picks the implementation from the search type stored with the
 * results and delegates the privilege check, the resource lists and the search itself to it.
 */
public interface SearchProcessor {

    /**
     * Searches using the stored state of the specified request and adds the results to the
     * provided response message.
     *
     * @param connectionData the connection data
     * @param request the search request
     * @param response the response to add the search results to
     * @return the response with the search results added to it
     */
    RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response);

    /**
     * @return the privilege needed to page through the results
     */
    PrivilegeType getPrivilegeType();

    /**
     * @return the secure resources the request must be allowed to access
     */
    List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request);

    /**
     * @return the secure resources whose access decides which parts of the results are returned
     */
    List<SecureResource> getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request);

    Map<String, AuthorizationDecision> getAccessDecisions();

    void setAccessDecisions(Map<String, AuthorizationDecision> accessDecisions);

    Map<String, AuthorizationDecision> getOptionalAccessDecisions();

    void setOptionalAccessDecisions(Map<String, AuthorizationDecision> optionalAccessDecisions);
}
