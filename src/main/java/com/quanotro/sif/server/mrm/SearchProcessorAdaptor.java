package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sql.beans.PersistentQueryStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base for search processors. Provides methods to determine appropriate
 * security resources, and also exposes a richer API for the search processors
 * that extend this class.
 */
public abstract class SearchProcessorAdaptor extends RequestProcessorAdaptor implements SearchProcessor {
	private SifTable table;

	@Override
	protected SifTable table() {
		if (this.table == null) {
			if (this.request instanceof GetSearchResultsRequest) {
				this.table = SifTable.create(this.connectionData, this.request, getResourceId((GetSearchResultsRequest) this.request), supportsRemotePackage());
			} else {
				this.table = super.table();
			}
		}
		return this.table;
	}

    /**
     * Searches the repository using the specified request and adds the results
     * to the provided response message.  The response message provided may
     * actually be an instance of a sub-class of QuanotroResponse but
     * should always implement {@link RecordsProvider}.
     *
     * @param connectionData the connection data
     * @param request the search request
     * @param response the response to add the search results to
     * @return the response with the search results added to it
     */
	public abstract RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response);

    /**
     * Searches all search request are done using read privilege
     * @return {@link com.quanotro.sif.message.PrivilegeType#READ PrivilegeType.READ}.
     */
	@Override
	public PrivilegeType getPrivilegeType() {
		return PrivilegeType.READ;
	}

	/**
	 * Returns an access control list describing the optional resources of this processor
	 * 
	 * (Empty for custom packages, otherwise the package columns)
	 * 
	 * @param connectionData the connection data for this request
	 * @param request the request
	 * @return a list of secure resources and their parents
	 */
	public List<SecureResource> getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		this.request = request;
		this.connectionData = (AbstractConnectionData) connectionData;
		if (this.table().isCustomPackage()) {
			return Collections.EMPTY_LIST;
		
		} 
		return getPackageColumnsResourceList(table().table());
	}


	public List<SecureResource> getRequestedResourceList(ConnectionData connectionData,
			GetSearchResultsRequest request) {
		this.request = request;
		this.connectionData = (AbstractConnectionData) connectionData;
		List<SecureResource> resourceList = getRequestedResourceList(table().fullObjectUid());
		if (!table().isRemotePackage()
				&& !table().isBaseObject()
				&& !table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
			throw new SipRuntimeException("SIP-14149", new String[] {
					table().fullObjectUid(),
					table().parentTable().getType().getTypeName(), "BASE OBJECT",
                    getRequestName() }, null, null);
		}
        return resourceList;
	}
	

	/*
	 * Internal methods
	 */
	
	/**
	 * Get the resource id to use for this request.
	 * 
	 * @param request
	 *            the request
	 * @return the resource id
	 */
	protected String getResourceId(GetSearchResultsRequest request) {
		ReposSearchResultStateDataObject dataObject = getDataObject(request);
		String query = new String(dataObject.getQuery());
	    StringTokenizer st = new StringTokenizer(query, "~");
	    String resourceId = st.nextToken();
	    if (dataObject.getSearchType().equals("GETASSIGNEDRECORDS")) {
	    	resourceId = st.nextToken();
	    }
	    if (dataObject.getSearchType().equals("ADVSEARCHQUERY")) {
	    	resourceId = PersistentQueryStatement.deserializedStatement(dataObject.getQuery()).getQuanotroObjectUid();
	    }
		return resourceId;
	}

    /**
     * Retrieves a {@link ReposSearchResultStateDataObject
     * ReposSearchResultStateDataObject}. This method will throw an exception
     * if no search is found for the provided request.
     *
     * @param request the search request
     * @return the search result that was found
     * @throws SipRuntimeException if no search is found for the request
     */
	protected ReposSearchResultStateDataObject getDataObject(GetSearchResultsRequest request) {
		try {
			ReposSearchResultStateDataObject dataObject = SearchResultManager.getInstance().getDataObject(getConnectionData(),
					request.getSearchToken(), getUsername());
			if (dataObject == null) {
				throw new SipRuntimeException("SIP-14151", null, null, null);
			}
			return dataObject;
		} catch (DataAccessException ex) {
			throw new SipRuntimeException("SIP-14151", null, null, ex);
		}
	}

	/*
	 * Overrides
	 */

	/**
     * In the case of SearchResults the requested resources are those that have to be locked
     * in order to compute the search.
     * @param request the search request
     * @return the resources of the searched table, or an empty list if the request provides no object uid
     */
	@Override
	protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
		if (QuanotroObjectUidProvider.class.isInstance(request)) {
			if (!table().isBaseObject()) {
				// search for secured child table
				ReposTable parentTable = table().parentTable();
				if (!table().isRemotePackage()
						&& !parentTable.getType().equals(TableType.BASE_OBJECT)) {
					throw new SipRuntimeException("SIP-14149",
							new String[] {
									table().fullObjectUid(),
									parentTable.getType().getTypeName(), "BASE OBJECT",
                                    getRequestName() }, null, null);
				}
			}

			List<SecureResource> resourceList = super.getRequestedResourceList(table().fullObjectUid());

			return resourceList;
		}
		return new ArrayList<SecureResource>();
	}

	@Override
	protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
		return getOptionalPackageColumnsResourceList(request);
	}

}
