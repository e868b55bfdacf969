/*
 * Restores deleted cross-reference records of a base object to the ACTIVE hub state and records
 * one result per xref key. Access checks request both the base object resource and its
 * cross-reference resource. For each key, process resolves the source system's rowid and loads the
 * xref rows for that system and source key. It calls setHubState with ACTIVE only when at least
 * one of those rows is DELETED. Keys that are not deleted, or whose update fails, get a failed
 * result and the loop moves on; an unknown system or a data access error ends the whole request.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.XrefResult;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RestoreProcessor extends RequestProcessorAdaptor {
    
    private static final Logger log = Logger.getLogger(RestoreProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Restore");
	
	/**
	 * Name returned by getRequestName and used in the wrong-type error and the success message.
	 */
	public final static String RESTORE_REQUEST = "RESTORE";
	
    /**
     * Set by getRequestedResourceList and set again by process on each call.
     */
    protected  RestoreRequest restoreRequest;

    protected HubStateIndicator currentState = null;
    protected HubStateIndicator incomingState = null;
	
	@Override
	public PrivilegeType getPrivilegeType() {
	
		return PrivilegeType.UPDATE;
	}
	
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {

        ArrayList<SecureResource> resourceList = new ArrayList<SecureResource>();

        // A null request yields an empty resource list and leaves restoreRequest unchanged.
        if (request == null)
            return resourceList;

        // Will be overwritten once we're in process().
        restoreRequest = (RestoreRequest) request;

        // Base object resource
        String resourceUid = makeResourceUid(
                QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName()));
        // Both the base object and its cross-reference resource are requested for the same
        // physical name.
        resourceList.add(new SecureResource(resourceUid));

        // Cross-reference resource of the same base object
        resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject().getPhysicalName()));
        resourceList.add(new SecureResource(resourceUid));

        return resourceList;
    }

	public QuanotroResponse process(QuanotroRequest request) {
		
		perfLog.start();
		
		if( !(request instanceof RestoreRequest) ) {
		    
			throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
		}

		restoreRequest = (RestoreRequest)request;

		// Be sure state management is enabled for this base object table
		assertStateManagementEnabled(table().table(), restoreRequest.getQuanotroObjectUid());

        RestoreResponse restoreResponse = new RestoreResponse();

		perfLog.debugLapTime("Validate");
		perfLog.start();
		
		// loop for each XrefKey
		for(int i=0; i < restoreRequest.getXrefKeys().size(); i++) {
		    
			XrefKey xrefKey = (XrefKey)restoreRequest.getXrefKeys().get(i);
			RecordKey recordKey = RecordKey.xrefKey(xrefKey);
			
            XrefResult result = new XrefResult();
			result.setXrefKey(xrefKey);
			// The result is added before any check, so every key processed gets an entry; success
			// is set only on the failure paths below.
			restoreResponse.getRestoreResults().add(result);

            // An unknown system throws and ends the request, so the keys after this one are not
            // processed.
            String rowidSystem = getSystemRowid(xrefKey.getSystemName());
            if( rowidSystem == null) {
                
                throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
            }
			
			// Selects xref rows of this base object by system rowid and source key.
			QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState(
			        table().baseObject().getPhysicalName(),
			        rowidSystem, xrefKey.getSourceKey());
			
			try {
			    
    			DataAccessManager dam = new DataAccessManager(getConnectionData());
    
    			// check to see if the record is in deleted state
                List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT,
                        criteria);
                                 
                // Get hub state from return values
                HubStateIndicator xrefState = null;
                // One DELETED row is enough to allow the restore; when none is found, xrefState
                // holds the state of the last row read.
                boolean foundDeleted = false;
                for (ObjectDataObject xrefRecord : dataObjectList) {
                    
                    xrefState = HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND")
                            .toString());

                    // If any current row is "deleted", go ahead and allow restore.
                    if (HubStateIndicator.DELETED.equals(xrefState)) {
                        
                        foundDeleted = true;
                        break;
                    }
                }
                
    			if (!foundDeleted) {
    			    
    			    // not allowed to change state
    			    result.setSuccess(false);
                    // With no matching rows, xrefState stays null and the message is only the
                    // first sentence.
                    result.setMessage("Only DELETED records can be restored." + (xrefState != null ? " This record is " + xrefState.toString() + "." : ""));
                    // Skips the setHubState step below for a key that is not deleted.
                    continue;    			    
        		}			    
			} catch(DataAccessException dae) {
			    
	            // A data access error aborts the whole request rather than failing only this key.
	            throw SipRuntimeException.appendContext(null, dae);
	        }

            // Set the record back to ACTIVE
            try {

                // The update targets the record key built from the xref key at the top of the
                // loop.
                setHubState(recordKey, HubStateIndicator.ACTIVE);
            } catch (Exception e) {

                log.error(e);

                result.setSuccess(false);
                // Prefers the cause's message when the exception has one, otherwise uses the
                // exception's own message.
                if (e.getCause() != null) {
                    result.setMessage(e.getCause().getMessage());
                } else {
                    result.setMessage(e.getMessage());
                }
            }
		}
		
        perfLog.debugLapTime("Data");
        
        // This message is set even when some keys failed; the outcome for each key is carried in
        // the restore results.
        restoreResponse.setMessage("The " + getRequestName() + " request was processed successfully");

        perfLog.debugTotalTime();

        return restoreResponse;
	}
	
    @Override
    protected String getRequestName() {
        return RESTORE_REQUEST;
    }
}
