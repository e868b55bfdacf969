/*
 * Resolves one display value for each lookup field in a GetLookupValue request and returns them
 * all in a single Record. getRequestedResourceList maps each field's column uid to the secure
 * resource that guards it: the ultimate parent column when the column belongs to a package,
 * otherwise the column under its owning table. process then loads each column from the repository
 * and looks up the field's value with Data.getColumnLookupValue. Any field that cannot be resolved
 * fails the whole request. Both methods store the cast request in a shared field.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetLookupValueRequest;
import com.quanotro.sif.message.mrm.GetLookupValueResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processor for the GET_LOOKUP_VALUE request.
 * 
 */
public class GetLookupValueProcessor extends RequestProcessorAdaptor {
    
    private static final Logger log = Logger.getLogger(GetLookupValueProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetLookupValue");
    /**
     * Set by both getRequestedResourceList and process; each overwrites it with the request it was
     * given.
     */
    private GetLookupValueRequest getLookupValueRequest = null;
    
    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message
     * .QuanotroRequest)
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        ArrayList resourceList = new ArrayList();
        // The cast is unchecked here, so a request of another type fails with ClassCastException
        // rather than the SIP-14123 error that process raises.
        this.getLookupValueRequest = (GetLookupValueRequest) request;
        
        for (Iterator it = getLookupValueRequest.getLookupFields().iterator(); it.hasNext();) {
            LookupField lookupField = (LookupField) it.next();
            // The field uid is reduced to a column name and rebuilt with COLUMN.makeUid, so the
            // resource check uses the canonical column uid whatever form the caller sent.
            String columnName = QuanotroObjectType.getQuanotroObjectName(lookupField.getUid(),
                    QuanotroObjectType.COLUMN);
            String columnUid = QuanotroObjectType.COLUMN.makeUid(columnName);
            String tableUid = getOwnerUid(columnUid);
            SecureResource resource;
            // The owner uid is first passed through SamUtilities.getQuanotroObjectUid. Only owners
            // typed PACKAGE take the package branch; every other owner type protects the column
            // directly.
            if (QuanotroObjectType.getQuanotroObjectType(SAManager.SamUtilities.getQuanotroObjectUid(tableUid)).equals(
                    QuanotroObjectType.PACKAGE)) {
                ReposPackage reposPackage = this.getPackage(SAManager.SamUtilities.getQuanotroObjectUid(tableUid));
                // Inside a package the column is found by the name segment at index 1 of the
                // column uid, matched against the package's physical column names.
                String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
                ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
                // Package columns are secured by the column they ultimately derive from, not by
                // the package column itself.
                resource = this.getUltimateParentColumnSecureResource(column);
            }
            else {
                resource = new SecureResource(makeResourceUid(columnUid), tableUid);
            }
            resourceList.add(resource);
        }
        // Holds one resource per lookup field, in request order; an empty field list yields an
        // empty list.
        return resourceList;
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetLookupValueRequest)) {
            // Rejects any other request type before any field is read.
            throw new SipRuntimeException("SIP-14123", GET_LOOKUP_VALUE_REQUEST, null, null);
        }
        getLookupValueRequest = (GetLookupValueRequest) request;
        GetLookupValueResponse response = new GetLookupValueResponse();
        // A single record collects the lookup results of every field in the request.
        Record record = new Record();
        try {
            for (Iterator it = getLookupValueRequest.getLookupFields().iterator(); it.hasNext();) {
                LookupField lookupField = (LookupField) it.next();
                ReposColumn reposColumn = null;
                String columnUid = QuanotroObjectType.getQuanotroObjectName(lookupField.getUid(),
                        QuanotroObjectType.COLUMN);
                // Here the column name from getQuanotroObjectName is passed as is; unlike the
                // resource check, it is not rebuilt into a canonical uid.
                reposColumn = ReposFactory.createReposColumn(this.getConnectionData(), columnUid);
                if (reposColumn == null) {
                    // An unknown column fails the whole request with SIP-14129, even if earlier
                    // fields were already resolved.
                    throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUE_REQUEST, null, null);
                }
                log.debug(reposColumn);
                perfLog.debugLapTime("Validation");
                
                // The timer is restarted for each field, so each "Data" lap covers only that
                // field's lookup.
                perfLog.start();
                ObjectDataObject obj = Data.getColumnLookupValue(this.getConnectionData(), reposColumn,
                        lookupField.getValue(), getUsername());
                perfLog.debugLapTime("Data");
                // A missing row and a row without an LU_DISPLAY_NAME column are both reported as
                // SIP-14130, the same code used when the data access itself fails.
                if (obj == null || obj.getColumnObject("LU_DISPLAY_NAME") == null) {
                    throw new SipRuntimeException("SIP-14130", GET_LOOKUP_VALUE_REQUEST, null, null);
                }
                record.setField(newLookupField(obj));
            }
        }
        catch (DataAccessException dae) {
            // Data access failures are converted into the unchecked SIP error, with the original
            // exception attached as the cause.
            throw new SipRuntimeException("SIP-14130", GET_LOOKUP_VALUE_REQUEST, null, dae);
        }
        response.setRecord(record);
        response.setMessage("The GET LOOKUP VALUE was processed successfully");
        perfLog.debugTotalTime();
        return response;
    }
    
    public static final String GET_LOOKUP_VALUE_REQUEST = "GET LOOKUP VALUE";
    
}
