/*
 * Handles an add-relationship request. It resolves the request's hierarchy configuration, builds
 * the column values for the new relationship row and hands them to Hierarchy.addRelationship, then
 * returns the new record key or raises an error-coded SipRuntimeException. process stores the
 * request and hmConfig in fields before it obtains the update list from the base class.
 * transferDataColumn fills the shared data column list and map and sets instanceKey, which process
 * then passes to the data layer as the relationship rowid. Remote and data-layer failures are
 * rethrown as SipRuntimeException.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Processes Add Relationship requests.
 */
public class AddRelationshipProcessor extends RelationshipBaseProcessor {

    /**
     * Records two laps inside process, one for validation and one for data, and logs the total at
     * the end of a successful call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.AddRelationship");

    /**
     * Serves as the request name reported to the base class and as an argument in this class's
     * error messages.
     */
    public static final String ADD_RELATIONSHIP_REQUEST = "ADDRELATIONSHIP";

    /**
     * Per-instance state set at the start of each process call and read by transferDataColumn; a
     * later process call on the same instance replaces it.
     */
    private AddRelationshipRequest addRelationshipRequest;

    /**
     * Reports CREATE as the privilege this request needs.
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;
    }

    @Override
    protected String getRequestName() {
        return ADD_RELATIONSHIP_REQUEST;
    }

    /**
     * Passed to the data layer as the key type and reported in the duplicate-key error; it is
     * protected and non-final, so a subclass can change it.
     */
    protected String keyType = "SOURCE";

