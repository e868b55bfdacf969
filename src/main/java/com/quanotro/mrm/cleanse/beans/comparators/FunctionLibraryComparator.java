/*
 * Orders FunctionLibrary objects by name through the names' compareTo, as a raw Comparator for
 * sorting lists of libraries.
 */
package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.FunctionLibrary;

import java.util.Comparator;

/**
 * Comparator for the FunctionLibrary objects
 */
public class FunctionLibraryComparator
    implements Comparator
{
    public FunctionLibraryComparator()
    {
    }

    public int compare(Object obj1,
                       Object obj2)
    {
        // Both arguments are cast unchecked, so a list that mixes in other types throws
        // ClassCastException during sorting.
        FunctionLibrary fl1 = (FunctionLibrary) obj1;
        FunctionLibrary fl2 = (FunctionLibrary) obj2;
        return fl1.getName().compareTo(fl2.getName());
    }
}
