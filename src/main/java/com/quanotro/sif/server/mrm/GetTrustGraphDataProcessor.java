package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphData;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustTimeUnit;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.GetTrustGraphDataRequest;
import com.quanotro.sif.message.mrm.GetTrustGraphDataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

/**
 * Request processor to get trust graph data
 */
public class GetTrustGraphDataProcessor
    extends RequestProcessorAdaptor {

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTrustGraphData"); //$NON-NLS-1$
    public static final String GET_TRUST_GRAPH_DATA_REQUEST = "GetTrustGraphData"; //$NON-NLS-1$

    /**
     * Method getPrivilegeType.
     * 
     * @return PrivilegeType
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Returns the metadata resource as the requested resource.
     * 
     * @param request
     *            QuanotroRequest
     * 
     * @return List
     * 
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Access is always checked against the metadata resource, whatever the request contains.
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid);

    }

    /**
     * @see com.quanotro.sif.server.RequestProcessor#process(QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request)  {

        perfLog.start();

        GetTrustGraphDataRequest trustRequest = null;
        GetTrustGraphDataResponse response = new GetTrustGraphDataResponse();

        ReposSystemColumnTrust columnTrust = null;
        ReposSysColTrustDataObject trustData = null;
        TrustSetting trustSetting = null;
        // Created without connection data and used here only to create an empty trust data object.
        DataAccessManager dam = new DataAccessManager();
        TrustGraphData internalTrustData = null;

        // Convert to the proper type
        if (!(request instanceof GetTrustGraphDataRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_TRUST_GRAPH_DATA_REQUEST, null, null); //$NON-NLS-1$
        }

        trustRequest = (GetTrustGraphDataRequest) request;

        // Do a quick sanity test on the trust graph parameters.
        trustSetting = trustRequest.getTrustSetting();
        // Runs before the try block, so validation errors surface with their own codes instead of
        // being wrapped.
        validateTrustSettings(trustSetting);

        // Now, set the appropriate values, run it, and return the results.
        try {
            // create the system column trust data object and set its values
            trustData = (ReposSysColTrustDataObject) dam.createDataObject(DataObjectType.SYS_COL_TRUST);
            // The column trust is built in memory from the request settings alone.
            columnTrust = new ReposSystemColumnTrust(trustData);
            columnTrust.setTrust(trustSetting.getMaximumTrust());
            columnTrust.setMinimumTrust(trustSetting.getMinimumTrust());
            columnTrust.setGraphType(trustSetting.getGraphType().getId());

            // convert names to ids
            if (trustSetting.getTimeUnit().getName().equals("Day")) {
                columnTrust.setTimeUnit(TrustTimeUnit.DAY);
            }
            else if (trustSetting.getTimeUnit().getName().equals("Week")) {
                columnTrust.setTimeUnit(TrustTimeUnit.WEEK);
            }
            else if (trustSetting.getTimeUnit().getName().equals("Month")) {
                columnTrust.setTimeUnit(TrustTimeUnit.MONTH);
            }
            else if (trustSetting.getTimeUnit().getName().equals("Quarter")) {
                columnTrust.setTimeUnit(TrustTimeUnit.QUARTER);
            }
            else if (trustSetting.getTimeUnit().getName().equals("Year")) {
                columnTrust.setTimeUnit(TrustTimeUnit.YEAR);
            }

            columnTrust.setMaximumTimeUnits(trustSetting.getMaximumTimeUnits());
            perfLog.debugLapTime("Validation");

            perfLog.start();
            // run the trust graph data algorithm
            internalTrustData = new TrustGraphData(getConnectionData(), columnTrust);
            perfLog.debugLapTime("Data");

            // add the data to the response
            for (int i = 0; i < internalTrustData.getNumberOfGraphPoints(); i++) {
                response.getTrustGraphData().addTrustData(internalTrustData.getDate(i), internalTrustData.getTrustValue(i));
            }

        }
        catch (DataAccessException d) {
            // Data access failures become SIP-14132 and repository failures become SIP-14147, each
            // carrying the cause message.
            throw new SipRuntimeException("SIP-14132", "Getting trust graph data", d.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (ReposException r) {
            throw new SipRuntimeException("SIP-14147", "Getting trust graph data", r.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$
        }

        perfLog.debugTotalTime();
        return response;
    }

    /**
     * This just validates the trust settings. It does not alter them in any way.
     * 
     * @param trustSetting a sipMessage trust object
     * 
     * @throws SipRuntimeException if it finds bad data
     */
    public static void validateTrustSettings(TrustSetting trustSetting) {

        // the trust setting must be custom
        if ((trustSetting != null) && (trustSetting.isCustom() == false)) {
            throw new SipRuntimeException("SIP-14254", null, null, null); //$NON-NLS-1$
        }

        // make sure the trust setting, graph type and time unit were supplied
        if ((trustSetting == null) || (trustSetting.getGraphType() == null) || (trustSetting.getTimeUnit() == null)) {
            // A null setting passes the custom check above and is rejected here.
            throw new SipRuntimeException("SIP-14160", null, null, null); //$NON-NLS-1$
        }

        // minimum trust must be between 0 and 100
        if ((trustSetting.getMinimumTrust() < 0) || (trustSetting.getMinimumTrust() > 100)) {
            // The range is inclusive: 0 and 100 are accepted, while -1 and 101 fail.
            throw new SipRuntimeException("SIP-14218", null, null, null); //$NON-NLS-1$
        }

        // maximum trust must be between 0 and 100
        if ((trustSetting.getMaximumTrust() < 0) || (trustSetting.getMaximumTrust() > 100)) {
            throw new SipRuntimeException("SIP-14217", null, null, null); //$NON-NLS-1$
        }

        // minimum must be less than or equal to maximum
        if (trustSetting.getMinimumTrust() > trustSetting.getMaximumTrust()) {
            // Equal bounds are allowed, for example minimum 40 with maximum 40.
            throw new SipRuntimeException("SIP-14216", null, null, null); //$NON-NLS-1$
        }

        // maximum time units must be 1 or greater
        if (trustSetting.getMaximumTimeUnits() <= 0) {
            // At least one time unit is required.
            throw new SipRuntimeException("SIP-14219", null, null, null); //$NON-NLS-1$
        }

    }
}
