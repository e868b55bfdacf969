package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

public class GetLookupValuesRequest extends QuanotroRequest {
	
	private static final long serialVersionUID = 1L;

	private ArrayList columnUids = new ArrayList();
	/**
	 * Defaults to 0; this class applies no limit or range check to it.
	 */
	private int valuesToReturn;
	
	public ArrayList getColumnUids() {
		return this.columnUids;
	}
	
	/**
	 * @param columnUids The columnUids to set.
	 */
	public void setColumnUids(ArrayList columnUids) {
		this.columnUids = columnUids;
	}

	/**
	 * @return The number of lookup values to return.
	 */
	public int getValuesToReturn() {
		return this.valuesToReturn;
	}
	
	/**
	 * @param valuesToReturn The number of lookup values to return.
	 */
	public void setValuesToReturn(int valuesToReturn) {
		this.valuesToReturn = valuesToReturn;
	}
	
	/**
	 * Adds a column uid for getting the values on. 
	 * @param columnUid
	 */
	public void addColumnUid(String columnUid) {
		// Duplicates are kept, since the backing list is an ArrayList. This throws
		// NullPointerException after setColumnUids(null).
		this.columnUids.add(columnUid);
	}
}
