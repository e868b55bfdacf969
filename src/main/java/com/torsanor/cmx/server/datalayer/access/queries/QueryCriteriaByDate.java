/*
 * Restricts a query to rows whose named date column falls on the same calendar day as a given
 * moment, ignoring its time of day. constructQuery(WhereClause) derives that day's first and last
 * second and adds an inclusive range joined by AND. The statement overload only forwards its WHERE
 * clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Calendar;
import java.util.Date;

/**
 * Query searches for all rows on a specified date. 
 */
public class QueryCriteriaByDate
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String dateColumnName;
  private Date date;

  public QueryCriteriaByDate(String dateColumnName, Date date)
  {
    this.dateColumnName = dateColumnName;
    this.date = date;
  }

  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    this.constructQuery(selectStatementToModify.getWhereClause());
  }

  /*
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause)
  {
    // create the starting point for the date
    Calendar theDate = Calendar.getInstance();
    // Calendar.getInstance uses the default time zone, so the year, month and day read below, and
    // thus which day is chosen, depend on that zone.
    theDate.setTime(this.date);

    Calendar startOfDate = Calendar.getInstance();
    startOfDate.set(
      theDate.get(Calendar.YEAR),
      theDate.get(Calendar.MONTH),
      theDate.get(Calendar.DATE),
      0,
      0,
      0);

    // create the ending point for the date
    Calendar endOfDate = Calendar.getInstance();
    // For a value at 14:30 on some day, the bounds become 00:00:00 and 23:59:59 of that same day.
    endOfDate.set(
      theDate.get(Calendar.YEAR),
      theDate.get(Calendar.MONTH),
      theDate.get(Calendar.DATE),
      23,
      59,
      59);

    // Both comparisons are inclusive, so values exactly at either bound match.
    whereClause.addDateComparison(
      new SimpleColumn(this.dateColumnName),
      ComparisonOperator.GREATER_THAN_OR_EQUAL,
      startOfDate.getTime());
    
    // AND makes both bounds apply at once, giving a closed one-day range.
    whereClause.addLogicalOperator(LogicalOperator.AND);
    
    whereClause.addDateComparison(
      new SimpleColumn(this.dateColumnName),
      ComparisonOperator.LESS_THAN_OR_EQUAL,
      endOfDate.getTime()); 
      
  }
}
