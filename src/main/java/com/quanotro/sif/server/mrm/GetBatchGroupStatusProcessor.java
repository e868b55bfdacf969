/*
 * Reports the status of a batch group run, either the run given by its log row id or the most
 * recent run of a named group. Both paths end with one job group control record, and a not-found
 * error is raised when either lookup comes back empty. The record's row id, start and end dates,
 * run status and status message are copied into the response. The batch group uid is rebuilt by
 * loading the job group's name through its row id. Every exception is wrapped with the API name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusRequest;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;

import java.util.List;

/**
 * API Processor class for GetBatchGroupStatus
 * 
 */
public class GetBatchGroupStatusProcessor extends RequestProcessorAdaptor {
    public static final String API_NAME = "GetBatchGroupStatus";
    public static final String OP_NAME = "getBatchGroupStatus";

    /**
     * Registers the API at initial version 1 with no asynchronous setting.
     */
    public static RequestRegistration createRequestRegistration() {
        return new RequestRegistration(API_NAME,
                OP_NAME, GetBatchGroupStatusRequest.class, GetBatchGroupStatusResponse.class,
                GetBatchGroupStatusProcessor.class, // processor
                1); // InitialVersion
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // A fixed resource uid, so read privilege is checked the same way for every batch group.
        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        return super.getRequestedResourceList(resourceUid);
    }

    @Override
    public QuanotroResponse process(QuanotroRequest sipRequest) {
        GetBatchGroupStatusRequest request = (GetBatchGroupStatusRequest) sipRequest;

        try {
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            ReposJobGroupControlDataAccessObject control = null;

            // A log row id takes precedence; the batch group uid is then ignored even if present.
            if (request.getRowidBatchGroupLog() != null) {
                control = (ReposJobGroupControlDataAccessObject)
                dam.loadDataObject(
                        DataObjectType.JOB_GROUP_CONTROL,
                        new QueryCriteriaSimple(
                                "ROWID_JOB_GROUP_CONTROL",
                                ComparisonOperator.EQUALS, request.getRowidBatchGroupLog()));

                // No control record matches the given log row id.
                if (control == null) {
                    throw SipRuntimeException.createNotExternalized(
                            "No record found for given ROWID_JOB_GROUP_CONTROL.",
                            request.getRowidBatchGroupLog(), null);
                }
            } else {
                // need batch group uid

                if (request.getBatchGroupUid() == null) {
                    // Neither identifier was supplied, so there is nothing to look up.
                    throw SipRuntimeException.createNotExternalized(
                            "Required field is missing, either batchGroupUid or RowidBatchGroupControl", request, null);
                }

                String groupName = QuanotroObjectType.getQuanotroObjectName(
                        request.getBatchGroupUid(), QuanotroObjectType.BATCH_GROUP);

                ReposJobGroup group = new ReposJobGroup();
                // Resolves the group name to its row id; a null result means no group has that
                // name.
                String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);
                if (rowidBatchGroup == null) {
                    throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                            request.getBatchGroupUid(), null);
                }

                // last run
                control = (ReposJobGroupControlDataAccessObject)
                dam.loadDataObject(
                        DataObjectType.JOB_GROUP_CONTROL,

                        new QueryCriteriaDecorator(
                                new QueryCriteriaBuilderForDatabase[] {
                                new QueryCriteriaSimple(
                                        "ROWID_JOB_GROUP",
                                                ComparisonOperator.EQUALS, rowidBatchGroup),

                                new QueryCriteriaOrderBy(
                                        "START_RUN_DATE",
                                        false) // descending
                                        }));

                // The group exists but has no control record, so there is no run to report.
                if (control == null) {
                    throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                            request.getBatchGroupUid(), null);
                }
            }

            GetBatchGroupStatusResponse response = new GetBatchGroupStatusResponse();
            response.setRowidBatchGroupLog(control.getRowid());
            // The uid is rebuilt from the stored group name rather than echoed from the request,
            // so it is filled in on the log row id path too.
            response.setBatchGroupUid(
                    QuanotroObjectType.BATCH_GROUP.makeUid(name(dam, control.getRowidJobGroup())));

            response.setStartRunDate(control.getStartRunDate());
            response.setEndRunDate(control.getEndRunDate());
            response.setRunStatus(control.getRunStatus());
            response.setStatusMessage(control.getStatusMessage());
            response.setInteractionId(request.getInteractionId());

            return response;
        } catch (Exception e) {
            // The not-found and missing-field exceptions above are also caught here and wrapped
            // again.
            throw SipRuntimeException.createNotExternalized("API: " + API_NAME, sipRequest, e);
        }
    }

    /**
     * Loads the job group by row id and returns its name, throwing a not-found error when no group
     * row matches.
     */
    private String name(DataAccessManager dam, String rowidJobGroup) throws DataAccessException {
        ReposJobGroupDataAccessObject object = (ReposJobGroupDataAccessObject)
        dam.loadDataObject(
                DataObjectType.JOB_GROUP,
                new QueryCriteriaSimple(
                        "ROWID_JOB_GROUP",
                        ComparisonOperator.EQUALS, rowidJobGroup));

        if (object == null) {
            throw SipRuntimeException.createNotExternalized("No record found for given ROWID_JOB_GROUP.",
                    rowidJobGroup, null);
        }

        return object.getName();
    }
}
