/*
 * Unlinks a set of member records from a group record of a base object by running the MUNLINK data
 * access operation. process builds a tilde-terminated rowid list from the member keys, resolves
 * the group key's rowid, and resolves the table to its base object, rejecting anything else. It
 * then fills the execution object with the table's primary key, the group rowid, the member list,
 * the user name and an optional interaction id, and executes it. Data access failures are sorted
 * by their text into three error codes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMUnlink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnlinkRequest;
import com.quanotro.sif.message.mrm.UnlinkResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

public class UnlinkProcessor
    extends RequestProcessorAdaptor
{
    
    private static final Logger log =
        Logger.getLogger(UnlinkProcessor.class);
    
    private SifPerformanceLogger perfLog =
        new SifPerformanceLogger("quanotro.performance.sif.Unlink");

    /**
     * Operation name
     */
    public static final String UNLINK_REQUEST = "UNLINK";

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType()
    {
        // Unlinking requires the merge privilege rather than update.
        return PrivilegeType.MERGE;
    }

    public QuanotroResponse process(QuanotroRequest request)
    {
        perfLog.start();
        
        if (!(request instanceof UnlinkRequest))
            throw new SipRuntimeException("SIP-14123", UNLINK_REQUEST, null, null);
        
        // Request
        UnlinkRequest unlinkRequest = (UnlinkRequest)request;

        // Response
        UnlinkResponse response = new UnlinkResponse();

        String rowidListString = "";

        // Example: two keys whose getRowid results are 101 and 102 plus a null key give
        // "101~102~"; null keys and keys with a null or empty rowid are skipped.
        for (int i = 0; i < unlinkRequest.getRecordKeys().size(); i++) {
            RecordKey recordKey = (RecordKey)unlinkRequest.getRecordKeys().get(i);

            if (recordKey != null && recordKey.getRowid() != null &&
                recordKey.getRowid().length() > 0) {
                rowidListString += getRowid(table().baseObject(), recordKey);

                rowidListString += "~";
            }
        }

        RecordKey groupRecordKey = unlinkRequest.getGroupRecordKey();
        // The group key goes to getRowid directly, without the null and empty checks applied to
        // member keys, and is resolved before the table type is validated.
        String groupRowid = getRowid(table().baseObject(), groupRecordKey);

        // Resolve the base object
        ReposTable parentTable = null;

        // A table that is not itself a base object is resolved through its parent, which must then
        // be a base object or SIP-14199 is thrown naming the table and the parent's type.
        if (table().isBaseObject()) {
            parentTable = table().baseObject();
        } else {
            parentTable = table().parentTable();
        }

        // Validate
        if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
            throw new SipRuntimeException("SIP-14199", (Object)new String[] {
                    table().table().getPhysicalName(), // entity
                    parentTable.getType().toString() } // parentTable
            , (Object)null); // cause
        }
        
        ReposBaseObject baseObject = (ReposBaseObject)parentTable;
        String interactionId = unlinkRequest.getInteractionId();
        ExecutionObjectMUnlink unlink = null;
        String errorMessage = null;
        
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            unlink =
                (ExecutionObjectMUnlink)dataAccessManager.createExecutionObject(ExecutionObjectType.MUNLINK);
            unlink.setRowidTable(baseObject.getPrimaryKey());
            // Unlike Unlink2Processor, this operation also receives the group rowid alongside the
            // member list.
            unlink.setGroupRowId(groupRowid);
            unlink.setRecordRowIdList(rowidListString);
            unlink.setUsername(getConnectionData().getConnectedUser().getUserName());

            // A null or blank interaction id leaves it unset; any other value is parsed as a Long.
            if (interactionId != null && !interactionId.trim().equals("")) {
                unlink.setInteractionId(new Long(interactionId));
            }
            
            perfLog.debugLapTime("Validation");
            
            perfLog.start();
            dataAccessManager.execute(unlink);
            perfLog.debugLapTime("Data");

            int returnCode = unlink.getReturnCode();
            log.debug("Return code: " + returnCode);
            
            // Only return code 0 sets the success message; for other codes the response is
            // returned without it, after the code is logged.
            if (returnCode == 0) {
                response.setMessage("The UNLINK was executed successfully");
            }
            
            perfLog.debugTotalTime();
            return response;
        } catch (DataAccessException e) {
            String eStr = e.toString();
            errorMessage = e.getMessage();
            String msg = "Data access failure when trying to execute UNLINK - " + eStr;
            response.setMessage(msg);

            // The exception text is matched by substring in this order, so text holding both
            // phrases maps to SIP-14262, and text holding neither maps to SIP-14264.
            if (eStr.indexOf("integrity constraint") >= 0) {
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14262", "Unlink", null, e);
            } else if (eStr.indexOf("no data found") >= 0) {
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14263", "Unlink", null, e);
            } else {
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14264", "Unlink", null, e);
            }
        }
    }

}
