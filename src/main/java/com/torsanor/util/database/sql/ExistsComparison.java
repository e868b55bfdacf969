package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * <p>This class is a comparison that tests to see whether a select statement
 * returns a nonempty set.  When this comparison is added to a WhereClause
 * object, the SQL statement generated is all on one line without any tabs or
 * line breaks.  This comparison is represented as follows:</p>
 * 
 * 		<blockquote>EXISTS ( SELECT &lt;column...&gt; FROM &lt;table...&gt; WHERE ... )</blockquote>
 */
public class ExistsComparison implements ComparisonRepresentation, Serializable
{
	/**
	  <p>This constant shows the serialVersionUID that is used to compare serialized
	  objects of this class.</p>
	  */
	private static final long serialVersionUID = 4600809193632537093L;

	/**
	 <p>This variable holds the construct for the select statement to determine
	 whether the table has entries.</p>
	 */
	private SelectStatementConstruct selectStatementConstruct = null;
	
	/**
	 <p>This variable holds the SelectStatementBuilder object for the select statement
	 to determine whether rows exist that match the selection criteria of the select
	 statement.</p>
	 */
	private SelectStatementBuilder selectStatementBuilder = null;
	
	/**
	 <p>This variable is true if the comparison that is generated is testing for
	 the existence of rows using the EXISTS test; false if looking for rows that
	 don't exist (NOT EXISTS).</p>
	 */
	boolean testForExistence;
	
	/**
	 * <p>This method constructs an "EXISTS" test using the specified
	 * select statement construct.  Set to test for existence.</p>
	 * @param selectStatementConstruct the select statement construct to use for checking if rows exist
	 */
	public ExistsComparison( SelectStatementConstruct selectStatementConstruct )
	{
		// This defaults to EXISTS. The builder stays null, so rendering goes through the
		// construct.
		this.selectStatementConstruct = selectStatementConstruct;
		this.testForExistence = true;
	}
	
	/**
	 * <p>This method constructs an "EXISTS" test using the specified
	 * select statement construct.</p>
	 * @param selectStatementConstruct the select statement construct to use for checking if rows exist
	 * @param testForExistence true if testing for the existence of rows, false if testing for no rows existing
	 */
	public ExistsComparison( SelectStatementConstruct selectStatementConstruct, boolean testForExistence )
	{
		this.selectStatementConstruct = selectStatementConstruct;
		this.testForExistence = testForExistence;
	}
	
	/**
	 * <p>This method constructs an "EXISTS" test using the specified
	 * select statement builder.
	 * @param selectStatementBuilder the select statement to use for checking if rows exist
	 * @param testForExistence true if testing for the existence of rows, false if testing for no rows existing
	 */
	public ExistsComparison( SelectStatementBuilder selectStatementBuilder, boolean testForExistence )
	{
		// Only one source is set per instance; this constructor leaves selectStatementConstruct
		// null.
		this.selectStatementBuilder = selectStatementBuilder;
		this.testForExistence = testForExistence;
	}

	/**
	 * <p>This method determines whether the where clause comparison is using
	 * the EXISTS or NOT EXISTS tests.</p>
	 * @return the exists test used in the select statement
	 */
	public String getExistsTest()
	{
		// true renders EXISTS and false renders NOT EXISTS. The flag is fixed at construction.
		if ( this.testForExistence )
			return "EXISTS";
		else
			return "NOT EXISTS";
	}
	
	/**
	 * <p>This method retrieves the textual representation of this comparison
	 * for use in a WHERE clause.</p>
	 * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(com.torsanor.util.database.DatabaseType)
	 */
	public String getComparisonRepresentation( SqlStatementBuilderHelper builderHelper )
	{
		String sql = null;
		// A builder takes precedence over a construct. Its SQL comes from whatever database type
		// the builder was created with, so the builderHelper argument is not consulted on that
		// path. A construct, by contrast, is turned into a new builder for the helper's database
		// type on every call.
		if ( this.selectStatementBuilder != null )
		{
			// The select statement builder was already built for this Exists object, so use it.
			sql = this.selectStatementBuilder.getSqlStatement();
		}
		else
		{
			// Construct the select statement specific for the database type
			// given in the builder helper.
			sql = this.selectStatementConstruct.constructSelectStatementBuilder( builderHelper.getDatabaseType() ).getSqlStatement();
		}
		// The select is wrapped with a space inside each parenthesis, e.g. "NOT EXISTS ( SELECT a
		// FROM t )".
		return getExistsTest() + " ( " + sql + " )";
	}

	/**
	 * <p>This method duplicates the ExistsComparison object.</p>
	 * @see com.torsanor.util.database.sql.ComparisonRepresentation#duplicate()
	 */
	public ComparisonRepresentation duplicate()
	{
		// Whichever source was set is carried over, along with the EXISTS/NOT EXISTS flag. The
		// copy shares the same builder or construct object; only the wrapper is new.
		if ( this.selectStatementBuilder != null )
			return new ExistsComparison( this.selectStatementBuilder, this.testForExistence );
		else
			return new ExistsComparison( this.selectStatementConstruct, this.testForExistence );
	}

	/**
	 * <p>This method retrieves the SQL comparison statement for use in a WHERE clause.</p>
	 * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(com.torsanor.util.database.DatabaseType)
	 */
	public String getComparisonRepresentation( DatabaseType database )
	{
		// This resolves the helper for the database type and delegates, so both overloads render
		// the same text for the same type.
		return getComparisonRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
	}
	
	/**
	 * <p>This method returns the SelectStatementConstruct used with this comparison,
	 * null if none was specified (SelectStatementBuilder used instead).</p>
	 * @return the SelectStatementConstruct used with this comparison, null if none was specified (SelectStatementBuilder used instead)
	 */
	public SelectStatementConstruct getSelectStatementConstruct()
	{
		return this.selectStatementConstruct;
	}
	
	/**
	 * <p>This method returns the SelectStatementBuilder used with this comparison,
	 * null if none was specified (SelectStatementConstruct used instead).</p>
	 * @return the SelectStatementBuilder used with this comparison
	 */
	public SelectStatementBuilder getSelectStatementBuilder()
	{
		return this.selectStatementBuilder;
	}
	
	/**
	 * <p>This method determines whether this comparison is testing for the existence of
	 * rows in the select statement.</p>
	 * @return true if testing for the existence of rows, false if testing for no rows existing
	 */
	public boolean isTestingForExistence()
	{
		return testForExistence;
	}
}
