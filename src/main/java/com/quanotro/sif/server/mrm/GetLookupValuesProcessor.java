/*
 * Returns the lookup values of several columns in one GetLookupValues response, as one Record per
 * requested column uid. getRequestedResourceList checks access per column exactly as the
 * single-value processor does. process resolves every column from the repository and caps the
 * number of values per column at the search limit. It then fetches all columns in one
 * Data.getColumnLookupValues call and turns each returned row into a lookup field. The cast
 * request is kept in a field that both methods write.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processor for the GET_LOOKUP_VALUES request.
 * 
 */
public class GetLookupValuesProcessor extends RequestProcessorAdaptor {
    
    private static final Logger log = Logger.getLogger(GetLookupValuesProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetLookupValues");
    /**
     * Overwritten by each call to getRequestedResourceList or process with the request passed in.
     */
    private GetLookupValuesRequest getLookupValuesRequest = null;
    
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
        this.getLookupValuesRequest = (GetLookupValuesRequest) request;
        for (Iterator it = getLookupValuesRequest.getColumnUids().iterator(); it.hasNext();) {
            String columnUid = (String) it.next();
            String columnName = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);
            // The incoming uid is normalised through its column name, so differently formed uids
            // for the same column map to the same resource.
            columnUid = QuanotroObjectType.COLUMN.makeUid(columnName);
            String tableUid = getOwnerUid(columnUid);
            SecureResource resource;
            // Owners typed PACKAGE are secured through the ultimate parent of the package column,
            // located by uid name segment index 1; all other owners get a resource built from the
            // column and table uids.
            if (QuanotroObjectType.getQuanotroObjectType(SAManager.SamUtilities.getQuanotroObjectUid(tableUid)).equals(
                    QuanotroObjectType.PACKAGE)) {
                ReposPackage reposPackage = this.getPackage(SAManager.SamUtilities.getQuanotroObjectUid(tableUid));
                String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
                ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
                resource = this.getUltimateParentColumnSecureResource(column);
            }
            else {
                resource = new SecureResource(makeResourceUid(columnUid), tableUid);
            }
            resourceList.add(resource);
        }
        // One resource per requested column uid, in request order.
        return resourceList;
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetLookupValuesRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_LOOKUP_VALUES_REQUEST, null, null);
        }
        getLookupValuesRequest = (GetLookupValuesRequest) request;
        
        GetLookupValuesResponse response = new GetLookupValuesResponse();
        // getValuesToReturn is the caller's requested number of values per column, adjusted below
        // before it is used.
        int recordsToReturn = getLookupValuesRequest.getValuesToReturn();
        try {
            // Sized to the number of requested uids; count fills it in iteration order, so index k
            // holds the column of the k-th uid.
            ReposColumn[] columns = new ReposColumn[getLookupValuesRequest.getColumnUids().size()];
            int count = 0;
            // Zero, negative and over-limit requests all fall back to the search limit. With a
            // limit of 100, requests for 0 or 500 become 100 and a request for 50 stays 50.
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit()) {
                recordsToReturn = getSearchLimit();
            }
            for (Iterator it = getLookupValuesRequest.getColumnUids().iterator(); it.hasNext();) {
                String columnUid = (String) it.next();
                ReposColumn reposColumn = null;
                // Unlike getRequestedResourceList, the name extracted here is used directly to
                // load the column, without rebuilding the uid.
                columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);
                reposColumn = ReposFactory.createReposColumn(this.getConnectionData(), columnUid);
                if (reposColumn == null) {
                    // One unknown column fails the whole request before any data is fetched.
                    throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, null);
                }
                log.debug(reposColumn);
                columns[count] = reposColumn;
                count++;
            }
            perfLog.debugLapTime("Validation");
            perfLog.start();
            // All columns are queried in one call, each with the same per-column row limit.
            QueryResult[] array = Data.getColumnLookupValues(this.getConnectionData(), columns, recordsToReturn, getUsername());
            perfLog.debugLapTime("Data");
            for (int i = 0; i < array.length; i++) {
                List list = array[i].getData();
                Record record = new Record();
                // Result i is labelled with the i-th uid exactly as the caller sent it, not the
                // normalised name. The code pairs results with uids by array position.
                record.setQuanotroObjectUid(getLookupValuesRequest.getColumnUids().get(i).toString());
                for (Iterator it = list.iterator(); it.hasNext();) {
                    ObjectDataObject obj = (ObjectDataObject) it.next();
                    // Each returned row becomes one lookup field on the column's record; a column
                    // with no rows still yields an empty record.
                    record.setField(newLookupField(obj));
                }
                response.addRecord(record);
            }
        }
        catch (DataAccessException dae) {
            // Data access errors and repository errors both surface as SIP-14129, with the cause
            // attached.
            throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, dae);
        }
        catch (ReposException dae) {
            throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, dae);
        }
        
        response.setMessage("The GET LOOKUP VALUES was processed successfully");
        perfLog.debugTotalTime();
        return response;
    }
    
    public static final String GET_LOOKUP_VALUES_REQUEST = "GET LOOKUP VALUES";
    
}
