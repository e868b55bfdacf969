/*
 * Reports the repository's validation state and the details of its latest validation run. The
 * numeric database state maps to a status type. If a latest result exists, its date, duration,
 * partial flag and per-level counts are copied into the response. Each of its validation errors
 * then becomes a message with an id, text and level. Repository and data-access errors are
 * rethrown with their own error code and message, and remote errors are wrapped in a
 * RuntimeException.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationMessage;
import com.quanotro.sif.message.ValidationMessageLevel;
import com.quanotro.sif.message.ValidationResultType;
import com.quanotro.sif.message.ValidationStatusType;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.rmi.RemoteException;

/**
 * Processor for {@link GetValidationStatusRequest}.
 * 
 */
public class GetValidationStatusProcessor extends RequestProcessorAdaptor {

    /**
     * Request name reported in the error raised when process receives a request of another type.
     */
    public static final String GET_VALIDATION_STATUS_REQUEST = "GET VALIDATION STATUS"; //$NON-NLS-1$

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Reading validation status needs only the READ privilege.
        return PrivilegeType.READ;
    }
    
    public QuanotroResponse process(QuanotroRequest request) {
        // Rejects any other request type before the cast below.
        if (!(request instanceof GetValidationStatusRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_VALIDATION_STATUS_REQUEST, null, null); //$NON-NLS-1$
        }
        GetValidationStatusRequest getValidationStatusRequest = (GetValidationStatusRequest) request;
        GetValidationStatusResponse response = new GetValidationStatusResponse();
        try {
            // Get the Validation Status Type:
            ConnectionData conndata = getConnectionData();
            // A new repository object per call; every read below passes it this request's
            // connection.
            AdminRepositoryImpl adminRepository = new AdminRepositoryImpl();
            int databaseState=adminRepository.getDatabaseState(conndata);
            // States 0 to 3 map to valid, valid with warning, invalid and unknown. Any other value
            // leaves the status unset in the response.
            switch (databaseState){
            case 0:
                response.setValidationStatus(ValidationStatusType.VALID);
                break;
            case 1:
                response.setValidationStatus(ValidationStatusType.VALID_WITH_WARNING);
                break;
            case 2:
                response.setValidationStatus(ValidationStatusType.INVALID);
                break;
            case 3:
                response.setValidationStatus(ValidationStatusType.UNKNOWN);
                break;
            }
            // Get the last data object and convert it into SIF message
            ReposMetValidResultDataObject[] validationResults = adminRepository.getLatestResults(new ConnectionData[]{conndata});
            // A null or empty array, or a null first element, leaves the last validation result
            // out, so the response carries only the status and message.
            if(validationResults != null && validationResults.length > 0) {
                ReposMetValidResultDataObject lastValidationResultDO = validationResults[0] ;
                if(lastValidationResultDO != null) {
                    ValidationResultType lastValidationResult = new ValidationResultType();
                    lastValidationResult.setValidationDate(lastValidationResultDO.getCreateDate());
                    lastValidationResult.setValidationDuration(lastValidationResultDO.getDuration());
                    lastValidationResult.setPartialValidation(lastValidationResultDO.getPartialValidationInd());
                    lastValidationResult.setCriticalErrorsNo(lastValidationResultDO.getNCritical());
                    lastValidationResult.setFatalErrorsNo(lastValidationResultDO.getNFatal());
                    lastValidationResult.setErrorsNo(lastValidationResultDO.getNError());
                    lastValidationResult.setWarningsNo(lastValidationResultDO.getNWarning());
                    lastValidationResult.setInfosNo(lastValidationResultDO.getNInfo());
                    // Transform error list into ValidationMessageType objects
                    ValidationError[] validationErrors = adminRepository.getValidationMessages(conndata,lastValidationResultDO.getRowId()); 
                    for(int i=0; i<validationErrors.length; i++){
                        ValidationMessage validationMessage = new ValidationMessage();
                        validationMessage.setErrorId(validationErrors[i].getErrorId());
                        validationMessage.setText(MessageUtil.getValidationMessage(validationErrors[i]));
                        // Each level is tested on its own; an error whose level matches none of
                        // the five leaves the message level unset.
                        if(ValidationError.ErrorLevel.FATAL_ERROR == validationErrors[i].getLevel()){
                            validationMessage.setLevel(ValidationMessageLevel.FATAL);
                        } 
                        if(ValidationError.ErrorLevel.CRITICAL_ERROR == validationErrors[i].getLevel()){
                            validationMessage.setLevel(ValidationMessageLevel.CRITICAL);
                        }
                        if(ValidationError.ErrorLevel.ERROR == validationErrors[i].getLevel()){
                            validationMessage.setLevel(ValidationMessageLevel.ERROR);
                        }
                        if(ValidationError.ErrorLevel.WARNING == validationErrors[i].getLevel()){
                            validationMessage.setLevel(ValidationMessageLevel.WARNING);
                        }
                        if(ValidationError.ErrorLevel.INFORMATION == validationErrors[i].getLevel()){
                            validationMessage.setLevel(ValidationMessageLevel.INFORMATIONAL);
                        }
                        // Messages are appended in the order the repository returned them.
                        lastValidationResult.getErrors().add(validationMessage);
                    }
                    response.setLastValidationResult(lastValidationResult);
                }
            }
            // This message is set on every run that throws no exception, even when the status was
            // left unset.
            response.setMessage("The GET VALIDATION STATUS was processed successfully"); //$NON-NLS-1$
        } catch (ReposException e) {
            // createAlreadyExternalized keeps the repository's own error code and message instead
            // of a SIP code.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, e);
        } catch (DataAccessException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, e);
        } catch (RemoteException e) {
            // RemoteException is checked, so it is wrapped unchecked to fit the process signature.
            throw new RuntimeException(e);
        }
        return response;
    }
}
