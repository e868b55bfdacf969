/*
 * Integer tags stored in Value.type to record which single member of a Value is populated.
 */
package com.quanotro.sql.beans;

public interface ValueTypes {
    public static final int COLUMN_REFERENCE_VALUE = 1;
    public static final int FUNCTION_VALUE = 2;
    public static final int LITERAL_VALUE = 3;
    public static final int CONCATENATED_VALUE = 4;
    public static final int CAST_FUNCTION = 5;
    /**
     * Value's switches handle only tags 1 to 5, so a Value tagged with these gets no children.
     */
    public static final int PARAMETER = 6;
    public static final int BETWEEN_VALUE = 7;
    public static final int NULL_VALUE = 8;
    public static final int COUNT_VALUE = 9;
}
