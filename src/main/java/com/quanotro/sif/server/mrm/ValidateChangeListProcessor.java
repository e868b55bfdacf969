package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.List;

/**
 * Handles the VALIDATE CHANGE LIST request. It loads the repository, parses the change list XML
 * and validates its changes against that repository. Each resulting error becomes one
 * ChangeListMessage.
 */
public class ValidateChangeListProcessor extends RequestProcessorAdaptor {

	//The name of the request
	public static final String VALIDATE_CHANGE_LIST_REQUEST = "VALIDATE CHANGE LIST";

	/**
	 * Default constructor
	 */
	public ValidateChangeListProcessor()
	{
	}

	/**
	 * Get Required Access Privileges
	 *
	 * @return PrivilegeType
	 */
	@Override
	protected PrivilegeType getPrivilegeType() {
		// Only READ privilege is demanded for this request.
		return PrivilegeType.READ;
	}


	/**
	 * Process the request
	 *
	 * @param request
	 *            The request object - must be an instance of
	 *            ValidateChangeListRequest
	 * @return QuanotroResponse - the resulting response message
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request)
	{
	//	Make sure that the request object is of the right class
		if (!(request instanceof ValidateChangeListRequest))
			throw new SipRuntimeException("SIP-14123", VALIDATE_CHANGE_LIST_REQUEST, null, null);

		//Cast request to a local variable
		ValidateChangeListRequest metRequest = (ValidateChangeListRequest) request;

		//Create the response object
		ValidateChangeListResponse response = new ValidateChangeListResponse();

		try {
			// get the connection data
			ConnectionData connectionData = getConnectionData();
			RepositoryLoader loader = new RepositoryLoader();
			// The repository is loaded through the same connection data that is later handed to
			// the runner.
			MrmRepository repository = loader.loadRepository(connectionData);	
			String changeListXml = metRequest.getChangeListXml();
			ChangeList changeList = MetManagerXmlUtil.toChangeList(changeListXml);
			ChangeListRunner runner = new ChangeListRunner();
			// This must be set before the runner call so that the owner password travels with the
			// connection data passed to it.
			connectionData.getConnectionProperties().setProperty("ownerPassword", metRequest.getOwnerPassword());
			// The cast throws ClassCastException for any other ConnectionData type, which ends up
			// as SIP-14020 below.
			ExecutionResult result = runner.validateChangeList(
				(AbstractConnectionData) connectionData,
				repository,
				changeList.getChanges(),
				metRequest.isValidateDataIntegrity());
			// No errors gives an empty array, never null.
			ChangeListMessage[] errors = new ChangeListMessage[result.getErrors().size()];
			for (int i = 0; i < errors.length; i++) {
				// Every element is expected to be a ChangeError; anything else fails the cast and
				// is reported as SIP-14020.
				ChangeError error = result.getErrors().get(i);
				errors[i] = new ChangeListMessage();
				errors[i].setChangeId(error.getActionId());
				errors[i].setErrorId(error.getErrorId());
				errors[i].setText(MessageUtil.getChangeMessage(error));
			}
			response.setErrors(errors);
			// Success comes from the result itself, not from whether the errors array is empty.
			response.setSuccess(result.isSuccess());
			
			return response;
		} catch (SipException x) {
			// A SipException keeps its own code and message; any other exception is wrapped as
			// SIP-14020.
			throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
		} catch (Exception x) {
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
		if (!(request instanceof ValidateChangeListRequest))
			throw new SipRuntimeException("SIP-14123", VALIDATE_CHANGE_LIST_REQUEST, null, null);
		// The resource checked is always the single metadata manager uid, whatever the request
		// holds.
		String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid(
			"METADATA_MANAGER");
		return super.getRequestedResourceList(resourceUid);
	}
}
