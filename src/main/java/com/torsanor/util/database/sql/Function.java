package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
	This enumeration represents a simple function that can be applied to a column
	when selecting items.  The following example shows how to create a SELECT statement
	with a column function.
	
	<blockquote><code>
		<br/>SelectStatementBuilder selectBuilder = SqlBuilders.createSelectStatementBuilder( DatabaseType.SQLSERVER.getRepresentation() );
		<br/>selectBuilder.addColumnToSelect( new SimpleColumn( "table3.column2" ), Function.SUM );
		<br/>selectBuilder.setTableToSelectFrom( "table3" );
		<br/>selectBuilder.getWhereClause().addComparison( new SimpleComparison( "table3.column3", 4, true, false, SqlComparisonOperator.GREATER_THAN ), true );
		<br/><br/>System.out.println( selectBuilder.getSqlStatement() );
	</code></blockquote>
	
	<p>In addition, any custom function can also be specified.  The name of the function
	as it appears in SQL is used as the name of the custom function.
	<blockquote><code>
		<br/>SelectStatementBuilder selectBuilder = SqlBuilders.createSelectStatementBuilder( DatabaseType.SQLSERVER.getRepresentation() );
		<br/>selectBuilder.addColumnToSelect( new SimpleColumn( "table3.column2" ), Function.createFunction( "MYCUSTOMAVG" ) );
		<br/>selectBuilder.setTableToSelectFrom( "table3" );
		<br/>selectBuilder.getWhereClause().addComparison( new SimpleComparison( "table3.column3", 4, true, false, SqlComparisonOperator.GREATER_THAN ), true );
		<br/><br/>System.out.println( selectBuilder.getSqlStatement() );
	</code></blockquote>
	</p>
*/
public class Function implements Serializable
{
	/**
		<p>This constant shows the serialVersionUID that is used to compare serialized
		objects of this class.</p>
	*/
	private static final long serialVersionUID = -8860375236204527122L;
	
	/**
		This represents summing numeric values of a set of rows
	*/
	public static final Function SUM = new Function( "Sum", "SUM", "SUM", "SUM", true, true );
	/**
	 * The arguments are: descriptive name, SQL Server name, Oracle name, DB2 name, aggregate flag,
	 * numeric-only flag. Most names match across databases. STDDEV is STDEV on SQL Server and DB2
	 * but STDDEV on Oracle, and NULLTEST is COALESCE everywhere except NVL on Oracle.
	 */
	public static final Function AVG = new Function( "Average", "AVG", "AVG", "AVG", true, true );
	public static final Function COUNT = new Function( "Count", "COUNT", "COUNT", "COUNT", true, false );
	public static final Function MIN = new Function( "Minimum", "MIN", "MIN", "MIN", true, false );
	public static final Function MAX = new Function( "Maximum", "MAX", "MAX", "MAX", true, false );
	public static final Function STDDEV = new Function( "Standard Deviation", "STDEV", "STDDEV", "STDEV", true, true );
	/**
	 * NULLTEST is the only entry in allFunctionEnums that is not aggregate, so
	 * getAllAggregateFunctionEnums leaves it out.
	 */
	public static final Function NULLTEST = new Function( "Alternate Value If Null", "COALESCE", "NVL", "COALESCE", false, false );
	/**
	 * LOWER through TRIM are not listed in allFunctionEnums. This means mapFromFunctionName,
	 * getAllFunctionEnums and the custom constructor's check do not see them.
	 */
	public static final Function LOWER = new Function( "Lowercase", "LOWER", "LOWER", "LOWER", false, false );
	public static final Function UPPER = new Function( "Uppercase", "UPPER", "UPPER", "UPPER", false, false );
	public static final Function LTRIM = new Function( "Left Trim", "LTRIM", "LTRIM", "LTRIM", false, false );
	public static final Function RTRIM = new Function( "Right Trim", "RTRIM", "RTRIM", "RTRIM", false, false );
	/**
	 * allFunctionEnums must stay declared after these constants. Static fields initialize in text
	 * order, so declaring it earlier would fill the array with nulls.
	 */
	public static final Function TRIM = new Function( "Trim", "TRIM", "TRIM", "TRIM", false, false );
	
