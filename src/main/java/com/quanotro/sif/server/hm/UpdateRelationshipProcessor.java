/*
 * Handles the update-relationship request: it checks the request type, resolves the hierarchy
 * configuration, builds a column list for the relationship row, sends it through
 * Hierarchy.updateRelationship and returns the resulting record key. process keeps the request in
 * a field so transferDataColumn can read it. transferDataColumn in turn sets inherited state such
 * as relType, newRelType and rowidObject, which process also passes into HmRelUpdateRequest.
 * transferDataColumn fills the inherited dataColumnList and dataColumnMap with fields taken from
 * the request's own properties, then appends the caller's free-form record fields, rejecting any
 * that contradict those properties. Errors from the data layer are rewrapped as
 * SipRuntimeException carrying SIP codes.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UPdateRelationship API.
 *
 */

public class UpdateRelationshipProcessor extends RelationshipBaseProcessor {

    /**
     * Performance logger under its own category; process records a Validation lap, a Data lap and
     * the total time.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.UpdateRelationship");
    /**
     * Set at the start of each process call and read by transferDataColumn, so an instance holds
     * one request at a time.
     */
    private UpdateRelationshipRequest updateRelationshipRequest;
    /**
     * Returned by getRequestName, passed to getHmConfig and getUpdateList, and put into the errors
     * raised here that name the request.
     */
    public static final String UPDATE_RELATIONSHIP_REQUEST = "UPDATERELATIONSHIP";

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    protected String getRequestName() {
        return UPDATE_RELATIONSHIP_REQUEST;
    }

