package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;

/**
 * The kinds of key sequence of a table: numeric keys, base 36 keys, or the default of the
 * database.
 */
public class SequenceType implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final SequenceType NUMERIC = new SequenceType("NUMERIC", 1);
    public static final SequenceType BASE36 = new SequenceType("BASE36", 0);
    public static final SequenceType DATABASE_DEFAULT = new SequenceType("DEFAULT", 0);

    private final String name;
    private final int type;

    private SequenceType(String name, int type)
    {
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the numeric indicator of the sequence type, as stored with a sequence: 1 for
     * numeric keys, 0 otherwise.
     */
    public int getType()
    {
        return type;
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
