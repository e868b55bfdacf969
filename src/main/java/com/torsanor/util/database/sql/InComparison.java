package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.util.Collection;

/**
	This class is a SQLElement or comparison that can be used in constructing
	a WHERE clause of a SQL statement.  It looks like the following:
	<blockquote><code>columnRepresentation IN (...)</code></blockquote>
	or
	<blockquote><code>columnRepresentation NOT IN (...)</code></blockquote>
*/
public class InComparison implements ComparisonRepresentation
{
	/**
	  <p>This constant shows the serialVersionUID that is used to compare serialized
	  objects of this class.</p>
	  */
	private static final long serialVersionUID = -8550344956311775354L;

	/**
		This field holds the Column representation of the column
		part of the SQL comparison.
	*/
	private Column columnRepresentation;
	
	/**
		This field holds the list of items to which the column is being compared
		to.
	*/
	private Object[] inList;
	
	/**
		This field holds whether the comparison is an IN or NOT IN comparison.
		IN = true, NOT IN = false
	*/
	private boolean testForInclusion;
	
	/**
		This constructor initializes this object to be an empty object.  This
		is used by the duplicate method.
	*/
	private InComparison()
	{}
	
	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  This comparison will use a comparison
		of IN.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
	*/
	public InComparison( Column columnRepresentation, int[] inList )
	{
		this( columnRepresentation, inList, true );
	}

	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  The true-false value specifies whether IN or NOT IN
		will be used; IN = true, NOT IN = false.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@param testForInclusion true if this comparison tests for items included in inList; false
			if testing for items not included in inList
	*/
	public InComparison( Column columnRepresentation, int[] inList, boolean testForInclusion )
	{
		// Each int is boxed to an Integer. All constructors therefore end with an Object array
		// that renders the same way, with integers written unquoted.
		this.columnRepresentation = columnRepresentation;
		this.inList = new Object[ inList.length ];
		for ( int i = 0; i < inList.length; i++ )
		{
			int value = inList[ i ];
			this.inList[ i ] = new Integer( value );
		}
		this.testForInclusion = testForInclusion;
	}
	
	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  This comparison will use a comparison
		of IN.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@see #InComparison( Column, Integer[], boolean )
	*/
	public InComparison( Column columnRepresentation, Integer[] inList )
	{
		this( columnRepresentation, inList, true );
	}
	
	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  The true-false value specifies whether IN or NOT IN
		will be used; IN = true, NOT IN = false.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@param testForInclusion true if this comparison tests for items included in inList; false
			if testing for items not included in inList
	*/
	public InComparison( Column columnRepresentation, Integer[] inList, boolean testForInclusion )
	{
		// The array is copied element by element, while the Integer objects are shared.
		this.columnRepresentation = columnRepresentation;
		this.inList = new Object[ inList.length ];
		for ( int i = 0; i < inList.length; i++ )
		{
			Integer value = inList[ i ];
			this.inList[ i ] = value;
		}
		this.testForInclusion = testForInclusion;
	}
	
	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  This comparison will use a comparison
		of IN.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@see #InComparison( Column, String[], boolean )
	*/
	public InComparison( Column columnRepresentation, String[] inList )
	{
		this( columnRepresentation, inList, true );
	}

	/**
		Constructs an InComparison object for testing whether the value in the named column
		is included in inValues.  The true-false value specifies whether IN or NOT IN
		will be used; IN = true, NOT IN = false.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnName the database column name or fully qualified database table.database column name
			used in the comparison
		@param inValues the collection of String values compared on the right side of IN
		@param testForInclusion true if this comparison tests for items included in inValues; false
			if testing for items not included in inValues
	*/
	public InComparison( String columnName, Collection inValues, boolean testForInclusion )
	{
		// Every element of inValues must be a String, because toArray into a String[] throws
		// ArrayStoreException otherwise. A null collection throws NullPointerException.
		this( new SimpleColumn( columnName ), (String[])inValues.toArray( new String[ inValues.size() ] ), testForInclusion );
	}

	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  The true-false value specifies whether IN or NOT IN
		will be used; IN = true, NOT IN = false.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@param testForInclusion true if this comparison tests for items included in inList; false
			if testing for items not included in inList
	*/
	public InComparison( Column columnRepresentation, String[] inList, boolean testForInclusion )
	{
		// Strings are stored as given and only quoted when rendered.
		this.columnRepresentation = columnRepresentation;
		this.inList = new Object[ inList.length ];
		for ( int i = 0; i < inList.length; i++ )
		{
			String value = inList[ i ];
			this.inList[ i ] = value;
		}
		this.testForInclusion = testForInclusion;
	}
	
	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  This comparison will use a comparison
		of IN.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@see #InComparison( Column, Object[], boolean )
	*/
	public InComparison( Column columnRepresentation, Object[] inList )
	{
		this( columnRepresentation, inList, true );
	}

