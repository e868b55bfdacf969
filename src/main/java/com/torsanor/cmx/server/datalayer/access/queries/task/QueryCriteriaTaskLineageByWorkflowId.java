/*
 * Builds the complete assignment history of one workflow process. It resets the given statement,
 * selects the same 17 columns from the current and the history assignment tables combined with a
 * UNION, and wraps that union as a derived table aliased SELECT_UNION. The outer select filters on
 * the workflow process id and orders by CREATE_DATE, followed by any extra sort text. The static
 * populateSelectList helper is shared with QueryCriteriaAssignedTasks, so both builders produce
 * the same column list in the same order.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * Generates a query for task assignments, current and historical, based on a
 * workflow process id, ordered by creation date and an optional sort criteria.
 * 
 */
public class QueryCriteriaTaskLineageByWorkflowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	public static final Logger log = Logger.getLogger(QueryCriteriaTaskLineageByWorkflowId.class);
	
	private String workflowProcessId;
	private String sortCriteria;
	
	/**
	 * 
	 * @param workflowProcessId
	 *            - The workflow process id to filter on.
	 * @param sortCriteria
	 *            - Additional order by clause. (Empty for none)
	 */
	public QueryCriteriaTaskLineageByWorkflowId(final String workflowProcessId, final String sortCriteria) {
		this.workflowProcessId = workflowProcessId;
		this.sortCriteria = sortCriteria;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Every part except the where clause is cleared, so any existing select list, tables,
		// joins, unions, ordering or grouping is discarded, while existing where conditions remain
		// and the new filter is appended to them.
		selectStatementToModify.clearSelectList();
		selectStatementToModify.clearFromList();
		selectStatementToModify.clearJoins();
		selectStatementToModify.clearUnions();
		selectStatementToModify.clearOrderBy();
		selectStatementToModify.clearGroupBy();
		// create a select statement
		SelectStatementBuilder innerSelectFromUnion = selectStatementToModify.createNewInstance();
		innerSelectFromUnion.addToFromList("C_REPOS_TASK_ASSIGNMENT");
		// A null alias gives unqualified column names, and both union branches list the same
		// columns in the same order so the UNION lines up column by column.
		populateSelectList(innerSelectFromUnion, null);				
		// create a select statement and add it to the union
		SelectStatementBuilder innerSelectFromTaskAssignmentHist = selectStatementToModify.createNewInstance();
		innerSelectFromTaskAssignmentHist.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
		populateSelectList(innerSelectFromTaskAssignmentHist, null);				
		innerSelectFromUnion.addUnion(innerSelectFromTaskAssignmentHist);
		// now create an select from so that we can filter on stuff
		selectStatementToModify.addToFromList(innerSelectFromUnion, "SELECT_UNION"); 
		// The alias is an empty string rather than null, so populateSelect takes the two-argument
		// SimpleColumn path.
		populateSelectList(selectStatementToModify, "");
		// filter by the id we want...
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// The filter sits on the outer select, so it limits rows from both the current and the
		// history table.
		whereClause.addStringComparison(new SimpleColumn("ROWID_WORKFLOW_PROCESS"), ComparisonOperator.EQUALS, workflowProcessId);
		selectStatementToModify.addOrderByAscending(new SimpleColumn("SELECT_UNION", "CREATE_DATE"));
		if(!StringUtil.isEmpty(sortCriteria)) {
			// The sort text is appended raw after a space and follows the CREATE_DATE ordering, so
			// it only orders rows that share a creation date.
			selectStatementToModify.addOrderByClause(" " + sortCriteria);
		}
		log.debug("get lineage sql: " + selectStatementToModify.getSqlStatement());
	}

	/**
	 * The select list is cleared first, so calling this on a statement replaces its columns
	 * instead of adding to them.
	 */
	static void populateSelectList(SelectStatementBuilder statement, String alias) {
		statement.clearSelectList();
		populateSelect(statement, alias, "ROWID_WORKFLOW_PROCESS");
		populateSelect(statement, alias, "ROWID_TASK");
		populateSelect(statement, alias, "INTERACTION_ID");
		populateSelect(statement, alias, "ROWID_USER");
		populateSelect(statement, alias, "ROWID_SUBJECT_AREA");
		populateSelect(statement, alias, "TASK_TYPE");
		populateSelect(statement, alias, "TASK_COMMENT");
		populateSelect(statement, alias, "ROWID_PREVIOUS_USER");
		populateSelect(statement, alias, "DUE_DATE");
		populateSelect(statement, alias, "PRIORITY");
		populateSelect(statement, alias, "CREATE_DATE");
		populateSelect(statement, alias, "LAST_UPDATE_DATE");
		populateSelect(statement, alias, "CREATOR");
		populateSelect(statement, alias, "UPDATED_BY");
		populateSelect(statement, alias, "STATUS");
		populateSelect(statement, alias, "TITLE");
		populateSelect(statement, alias, "ROWID_PREVIOUS_TASK");
	}	
	
	static void populateSelect(SelectStatementBuilder statement, String alias, String columnName) {
		// Only null yields an unqualified column; any other alias, including an empty string, uses
		// the qualified form.
		SimpleColumn column = (alias != null) ? new SimpleColumn(alias, columnName) :  new SimpleColumn(columnName);
		statement.addToSelectList(column);		
	}
	
	@Override
	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}
}
