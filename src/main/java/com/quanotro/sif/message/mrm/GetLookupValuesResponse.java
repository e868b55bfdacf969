/*
 * Response collecting Record objects in a list that starts empty and grows only through addRecord;
 * there is no setter.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

public class GetLookupValuesResponse extends QuanotroResponse {
	
	private static final long serialVersionUID = 1L;

	private ArrayList records = new ArrayList();


	/**
	 * Returns the live list, so callers can also change its contents directly.
	 */
	public ArrayList getRecords() {
		return records;
	}
	
	/**
	 * @param record The record to add.
	 */
	public void addRecord(Record record) {
		records.add(record);
	}
}
