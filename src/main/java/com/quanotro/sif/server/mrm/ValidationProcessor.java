/*
 * Runs a metadata validation, optionally limited to the checks named in the request, and returns
 * each finding as a leveled message. The findings are tallied by level into a summary record,
 * which is saved together with the raw errors before the response is built. Access is checked
 * against one fixed metadata manager resource. Any failure becomes a SipRuntimeException: a
 * SipException keeps its own code, and anything else gets SIP-14020.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.beans.validation.ValidationError.ErrorLevel;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sif.message.ValidationMessage;
import com.quanotro.sif.message.ValidationMessageLevel;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.message.mrm.ValidateMetadataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The processor for the Validate request
 */
public class ValidationProcessor extends RequestProcessorAdaptor {

	//The name of the request
	public static final String VALIDATION_REQUEST = "VALIDATE METADATA";

	/**
	 * Default constructor
	 */
	public ValidationProcessor()
	{
	}

	/**
	 * Get Required Access Privileges
	 *
	 * @return PrivilegeType
	 */
	@Override
	protected PrivilegeType getPrivilegeType() {
		return PrivilegeType.READ;
	}


	/**
	 * Process the request
	 *
	 * @param request
	 *            The request object - must be an instance of
	 *            ValidateMetadataRequest
	 * @return QuanotroResponse - the resulting response message
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request)
	{
	//	Make sure that the request object is of the right class
		if (!(request instanceof ValidateMetadataRequest))
			throw new SipRuntimeException("SIP-14123", VALIDATION_REQUEST, null, null);

		//Cast request to a local variable
		ValidateMetadataRequest vrequest = (ValidateMetadataRequest) request;

		//Create the response object
		ValidateMetadataResponse response = new ValidateMetadataResponse();

		try {
			// Stays null when the request names no checks, so validateMetaData receives null and
			// the stored result is marked as a full validation.
			Set checks = null;
			ValidationCheck[] checkArray = vrequest.getChecks();
			if (checkArray != null) {
				// A set drops checks that the request repeats; a supplied but empty array still
				// yields an empty, non-null set.
				checks = new HashSet();
				for (int i = 0; i < checkArray.length; i++) 
					checks.add(checkArray[i]);
			}
			
			// The timer spans only the validateMetaData call, not the counting, saving or response
			// building.
			long startTime = System.currentTimeMillis();
			ConnectionData conndata = getConnectionData();
			
			AdminRepositoryImpl adminRepos = new AdminRepositoryImpl();
			List list = adminRepos.validateMetaData (conndata,  checks,  null);
			
			// Converts to whole seconds by truncation, so a run of 2,999 ms is stored as 2.
			int duration = (int)((System.currentTimeMillis() - startTime) / 1000L);
			
			int nInfo = 0;
			int nWarning = 0 ;
			int nError = 0 ;
			int nCritical = 0 ;
			int nFatalError = 0;
			// count the errors by level
			if (list != null ) {
				// The if-else chain counts each error under at most one level; a level outside
				// these five is not counted anywhere.
				for(Iterator i = list.iterator(); i.hasNext();) {
					ValidationError validationError = (com.quanotro.mrm.repository.beans.validation.ValidationError)i.next();
					if ( validationError.getLevel() == ErrorLevel.FATAL_ERROR ) {
						nFatalError ++ ;
					} else   if ( validationError.getLevel() == ErrorLevel.CRITICAL_ERROR ) {
						nCritical ++ ;
					} else   if ( validationError.getLevel() == ErrorLevel.ERROR ) {
						nError ++ ;
					} else   if ( validationError.getLevel() == ErrorLevel.WARNING ) {
						nWarning ++ ;
					} else   if ( validationError.getLevel() == ErrorLevel.INFORMATION ) {
						nInfo ++ ;
					}
				}
			}
			
			// store validation results
			ReposMetValidResultDataObject reposResult = new ReposMetValidResultDataAccessObject();
			reposResult.setDatabaseVersion(adminRepos.getSchemaVersion(connectionData));
			reposResult.setDuration(new Integer(duration));
			reposResult.setCreateDate( new Timestamp((new Date()).getTime()));
			reposResult.setNFatal(nFatalError );
			reposResult.setNCritical(nCritical );
			reposResult.setNError(nError );
			reposResult.setNWarning(nWarning);
			reposResult.setNInfo(nInfo);
			// Partial is true whenever a check list was supplied, even an empty one.
			reposResult.setPartialValidationInd(checks != null);
			ReposUser user = conndata.getConnectedUser();
			reposResult.setCreator(user.getUserName());
			
			// The list is assumed non-null from here on; if it were null, the resulting exception
			// would be reported through the generic SIP-14020 branch.
			ValidationError[] errors = new ValidationError[list.size()];
			list.toArray(errors);
			// The summary record and the full error array are handed over together in one call,
			// after all counters are final.
			adminRepos.saveValidationResult (conndata,  reposResult,  errors);
			
			// write the data to the response
			ValidationMessage[] errorsMsgs = new ValidationMessage[list.size()];
			// Messages keep the list's order, so errorsMsgs[i] always describes list.get(i).
			for (int i = 0; i < list.size(); i++) {
				ValidationError error = (ValidationError) list.get(i);
				errorsMsgs[i] = new ValidationMessage();
				errorsMsgs[i].setErrorId(error.getErrorId());
				errorsMsgs[i].setText(MessageUtil.getValidationMessage(error));
				// These independent checks match at most one level because each error has a single
				// level; an unlisted level leaves the message level unset.
				if ( ErrorLevel.FATAL_ERROR == error.getLevel() )	
					errorsMsgs[i].setLevel(ValidationMessageLevel.FATAL);
				if ( ErrorLevel.CRITICAL_ERROR == error.getLevel() )	
					errorsMsgs[i].setLevel(ValidationMessageLevel.CRITICAL);
				if ( ErrorLevel.ERROR == error.getLevel() )	
					errorsMsgs[i].setLevel(ValidationMessageLevel.ERROR);
				if ( ErrorLevel.WARNING == error.getLevel() )	
					errorsMsgs[i].setLevel(ValidationMessageLevel.WARNING);
				if ( ErrorLevel.INFORMATION == error.getLevel() )	
					errorsMsgs[i].setLevel(ValidationMessageLevel.INFORMATIONAL);
			
			}
			response.setErrors(errorsMsgs);
			response.setMessage("The VALIDATE METADATA was processed successfully");
			
			return response;
		} catch (SipException x) {
			// The original error code and message are passed on unchanged.
			throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
		} catch (Exception x) {
			// Any other exception is reported under SIP-14020, with its message carried over.
			throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x);
		}

	}
	

	/**
	 * getRequestedResourceList, return a list of SamResource objects which
	 * represent the list of requested resources in the HttpRequest object.
	 *
	 * @param request
	 *            the client request object
	 * @return a list of SAM Resource objects.
	 */
	@Override
	protected List getRequestedResourceList(QuanotroRequest request) {
		//Make sure that the request object is of the right class
		if (!(request instanceof ValidateMetadataRequest))
			throw new SipRuntimeException("SIP-14123", VALIDATION_REQUEST, null, null);
		// The uid is built from a constant, so every validation request is authorised against the
		// same metadata manager resource, whatever it contains.
		String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid(
			"METADATA_MANAGER");
		return super.getRequestedResourceList(resourceUid);
	}
}
