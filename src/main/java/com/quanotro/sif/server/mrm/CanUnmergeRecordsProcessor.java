package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsRequest;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Answers whether one cross-reference record, found by its source key and source system, can be
 * unmerged from its base object record. Needs only READ privilege, but still takes a lock on the
 * base object while answering.
 */
public class CanUnmergeRecordsProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(CanUnmergeRecordsProcessor.class);

    public static final String CAN_UNMERGE_RECORDS_REQUEST = "canUnmergeRecords";
  
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.CanUnmergeRecords");
    
    /**
     * Returns the privilege needed to execute the request
     * in the {@link #process(QuanotroRequest)} method.
     */
    protected PrivilegeType getPrivilegeType()
    {
        return PrivilegeType.READ;
    }

    /**
     * Return a list of {@link SecureResource} objects indicating
     * which resources the request needs privileges to.  The framework
     * will check these resources and make sure the principal has the
     * needed privileges for the resource.
     * 
     * This method calls {@link #makeResourceUid(String)}
     *  
     * @param request
     * @return
     */
    protected List getRequestedResourceList(QuanotroRequest request)
    {
        List resourceList = super.getRequestedResourceList(request);
        
        // add the base object and XREF nodes
        ReposBaseObject baseObject = this.table().baseObject();
        String baseObjectName = baseObject.getPhysicalName();
        // The XREF resource below is registered with this base object UID as its parent, so both
        // resources are checked against the same base object name.
        String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
        SecureResource resource = new SecureResource(baseObjectUid, null);
        resourceList.add(resource);
        
        String uid = makeResourceUid(QuanotroObjectType.XREF.makeUid(baseObjectName));
        resource = new SecureResource(uid, baseObjectUid);
        resourceList.add(resource);
        
        return resourceList;
    }

    /**
     * This method carries out the request with the
     * parameters and returns a response object to be returned
     * to the SIF client.
     * 
     * @param request
     * @return
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        CanUnmergeRecordsRequest unmergeRequest = (CanUnmergeRecordsRequest) request;
        ReposBaseObject packageParent = this.table().baseObject();
        // The lookup key is the request's source key, this base object's table and the rowid of
        // the named system. "S" is passed through unchanged.
        QueryCriteria criteria =
            new QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref(unmergeRequest.getXrefKey().getSourceKey(),
                packageParent.getPhysicalName(),
                this.getSystemRowid(unmergeRequest.getXrefKey().getSystemName()),
                "S");
        
        try {
            DataAccessManager dam = new DataAccessManager(this.getConnectionData());
            ObjectDataObject objectData = (ObjectDataObject) dam.loadDataObject(DataObjectType.OBJECT,
                criteria);
            
            // A null result means no XREF row matched the key; SIP-14137 carries the criteria so
            // the missing key can be seen in the error.
            if (objectData == null) {
                throw new SipRuntimeException("SIP-14137", new String[]{
                    "rowid_object and xref_rowid for", "XREF"},
                    criteria,
                    null);
            }
            
            String boRecordRowid = (String) objectData.getColumnObject("ROWID_OBJECT");
            String xrefRecordRowid = (String) objectData.getColumnObject("ROWID_XREF");
            // Only ROWID_XREF is trimmed before it reaches the unmerge check; a null value is
            // passed on as is.
            if (xrefRecordRowid != null) {
                xrefRecordRowid = xrefRecordRowid.trim();
            }
            this.perfLog.debugLapTime("Validation");

            // get the info from the database and return it to the sif client
            this.perfLog.start();      
            Boolean canUnmerge = Merge.canUnmergeData(this.getConnectionData(),
                packageParent,
                boRecordRowid,
                xrefRecordRowid);
            this.perfLog.debugLapTime("Data");

            // The lock is taken after the check and released in the finally block on every path,
            // including when the lookup throws.
            this.acquireLock(packageParent.getPrimaryKey(), CAN_UNMERGE_RECORDS_REQUEST, request.getInteractionId());

            CanUnmergeRecordsResponse response = new CanUnmergeRecordsResponse();
            // A null result from canUnmergeData would raise NullPointerException here instead of a
            // SIP error.
            response.setCanUnmerge(new Boolean(canUnmerge.booleanValue()));
            this.perfLog.debugTotalTime();
            return response;
        } catch (DataAccessException e) {
            // Only DataAccessException is wrapped with context; SipRuntimeException from the
            // lookup passes through unchanged.
            throw SipRuntimeException.appendContext("Merge.canUnmergeData", e);
        } finally {
            releaseLock();
        }
    }
}
