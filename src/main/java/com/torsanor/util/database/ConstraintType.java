package com.torsanor.util.database;

import java.io.Serializable;

/**
 * Typesafe enum for Oracle constraint types
 *
 */
public class ConstraintType implements Serializable
{
    /** The value from before hashCode was added, so that the serialised form stays the same. */
    private static final long serialVersionUID = -7838657495918824192L;

    /**
     * The code is the identity of each type; equals compares codes only.
     */
    public static final ConstraintType PRIMARY_KEY  = new ConstraintType("PK", "PRIMARY KEY", "Primary Key");
    public static final ConstraintType UNIQUE_KEY   = new ConstraintType("UK", "UNIQUE", "Unique Key");
    public static final ConstraintType FOREIGN_KEY  = new ConstraintType("FK", "FOREIGN KEY", "Foreign Key");
    public static final ConstraintType UNIQUE_INDEX = new ConstraintType("UI", "UNIQUE INDEX", "Unique Index");
    public static final ConstraintType NON_UNIQUE_INDEX   = new ConstraintType("NI", "INDEX", "Non-unique Index");
    public static final ConstraintType BITMAP_INDEX   = new ConstraintType("BI", "BITMAP INDEX", "Bitmap Index");

    private String code;
    private String ddlName;
    private String displayName;

    /**
     * This array must stay below the constants: static initialisers run in textual order, so if it
     * came first it would hold nulls. New types must also be added here, or
     * mapFromConstraintTypeCode will not find them.
     */
    private static ConstraintType[] allConstraintTypes = new ConstraintType[]
    {
        PRIMARY_KEY, UNIQUE_KEY, FOREIGN_KEY, UNIQUE_INDEX, NON_UNIQUE_INDEX, BITMAP_INDEX
    };

    private ConstraintType(String code, String ddlName, String displayName)
    {
        this.code = code;
        this.ddlName = ddlName;
        this.displayName = displayName;
    }


    /**
     * Two constraint types are equal if their codes are equal
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Deserialising creates new objects, so types must be compared with equals, not ==.
        if (obj instanceof ConstraintType)
        {
            ConstraintType constraintType = (ConstraintType)obj;
            return constraintType.code.equals(code);
        }
        else
        {
            return false;
        }
    }

    /**
     * Consistent with equals: hashes the code only.
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return code.hashCode();
    }

    /**
     * Get the short type code (ex. PK, UK).
     *
     * @return code.
     */
    public String getCode()
    {
        return this.code;
    }


    /**
     * Get the DDL name for the constraint type (ex. PRIMARY KEY, UNIQUE).
     *
     * @return ddlName.
     */
    public String getDdlName()
    {
        return this.ddlName;
    }


    /**
     * Get the display name for the constraint type (ex. Primary Key).
     *
     * @return displayName.
     */
    public String getDisplayName()
    {
        return this.displayName;
    }


    /**
     * This method is used as the bridge to the database constraint interface.  Both
     * sets of objects use the same codes to identify unique/primary keys, etc.
     *
     * @param code the constraint type code to get the constraint type object for.
     * @return ConstraintType the constraint type that has this code, or null if
     * there isn't one.
     */
    public static ConstraintType mapFromConstraintTypeCode(String code)
    {
        for (int i = 0; i < allConstraintTypes.length; i++)
        {
            ConstraintType constraintType = allConstraintTypes[i];

            // The match is exact and case-sensitive; a null or unknown code returns null.
            if (constraintType.getCode().equals(code))
            {
                return constraintType;
            }
        }

        //no constraint type found for this code
        return null;
    }
}
