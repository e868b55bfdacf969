/*
 * Request for records in a given record state, with three paging controls: a record count, a flag
 * asking for a total count and a flag that turns paging off. It reports SUPPORTS as its
 * transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class GetAssignedRecordsRequest extends QuanotroObjectRequest {
	
	private static final long serialVersionUID = 1L;

	private RecordState recordState;
	/**
	 * Nothing here checks the range, so any int, including zero or a negative value, is stored as
	 * given.
	 */
	private int recordsToReturn;
	private boolean returnTotal;
	/**
	 * False by default, so paging stays on unless setDisablePaging(true) is called.
	 */
	private boolean disablePaging = false;
	
    public boolean isDisablePaging() { return disablePaging; }
    public void setDisablePaging(boolean disablePaging) { this.disablePaging = disablePaging; }

	public boolean isReturnTotal() { return returnTotal; }
	public void setReturnTotal(boolean returnTotal) { this.returnTotal = returnTotal; }

	public int getRecordsToReturn() { return recordsToReturn; }
	public void setRecordsToReturn(int recordsToReturn) { this.recordsToReturn = recordsToReturn; }
	
	/**
	 * @return Returns the recordState.
	 */
	public RecordState getRecordState() { return this.recordState; }
	public void setRecordState(RecordState recordState) { this.recordState = recordState; }
	
	public TransactionAttributeType getTransactionAttributeType() {
		return TransactionAttributeType.SUPPORTS;
	}
}
