/*
 * Starts a named batch group run, resetting it first unless the request asks to resume, and
 * answers with the run's control-record row id and status message. process turns the request's
 * batch group uid into a group name and looks up the group's row id. It then calls executeJobGroup
 * with an asynchronous flag and passes this processor as the after-run listener.
 * afterExecuteJobGroup builds the same three response fields from the control record it receives.
 * If the request names a JMS reply-to destination, it sends that response there as XML with the
 * request's correlation id.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.ejb.RequestMDB;

import java.util.List;

import javax.jms.ConnectionFactory;
import javax.naming.InitialContext;

/**
 * API Processor class for executeBatchGroup
 * 
 */
public class ExecuteBatchGroupProcessor extends RequestProcessorAdaptor implements ReposJobGroup.JobGroupAfter {
    public static final String API_NAME = "ExecuteBatchGroup";
    public static final String OP_NAME = "executeBatchGroup";

    /**
     * Binds the API and operation names to the request, response and processor classes at initial
     * version 1, and marks the registration as asynchronous self-controlled.
     */
    public static RequestRegistration createRequestRegistration() {
        RequestRegistration reg = new RequestRegistration(API_NAME, OP_NAME, ExecuteBatchGroupRequest.class,
                ExecuteBatchGroupResponse.class, ExecuteBatchGroupProcessor.class, 1);
        reg.setAsyncSelfControlled(true);
        return reg;
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    /**
     * The resource uid is a fixed constant, so the privilege check is the same whichever batch
     * group the request names.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        return super.getRequestedResourceList(resourceUid);
    }

    public QuanotroResponse process(QuanotroRequest sipRequest) {
        ExecuteBatchGroupRequest request = (ExecuteBatchGroupRequest) sipRequest;

        try {
            // check the fields
            if (request.getBatchGroupUid() == null) {
                throw SipRuntimeException.createNotExternalized("Required field batchGroupUid is missing", request,
                        null);
            }

            // The uid is reduced to the plain group name, which is the key used for the row id
            // lookup below.
            String groupName = QuanotroObjectType.getQuanotroObjectName(
                    request.getBatchGroupUid(), QuanotroObjectType.BATCH_GROUP);

            ReposJobGroup group = new ReposJobGroup();

            String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);
            // A null row id means no batch group has that name.
            if (rowidBatchGroup == null) {
                throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                        request.getBatchGroupUid(), null);
            }

            // The reset is skipped when resume is requested, so the group is executed without
            // clearing its earlier state.
            if (false == request.isResume()) {
                // reset batch group
                group.resetJobGroup(getConnectionData(), rowidBatchGroup);
            }

            // The run is asynchronous only when asynchronous options are present and flagged; null
            // options mean synchronous. Passing this registers afterExecuteJobGroup as the
            // listener for the run.
            ReposJobGroupControlDataObject control = group.executeJobGroup(getConnectionData(), rowidBatchGroup,
                    sipRequest.getAsynchronousOptions() != null &&
                            sipRequest.getAsynchronousOptions().getIsAsynchronous(), // async
                    this); // after Jms listener

            ExecuteBatchGroupResponse response = new ExecuteBatchGroupResponse();
            response.setRowidBatchGroupLog(control.getRowid());
            response.setMessage(control.getStatusMessage());
            response.setInteractionId(request.getInteractionId());

            return response;
        } catch (Exception e) {
            // Every exception, including the not-found ones thrown above, is wrapped again with
            // the API name as context.
            throw SipRuntimeException.createNotExternalized("API: " + API_NAME, sipRequest, e);
        }
    }

    /**
     * Receives no request argument, so it reads the request held in the inherited request field to
     * copy the interaction id and find the reply-to options.
     */
    public void afterExecuteJobGroup(ReposJobGroupControlDataObject control) {
        ExecuteBatchGroupResponse response = new ExecuteBatchGroupResponse();
        response.setRowidBatchGroupLog(control.getRowid());
        response.setMessage(control.getStatusMessage());
        response.setInteractionId(request.getInteractionId());

        // With no reply-to destination the response is built but not sent anywhere.
        if (request.getAsynchronousOptions().getJmsReplyTo() != null) {
            InitialContext context = null;
            try {
                context = new InitialContext();
                // The connection factory is looked up in JNDI under the router's message-factory
                // name, and the reply destination is resolved from the request's reply-to. The
                // response is serialized to an XML string.
                RequestMDB.replyTextTo(
                        (ConnectionFactory) context.lookup(RequestRouter.getInstance().getMessageFactory()),
                        RequestRouter.getInstance().getReplyToDestination(context,
                                request.getAsynchronousOptions().getJmsReplyTo()),
                        request.getAsynchronousOptions().getJmsCorrelationId(),
                        CastorUtil.getInstance().beanToXmlString(response, true));
            } catch (Exception e) {
                // A lookup, resolution or send failure is rethrown with the reply-to name added as
                // context.
                throw SipRuntimeException.appendContext(
                        "Failed sending JmsReplyTo:" + request.getAsynchronousOptions().getJmsReplyTo(), e);
            } finally {
                // The JNDI context is closed whether or not the send succeeded.
                DBUtil.closeQuietly(context);
            }
        } // else ignore response
    }
}
