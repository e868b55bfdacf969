/*
 * Carries out a manual merge of a source record into a target record of the request's base object.
 * process first resolves both rowids through getRowid. It then obtains the ORS access bean, builds
 * a merge execution object and runs it through a DataAccessManager. Data-layer failures are turned
 * into SIP error codes based on their message text. The finally block hands any temporary tables
 * to the bean for dropping and then removes the bean.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Process a MERGE request
 */
public class MergeProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(MergeProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Merge");
    public static final String MERGE_REQUEST = "MERGE";

    /**
     * Set Privilege type Merge
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // Every request handled here requires the merge privilege.
        return PrivilegeType.MERGE;
    }

    /**
     * Process a MergeRequest
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        // The cast has no type check, so a request of another class fails with ClassCastException.
        MergeRequest mergeRequest = (MergeRequest) request;
        MergeResponse mergeReturn = new MergeResponse();
        // Both rowids are resolved before the try block, so a lookup failure propagates before the
        // bean is obtained and without the finally block running.
        String sourceRowid = getRowid(mergeRequest.getSourceRecordKey(), true);
        String targetRowid = getRowid(mergeRequest.getTargetRecordKey(), false);
        String interactionId = mergeRequest.getInteractionId();
        ExecutionObjectMerge merge = null;
        // Stays null, so the merge runs with no job control rowid.
        String jobControlId = null;
        OrsAccessEjb orsAccessEjb = null;
        String errorMessage = null; // just used when exception is thrown
        try {
            orsAccessEjb = getOrsAccessEjb();
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            merge = (ExecutionObjectMerge) dataAccessManager.createExecutionObject(ExecutionObjectType.MERGE);
            // Marks the merge as manual: auto-merge is off, the manual flag is on and the match
            // rule is XMLAPI.
            merge.setAutoMergeIndicator(0);
            merge.setBasedObjectRowId(table().baseObject().getPrimaryKey());
            merge.setSourceRecordRowId(sourceRowid);
            merge.setTargetRecordRowId(targetRowid);
            merge.setUsername(getConnectionData().getConnectedUser().getUserName());
            merge.setCalledManuallyInd(1);
            merge.setJobControlRowId(jobControlId);
            merge.setMatchRule("XMLAPI");
            //Interaction ID should be optional
            if (interactionId != null && !interactionId.trim().equals("")) {
                // A non-numeric interaction id makes the Long constructor throw
                // NumberFormatException, which neither catch clause below handles.
                merge.setInteractionId(new Long(interactionId));
            }
            perfLog.debugLapTime("Validation");
            perfLog.start();
            dataAccessManager.execute(merge);
            perfLog.debugLapTime("Data");
            int returnCode = merge.getReturnCode();
            log.debug("Return code: " + returnCode);
            // Only a zero return code sets the success message; any other code returns the
            // response with no message set here.
            if (returnCode == 0) {
                mergeReturn.setMessage("The MERGE was executed successfully");
            }
            perfLog.debugTotalTime();
            return mergeReturn;
        } catch (DataAccessException e) {
            String eStr = e.toString();
            errorMessage = e.getMessage();
            String msg = "Data access failure when trying to execute MERGE - " + eStr;
            mergeReturn.setMessage(msg);
            // The text of the data-layer error picks the code. An integrity constraint violation
            // gives SIP-10091, and a no data found error gives SIP-10092. Any other error is
            // rethrown with the request added as context.
            if (eStr.indexOf("integrity constraint") >= 0) {
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-10091", null, request, e);
            } else if (eStr.indexOf("no data found") >= 0) {
                throw new SipRuntimeException("SIP-10092", null, request, e);
            }
            throw SipRuntimeException.appendContext(request, e);
        } catch (RemoteException e) {
            throw new SipRuntimeException("SIP-10229", null, request, e);
        } finally {
            if (merge != null && merge.getTempTables() != null) {
                // The merge reports its temporary tables as one tilde-separated string, so a~b
                // yields the two table names a and b.
                String[] tableList = merge.getTempTables().split("~");
                // A failure to register the tables is only logged and does not change the merge
                // result or error.
                try {
                    // register the temp tables to be dropped
                    orsAccessEjb.registerTablesToDrop(getConnectionData(), tableList);
                } catch (java.rmi.RemoteException e) {
                    log.error("Error creating search result entry to clean up temp tables. Table '"
                        + merge.getTempTables() + "' will not be removed", e);
                } catch (DataAccessException e) {
                    log.error("Error creating search result entry to clean up temp tables. Table '"
                        + merge.getTempTables() + "' will not be removed", e);
                }
            }
            // The bean is removed in every case, and any exception from removal is swallowed so
            // that it cannot replace the merge result or error.
            try {
                if (orsAccessEjb != null) {
                    orsAccessEjb.remove();
                }
            } catch (Exception exc) {
                // We don't care
            }
        }
    }

    /**
     * Given the record key, returns the rowid, or looks up the rowid if no rowid is given.
     * Throws SIP-10232 for the source and SIP-10233 for the target if the lookup does not find
     * the record or if the given rowid is blank.
     *
     * @param  {@link RecordKey} and true / false to indicate if it is source or target
     * @return The rowid corresponding to the record key given
     * @throws {@link SipRuntimeException} when lookup does not find rowid with the given record key
     */
    protected String getRowid(RecordKey recordKey, boolean source) {
        // No rowid given, so look it up by the record key
        if (recordKey.getRowid() == null) {
            try {
                // For a package table, the package object is passed along with its base object;
                // otherwise only the base object drives the lookup.
                return getRowidUsingEjb(table().isPackage() ? table().packageObject() : null, table().baseObject(),
                    recordKey);
            } catch (SipRuntimeException e) {
                // Only the not-found code SIP-10228 is turned into the source- or target-specific
                // code; any other error passes through unchanged.
                if ("SIP-10228".equals(e.getErrorCode())) {
                    if (source) {
                        throw new SipRuntimeException("SIP-10232", null, null, e);
                    } else {
                        throw new SipRuntimeException("SIP-10233", null, null, e);
                    }
                } else {
                    throw e;
                }
            }
        } else if (recordKey.getRowid() != null && !recordKey.getRowid().trim().equals("")) {
            // A non-blank rowid is returned exactly as given, untrimmed, and no lookup is made.
            return recordKey.getRowid();
        } else {
            if (source) {
                throw new SipRuntimeException("SIP-10232", null, null, null);
            } else {
                throw new SipRuntimeException("SIP-10233", null, null, null);
            }
        }
    }

}
