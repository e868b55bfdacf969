package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
	<p>This class is used to build SQL INSERT statements using method
	calls instead of a text editor.  This is just one implementation of a
	factory to build insert statements.
	</p>
	
	<p>An example is shown below:
		<blockquote><p><code>
		String INSERT_SAMPLE_ROW = "INSERT INTO table2 ( button, counter, age ) VALUES ( 'sample_value', 1000000000, 26 )";
		<br/>InsertStatementBuilder insertBuilder = SqlBuilderFactory.createInsertStatementBuilder(DatabaseType.SQLSERVER);
		<br/>insertBuilder.setTableToInsertInto( "table2" );
		<br/>insertBuilder.addToColumnList( "button" );
		<br/>insertBuilder.addToColumnList( "counter" );
		<br/>insertBuilder.addToColumnList( "age" );
		<br/>insertBuilder.addToValueList( "sample_value" );
		<br/>insertBuilder.addToValueList( new Long( 1000000000L ) );
		<br/>insertBuilder.addToValueList( new Integer( 26 ) );
		<br/>assertEquals( INSERT_SAMPLE_ROW, insertBuilder.getSqlStatement() );
		</code></p></blockquote>
	</p>
*/
public class InsertStatementBuilder implements SqlStatementBuilder, Serializable
{
	/**
		<p>This constant shows the serialVersionUID that is used to compare serialized
		objects of this class.</p>
	*/
	private static final long serialVersionUID = 3584151196597579003L;

	/**
	 <p>This variable holds the object that is used to build the SQL statement for the database type.</p>
	 */
	private SqlStatementBuilderHelper builderHelper = null;

	/**
		This field holds the table to which values will be inserted.
	*/
	private Table insertInto = null;
	
	/**
		This field holds the columns to which values will be added
		in insert.
	*/
	private ArrayList columns = new ArrayList( 20 );
	
	/**
		This field holds the values to insert in each column.
	*/
	private ArrayList values = new ArrayList( 20 );
	
	/**
		This field holds the select statement that can be used to insert rows
		into the table.
	*/
	private SelectStatementBuilder selectStatementForInsert = null;
	
	/**
		This variable holds the SQL statement for this builder, null if none has
		been created.
	*/
	private String insertStatement = null;
	
	/**
		This variable holds the last prepared statement query string generated
		by this object.
	*/
	private String preparedStatementQuery = null;
	
	/**
	 * Constructs an InsertStatementBuilder object that uses the specified builder helper.
	 * @param builderHelper the object used to build the SQL statement for the database type
	 */
	InsertStatementBuilder( SqlStatementBuilderHelper builderHelper )
	{
		// Only the helper is set here. The table and either values or a select must be supplied
		// before getSqlStatement, which checks them.
		this.builderHelper = builderHelper;
	}
	
	/**
		Gets the SQL statement for inserting either the values or select
		statement into the specified table.  This statement can be directly
		executed using the JDBC Statement class.
		
		@return the SQL statement for inserting values into the specified table
		@see #getPreparedStatement
	*/
	public String getSqlStatement()
	{
		// The text is cached until addToColumnList, addToValueList or setSelectStatementForInsert
		// clears it.
		if ( this.insertStatement == null )
		{
			// If the insert statement hasn't been created, validate it,
			// then create it.
			this.validateParameters();
			// validateParameters has already thrown if the table, the values or select, or the
			// counts are wrong, so insertInto is non-null from here on.
			StringBuffer insertStatement = new StringBuffer();
			insertStatement.append( "INSERT INTO " );
			insertStatement.append( this.insertInto.getTableRepresentation( this.builderHelper ) );
			insertStatement.append( " " );
			
			// Only add the columns into which values are inserted only if
			// columns have been specified.  If no columns have been added,
			// then the values in the value list have to match the order
			// of the columns in the table.
			if ( ! this.columns.isEmpty() )
			{
				// For example, columns button, counter and age give "( button, counter, age ) "
				// ahead of VALUES.
				insertStatement.append( "( " );
				
				// Add the list of columns to insert the values into
				for ( int index = 0; index < this.columns.size(); index++ )
				{
					if ( index > 0 )
						insertStatement.append( ", " );
					Column columnRep = (Column)columns.get( index );
					insertStatement.append( columnRep.getColumnRepresentation( this.builderHelper ) );
				}
				
				insertStatement.append( " ) " );
			}
			
			// If a select statement for inserting has been added, use it.
			// Otherwise, use the values that are added.
			if ( this.selectStatementForInsert != null )
			{
				// A select statement, when set, replaces the VALUES list entirely, and added
				// values are ignored.
				insertStatement.append( this.selectStatementForInsert.getSqlStatement() );
			}
			else
			{
				insertStatement.append( "VALUES ( " );
				
				for ( int index = 0; index < this.values.size(); index++ )
				{
					if ( index > 0 )
						insertStatement.append( ", " );
	
					Object value = this.values.get( index );
					String valueString = null;
					// Rendering rules: null gives NULL, Strings are quoted after
					// prepareStringForSql, dates including java.sql subclasses use the helper's
					// date text, and anything else uses toString, e.g. 26 and 1000000000.
					if ( value == null )
					{
						valueString = "NULL";
					}
					else if ( value instanceof String )
					{
						valueString = "'" + this.builderHelper.prepareStringForSql( (String)value ) + "'";
					}
					else if ( value instanceof java.util.Date )
					{
						valueString = this.builderHelper.createDateRepresentation( (java.util.Date)value );
					}
					else
					{
						valueString = value.toString();
					}
					insertStatement.append( valueString );
				}
				
				insertStatement.append( " )" );
			}
			
			// Set the SQL statement for the builder to use afterwards.
			this.insertStatement = insertStatement.toString();
		}
		
		return this.insertStatement;
	}
	
