/*
 * Converts between booleans and the integer convention where only 1 is true, so 0, 2 and -1 are
 * all false. Null numbers and null Booleans count as false. A string is parsed as a trimmed
 * integer, so " 1 " is true while "true" and "abc" are false. asInteger returns the two shared
 * constants instead of creating new objects.
 */
package com.torsanor.util;

public class BooleanUtil
{
	public static final Integer I_TRUE = new Integer(1);
	public static final Integer I_FALSE = new Integer(0);

	public static boolean isTrue(Number i)
	{
		if (i == null)
			return false;
		else
			return isTrue(i.intValue());
	}

	public static boolean isTrue(int i)
	{
		return i == 1;
	}

	public static boolean isTrue(Boolean b)
	{
		if (b == null)
			return false;
		else
			return b.booleanValue();
	}

	public static boolean isFalse(Number i)
	{
		if (i == null)
			return true;
		else
			return !isTrue(i);
	}

	public static boolean isFalse(int i)
	{
		return !isTrue(i);
	}

	public static int asInt(boolean b)
	{
		return b ? 1 : 0;
	}

	public static Integer asInteger(boolean b)
	{
		return b ? I_TRUE : I_FALSE;
	}

	public static boolean isTrue(final String s) {
		if (s == null)
			return false;
		try {
			final int i = Integer.parseInt(s.trim());
			return isTrue(i);
		} catch (final NumberFormatException exc) {
			// a value that is not an integer counts as false
			return false;
		}
	}
}