	/**
	 * Determines whether this function is a custom function
	 */
	private boolean customFunction = false;
	
	/**
	 * The function name
	 */
	private String functionName = null;
	
	/**
		This variable holds the version of the function that is recognized in
		the SQL Server implementation.
	*/
	private String sqlServerFunctionName = null;
	
	/**
		This variable holds the version of the function that is recognized in
		the Oracle implementation.
	*/
	private String oracleFunctionName = null;

	/**
		This variable holds the version of the function that is recognized in
		the DB2 implementation.
	*/
	private String db2FunctionName = null;
	
	/**
		This field holds whether this function returns an aggregate value from
		a set of rows (like SUM(), AVG(), MAX(), etc.).
	*/
	private boolean aggregateFunction = false;
	
	/**
	 * <p>This field specifies whether this function is meant to be run
	 * on numeric only.</p>
	 */
	private boolean numericOnly = false;
	
	/**
	 * Array of all enumeration values in this enumerated type
	 */
	private static final Function[] allFunctionEnums = 
	{
		Function.SUM,
		Function.AVG,
		Function.COUNT,
		Function.MIN,
		Function.MAX,
		Function.STDDEV,
		Function.NULLTEST
	};

	/**
		<p>Creates a function.</p>
		
		@param functionName the descriptive name of this function
		@param sqlServerFunction the name of this function in a
			SQL Server implementation
		@param oracleFunction the name of this function in an
			Oracle implementation
		@param db2Function the name of this function in a
			DB2 implementation
		@param aggregateFunction whether this function performs an aggregate
			operation on a set of rows
		@param numericOnly whether this function operates on numeric values only
	*/
	private Function( String functionName, String sqlServerFunction, String oracleFunction, String db2Function, boolean aggregateFunction, boolean numericOnly )
	{
		// This constructor is private, so standard functions exist only as the constants above.
		// customFunction is false, which makes getFunctionName pick the per-database name.
		this.functionName = functionName;
		this.aggregateFunction = aggregateFunction;
		this.sqlServerFunctionName = sqlServerFunction;
		this.oracleFunctionName = oracleFunction;
		this.db2FunctionName = db2Function;
		this.numericOnly = numericOnly;
		this.customFunction = false;
	}	
	
	/**
		<p>Creates a custom function with the specified name.</p>
		
		@param functionName the name of the custom function
	*/
	public Function( String functionName )
	{
		// Names that map to a listed standard function are rejected, such as "SUM", "STDEV",
		// "STDDEV", "NVL" or "COALESCE". The match is case-sensitive, so "sum" is accepted as a
		// custom name.
		if ( mapFromFunctionName( functionName ) != null )
			throw new IllegalArgumentException( "The function " + functionName + " is a standard function.  Use the Function enum instead." );
		this.functionName = functionName;
		// A custom function keeps no per-database names; its given name is emitted for every
		// database type.
		this.customFunction = true;
		this.aggregateFunction = false;
		this.numericOnly = false;
	}
	
	/**
	 * <p>Retrieves the name of the function that's being applied.</p>
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * <p>This method retrieves the name of this function
	 * (not the function name used for SQL).</p>
	 * @return the name of this function (not the function name used for SQL), e.g. Sum, Standard Deviation, etc.
	 */
	public String getName()
	{
		return this.functionName;
	}
	
