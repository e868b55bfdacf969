package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Used to build a query that will return values for a column in one table that exist
 * in another table.  Each table must have similar data types and column names do not
 * necessarily need to be the same.
 * <br>
 * This query will produce a list of values from the column that is to be scanned for
 * duplicate values as it relates to the other table. 
 * 
 * <code><pre>
 * SELECT SCANNED_COL
 * FROM TBL1
 * WHERE SCANNED_COL IN (SELECT COMPARED_COL FROM TBL2)
 * </pre></code>
 * 
 * There are 4 parameters to this constructor, which fulfill the following roles:
 * <br>
 * <code><pre>
 * SELECT SCANNED_COL
 * FROM o--&lt;parm 1&gt;--o
 * WHERE o--&lt;parm 2 &gt;
 *       o--IN (SELECT o--&lt;parm 4&gt;--o
 *              FROM   o--&lt;parm 3&gt;--o)</pre></code>
 * 
 */
public class QueryCriteriaDuplicateColumnValuesBetweenTables
	extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String nameOfTableWithPotentialDuplicates;
  private String nameOfColumnWithPotentialDuplicates;
  private String nameOfTableAgainstWhichToCompare;
  private String nameOfColumnAgainstWhichToCompare; 

  public QueryCriteriaDuplicateColumnValuesBetweenTables(
    String nameOfTableWithPotentialDuplicates,
    String nameOfColumnWithPotentialDuplicates,
    String nameOfTableAgainstWhichToCompare,
    String nameOfColumnAgainstWhichToCompare)
	{
		super();
    
    this.nameOfTableWithPotentialDuplicates = nameOfTableWithPotentialDuplicates;
    this.nameOfColumnWithPotentialDuplicates = nameOfColumnWithPotentialDuplicates;
    this.nameOfTableAgainstWhichToCompare = nameOfTableAgainstWhichToCompare;
    this.nameOfColumnAgainstWhichToCompare = nameOfColumnAgainstWhichToCompare;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
    // The outer query returns the scanned column from the first table. Each matching row is
    // returned, so a value that repeats in that table appears once per row.
    selectStatementToModify.addToFromList(this.nameOfTableWithPotentialDuplicates);
    selectStatementToModify.addToSelectList(this.nameOfColumnWithPotentialDuplicates);
    
    // The subquery is created from the outer builder, so both statements come from the same
    // builder type.
    SelectStatementBuilder comparisonSubQuery = selectStatementToModify.createNewInstance();
    
    // The subquery supplies the values to compare against, taken from the second table's column.
    comparisonSubQuery.addToFromList(this.nameOfTableAgainstWhichToCompare);
    comparisonSubQuery.addToSelectList(this.nameOfColumnAgainstWhichToCompare);
    
    // The non-string form of IN is used, so the two columns need comparable types, as the class
    // comment requires. A null in the scanned column never matches IN.
    selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(
      this.nameOfColumnWithPotentialDuplicates,
      comparisonSubQuery);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause)
	{
		// This criteria sets FROM and select parts, so it cannot be built as a WHERE clause alone.
		throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}
}
