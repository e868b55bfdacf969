package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringReader;
import java.util.List;

/**
 * This processor is used to process "APPLY CHANGE LIST" request.
 */
public class ApplyChangeListProcessor extends RequestProcessorAdaptor {

    public static final String APPLY_CHANGE_LIST_REQUEST = "APPLY CHANGE LIST"; //$NON-NLS-1$
    
    /**
     * Get the privilege type.
     * 
     * @return PrivilegeType
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    /**
     * Process the "APPLY CHANGE LIST" request.
     * 
     * @param request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {

        if (!(request instanceof ApplyChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", APPLY_CHANGE_LIST_REQUEST, null, null); //$NON-NLS-1$
        }
        ApplyChangeListRequest metRequest = (ApplyChangeListRequest) request;
        ApplyChangeListResponse response = new ApplyChangeListResponse();
        
        try {
            ConnectionData connectionData = getConnectionData();
            // Convert the XML string to a ChangeList bean
            String changeListXml = metRequest.getChangeListXml();
            ChangeList changeList = MetManagerXmlUtil.toChangeList(new StringReader(changeListXml));
            // Convert the rollback strategy to a string
            String rollbackStrategy = metRequest.getRollbackStrategy().toString();
            // Assign the owner password to the connection properties
            connectionData.getConnectionProperties().setProperty("ownerPassword", metRequest.getOwnerPassword()); //$NON-NLS-1$
            
            // Call the admin repository to execute the change list
            ExecutionResult ret = getAdminRepository().applyChangeList(
                connectionData.getConnectedUser().getUserName(), connectionData, changeList,
                rollbackStrategy, metRequest.isValidateDataIntegrity(), null);

            // Process the result of the execution
            List list = ret.getErrors();
            ChangeListMessage[] errors = new ChangeListMessage[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ChangeError error = (ChangeError) list.get(i);
                errors[i] = new ChangeListMessage();
                errors[i].setChangeId(error.getActionId());
                errors[i].setErrorId(error.getErrorId());
                // Convert the error message from code to human readable text.
                errors[i].setText(MessageUtil.getChangeMessage(error));
            }
            response.setSuccess(errors.length == 0);
            response.setErrors(errors);
        } catch (SipException x) {
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
        } catch (Exception x) {
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x); //$NON-NLS-1$
        }

        return response;
    }
    
    /**
     * Java method that returns the requested resources for an "APPLY CHANGE LIST" request
     * 
     * @param request
     *            the current request object
     * @return the List holding the metadata manager resource
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        if (!(request instanceof ApplyChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", APPLY_CHANGE_LIST_REQUEST, null, null); //$NON-NLS-1$
        }
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid);

    }
}
