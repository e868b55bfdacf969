package com.torsanor.cmx.server.datalayer.originalMatch;

import java.io.Serializable;

/**
 * One row of a DataComparison: the display name of a column with its value in the source and in
 * the target record ("NA" where the record or column is not available).
 */
public class DataComparisonRow implements Serializable
{
    private String columnName;
    private Object sourceValue;
    private Object targetValue;

    public DataComparisonRow(String columnName, Object sourceValue, Object targetValue)
    {
        this.columnName = columnName;
        this.sourceValue = sourceValue;
        this.targetValue = targetValue;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public Object getSourceValue()
    {
        return sourceValue;
    }

    public Object getTargetValue()
    {
        return targetValue;
    }

    public String toString()
    {
        return columnName + ": " + sourceValue + " / " + targetValue;
    }
}
