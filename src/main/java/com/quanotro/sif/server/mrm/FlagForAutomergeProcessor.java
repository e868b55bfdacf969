/*
 * Flags an unmerged record for automatic merging with a matched record under a given match rule,
 * and requires update privilege. process resolves the two record keys and the match rule uid to
 * row ids through the package table. It then passes all three to Merge.flagForAutoMerge and times
 * the validation and data phases separately. On success it returns a fixed confirmation message. A
 * MergeException is turned into error SIP-10238.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.FlagForAutomergeRequest;
import com.quanotro.sif.message.mrm.FlagForAutomergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * API Processor class for flagForAutoMerge
 * 
 */
public class FlagForAutomergeProcessor extends RequestProcessorAdaptor {
    private final static Logger log = Logger.getLogger(FlagForAutomergeProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.FlagForAutomerge");

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        FlagForAutomergeRequest flagForAutomergeRequest = (FlagForAutomergeRequest) request;
        FlagForAutomergeResponse flagForAutomergeReturn = new FlagForAutomergeResponse();

        // The row ids are resolved outside the try block, so a failure while resolving them is not
        // converted to SIP-10238.
        String unmergedRowid = table().rowid(flagForAutomergeRequest.getUnmergedRecordKey());
        String matchedRowid = table().rowid(flagForAutomergeRequest.getMatchedRecordKey());
        String matchRuleRowId = getMatchRuleRowId(flagForAutomergeRequest.getMatchRuleUid());

        log.debug("unmergedRowid - " + unmergedRowid);
        log.debug("matchedRowid - " + matchedRowid);
        log.debug("matchRuleRowId - " + matchRuleRowId);

        try {
            // The lap closes the validation phase, and the restart makes the next lap measure only
            // the merge call.
            perfLog.debugLapTime("Validation");
            perfLog.start();
            Merge.flagForAutoMerge(getConnectionData(), table(), unmergedRowid, matchedRowid, matchRuleRowId);
            perfLog.debugLapTime("Data");
            flagForAutomergeReturn.setMessage("Record successfully flagged for auto-merge.");
            perfLog.debugTotalTime();
        } catch (MergeException e) {
            // Only MergeException is mapped to this code, with no message parameters.
            throw new SipRuntimeException("SIP-10238", null, null, e);
        }

        return flagForAutomergeReturn;
    }
}