	/**
	 * <p>Retrieves the function name that can be used in a SQL statement
	 * to perform this function.</p>
	 * @param databaseType the database in which this function name is used in a SQL statement
	 * @return the function name that can be used in a SQL statement to perform this function
	 */
	public String getFunctionName( DatabaseType databaseType )
	{
		// Custom names are returned before any database test. For standard functions, MM_DQP and
		// GENERIC use the SQL Server names, and any other database type gets null.
		if ( this.customFunction )
			return this.functionName;
		else if ( databaseType.isSameDatabase( DatabaseType.SQLSERVER ) )
			return this.sqlServerFunctionName;
		else if ( databaseType.isSameDatabase( DatabaseType.ORACLE ) )
			return this.oracleFunctionName;
		else if ( databaseType.isSameDatabase( DatabaseType.DB2 ) )
			return this.db2FunctionName;
		else if ( databaseType.isSameDatabase( DatabaseType.MM_DQP ) )
			return this.sqlServerFunctionName;
		else if ( databaseType.isSameDatabase( DatabaseType.GENERIC ) )
			return this.sqlServerFunctionName;
		else
			return null;
	}
	
	/**
	 * <p>Retrieves whether this function performs an aggregate operation
	 * on a set of rows (like SUM(), AVG(), MAX(), etc.).</p>
	 * @return whether this function performs an aggregate operation on a set of rows (like SUM(), AVG(), MAX(), etc.)
	 */
	public boolean isAggregateFunction()
	{
		return this.aggregateFunction;
	}
	
	/**
	 * <p>Determines whether this function only operates on numeric
	 * values.</p>
	 * @return true if this function only operates on numeric values; false if any data type can be operated upon
	 */
	public boolean supportsNumericOnly()
	{
		return this.numericOnly;
	}
	
	/**
	 * <p>Retrieves a list of all the function enumeration values in this
	 * list.</p>
	 * @return Array of all enumeration values in this enumerated type
	 */
	public static Function[] getAllFunctionEnums()
	{
		return allFunctionEnums;
	}

	/**
	 * <p>Retrieves a list of all the aggregate function enumeration values in this
	 * list.</p>
	 * @return Array of all aggregate enumeration values in this enumerated type
	 */
	public static Function[] getAllAggregateFunctionEnums()
	{
		// A new array is built on each call from the aggregate flags. With the entries above, this
		// yields SUM, AVG, COUNT, MIN, MAX and STDDEV.
		List aggregateEnums = new LinkedList();
		Function[] functions = allFunctionEnums;
		for ( int functionIndex = 0; functionIndex < functions.length; functionIndex++ )
		{
			if ( functions[ functionIndex ].isAggregateFunction() )
				aggregateEnums.add( functions[ functionIndex ] );
		}
		return (Function[])aggregateEnums.toArray( new Function[0] );
	}
	
	/**
	 * <p>This method maps the function name that can be used in a SQL statement
	 * to a Function enum.</p>
	 * @param functionName the function name used in SQL
	 * @return the Function object with that function name, null if none matching
	 */
	public static Function mapFromFunctionName( String functionName )
	{
		for ( int functionIndex = 0; functionIndex < allFunctionEnums.length; functionIndex++ )
		{
			Function function = allFunctionEnums[ functionIndex ];
			// Only the SQL Server and Oracle names are compared, with exact case. For example,
			// both "NVL" and "COALESCE" map to NULLTEST, and both "STDEV" and "STDDEV" map to
			// STDDEV.
			if ( function.sqlServerFunctionName.equals( functionName ) ||
				( function.oracleFunctionName != null && function.oracleFunctionName.equals( functionName ) ) )
			{
				return function;
			}
		}
		return null;
	}
	
	/**
	 * <p>This method has the same function as mapFromFunctionName
	 * above, but adds a fail-safe so that a non-null object is returned
	 * in all instances. If there isn't an existing Function enum value
	 * for the specified function name, then a Function object is created
	 * that has that name.</p>
	 * @param functionName the function name used in SQL
	 * @return a Function object with that function name, or a newly created
	 * 		custom Function
	 */
	public static Function createFunction( String functionName )
	{
		// A standard match returns the shared constant. Anything else returns a new custom
		// Function, so two calls with the same custom name give distinct objects.
		Function function = mapFromFunctionName( functionName );
		if ( function == null )
			return new Function( functionName );
		else
			return function;
	}
}
