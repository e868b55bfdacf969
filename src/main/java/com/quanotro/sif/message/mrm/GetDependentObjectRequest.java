/*
 * Request that names an object by record key, exposed through RecordKeyProvider, together with a
 * dependent source key string. It reports SUPPORTS as its transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class GetDependentObjectRequest extends QuanotroObjectRequest  implements RecordKeyProvider {
	
	private static final long serialVersionUID = 1L;

	private RecordKey recordKey;
	/**
	 * Stored as given with no check, so null or empty values are passed on unchanged to whatever
	 * reads this request.
	 */
	private String dependentSourceKey;

	public TransactionAttributeType getTransactionAttributeType() {
		return TransactionAttributeType.SUPPORTS;
	}

	public RecordKey getRecordKey() { return this.recordKey; }
	public void setRecordKey(RecordKey recordKey) { this.recordKey = recordKey; }

	public String getDependentSourceKey() { return this.dependentSourceKey; }
	public void setDependentSourceKey(String dependentSourceKey) { this.dependentSourceKey = dependentSourceKey; }
}
