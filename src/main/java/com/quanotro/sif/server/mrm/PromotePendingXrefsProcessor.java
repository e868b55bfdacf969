/*
 * Moves cross-reference records of a base object out of the pending hub state along one of three
 * paths. With an interaction id and no xref keys, one PROMOTE_BY_INTERACTION_ID execution object
 * handles the interaction. Otherwise each xref key gets an XrefResult, and only a key with a
 * PENDING row proceeds. That key is then flagged through FLAG_FOR_PROMOTE or set ACTIVE through
 * setHubState. Per-key failures are recorded on results, while validation errors, unknown systems
 * and lookup failures throw and end the request.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.XrefResult;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

public class PromotePendingXrefsProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(PromotePendingXrefsProcessor.class);
    
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.PromotePendingXrefs");

    public static final String PROMOTE_PENDING_XREFS_REQUEST = "PROMOTE PENDING XREFs";

    /**
     * Set at the start of each process call and read by validatePackage, validateColumnNames and
     * createColNameString, which depend on process having assigned it.
     */
    protected PromotePendingXrefsRequest promoteRequest;

    protected HubStateIndicator currentState = null;
    protected HubStateIndicator incomingState = null;


    @Override
    public PrivilegeType getPrivilegeType(){
        return PrivilegeType.UPDATE;
    }

    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        
        perfLog.start();

        if (!(request instanceof PromotePendingXrefsRequest)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
        }

        promoteRequest = (PromotePendingXrefsRequest)request;

        //set up the response
        PromotePendingXrefsResponse promoteResponse = new PromotePendingXrefsResponse();
        
        String columnRowids = null;
        String recordRowid = null;
        
        //validate the request        
        validatePackage();

        // Column rowids are needed only by the ACTIVE path; when flagging, column validation is
        // skipped, so the column names reach createColNameString exactly as supplied.
        if (!promoteRequest.isFlagForPromote()) {
            columnRowids = validateColumnNames();
        }

        // A record key only narrows the interaction id path, so it is refused when no interaction
        // id comes with it.
        if (promoteRequest.getRecordKey() != null && promoteRequest.getInteractionId() == null) {
            throw new SipRuntimeException("SIP-14324");
        }
        
        if (promoteRequest.getRecordKey() != null) {
            recordRowid = getRowid(promoteRequest.getQuanotroObjectUid(), promoteRequest.getRecordKey());
        }

        perfLog.debugLapTime("Validate");

        // Restarting the timer keeps validation time out of the data lap.
        perfLog.start();
        
        //work with HUB_STATE_IND: pending->active
        DataAccessManager dam = new DataAccessManager(getConnectionData());

        //Are we updating HUB_STATE_IND based on interaction id?
        if (promoteRequest.getInteractionId() != null && promoteRequest.getXrefKeys().size() == 0) {
            promoteResponse.setInteractionId(promoteRequest.getInteractionId());

            try {
                ExecutionObjectPromoteByInteractionId promoteByInteractionIdExecutionObject = (ExecutionObjectPromoteByInteractionId)dam.createExecutionObject(ExecutionObjectType.PROMOTE_BY_INTERACTION_ID);
                
                //set up the input parms for the execution object
                promoteByInteractionIdExecutionObject.setBaseObjectRowid(table().baseObject().getPrimaryKey());
                promoteByInteractionIdExecutionObject.setPutColumnList(createColNameString());
                // The interaction id must parse as an int; otherwise NumberFormatException leaves
                // this method, since only DataAccessException is caught here.
                promoteByInteractionIdExecutionObject.setInteractionId(Integer.parseInt(promoteRequest.getInteractionId()));
                promoteByInteractionIdExecutionObject.setFlagOnlyInd(promoteRequest.isFlagForPromote() ? 1 : 0);
                promoteByInteractionIdExecutionObject.setUsername(getConnectionData().getConnectedUser().getUserName());
                // Null when the request has no record key.
                promoteByInteractionIdExecutionObject.setRowid(recordRowid);                

                //run the execution object
                dam.execute(promoteByInteractionIdExecutionObject);
                
            }
            catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14159", PROMOTE_PENDING_XREFS_REQUEST, null, e);
            }
        }
        //record by record
        else if (promoteRequest.isFlagForPromote()) {
            ExecutionObjectFlagForPromote flagForPromoteExecutionObject = null;
            
            for (int i = 0; i < promoteRequest.getXrefKeys().size(); i++) {
                XrefKey xrefKey = (XrefKey)promoteRequest.getXrefKeys().get(i);

                // The result is added before any check, so every key appears in the response even
                // when it is skipped or fails.
                XrefResult result = new XrefResult();
                result.setXrefKey(xrefKey);
                promoteResponse.getPromoteResults().add(result);

                try {
                    //create the flag for promote object only if needed.
                    if(flagForPromoteExecutionObject == null)
                        flagForPromoteExecutionObject = (ExecutionObjectFlagForPromote)dam.createExecutionObject(ExecutionObjectType.FLAG_FOR_PROMOTE);
                    
                    //make sure the table's cross reference is loaded up from the repository
                    table().baseObject().loadCrossReferenceTable(getConnectionData());
                    
                    //set up the input parms for the execution object
                    flagForPromoteExecutionObject.setXrefTable(table().baseObject().getCrossReferenceTable());

                    //get the system for the source object
                    String rowidSystem = getSystemRowid(xrefKey.getSystemName());
                    // An unknown system throws out of the whole request rather than failing just
                    // this key, dropping the results gathered so far.
                    if (rowidSystem == null) {
                        throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
                    }

                    //run the query using the QueryCriteriaXrefHubState query
                    QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(), rowidSystem, xrefKey.getSourceKey());                
                    try {
                        List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, criteria);

                        if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
                            result.setSuccess(false);
                            result.setMessage("No cross reference record was found with key " + xrefKey.getSourceKey());
                            continue;  // skip to the next loop iteration
                        }
                        
                        HubStateIndicator xrefState = null;
                        boolean foundPending = false;
                        // A key passes if any of its rows is PENDING; otherwise the message
                        // reports the state of the last row checked, so rows ACTIVE then ACTIVE
                        // report ACTIVE.
                        for (ObjectDataObject xrefRecord : dataObjectList) {
                        
                            xrefState = HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                          
                            if (HubStateIndicator.PENDING.equals(xrefState)) {
                                foundPending = true;
                                break;
                            }
                        }
                        
                        if (!foundPending){
                            result.setSuccess(false);
                            result.setMessage("Only PENDING records can be promoted.  This record is " + xrefState.toString());
                            continue; // skip to the next loop iteration
                        }
                    }
                    catch (DataAccessException e) {
                        // Lookup failures are rethrown as runtime errors, so they end the request
                        // instead of being recorded on this key's result.
                        throw SipRuntimeException.appendContext(null, e);
                    }

                    //set the system rowid and the source key
                    try {
                        // The system rowid is looked up again; a SipRuntimeException here fails
                        // only this key.
                        flagForPromoteExecutionObject.setSystemRowid(getSystemRowid(xrefKey.getSystemName()));
                    }
                    catch (SipRuntimeException e) {
                        result.setSuccess(false);
                        result.setMessage(e.getMessage());
                        log.error(e);
                        continue;  // skip to the next loop iteration
                    }
                    flagForPromoteExecutionObject.setPkeySrcObject(xrefKey.getSourceKey());
                    flagForPromoteExecutionObject.setUserName(getConnectionData().getConnectedUser().getUserName());

                    //run the execution object
                    dam.execute(flagForPromoteExecutionObject);
                }
                catch (DataAccessException e) {
                    result.setSuccess(false);
                    result.setMessage("Failed to update PROMOTE_IND: " + e.getMessage());
                    log.error(result, e);
                }
                catch (ReposException e) {
                    result.setSuccess(false);
                    result.setMessage("Failed to update PROMOTE_IND: " + e.getMessage());
                    log.error(result, e);
                    continue;
                }
            }
        }
        //The default behavior: set each cross reference to ACTIVE
        else {        
            for (int i = 0; i < promoteRequest.getXrefKeys().size(); i++) {
                XrefKey xrefKey = (XrefKey)promoteRequest.getXrefKeys().get(i);
                // The record key built from the xref key is what setHubState updates below.
                RecordKey recordKey = RecordKey.xrefKey(xrefKey);

                XrefResult result = new XrefResult();
                result.setXrefKey(xrefKey);
                promoteResponse.getPromoteResults().add(result);
                
                //get the system for the source object
                String rowidSystem = getSystemRowid(xrefKey.getSystemName());
                if (rowidSystem == null) {
                    throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
                }
                
                //run the query using the QueryCriteriaXrefHubState query
                QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(), rowidSystem, xrefKey.getSourceKey());
                try {
                    List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, criteria);
                    
                    if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
                        result.setSuccess(false);
                        result.setMessage("No cross reference record was found with key " + xrefKey.getSourceKey());
                        continue;  // skip to the next loop iteration
                    }
                    
                    HubStateIndicator xrefState = null;
                    boolean foundPending = false;
                    for (ObjectDataObject xrefRecord : dataObjectList) {                        
                        xrefState = HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                                               
                        if (HubStateIndicator.PENDING.equals(xrefState)){
                            foundPending = true;
                            break;
                        }
                    }
                    
                    if (!foundPending){
                        result.setSuccess(false);
                        result.setMessage("Only PENDING records can be promoted.  This record is " + xrefState.toString());
                        continue; // skip to the next loop iteration
                    }
                }
                catch (DataAccessException e) {
                   throw SipRuntimeException.appendContext(null, e);
                }
                            
                //set the hub state on the cross reference
                try {
                    // columnRowids comes from validateColumnNames, which always runs on this path
                    // because the flag is off here.
                    setHubState(columnRowids, recordKey, HubStateIndicator.ACTIVE);
                }
                catch (Exception e) {
                    result.setSuccess(false);
                    log.error(result, e);
                    if (e.getCause() != null) {
                        result.setMessage(e.getCause().getMessage());
                    }
                    else {
                        result.setMessage(e.getMessage());
                    }
                }
            }
        }

        perfLog.debugLapTime("Data");

        // set the response message
        promoteResponse.setMessage("The " + getRequestName() + " request was processed successfully");

        perfLog.debugTotalTime();

        return promoteResponse;
    }

    /**
     * Requires a non-empty object uid (SIP-14125), then asserts that state management is enabled
     * for the table under that uid.
     */
    protected void validatePackage() {
        // check that a package was supplied
        if (promoteRequest.getQuanotroObjectUid() == null || promoteRequest.getQuanotroObjectUid().length() == 0) {
            throw new SipRuntimeException("SIP-14125");
        }
        
        assertStateManagementEnabled(table().table(), promoteRequest.getQuanotroObjectUid());
    }

    /**
     * Checks each requested column against the table and returns the column rowids as a
     * "~"-terminated list. A qualified name "pkg.col" must have the table's physical name as pkg
     * (else SIP-14274) and is rewritten in the request to the bare "col". Unknown columns raise
     * SIP-14275. A child column contributes its parent column id, so a plain column with key 11
     * and a child whose parent id is 20 give "11~20~".
     */
    protected String validateColumnNames() {
        String rowidList = "";
        for (int i = 0; i < promoteRequest.getColumnNames().size(); i++) {
            String columnName = (String)promoteRequest.getColumnNames().get(i);

            // check for fully qualified columns
            if (columnName.indexOf('.') >= 0) {
                columnName = QuanotroObjectType.getQuanotroObjectName(columnName, QuanotroObjectType.COLUMN);
                String packageName = QuanotroObjectType.getQuanotroObjectNameSegment(columnName, 0);
                columnName = QuanotroObjectType.getQuanotroObjectNameSegment(columnName, 1);
                if (!packageName.equals(table().table().getPhysicalName())) {
                    throw new SipRuntimeException("SIP-14274", columnName, null, null);
                }
                // now fix it up in the request
                promoteRequest.getColumnNames().set(i, columnName);
            }

            // see if it's a column and get the column rowid. if it is a child
            // column, the parent column rowid will be substituted
            ReposColumn column = table().table().getColumnByPhysicalName(columnName);

            // check the column name
            if (column == null) {
                throw new SipRuntimeException("SIP-14275",
                    new String[] {columnName, table().table().getPhysicalName()}, null, null);
            }
            
            // combine the rowids together delimited by ~
            if (column.getParentColumnId() != null) {
                rowidList += column.getParentColumnId() + "~";
            }
            else {
                rowidList += column.getPrimaryKey() + "~";
            }
        }

        return rowidList;
    }

    /**
     * Used in the type-mismatch error and the final response message.
     */
    @Override
    protected String getRequestName() {
        return PROMOTE_PENDING_XREFS_REQUEST;
    }

    /**
     * Joins the request's column names with a trailing "~" each, e.g. NAME and CITY give
     * "NAME~CITY~"; an empty list gives "".
     */
    private String createColNameString() {

        String colNames = "";

        for(Object curCol : promoteRequest.getColumnNames()) {
            String colName = (String)curCol;
            colNames += colName + "~";
        }

        return colNames;
    }
}
