/*
 * Builds a count of foreign key values in a child table that have no matching row in a parent
 * table. The child is left outer joined to the parent on the given columns, and rows where the
 * parent side is null are kept. The non-null child values among them are counted as ERROR_COUNT.
 * Only the full-statement overload works.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Used to build a query that will check for invalid FK values in a constraint table.
 * <p>
 * This query is constructed as follows:
 * <code>
 * <pre>  
 *  SELECT COUNT(C.fkColumn) AS ERROR_COUNT
 *  FROM {constraintTable} C
 *    LEFT JOIN {parentTable} P
 *         ON C.{fkColumn} = P.{fkColumn}
 *  WHERE P.{fkColumn} is null
 *  </pre>
 * </code> 
 */
public class QueryCriteriaFkValidation
	extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String constraintTableName;
  private String constraintColumnName = null;
  private String parentTableName;  
  private String parentColumnName = null;
  
  public QueryCriteriaFkValidation(
    String constraintTableName,
    String constraintColumnName,
    String parentTableName,
    String parentColumnName)
	{
		super();
    
    this.constraintTableName = constraintTableName;
    this.constraintColumnName = constraintColumnName;
    this.parentTableName = parentTableName;
    this.parentColumnName = parentColumnName; 
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
    // COUNT over the child column skips nulls, so a child row with a null key adds nothing; with
    // child keys 1, 2, 5 and null against parent keys 1 and 2, ERROR_COUNT is 1.
    selectStatementToModify.addToSelectList(
      new FunctionColumn(
        Function.COUNT,
        new SimpleColumn("c", this.constraintColumnName),
        "ERROR_COUNT"));
    
    // A left outer join keeps every child row even without a parent match, filling the parent
    // columns with null; an inner join would drop exactly the rows being counted.
    selectStatementToModify.addJoin(
      new Join(
        JoinType.LEFT_OUTER,
        new Table(this.constraintTableName, "c"),
        new Table(this.parentTableName, "p"),
        new SimpleColumn("c", this.constraintColumnName),
        new SimpleColumn("p", this.parentColumnName)));

    // The parent join column can be null only when no parent matched, since a null never satisfies
    // the join equality, so this keeps just the unmatched rows.
    selectStatementToModify.getWhereClause().addIsNull(
      new SimpleColumn("p", this.parentColumnName));   
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause)
	{
  	throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}

}
