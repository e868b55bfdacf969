/*
 * Assigns up to a requested number of unmerged records of the current table. The caller can narrow
 * them with a SQL filter and can include records in pending state. process checks the count and,
 * when pending records are included, checks that state management is enabled. It then wraps the
 * filter in a full SELECT, picks the minimum hub state and calls Merge.assignUnmergedRecords,
 * returning the assignment count with a message. Validation and data stages are timed through
 * perfLog.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *
 * This processor is used to process assign unmerged records.
 *
 */
public class AssignUnmergedRecordsProcessor extends RequestProcessorAdaptor {
   
    private static final Logger log = Logger.getLogger(AssignUnmergedRecordsProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.AssigneUnmergedRecords");

    public static final String ASSIGN_UNMERGED_RECORDS = "assignUnmergedRecords"; //$NON-NLS-1$

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        AssignUnmergedRecordsRequest assignUnmergedRecordsRequest = (AssignUnmergedRecordsRequest) request;

        int recordsToAssign = assignUnmergedRecordsRequest.getRecordsToAssign();

        // A zero or negative count is rejected with SIP-14212 before any database work.
        if (recordsToAssign <= 0) {
            throw new SipRuntimeException("SIP-14212", ASSIGN_UNMERGED_RECORDS, null, null); //$NON-NLS-1$
        }
        
        // must validate if state management enabled
        if (assignUnmergedRecordsRequest.isIncludePending()) {
            assertStateManagementEnabled(table().table(), assignUnmergedRecordsRequest.getQuanotroObjectUid());
        }

        // Blank or whitespace-only filter text becomes null, so the merge call gets no filter at
        // all.
        String filterCriteria = StringUtils.trimToNull(assignUnmergedRecordsRequest.getFilterCriteria());
        if (filterCriteria != null) {
            // Example: filter text " STATUS='A' " on a table whose physical name is T_X is trimmed
            // and becomes "SELECT * FROM T_X WHERE STATUS='A'".
            filterCriteria = "SELECT * FROM " + table().table().getPhysicalName() + " WHERE " + filterCriteria; //$NON-NLS-1$ //$NON-NLS-2$
        }

        perfLog.debugLapTime("Validation");

        int assignmentCount = 0;
        try {
            perfLog.start();
            // This uses the same flag as the state management check above: PENDING when pending
            // records are included, otherwise ACTIVE.
            HubStateIndicator minHubState = assignUnmergedRecordsRequest.isIncludePending() ? HubStateIndicator.PENDING : HubStateIndicator.ACTIVE;
            assignmentCount = Merge.assignUnmergedRecords(getConnectionData(), table(), recordsToAssign, filterCriteria, minHubState);
            perfLog.debugLapTime("Data");
        } catch (MergeException e) {
            // A merge failure is rethrown with no extra context, so no response is built and no
            // total time is logged.
            throw SipRuntimeException.appendContext(null, e);
        }
        
        AssignUnmergedRecordsResponse assignUnmergedRecordsResponse = new AssignUnmergedRecordsResponse();
        assignUnmergedRecordsResponse.setMessage("Successfully assigned unmerged records for " + assignUnmergedRecordsRequest.getQuanotroObjectUid());
        assignUnmergedRecordsResponse.setAssignementCount(assignmentCount);
        
        perfLog.debugTotalTime();

        return assignUnmergedRecordsResponse;
    }

}
