/*
 * Returns records assigned for review in a package, either unmerged or on hold by the requested
 * record state, and supports fetching later pages. process validates the record count and state,
 * then fetches from record 1 with an optional total. Unless paging is disabled, it registers the
 * string "state~objectUid" with the search result manager and returns the resulting token. search
 * is the paging entry point. It splits that stored string back into state and package name,
 * rebuilds the table, clamps the page size and fetches from the requested first record without a
 * total.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetAssignedRecordsRequest;
import com.quanotro.sif.message.mrm.GetAssignedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * API Processor class for getAssignedRecords
 * 
 */
// We subclass SearchProcessorAdaptor to enable Paging searches on this result.
public class GetAssignedRecordsProcessor extends SearchProcessorAdaptor {
    private final static Logger log = Logger.getLogger(GetAssignedRecordsProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetAssignedRecords");

    public final static String GET_ASSIGNED_RECORDS = "GET ASSIGNED RECORDS";

    /**
     * Record state ids compared against RecordState.getRecordStateId in process; only these two
     * are served.
     */
    private static final int UNMERGED = 2;
    private static final int ON_HOLD = 9;

    @Override
    protected String getRequestName() {
        return GET_ASSIGNED_RECORDS;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        GetAssignedRecordsRequest getAssignedRecordsRequest = (GetAssignedRecordsRequest) request;
        ReposTable reposPackage = table().table();
        // The returned base object is discarded; the call is made for its package permission
        // check.
        table().baseObject(); // validate the package permission here
        int recordCount;

        recordCount = getAssignedRecordsRequest.getRecordsToReturn();
        // Zero or negative counts are rejected with SIP-14163; unlike search, no upper limit is
        // applied here.
        if (recordCount < 1) {
            throw new SipRuntimeException("SIP-14163", GET_ASSIGNED_RECORDS, null, null);
        }
        // service method will either return unmerged records or onHold records
        RecordState recordState = getAssignedRecordsRequest.getRecordState();
        if (recordState == null) {
            throw new SipRuntimeException("SIP-14214", GET_ASSIGNED_RECORDS, null, null);
        }

        boolean needTotal = getAssignedRecordsRequest.isReturnTotal();

        GetAssignedRecordsResponse response = new GetAssignedRecordsResponse();

        perfLog.debugLapTime("Validation");
        try {
            QueryResult results = null;
            perfLog.start();
            List columns = getAllowedPackageColumnsList(reposPackage, table().isCustomPackage());

            // Id 2 reads assigned unmerged records and id 9 reads on-hold records; any other state
            // is rejected with SIP-14215.
            if (recordState.getRecordStateId() == UNMERGED) {
                results = Merge.getAssignedUnmergedRecords(getConnectionData(), table(), 1, recordCount, needTotal,
                        columns);
            } else if (recordState.getRecordStateId() == ON_HOLD) {
                results = Merge.getOnHoldRecords(getConnectionData(), table(), 1, recordCount, needTotal, columns);
            } else {
                throw new SipRuntimeException("SIP-14215", GET_ASSIGNED_RECORDS, null, null);
            }
            perfLog.debugLapTime("Data");
            perfLog.start();
            // This string is what search later receives as the stored query: the RecordState text,
            // a tilde, then the object uid, which search reads back as the package name.
            String state = recordState.toString() + '~' + getAssignedRecordsRequest.getQuanotroObjectUid();
            log.debug(state);
            if (!getAssignedRecordsRequest.isDisablePaging()) {
                String searchToken = SearchResultManager.getInstance().addStateGetAssignedRecords(getConnectionData(),
                        state, getUsername()); // This will place an entry into the Search Result Manager for later paging
                response.setSearchToken(searchToken);
            }
            perfLog.debugLapTime("Status");
            addRecordsToResponse(results.getData(), response, getAssignedRecordsRequest.getQuanotroObjectUid());

            // The total row count is set only when requested, because the query computes it only
            // then.
            if (needTotal) {
                response.setRecordCount(new Integer(results.getTotalRows()));
            }
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        perfLog.debugTotalTime();
        return response;
    }

    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
            RecordsProvider response) {
        // Stores the paging request in the inherited request field for the helper methods this
        // call uses.
        this.request = request;
        try {
            // Adopts the caller's connection data only when this processor has none yet.
            if ((getConnectionData() == null) && (connectionData != null)) {
                this.connectionData = (AbstractConnectionData) connectionData;
            }
            int firstRecord = request.getFirstRecord();
            int recordsToReturn = request.getRecordsToReturn();

            // With a search limit of 100, a request for 0 or 500 records is changed to 100, while
            // 40 stays 40.
            if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit())) { // If the records to return is invalid or above the limit
                recordsToReturn = getSearchLimit(); // Set records to return to max limit
            }

            // The first two '~' tokens of the stored query are the record state text and the
            // package uid that process saved.
            StringTokenizer stringTokenizer = new StringTokenizer(new String(getDataObject(request).getQuery()), "~");
            String state = stringTokenizer.nextToken();
            String packageName = stringTokenizer.nextToken();
            boolean needTotal = false;

            SifTable table = SifTable.create(connectionData, packageName, this.supportsRemotePackage());
            QueryResult results = null;

            List columns = getAllowedPackageColumnsList(table.table(), table.isCustomPackage());

            // Any state text other than UNMERGED's is served as on-hold records.
            if (state.equals(RecordState.UNMERGED.toString())) {
                results = Merge.getAssignedUnmergedRecords(getConnectionData(), table, firstRecord, recordsToReturn,
                        needTotal, columns);
            } else {
                results = Merge.getOnHoldRecords(getConnectionData(), table, firstRecord, recordsToReturn, needTotal,
                        columns);
            }
            // Records are tagged with the rebuilt table's full object uid, taking the place of the
            // request uid that process uses.
            addRecordsToResponse(results.getData(), response, table.fullObjectUid());
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        return response;
    }
}
