package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
	<p>This class is used to build SQL DELETE statements using method
	calls instead of a text editor.  This is just one implementation of a
	factory to build delete statements.
	</p>
	
	<p>An example is shown below:
		<blockquote><p><code>
		String DELETE_SAMPLE_ROW = "DELETE FROM table2 WHERE button = 'sample_value'";
		<br/>DeleteStatementBuilder deleteBuilder = SqlBuilderFactory.createDeleteStatementBuilder(DatabaseType.SQLSERVER);
		<br/>deleteBuilder.setTableToDeleteFrom( "table2" );
		<br/>deleteBuilder.getWhereClause().addComparison( new SimpleComparison( "button", "sample_value", true, false,  SqlComparisonOperator.EQUAL ) );
		<br/>assertEquals( DELETE_SAMPLE_ROW, deleteBuilder.getSqlStatement() );
		</code></p></blockquote>
	</p>
*/
public class DeleteStatementBuilder implements SqlStatementBuilder, Serializable
{
	/**
		<p>This constant shows the serialVersionUID that is used to compare serialized
		objects of this class.</p>
	*/
	private static final long serialVersionUID = 4543194454859062267L;

	/**
	 <p>This variable holds the object that is used to build the SQL statement for the database type.</p>
	 */
	private SqlStatementBuilderHelper builderHelper = null;
	
	/**
		The table where records are being deleted.
	*/
	private Table deleteFrom = null;
	
	/**
		The where clause to limit which rows will be deleted.
	*/
	private WhereClause whereClause = null;
	
	/**
		This variable holds the last prepared statement query string generated
		by this object.
	*/
	private String preparedStatementQuery = null;
	
	/**
	 * Constructs a DeleteStatementBuilder object that uses the specified builder helper.
	 * @param builderHelper the object used to build the SQL statement for the database type
	 */
	DeleteStatementBuilder(SqlStatementBuilderHelper builderHelper)
	{
		// The helper decides the database type for every statement this builder produces, and
		// getDatabaseType reads it from here.
		this.builderHelper = builderHelper;
		// The builder always starts with its own WhereClause built on the same helper. This lets
		// getWhereClause return a usable object before any comparison is added.
		this.whereClause = new WhereClause(this.builderHelper);
	}
	
	/**
	 * Creates a new DeleteStatementBuilder object by duplicating the state of the
	 * specified DeleteStatementBuilder object.
	 * @param deleteStatementBuilder the builder whose state is duplicated
	 */
	DeleteStatementBuilder(DeleteStatementBuilder deleteStatementBuilder)
	{
		// The helper reference is shared. The table and where clause are new objects built from
		// the source's, not the same references. preparedStatementQuery is not carried over, so
		// the copy reports null until it prepares its own statement.
		this.builderHelper = deleteStatementBuilder.builderHelper;
		this.whereClause = new WhereClause(deleteStatementBuilder.whereClause);
		// A source without a table leaves the copy without one, and getSqlStatement on the copy
		// then throws just as it would on the source.
		if (deleteStatementBuilder.deleteFrom != null)
			this.deleteFrom = new Table(deleteStatementBuilder.deleteFrom);
	}
	
	/**
		<p>Retrieves the SQL DELETE statement that can be used with a Statement or PreparedStatement.
		</p>
		
		@return the DELETE statement to use in a Statement or PreparedStatement.
		@throws IllegalStateException if no table has been specified from which to delete.
	*/
	public String getSqlStatement()
	{
		if ( this.deleteFrom == null )
			throw new IllegalStateException( "No table has been specified from which to delete." );
		// Trimming drops the trailing space left after the table when the where clause renders as
		// empty text, giving e.g. "DELETE FROM table2".
		return ( "DELETE FROM " + this.deleteFrom.getTableRepresentation( builderHelper ) + " " + this.whereClause.getWhereClause() ).trim();
	}
	
	/**
	 * Prepares a prepared statement for the delete statement that this object can generate.
	 * @param connection the Connection used to create a prepared statement
	 * @return a PreparedStatement object that can be used to execute the statement with parameters
	 * @throws SQLException if the prepared statement cannot be created
	 */
	public PreparedStatement getPreparedStatement( Connection connection ) throws SQLException
	{
		if ( this.deleteFrom == null )
			throw new IllegalStateException( "No table has been specified from which to delete." );
		
		// Unlike getSqlStatement, this text is not trimmed. It is exactly what
		// preparedStatementQuery records and what is passed to prepareStatement.
		String sqlString = "DELETE FROM " + this.deleteFrom.getTableRepresentation( builderHelper ) + " " + this.whereClause.getWhereClause();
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
		<p>Sets the table to delete from.</p>
		
		@param tableName the name of the table to delete from; see the
			colon(:) notation in class Table.
	*/
	public void setTableToDeleteFrom( String tableName )
	{
		// A new Table is stored on every call, replacing any earlier one.
		deleteFrom = new Table( tableName );
	}

	/**
		<p>Sets the table to delete from.</p>
		
		@param table the table to delete from.
	*/
	public void setTableToDeleteFrom( Table table )
	{
		// A new Table is built from the argument rather than keeping the caller's reference.
		deleteFrom = new Table( table );
	}

	/**
		<p>Retrieves the where clause that can be modified with simple comparisons for this statement.</p>
		
		@return the where clause that can be modified with simple comparisons for this statement
	*/
	public WhereClause getWhereClause()
	{
		// This returns the live object, so comparisons added to it appear in the next generated
		// statement.
		return whereClause;
	}
	
	/**
	 * <p>Sets the WhereClause object for this DELETE statement.</p>
	 * @param whereClause the where clause to use in this statement
	 */
	public void setWhereClause( WhereClause whereClause )
	{
		// The caller's object itself is stored, replacing the one built in the constructor.
		this.whereClause = whereClause;
	}
}
