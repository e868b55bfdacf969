/*
 * Holds a SQL constant tagged by type, with one field for each kind: stringValue, longValue or
 * doubleValue. Typed constructors set both the tag and the field, but the setters change only
 * their own field, so the tag must be kept in step by hand. getObjectValue reads the field the tag
 * selects.
 */
package com.quanotro.sql.beans;

import java.io.Serializable;

public class Literal implements Serializable {

    private static final long serialVersionUID = -378426044649895718L;

    public static final int NULL = 0;
    public static final int STRING = 1;
    public static final int INTEGER = 2;
    public static final int FLOAT = 3;

    /**
     * Defaults to NULL, so a Literal made with no arguments prints as "NULL".
     */
    private int type = NULL;
    private String stringValue;
    private long longValue;
    private double doubleValue;

    public Literal() {

    }

    public Literal(String value) {
        this.type = STRING;
        this.stringValue = value;
    }

    public Literal(long value) {
        this.type = INTEGER;
        this.longValue = value;
    }

    public Literal(double value) {
        this.type = FLOAT;
        this.doubleValue = value;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Sets only the string field and leaves the type unchanged, so setType(STRING) is also needed
     * before this value is read.
     */
    public void setValue(String value) {
        this.stringValue = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObjectValue() {
        if (type == NULL) {
            return null;
        }
        if (type == STRING) {
            return stringValue;
        }
        if (type == INTEGER) {
            return new Long(longValue);
        }
        if (type == FLOAT) {
            return new Double(doubleValue);
        }
        // Unknown type codes also give null, and toString then prints "NULL"; by contrast,
        // Literal(42L) yields Long 42 and prints "42".
        return null;
    }

    public String toString() {
        Object value = getObjectValue();
        if (value == null) {
            return "NULL";
        }
        return value.toString();
    }
}
