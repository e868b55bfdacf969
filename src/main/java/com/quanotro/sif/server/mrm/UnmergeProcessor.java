/*
 * Runs an unmerge of one cross-reference record, identified by source key and system name, against
 * the base object of the processor's table, and reports which base object record that
 * cross-reference ended up on. process first resolves the record's current ROWID_OBJECT and
 * snapshots its xref ids, then builds and executes an unmerge execution object through a
 * DataAccessManager. When the unmerge reports the unchanged rowid, findNewRowid uses the snapshot
 * with the QueryCriteriaGetXrefRowid criteria to find an xref that now points at a different base
 * object. packageParent is set at the start of process and read by getXrefKeys, findNewRowid and
 * setupUnmerge, so those helpers must not run before it is set.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUnmerge;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class will process the UNMERGE API.
 * 
 */
public class UnmergeProcessor extends RequestProcessorAdaptor {

    /**
     * Static log4j category instance to log debug statements
     */
    private static final Logger log = Logger.getLogger(UnmergeProcessor.class);
    /**
     * Timer for the phases of process: start and debugLapTime calls bracket the lookup and setup,
     * the execution and the result resolution, and debugTotalTime logs the total on the success
     * path.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Unmerge");
    /**
     * Constant for UNMERGE_REQUEST
     */
    public static final String UNMERGE_REQUEST = "UNMERGE";
    
    /**
     * Base object of the table this request targets. It is reassigned on each process call and
     * read by the helpers when they build queries and the execution object.
     */
    ReposBaseObject packageParent;