	/**
	 * Prepares a prepared statement for the insert statement that this object can generate.
	 * @param connection the Connection used to create a prepared statement
	 * @return a PreparedStatement object that can be used to execute the statement with parameters
	 * @throws SQLException if the prepared statement cannot be created
	 */
	public PreparedStatement getPreparedStatement( Connection connection ) throws SQLException
	{
		// This builds its text independently of getSqlStatement. It does not call
		// validateParameters, and it neither reads nor fills the cached insertStatement.
		StringBuffer sql = new StringBuffer();
		sql.append( "INSERT INTO " );
		sql.append( this.insertInto.getTableRepresentation( this.builderHelper ) );
		sql.append( " " );
		
		// Only add the columns into which values are inserted only if
		// columns have been specified.  If no columns have been added,
		// then the values in the value list have to match the order
		// of the columns in the table.
		if ( ! this.columns.isEmpty() )
		{
			sql.append( "( " );
			
			// Add the list of columns to insert the values into
			for ( int index = 0; index < this.columns.size(); index++ )
			{
				if ( index > 0 )
					sql.append( ", " );
				Column columnRep = (Column)columns.get( index );
				sql.append( columnRep.getColumnRepresentation( this.builderHelper ) );
			}
			
			sql.append( " ) " );
		}
		
		// If a select statement for inserting has been added, use it.
		// Otherwise, use the values that are added.
		if ( this.selectStatementForInsert != null )
		{
			sql.append( this.selectStatementForInsert.getSqlStatement() );
		}
		else
		{
			// One placeholder is written per listed column, so three columns give "VALUES(?, ?,
			// ?)"; with no column listed, one per added value. Values added with addToValueList are
			// not written into this text.
			sql.append( "VALUES(" );
			
			// Create a question mark for the prepared statement at each of the
			// columns.
			for ( int index = 0; index < ( this.columns.isEmpty() ? this.values.size() : this.columns.size() ); index++ )
			{
				if ( index > 0 )
					sql.append( ", " );
				sql.append( "?" );
			}
			sql.append( ")" );
		}
		
		// Create the prepared statement using the database connection.
		String sqlString = sql.toString();
		// This records exactly the text handed to prepareStatement, for getPreparedStatementQuery.
		this.preparedStatementQuery = sqlString;
		return connection.prepareStatement( sqlString );
	}
	
	/**
		This method retrieves the Sql prepared statement query used to create the
		prepared statement for this object.  If the statement was not generated
		by this object, null will be returned.
		
		@return the Sql statement query used to create the prepared statement for this
			object.
		@see #getPreparedStatement
	*/
	public String getPreparedStatementQuery()
	{
		return this.preparedStatementQuery;
	}
	
	/**
	 * Retrieves the type of database to which this builder is building SQL
	 * statements.
	 * @return the type of database to which this builder is building SQL statements
	 * @see DatabaseType
	 */
	public DatabaseType getDatabaseType()
	{
		return this.builderHelper.getDatabaseType();
	}
	
