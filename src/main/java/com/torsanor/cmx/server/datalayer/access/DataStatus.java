/*
 * Represents a record's persistence state as one of five numbered constants, convertible to and
 * from a byte code through a lookup array indexed by that code.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

public class DataStatus implements Serializable
{
    public static DataStatus NEW = new DataStatus(0, "New");
    public static DataStatus EXISTING = new DataStatus(1, "Existing");
    public static DataStatus CHANGED = new DataStatus(2, "Changed");
    public static DataStatus DELETED = new DataStatus(3, "Deleted");
    public static DataStatus NULL = new DataStatus(4, "NULL");
    /**
     * Each status's position here must equal its code, because getDataStatus indexes the array
     * directly; NEW sits at 0 and NULL at 4.
     */
    private static DataStatus [] statusLookup = {NEW, EXISTING, CHANGED, DELETED, NULL};

    private int dataStatus;
    private String statusName;

    /**
     * Leaves code 0 and a null name, so equals treats the result as NEW while toString returns
     * null.
     */
    public DataStatus()
    {
    }

    private DataStatus(int status, String statusName)
    {
        this.dataStatus = status;
        this.statusName = statusName;
    }

    public byte getStatusValue()
    {
        return (byte)dataStatus;
    }

    /**
     * Checks for logical equality of DataStatus objects
     */
    public boolean equals(Object o)
    {
        if (o instanceof DataStatus)
        {
            // Compares codes only, so a deserialized copy, which is a distinct object, still
            // equals its constant.
            return (((DataStatus)o).dataStatus == this.dataStatus);
        }
        else
        {
            return false;
        }
    }

    public String toString()
    {
        return statusName;
    }

    public static DataStatus getDataStatus(byte valueToGet)
    {
        // Codes outside 0 to 4 give null rather than an exception.
        if (valueToGet < 0 || valueToGet >= statusLookup.length)
        {
            return null;
        }
        else
        {
            return statusLookup[valueToGet];
        }
    }
}
