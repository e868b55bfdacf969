/*
 * Handles a delete-relationship request by resolving the hierarchy configuration, building an
 * update list with the inherited base-processor helpers, and passing an HmRelUpdateRequest to
 * Hierarchy.updateRelationship. The request is held in an instance field that process sets and
 * transferDataColumn reads, so process must run first. transferDataColumn resolves the parent
 * record's rowid into the inherited rowidObject and records the class column name and value in
 * both the inherited data-column list and map.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is the processor for the delete relationship of a HierarchyService
 * call.
 * 
 */
public class DeleteRelationshipProcessor extends RelationshipBaseProcessor {
    /**
     * Times two phases of each call, validation and the data update, under its own logger name.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.DeleteRelationship");

    /**
     * Constant for request name.
     */
    public static final String DELETE_RELATIONSHIP_REQUEST = "DELETERELATIONSHIP";
    /**
     * Set at the start of each process call; transferDataColumn dereferences it.
     */
    private DeleteRelationshipRequest deleteRelationshipRequest;

    /**
     * Default constructor.
     */
    public DeleteRelationshipProcessor() {
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    protected String getRequestName() {
        return DELETE_RELATIONSHIP_REQUEST;
    }

    /**
     * Process the delete relationship request.
     */
    public QuanotroResponse process(final QuanotroRequest request) {
        perfLog.start();
        // Any other request type is rejected with SIP-14123 before any state changes.
        if (!(request instanceof DeleteRelationshipRequest)) {
            throw new SipRuntimeException("SIP-14123", DELETE_RELATIONSHIP_REQUEST, null, null);
        }
        deleteRelationshipRequest = (DeleteRelationshipRequest) request;
        DeleteRelationshipResponse response = new DeleteRelationshipResponse();
        try {
            // validate request
            setDelete(true);
            hmConfig = getHmConfig(deleteRelationshipRequest.getHmConfigurationUid(), DELETE_RELATIONSHIP_REQUEST);
            List updateList = getUpdateList(getConnectionData(), hmConfig, deleteRelationshipRequest,
                    DELETE_RELATIONSHIP_REQUEST);
            // rowidObject and relType are inherited fields read after getUpdateList has run, so
            // they hold whatever the preceding validation steps set; relType fills both
            // relationship-type arguments.
            HmRelUpdateRequest hmRelUpdateRequest = new HmRelUpdateRequest(hmConfig, updateList, rowidObject, relType,
                    relType);
            // The response carries only a message, so no data object is requested back.
            hmRelUpdateRequest.setFetchDataObject(false);
            hmRelUpdateRequest.setKeyType(keyType);
            hmRelUpdateRequest.setSystemName(deleteRelationshipRequest.getRecordKey().getSystemName());
            hmRelUpdateRequest.setInteractionId(request.getInteractionId());
            perfLog.debugLapTime("Validation");
            // Restarting the timer after the validation lap makes the "Data" lap cover only the
            // update call.
            perfLog.start();
            Hierarchy.updateRelationship(getConnectionData(), hmRelUpdateRequest);
            perfLog.debugLapTime("Data");
        } catch (NestedException ne) {
            // Keeps the nested error code and adds the request name to its main message.
            throw SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(), ne.getMainMessage() + "for "
                    + DELETE_RELATIONSHIP_REQUEST, SipRuntimeException.getAllMessages(ne), ne);
        } catch (RemoteException re) {
            throw new SipRuntimeException("SIP-14236", DELETE_RELATIONSHIP_REQUEST, null, null);
        }

        response.setMessage("delete relationship process success");
        perfLog.debugTotalTime();
        return response;
    }

    @Override
    protected void transferDataColumn() {
        TrustOverrideField field = null;
        // The rowid is looked up on the parent table of the relationship type's display package,
        // using the request's record key.
        ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();
        rowidObject = getRowid(parentTable, deleteRelationshipRequest.getRecordKey());
        field = new TrustOverrideField();
        // The class column name and value are stored in both the list and the map under the same
        // name, keeping the two in step.
        field.setName(relType.getHmClassColumnNameFromPutPkg());
        field.setValue(relType.getHmClassColumnValue());
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field.getValue());
    }

    private List getDataColumnList() {
        return dataColumnList;
    }

    private Map getDataColumnMap() {
        return dataColumnMap;
    }
}
