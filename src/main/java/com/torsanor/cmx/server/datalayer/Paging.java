package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.QueryCriteria;

import java.io.Serializable;

/**
 * A page of records asked for by a client: the first record (numbered from 1), the number of
 * records, and whether the total number of records available is to be counted. The total is
 * filled in by the query and returned to the client with the page.
 */
public class Paging implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int firstRecord = 1;
    private int numberOfRecords;
    private boolean toGetTotalAvailableRecords = false;
    private int totalRecordsAvailable = -1;

    /**
     * A page of the given number of records, from the first record on, without a total.
     */
    public Paging(int numberOfRecords)
    {
        this.numberOfRecords = numberOfRecords;
    }

    /**
     * A page of records starting at firstRecord (numbered from 1).
     */
    public Paging(int firstRecord, int numberOfRecords, boolean toGetTotalAvailableRecords)
    {
        this.firstRecord = firstRecord;
        this.numberOfRecords = numberOfRecords;
        this.toGetTotalAvailableRecords = toGetTotalAvailableRecords;
    }

    /**
     * A copy of the paging given.
     */
    public Paging(Paging paging)
    {
        this.firstRecord = paging.firstRecord;
        this.numberOfRecords = paging.numberOfRecords;
        this.toGetTotalAvailableRecords = paging.toGetTotalAvailableRecords;
        this.totalRecordsAvailable = paging.totalRecordsAvailable;
    }

    public int getFirstRecord()
    {
        return firstRecord;
    }

    public int getNumberOfRecords()
    {
        return numberOfRecords;
    }

    /**
     * Returns true if the total number of records available is to be counted.
     */
    public boolean isToGetTotalAvailableRecords()
    {
        return toGetTotalAvailableRecords;
    }

    /**
     * Returns the total number of records available, or -1 if it was not counted.
     */
    public int getTotalRecordsAvailable()
    {
        return totalRecordsAvailable;
    }

    public void setTotalRecordsAvailable(int totalRecordsAvailable)
    {
        this.totalRecordsAvailable = totalRecordsAvailable;
    }

    /**
     * Restricts the query to the records of this page.
     */
    public void setRangeInQueryCriteria(QueryCriteria queryCriteria)
    {
        queryCriteria.setRecordRange(firstRecord, numberOfRecords);
    }

    public String toString()
    {
        return "Paging: first " + firstRecord + ", count " + numberOfRecords + ", total "
               + (toGetTotalAvailableRecords ? String.valueOf(totalRecordsAvailable) : "not counted");
    }
}
