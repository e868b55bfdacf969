/*
 * Restricts a query to rows whose named date column is strictly later than a given moment. The
 * column name and date are fixed at construction. Either constructQuery overload adds the same
 * single comparison; the statement form just passes its own WHERE clause through.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Date;

/**
 * Query searches for all rows after a specified date.
 */
public class QueryCriteriaAfterDate
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String dateColumnName;
  private Date date;

  public QueryCriteriaAfterDate(String dateColumnName, Date date)
  {
    this.dateColumnName = dateColumnName;
    this.date = date;
  }

  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    // Delegating keeps both entry points on one comparison, so they cannot drift apart.
    this.constructQuery(selectStatementToModify.getWhereClause());
  }

  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause)
  {
    // GREATER_THAN is strict, so a row whose column holds exactly this.date is not matched.
    whereClause.addDateComparison(
      new SimpleColumn(this.dateColumnName),
      ComparisonOperator.GREATER_THAN,
      this.date); 
  }
}
