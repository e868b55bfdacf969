/*
 * Produces a preview record for a set of records of one base object by running a PREVIEW_BVT
 * execution object through Data.getBvtPreview. The first record key is the target and the others
 * form a "~" member list. Before the preview, each key, the target included, is queued for
 * backfill with a BackfillUtil built for this call, and the backfill starts once all keys are
 * queued. The request's filter clause is narrowed to rows with hub_state_ind above -1. The preview
 * result is turned into a Record, returned with the target's key.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PreviewBvtProcessor extends BvtProcessorAdaptor  {
    private static final Logger log = Logger.getLogger(PreviewBvtProcessor.class);
    
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.PreviewBvt");

    public static final String REQUEST_NAME = "PreviewBvt";
    
    /**
     * Assigned on each process call; the processor keeps only the latest request.
     */
    private PreviewBvtRequest previewBvtRequest = null;

    public QuanotroResponse process(QuanotroRequest request) {
        
        perfLog.start();

        if (!(request instanceof PreviewBvtRequest)) {
            throw new SipRuntimeException("SIP-14123", REQUEST_NAME, null, null);
        }

        previewBvtRequest = (PreviewBvtRequest)request;
        ArrayList<RecordKey> recordKeyList = previewBvtRequest.getRecordKeyList();
        String filterClause = previewBvtRequest.getFilterClause();
        // backfillUtil is inherited state replaced on every call; executeBackfillFromRecodKey and
        // startBackfill below both act on this instance.
        backfillUtil = new BackfillUtil(this.connectionData, "R", getUsername());

        ExecutionObjectPreviewBvt previewBvt = null;

        // An empty key list is rejected before any data access, since index 0 is needed as the
        // target.
        if (recordKeyList.size() == 0) {
            throw new SipRuntimeException("SIP-14332", null, null, null);
        }

        try {
            
            AbstractConnectionData connectionData = (AbstractConnectionData)getConnectionData();

            // set the return object
            PreviewBvtResponse response = new PreviewBvtResponse();

            // use the data access manager to run the PreviewBvt execution object
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            previewBvt = (ExecutionObjectPreviewBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
           
            log.debug("table name - " + table().toString());
            log.debug("base object display name - " + table().baseObject().getDisplayName());
            log.debug("primary key - " + table().baseObject().getPrimaryKey());

            // execution object - set the input parms
            previewBvt.setRowIdTable( table().baseObject().getPrimaryKey() );
            // A missing or empty filter becomes just the hub state condition; otherwise the
            // caller's clause is wrapped in parentheses so an OR inside it cannot escape the added
            // AND, e.g. "a=1 or b=2" becomes " (a=1 or b=2) and hub_state_ind > -1 ".
            if (filterClause == null || filterClause.equals("")) {
                filterClause = " hub_state_ind > -1 ";
            }
            else {
                filterClause = " (" + filterClause + ") and hub_state_ind > -1 ";
            }
            previewBvt.setTargetId( table().rowid(recordKeyList.get(0)) );
            StringBuffer memberList = new StringBuffer();
            memberList.append("");
            // Every key, including the target at index 0, goes to the backfill, while the member
            // loop below starts at index 1.
            for (int i = 0; i < recordKeyList.size(); i++) {
                executeBackfillFromRecodKey(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), recordKeyList.get(i), "R", connectionData);
            }
            for (int i = 1; i < recordKeyList.size(); i++) {
                    memberList.append(table().rowid(recordKeyList.get(i)));
                    memberList.append("~");
            }
            // Started only after all keys are queued and before the preview runs.
            backfillUtil.startBackfill();
            previewBvt.setMemberIdList(memberList.toString());
            previewBvt.setUserName(getUsername());
            previewBvt.setFilterClause(filterClause);
            previewBvt.setWinningCellOverride(null); 
            
            perfLog.debugLapTime("Validation");

            perfLog.start();

            log.debug("PreviewBvt Input - RowidTable - " + table().baseObject().getPrimaryKey());
            log.debug("PreviewBvt Input - TargetId - " + table().rowid(recordKeyList.get(0)));
            log.debug("PreviewBvt Input - Member List - " + memberList.toString());
            log.debug("PreviewBvt Input - username - " + getUsername());
            log.debug("PreviewBvt Input - filterClause - " + filterClause);
            
            // Gets both the connection data and the configured execution object; the return code
            // is read from the execution object afterwards.
            BvtResult result = Data.getBvtPreview(connectionData, previewBvt);
            
            log.debug("PreviewBvt - got result");

            Record record = new Record();
            record.setQuanotroObjectUid(previewBvtRequest.getQuanotroObjectUid());
            buildRecordResponse(record, result);
            response.setRecord(record);

            perfLog.debugLapTime("Data");

            // check return code
            int returnCode = previewBvt.getRc();

            log.debug("Return code: " + returnCode);
            // A non-zero code adds no message and raises no error; the record built above is still
            // returned.
            if (returnCode == 0) {
                response.setMessage("The PreviewBvt was executed successfully");
            }
            
            // The key of record that we are previewing
            response.setRecordKey(recordKeyList.get(0));

            perfLog.debugTotalTime();

            return response;
        }
        catch (SipException e) {           
            // Only SipException is translated here, with the request attached as context; runtime
            // exceptions pass through unchanged.
            throw SipRuntimeException.appendContext(request, e);           
        }
    }

}
