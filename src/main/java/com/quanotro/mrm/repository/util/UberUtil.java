package com.quanotro.mrm.repository.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Small helpers used all over the repository code: null-safe comparisons, names and deep copies.
 */
public class UberUtil
{
    /**
     * @return the class that called this method, so a static logger can be declared without
     *         naming its own class
     */
    public static Class getThisClass()
    {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
    }

    /**
     * Null-safe equals: two nulls are equal, null and non-null are not.
     */
    public static boolean safeEqual(Object o1, Object o2)
    {
        if (o1 == null)
            return o2 == null;
        return o1.equals(o2);
    }

    /**
     * Null-safe comparison of the trimmed strings.
     */
    public static boolean equalsTrimmed(String s1, String s2)
    {
        if (s1 == null || s2 == null)
            return s1 == s2;
        return s1.trim().equals(s2.trim());
    }

    /**
     * Same as equalsTrimmed.
     */
    public static boolean trimEqual(String s1, String s2)
    {
        return equalsTrimmed(s1, s2);
    }

    /**
     * Compares two property values: null and the empty string are the same value, strings are
     * compared trimmed and arrays element by element.
     */
    public static boolean equalsProperty(Object v1, Object v2)
    {
        if (v1 instanceof String)
            v1 = ((String) v1).trim();
        if (v2 instanceof String)
            v2 = ((String) v2).trim();
        if ("".equals(v1))
            v1 = null;
        if ("".equals(v2))
            v2 = null;
        if (v1 instanceof Object[] && v2 instanceof Object[])
            return Arrays.equals((Object[]) v1, (Object[]) v2);
        if (v1 instanceof byte[] && v2 instanceof byte[])
            return Arrays.equals((byte[]) v1, (byte[]) v2);
        return safeEqual(v1, v2);
    }

    /**
     * @return the class name without its package, e.g. "AddSystem"
     */
    public static String getShortClassName(Class cls)
    {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Lowers the first character: "AddSystem" gives "addSystem".
     */
    public static String toLowerCamelCase(String name)
    {
        if (name == null || name.length() == 0)
            return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * @return the stack trace of the throwable as text
     */
    public static String toString(Throwable x)
    {
        StringWriter writer = new StringWriter();
        x.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Deep copy of a serializable object, made by serializing and reading it back.
     */
    public static Object clone(Object obj)
    {
        if (obj == null)
            return null;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        }
        catch (Exception x)
        {
            throw new IllegalArgumentException("Cannot clone " + obj.getClass().getName() + ": " + x);
        }
    }
}
