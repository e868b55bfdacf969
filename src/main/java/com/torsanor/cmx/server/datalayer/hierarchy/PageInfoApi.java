package com.torsanor.cmx.server.datalayer.hierarchy;

/**
 * Page information for API requests, which name the first record to return (numbered from 1)
 * rather than a page number.
 */
public class PageInfoApi extends PageInfo {

    private int firstRecord;

    public PageInfoApi(int recordsToReturn, int firstRecord) {
	super(recordsToReturn);
	if (firstRecord < 1) {
	    throw new IllegalArgumentException("First record must be 1 or more. " +
	                                       "Invalid first record: "+firstRecord);
	}
	this.firstRecord = firstRecord;
    }

    public int getRequestFirstRecord() {
	return this.firstRecord;
    }
}
