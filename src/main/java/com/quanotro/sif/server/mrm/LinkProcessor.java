/*
 * Links base-object records to a group record through the MLINK execution object, under a given
 * match rule. Each record key is resolved to a rowid and the rowids are joined into one
 * tilde-terminated string. The group record's key is resolved separately, and the match rule UID
 * becomes a rowid. The processor's table, or its parent for a child table, must be a base object.
 * A data-access failure is sorted by its text into one of three SIP errors.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMLink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.LinkRequest;
import com.quanotro.sif.message.mrm.LinkResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * Processor for {@link LinkRequest}.
 */
public class LinkProcessor extends RequestProcessorAdaptor {
    /**
     * Logs the link's return code at debug level.
     */
    private static final Logger log = Logger.getLogger(LinkProcessor.class);
    /**
     * Timer whose "Validation" lap covers key, group and match-rule resolution, and whose "Data"
     * lap covers only the link execution.
     */
    private SifPerformanceLogger perfLog;

    /**
     * Constructor.
     */
    public LinkProcessor() {
        super();
        this.perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link"); //$NON-NLS-1$
    }

    public static final String LINK_REQUEST = "LINK"; //$NON-NLS-1$

    /**
     * @return The PrivilegeType that is needed for this operation.
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // LINK API should check for MERGE
        return PrivilegeType.MERGE;
    }

    /**
     * Processes the request.
     * 
     * @param request request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();
        if (!(request instanceof LinkRequest)) {
            throw new SipRuntimeException("SIP-14123", LINK_REQUEST, null, null); //$NON-NLS-1$
        }

        LinkRequest linkRequest = (LinkRequest) request;
        LinkResponse response = new LinkResponse();

        RecordKey recordKey;
        String rowid;

        // Loop through the record keys
        String rowidListString = ""; //$NON-NLS-1$
        // Every key is resolved against the base object and followed by "~"; rowids "101" and
        // "102" give "101~102~", and an empty key list gives "".
        for (int i = 0; i < linkRequest.getRecordKeys().size(); i++) {
            recordKey = (RecordKey) linkRequest.getRecordKeys().get(i);

            // Get the record ROWID
            rowid = this.getRowid(this.table().baseObject(), recordKey);

            rowidListString += rowid;
            rowidListString += "~"; //$NON-NLS-1$
        }

        // get the rowid of the group record
        RecordKey groupRecordKey = linkRequest.getGroupRecordKey();
        // The group record is resolved against the same base object as the member records and is
        // passed to the link separately from the list.
        String groupRowid = this.getRowid(this.table().baseObject(), groupRecordKey);

        // check for input tables and if this is the base object
        ReposTable parentTable = null;
        // A base object is its own parent; a child table uses its parent table, which must be a
        // base object or SIP-14199 reports the table and its type.
        if (this.table().isBaseObject()) {
            parentTable = this.table().baseObject();
        } else {
            parentTable = this.table().parentTable();
        }

        if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
            // input table or bvt is not allowed
            throw new SipRuntimeException(
                    "SIP-14199", (Object) new String[] { this.table().table().getPhysicalName(), parentTable.getType().toString() }, (Object) null); //$NON-NLS-1$
        }

        // The match rule UID is turned into its rowid before the link runs, so a lookup failure
        // stops the request before any data change.
        String matchRuleId = getMatchRuleRowId(linkRequest.getMatchRuleUid());

        ReposBaseObject baseObject = (ReposBaseObject) parentTable;
        String interactionId = linkRequest.getInteractionId();
        ExecutionObjectMLink link = null;
        String errorMessage = null;

        try {
            // Run the LINK
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            // The execution object comes from a manager bound to this request's connection, and
            // that same manager runs it.
            link = (ExecutionObjectMLink) dataAccessManager.createExecutionObject(ExecutionObjectType.MLINK);

            // Set link input
            link.setRowidTable(baseObject.getPrimaryKey());
            link.setGroupRowId(groupRowid);
            link.setRecordRowIdList(rowidListString);
            link.setUsername(getUsername());
            link.setMatchRule(matchRuleId);
            // A null or blank interaction id leaves it unset; any other value is parsed by new
            // Long, so non-numeric text throws NumberFormatException.
            if (interactionId != null && !interactionId.trim().equals("")) //$NON-NLS-1$
                link.setInteractionId(new Long(interactionId));

            this.perfLog.debugLapTime("Validation"); //$NON-NLS-1$
            this.perfLog.start();
            dataAccessManager.execute(link);
            this.perfLog.debugLapTime("Data"); //$NON-NLS-1$

            // Only return code 0 sets the success message; any other code still returns a
            // response, with no message.
            int returnCode = link.getReturnCode();
            log.debug("Return code: " + returnCode); //$NON-NLS-1$

            if (returnCode == 0) {
                response.setMessage("The LINK was executed successfully"); //$NON-NLS-1$
            }

        } catch (DataAccessException e) {
            String eStr = e.toString();
            errorMessage = e.getMessage();

            String msg = "Data access failure when trying to execute LINK - " + eStr; //$NON-NLS-1$
            response.setMessage(msg);

            // Determine the exact reason the link failed for more informative messages.
            if (eStr.indexOf("integrity constraint") >= 0) { //$NON-NLS-1$
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14262", "Link", null, e); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (eStr.indexOf("no data found") >= 0) { //$NON-NLS-1$
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14263", "Link", null, e); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                errorMessage = eStr;
                throw new SipRuntimeException("SIP-14264", "Link", null, e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        // The total time is logged only when the link completed without a data-access failure.
        this.perfLog.debugTotalTime();
        return response;
    }
}
