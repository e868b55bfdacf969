package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A criteria object that allows you to specify a SQL statement to build 
 * as a query. This just assigns the SQL statement to the specified select builder. 
 */
public class QueryCriteriaFromSqlStatement
	extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String sqlStatement;
  
  public QueryCriteriaFromSqlStatement(String sqlStatement)
  {
    this.sqlStatement = sqlStatement;
  }
  
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
    // The given text becomes the statement's SQL as is. This class adds no select, FROM or WHERE
    // parts of its own.
    selectStatementToModify.setSqlStatement(this.sqlStatement);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause)
	{
  	// A whole SQL statement cannot be merged into an existing WHERE clause.
  	throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}
}
