package com.torsanor.util;

/**
 * Object helpers.
 */
public class ObjectUtil
{
    /** @return true if both are null or they are equal */
    public static boolean equalOrBothNull(Object o1, Object o2)
    {
        return o1 == null ? o2 == null : o1.equals(o2);
    }
}
