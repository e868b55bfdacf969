package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.Pair;

import java.util.Collection;

/**
 * Returns all rows matching the given column/value parameters, optionally from the specified table
 */
public class QueryCriteriaWithParameters
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
	private String tableName;
	/**
	 * Each Pair holds the column name, a String, first and the value second.
	 */
	private Pair[] parameters;

	/**
	 * Constructor.
	 * 
	 * @param tableName table to query.
	 * @param parameters column name / value pairs.
	 */
	public QueryCriteriaWithParameters(String tableName, Pair parameters[])
	{
		// A null tableName leaves the statement's FROM list unchanged.
		this.tableName = tableName;
		this.parameters = parameters;
	}

	/**
	 * Constructor.
	 * 
	 * @param parameter column name / value pair.
	 */
	public QueryCriteriaWithParameters(Pair parameter)
	{
		// No table name, so the caller's FROM list is kept.
		this.parameters = new Pair[]{parameter};
	}

	/**
	 * Constructor.
	 * 
	 * @param parameters column name / value pairs.
	 */
	public QueryCriteriaWithParameters(Pair parameters[])
	{
		this.parameters = parameters;
	}

	/**
	 * Replaces the FROM list with the table name, if one was given, and adds the comparison
	 * expressions to the provided statement's WhereClause.
	 */
	@Override
	public void constructQuery( SelectStatementBuilder selectStatementToModify )
	{
		// The whole FROM list is replaced by this one table.
		if ( tableName != null )
		{
			selectStatementToModify.clearFromList();
			selectStatementToModify.addToFromList( tableName );
		}
		this.constructQuery( selectStatementToModify.getWhereClause() );
	}

	/**
	 * Adds a comparison expression for each parameter to the provided WhereClause object,
	 * joined with AND.
	 * 
	 * <pre>
	 * WHERE column1 = value1 AND column2 IS NULL AND column3 IN (values3)
	 * </pre>
	 */
	@Override
	public void constructQuery( WhereClause whereClause )
	{
		// Null or empty parameters add no condition.
		if ( this.parameters != null )
		{
			for ( int i = 0; i < this.parameters.length; i++ )
			{
				// either the object is the first in the where clause.. or
				// put in the operator.
				if ( i != 0 )
				{
					// AND goes only between parameters, so the first one gets no leading operator.
					whereClause.addLogicalOperator(LogicalOperator.AND);
				}

				// put in the object.
				String column = (String) this.parameters[i].getObject1();
				// Null becomes IS NULL, because = NULL would match no row.
				Object value = this.parameters[i].getObject2();
				if ( value == null )
					whereClause.addIsNull( column );
				else if (value instanceof String)
					whereClause.addStringComparison(new SimpleColumn(column), ComparisonOperator.EQUALS, (String) value);
				else if (value instanceof Number)
					whereClause.addNumericComparison(new SimpleColumn(column), ComparisonOperator.EQUALS, (Number) value);
                else if (value instanceof Collection)
                {
                    // Every element must be a String. Any other element makes toArray throw
                    // ArrayStoreException.
                    Collection col = (Collection)value;
                    String[] array = new String[col.size()];
                    // toArray fills and returns the given array when its size fits. ["A","B"]
                    // gives column IN ('A','B').
                    array = (String[])col.toArray(array);
                    whereClause.addInComparison(new SimpleColumn(column), array);
                }
			}
		}
	}
}