	/**
		Sets the table into which values are to be inserted.
		
		@param tableName the database table name
	*/
	public void setTableToInsertInto( String tableName )
	{
		this.insertInto = new Table( tableName );
		this.insertStatement = null;
	}
	
	/**
		Sets the table into which values are to be inserted.
		
		@param table the database table
	*/
	public void setTableToInsertInto( Table table )
	{
		this.insertInto = new Table( table );
		this.insertStatement = null;
	}
	
	/**
		Adds a column to the list of columns into which values
		will be inserted.
		
		@param columnRep the column to add to the list
	*/
	public void addToColumnList( Column columnRep )
	{
		this.columns.add( columnRep );
		// Any change to the column list invalidates the cached statement.
		this.insertStatement = null;
	}
	
	/**
		Adds the columns to the list of columns into which values
		will be inserted.
		
		@param columnReps the columns to add to the list
	*/
	public void addToColumnList( Column[] columnReps )
	{
		// Columns are added in array order, which must match the order of the values.
		for ( int i = 0; i < columnReps.length; i++ )
			this.addToColumnList( columnReps[ i ] );
	}
	
	/**
		Adds a column to the list of columns into which values
		will be inserted.
		
		@param columnName the name of the column to add to the list
	*/
	public void addToColumnList( String columnName )
	{
		this.addToColumnList( new SimpleColumn( columnName ) );
	}
	
	/**
		Adds the columns to the list of columns into which values
		will be inserted.
		
		@param columnNames the names of the columns to add to the list
	*/
	public void addToColumnList( String[] columnNames )
	{
		for ( int i = 0; i < columnNames.length; i++ )
			this.addToColumnList( columnNames[ i ] );
	}
	
	/**
		Adds a value to the list of values which will be inserted into
		the corresponding column with the same index.  For example, if 5 is added
		as the first value, then 5 will be inserted into the first column,
		etc.  Values are ignored when a select statement has been set with
		setSelectStatementForInsert.
		
		@param valueToInsert a Java object representing the value to insert into
			the corresponding column with the same index.
		@see #setSelectStatementForInsert
	*/
	public void addToValueList( Object valueToInsert )
	{
		this.values.add( valueToInsert );
		// Values pair with columns by index. null is allowed and is written as NULL.
		this.insertStatement = null;
	}
	
	/**
		Sets the select statement to use for adding records into the table
		specified.  This select statement is to be executed and the result
		output to the table to which records are inserted.  The column
		representations specified in the select statement for insert must
		match the order of the column descriptions added for insert.  All
		values added with addToValueList are ignored when a select statement
		is set.
		
		@param selectStatementForInsert the select statement to use for adding records
			into the table specified
		@see #addToColumnList
	*/
	public void setSelectStatementForInsert( SelectStatementBuilder selectStatementForInsert )
	{
		// Passing null switches back to the VALUES list.
		this.selectStatementForInsert = selectStatementForInsert;
		this.insertStatement = null;
	}
	
	/**
		The method does supporting validation on the parameters
		that have been set for the insert statement.  If any
		parameters are missing values, then an IllegalStateException
		is thrown.
	*/
	private void validateParameters()
	{
		// The checks run in this order: something to insert, then matching counts, then a table.
		int columnCount = this.columns.size();
		int valueCount = this.values.size();
		
		// If there are no values and no select statement, nothing
		// can be inserted in the table.
		if ( valueCount == 0 && this.selectStatementForInsert == null )
		{
			// Zero values is accepted when a select statement is set.
			throw new IllegalStateException( "The INSERT INTO statement doesn't" + 
				" have any values or SELECT statement specified for inserting." );
		}
		
		// If column names have been added and the number of columns doesn't
		// match the number of values inserted, an IllegalStateException is
		// thrown.
		if ( this.selectStatementForInsert == null &&
			columnCount > 0 && columnCount != valueCount )
		{
			// This check is skipped when a select statement is set, and when no columns are
			// listed; in that case the values must follow the table's own column order. For
			// example, 3 columns and 2 values throws.
			throw new IllegalStateException( "The number of columns specified" +
				" doesn't match the number of values specified." );
		}
		
		// A table must be specified for inserting the values
		if ( this.insertInto == null )
			throw new IllegalStateException( "No table was specified for inserting into." );
	}
}
