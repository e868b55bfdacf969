package com.torsanor.util;

/**
 * Number helpers.
 */
public class NumUtil
{
    /** @return the number in the string (surrounding blanks allowed) */
    public static int intValue(String s)
    {
        return Integer.parseInt(s.trim());
    }

    /** @return the value of a number, or of the number in its text; 0 for null */
    public static int intValue(Object o)
    {
        if (o == null)
            return 0;
        if (o instanceof Number)
            return ((Number) o).intValue();
        return intValue(o.toString());
    }

    /** @return true if the string (trimmed) is an int */
    public static boolean isInteger(String s)
    {
        try
        {
            Integer.parseInt(s.trim());
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /** @return true if the string (trimmed) is a long */
    public static boolean isLong(String s)
    {
        try
        {
            Long.parseLong(s.trim());
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * @return true if the string (trimmed) is a decimal number, such as -12, 3.5, .5 or 1.2E-3;
     *         the Java forms NaN, Infinity and hexadecimal are not numbers here
     */
    public static boolean isDouble(String s)
    {
        return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }

    /** @return true if all the bits of the mask are set in the value */
    public static boolean isBitSet(int value, int mask)
    {
        return (value & mask) == mask;
    }
}
