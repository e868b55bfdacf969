/*
 * Request for records matched to one record key, exposed through RecordKeyProvider. It carries
 * three paging controls (a record count, a return-total flag and a paging-off flag), a list of
 * record states read back as HubStateIndicator values, and a sort criteria string.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;

public class GetMatchedRecordsRequest extends QuanotroObjectRequest implements RecordKeyProvider {
	
	private static final long serialVersionUID = 1L;

	private RecordKey recordKey;
	private int recordsToReturn;
	private boolean returnTotal;
	/**
	 * False by default, so paging stays on unless setDisablePaging(true) is called.
	 */
	private boolean disablePaging = false;
    
	/**
	 * Raw list that getRecordState reads with a cast to HubStateIndicator, so every element must
	 * be of that type.
	 */
	private ArrayList recordStates = new ArrayList();
	private String sortCriteria;
	
    public boolean isDisablePaging() { return disablePaging; }
    public void setDisablePaging(boolean disablePaging) { this.disablePaging = disablePaging; }
    
	public int getRecordsToReturn() { return recordsToReturn; }
	public void setRecordsToReturn(int recordsToReturn) { this.recordsToReturn = recordsToReturn; }

	public RecordKey getRecordKey() { return this.recordKey; }
	public void setRecordKey(RecordKey recordKey) { this.recordKey = recordKey; }

	public boolean isReturnTotal() { return returnTotal; }
	/**
	 * The parameter is named totalRecords, but it sets returnTotal.
	 */
	public void setReturnTotal(boolean totalRecords) { this.returnTotal = totalRecords; }
		
	/**
	 * @return Returns the recordStates.
	 */
	public ArrayList getRecordStates() {
		return this.recordStates;
	}
	
	/**
	 * @return Returns the recordState at the given index.
	 */
	public HubStateIndicator getRecordState(int indx) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1, and
		// ClassCastException if the element is not a HubStateIndicator. For example, with two
		// states stored, index 1 returns the second one.
		return (HubStateIndicator)this.recordStates.get(indx);
	}
	
	/**
	 * @param recordStates The recordStates to set.
	 */
	public void setRecordStates(ArrayList recordStates) {
		this.recordStates = recordStates;
	}
	
	/**
	 * @return Returns the sortCriteria.
	 */
	public String getSortCriteria() {
		return this.sortCriteria;
	}
	/**
	 * @param sortCriteria The sortCriteria to set.
	 */
	public void setSortCriteria(String sortCriteria) {
		this.sortCriteria = sortCriteria;
	}


}
