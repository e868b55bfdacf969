package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
	<p>This class is used to build SQL SELECT statements using method
	calls instead of a text editor.  The statement is written for the database type
	of the builder helper it is created with (see SqlBuilderFactory#createSelectStatementBuilder).
	</p>

	<p>An example is shown below:
		<blockquote><p><code>
		SelectStatementBuilder query = SqlBuilderFactory.createInstance( DatabaseType.ORACLE ).createSelectStatementBuilder();
		<br/>query.addToSelectList( new SimpleColumn( "C_REPOS_TABLE", "*" ) );
		<br/>query.addToFromList( new Table( "C_REPOS_TABLE" ) );
		<br/>query.getWhereClause().addStringComparison( new SimpleColumn( "TABLE_NAME" ), ComparisonOperator.EQUALS, "C_PARTY" );
		<br/>query.addOrderByAscending( "TABLE_NAME" );
		<br/>assertEquals( "SELECT C_REPOS_TABLE.* FROM C_REPOS_TABLE WHERE TABLE_NAME = 'C_PARTY' ORDER BY TABLE_NAME ASC", query.getSqlStatement() );
		</code></p></blockquote>
	</p>

	<p>The joins, the number of rows to return and the database link of the query are written in the
	database's own syntax by the builder helper when the statement text is created.</p>
*/
public class SelectStatementBuilder implements SqlStatementBuilder, Serializable
{
	private static final long serialVersionUID = -6417349912834027791L;

	/**
	 <p>This variable holds the object that is used to build the SQL statement for the database type.</p>
	 */
	private SqlStatementBuilderHelper builderHelper = null;

	/** The text of the select list; "*" is used when it is empty. */
	private StringBuffer selectList = new StringBuffer();

	/** The entries of the FROM list, as text. */
	private List fromList = new ArrayList();

	private WhereClause whereClause = null;

	/** The entries of the GROUP BY list, as text. */
	private List groupByList = new ArrayList();

	private ConditionClause havingClause = null;

	/** The entries of the ORDER BY list, as text. */
	private List orderByList = new ArrayList();

	/** The joins of the query (Join objects), null if none were added. */
	private List joins = null;

	/** The queries joined to this one with UNION. */
	private List unions = new ArrayList();

	/** The number of rows to return, -1 for all rows. */
	private int numOfRecordsToReturn = -1;

	private String databaseLinkName = null;

	private boolean distinct = false;

	/** The optimizer hints written after SELECT, null for none. */
	private String hints = null;

	/** A statement set as text, which is returned in place of the built one; null if none. */
	private String sqlStatement = null;

	/** True while a builder helper rewrites this query for the database's syntax. */
	private boolean beingModifiedByHelper = false;

	/**
	 * Constructs a SelectStatementBuilder object that uses the specified builder helper.
	 * @param builderHelper the object used to build the SQL statement for the database type
	 */
	SelectStatementBuilder( SqlStatementBuilderHelper builderHelper )
	{
		this.builderHelper = builderHelper;
		this.whereClause = new WhereClause( builderHelper );
		this.havingClause = new ConditionClause( builderHelper );
	}

	/**
	 * Creates a new SelectStatementBuilder object by duplicating the state of the specified one. The lists
	 * and clauses are copied, so changes to the copy do not change the original.
	 * @param selectStatementBuilder the builder whose state is duplicated
	 */
	public SelectStatementBuilder( SelectStatementBuilder selectStatementBuilder )
	{
		copyFrom( selectStatementBuilder );
	}

	/**
	 * Makes this builder a copy of the given one.
	 * @param query the builder whose state is copied
	 */
	public void copyFrom( SelectStatementBuilder query )
	{
		this.builderHelper = query.builderHelper;
		this.selectList = new StringBuffer( query.selectList.toString() );
		this.fromList = new ArrayList( query.fromList );
		this.whereClause = new WhereClause( query.whereClause );
		this.groupByList = new ArrayList( query.groupByList );
		this.havingClause = new ConditionClause( query.havingClause );
		this.orderByList = new ArrayList( query.orderByList );
		this.joins = query.joins == null ? null : new ArrayList( query.joins );
		this.unions = new ArrayList( query.unions );
		this.numOfRecordsToReturn = query.numOfRecordsToReturn;
		this.databaseLinkName = query.databaseLinkName;
		this.distinct = query.distinct;
		this.hints = query.hints;
		this.sqlStatement = query.sqlStatement;
		this.beingModifiedByHelper = query.beingModifiedByHelper;
	}

	/**
	 * @return a new, empty builder for the same database type
	 */
	public SelectStatementBuilder createNewInstance()
	{
		return new SelectStatementBuilder( this.builderHelper );
	}

	/**
	 * @return a copy of this builder
	 */
	public SelectStatementBuilder duplicate()
	{
		return new SelectStatementBuilder( this );
	}

	/**
		<p>Retrieves the SQL SELECT statement. The builder helper writes the joins, the row limit and the
		database link in the database's syntax, on a copy of this query, so this query is not changed.</p>

		@return the SELECT statement
	*/
	public String getSqlStatement()
	{
		if ( this.sqlStatement != null )
			return this.sqlStatement;

		SelectStatementBuilder query = this;
		if ( query.joins != null )
		{
			query = this.builderHelper.createQueryWithJoinSpecification( query );
			// The joins are now part of the from list and where clause of the copy.
			if ( query != this )
				query.joins = null;
		}
		query = this.builderHelper.createQueryWithTopSpecification( query );
		// The row limit is now part of the copy's text; it is not applied again when a helper builds
		// the copy's statement (e.g. inside OPENQUERY).
		if ( query != this )
			query.numOfRecordsToReturn = -1;
		query = this.builderHelper.createQueryForDatabaseLinkQuery( query );
		return query.buildStatement();
	}

	/**
	 * Writes the statement text from the lists and clauses of this builder as they stand.
	 */
	private String buildStatement()
	{
		if ( this.sqlStatement != null )
			return this.sqlStatement;

		StringBuffer sql = new StringBuffer( "SELECT " );
		if ( this.hints != null && this.hints.length() > 0 )
			sql.append( "/*+ " ).append( this.hints ).append( " */ " );
		if ( this.distinct )
			sql.append( "DISTINCT " );
		sql.append( this.selectList.length() == 0 ? "*" : this.selectList.toString() );

		String from = getFromList();
		if ( from.length() == 0 )
			from = this.builderHelper.getNoTableRepresentation();
		if ( from != null && from.length() > 0 )
			sql.append( " FROM " ).append( from );

		if ( this.whereClause.hasConditions() )
			sql.append( ' ' ).append( this.whereClause.getWhereClause() );
		if ( ! this.groupByList.isEmpty() )
			sql.append( " GROUP BY " ).append( join( this.groupByList ) );
		if ( this.havingClause.hasConditions() )
			sql.append( " HAVING " ).append( this.havingClause.getConditionClause() );

		for ( Iterator it = this.unions.iterator(); it.hasNext(); )
			sql.append( " UNION " ).append( ( (SelectStatementBuilder)it.next() ).getSqlStatement() );

		if ( ! this.orderByList.isEmpty() )
			sql.append( " ORDER BY " ).append( join( this.orderByList ) );
		return sql.toString();
	}

	/**
	 * Sets the statement text that getSqlStatement returns in place of the built statement; null returns to
	 * the built statement.
	 */
	public void setSqlStatement( String sqlStatement )
	{
		this.sqlStatement = sqlStatement;
	}

	/**
	 * @see com.torsanor.util.database.sql.SqlStatementBuilder#getDatabaseType()
	 */
	public DatabaseType getDatabaseType()
	{
		return this.builderHelper.getDatabaseType();
	}

	/**
	 * Adds a column to the select list.
	 * @param column the column to select
	 */
	public void addToSelectList( Column column )
	{
		addToSelectList( column.getColumnRepresentation( this.builderHelper ) );
	}

	/**
	 * Adds the columns to the select list.
	 */
	public void addToSelectList( Column[] columns )
	{
		for ( int i = 0; i < columns.length; i++ )
			addToSelectList( columns[ i ] );
	}

	/**
	 * Adds an entry to the select list, as it is written.
	 * @param selectItem the text of the entry, e.g. a column name or expression
	 */
	public void addToSelectList( String selectItem )
	{
		if ( this.selectList.length() > 0 )
			this.selectList.append( ", " );
		this.selectList.append( selectItem );
	}

	/**
	 * Adds entries, as they are written, to the select list.
	 */
	public void addToSelectList( String[] selectItems )
	{
		for ( int i = 0; i < selectItems.length; i++ )
			addToSelectList( selectItems[ i ] );
	}

	/**
	 * Adds columns of one table to the select list.
	 * @param tableReference the table name or alias that prefixes the columns
	 * @param columnNames the names of the columns
	 */
	public void addToSelectList( String tableReference, String[] columnNames )
	{
		for ( int i = 0; i < columnNames.length; i++ )
			addToSelectList( new SimpleColumn( tableReference, columnNames[ i ] ) );
	}

	/**
	 * Adds a sub-query with an alias to the select list.
	 */
	public void addToSelectList( SelectStatementBuilder subQuery, String alias )
	{
		addToSelectList( this.builderHelper.createColumnRepresentation( null, "( " + subQuery.getSqlStatement() + " )", alias ) );
	}

	/**
	 * @return the buffer that holds the text of the select list
	 */
	public StringBuffer getSelectList()
	{
		return this.selectList;
	}

	public void setSelectList( StringBuffer selectList )
	{
		this.selectList = selectList;
	}

	public void clearSelectList()
	{
		this.selectList = new StringBuffer();
	}

	/**
	 * Adds a table to the from list. A table that is in the list already, or null, is not added again.
	 * @param table the table to select from
	 */
	public void addToFromList( Table table )
	{
		if ( table != null )
			addToFromList( table.getTableRepresentation( this.builderHelper ) );
	}

	/**
	 * Adds a table (or any other entry, as it is written) to the from list, unless it is in the list already.
	 * @param tableName the table name
	 */
	public void addToFromList( String tableName )
	{
		if ( ! this.fromList.contains( tableName ) )
			this.fromList.add( tableName );
	}

	/**
	 * Adds a sub-query with an alias to the from list.
	 */
	public void addToFromList( SelectStatementBuilder subQuery, String subQueryAlias )
	{
		this.fromList.add( this.builderHelper.prepareSubQueryForFromList( subQuery, subQueryAlias ) );
	}

	/**
	 * @return the text of the from list, its entries separated by commas; an empty string if it is empty
	 */
	public String getFromList()
	{
		return join( this.fromList );
	}

	/**
	 * Replaces the from list with the given text.
	 */
	public void setFromList( String fromList )
	{
		this.fromList = new ArrayList();
		if ( fromList != null && fromList.length() > 0 )
			this.fromList.add( fromList );
	}

	public void clearFromList()
	{
		this.fromList = new ArrayList();
	}

	public WhereClause getWhereClause()
	{
		return this.whereClause;
	}

	/**
	 * @return the WHERE clause of the statement, as text ("WHERE ..."); empty if there are no conditions
	 */
	public String getWherePartOfStatement()
	{
		return this.whereClause.getWhereClause();
	}

	public void setWhereClause( WhereClause whereClause )
	{
		this.whereClause = whereClause;
	}

	/**
	 * @return the conditions of the HAVING clause
	 */
	public ConditionClause getHavingClause()
	{
		return this.havingClause;
	}

	public void addGroupBy( Column column )
	{
		Column groupColumn = column.duplicate();
		groupColumn.clearAlias();
		addGroupBy( groupColumn.getColumnRepresentation( this.builderHelper ) );
	}

	public void addGroupBy( String[] groupBy )
	{
		for ( int i = 0; i < groupBy.length; i++ )
			addGroupBy( groupBy[ i ] );
	}

	public void addGroupBy( String groupBy )
	{
		this.groupByList.add( groupBy );
	}

	public void clearGroupBy()
	{
		this.groupByList = new ArrayList();
	}

	public void addOrderBy( OrderBy orderBy )
	{
		this.orderByList.add( orderBy.getOrderByRepresentation( this.builderHelper ) );
	}

	public void addOrderByAscending( Column column )
	{
		addOrderBy( new OrderBy( column, OrderByDirection.ASCENDING ) );
	}

	public void addOrderByAscending( String columnName )
	{
		addOrderByAscending( new SimpleColumn( columnName ) );
	}

	public void addOrderByDescending( Column column )
	{
		addOrderBy( new OrderBy( column, OrderByDirection.DESCENDING ) );
	}

	public void addOrderByDescending( String columnName )
	{
		addOrderByDescending( new SimpleColumn( columnName ) );
	}

	/**
	 * Adds a column, passed through a conversion function, to the order by list.
	 * @param column the column to sort by
	 * @param direction "ASC" or "DESC"
	 * @param conversion the name of the function applied to the column, e.g. to_number; null for none
	 */
	public void addToOrderByList( Column column, String direction, String conversion )
	{
		String columnText = column.getColumnRepresentation( this.builderHelper );
		if ( conversion != null && conversion.length() > 0 )
			columnText = conversion + "( " + columnText + " )";
		this.orderByList.add( columnText + " " + direction );
	}

	/**
	 * Adds sort criteria, as they are written (e.g. "NAME ASC, ROWID_OBJECT DESC"), to the order by list.
	 */
	public void addOrderByClause( String orderByClause )
	{
		if ( orderByClause != null && orderByClause.trim().length() > 0 )
			this.orderByList.add( orderByClause.trim() );
	}

	public void clearOrderBy()
	{
		this.orderByList = new ArrayList();
	}

	/**
	 * Adds a join, which the builder helper writes in the database's join syntax.
	 */
	public void addJoin( Join join )
	{
		if ( this.joins == null )
			this.joins = new ArrayList();
		this.joins.add( join );
	}

	/**
	 * @return the joins of this query (Join objects), null if none were added
	 */
	public List getJoins()
	{
		return this.joins;
	}

	public void clearJoins()
	{
		this.joins = null;
	}

	/**
	 * Adds a query whose rows are joined to the rows of this one with UNION.
	 */
	public void addUnion( SelectStatementBuilder query )
	{
		this.unions.add( query );
	}

	public void clearUnions()
	{
		this.unions = new ArrayList();
	}

	/**
	 * Selects only distinct rows.
	 */
	public void selectDistinct()
	{
		this.distinct = true;
	}

	/**
	 * Sets the optimizer hints, written as a hint comment after SELECT.
	 */
	public void setHints( String hints )
	{
		this.hints = hints;
	}

	/**
	 * @return the number of rows to return, -1 for all rows
	 */
	public int getNumOfRecordsToReturn()
	{
		return this.numOfRecordsToReturn;
	}

	/**
	 * Limits the number of rows returned; -1 returns all rows.
	 */
	public void setNumOfRecordsToReturn( int numOfRecordsToReturn )
	{
		this.numOfRecordsToReturn = numOfRecordsToReturn;
	}

	/**
	 * Limits the number of rows returned to the top N.
	 */
	public void setTop( int top )
	{
		setNumOfRecordsToReturn( top );
	}

	public String getDatabaseLinkName()
	{
		return this.databaseLinkName;
	}

	/**
	 * Sets the name of the database link through which the tables are read; null for local tables.
	 */
	public void setDatabaseLinkName( String databaseLinkName )
	{
		this.databaseLinkName = databaseLinkName;
	}

	/**
	 * Marks that a builder helper is rewriting this query for the database's syntax.
	 */
	public void setBeingModifiedByHelper( boolean beingModifiedByHelper )
	{
		this.beingModifiedByHelper = beingModifiedByHelper;
	}

	public String toString()
	{
		return getSqlStatement();
	}

	private static String join( List items )
	{
		StringBuffer text = new StringBuffer();
		for ( Iterator it = items.iterator(); it.hasNext(); )
		{
			if ( text.length() > 0 )
				text.append( ", " );
			text.append( it.next() );
		}
		return text.toString();
	}
}
