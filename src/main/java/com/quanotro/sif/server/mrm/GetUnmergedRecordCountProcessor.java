/*
 * Returns the number of unmerged records in the base object behind this processor's table. A flag
 * on the request chooses between counting assigned or unassigned records. Merge failures are
 * rethrown as SipRuntimeException with context appended, and timing is logged as a validation lap,
 * a data lap and a total.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountRequest;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * Processor for {@link GetUnmergedRecordCountRequest}.
 */
public class GetUnmergedRecordCountProcessor extends RecordRequestProcessorAdaptor {
    private SifPerformanceLogger perfLog;

    public GetUnmergedRecordCountProcessor() {
        super();
        // Timer name under which the laps and total time for this request are logged.
        this.perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetUnmergedRecordCount"); //$NON-NLS-1$
    }

    public static final String GET_UNMERGED_RECORD_COUNT_API = "getUnmergedRecordCount"; //$NON-NLS-1$

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Counting records needs only the READ privilege.
        return PrivilegeType.READ;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();
        GetUnmergedRecordCountRequest getRequest = (GetUnmergedRecordCountRequest) request;
        int recordCount = 0;

        try {
            this.perfLog.debugLapTime("Validation"); //$NON-NLS-1$
            this.perfLog.start();
            // Both branches count against table().baseObject(), so a request made on a child table
            // counts its base object's records.
            if (getRequest.isAssignedRecords()) {
                recordCount = Merge.getAssignedUnmergedRecordCount(getConnectionData(), this.table().baseObject());
            } else {
                recordCount = Merge.getUnassignedUnmergedRecordCount(getConnectionData(), this.table().baseObject());
            }
            this.perfLog.debugLapTime("Data"); //$NON-NLS-1$
        } catch (MergeException e) {
            // MergeException is turned into an unchecked SipRuntimeException with context added.
            throw SipRuntimeException.appendContext(null, e);
        }
        GetUnmergedRecordCountResponse response = new GetUnmergedRecordCountResponse();
        // The count stays 0 only if the Merge call returns 0; the catch path never reaches here.
        response.setRecordCount(recordCount);
        this.perfLog.debugTotalTime();
        return response;
    }
}
