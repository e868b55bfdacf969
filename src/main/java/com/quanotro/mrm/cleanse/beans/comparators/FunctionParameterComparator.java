/*
 * Orders FunctionParameter objects by sequence number, so sorting puts parameters in ascending
 * sequence.
 */
package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.FunctionParameter;

import java.util.Comparator;

/**
 * Comparator for the function parameter objects
 */
public class FunctionParameterComparator
    implements Comparator
{
    public FunctionParameterComparator()
    {
    }

    public int compare(Object obj1,
                       Object obj2)
    {
        FunctionParameter fp1 = (FunctionParameter) obj1;
        FunctionParameter fp2 = (FunctionParameter) obj2;

        // Wrapping both numbers in Integer gives a numeric comparison: sequence 2 sorts before 10,
        // and no subtraction can overflow.
        return (new Integer(fp1.getSequenceNumber())).compareTo(new Integer(fp2.getSequenceNumber()));
    }
}
