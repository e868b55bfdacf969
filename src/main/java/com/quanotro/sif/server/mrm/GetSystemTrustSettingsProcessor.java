/*
 * Looks up the column trust settings that apply between one source system and a list of columns,
 * and returns them in the order the column UIDs were requested. The system is resolved first: a
 * blank system name falls back to the default system. Then, for each column UID, the code resolves
 * the column, loads its trust row for that system and converts it into a TrustSetting. The first
 * system, column or trust row that cannot be found throws, so callers get either every setting or
 * an error.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.TrustTimeUnit;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsRequest;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

/**
 * Process a request to get system table column trust settings for a system.
 */
public class GetSystemTrustSettingsProcessor
        extends RequestProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetSystemTrustSettings");

    /**
     * Passed as the request name in the SIP-14123 error raised for a request of the wrong type.
     */
    public static final String GET_SYSTEM_TRUST_SETTINGS_REQUEST = "GetSystemTrustSettings";

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }


    /**
     * Access is checked against the single metadata resource, whatever systems or columns the
     * request names.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid(
                "METADATA");
        return super.getRequestedResourceList(resourceUid);
    }


    public QuanotroResponse process(QuanotroRequest request) {

        // Start performance log
        this.perfLog.start();

        GetSystemTrustSettingsRequest trustRequest = null;
        GetSystemTrustSettingsResponse response = new GetSystemTrustSettingsResponse();

        ReposColumn reposColumn = null;
        String columnUid = null;
        ReposSystemColumnTrust reposTrustSetting = null;
        ReposSystem reposSystem = null;
        TrustSetting trustSetting = null;

        // check the request type
        if (!(request instanceof GetSystemTrustSettingsRequest)) {
            // The type is checked before the cast so that a wrong request type reports SIP-14123
            // rather than failing with a ClassCastException.
            throw new SipRuntimeException("SIP-14123", GET_SYSTEM_TRUST_SETTINGS_REQUEST, null, null);
        }
        trustRequest = (GetSystemTrustSettingsRequest) request;

        // get the system
        try {
            // The SYSTEM object type is stripped from the request's UID to get the bare name; the
            // SIP-14137 message below still quotes the unstripped request value.
            String systemName = QuanotroObjectType.getQuanotroObjectName(trustRequest.getSystemName(), QuanotroObjectType.SYSTEM);
            if (systemName == null || systemName.length() == 0) {
                reposSystem = ReposSystem.getDefaultSystem(getConnectionData());
            } else {
                reposSystem = ReposSystem.getSystem(getConnectionData(), systemName);
            }
            if (reposSystem == null) {
                throw new SipRuntimeException("SIP-14137", new String[] {"System", trustRequest.getSystemName()}, null, null);
            }
        } catch (ReposException e) {
            // Repository failures while resolving the system are rethrown as SIP-14147 carrying
            // only the repository message text.
            throw new SipRuntimeException("SIP-14147", "Getting system", e.getMessage(), null);
        }
        // The timer is restarted after this lap so that the "Data" lap measures only the
        // per-column loop.
        perfLog.debugLapTime("Validation");

        // Start performance log
        this.perfLog.start();

        //add the trust settings
        for (int i = 0; i < trustRequest.getColumnUids().size(); i++) {
            columnUid = (String) trustRequest.getColumnUids().get(i);
            // The COLUMN object type is stripped from each UID, so the SIP-14137 error for an
            // unknown column reports the bare column name.
            columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);
            reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);

            // check the column
            if (reposColumn == null) {
                throw new SipRuntimeException("SIP-14137", new String[] {"Column", columnUid}, null, null);
            }

            // get the trust setting
            try {
                // Trust is stored per column and system pair, so the system resolved above is
                // reused for every column.
                reposTrustSetting = ReposSystemColumnTrust.getTrustSettings(
                        getConnectionData(),
                        reposColumn, reposSystem);

                // A missing trust row throws SIP-14137, which this try block does not catch
                // because it only catches ReposException.
                if (reposTrustSetting == null) {
                    throw new SipRuntimeException("SIP-14137", new String[] {
                            "Trust Settings for", columnUid}, null, null);
                }

                // set the trust setting for the response
                trustSetting = TrustSetting.createTrustSettingCustom(reposTrustSetting.getTrust(),
                        reposTrustSetting.getMinimumTrust(),
                        TrustTimeUnit.getById(reposTrustSetting.getTimeUnit().getNumber()),
                        reposTrustSetting.getMaximumTimeUnits(),
                        TrustGraphType.getById(reposTrustSetting.getGraphType().getNumber()));

                response.addTrustSetting(trustSetting);
            } catch (ReposException e) {
                // The repository's own error code and message are passed through as an already
                // externalized error instead of being wrapped in a new SIP code.
                throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, null);
            }
        }

        perfLog.debugLapTime("Data");

        // Log Total time to log4j sif logger at same category level
        perfLog.debugTotalTime();

        return response;
    }
}
