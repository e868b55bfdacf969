/*
 * Writes one audit entry supplied by the caller. process copies the request's action, context,
 * identifiers, systems, object uid and XML payloads, plus the session username, into a
 * ReposAuditDataAccessObject. An Auditor built for the request's component and bound to the
 * caller's connection inserts it. The response carries the rowid the auditor reports afterward.
 * CREATE privilege is required, and the resource checked is always the audit table.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This processor is used to process "AUDIT" request.
 * 
 * 
 */
public class AuditProcessor extends RequestProcessorAdaptor {
   
    private static final Logger log = Logger.getLogger(AuditProcessor.class);

    public static final String AUDIT_REQUEST = "AUDIT"; //$NON-NLS-1$
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Audit");

    /**
     * Get the privilege type.
     * 
     * @return PrivilegeType
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;
    }

    /**
     * Java method that returns the requested resources for an AUDIT request
     * 
     * @param request
     *            the current request object
     * @return the List holding the audit table resource
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The resource is always the fixed AUDIT_TABLE uid, whatever object the request names.
        String resourceUid = QuanotroObjectType.AUDIT_TABLE.makeUid("AUDIT_TABLE"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid);

    }
    /**
     * Process the "AUDIT" request.
     * 
     * @param request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        AuditRequest auditRequest = null;
        AuditResponse response = new AuditResponse();
        if (request instanceof AuditRequest) {
            auditRequest = (AuditRequest) request;
        } else {
            throw new SipRuntimeException("SIP-14123", AUDIT_REQUEST, null, null); //$NON-NLS-1$
        }
        // Initialize the auditor
        Auditor auditor = new Auditor(auditRequest.getComponent());
        // The auditor is bound to the caller's connection and enabled before the audit object is
        // filled in; insertTX below relies on this same auditor.
        auditor.setConnectionData(getConnectionData());
		auditor.initEnabled(true, true);
        // Create the audit object
		ReposAuditDataObject audit = new ReposAuditDataAccessObject();
        audit.setAction(auditRequest.getAction());
        audit.setContext(auditRequest.getContext());
        try {
			// The interaction id is optional. When given it must parse as a long: "42" becomes
			// 42L, while "4x" raises NumberFormatException and is reported as SIP-14036 with the
			// bad value.
			if (auditRequest.getInteractionId()!=null)
				audit.setInteractionId(Long.valueOf(auditRequest.getInteractionId()));
		} catch(NumberFormatException e) {
			log.debug("Invalid Interaction ID in Audit request: "+auditRequest.getInteractionId());
			throw SipRuntimeException.create("SIP-14036", auditRequest.getInteractionId(), null, e);
		}
        audit.setRowidAuditPrevious(auditRequest.getRowidAuditPrevious());
        audit.setRowidObject(auditRequest.getRowidObject());
        audit.setStatus(auditRequest.getStatus());
        audit.setFromSystem(auditRequest.getFromSystem());
        audit.setToSystem(auditRequest.getToSystem());
        // When present, the object uid is stored as the audit table name. Any failure here is
        // rethrown as not externalized.
        try {
            String quanotroObjectUid = auditRequest.getQuanotroObjectUid();
            if (quanotroObjectUid != null)
                audit.setTableName(quanotroObjectUid);
        } catch (Exception e) {
            log.debug(e.getMessage());
            throw SipRuntimeException.createNotExternalized(null, null, e);
        }
        // The username comes from the session, not from the request.
        audit.setUsername(getUsername());
        audit.setContextXml(auditRequest.getContextXML());
        audit.setDataXml(auditRequest.getDataXML());
        perfLog.debugLapTime("Validation");

        // Restarting here makes the Data lap cover only the insert.
        perfLog.start();
        // Call the auditor to persist the audit
		auditor.insertTX(audit);
        perfLog.debugLapTime("Data");
        
        response.setMessage("The AUDIT was processed successfully"); // $NON-NLS-1$
        // The value is read from the auditor after insertTX and returned as the new audit's rowid.
        response.setRowidAudit(auditor.getRowidPreviousAudit());

        perfLog.debugTotalTime();

        return response;
    }
}