    /**
     * Rejects any request that is not an AddRelationshipRequest before touching any state. setAdd
     * and hmConfig are assigned before the update list is built from the connection data and the
     * request.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof AddRelationshipRequest)) {
            throw new SipRuntimeException("SIP-14123",
                    ADD_RELATIONSHIP_REQUEST, null, null);
        }

        addRelationshipRequest = (AddRelationshipRequest) request;
        AddRelationshipResponse response = new AddRelationshipResponse();

        try {
            setAdd(true);
            hmConfig = getHmConfig(addRelationshipRequest.getHmConfigurationUid(),
                    ADD_RELATIONSHIP_REQUEST);

            List<Object[]> updateList = getUpdateList(getConnectionData(), hmConfig,
                    addRelationshipRequest, ADD_RELATIONSHIP_REQUEST);

            // relType and instanceKey are inherited fields, and instanceKey holds the key taken
            // from the request or generated in transferDataColumn. Fetching the stored data object
            // back is turned off.
            HmRelAddRequest hmRelAddRequest = new HmRelAddRequest(hmConfig, updateList, relType);
            hmRelAddRequest.setFetchDataObject(false);
            hmRelAddRequest.setKeyType(keyType);
            hmRelAddRequest.setSystemName(addRelationshipRequest.getRecordKey().getSystemName());
            hmRelAddRequest.setRelationshipRowid(instanceKey);
            hmRelAddRequest.setInteractionId(request.getInteractionId());

            perfLog.debugLapTime("Validation");
            // Restarting the timer makes the next lap measure only the data-layer call.
            perfLog.start();

            HmRelAddResponse hmRelAddResponse = Hierarchy.addRelationship(getConnectionData(), hmRelAddRequest);

            perfLog.debugLapTime("Data");
            // When nothing was added, a reported duplicate yields an error naming the duplicate's
            // rowid; otherwise a generic failure code is raised.
            if (!hmRelAddResponse.wasRelAdded()) {
                if (hmRelAddResponse.getRelDuplicate() != null) {
                    throw new SipRuntimeException("SIP-15006",
                            (Object) hmRelAddResponse.getRelDuplicate().getRowidObject(), (Object) null);
                } else {
                    throw new SipRuntimeException("SIP-15007");
                }
            } else {
                // On success, the key returned by the data layer, not the key from the request,
                // becomes the response key.
                RecordKey recordKey = new RecordKey();
                recordKey.setRowid(hmRelAddResponse.getInstanceKey());
                recordKey.setSourceKey(hmRelAddResponse.getSourceKey());
                response.setRecordKey(recordKey);
            }
        } catch (NestedException ne) {
            // Data-layer errors keep their own error code and are rethrown as already
            // externalized, with the request name appended to the main message.
            throw SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(), ne.getMainMessage() + "for "
                    + ADD_RELATIONSHIP_REQUEST, SipRuntimeException.getAllMessages(ne), ne);
        } catch (RemoteException re) {
            throw new SipRuntimeException("SIP-14236",
                    ADD_RELATIONSHIP_REQUEST, null, re);
        }
        response.setMessage("The Add Relationship was executed successfully ");
        perfLog.debugTotalTime();
        return response;
    }

    @Override
    protected void transferDataColumn() {
        TrustOverrideField field = null;

        // Hierarchy Column
        if (addRelationshipRequest.getHierarchyUid() == null) {
            // The hierarchy UID is required, and it must also resolve in hmConfig below; each
            // failure raises its own error code.
            throw new SipRuntimeException("SIP-14237",
                    ADD_RELATIONSHIP_REQUEST, null, null);
        }

        field = new TrustOverrideField();
        field.setName(relType.getHierarchyColumnFromPutPkg());
        ReposHierarchy reposHierarchy = hmConfig.getHierarchyByUid(addRelationshipRequest.getHierarchyUid());
        if (reposHierarchy == null) {
            throw new SipRuntimeException("SIP-14238",
                    ADD_RELATIONSHIP_REQUEST, null, null);

        }
        field.setValue(relType.getHierarchyColumnValue(reposHierarchy));
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // HM Class Column
        field = new TrustOverrideField();
        field.setName(relType.getHmClassColumnNameFromPutPkg());
        field.setValue(relType.getHmClassColumnValue());
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // RecordKey
        if (addRelationshipRequest.getRecordKey().getRowid() != null
                || addRelationshipRequest.getRecordKey().getSourceKey() != null
                || addRelationshipRequest.isGenerateSourceKey()) {

            // check to see if the recordKey has already been added
            // get the source table
            ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();

            // A rowid takes precedence over a source key, and a source key over generating one.
            // For example, a request with only source key A1 sets instanceKey to A1 and looks it
            // up in the parent table with "S".
            if (addRelationshipRequest.getRecordKey().getRowid() != null) {
                instanceKey = addRelationshipRequest.getRecordKey().getRowid();
                rowidObject = getRowid(getConnectionData(), systemRowid, parentTable, instanceKey, "R");
            } else if (addRelationshipRequest.getRecordKey().getSourceKey() != null) {
                instanceKey = addRelationshipRequest.getRecordKey().getSourceKey();
                rowidObject = getRowid(getConnectionData(), systemRowid, parentTable, instanceKey, "S");
            } else if (addRelationshipRequest.isGenerateSourceKey()) {
                // A generated key is not looked up in the parent table.
                instanceKey = generateSourceKey();
            }

            // A found row means the key is already in use, and the error lists the table's
            // physical name, the key and keyType.
            if (rowidObject != null) {
                throw new SipRuntimeException("SIP-15012", (Object) new String[]{parentTable.getPhysicalName(),
                                                                        instanceKey, keyType}, (Object) null);
            }
        }

        // Base Object ROWIDs
        if (addRelationshipRequest.getBo1RecordKey() == null || addRelationshipRequest.getBo2RecordKey() == null) {
            // Both base object keys are required; each is then resolved to a rowid in the parent
            // table of its own base object class.
            throw new SipRuntimeException("SIP-14239", ADD_RELATIONSHIP_REQUEST, null, null);
        }

        // BO1 ROWID
        field = new TrustOverrideField();
        field.setName(relType.getNodeColumnFromPutPkg(1));
        ReposTable reposTable = relType.getBoClass1().getSuperPackageForDisplay().getParentTable();
        String rowid = getRowid(reposTable, addRelationshipRequest.getBo1RecordKey());
        field.setValue(rowid);
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // BO2 ROWID
        field = new TrustOverrideField();
        field.setName(relType.getNodeColumnFromPutPkg(2));
        reposTable = relType.getBoClass2().getSuperPackageForDisplay().getParentTable();
        rowid = getRowid(reposTable, addRelationshipRequest.getBo2RecordKey());
        field.setValue(rowid);
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // Start and end dates are sent as strings formatted with the date pattern from the
        // internal properties, and each one is added only when the request sets it.
        String ludFormat = AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT");
        SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat);

        // Start Date
        if (addRelationshipRequest.getStartDate() != null) {
            field = new TrustOverrideField();
            field.setName("REL_START_DATE");
            String dataValue = dateFormat.format(addRelationshipRequest.getStartDate());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // End Date
        if (addRelationshipRequest.getEndDate() != null) {
            field = new TrustOverrideField();
            field.setName("REL_END_DATE");
            String dataValue = dateFormat.format(addRelationshipRequest.getEndDate());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // A pending request requires state management on the put package, checked by
        // assertStateManagementEnabled, and marks the row PENDING. Otherwise the row is marked
        // ACTIVE only when state management is enabled, and no state column is added when it is
        // not.
        if (addRelationshipRequest.isPending()) {
            assertStateManagementEnabled(relType.getSuperPackageForPut(), addRelationshipRequest.getRelTypeUid());

            // Set state ID
            field = new TrustOverrideField();
            field.setName("HUB_STATE_IND");
            String dataValue = String.valueOf(HubStateIndicator.PENDING.getValue());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        } else if (isStateManagementEnabled(relType.getSuperPackageForPut())) {
            field = new TrustOverrideField();
            field.setName("HUB_STATE_IND");
            String dataValue = String.valueOf(HubStateIndicator.ACTIVE.getValue());
            field.setStringValue(dataValue);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // record
        if (addRelationshipRequest.getRecord() != null) {
            Iterator fieldIterator = addRelationshipRequest.getRecord().getFields().iterator();
            while (fieldIterator.hasNext()) {
                TrustOverrideField trustOverrideField = null;
                Object fieldObj = fieldIterator.next();
                // Plain fields are copied into new TrustOverrideFields with their name and value;
                // TrustOverrideFields are added as they are.
                if (fieldObj instanceof Field) {
                    Field normalField = (Field) fieldObj;
                    trustOverrideField = new TrustOverrideField();
                    trustOverrideField.setName(normalField.getName());
                    trustOverrideField.setValue(normalField.getValue());
                } else if (fieldObj instanceof TrustOverrideField) {
                    trustOverrideField = (TrustOverrideField) fieldObj;
                }
                getDataColumnList().add(trustOverrideField);
            }
        }
    }

    /**
     * Takes the next ID from IdGenerator over the current connection and renders it as a decimal
     * string; it is protected, so a subclass can override it.
     */
    protected String generateSourceKey() {
        return Long.toString(IdGenerator.getInstance().nextId(getConnectionData()));
    }

    /**
     * These accessors return the inherited collections themselves, so additions made through them
     * change those fields directly.
     */
    private List<TrustOverrideField> getDataColumnList() {
        return dataColumnList;
    }

    private Map<String, TrustOverrideField> getDataColumnMap() {
        return dataColumnMap;
    }

}
