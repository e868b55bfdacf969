package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
	<p>This class represents a function that can be performed on a column
	in a SQL statement, for example:
		<blockquote><code>SELECT COUNT( <b>table2.column1</b> ) FROM table2</code></blockquote>
	This class allows the table and column (table2.column1) to be specified,
	as well as a list of functions used to modify the column in the SQL
	statement (COUNT).  Instead of a column, a list of parameters can be passed
	to a function.
	</p>
	
	<p>Functions do not have to be standard functions to be used in this class.
	For example, SQLServer's checksum() function could be used as follows:
	
	<blockquote><code>
		FunctionColumn functionCol = new FunctionColumn( new Function( "CHECKSUM" ), new SimpleColumn( "table2.column1" ) );
	</code></blockquote>
	</p>
	
	<p>Functions can be stacked.  The functions in the array are applied
	<b>left to right</b>, the first one being the outermost call:
	
	<blockquote><code>
		FunctionColumn functionCol = new FunctionColumn( new Function[] { new Function( "LEAST" ), new Function( "GREATEST" ) }, new SimpleColumn( "table2.column1" ) );
	</code></blockquote>
	
	generates the following in the SQL:
	<blockquote><code>LEAST( GREATEST( table2.column1 ) )</code></blockquote>
	</p>
	
	<p>In a parameter list, Column objects (including other FunctionColumn objects) are
	written as columns, Strings are quoted, dates are written in the database's date
	representation and all other objects are written as text.  Functions that take no
	parameters should be passed an empty array.
	</p>
*/
public class FunctionColumn extends Column implements Serializable
{
	/**
		<p>This constant shows the serialVersionUID that is used to compare serialized
		objects of this class.</p>
	*/
	private static final long serialVersionUID = 6596718812199239657L;

	/**
		This field holds the array of Function objects to represent
		the various functions to which the column is subject.
	*/
	private Function[] functions = new Function[ 0 ];
	
	/**
	 * The parameters passed to the functions; in general, the column on which the functions operate
	 */
	private Object[] parameters = new Object[ 0 ];
	
	/**
		The alias for the column after it is used in a select statement.
	*/
	private String alias = null;

	/**
	 * <p>Constructs a FunctionColumn with the specified Function and column name.</p>
	 * @param function the function to apply to the specified column
	 * @param columnName the name of the column (and possibly table) to which the function applies
	 */
	public FunctionColumn( Function function, String columnName )
	{
		// The name is wrapped in a SimpleColumn so it renders like any other Column parameter.
		this.functions = new Function[] { function };
		this.parameters = new Object[ 1 ];
		this.parameters[ 0 ] = new SimpleColumn( columnName );
	}
	
	/**
	 * <p>Constructs a FunctionColumn with the specified Function and column name.</p>
	 * @param function the function to apply to the specified column
	 * @param columnName the name of the column (and possibly table) to which the function applies
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	public FunctionColumn( Function function, String columnName, String alias )
	{
		this( function, columnName );
		this.alias = alias;
	}

	/**
	 * <p>Constructs a FunctionColumn with the specified Function and parameters.</p>
	 * @param function the function to apply to the specified parameters
	 * @param parameters the parameters passed to the function
	 */
	public FunctionColumn( Function function, Object[] parameters )
	{
		// The array is copied, so later changes to the caller's array do not alter this column,
		// but the elements themselves are shared. A null array throws NullPointerException when
		// its length is read.
		this.functions = new Function[] { function };
		this.parameters = new Object[ parameters.length ];
		System.arraycopy( parameters, 0, this.parameters, 0, parameters.length );
	}
	
	/**
	 * <p>Constructs a FunctionColumn with the specified Function and parameters.</p>
	 * @param function the function to apply to the specified parameters
	 * @param parameters the parameters passed to the function
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	public FunctionColumn( Function function, Object[] parameters, String alias )
	{
		this( function, parameters );
		this.alias = alias;
	}

	/**
	 * <p>Constructs a FunctionColumn with the specified Function and column.</p>
	 * @param function the function to apply to the specified column
	 * @param columnRep the column representation to which the function applies
	 */
	public FunctionColumn( Function function, Column columnRep )
	{
		// The column object is stored as given, not duplicated.
		this.functions = new Function[] { function };
		this.parameters = new Object[ 1 ];
		this.parameters[ 0 ] = columnRep;
	}
		
