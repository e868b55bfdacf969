package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.ValidationCheck;

/**
 * Represents the server-side implementation to validate the metadata (schema). <br>
 * This method accepts an array of ValidationCheck objects. This array will determine what checks 
 * will be performed by server. It will be possible to choose to include no checks, one check,
 * or an arbitrary set of various checks using the list of ValidationCheck enumerated constants.<br>
 */
public class ValidateMetadataRequest extends QuanotroRequest {
    private static final long                serialVersionUID = 1L;

    /**
     * Package-private and null by default. The array is stored and returned by reference, so
     * changes made to it after setChecks affect this request.
     */
    ValidationCheck [] checks  =null;

	public ValidateMetadataRequest()
	{
	}
	
	public TransactionAttributeType getTransactionAttributeType()
	{
		// Always NOT_SUPPORTED, whatever checks are requested.
		return TransactionAttributeType.NOT_SUPPORTED;
	}

	public ValidationCheck [] getChecks() {
		return checks;
	}


	public void setChecks(ValidationCheck [] checks) {
		this.checks = checks;
	}

}
