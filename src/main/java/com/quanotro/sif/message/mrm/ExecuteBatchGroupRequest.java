/*
 * Carries a batch group uid and a resume flag as a serializable request. The two-argument
 * constructor routes both values through the setters. The request reports NOT_SUPPORTED as its
 * transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class ExecuteBatchGroupRequest extends QuanotroRequest {
	
	private static final long serialVersionUID = 1L;

	private String batchGroupUid;
	/**
	 * Defaults to true, so a request built with the no-argument constructor resumes unless
	 * setResume(false) is called.
	 */
	private boolean isResume = true;
	
	public ExecuteBatchGroupRequest() {}
	
	public ExecuteBatchGroupRequest(String batchGroupUid, boolean isResume) {
		this.setBatchGroupUid(batchGroupUid);
		this.setResume(isResume);
	}

	public TransactionAttributeType getTransactionAttributeType() {
	      return TransactionAttributeType.NOT_SUPPORTED;
	}
	
	public String getBatchGroupUid() { return batchGroupUid; }
	public void setBatchGroupUid(String batchGroupUid) { this.batchGroupUid = batchGroupUid; }
	
	public boolean isResume() { return isResume; }
	public void setResume(boolean isResume) { this.isResume = isResume; }
}
