/*
 * Request naming a batch group by uid and, optionally, by a batch group log rowid. It reports
 * SUPPORTS as its transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class GetBatchGroupStatusRequest extends QuanotroRequest {
	
	private static final long serialVersionUID = 1L;

	private String rowidBatchGroupLog;
	private String batchGroupUid;
	
	public GetBatchGroupStatusRequest() {}
	
	/**
	 * Sets only the uid; the log rowid stays null until setRowidBatchGroupLog is called.
	 */
	public GetBatchGroupStatusRequest(String batchGroupUid) {
		this.setBatchGroupUid(batchGroupUid);
	}
	
	public String getRowidBatchGroupLog() { return rowidBatchGroupLog; }
	public void setRowidBatchGroupLog(String rowidBatchGroupLog) { this.rowidBatchGroupLog = rowidBatchGroupLog; }
	
	public String getBatchGroupUid() { return this.batchGroupUid; }
	public void setBatchGroupUid(String batchGroupUid) { this.batchGroupUid = batchGroupUid; }

	public TransactionAttributeType getTransactionAttributeType() {
	      return TransactionAttributeType.SUPPORTS;
	}
}
