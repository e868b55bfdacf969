package com.torsanor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers.
 */
public class DateUtil
{
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /** @return the current time as a java.sql.Date */
    public static java.sql.Date getNowAsSqlDate()
    {
        return new java.sql.Date(System.currentTimeMillis());
    }

    /**
     * @return the number of whole days from the second date to the first (negative when the first
     *         is earlier)
     */
    public static long daysBetween(Date date1, Date date2)
    {
        return (date1.getTime() - date2.getTime()) / MILLIS_PER_DAY;
    }

    /**
     * @return the number of whole seconds from the second date to the first (negative when the
     *         first is earlier)
     */
    public static long secondsBetween(Date date1, Date date2)
    {
        return (date1.getTime() - date2.getTime()) / 1000;
    }

    /** @return a Gregorian calendar set to the date; null for null */
    public static Calendar getGregorianCalendar(Date date)
    {
        if (date == null)
            return null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }
}
