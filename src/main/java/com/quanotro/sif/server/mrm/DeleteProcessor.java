package com.quanotro.sif.server.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordResult;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles {@link DeleteRequest} requests.
 */
public class DeleteProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(DeleteProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Delete"); //$NON-NLS-1$

    /**
     * Constant for {@link com.quanotro.sif.message.mrm.DeleteRequest}
     */
    public static final String DELETE_REQUEST = "DELETE"; //$NON-NLS-1$

    /**
     * Delete request. This is set when a request is handled and used throughout this class
     */
    protected DeleteRequest deleteRequest;

    // Other class variables commonly used thru out the request processing
    protected HubStateIndicator currentState = null;

    protected HubStateIndicator incomingState = null;

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // Deleting requires the DELETE privilege.
        return PrivilegeType.DELETE;
    }

    /**
     * Building the whole list of SecureResources that this request will have to access in order to succesfully process
     * the current request.
     * 
     * @param request
     *            Delete request object
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        boolean deleteBO = false;
        // Starts true and is never cleared, so the XREF resource is requested for every non-null
        // request.
        boolean deleteXref = true;

        // A null request needs no resources.
        if (request == null) {
            return resourceList;
        }
        // Also stores the request in the field; the cast is unchecked, so another request type
        // fails here with ClassCastException.
        deleteRequest = (DeleteRequest) request;

        // With no key list, only the XREF resource is requested.
        if (deleteRequest.getRecordKeys() != null) {
            for (int i = 0; i < deleteRequest.getRecordKeys().size(); i++) {
                RecordKey key = (RecordKey) deleteRequest.getRecordKeys().get(i);
                // A key with a rowid counts as a base object delete even when it also carries a
                // source key and system name.
                if (key.getRowid() != null) {
                    deleteBO = true;
                } else if ((key.getSourceKey() != null) && (key.getSystemName() != null)) {
                    deleteXref = true;
                }
                // With deleteXref already true, the scan stops at the first key that has a rowid.
                if (deleteBO && deleteXref) {
                    break;
                }
            }
        }

        if (deleteBO) {
            // Both resources come from the same base object physical name, one typed BASE_OBJECT
            // and one typed XREF.
            String resourceUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName()));

            resourceList.add(new SecureResource(resourceUid));
        }

        if (deleteXref) {
            String resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject().getPhysicalName()));

            resourceList.add(new SecureResource(resourceUid));
        }
        return resourceList;
    }

    /**
     * Takes in a QuanotroRequest object and returns a QuanotroResponse object based on the delete request specified.
     * 
     * @param request
     *            the request
     * @return the response
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();

        if (!(request instanceof DeleteRequest)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null); //$NON-NLS-1$
        }
        deleteRequest = (DeleteRequest) request;

        // State management must be enabled on the base object; this is checked before any key is
        // processed.
        assertStateManagementEnabled(table().baseObject(), deleteRequest.getQuanotroObjectUid());

        DeleteResponse deleteResponse = new DeleteResponse();

        // validate
        perfLog.debugLapTime("Validate"); //$NON-NLS-1$
        perfLog.start();

        // data access
        for (int i = 0; deleteRequest.getRecordKeys() != null && i < deleteRequest.getRecordKeys().size(); i++) {
            RecordKey recordKey = (RecordKey) deleteRequest.getRecordKeys().get(i);
            RecordResult recordResult = new RecordResult();
            recordResult.setRecordKey(recordKey);
            deleteResponse.getDeleteResults().add(recordResult);
            try {
                // Records are marked with the DELETED hub state rather than removed here.
                setHubState(recordKey, HubStateIndicator.DELETED);
            } catch (Exception e) {
                log.error("", e); //$NON-NLS-1$
                recordResult.setSuccess(false);
                // The cause's message is preferred, falling back to the exception's own.
                if (e.getCause() != null) {
                    recordResult.setMessage(e.getCause().getMessage());
                } else {
                    recordResult.setMessage(e.getMessage());
                }
            }
        }
        perfLog.debugLapTime("Data"); //$NON-NLS-1$

        // This message is set even when some keys failed; per-key outcomes are only in the delete
        // results.
        deleteResponse.setMessage("The " + getRequestName() + " request was processed successfully");
        perfLog.debugTotalTime();
        return deleteResponse;
    }

    /**
     * Returns the request name for validation and for presentation
     */
    @Override
    protected String getRequestName() {
        return DELETE_REQUEST;
    }
}
