/*
 * Builds a grouped query that lists each value occurring two or more times, labelled COUNTED, with
 * its occurrence count, labelled COUNT. Which constructor ran decides the branch in
 * constructQuery. A column name groups on that one column. Otherwise two repository columns are
 * concatenated, with non-string ones cast to VARCHAR(50), and grouped on both physical names. Rows
 * come from the named table, or from the optional distinctQuery as a derived table aliased
 * DISTINCT_QUERY. Building only a WHERE clause is not supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Used to build a query that will return values for a column or columns which are duplicates,
 * along with the number of times those duplicate values occur in the table.  For example, if
 * we are trying to find duplicate identity columns, the query would produce the values and
 * number of occurrences as follows:
 * 
 * <pre>
 *   <code>
 *     COUNTED COUNT
 *     ------- -----
 *     A          10
 *     B          54
 *   </code>
 * </pre>
 * 
 * This says that there are 10 occurrences of the value 'A' and 54 occurrences of the value 'B'. 
 */
public class QueryCriteriaDuplicateColumnValues
	extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String tableName;
  /**
   * Set only by the single-column constructor; being non-null is what selects the single-column
   * branch.
   */
  private String columnName = null;
  private ReposColumn[] columns = null;  
  private SelectStatementBuilder distinctQuery = null;
  
  public QueryCriteriaDuplicateColumnValues(
    String tableName,
    String columnName,
    SelectStatementBuilder distinctQuery)
	{
		super();
    
    this.tableName = tableName;
    this.columnName = columnName;
    this.distinctQuery = distinctQuery;
	}

  public QueryCriteriaDuplicateColumnValues(
    String tableName,
    ReposColumn[] columns,
    SelectStatementBuilder distinctQuery)
  {
    super();
    
    this.tableName = tableName;
    // Only the first two entries are kept, so the array passed in needs at least two elements or
    // arraycopy throws; extra entries are ignored.
    this.columns = new ReposColumn[2];
    System.arraycopy(columns, 0, this.columns, 0, 2);
    this.distinctQuery = distinctQuery;
  }
  

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
    if (this.columnName != null)
    {
      selectStatementToModify.addToSelectList(new SimpleColumn("", this.columnName, "COUNTED"));  
      selectStatementToModify.addToSelectList(
        new FunctionColumn(Function.COUNT, this.columnName, "COUNT"));
  
      if (this.distinctQuery == null)
        selectStatementToModify.addToFromList(this.tableName);
      else
        selectStatementToModify.addToFromList(this.distinctQuery, "DISTINCT_QUERY");
        
      selectStatementToModify.addGroupBy(this.columnName);  
  
      // HAVING COUNT >= 2 keeps only repeated values; with values A, A, B the result is one row, A
      // with count 2.
      selectStatementToModify.getHavingClause().addNumericComparison(
        new FunctionColumn(Function.COUNT, this.columnName),
        ComparisonOperator.GREATER_THAN_OR_EQUAL,
        new Integer(2));  
    }
    else // must be multi-column
    {
      // Concatenation needs text operands, so each column goes through createConcatableColumn
      // before joining.
      Column[] columns = 
        new Column[] { 
          this.createConcatableColumn(this.columns[0]), this.createConcatableColumn(this.columns[1]) };
  
      ConcatColumn column = new ConcatColumn(columns, "COUNTED");
      // An unaliased copy is used inside COUNT and HAVING, where an AS label would not belong.
      ConcatColumn column_noalias = new ConcatColumn(columns); 
      
      selectStatementToModify.addToSelectList(column);  
      selectStatementToModify.addToSelectList(
        new FunctionColumn(Function.COUNT, column_noalias, "COUNT"));
  
      if (this.distinctQuery == null)
        selectStatementToModify.addToFromList(this.tableName);
      else
        selectStatementToModify.addToFromList(this.distinctQuery, "DISTINCT_QUERY");
        
      // Grouping uses both physical names, so two rows fall into one group only when both column
      // values match, not merely their concatenation.
      selectStatementToModify.addGroupBy(
        new String[] { this.columns[0].getPhysicalName(), this.columns[1].getPhysicalName() });
  
      selectStatementToModify.getHavingClause().addNumericComparison(
        new FunctionColumn(Function.COUNT, column_noalias),
        ComparisonOperator.GREATER_THAN_OR_EQUAL,
        new Integer(2));        
    }
	}
  
	private Column createConcatableColumn(ReposColumn column)
	{
    // String columns are used as they are; any other type is cast to VARCHAR(50) so it can be
    // concatenated.
    if (column.isStringType())
      return new SimpleColumn(column.getPhysicalName());
    else
      return new CastColumn(column.getPhysicalName(), "VARCHAR(50)");
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause)
	{
		throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}
}
