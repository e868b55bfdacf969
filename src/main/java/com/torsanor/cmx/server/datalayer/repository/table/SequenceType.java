package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;

/**
 * The kinds of key sequence of a table: numeric keys, base 36 keys, or the default of the
 * database.
 */
public class SequenceType implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final SequenceType NUMERIC = new SequenceType("NUMERIC");
    public static final SequenceType BASE36 = new SequenceType("BASE36");
    public static final SequenceType DATABASE_DEFAULT = new SequenceType("DEFAULT");

    private final String name;

    private SequenceType(String name)
    {
        this.name = name;
    }

    /**
     * Compares by name, so a deserialized copy equals its constant.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof SequenceType && ((SequenceType) obj).name.equals(name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
