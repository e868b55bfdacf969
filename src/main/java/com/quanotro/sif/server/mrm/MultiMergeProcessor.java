/*
 * Merges several records of one base object into a single surviving record through a MULTI_MERGE
 * execution object. process checks the request type and record, takes the first record key as the
 * surviving rowid and joins the remaining keys into a "~" member list, and turns the record fields
 * into parallel "~" lists of column ids and values. It then executes the object and reports its
 * return code. Data access failures are mapped to SIP error codes by text found in the exception,
 * and the EJB handle obtained for the call is removed whether the call succeeds or fails.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.ValidationUtility;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class implements the processing of the MultiMergeRequest.
 * 
 */
public class MultiMergeProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(MultiMergeProcessor.class);
    
    /**
     * Request name reported in the SIP-14123 error when the request is of another type.
     */
    public static final String MULTIMERGE_REQUEST = "MULTIMERGE";

    /**
     * Lap and total timings for the validation and data phases go to this logger category.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.MultiMerge");

    /**
     * Set at the start of each process call; getRowids and getDataList read it, so they give
     * meaningful results only after process has assigned it.
     */
    private MultiMergeRequest multiMergeRequest;
    /**
     * Created once per processor instance and returned by every process call, so a message set by
     * an earlier call stays on it unless overwritten.
     */
    private MultiMergeResponse multiMergeResponse = new MultiMergeResponse();

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        
        perfLog.start();

        if (!(request instanceof MultiMergeRequest)) {
            throw new SipRuntimeException("SIP-14123", MULTIMERGE_REQUEST, null, null);
        }

        multiMergeRequest = (MultiMergeRequest)request;
        
        ExecutionObjectMultiMerge multiMerge = null;
        
        String errorMessage = null;
        
        OrsAccessEjb orsAccessEjb = null;

        try {
            // validate the request
            ValidationUtility.validateRequest(multiMergeRequest.getRecord(), table());
            
            // Resolved before the execution object is built, so a bad match rule uid fails before
            // any data access.
            String matchRuleId = getMatchRuleRowId(multiMergeRequest.getMatchRuleUid());
           
            String[] rowids = getRowids();
            String[] columnDatas = getDataList();
           
            // execute the request
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            
            orsAccessEjb = getOrsAccessEjb();

            multiMerge = (ExecutionObjectMultiMerge)dataAccessManager.createExecutionObject(ExecutionObjectType.MULTI_MERGE);
            multiMerge.setOrsAccessEjb(orsAccessEjb);
            multiMerge.setRowidTable(table().baseObject().getPrimaryKey());
            // The first record key in the request decides which record survives the merge.
            multiMerge.setSurvivingRowid(rowids[0]);
            // With a single record key getRowids leaves the member string empty, and the execution
            // object then gets null rather than an empty list.
            if (rowids[1] != null && rowids[1].length() != 0) {
                multiMerge.setMemberRowIdList(rowids[1]);
            }
            else {
                multiMerge.setMemberRowIdList(null);
            }
            // columnDatas[0] and columnDatas[1] are parallel: the nth entry of each list belongs
            // to the same column.
            multiMerge.setColList(columnDatas[0]);
            multiMerge.setValList(columnDatas[1]);
            multiMerge.setMatchRule(matchRuleId);
            multiMerge.setUsername(getUsername());
            
            // interaction id
            if (multiMergeRequest.getInteractionId() != null && !multiMergeRequest.getInteractionId().trim().equals("")) {
                 // A non-numeric interaction id throws NumberFormatException here, which none of
                 // the catch blocks below handle; the finally block still runs.
                 multiMerge.setInteractionId(new Long(multiMergeRequest.getInteractionId()));
            }
            
            perfLog.debugLapTime("Validation");

            // Restarting the timer makes the next lap measure only the execute call.
            perfLog.start();

            dataAccessManager.execute(multiMerge);
            
            perfLog.debugLapTime("Data");

            // check return code
            int returnCode = multiMerge.getReturnCode();

            log.debug("Return code: " + returnCode);
            // A non-zero code raises no error here; the response is returned with whatever message
            // it already carried.
            if (returnCode == 0) {
                multiMergeResponse.setMessage("The MULTIMERGE was executed successfully");
            }

            perfLog.debugTotalTime();

            return multiMergeResponse;
        }
        catch (DataAccessException e) {
            
            String eStr = e.toString();
            
            errorMessage = e.getMessage();
            
            String msg = "Data access failure when trying to execute MULTIMERGE - " + eStr;

            multiMergeResponse.setMessage(msg);

            // The exception text decides the SIP code: "integrity constraint" gives SIP-14262, "no
            // data found" gives SIP-14263, anything else SIP-14264. Every branch throws, so the
            // message set above stays on the response field and is not returned.
            if (eStr.indexOf("integrity constraint") >= 0) {
                
                errorMessage = eStr;
                
                throw new SipRuntimeException("SIP-14262", "MultiMerge", null, e);
            }
            else if (eStr.indexOf("no data found") >= 0) {
                
                errorMessage = eStr;
                
                throw new SipRuntimeException("SIP-14263", "MultiMerge", null, e);
            }
            else {
                
                errorMessage = eStr;
                
                throw new SipRuntimeException("SIP-14264", "MultiMerge", null, e);
            }
        }
        catch (RemoteException exc) {
            throw new SipRuntimeException("SIP-10229", null, null, exc);
        }
        catch (ReposException e) {
            String msg = "Data access failure when trying to execute MULTIMERGE";
            
            throw new SipRuntimeException("SIP-14264", "MultiMerge", msg, e);
        }
        finally {
            //cleanup
            try {
                // Runs on success and failure alike; exceptions from remove are swallowed so they
                // cannot replace the outcome of the try block.
                if(orsAccessEjb != null)
                    orsAccessEjb.remove();
            }
            catch (Exception exc) {
                //ignore
            }
        }
    }
    
    /**
     * Walks the record keys in order: the first key's rowid goes to slot 0, and each later rowid
     * is appended with a trailing "~" to slot 1. Keys A, B, C give {"A", "B~C~"}; one key gives
     * {"A", ""}; an empty key list leaves slot 0 null.
     */
    protected String [] getRowids() {
        String [] rowids = new String[2];
        
        String  rowidStr = "";
        for (int i = 0; i < multiMergeRequest.getRecordKeyList().size(); i++) {
            RecordKey recordKey = (RecordKey)multiMergeRequest.getRecordKeyList().get(i);
            // get the rowid
            String rowid = getRowid(table().baseObject(), recordKey);
            if (i > 0) {
                rowidStr = rowidStr + rowid + "~";
            }
            else {
                rowids[0] = rowid;
            }
        }
        
        rowids[1] = rowidStr;
        return rowids;
    }
    
    /**
     * Builds two "~"-terminated strings from the record fields, translating each physical column
     * name to the repository column's primary key. Fields NAME="Ann" and CITY with a null value
     * give ids "n~c~" (n and c being their keys) and values "Ann~~", so a null value becomes an
     * empty entry and positions stay aligned.
     */
    protected String [] getDataList() {
        String [] result = new String[] {"", ""};
        
        // now add the individual columns to it
        Collection dataColumns = multiMergeRequest.getRecord().getFields();
        Iterator it = dataColumns.iterator();
        while(it.hasNext()) {
            Field field = (Field)it.next();
            String columnName = field.getName();
            ReposColumn reposColumn = table().baseObject().getColumnByPhysicalName(columnName);
            columnName = reposColumn.getPrimaryKey();
            
            String columnValue = ValidationUtility.getDataValue(field.getValue());
            
            // at this point, combine these to the request
            result[0] += columnName + "~";
            if (columnValue == null)
                columnValue = "";
            result[1] += columnValue + "~";
        }
        
        return result;
    }
}
