package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The values mapped to the gBID part of a rowId.
 * <p>
 * A gBID is based on business value, e.g. email address for a person, and is part of the rowid value for an
 * object.
 */
public class GBID
  implements Serializable
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * The value is kept as a String, whatever the type of the column it maps to.
     */
    private String columnUid;
    private String value;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////
    
    public GBID()
    {
    }

    /**
     * Pairs a column uid with that column's business value, for example an email address. Neither
     * argument is checked.
     */
    public GBID(String columnUid,
                String value)
    {
        this.columnUid = columnUid;
        this.value = value;
    }

    ///////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////

    public String getColumnUid()
    {
        return columnUid;
    }
    
    public void setColumnUid(String columnUid)
    {
        this.columnUid = columnUid;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
}