	/**
	 * <p>Constructs a FunctionColumn with the specified Function and column representation.</p>
	 * @param function the function to apply to the specified column
	 * @param columnRep the column representation to which the function applies
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	public FunctionColumn( Function function, Column columnRep, String alias )
	{
		this( function, columnRep );
		this.alias = alias;
	}
	
	/**
	 * <p>Constructs a FunctionColumn with the specified Functions and column name.</p>
	 * @param functionList the list of functions to apply to the specified column
	 * @param columnName the name of the column (and possibly table) to which the functions apply
	 */
	public FunctionColumn( Function[] functionList, String columnName )
	{
		// functionList[0] is the outermost call. The array is copied so the caller can reuse it.
		this.functions = new Function[ functionList.length ];
		System.arraycopy( functionList, 0, this.functions, 0, functionList.length );
		this.parameters = new Object[ 1 ];
		this.parameters[ 0 ] = new SimpleColumn( columnName );
	}

	/**
	 * <p>Constructs a FunctionColumn with the specified Functions and column name.</p>
	 * @param functionList the list of functions to apply to the specified column
	 * @param columnName the name of the column (and possibly table) to which the functions apply
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	public FunctionColumn( Function[] functionList, String columnName, String alias )
	{
		this( functionList, columnName );
		this.alias = alias;
	}

	/**
	 * <p>Constructs a FunctionColumn with the specified Functions and column representation.</p>
	 * @param functionList the list of functions to apply to the specified column
	 * @param columnRep the column representation to which the functions apply
	 */
	public FunctionColumn( Function[] functionList, Column columnRep )
	{
		this.functions = new Function[ functionList.length ];
		System.arraycopy( functionList, 0, this.functions, 0, functionList.length );
		this.parameters = new Object[ 1 ];
		this.parameters[ 0 ] = columnRep;
	}
	
	/**
	 * <p>Constructs a FunctionColumn with the specified Functions and column representation.</p>
	 * @param functionList the list of functions to apply to the specified column
	 * @param columnRep the column representation to which the functions apply
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	public FunctionColumn( Function[] functionList, Column columnRep, String alias )
	{
		this( functionList, columnRep );
		this.alias = alias;
	}

	/**
	 * <p>Constructs a FunctionColumn that is a duplicate of the specified
	 * FunctionColumn.</p>
	 * @param functionColumn the FunctionColumn to duplicate
	 */
	public FunctionColumn( FunctionColumn functionColumn )
	{
		// Both arrays are copied, but their elements are shared, so the duplicate refers to the
		// same Function and parameter objects. The alias is copied as well.
		this.functions = new Function[ functionColumn.functions.length ];
		System.arraycopy( functionColumn.functions, 0, this.functions, 0, functionColumn.functions.length );
		this.parameters = new Object[ functionColumn.parameters.length ];
		System.arraycopy( functionColumn.parameters, 0, this.parameters, 0, functionColumn.parameters.length );
		this.alias = functionColumn.alias;
	}
	
	/**
	 * <p>Gets the textual representation of the column for use in a SQL statement.</p>
	 * @param builderHelper the object that represents the specifics of building the SQL statement for the database
	 */
	@Override
	String getColumnRepresentation( SqlStatementBuilderHelper builderHelper )
	{
		// For example, functions {LEAST, GREATEST} with parameter table2.column1 give "LEAST(
		// GREATEST( table2.column1 ) )". One function F with no parameters gives "F(  )".
		StringBuffer columnRepresentation = new StringBuffer();

		// Add the functions to the SQL statement being created
		for ( int functionCount = 0; functionCount < this.functions.length; functionCount++ )
		{
			// Each function writes its name and an opening "( ", outermost first, using the name
			// for the helper's database type.
			columnRepresentation.append( functions[ functionCount ].getFunctionName( builderHelper.getDatabaseType() ) );
			columnRepresentation.append( "(" + " " );
		}

		// Add the parameters for the function call; in general, this is the
		// column representation.
		for ( int columnCount = 0; columnCount < this.parameters.length; columnCount++ )
		{
			// Dates are tested before Column and String. java.sql.Date extends java.util.Date, so
			// the second test covers both, and the date text comes from the helper rather than
			// from toString.
			if ( this.parameters[ columnCount ] instanceof java.sql.Date || this.parameters[ columnCount ] instanceof java.util.Date )
			{
				columnRepresentation.append( builderHelper.createDateRepresentation( (java.util.Date)this.parameters[ columnCount ] ) );
			}
			else if ( this.parameters[ columnCount ] instanceof Column )
			{
				// Nested columns, including other FunctionColumns, render recursively with the
				// same helper.
				columnRepresentation.append( ( (Column)this.parameters[ columnCount ] ).getColumnRepresentation( builderHelper ) );
			}
			else if ( this.parameters[ columnCount ] instanceof String )
			{
				// Strings are quoted and passed through prepareStringForSql, so they are written
				// as literals, never as column names.
				columnRepresentation.append( "'" );
				columnRepresentation.append( builderHelper.prepareStringForSql( (String)this.parameters[ columnCount ] ) );
				columnRepresentation.append( "'" );
			}
			else
			{
				// Numbers and other objects are written with their toString text, unquoted. A null
				// parameter appends the text "null".
				columnRepresentation.append( this.parameters[ columnCount ] );
			}
			
			// If there are any more parameters specified, append the comma.
			if ( columnCount < ( this.parameters.length - 1 ) )
				columnRepresentation.append( ", " );
		}

		// Add closing parentheses for each function
		for ( int functionCount = 0; functionCount < this.functions.length; functionCount++ )
		{
			// One closer per function keeps the parentheses balanced with the opening loop,
			// whatever the parameter count. When an alias is set, the helper wraps the whole
			// expression and is given an empty table name.
			columnRepresentation.append( " )" );
		}
		
		// Add the alias in the appropriate form for the column
		if ( alias != null )
			return builderHelper.createColumnRepresentation( "", columnRepresentation.toString(), alias );
		else
			return columnRepresentation.toString();
	}
	
