/*
 * Answers a GetBvt request with the BVT result for one base-object row, the row whose rowid
 * table() yields. process first checks the request type and puts that rowid into the request's
 * record key. It then validates the base object (match-link always, state management only when
 * pending records are asked for) and runs a backfill when the connection needs one. Finally it
 * reads the result through Data.getBvtResult and copies it into a Record with buildRecordResponse.
 * A SipException raised in these steps is rethrown as a SipRuntimeException with the request's
 * context appended.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetBvtRequest;
import com.quanotro.sif.message.mrm.GetBvtResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

public class GetBvtProcessor extends BvtProcessorAdaptor {
    
    private static final Logger log = Logger.getLogger(GetBvtProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Tokenize");
    public static final String REQUEST_NAME = "GetBvt";
    
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetBvtRequest)) {
            // Any other request type is rejected with SIP-14123 before the request is read.
            throw new SipRuntimeException("SIP-14123", REQUEST_NAME, null, null);
        }
        
        GetBvtRequest getBvtRequest = (GetBvtRequest) request;
        RecordKey recordKey = getBvtRequest.getRecordKey();
        String quanotroObjectUid = getBvtRequest.getQuanotroObjectUid();
        
        // begin the backfill process
        backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
        
        try {
            AbstractConnectionData cd = (AbstractConnectionData) getConnectionData();
            // The rowid comes from the table set up on this processor, not from the request, and
            // it overrides whatever rowid the caller's key held.
            String rowid = table().rowid();
            
            // include the rowid in the record key
            recordKey.setRowid(rowid);
            
            // create the response
            GetBvtResponse response = new GetBvtResponse();
            // The same RecordKey object taken from the request, now carrying the rowid, is
            // returned on the response.
            response.setRecordKey(recordKey);
            
            // validate the request 
            validateRequest();
            // State management is checked only when pending records are requested, so a plain read
            // works on a base object without it.
            if (getBvtRequest.isIncludePending()) {
                // pending records require state management on the base object
                assertStateManagementEnabled(table().baseObject(), quanotroObjectUid);
            }
            perfLog.debugLapTime("Validation");
            
            // do the backfill 
            if (BackfillUtil.isBackfillNeeded(cd)) {
                // The backfill runs to completion before Data.getBvtResult is called. It is
                // skipped entirely when isBackfillNeeded is false for this connection.
                backfillUtil.executeBackfillFromBo(table().baseObject().getPhysicalName(), table().baseObject()
                        .getPrimaryKey(), rowid);
                backfillUtil.startBackfill();
            }
            
            // get bvt data
            BvtResult bvt = Data.getBvtResult(cd, table().baseObject(), rowid, getBvtRequest.isIncludePending());
            
            // copy to response object.
            Record record = new Record();
            // The record's object uid is copied from the request, not taken from the BVT result.
            record.setQuanotroObjectUid(getBvtRequest.getQuanotroObjectUid());
            buildRecordResponse(record, bvt);
            
            response.setRecord(record);
            perfLog.debugLapTime("Data");
            
            String message = "The GetBvt was processed successfully.";
            log.debug(message);
            response.setMessage(message);
            perfLog.debugTotalTime();
            
            return response;
        }
        catch (SipException e) {
            // Only checked SipExceptions are wrapped here; runtime failures such as the validation
            // errors pass through unchanged.
            throw SipRuntimeException.appendContext(request, e);
        }
    }
    
    /**
     * Throws SIP-14265, naming the base object's physical name, when match-link is disabled. It
     * runs before the pending-state check and before any data is read.
     */
    private void validateRequest() {
        
        if (!table().baseObject().isMatchLinkEnabled()) {
            throw new SipRuntimeException("SIP-14265", (Object) table().baseObject().getPhysicalName(), (Object) null);
        }
    }
    
}
