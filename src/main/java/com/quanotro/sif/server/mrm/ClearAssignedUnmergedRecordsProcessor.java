/*
 * Clears the assigned unmerged records for the processor's base object and needs UPDATE privilege.
 * process takes a lock on the base object's primary key under the request's name, then passes the
 * returned lock group and interaction id to Merge.clearAssignedUnmergedRecords. The lock is
 * released in finally, whether or not the call succeeds, and the response message is built only
 * after that.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

public class ClearAssignedUnmergedRecordsProcessor extends RecordRequestProcessorAdaptor {

    public static final String CLEAR_ASSUGNED_UNMERGED_RECORDS = "clearAssignedUnmergedRecords";
    
    private SifPerformanceLogger perfLog = 
        new SifPerformanceLogger("quanotro.performance.sif.ClearAssignedUnmergedRecords");
    
    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();

        ClearAssignedUnmergedRecordsRequest clearAssignedUnmergedRecordsRequest = 
            (ClearAssignedUnmergedRecordsRequest) request;        
        ClearAssignedUnmergedRecordsResponse clearAssignedUnmergedRecordsResponse = 
            new ClearAssignedUnmergedRecordsResponse();
        try {
            this.perfLog.debugLapTime("Validation");
            // get the info from the database and return it to the sif client
            this.perfLog.start();
            // The lock has to be taken before the Merge call, because the lock group it returns is
            // an argument to that call.
            String lockGroup = this.acquireLock(this.table().baseObject().getPrimaryKey(), CLEAR_ASSUGNED_UNMERGED_RECORDS, 
                request.getInteractionId());          
            Merge.clearAssignedUnmergedRecords(this.getConnectionData(), this.table().baseObject(), lockGroup, 
                request.getInteractionId() != null ? Integer.parseInt(request.getInteractionId()) : -1);
            this.perfLog.debugLapTime("Data");
        } catch (SipException e) {
            // Wraps a SipException as a SipRuntimeException without added context; finally still
            // releases the lock.
            throw SipRuntimeException.appendContext(null, e);
        } finally {
            this.releaseLock();
        }
        // Reached only when the clear succeeded; the message names the requested object uid and
        // the current user.
        clearAssignedUnmergedRecordsResponse.setMessage("Unmerged records for " 
            + clearAssignedUnmergedRecordsRequest.getQuanotroObjectUid() + " have been cleared for user " +
            this.getUsername());
        this.perfLog.debugTotalTime();
        return clearAssignedUnmergedRecordsResponse;
    }

}