	/**
		Constructs an InComparison object for testing whether the value in columnRepresentation
		is included in inList.  The true-false value specifies whether IN or NOT IN
		will be used; IN = true, NOT IN = false.  This equates to the following:
		
		<blockquote><code>columnName IN ( value1, value2, ... valueN )</code></blockquote>
		
		@param columnRepresentation the column used in the comparison
		@param inList the list of values compared on the right side of IN
		@param testForInclusion true if this comparison tests for items included in inList; false
			if testing for items not included in inList
	*/
	public InComparison( Column columnRepresentation, Object[] inList, boolean testForInclusion )
	{
		// Only the array is copied; the elements are shared. Mixed types are allowed, and each
		// element is quoted or not according to its own runtime type.
		this.columnRepresentation = columnRepresentation;
		this.inList = new Object[ inList.length ];
		System.arraycopy( inList, 0, this.inList, 0, inList.length );
		this.testForInclusion = testForInclusion;
	}
	
	/**
		Retrieves the SQL comparison statement described by this object.
		@param builderHelper the database-specific object used to build the SQL statement
		@return the SQL comparison statement described by this object
	*/
	public String getComparisonRepresentation( SqlStatementBuilderHelper builderHelper )
	{
		// For example, column c with values {"a", "b"} and testForInclusion false gives "c NOT IN
		// ( 'a', 'b' )". An empty list gives "c IN (  )".
		StringBuffer inComparison = new StringBuffer();
		
		inComparison.append( this.columnRepresentation.getColumnRepresentation( builderHelper ) );

		if ( this.testForInclusion )
			inComparison.append( " IN " );
		else
			inComparison.append( " NOT IN " );

		inComparison.append( "( " );
		
		// Add the list of items to which the columnRepresentation is being compared,
		// separated by commas.
		for ( int i = 0; i < this.inList.length; i++ )
		{
			Object value = this.inList[ i ];
			
			// Only String values are quoted and passed through prepareStringForSql. Integers,
			// dates and other objects are written by toString, unquoted.
			if ( value instanceof String)
			{
				inComparison.append( '\'' );
				inComparison.append( builderHelper.prepareStringForSql( value.toString() ) );
				inComparison.append( '\'' );
			}
			else
			{
				// Elements must not be null, because toString is called on each one.
				inComparison.append( value.toString() );
			}
			
			// No comma is written after the last item.
			if ( i < this.inList.length - 1 )
				inComparison.append( ", " );
		}
		
		inComparison.append( " )" );

		return inComparison.toString();
	}
	
	/**
		This method creates a new InComparison object that is a duplicate
		of this one.
		
		@see com.torsanor.util.database.sql.ComparisonRepresentation#duplicate()
	*/
	public ComparisonRepresentation duplicate()
	{
		// The private no-argument constructor avoids the public constructors' copying. The list
		// array is copied here, but the column object is shared with the original.
		InComparison inComparison = new InComparison();
		inComparison.columnRepresentation = this.columnRepresentation;
		inComparison.testForInclusion = this.testForInclusion;
		inComparison.inList = new Object[ this.inList.length ];
		System.arraycopy( this.inList, 0, inComparison.inList, 0, this.inList.length );
		return inComparison;
	}
	
	/**
	 * <p>This method retrieves the SQL comparison statement for use in a WHERE clause.</p>
	 * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(com.torsanor.util.database.DatabaseType)
	 */
	public String getComparisonRepresentation( DatabaseType database )
	{
		return getComparisonRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
	}
	
	/**
		This method retrieves the table column (should include table name)
		as represented in the comparison (left side of the comparison).
		
		@return the table column (should include table name) as represented
			in the comparison (left side of the comparison)
	*/
	public Column getColumnRepresentation()
	{
		// This returns the stored reference, not a duplicate.
		return this.columnRepresentation;
	}
	
	/**
		This method retrieves the size of the list to which the column
		is being compared (IN list).  This list of objects is specified in
		the IN clause on the right side of the comparison.
		
		@return the size of the list to which the column
			is being compared (IN list)
	*/
	public int getInListSize()
	{
		return this.inList.length;
	}
	
	/**
		This method retrieves the value specified in the list of items
		to which the column is being compared.
		
		@param index the index (0 - getInListSize() - 1) of the item in the list
			containing the parameter value to compare the column representation to
		@return the value specified in the list of items to which the column
			is being compared
		@see #getInListSize
	*/
	public Object getInListValue( int index )
	{
		// index must be between 0 and getInListSize() - 1; otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		return this.inList[ index ];
	}
	
	/**
	 * <p>This method determines whether this comparison is testing for
	 * inclusion in the IN list.</p>
	 * @return true if testing for inclusion, false if testing for exclusion
	 */
	public boolean isTestingForInclusion()
	{
		return this.testForInclusion;
	}
}
