/*
 * Orders Function objects by name through the names' own compareTo, so sorted functions come out
 * in name order; arguments that are not Functions throw ClassCastException at the casts.
 */
package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.Function;

import java.util.Comparator;

/**
 * Comparator for the function objects
 */
public class FunctionComparator
    implements Comparator
{
    public FunctionComparator()
    {
    }

    public int compare(Object obj1,
                       Object obj2)
    {
        Function f1 = (Function) obj1;
        Function f2 = (Function) obj2;
        return f1.getName().compareTo(f2.getName());
    }
}
