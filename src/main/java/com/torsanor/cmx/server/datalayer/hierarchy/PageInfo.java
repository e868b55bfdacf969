/*
 * Tracks one page of a paged query: the requested size and number, the 1-based record range they
 * imply, and, once a response arrives, its total records and pages. The response page number
 * always follows the requested one, because the number setter rejects values below 1 and copies
 * the value. setResponseTotalRecords divides by the page size, and every constructor sets that
 * size to at least 1 first.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import java.io.Serializable;

public class PageInfo implements Serializable {

    private int requestPgNum = 1;
    private int requestPgSize = 0;
    private int responsePgNum = 0;
    private int responseTotalPgs = 0;
    private int responseTotalRecs = 0;


    PageInfo(int requestPageSize) {
        this(requestPageSize, 1); // page 1
    }

    PageInfo(int requestPageSize, int requestPageNum) {
	    setRequestPageSize(requestPageSize);
	    setRequestPageNum(requestPageNum);
    }

    /**
     * A page past the last response page is accepted; nothing here compares it with the totals.
     */
    public void setRequestPageNum(int pageNum) {
	if (pageNum < 1) {
	    throw new IllegalArgumentException("Requested page number must be 1 or more. " +
	                                       "Invalid page number: "+pageNum);
	}
	this.requestPgNum = pageNum;
	this.responsePgNum = pageNum; // we don't allow invalid page numbers
    }

    public void setRequestPageSize(int pageSize) {
	if (pageSize < 1) {
	    throw new IllegalArgumentException("Requested page size must be 1 or more. " +
	                                       "Invalid page size: "+pageSize);
	}
	this.requestPgSize = pageSize;
    }

    /**
     * Page count is the ceiling of records over page size. For example, 45 records at size 20 give
     * 45/20 = 2 with a remainder of 5, so 3 pages; 0 records give 0 pages.
     */
    public void setResponseTotalRecords(int totalRecords) {
	if (totalRecords < 0) {
	    throw new IllegalArgumentException("Total records in the response must be 0 or more. " +
	                                       "Invalid total records: "+totalRecords);
	}
	this.responseTotalRecs = totalRecords;
	this.responseTotalPgs = totalRecords/getRequestPageSize();
	if ((totalRecords % getRequestPageSize()) != 0) {
	    this.responseTotalPgs++;  // round up to next page
	}
    }

    private int getRequestPageNum() {
	return this.requestPgNum;
    }

    public int getRequestPageSize() {
	return this.requestPgSize;
    }

    /**
     * The range uses int arithmetic with no overflow check. Page 3 at size 20 gives first record
     * (3-1)*20+1 = 41 and last record 60. The last record is not clipped to the response total.
     */
    public int getRequestFirstRecord() {
	return (getRequestPageNum()-1)*getRequestPageSize()+1;
    }

    public int getRequestLastRecord() {
	return getRequestFirstRecord()+getRequestPageSize()-1;
    }

    public int getResponsePageNum() {
	return this.responsePgNum;
    }

    public int getResponseTotalPages() {
	return this.responseTotalPgs;
    }

    public int getResponseTotalRecords() {
	return this.responseTotalRecs;
    }

    public String toString() {
	return "Page Info: Request Page Num="+getRequestPageNum()
           +", Request Page Size="+getRequestPageSize()
	   +", Request First Record="+getRequestFirstRecord()
	   +", Response Page Num="+getResponsePageNum()
	   +", Response Pages="+getResponseTotalPages()
           +", Response Records="+getResponseTotalRecords();
    }

}
