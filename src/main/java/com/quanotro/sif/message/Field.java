/*
 * Named value for record search requests: the name is held here and the value by the Parameter
 * superclass. Each constructor routes its value type to a matching typed setter. Fields order by
 * name alone, so a sorted set keeps only one field per name.
 */
package com.quanotro.sif.message;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * A name-value pair for a record search request. Values can be in multiple datatypes.
 */

public class Field
  extends Parameter
  implements Comparable
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /** name of the field */
    private String name;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////

    public Field()
    {
    }

    public Field(String name)
    {
        setName(name);
    }

    /**
     * The overload is chosen by the argument's static type, so a String declared as Object reaches
     * the generic setValue rather than setStringValue.
     */
    public Field(String name,
                 Object value)
    {
        this(name);
        setValue(value);
    }

    public Field(String name,
                 String value)
    {
        this(name);
        setStringValue(value);
    }

    public Field(String name,
                 BigInteger value)
    {
        this(name);
        setBigIntegerValue(value);
    }

    public Field(String name,
                 BigDecimal value)
    {
        this(name);
        setBigDecimalValue(value);
    }

    public Field(String name,
                 Date value)
    {
        this(name);
        setDateValue(value);
    }

    public Field(String name,
                 Boolean value)
    {
        this(name);
        setBooleanValue(value);
    }

    public Field(String name,
                 Object value,
                 String dataType)
    {
        this(name);
        setValue(value, dataType);
    }

    ///////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    ///////////////////////////////////////////////
    // Comparison
    ///////////////////////////////////////////////

    public int compareTo(Object thatField)
    {
        // Throws ClassCastException for any argument that is not a Field. A null argument passes
        // the cast and is handled below.
        Field f2 = (Field) thatField;

        if (this == f2)
            return 0;
        // Checks run in this order: identity, null argument, then null names sorting first. For
        // example, a null name against the name b gives -1, and two null names give 0.
        if (f2 == null)
            return 1;
        // fields without a name sort first
        if ((getName() == null) && (f2.getName() != null))
        {
            return -1;
        }
        // Reached only when both names are null, because the case of this name null and the other
        // set has already returned -1.
        if (getName() == null)
            return 0;
        if (f2.getName() == null)
            return 1;

        // Case-sensitive String order on the names only, ignoring values, so a against b gives -1.
        return getName().compareTo(f2.getName());
    }
}
