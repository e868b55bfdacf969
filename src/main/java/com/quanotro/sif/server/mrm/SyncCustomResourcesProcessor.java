/*
 * Makes the stored custom SAM resources of one named set match the uid list in a request. process
 * loads the set's existing resources, keeps those whose uid is requested, deletes the rest, and
 * creates a secured custom resource for each requested uid not yet stored. Every uid is recorded
 * in the response as unchanged, deleted or added. Access is checked against the SAM metadata
 * resource rather than the individual uids, and createRequestRegistration ties the API and
 * operation names to the request, response and processor classes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SyncCustomResourcesRequest;
import com.quanotro.sif.message.mrm.SyncCustomResourcesResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <code>SyncCustomResourcesProcessor</code>
 */
public class SyncCustomResourcesProcessor extends RequestProcessorAdaptor
{

	// --------------------------------------------------------------------------------------------

	/**
	 * The SAM resource name.
	 */
	private static final String API_NAME = "SyncCustomResources";

	/**
	 * The SAM resource operation.
	 */
	private static final String OP_NAME = "syncCustomResources";


	private SifPerformanceLogger perfLog =
	    new SifPerformanceLogger("quanotro.performance.sif.SyncCustomResources");

	/**
	 * Current request.
	 */
	private SyncCustomResourcesRequest syncRequest = null;

	/**
	 * Current response.
	 */
	private SyncCustomResourcesResponse syncResponse = null;

	// --------------------------------------------------------------------------------------------

	/**
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
	 */
	@Override
	protected PrivilegeType getPrivilegeType()
	{
		return PrivilegeType.UPDATE;
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList
	 */
	@Override
	protected List<SecureResource> getRequestedResourceList(QuanotroRequest request)
	{
		// Every request is authorised against the same metadata uid, whatever uids it lists.
		String uid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
		return getRequestedResourceList(uid);
	}

	// --------------------------------------------------------------------------------------------

	public QuanotroResponse process(QuanotroRequest request)
	{
		perfLog.start();
		// Check the request
		if (request instanceof SyncCustomResourcesRequest) {
			syncRequest = (SyncCustomResourcesRequest)request;
			// Only a request of the right type is validated; any other type fails with SIP-14123
			// before a response is created.
			syncRequest.validate();
		} else {
			throw new SipRuntimeException("SIP-14123", API_NAME, (Object)null);
		}

		// Create the response
		syncResponse = new SyncCustomResourcesResponse();

		try {
			// Load the existing custom resources
			List dbRes = ReposSamResource.getCustomResources(getConnectionData(),
				syncRequest.getCustomResourceSetName());

			perfLog.debugLapTime("Load Data");
			perfLog.start();
			// Copying into a HashSet collapses duplicate uids and leaves the request's own list
			// untouched; the loop below consumes the set.
			Set uids = new HashSet(syncRequest.getUids());
			// Check for existing resources
			Iterator resIt = dbRes.iterator();
			while (resIt.hasNext()) {
				ReposSamResource curRes = (ReposSamResource)resIt.next();
				// remove both tests and consumes the uid, so after this loop the set holds only
				// uids with no stored resource. Example: stored A and B with requested B and C
				// gives B unchanged, A deleted and C added.
				if (uids.remove(curRes.getUid())) {
					// Resource already exists in compare request
					syncResponse.storeUnchangedCustomResource(curRes.getUid());
				} else {
					// Resource doesn't exists in compare request - remove from DB
					curRes.delete(getConnectionData());
					syncResponse.storeDeletedCustomResource(curRes.getUid());
				}
			}
			// Check for remaining uids
			Iterator uidIt = uids.iterator();
			while (uidIt.hasNext()) {
				String uid = (String)uidIt.next();
				// This is new resource uid - add to DB
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				// The name is derived from the uid, while the type is always set to the custom
				// resource type.
				ReposSamResource res = ReposSamResource.createResource(name, null);
				res.setUid(uid);
				res.setType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
				res.setStatusSecure();
				res.commit(getConnectionData());

				syncResponse.storeAddedCustomResource(uid);
			}
		} catch (ReposException ex) {
			// Repository errors are rethrown with their own error code, the main message suffixed
			// with the API name, and all nested messages.
			throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(), ex.getMainMessage()
				+ " for " + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
		}

		syncResponse.setMessage(API_NAME + " successful");
		perfLog.debugLapTime("Update Data");
		perfLog.debugTotalTime();
		return syncResponse;
	}

	// --------------------------------------------------------------------------------------------

	public static RequestRegistration createRequestRegistration()
	{
		return new RequestRegistration(API_NAME, OP_NAME,
			SyncCustomResourcesRequest.class, SyncCustomResourcesResponse.class,
			SyncCustomResourcesProcessor.class, 1);
	}

}
