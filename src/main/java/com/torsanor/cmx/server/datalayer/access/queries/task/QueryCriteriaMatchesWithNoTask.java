package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DistinctColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * This class creates a select statement for retrieving matches 
 * from the match table that do not have associated task ids.
 * 
 */
public class QueryCriteriaMatchesWithNoTask extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private static final Logger log = Logger.getLogger(QueryCriteriaMatchesWithNoTask.class);
	
	private String boTableName;
	private String filterColumn;
	private String filterValue;
	
	/**
	 * 
	 * @param boTableName - The basic/master table (no "_MTCH" or "_BVT")
	 * @param filterColumn - The column of the base object table to filter on. (Empty for no filtering)
	 * @param filterValue - The value used to filter for the records.
	 */
    public QueryCriteriaMatchesWithNoTask(String boTableName, String filterColumn, String filterValue) {
    	this.boTableName = boTableName;
    	this.filterColumn = filterColumn;
    	this.filterValue = filterValue;
    }

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		String matchTableName = this.boTableName + TableType.MATCHED.getTableSuffix();
		selectStatementToModify.addToFromList(matchTableName);
		
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addIsNull(new SimpleColumn(matchTableName,"ROWID_TASK"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addNumericComparison(new SimpleColumn(matchTableName, "AUTOMERGE_IND"), ComparisonOperator.EQUALS, Integer.valueOf(0));
		if(!StringUtil.isEmpty(filterColumn)) {
			//since we need to filter on something that lives on the BO table, we'll add it
			//to the from list and join it at the where clause.
			selectStatementToModify.addToFromList(boTableName);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addOpenBracket();
			whereClause.addStringComparison(new SimpleColumn(boTableName,"ROWID_OBJECT"), ComparisonOperator.EQUALS, new SimpleColumn(matchTableName,"ROWID_OBJECT"));
			whereClause.addLogicalOperator(LogicalOperator.OR);
			whereClause.addStringComparison(new SimpleColumn(boTableName,"ROWID_OBJECT"), ComparisonOperator.EQUALS, new SimpleColumn(matchTableName,"ROWID_OBJECT_MATCHED"));
			whereClause.addCloseBracket();
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringComparison(new SimpleColumn(boTableName,filterColumn), ComparisonOperator.EQUALS, filterValue);
		}
		selectStatementToModify.clearSelectList();		
		selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn(matchTableName,"*")));		
		log.debug("Statement to get match table records without a task for subject area: " + selectStatementToModify.getSqlStatement());		
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}
}
