package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A specialized query which retrieves the package records that are matched with a given
 * base object record, on either side of the match.
 */
public class QueryCriteriaMatchedRecordsViaPackage extends QueryCriteriaAdapter 
		implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject packageForBaseObject;
	private ReposColumnDataObject packagePrimaryKey;
	private ReposTableDataObject baseObject;
	private String unmergedRecordRowId;
	private SelectStatementBuilder filteringSelectStatement;
	private boolean queryFromMatchedSide = false;
	private String sortCriteria;
	private boolean excludeAutomerge;
	
	
	/**
	 * Constructs a query which retrieves matched records by package.
	 * @param baseObject					Base object for which the query is performed
	 * @param packageForBaseObject			Package to base object relationship to use to do the filtering
	 * @param unmergedRecordRowId			Base object record for which to return all of the matched records
	 * @param sortCriteria					Sort criteria to use when retrieving the data
	 * @param excludeAutomerge				Flag as to whether we should exclude queuing up the automerged records
	 */
	public QueryCriteriaMatchedRecordsViaPackage(
			ReposTableDataObject baseObject, ReposTableDataObject packageForBaseObject, 
			ReposColumnDataObject packagePrimaryKey, String unmergedRecordRowId, String sortCriteria, boolean excludeAutomerge)
	{
		this(baseObject, packageForBaseObject, packagePrimaryKey, null, unmergedRecordRowId, sortCriteria, excludeAutomerge);
	}
	
	
	/**
	 * Constructs a query which retrieves matched records by package.
	 * @param baseObject					Base object for which the query is performed
	 * @param packageForBaseObject			Package to base object relationship to use to do the filtering
	 * @param packagePrimaryKey				Package primary key column
	 * @param unmergedRecordRowId			Base object record for which to return all of the matched records
	 * @param filteringSelectStatement		SELECT criteria that sets the filtering context for this query
	 * @param sortCriteria					Sort criteria to use when retrieving the data
	 * @param excludeAutomerge				Flag as to whether we should exclude queuing up the automerged records
	 */
	public QueryCriteriaMatchedRecordsViaPackage(
			ReposTableDataObject baseObject, ReposTableDataObject packageForBaseObject, 
			ReposColumnDataObject packagePrimaryKey, SelectStatementBuilder filteringSelectStatement, 
			String unmergedRecordRowId, String sortCriteria, boolean excludeAutomerge) 
	{
		this.baseObject = baseObject;
		this.packageForBaseObject = packageForBaseObject;
		this.packagePrimaryKey = packagePrimaryKey;
		this.unmergedRecordRowId = unmergedRecordRowId;
		this.filteringSelectStatement = filteringSelectStatement;
		this.sortCriteria = sortCriteria;
		this.excludeAutomerge = excludeAutomerge;
	}
	
	
	@Override
	public void constructQuery(SelectStatementBuilder statement) 
	{
		// Duplicate any filtering logic
		if (filteringSelectStatement != null)
		{
			statement.copyFrom(filteringSelectStatement);
			statement.clearFromList();
			statement.clearSelectList();
		}
		
		// Construct the table names
		String baseTableName = packageForBaseObject.getTableName();
		String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
		
		// Construct the table objects
		Table baseTable = new Table(baseTableName, "BASE_TABLE");
		Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");
		setPrimaryKeyColumnForPaging(new SimpleColumn(baseTable.getAlias(), 
				packagePrimaryKey.getColumnName()));
		
		// Join in the "order" of the match rule
		SelectStatementBuilder ruleSelect = statement.createNewInstance();
		SimpleColumn matchRule = new SimpleColumn("ROWID_MATCH_RULE");
		ruleSelect.addToSelectList(new Column[]{matchRule, new FunctionColumn(Function.MAX, new SimpleColumn("RULE_NO"), "RULE_NO")});
		ruleSelect.addToFromList("C_REPOS_MATCH_RULE");
		ruleSelect.addGroupBy(matchRule);
		Table rule = new Table(ruleSelect, "RULE_SELECT");
		
		// Join the MATCHED table with the BASE table
		Join innerJoin = new Join(JoinType.INNER, matchedTable, baseTable, null, null); 
		innerJoin.setUseComplexCondition(true);
		
		// Build the join condition which will retrieve the data
		ConditionClause condition = 
			new ConditionClause(statement.getWhereClause().getBuilderHelper());
		
		if (excludeAutomerge)
		{
			condition.addNumericComparison(new SimpleColumn(matchedTable.getAlias(), "AUTOMERGE_IND"), 
					ComparisonOperator.NOT_EQUALS, 
					"1");

			condition.addLogicalOperator(LogicalOperator.AND);
		}
			
		condition.addOpenBracket();
		condition.addOpenBracket();
		condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_OBJECT_MATCHED"), 
				ComparisonOperator.EQUALS, 
				new SimpleColumn(baseTable.getAlias(), packagePrimaryKey.getColumnName()));
		
		condition.addLogicalOperator(LogicalOperator.AND);
		condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), 
				"ROWID_OBJECT"), ComparisonOperator.EQUALS, 
				new LiteralColumn(unmergedRecordRowId));
		condition.addCloseBracket();
		condition.addLogicalOperator(LogicalOperator.OR);
		
		condition.addOpenBracket();
		condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), 
				"ROWID_OBJECT"), ComparisonOperator.EQUALS, new SimpleColumn(baseTable.getAlias(),
				packagePrimaryKey.getColumnName()));
		condition.addLogicalOperator(LogicalOperator.AND);
		condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), 
				"ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, 
				new LiteralColumn(unmergedRecordRowId));
		condition.addCloseBracket();
		condition.addCloseBracket();
		innerJoin.setComplexCondition(condition);
		
		// Now add the join
		statement.addJoin(innerJoin);
		
		// Add the join to retrieve the rule order
		statement.addJoin(new Join(JoinType.LEFT_OUTER, matchedTable, 
				rule, 
				new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE"), 
				new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE")));
		
		// Now retrieve both sets of data
		SimpleColumn ruleNo = new SimpleColumn(rule.getAlias(), "RULE_NO");
		SimpleColumn oldRuleNo = new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE");
		
		SimpleColumn baseColumns = new SimpleColumn("BASE_TABLE", "*");
		statement.selectDistinct();
		statement.addToSelectList(new Column[]{ruleNo, oldRuleNo, baseColumns});
		
		// Without sort criteria, order by the first selected column
		if (sortCriteria == null)
		{
			statement.addOrderByAscending(new LiteralColumn(1));
		}
		else
		{
			// This block beginning with newSortCriteria ensures that any unqualified fields are qualified
			// with the base table
			StringBuffer newSortCriteria = new StringBuffer();
			if (sortCriteria != null && sortCriteria.trim().length() > 0)
			{
				String[] columnNamesArray = sortCriteria.trim().split("[,\\s]+"); 
				for (int i = 0; i < columnNamesArray.length; i++) {
					String columnName = columnNamesArray[i];
					boolean isDirection = columnName.equalsIgnoreCase("ASC") || columnName.equalsIgnoreCase("DESC");
					if (i > 0) {
						newSortCriteria.append(isDirection ? " " : ", ");
					}
					if (isDirection || columnName.contains(".")) {
						newSortCriteria.append(columnName);
					} else {
						newSortCriteria.append("BASE_TABLE.").append(columnName);
					}
				}
			}
			statement.addOrderByClause(newSortCriteria.toString());
		}
	}

	
	@Override
	public void constructQuery(WhereClause whereClause) 
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause " +
				"is not supported.");
	}
	
	
	public void setToQueryFromMatchedSide()
	{
		queryFromMatchedSide = true;
	}

}
