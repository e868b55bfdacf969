/*
 * Resets a batch group identified by its object uid and returns the log rowid and status message
 * produced by the reset. createRequestRegistration ties the API and operation names to the
 * request, response and processor classes. process requires batchGroupUid and turns it into a
 * group name, then looks up that group's rowid and calls resetJobGroup. It copies the control
 * object's rowid and message, plus the request's interaction id, into the response. Any exception
 * raised inside the try is rewrapped with the API name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ResetBatchGroupRequest;
import com.quanotro.sif.message.mrm.ResetBatchGroupResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;

import java.util.List;

public class ResetBatchGroupProcessor extends RequestProcessorAdaptor {

    public static final String API_NAME = "ResetBatchGroup";
    public static final String OP_NAME = "resetBatchGroup";

    /**
     * Registration entry that pairs API_NAME and OP_NAME with the request, response and processor
     * classes.
     */
    public static RequestRegistration createRequestRegistration() {

        return new RequestRegistration(API_NAME, OP_NAME, ResetBatchGroupRequest.class,
                ResetBatchGroupResponse.class, ResetBatchGroupProcessor.class, 1);
    }

    @Override
    protected PrivilegeType getPrivilegeType() {

        return PrivilegeType.UPDATE;
    }

    /**
     * Permission is checked against one fixed BATCH_GROUP resource, not against the uid named in
     * the request.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {

        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        return super.getRequestedResourceList(resourceUid);
    }

    public QuanotroResponse process(QuanotroRequest sipRequest) {

        // The cast sits outside the try, so a request of another type fails with a
        // ClassCastException that is not rewrapped.
        ResetBatchGroupRequest request = (ResetBatchGroupRequest) sipRequest;

        try {
            if (request.getBatchGroupUid() == null) {
                throw SipRuntimeException.createNotExternalized(
                        "Required field batchGroupUid is missing", request, null);
            }

            String groupName = QuanotroObjectType.getQuanotroObjectName(request.getBatchGroupUid(),
                    QuanotroObjectType.BATCH_GROUP);
            ReposJobGroup group = new ReposJobGroup();
            // Converts the group name from the uid into its rowid; null means no group has that
            // name.
            String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);
            if (rowidBatchGroup == null) {
                throw SipRuntimeException.createNotExternalized(
                        "No record found for given batchGroupUid.", request.getBatchGroupUid(), null);
            }
            // The returned control object supplies both the log rowid and the status message for
            // the response.
            ReposJobGroupControlDataObject control = group.resetJobGroup(getConnectionData(),
                    rowidBatchGroup);
            ResetBatchGroupResponse response = new ResetBatchGroupResponse();
            response.setRowidBatchGroupLog(control.getRowid());
            response.setMessage(control.getStatusMessage());
            response.setInteractionId(request.getInteractionId());

            return response;
        } catch (Exception e) {
            // The catch also covers the two missing-uid and not-found errors thrown above, so they
            // reach the caller nested inside this API-name error.
            throw SipRuntimeException.createNotExternalized("API: " + API_NAME, sipRequest, e);
        }
    }
}
