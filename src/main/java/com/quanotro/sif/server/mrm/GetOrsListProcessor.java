/*
 * Returns the list of ORSes that MetaDataFactory builds for the current connection. It first
 * rejects any request that is not a GetOrsListRequest with SIP-14123, times the validation and
 * data phases, and sets a fixed success message on the response.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;

/**
 * Gathers physical_name, schema uid, and baseobject uid
 * for all repositories in DB
 * 
 *
 */

public class GetOrsListProcessor extends RequestProcessorAdaptor {
    /**
     * Timer for the Validation and Data phases of this request.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetOrsList");
   /**
     * The name of this request.
     */

    public static final String GETORSLIST_REQUEST = "GetOrsList";
    
    /** 
     * @see RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
    	// Unlike the other processors shown, this request asks for no privilege.
    	return PrivilegeType.NONE;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        // start timer
        perfLog.start();

        ConnectionData connectionData = this.getConnectionData();
        
        // The empty list is replaced by the factory result before it is used.
        ArrayList resultList = new ArrayList();
        GetOrsListResponse response = new GetOrsListResponse();

        // The type is checked before any data is read, so a mismatched request fails without
        // touching the database.
        if (! (request instanceof GetOrsListRequest)) {
            throw new SipRuntimeException("SIP-14123", GETORSLIST_REQUEST, null, null);
        }
        
        // stop timer - validation
        perfLog.debugLapTime("Validation");
        perfLog.start();
        
        // populate resultsList
        resultList = MetaDataFactory.createMetaDataOrsList(connectionData);

        // stop timer - data collection
        perfLog.debugLapTime("Data");
       
        // The message is fixed and set whatever the size of the list.
        response.setMessage("Successfully retrieved list of ORSes.");       
        response.setOrsList(resultList);

        // end performance logging
        perfLog.debugTotalTime();

        return response;
    }
    
}
