/*
 * Answers a read request for one record's trust score in one trust-enabled column.
 * getRequestedResourceList works out which secure resource stands for the requested column: a
 * column owned by a package maps back to its ultimate parent column. process loads the column and
 * takes the custom trust settings from the request, or else the column's default-system settings.
 * It then turns the record key into a rowid, backfills that row when the connection needs it, and
 * asks Merge for the score. Timing is logged as a "Validation" lap, a "Data" lap and a total, and
 * data-layer and repository failures are rethrown as SipRuntimeException with their message.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.GetTrustScoreRequest;
import com.quanotro.sif.message.mrm.GetTrustScoreResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Processor for {@link GetTrustScoreRequest}.
 */
public class GetTrustScoreProcessor extends RequestProcessorAdaptor {

    /**
     * Per-instance timer; process restarts it after the validation lap so the "Data" lap covers
     * only the backfill and the score lookup.
     */
    private SifPerformanceLogger perfLog;

    /**
     * Constructor.
     */
    public GetTrustScoreProcessor() {
        super();
        this.perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTrustScore"); //$NON-NLS-1$
    }

    /**
     * Request name reported in the error raised when process receives a request of another type.
     */
    public static final String GET_TRUST_SCORE_REQUEST = "GetTrustScore"; //$NON-NLS-1$

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Reading a trust score needs only the READ privilege.
        return PrivilegeType.READ;
    }
    
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        ArrayList resourceList = new ArrayList();
        GetTrustScoreRequest trustRequest = (GetTrustScoreRequest) request;
        // Takes the name part of the requested column UID and rebuilds a column UID from it, so
        // the owner lookup and resource UID work from one form of the UID.
        String columnName = QuanotroObjectType.getQuanotroObjectName(trustRequest.getColumnUid(), QuanotroObjectType.COLUMN);             
        String columnUid = QuanotroObjectType.COLUMN.makeUid(columnName);
        String tableUid = getOwnerUid(columnUid);
        SecureResource resource;
        // A package owner has no table resource of its own, so the column is found in the package
        // by the physical name in the column UID's second name segment. The resource then comes
        // from that column's ultimate parent column.
        if (QuanotroObjectType.getQuanotroObjectType(SAManager.SamUtilities.getQuanotroObjectUid(tableUid)).equals(QuanotroObjectType.PACKAGE)) {
            ReposPackage reposPackage = getPackage(SAManager.SamUtilities.getQuanotroObjectUid(tableUid));
            String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
            ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
            resource = getUltimateParentColumnSecureResource(column);
        } else {
            // For a table-owned column the resource is the column itself, with its table UID as
            // owner.
            resource = new SecureResource(makeResourceUid(columnUid), tableUid);    
        }         
        resourceList.add(resource);
        resourceList.add(resource);
        return resourceList;
    }

    @SuppressWarnings("deprecation")
    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();
        GetTrustScoreRequest trustRequest = null;
        GetTrustScoreResponse response = new GetTrustScoreResponse();
        ReposColumn reposColumn = null;
        float trustScore = 0;
        String rowid = null;
        RecordKey recordKey = null;
        // Rejects any other request type before the cast below.
        if (!(request instanceof GetTrustScoreRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_TRUST_SCORE_REQUEST, null, null); //$NON-NLS-1$
        }
        trustRequest = (GetTrustScoreRequest) request;
        // Backfill helper bound to this request's connection and user; it is only run when
        // isBackfillNeeded reports true.
        this.backfillUtil = new BackfillUtil(this.connectionData, "R", this.getUsername()); //$NON-NLS-1$
        
        // Retrieve the column from the request
        String columnUid = QuanotroObjectType.getQuanotroObjectName(trustRequest.getColumnUid(), QuanotroObjectType.COLUMN);
        // A null column means the name did not resolve; the error quotes the UID exactly as the
        // request gave it.
        reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);
        if (reposColumn == null) {
            throw new SipRuntimeException("SIP-14137", new String[] { "Column", trustRequest.getColumnUid() }, null, null); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Verify that the column has trust enabled
        if (!reposColumn.isTrustEnabled()) {
            // A trust score exists only for columns with trust enabled, so other columns fail
            // before any settings or record are read.
            throw new SipRuntimeException("SIP-14153", null, null, null); //$NON-NLS-1$
        }
        try {
            // Retrieve the trust settings
            TrustSetting trustSetting = trustRequest.getTrustSetting();
            // Custom settings from the request are checked with the trust-graph processor's rules.
            // Null or non-custom settings fall back to the column's default-system settings, which
            // are re-parsed from their encoded string so both branches end with a TrustSetting.
            if (trustSetting != null && trustSetting.isCustom()) {
                // Validate the custom trust settings
                GetTrustGraphDataProcessor.validateTrustSettings(trustSetting);
            } else {
                ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(
                        this.getConnectionData(), reposColumn);
                if (trustSettings == null) {
                    throw new SipRuntimeException("SIP-14137", new String[] { "Trust Settings for",
                            trustRequest.getColumnUid() }, null, null); //$NON-NLS-1$ //$NON-NLS-2$
                }
                trustSetting = TrustSetting.createFromEncodedString(trustSettings.getAsEncodedString());
            }
            
            // Read the record and get the trust score
            recordKey = trustRequest.getRecordKey();
            // The rowid is resolved against the column's owning table, because the score is read
            // from that table's row.
            rowid = this.getRowid(reposColumn.getOwningTable(), recordKey);
            this.perfLog.debugLapTime("Validation"); //$NON-NLS-1$
            this.perfLog.start();

            // When backfill is needed, only this one row is backfilled, and that happens before
            // the score is read so the score sees the backfilled data.
            if (BackfillUtil.isBackfillNeeded(this.connectionData)) {
                this.backfillUtil.executeBackfillFromBo(reposColumn.getOwningTable().getPhysicalName(),
                        reposColumn.getOwningTable().getPrimaryKey(), rowid);
                this.backfillUtil.startBackfill();
            }

            // The score is computed from the column's primary key, the rowid and the settings
            // encoded without their wrapper.
            trustScore = Merge.getBaseObjectTrustScore(this.getConnectionData(), reposColumn.getPrimaryKey(), rowid,
                    trustSetting.getAsEncodedStringNoWrapper());

            this.perfLog.debugLapTime("Data"); //$NON-NLS-1$
            response.setTrustScore(trustScore);            
        } catch (DataAccessException e) {
            // Data-access and repository failures get different codes but the same "Getting trust
            // score" context.
            throw new SipRuntimeException("SIP-14132", "Getting trust score", e.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", "Getting trust score", e.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.perfLog.debugTotalTime();
        return response;
    }
}