    /**
     * Rejects anything but an UpdateRelationshipRequest with SIP-14123, then builds and runs the
     * update. The update flag and hmConfig are set before getUpdateList runs, so code reached from
     * it can rely on them. Only NestedException and RemoteException are translated; a
     * SipRuntimeException thrown during validation passes through unchanged.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof UpdateRelationshipRequest)) {
            throw(new SipRuntimeException("SIP-14123", UPDATE_RELATIONSHIP_REQUEST, null, null));
        }
        updateRelationshipRequest = (UpdateRelationshipRequest) request;
        UpdateRelationshipResponse response = new UpdateRelationshipResponse();

        try {
            setUpdate(true);
            HmRelUpdateRequest hmRelUpdateRequest = null;
            HmRelUpdateResponse hmRelUpdateResponse = null;
            hmConfig = getHmConfig(updateRelationshipRequest.getHmConfigurationUid(), UPDATE_RELATIONSHIP_REQUEST);
            List updateList = getUpdateList(getConnectionData(), hmConfig, updateRelationshipRequest,
                    UPDATE_RELATIONSHIP_REQUEST);


            hmRelUpdateRequest = new HmRelUpdateRequest(hmConfig, updateList, rowidObject, oldRelType, relType);
            // Only the duplicate flag and the two keys of the response are read below, and
            // fetching of the data object is turned off.
            hmRelUpdateRequest.setFetchDataObject(false);
            hmRelUpdateRequest.setKeyType(keyType);
            // The system name comes from the record key of the relationship itself, not from the
            // Bo1 or Bo2 keys.
            hmRelUpdateRequest.setSystemName(updateRelationshipRequest.getRecordKey().getSystemName());
            hmRelUpdateRequest.setInteractionId(request.getInteractionId());

            perfLog.debugLapTime("Validation");
            // Restarting the logger separates the Validation lap above from the Data lap, which
            // covers the hierarchy call.
            perfLog.start();
            hmRelUpdateResponse  = Hierarchy.updateRelationship(getConnectionData(), hmRelUpdateRequest);

            perfLog.debugLapTime("Data");

            // A duplicate relationship aborts the call with SIP-15015, carrying the rowid of the
            // existing duplicate.
            if (hmRelUpdateResponse.wasDuplicateFound()) {
                throw (new SipRuntimeException("SIP-15015",
                        (Object) hmRelUpdateResponse.getRelDuplicate().getRowidObject(), (Object) null));
            }
            // The returned key pairs the row id of the updated instance with its source key.
            RecordKey recordKey = new RecordKey();
            recordKey.setRowid(hmRelUpdateResponse.getInstanceKey());
            recordKey.setSourceKey(hmRelUpdateResponse.getSourceKey());
            response.setRecordKey(recordKey);

        } catch (NestedException ne) {

            // Keeps the data layer's error code and the full message chain, with the request name
            // appended to the main message.
            throw (SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(), ne.getMainMessage() +
                    "for " + UPDATE_RELATIONSHIP_REQUEST, SipRuntimeException.getAllMessages(ne), ne));
        } catch (RemoteException re) {

            // A remote failure is reported as SIP-14236 naming the request.
            throw (new SipRuntimeException("SIP-14236", UPDATE_RELATIONSHIP_REQUEST, null, null));
        }
        response.setMessage("The Update Relationship was executed successfully");
        perfLog.debugTotalTime();
        return response;

    }

    /**
     * Builds the update's columns in a fixed order: old relationship type, class column, optional
     * hierarchy, the relationship's rowid, optional Bo1 and Bo2 node columns, optional dates, then
     * the caller's record fields. The column names and values added first are kept in locals so
     * the record loop can reject a record field that names the same column with a different value.
     * Each dedicated field goes into both the list and the map.
     */
    @Override
    protected void transferDataColumn() {
        TrustOverrideField field = null;
        String oldRelTypeRowId = null;
        String bo1ColumnName = null;
        String bo1Rowid = null;
        String bo2ColumnName = null;
        String bo2Rowid = null;
        field = new TrustOverrideField();
        field.setName("ROWID_OLD_REL_TYPE");
        // The old type's key must be read before relType may be swapped for the new type below; in
        // the other order ROWID_OLD_REL_TYPE would hold the new type's key.
        field.setValue(relType.getPrimaryKey());
        oldRelTypeRowId = relType.getPrimaryKey();
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // A given new type uid must exist in hmConfig, else SIP-14240. From here on relType refers
        // to the new type, so the class, hierarchy and node columns all come from it.
        if (updateRelationshipRequest.getNewRelTypeUid() != null) {
            newRelType = hmConfig.getRelationshipTypeByUid(updateRelationshipRequest.getNewRelTypeUid());
            if (newRelType == null) {
                throw (new SipRuntimeException("SIP-14240", UPDATE_RELATIONSHIP_REQUEST, null, null));
            }
            relType = newRelType;
        }
        field = new TrustOverrideField();
        field.setName(relType.getHmClassColumnNameFromPutPkg());
        field.setValue(relType.getHmClassColumnValue());
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // The hierarchy column is written only when a hierarchy uid is given; an unknown uid
        // raises SIP-14238.
        if (updateRelationshipRequest.getHierarchyUid() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getHierarchyColumnFromPutPkg());
            ReposHierarchy reposHierarchy = hmConfig.getHierarchyByUid(updateRelationshipRequest.getHierarchyUid());
            if (reposHierarchy == null) {
                throw (new SipRuntimeException("SIP-14238", UPDATE_RELATIONSHIP_REQUEST, null, null));
            }
            field.setValue(relType.getHierarchyColumnValue(reposHierarchy));
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // rowidObject is the rowid of the relationship record itself, resolved against the parent
        // table of relType, which may by now be the new type.
        ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();
        rowidObject = getRowid(parentTable, updateRelationshipRequest.getRecordKey());

        // Node column 1 gets the rowid of the Bo1 record, looked up in the parent table of the
        // first business object class. Its column name and rowid are kept for the conflict check
        // below.
        if (updateRelationshipRequest.getBo1RecordKey() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getNodeColumnFromDisplayPkg(1));
            ReposTable reposTable = relType.getBoClass1().getSuperPackageForDisplay().getParentTable();
            String rowid = getRowid(reposTable, updateRelationshipRequest.getBo1RecordKey());
            field.setValue(rowid);
            bo1ColumnName = field.getName();
            bo1Rowid = rowid ;
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // Same as for Bo1, using node column 2 and the second class.
        if (updateRelationshipRequest.getBo2RecordKey() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getNodeColumnFromDisplayPkg(2));
            ReposTable reposTable = relType.getBoClass2().getSuperPackageForDisplay().getParentTable();
            String rowid = getRowid(reposTable, updateRelationshipRequest.getBo2RecordKey());
            field.setValue(rowid);
            bo2ColumnName = field.getName();
            bo2Rowid = rowid ;
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // Date format used to write the start and end dates as strings.
        String ludFormat = AppProperties.getInstance("internal")
                .getProperty("com.torsanor.cmx.server.api.DATE_FORMAT");
        // Start and end dates are stored as strings in this pattern, while the record checks below
        // compare Date values.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat);
        if (updateRelationshipRequest.getStartDate() != null) {
            field = new TrustOverrideField();
            field.setName("REL_START_DATE");
            String dataValue = dateFormat.format(updateRelationshipRequest.getStartDate());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);

        }
        if (updateRelationshipRequest.getEndDate() != null) {
            field = new TrustOverrideField();
            field.setName("REL_END_DATE");
            String dataValue = dateFormat.format(updateRelationshipRequest.getEndDate());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);

        }

        // Each record entry is either a Field, copied into a new TrustOverrideField by name and
        // value, or a TrustOverrideField used as is.
        if (updateRelationshipRequest.getRecord() != null) {

            Iterator fieldIterator = updateRelationshipRequest.getRecord().getFields().iterator();
            while (fieldIterator.hasNext()) {
                TrustOverrideField trustOverrideField = null;
                Object fieldObj = fieldIterator.next();
                if (fieldObj instanceof Field) {
                    // Its a Field object.
                    Field normalField = (Field) fieldObj;
                    trustOverrideField = new TrustOverrideField();
                    trustOverrideField.setName(normalField.getName());
                    trustOverrideField.setValue(normalField.getValue());

                } else if (fieldObj instanceof TrustOverrideField) {
                    trustOverrideField = (TrustOverrideField) fieldObj;
                }
                // A record field may repeat a dedicated column only with the same value. Example:
                // with HierarchyUid resolving to key H1, a record field ROWID_HIERARCHY = H2
                // raises SIP-15034 naming ROWID_HIERARCHY and HierachyUid, H1 passes, and a null
                // value or a missing uid skips the check.
                if (trustOverrideField.getName().equalsIgnoreCase("ROWID_HIERARCHY")
                        && trustOverrideField.getValue() != null
                        && updateRelationshipRequest.getHierarchyUid() != null
                        && !trustOverrideField.getStringValue().equals(
                                hmConfig.getHierarchyByUid(updateRelationshipRequest.getHierarchyUid()).getPrimaryKey())) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { "ROWID_HIERARCHY", "HierachyUid",
                            "HierachyUid" }, (Object) null);

                }

                // Compared with the new type's key only when newRelType is set; names match
                // case-insensitively, but values must match exactly.
                if (trustOverrideField.getName().equalsIgnoreCase("ROWID_REL_TYPE")
                        && trustOverrideField.getValue() != null
                        && newRelType != null
                        && !trustOverrideField.getStringValue().equals(newRelType.getPrimaryKey())) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { "ROWID_REL_TYPE", "NewRelTypeUid",
                            "NewRelTypeUid" }, (Object) null);

                }

                // Checks against the old type key that was captured before relType was swapped.
                if (trustOverrideField.getName().equalsIgnoreCase("ROWID_OLD_REL_TYPE")
                        && trustOverrideField.getValue() != null
                        && oldRelTypeRowId != null
                        && !trustOverrideField.getStringValue().equals(oldRelTypeRowId)) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { "ROWID_OLD_REL_TYPE", "RelTypeUid",
                            "RelTypeUid" }, (Object) null);

                }
                // bo1ColumnName is null unless a Bo1 key was given, so without one a record field
                // for that node column is not checked.
                if (bo1ColumnName != null
                        && trustOverrideField.getName().equalsIgnoreCase(bo1ColumnName)
                        && trustOverrideField.getValue() != null
                        && bo1Rowid != null
                        && !trustOverrideField.getStringValue().equals(bo1Rowid)) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { bo1ColumnName, "Bo1RecordKey",
                            "Bo1RecordKey" }, (Object) null);

                }
                if (bo2ColumnName != null
                        && trustOverrideField.getName().equalsIgnoreCase(bo2ColumnName)
                        && trustOverrideField.getValue() != null
                        && bo2Rowid != null
                        && !trustOverrideField.getStringValue().equals(bo2Rowid)) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { bo2ColumnName, "Bo2RecordKey",
                            "Bo2RecordKey" }, (Object) null);

                }


                // Dates compare as Date values via getDateValue, so a record date equal to the
                // request's StartDate passes even though the dedicated field was written as a
                // formatted string.
                if (trustOverrideField.getName().equalsIgnoreCase("REL_START_DATE")
                        && trustOverrideField.getValue() != null
                        && updateRelationshipRequest.getStartDate() != null
                        && !trustOverrideField.getDateValue().equals(updateRelationshipRequest.getStartDate())) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { "REL_START_DATE", "StartDate",
                            "StartDate" }, (Object) null);

                }

                if (trustOverrideField.getName().equalsIgnoreCase("REL_END_DATE")
                        && trustOverrideField.getValue() != null
                        && updateRelationshipRequest.getEndDate() != null
                        && !trustOverrideField.getDateValue().equals(updateRelationshipRequest.getEndDate())) {

                    throw new SipRuntimeException("SIP-15034", (Object) new String[] { "REL_END_DATE", "EndDate", "EndDate" },
                            (Object) null);

                }


                // A record field that passes every check is added to the list only, after the
                // dedicated fields, so the list can hold the same column name twice.
                getDataColumnList().add(trustOverrideField);
            }

        }

    }


    /**
     * Returns the inherited list itself, so additions here change the base class state.
     */
    private List getDataColumnList() {
        return dataColumnList;
    }

    /**
     * Returns the inherited map keyed by field name; a later put with the same name replaces the
     * earlier field.
     */
    private Map getDataColumnMap() {
        return dataColumnMap;
    }
}
