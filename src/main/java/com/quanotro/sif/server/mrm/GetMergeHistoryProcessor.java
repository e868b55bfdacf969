/*
 * Builds the merge-history tree of one record and returns it in a GetMergeHistoryResponse. The
 * root node holds the requested record's row id. buildHistoryTree asks OriginalMatch for the rows
 * merged into a given row id and adds a child node for each, with its row id and merge date. It
 * then descends into each child in turn, so the tree is built depth-first and a branch ends where
 * the count is zero. Data access and access-rights failures are both reported as SIP-14132.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.MergeHistoryNode;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetMergeHistoryRequest;
import com.quanotro.sif.message.mrm.GetMergeHistoryResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Retrieve the merge history for a merged record.
 * 
 *
 */
public class GetMergeHistoryProcessor extends RecordRequestProcessorAdaptor {

    /**
     * Phase timer, restarted after the Validation lap so the Data lap covers only tree building.
     */
    private SifPerformanceLogger perfLog =
        new SifPerformanceLogger("quanotro.performance.sif.GetMergeHistory");

    /**
	 * The name of this request.
	 */
    public static final String GET_MERGE_HISTORY_REQUEST = "canUnmergeRecords";
    
    /**
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
	 */
    @Override
    protected PrivilegeType getPrivilegeType() {
		// Reading history needs only the READ privilege.
		return PrivilegeType.READ;
	}

    /**
	 * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
	 */
    public QuanotroResponse process(QuanotroRequest request) {
        // start timer
        perfLog.start();
        
        GetMergeHistoryRequest historyRequest = (GetMergeHistoryRequest)request;

        // get the unique id from the record (rowid for all primary key info)
        String rowid = table().rowid(historyRequest.getRecordKey());
 
        // The root carries only the requested row id; no merge date is set on it.
        MergeHistoryNode rootMergeHistoryNode = new MergeHistoryNode();  
        rootMergeHistoryNode.setRowid(rowid);
        
        try {
            // stop timer - validation
            perfLog.debugLapTime("Validation");
            perfLog.start();

         
            // Build the Merge history
            buildHistoryTree(table().baseObject().getPhysicalName(), rowid, rootMergeHistoryNode);

            // stop timer - data collection
            perfLog.debugLapTime("Data");
            
        } catch (DataAccessException e) {
               throw new SipRuntimeException("SIP-14132", "Merge.canUnmergeData", null, e);
        } catch (AccessException e) {
               throw new SipRuntimeException("SIP-14132", "AccessException", null, e);
        }
     
        // Build response
        GetMergeHistoryResponse response = new GetMergeHistoryResponse();       
        response.setHistoryTree(rootMergeHistoryNode);  
        
        // end performance logging
        perfLog.debugTotalTime();
        
        return response;
    }
     /** This is a handy method used to *recursively* build the
     *  merge history of a record due to recursive merges.
     */
    private void buildHistoryTree(String baseObject, String rowId, MergeHistoryNode historyNode) throws DataAccessException, AccessException {
        // The count is taken first so the page can be sized to fetch all children in one call. A
        // count of zero stops the recursion at this node.
        int size = OriginalMatch.getLevelElementsCount(connectionData, baseObject, rowId, false, false);
        if (size > 0) {
                Paging paging = new Paging(size);
            Result result = new Result(connectionData,OriginalMatch.fetchData(connectionData, baseObject, rowId, 1, size, paging, false, false));
                Iterator<ObjectDataObject> resultListIt = ((List<ObjectDataObject>)result.getResultData()).iterator();
        MergeHistoryNode childNode;
        while(resultListIt.hasNext()) {
            ObjectDataObject data = resultListIt.next();
            // CHILDREN holds a merged row's id, trimmed when present. A null id is still passed to
            // the recursive call.
            String childRowId = (String) data.getColumnObject("CHILDREN");
            if (childRowId !=null) {
                childRowId = childRowId.trim();
            }
            // CREATE_DATE of the history row is used as the child's merge date.
            Date childMergeDate = (Date) data.getColumnObject("CREATE_DATE");
            childNode = new MergeHistoryNode();
            childNode.setRowid(childRowId);
            childNode.setMergeDate(childMergeDate);
            historyNode.addChildNode(childNode);
            // Each child is fully expanded before its next sibling is read.
            buildHistoryTree(baseObject, childRowId, childNode);
            }
        }
    }
}
