package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * GetOneHopResponse is the response from a GetOneHopRequest.
 */
public class GetOneHopResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;
    private ArrayList records = new ArrayList();
    /**
     * Null until set.
     */
    private String searchToken;
    /**
     * An Integer, so it can be null when unset. It is set separately and is not kept equal to
     * records.size().
     */
    private Integer recordCount;


	/**
	 * @return the records
	 */
	public List getRecords() {
		return records;
	}

	/**
	 * @param records the records to set
	 */
	public void setRecords(ArrayList records) {
		this.records = records;
	}

	/**
	 * @param record Record
	 */
	public void addRecord(Record record) {
		// Adds through getRecords, so it throws NullPointerException after setRecords(null).
		this.getRecords().add(record);
	}

	/**
	 * @return the number of records
	 */
	public Integer getRecordCount() {
		return recordCount;
	}

	/**
	 * @param recordCount the number of records
	 */
	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * @return the searchToken
	 */
	public String getSearchToken() {
	    return searchToken;
	}

	/**
	 * @param searchToken the searchToken to set
	 */
	public void setSearchToken(String searchToken) {
	    this.searchToken = searchToken;
	}
}
