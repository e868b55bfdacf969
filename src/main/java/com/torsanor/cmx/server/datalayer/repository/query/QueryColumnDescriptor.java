package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DataType;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;

import java.util.Objects;

/**
 * A QueryColumnDescriptor instance describes a column in the SELECT list of a query, which can be either
 * associated with a database column from a repository table, or it can be associated
 * with other expressions such as an SQL function, a literal, a column concatenation or a cast.
 * Essentially a QueryColumnDescriptor instance maintains the mapping between a SELECT list element and a database
 * column, providing various ways to access such mapping information.
 */
public class QueryColumnDescriptor
{
    /**
     * The table descriptor may be null; custom queries build descriptors without one.
     */
    private QueryTableDescriptor tableDescriptor;
    private SelectColumn selectColumn;
    private ReposColumn reposColumn;
    private DataType dataType;
    private int length;
    private int scale;
    private int precision;
    private boolean directMapping;
    private int position;

        /**
         * Values are stored as given, with no checks; position is the 0-based index in the select
         * list when built by ReposCustomQuery.
         */
        public QueryColumnDescriptor (QueryTableDescriptor tableDescriptor, SelectColumn selectColumn,
            ReposColumn reposColumn, DataType dataType, int length, int scale, int precision, boolean directMapping,
            int position) {
        this.tableDescriptor = tableDescriptor;
        this.selectColumn = selectColumn;
        this.reposColumn = reposColumn;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.directMapping = directMapping;
        this.position = position;
    }

    public QueryTableDescriptor getTableDescriptor ()
    {
        return tableDescriptor;
    }

    public SelectColumn getSelectColumn ()
    {
        return selectColumn;
    }
	
	public void setSelectColumn(SelectColumn selectColumn)
    {
        this.selectColumn = selectColumn;
    }

    public ReposColumn getReposColumn ()
    {
        return reposColumn;
    }

    public DataType getDataType ()
    {
        return dataType;
    }

    public int getLength ()
    {
        return length;
    }

    public int getScale ()
    {
        return scale;
    }

    public int getPrecision ()
    {
        return precision;
    }

    public boolean isDirectMapping ()
    {
        return directMapping;
    }
	
	public void setDirectMapping(boolean directMapping)
    {
        this.directMapping = directMapping;
    }

    public int getPosition ()
    {
        return position;
    }

	/**
	 * Type codes handled here: 1 column reference, 2 function, 3 literal, 4 concatenation, 5 cast.
	 * Any other code throws. An alias that is blank after trimming counts as no alias.
	 */
	public String getDisplayName()
    {
        int type = selectColumn.getType();
        String alias = selectColumn.getAlias();

		// column reference
		if (type == SelectColumn.COLUMN_REFERENCE_VALUE)
        {
            if (alias != null && alias.trim().length() != 0)
            {
                // Only column references keep the repository name when aliased, e.g. "Customer
                // Name(cn)".
                return reposColumn.getDisplayName() + "(" + alias + ")";
            }
            else
            {
                return reposColumn.getDisplayName();
            }
        }
        // literal
        else if (type == SelectColumn.LITERAL_VALUE)
        {
            if (alias != null && alias.trim().length() != 0)
            {
                return alias;
            }
            else
            {
                Literal l = selectColumn.getLiteral();
                return l.toString();
            }
        }
        // function
        else if (type == SelectColumn.FUNCTION_VALUE)
        {
            if (alias != null && alias.trim().length() != 0)
            {
                return alias;
            }
            else
            {
                Function f = selectColumn.getFunction();
                return f.getName() + "()";
            }
        }
        // concatenated columns
        else if (type == SelectColumn.CONCATENATED_VALUE)
        {
            if (alias != null && alias.trim().length() != 0)
            {
                return alias;
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                sb.append("Concatenated Columns");
                return sb.toString();
            }
        }
        // cast
        else if (type == SelectColumn.CAST_FUNCTION)
        {
            if (alias != null && alias.trim().length() != 0)
            {
                return alias;
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                sb.append("cast column");
                return sb.toString();
            }
        }
        
        throw new RuntimeException("Unsupported column type: " + type);
    }
	
	/**
     * SelectColumn could be one of
     * (1) basic column reference without aliasing
     * (2) basic column reference with aliasing
     * (3) literal
     * (4) function
     * (5) concatenated columns
     * (6) column cast
     * 
     * For functions, concatenated columns and casts without an alias a name is generated, naming
     * convention: NAME_POSITION
     */
	public String getPhysicalName()
    {
        // Unlike getDisplayName, a non-blank alias wins for every type, column references
        // included.
        String alias = selectColumn.getAlias();
        if (alias != null && alias.trim().length() != 0)
        {
            return alias;
        }

        int type = selectColumn.getType();
        
        // column reference
        if (type == SelectColumn.COLUMN_REFERENCE_VALUE)
        {
            // Type 1 requires a non-null repository column.
            return reposColumn.getPhysicalName();
        }
        // literal
        else if (type == SelectColumn.LITERAL_VALUE)
        {
            Literal l = selectColumn.getLiteral();
            return l.toString();
        }
        // function
        else if (type == SelectColumn.FUNCTION_VALUE)
        {
            Function f = selectColumn.getFunction();
            // The position suffix keeps generated names distinct within one select list, e.g.
            // function "sum" at position 3 gives "SUM_3".
            return f.getName().toUpperCase() + "_" + position;
        }
        // concatenated columns
        else if (type == SelectColumn.CONCATENATED_VALUE)
        {
            return "CONCATENATED_COLUMNS_" + position;
        }
        // cast
        else if (type == SelectColumn.CAST_FUNCTION)
        {
            return "CAST_" + position;
        }
        
        throw new RuntimeException("Unsupported column type: " + type);
    }

    /**
	 * Compares a QueryColumnDescriptor with another object for equality, based on the table descriptor
	 * and the column reference of the select column.
	 */
	@Override
	public boolean equals(Object o)
    {
        if (!(o instanceof QueryColumnDescriptor))
        {
            return false;
        }
        QueryColumnDescriptor that = (QueryColumnDescriptor)(o);
        // Equality ignores alias, type, data type and position. Two missing table descriptors
        // count as equal.
        return Objects.equals(tableDescriptor, that.tableDescriptor) &&
                selectColumn.getColumnReference().equals(that.getSelectColumn().getColumnReference());
    }

	@Override
	public int hashCode()
    {
        return Objects.hash(tableDescriptor, selectColumn.getColumnReference());
    }
	
}
