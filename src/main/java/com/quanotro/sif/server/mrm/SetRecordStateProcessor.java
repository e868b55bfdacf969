/*
 * Changes the consolidation state of one or more records of the current base object. process
 * checks that keys and a state are present, turns each record key into a rowid through table(),
 * and maps the numeric state id to a ConsolidationId with transferActionType, rejecting unmapped
 * ids. For the on-hold state it first gives the records to the connected user, then writes the new
 * indicator for all rowids in one Merge call. The request is kept in a field that each call
 * overwrites, so an instance holds one request's state at a time.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.message.mrm.SetRecordStateResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Set record state request processor.
 */
public class SetRecordStateProcessor
    extends RequestProcessorAdaptor
{
    
    private static final Logger log =
        Logger.getLogger(SetRecordStateProcessor.class);
    
    /**
     * Times the validation and data phases; start is called again before the data phase so the
     * "Data" lap does not include validation time.
     */
    private SifPerformanceLogger perfLog =
        new SifPerformanceLogger("quanotro.performance.sif.SetRecordState");

    /**
     * Unique operation name
     */
    public static final String SET_RECORD_STATE_REQUEST = "SET RECORD STATE";

    /**
     * The request.
     */
    protected SetRecordStateRequest setRecordStateRequest;

    /**
     * Numeric state ids accepted in the request and matched in transferActionType; 0, negatives
     * and ids 5 to 8 have no case and are rejected as not valid.
     */
    private static final int CONSOLIDATED = 1;
    
    private static final int UNMERGED = 2;
    
    private static final int QUEUED_FOR_MATCH = 3;
    
    private static final int NEWLY_LOADED = 4;

    private static final int ON_HOLD = 9;

    // --------------------------------------------------------------------------------------------

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Process the SET RECORD STATE operation.
     * 
     * @param request instance of the {@link SetRecordStateRequest} with request payload.
     * @return response instance of the {@link SetRecordStateResponse} with response payload.
     */
    public QuanotroResponse process(QuanotroRequest request)
    {
        perfLog.start();
        setRecordStateRequest = (SetRecordStateRequest) request;

        // Get the base object
        ReposBaseObject reposBaseObject = table().baseObject();

        // Get the record rowids (from the keys)
        String[] recordIds = null;

        // An empty key list fails with SIP-14128 before any rowid lookup or state check.
        if (setRecordStateRequest.getRecordKeys().isEmpty()) {
            throw new SipRuntimeException("SIP-14128", SET_RECORD_STATE_REQUEST, null, null);
        }
        int loop = 0;
        // The array follows the key list's iteration order, so recordIds[i] is the rowid of the
        // i-th key the iterator returns.
        recordIds = new String[setRecordStateRequest.getRecordKeys().size()];
        Iterator datas = setRecordStateRequest.getRecordKeys().iterator();
        while (datas.hasNext()) {
            RecordKey recordKey = (RecordKey) datas.next();
            recordIds[loop] = table().rowid(recordKey);
            loop++;
        }

        // The state object must be present; a present state whose id has no mapping is reported
        // separately below as not valid.
        if (setRecordStateRequest.getRecordState() == null) {
            throw SipRuntimeException.createNotExternalized(
                "RecordState is required", request, null);
        }
        
        ConsolidationId consolidationId =
            transferActionType(setRecordStateRequest.getRecordState().getRecordStateId());
        if (consolidationId == null) {
            throw SipRuntimeException.createNotExternalized(
                "RecordState is not valid", request, null);
        }

        SetRecordStateResponse setRecordStateResponse = new SetRecordStateResponse();

        perfLog.debugLapTime("Validation");
        try {
            perfLog.start();
            
            // Reassign the records to the connected user (or assign them if none were reassigned)
            // before marking them on-hold.
            if (consolidationId.getId() == ON_HOLD) {
                // Example: state id 9 maps to ON_HOLD; reassignRecords returns how many rows it
                // changed, and only when that count is 0 does assignRecords run for the same
                // rowids and connected user.
                int numUpdated = Merge.reassignRecords(getConnectionData(), reposBaseObject.getPrimaryKey(), reposBaseObject.getPhysicalName(), recordIds, getConnectionData().getConnectedUser().getPrimaryKey());
                if (numUpdated == 0) {
                    Merge.assignRecords(getConnectionData(), reposBaseObject.getPrimaryKey(), recordIds, getConnectionData().getConnectedUser().getPrimaryKey());
                }
            }
            
            // Runs for every valid state, on-hold included, after any reassignment; all rowids go
            // in a single call.
            Merge.setConsolidationIndicator(getConnectionData(), reposBaseObject, recordIds, consolidationId);
            
            perfLog.debugLapTime("Data");
        } catch (Exception e) {
            // Any failure in the data phase, including runtime exceptions from the Merge calls, is
            // rethrown with the base object added as context, so the success message below is
            // never set.
            throw SipRuntimeException.appendContext("reposBaseObject=" + reposBaseObject, e);
        }

        setRecordStateResponse.setMessage("The SET RECORD STATE was processed successfully");

        perfLog.debugTotalTime();
        return setRecordStateResponse;
    }

    
    /**
     * Transfer the record state id value. Return null if value is not valid
     * 
     * @param stateId Input value.
     * @return ConsolidationId
     */
    private ConsolidationId transferActionType(int stateId)
    {
        ConsolidationId consolidationId = null;
        
        // Example: stateId 3 gives QUEUED_FOR_MATCH; stateId 7 reaches default and returns null,
        // which process turns into a "RecordState is not valid" error.
        switch (stateId) {
        case CONSOLIDATED:
        	consolidationId = ConsolidationId.CONSOLIDATED;
            break;
        case UNMERGED:
        	consolidationId = ConsolidationId.UNMERGED;
            break;
        case QUEUED_FOR_MATCH:
        	consolidationId = ConsolidationId.QUEUED_FOR_MATCH;
            break;
        case NEWLY_LOADED:
        	consolidationId = ConsolidationId.NEWLY_LOADED;
            break;
        case ON_HOLD:
        	consolidationId = ConsolidationId.ON_HOLD;
            break;
        default:
            consolidationId = null;
            break;
        }

        return consolidationId;
    }
}
