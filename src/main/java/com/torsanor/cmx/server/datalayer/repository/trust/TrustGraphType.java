/*
 * A fixed set of trust graph shapes held as shared constants, each with a stored number and a
 * display name, plus a lookup from stored number to constant.
 */
package com.torsanor.cmx.server.datalayer.repository.trust;

import java.io.Serializable;

public class TrustGraphType implements Serializable
{
    public final static TrustGraphType LINEAR   = new TrustGraphType(2, "Linear");
    public final static TrustGraphType SIRL     = new TrustGraphType(0, "Slow Initial, Rapid Later");
    public final static TrustGraphType RISL     = new TrustGraphType(1, "Rapid Initial, Slow Later");

    private int graphTypeNumber;
    private String graphTypeDisplayName;

    /**
     * Must stay declared after the constants, since static fields initialise in textual order and
     * an earlier array would hold nulls.
     */
    private static TrustGraphType[] allGraphTypeEnums = new TrustGraphType[]
    {
    LINEAR,
    SIRL,
    RISL
    };

    /**
     * Leaves the number at 0 and the display name null; such an instance is a separate object from
     * SIRL even though the numbers match.
     */
    public TrustGraphType()
    {
    }

    private TrustGraphType(int graphTypeNumber, String graphTypeDisplayName)
    {
        this.graphTypeNumber       = graphTypeNumber;
        this.graphTypeDisplayName = graphTypeDisplayName;
    }

    public String toString()
    {
        return this.getDisplayName();
    }

    public int getNumber()
    {
        return graphTypeNumber;
    }

    public String getDisplayName()
    {
        return graphTypeDisplayName;
    }

    /**
     * Scans the array in order and returns null when no constant has the given number.
     */
    public static TrustGraphType mapFromGraphTypeNumber(int graphTypeNumber)
    {
        TrustGraphType trustGraphType = null;

        for(int i=0; i < allGraphTypeEnums.length; i++)
        {
            if(allGraphTypeEnums[i].getNumber() == graphTypeNumber)
            {
                trustGraphType = allGraphTypeEnums[i];
                break;
            }
        }
        return trustGraphType;
    }

}
