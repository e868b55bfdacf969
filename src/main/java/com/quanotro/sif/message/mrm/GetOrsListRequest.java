/*
 * Request with no fields of its own. It overrides only the transaction attribute, to report
 * SUPPORTS.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Has no parameters beyond those inherited from QuanotroRequest.
 */
public class GetOrsListRequest extends QuanotroRequest { 

	private static final long serialVersionUID = 1L;
	
	public TransactionAttributeType getTransactionAttributeType() {
		      return TransactionAttributeType.SUPPORTS;
	}

}
