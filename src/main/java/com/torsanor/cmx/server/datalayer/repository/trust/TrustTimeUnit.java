/*
 * A fixed set of trust time units held as shared constants, each pairing a stored code, a display
 * name and a number with the Calendar field and amount that one unit adds. TrustGraphData
 * multiplies that amount by a unit count and passes both values to Calendar.add to step through
 * dates.
 */
package com.torsanor.cmx.server.datalayer.repository.trust;

import java.io.Serializable;

public class TrustTimeUnit implements Serializable
{
    /**
     * QUARTER uses the same field as MONTH but with quantity 3, so two quarters add six months
     * where two months add two.
     */
    public final static TrustTimeUnit DAY       = new TrustTimeUnit("D", "Day", 1, 5, 1);
    public final static TrustTimeUnit WEEK      = new TrustTimeUnit("WW","Week", 2, 3, 1);
    public final static TrustTimeUnit MONTH     = new TrustTimeUnit("M", "Month", 3, 2, 1);
    public final static TrustTimeUnit QUARTER   = new TrustTimeUnit("Q", "Quarter", 4, 2, 3);
    public final static TrustTimeUnit YEAR      = new TrustTimeUnit("YYYY","Year", 5, 1, 1);

    private String timeUnitRepresentation;
    private String timeUnitDisplayName;
    private int  timeUnitNumber;

    // java.util.Calendar field constant and the amount of it that makes up one unit
    private int calendarFieldId;
    private int calendarFieldQuantity;

    /**
     * Must stay declared after the constants, since static fields initialise in textual order and
     * an earlier array would hold nulls.
     */
    private static TrustTimeUnit[] allTimeUnitEnums = new TrustTimeUnit[]
    {
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    YEAR
    };

    /**
     * Leaves all fields null or 0.
     */
    public TrustTimeUnit()
    {
    }

    private TrustTimeUnit(String timeUnitRepresentation, String timeUnitDisplayName, int timeUnitNumber, int calendarFieldId, int calendarFieldQuantity)
    {
        this.timeUnitRepresentation  = timeUnitRepresentation;
        this.timeUnitDisplayName     = timeUnitDisplayName;
        this.timeUnitNumber          = timeUnitNumber;
        this.calendarFieldId = calendarFieldId;
        this.calendarFieldQuantity = calendarFieldQuantity;
    }

    public String toString()
    {
        return this.getDisplayName();
    }

    public int getNumber()
    {
        return timeUnitNumber;
    }

    public String getRepresentation()
    {
        return timeUnitRepresentation;
    }

    public String getDisplayName()
    {
        return timeUnitDisplayName;
    }

    public int getCalendarFieldId()
    {
        return calendarFieldId;
    }

    public int getCalendarFieldQuantity()
    {
        return calendarFieldQuantity;
    }

    /**
     * Matches codes case-insensitively by upper-casing both sides, so "ww" finds WEEK. Returns
     * null when nothing matches and throws NullPointerException on a null argument.
     */
    public static TrustTimeUnit mapFromTimeUnitRepresentation(String timeUnitRepresentation)
    {
        TrustTimeUnit timeUnit = null;

        for(int i=0; i < allTimeUnitEnums.length; i++)
        {
            if(allTimeUnitEnums[i].getRepresentation().toUpperCase().equals(timeUnitRepresentation.toUpperCase()))
            {
                timeUnit = allTimeUnitEnums[i];
                break;
            }
        }
        return timeUnit;
    }
}