    /**
     * @see
     * com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        // Unmerging is gated by the MERGE privilege.
        return PrivilegeType.MERGE;
    }

    /**
     * @see
     * com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        // Any request that is not an UnmergeRequest makes this cast throw ClassCastException.
        UnmergeRequest unmergeRequest = (UnmergeRequest) request;
        // Prepare the QuanotroResponse
        UnmergeResponse response = new UnmergeResponse();
        String jobControlId = null;
        ExecutionObjectUnmerge unmergeProcess = null;
        
        // Must come before the lookups below, since getXrefKeys and setupUnmerge read
        // packageParent.
        packageParent = table().baseObject();

        OrsAccessEjb orsAccessEjb = null;
        try {
            orsAccessEjb = getOrsAccessEjb();
            // One DataAccessManager is shared by the xref snapshot, the unmerge execution and the
            // follow-up xref lookups.
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            //find record BEFORE the unmerge
            String originalRowid = getRowid( packageParent, RecordKey.sourceKey( unmergeRequest.getXrefKey().getSourceKey(), unmergeRequest.getXrefKey().getSystemName() ) );

            // get the xref ids
            List<String> xrefKeys = getXrefKeys(dam, originalRowid);

            // Only builds and configures the execution object; nothing runs until dam.execute
            // below.
            unmergeProcess = setupUnmerge(unmergeRequest, jobControlId, orsAccessEjb, dam);

            if (unmergeRequest.getInteractionId() != null) {
                // The interaction id is passed on as a Long, so it has to be numeric text.
                unmergeProcess.setInteractionId(Long.valueOf(unmergeRequest.getInteractionId()));
            }
            
            // The "Validation" lap covers the rowid lookup, xref snapshot and setup; restarting
            // the timer makes the "Data" lap cover only the execution.
            perfLog.debugLapTime("Validation");
            perfLog.start();
            dam.execute(unmergeProcess);
            perfLog.debugLapTime("Data");
            // ROWID_OBJECT that the execution reports for the unmerged record. A Java null becomes
            // SIP-14186 just below, while the text NULL is handled as a separate case.
            String rowid = unmergeProcess.getRowIdUnmerged();
            // if for some reason the record wasn't unmerged and no exception was generated, let's throw our own
            if(rowid == null) {
                //this shouldn't happen but if it does, let's generate our own error
                throw new SipRuntimeException("SIP-14186", (Object) new String[] {unmergeRequest.getXrefKey().getSourceKey(), unmergeRequest.getXrefKey().getSystemName()}, (Object) null);
            }
            // Restarts the timer so the "Status" lap measures only the result resolution.
            perfLog.start();

            // if the rowid is null then we didn't unmerge because the record wasn't there
            rowid = rowid.trim();
            // After trimming, the literal text NULL means nothing was unmerged. The rowid lookup
            // is run again so that a missing source record surfaces as that lookup's own error
            // rather than as SIP-14186.
            if (rowid.equals("NULL")) {
                //let the rowid lookup throw the error
                try {
                    // Rebuilt from the request's xref key so the lookup goes through the requested
                    // object uid instead of packageParent.
                    RecordKey recordKey = new RecordKey();
                    recordKey.setSourceKey(unmergeRequest.getXrefKey().getSourceKey());
                    recordKey.setSystemName(unmergeRequest.getXrefKey().getSystemName());
                    // If this lookup finds the record, the record exists but was not unmerged, so
                    // SIP-14186 is thrown next. Only SIP-10228 from the lookup is tolerated, and
                    // then the response carries no record key.
                    getRowid(unmergeRequest.getQuanotroObjectUid(), recordKey);
                    //if go bad to here, let's then generate an error
                    throw new SipRuntimeException("SIP-14186", (Object) new String[] {unmergeRequest.getXrefKey().getSourceKey(), unmergeRequest.getXrefKey().getSystemName()}, (Object) null);
                } catch(SipRuntimeException sre) {
                    //we expect to get a record not found error, but anything else and we went bad 
                    if(!sre.getErrorCode().equals("SIP-10228")) {
                        // Any other error code propagates, including the SIP-14186 thrown just
                        // above.
                        throw sre;
                    }
                }
            } else {
                // if the rowid_object went to a new rowid_object, then we know where the UNMERGE went
                // otherwise it stayed on the same record
                if(rowid.equals(originalRowid)) {
                    //need to find the rowid_object of the xref
                    rowid = findNewRowid( dam, originalRowid, xrefKeys );
                }
                // now that we know the new rowid, let's write out the record we found
                response.setRecordKey(RecordKey.rowid(rowid));
            }
            
            perfLog.debugLapTime("Status");
        } catch (SipException e) {
            orsAccessEjb = null;
            // Preserve the original part of the error message and append the
            // context information.
            throw SipRuntimeException.appendContext(null, e);
        } catch (RemoteException e) {
            orsAccessEjb = null;
            // A RemoteException is wrapped as SIP-10229, with the original attached as the cause.
            throw new SipRuntimeException("SIP-10229", null, null, e);
        } finally {
            // Runs whenever the execution object was created, even when an exception is leaving
            // the method. Return code 0 gives the success message; any other code is embedded
            // together with the execution object's error message.
            if (unmergeProcess != null) {
                int returnCode = unmergeProcess.getReturnCode();
                if( returnCode == 0 ) {
                    response.setMessage("The UNMERGE was executed successfully");
                } else {
                    response.setMessage("Failed to process UNMERGE: " + returnCode + " - " + unmergeProcess.getErrorMessage());
                }
            }
        }
        perfLog.debugTotalTime();
        return response;
    }
    
    /**
     * Snapshots the ROWID_XREF values under the base object record before the unmerge moves any of
     * them, so findNewRowid can later check where each one went. count is incremented after each
     * add, so the break fires once the 201st id is in the list, which caps the snapshot at 201
     * entries. No matching rows yield an empty list.
     */
    private List<String> getXrefKeys(DataAccessManager dam, String rowid) {
        List<String> xrefKeys = new ArrayList<String>(10);
        try {
            List<ObjectDataObject> dataList = dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaGetXrefIds(rowid, packageParent.getPhysicalName()));
            int count = 0;
            for (ObjectDataObject data: dataList) {
                xrefKeys.add((String)data.getColumnObject(1));
                if( ++count > 200 ) {
                    break;
                }
            }
        } catch(DataAccessException e) {
            // A data access failure is reported as SIP-14118, naming the xref table, which is the
            // physical name plus the xref suffix.
            throw new SipRuntimeException("SIP-14118", new String[]{ packageParent.getPhysicalName() + TableType.XREF.getTableSuffix() }, null, e);
        }
        return xrefKeys;
    }
    
    /**
     * For each snapshot xref id in order, queries for that xref on a base object other than
     * originalRowid and returns the first match, trimmed. If no xref moved, or the list is empty,
     * originalRowid is returned unchanged. Example: for ids [A, B] where only B now sits on object
     * X, the result is X after two queries.
     */
    private String findNewRowid(DataAccessManager dam, String originalRowid, List<String> xrefIds) {
        try {
            // One criteria object is reused for every query; only the bound xref id changes per
            // iteration.
            QueryCriteriaGetXrefRowid qc = new QueryCriteriaGetXrefRowid( packageParent.getPhysicalName(), originalRowid);
            for( String xrefId: xrefIds ) {
                qc.setRowidXref(xrefId);
                
                ObjectDataObject data = (ObjectDataObject) dam.loadDataObject(DataObjectType.OBJECT, qc);
                if( data != null ) {
                    String rowid = (String) data.getColumnObject(1);
                    return rowid.trim();
                }
            }
        } catch(DataAccessException e) {
            throw new SipRuntimeException("SIP-14118", new String[]{ packageParent.getPhysicalName() + TableType.XREF.getTableSuffix() }, null, e);
        }
        return originalRowid;
    }
    
    /**
     * Fills the execution object from the request's xref key. The system name is resolved to a
     * system rowid, the source key is passed as it is, and the tree-unmerge flag is encoded as 1
     * or 0. The connected user's name is recorded as the username.
     */
    private ExecutionObjectUnmerge setupUnmerge(UnmergeRequest unmergeRequest, String jobControlId, OrsAccessEjb orsAccessEjb, DataAccessManager dataAccessManager)
    throws DataAccessException {
        ExecutionObjectUnmerge unmergeProcess = (ExecutionObjectUnmerge) dataAccessManager.createExecutionObject(ExecutionObjectType.UNMERGE);
        unmergeProcess.setOrsAccessEjb(orsAccessEjb);
        unmergeProcess.setTableRowId(packageParent.getPrimaryKey());
        unmergeProcess.setUsername(getConnectionData().getConnectedUser().getUserName());
        unmergeProcess.setSystemRowId(getSystemRowid(unmergeRequest.getXrefKey().getSystemName()));
        unmergeProcess.setSourceObjectPkey(unmergeRequest.getXrefKey().getSourceKey());
        unmergeProcess.setTreeUnmergeIndicator(unmergeRequest.isTreeUnmerge() ? 1 : 0);
        unmergeProcess.setJobControlRowId(jobControlId);
        return unmergeProcess;
    }

    private void removeEjb(OrsAccessEjb ejb) {
        if (ejb != null) {
            try {
                ejb.remove();
            } catch (Exception e) {
                log.warn("ignoring remove problem", e);
            }
        }
    }
    

    
    /**
     * Selects the ROWID_XREF values of the xref records belonging to a base object record.
     */
    public class QueryCriteriaGetXrefIds extends QueryCriteriaAdapter implements QueryCriteriaBoundParameters, QueryCriteriaBuilderForDatabase {

        /**
         * Held padded by StringUtil.padRowid, since this is the value bound against ROWID_OBJECT.
         */
        private String rowid;
        private String tableName;

        public QueryCriteriaGetXrefIds(String rowid, String tablePhysicalName){
            this.rowid = StringUtil.padRowid(rowid);
            // The xref suffix is appended here, so tableName already names the xref table, unlike
            // in QueryCriteriaGetXrefRowid.
            this.tableName = tablePhysicalName + TableType.XREF.getTableSuffix();
        }


        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            // ROWID_XREF is cast to CHAR(36) and aliased back to its own name.
            selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "CHAR(36)", "ROWID_XREF" ));
            selectStatementToModify
                .addToFromList(tableName);
            // The only bound parameter, which bindParameters fills at index 1.
            selectStatementToModify.getWhereClause().addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
        }

        public void bindParameters(PreparedStatement ps) throws SQLException {
            ps.setString(1, rowid);
        }


        public void constructQuery(WhereClause whereClause) {
            // Only the full-statement form is supported, so this criteria cannot be used where
            // just a WHERE clause is built.
            throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
        }

    }

    /**
     * Selects the ROWID_OBJECT of an xref record when it differs from the given ROWID_OBJECT.
     */
    public class QueryCriteriaGetXrefRowid extends QueryCriteriaAdapter implements QueryCriteriaBoundParameters, QueryCriteriaBuilderForDatabase {

        private String rowid;
        private String rowidXref;
        private String tableName;

        public QueryCriteriaGetXrefRowid(String tablePhysicalName, String rowid){
            // Holds the bare physical name; constructQuery appends the xref suffix.
            tableName = tablePhysicalName;
            this.rowid = StringUtil.padRowid(rowid);
        }

        public void setRowidXref(String rowidXref) {
            // Called before each load in findNewRowid; the value is bound without padding.
            this.rowidXref = rowidXref;
        }        

        /**
         * Builds a select of ROWID_OBJECT from the xref table with the condition ROWID_XREF = ?
         * AND ROWID_OBJECT <> ?. A row comes back only if the xref now belongs to a different base
         * object.
         */
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
            selectStatementToModify
                .addToFromList(tableName+TableType.XREF.getTableSuffix());
            selectStatementToModify.getWhereClause().addBoundComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS);
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.NOT_EQUALS);
        }

        /**
         * The bind order must follow the order in which the comparisons were added: index 1 is the
         * xref id and index 2 is the padded original rowid.
         */
        public void bindParameters(PreparedStatement ps) throws SQLException {
            ps.setString(1, rowidXref);
            ps.setString(2, rowid);
        }


        public void constructQuery(WhereClause whereClause) {
            throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
        }

    }
}
