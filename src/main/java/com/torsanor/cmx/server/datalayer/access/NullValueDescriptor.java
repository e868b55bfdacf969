package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * Stands for a null procedure parameter value, carrying the JDBC type (java.sql.Types) that
 * the null is bound with.
 */
public class NullValueDescriptor implements Serializable
{
    private final int type;

    public NullValueDescriptor(int type)
    {
        this.type = type;
    }

    /**
     * Returns the JDBC type of the null value.
     */
    public int getType()
    {
        return type;
    }
}
