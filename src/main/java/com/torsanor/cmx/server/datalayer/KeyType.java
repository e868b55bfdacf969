package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * The different types of key available.
 */
public class KeyType implements Serializable
{
    /**
     * The letters are what toString puts into generated SQL. Without equals, a deserialized copy
     * is not == to these constants.
     */
    public static final KeyType ROWID = new KeyType( "R" );
    public static final KeyType PKEY = new KeyType( "S" );

    private String value;

    public KeyType( String value )
    {
        this.value = value;
    }

    /**
     * Returns a textual representation of the key type - typically for use in SQL generation.
     */
    public String toString()
    {
        return value;
    }

}
