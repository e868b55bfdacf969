package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;

/**
 * Describes one element of a query's SELECT list together with the repository column it maps to,
 * if any, and the data type, length, scale and precision a package column built from it takes.
 */
public class QueryColumnDescriptor
{
    /**
     * The table descriptor and the repository column are null for literals and casts.
     */
    private QueryTableDescriptor tableDescriptor;
    private SelectColumn selectColumn;
    private MrmColumn mrmColumn;
    private String dataType;
    private int length;
    private int scale;
    private int precision;
    private boolean directMapping;
    private int position;
    private Literal literal;
    private Function function;
    private String dataDefault;

    public QueryColumnDescriptor(QueryTableDescriptor tableDescriptor, SelectColumn selectColumn,
            MrmColumn mrmColumn, String dataType, int length, int scale, int precision, boolean directMapping,
            int position, Literal literal, Function function)
    {
        this(tableDescriptor, selectColumn, mrmColumn, dataType, length, scale, precision, directMapping, position,
                literal, function, null);
    }

    public QueryColumnDescriptor(QueryTableDescriptor tableDescriptor, SelectColumn selectColumn,
            MrmColumn mrmColumn, String dataType, int length, int scale, int precision, boolean directMapping,
            int position, Literal literal, Function function, String dataDefault)
    {
        this.tableDescriptor = tableDescriptor;
        this.selectColumn = selectColumn;
        this.mrmColumn = mrmColumn;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.directMapping = directMapping;
        this.position = position;
        this.literal = literal;
        this.function = function;
        this.dataDefault = dataDefault;
    }

    public QueryTableDescriptor getTableDescriptor()
    {
        return tableDescriptor;
    }

    public SelectColumn getSelectColumn()
    {
        return selectColumn;
    }

    public void setSelectColumn(SelectColumn selectColumn)
    {
        this.selectColumn = selectColumn;
    }

    public MrmColumn getMrmColumn()
    {
        return mrmColumn;
    }

    public String getDataType()
    {
        return dataType;
    }

    public int getLength()
    {
        return length;
    }

    public int getScale()
    {
        return scale;
    }

    public int getPrecision()
    {
        return precision;
    }

    public boolean isDirectMapping()
    {
        return directMapping;
    }

    public void setDirectMapping(boolean directMapping)
    {
        this.directMapping = directMapping;
    }

    public int getPosition()
    {
        return position;
    }

    public Literal getLiteral()
    {
        return literal;
    }

    public Function getFunction()
    {
        return function;
    }

    public String getDataDefault()
    {
        return dataDefault;
    }

    /**
     * Type codes: 1 column reference, 2 function, 3 literal, 4 concatenation, 5 cast. A non-blank
     * alias names every type but a column reference, which shows the column's display name with
     * the alias in brackets, e.g. "Customer Name(cn)".
     */
    public String getDisplayName()
    {
        int type = selectColumn.getType();
        String alias = selectColumn.getAlias();
        boolean hasAlias = alias != null && alias.trim().length() != 0;

        if (type == SelectColumn.COLUMN_REFERENCE_VALUE)
        {
            String displayName = mrmColumn.getColumn().getDisplayName();
            return hasAlias ? displayName + "(" + alias + ")" : displayName;
        }
        if (hasAlias)
        {
            return alias;
        }
        if (type == SelectColumn.LITERAL_VALUE)
        {
            return selectColumn.getLiteral().toString();
        }
        else if (type == SelectColumn.FUNCTION_VALUE)
        {
            return selectColumn.getFunction().getName() + "()";
        }
        else if (type == SelectColumn.CONCATENATED_VALUE)
        {
            return "Concatenated Columns";
        }
        else if (type == SelectColumn.CAST_FUNCTION)
        {
            return "cast column";
        }
        throw new RuntimeException("Unsupported column type: " + type);
    }

    /**
     * A non-blank alias wins for every type. Otherwise a column reference takes the column name, a
     * literal its text, and functions, concatenations and casts a name made unique by the
     * position, e.g. function "sum" at position 3 gives "SUM_3".
     */
    public String getPhysicalName()
    {
        String alias = selectColumn.getAlias();
        if (alias != null && alias.trim().length() != 0)
        {
            return alias;
        }

        int type = selectColumn.getType();
        if (type == SelectColumn.COLUMN_REFERENCE_VALUE)
        {
            return mrmColumn.getName();
        }
        else if (type == SelectColumn.LITERAL_VALUE)
        {
            return selectColumn.getLiteral().toString();
        }
        else if (type == SelectColumn.FUNCTION_VALUE)
        {
            return selectColumn.getFunction().getName().toUpperCase() + "_" + position;
        }
        else if (type == SelectColumn.CONCATENATED_VALUE)
        {
            return "CONCATENATED_COLUMNS_" + position;
        }
        else if (type == SelectColumn.CAST_FUNCTION)
        {
            return "CAST_" + position;
        }
        throw new RuntimeException("Unsupported column type: " + type);
    }
}