	/**
	 * <p>Creates a duplicate version of this FunctionColumn object and returns
	 * the reference to it.</p>
	 * @see com.torsanor.util.database.sql.Column#duplicate()
	 */
	@Override
	Column duplicate()
	{
		return new FunctionColumn( this );
	}
	
	/**
	 * <p>Clears out the alias for use as local alias which is used to
	 * refer back to the column by other parts of the SQL statement.</p>
	 */
	@Override
	void clearAlias()
	{
		this.alias = null;
	}
	
	/**
	 * <p>Sets the alias for use with the OrderByClause or other clauses
	 * in a select statement.</p>
	 * @param alias the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	@Override
	public void setAlias( String alias )
	{
		this.alias = alias;
	}
	
	/**
	 * <p>Gets the alias for use with the OrderByClause or other clauses
	 * in a select statement, null if not specified.</p>
	 * 
	 * @return the alias used to identify the column; can be used with
	 * 		ORDER BY clauses to specify this aliased column instead of the
	 * 		real one.
	 */
	@Override
	public String getAlias()
	{
		return this.alias;
	}
	
	/**
		This method retrieves the list of parameters specified
		with this function call.
		
		@return the list of parameters specified with this function call
	*/
	public Object[] getParameters()
	{
		// This returns the internal array, so changing its elements changes the SQL this column
		// renders.
		return this.parameters;
	}
	
	/**
	 * <p>This method returns a textual representation of this column for use in SQL statements.</p>
	 * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(com.torsanor.util.database.DatabaseType)
	 */
	@Override
	public String getColumnRepresentation( DatabaseType database )
	{
		// This resolves the helper for the database and delegates to the package-private overload.
		return getColumnRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
	}
	
	/**
		This method retrieves either a SimpleColumn or FunctionColumn
		for this object.  This function column contains a column object that represents
		the column that is being operated on by the functions.  If the
		object used to construct this FunctionColumn was not a Column, this
		will return null.
		
		@return either a SimpleColumn or FunctionColumn for this object; a
			copy of the column object that represents the column being operated on
		@see #getFunctionList
	*/
	public Column getColumn()
	{
		// Only the first parameter is considered, and only when it is a Column; a Date, String or
		// number there gives null. The result comes from duplicate(), not the stored reference.
		if ( this.parameters.length > 0 && this.parameters[ 0 ] instanceof Column )
			return ( (Column)this.parameters[ 0 ] ).duplicate();
		else
			return null;
	}
	
	/**
		Retrieves a duplicate of the list of functions that are
		modifying or operating on this column.
		
		@return a duplicate of the list of functions that are
			modifying or operating on this column
		@see #getColumn
	*/
	public Function[] getFunctionList()
	{
		// This returns a copy, so reordering it does not change this column's nesting.
		Function[] functionList = new Function[ this.functions.length ];
		System.arraycopy( this.functions, 0, functionList, 0, this.functions.length );
		return functionList;
	}
}
