/*
 * Accepts, in one batch, records that found no match as unique for the current table or package,
 * and returns how many were accepted. process checks the request type, looks up the repository
 * base object for the current table, and then passes it with the request's assigned-only flag to
 * Merge.acceptNonMatchAsUnique. Each stage is timed through perfLog. A MergeException is logged
 * and rethrown as a SipRuntimeException carrying the merge error code.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueRequest;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * 
 * This processor is used to process batch accept non-matches as unique request.
 * 
 * 
 */
public class AcceptUnmatchedRecordsAsUniqueProcessor extends RecordRequestProcessorAdaptor {
   
    private static final Logger log = Logger.getLogger(AcceptUnmatchedRecordsAsUniqueProcessor.class);

    public static final String ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API = "acceptUnmatchedRecordsAsUnique"; //$NON-NLS-1$
    /**
     * The timer is per processor instance; process calls start again after the Validation lap, so
     * the Data lap times only the merge call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.AcceptUnmatchedRecordsAsUnique");

    @Override
    protected PrivilegeType getPrivilegeType() {

        return PrivilegeType.UPDATE;
    }

    public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        AcceptUnmatchedRecordsAsUniqueRequest acceptRequest = null;
        AcceptUnmatchedRecordsAsUniqueResponse response = new AcceptUnmatchedRecordsAsUniqueResponse();

        // Any other request type is rejected with SIP-14123 before any lookup or merge work.
        if (request instanceof AcceptUnmatchedRecordsAsUniqueRequest) {
            acceptRequest = (AcceptUnmatchedRecordsAsUniqueRequest) request;
        } else {
            throw new SipRuntimeException("SIP-14123", ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API, null, null);
        }

        try {
            ReposBaseObject reposBaseObject = getReposBaseObjectFromTableOrPackage(table().table(), table().fullObjectUid(), ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API);
            perfLog.debugLapTime("Validation");
            perfLog.start();
            // The count returned by the merge layer goes straight into the response, and
            // isAssignedOnly is passed through unchanged.
            response.setAcceptCount(Merge.acceptNonMatchAsUnique(getConnectionData(), reposBaseObject, acceptRequest.isAssignedOnly(), ""));
            perfLog.debugLapTime("Data");
        } catch (MergeException e) {
            log.error("Error processing " + ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API, e);
            // The rethrow keeps the merge layer's error code and message, so the success message
            // and total-time log below are skipped.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, null);
        }

        response.setMessage("Successfully accepted unmatched records as unique for " + acceptRequest.getQuanotroObjectUid());

        perfLog.debugTotalTime();

        return response;

    }

}
