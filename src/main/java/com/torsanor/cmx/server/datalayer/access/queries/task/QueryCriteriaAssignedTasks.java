package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.util.HashSet;

import org.apache.log4j.Logger;

public class QueryCriteriaAssignedTasks extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	private static final Logger log = Logger.getLogger(QueryCriteriaAssignedTasks.class);
	private String taskRowId = null;
	private String userRowId = null;
	private HashSet<String> userRowIdsForRole = null;
	private boolean canBeAssignedToUser = false;
	private boolean includeUnassigned = false;
	
	public QueryCriteriaAssignedTasks(final String taskRowId, final String userRowId, final HashSet<String> userRowIdsForRole, final boolean canBeAssignedToUser, final boolean includeUnassigned) {
		this.taskRowId = taskRowId;
		this.userRowId = userRowId;
		this.userRowIdsForRole = userRowIdsForRole;
		this.canBeAssignedToUser = canBeAssignedToUser;
		this.includeUnassigned = includeUnassigned;		
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		SelectStatementBuilder innerSelectFromUnion = selectStatementToModify.createNewInstance();
		if (canBeAssignedToUser) {
			final SimpleColumn taRowidUserColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "ROWID_USER");
			final SimpleColumn tacRowidUserColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_USER");

			innerSelectFromUnion.clearFromList();
			// join it with the C_REPOS_TASK_ASSIGNMENT_CONF so we can filter on role and user
			// FROM CLAUSE
			Join join = new Join(JoinType.INNER, new Table("C_REPOS_TASK_ASSIGNMENT"),
								 new Table("C_REPOS_TASK_ASSIGNMENT_CONF"), null, null);
			// ROWID_SUBJECT_AREA columns
			final SimpleColumn taRowidSAColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "ROWID_SUBJECT_AREA");			
			final SimpleColumn tacRowidSAColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_SUBJECT_AREA");
			// TASK_TYPE columns
			final SimpleColumn taTaskTypeColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "TASK_TYPE");
			final SimpleColumn tacTaskTypeColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "TASK_TYPE");
			// ROWID_ROLE columns
			final SimpleColumn tacRowidRoleColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_ROLE");			
			// subquery selecting the roles of the user
			SelectStatementBuilder roleSubQuery = selectStatementToModify.createNewInstance();
			roleSubQuery.addToFromList("C_REPOS_SAM_ROLE_USER_REL");
			roleSubQuery.addToSelectList(new SimpleColumn("ROWID_SAM_ROLE"));
			roleSubQuery.getWhereClause().addStringComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);

			// join condition: same subject area and task type, and the task is assigned to the user,
			// or unassigned and configured for the user or one of the user's roles
			join.setUseComplexCondition(true);
			ConditionClause condition = new ConditionClause(innerSelectFromUnion.getWhereClause().getBuilderHelper());
			condition.addStringComparison(taRowidSAColumn, ComparisonOperator.EQUALS, tacRowidSAColumn);
			condition.addLogicalOperator(LogicalOperator.AND);
			condition.addStringComparison(taTaskTypeColumn, ComparisonOperator.EQUALS, tacTaskTypeColumn);
			condition.addLogicalOperator(LogicalOperator.AND);
			condition.addOpenBracket();
			// ROWID_USER comparison
			condition.addStringComparison(taRowidUserColumn, ComparisonOperator.EQUALS, userRowId);
			condition.addLogicalOperator(LogicalOperator.OR);
			condition.addOpenBracket();
			condition.addIsNull(taRowidUserColumn);
			condition.addLogicalOperator(LogicalOperator.AND);
			condition.addOpenBracket();
			// compare C_REPOS_TASK_ASSIGNMENT_CONF.ROWID_USER to be user
			condition.addStringComparison(tacRowidUserColumn, ComparisonOperator.EQUALS, userRowId);
			condition.addLogicalOperator(LogicalOperator.OR);
			// compare C_REPOS_TASK_ASSIGNMENT_CONF.ROWID_ROLE in the roles of the user
			condition.addStringSubQueryInComparison(tacRowidRoleColumn, roleSubQuery);
			condition.addCloseBracket();
			condition.addCloseBracket();
			condition.addCloseBracket();
			join.setComplexCondition(condition);
			innerSelectFromUnion.addJoin(join); 
		}
		else {
			innerSelectFromUnion.addToFromList("C_REPOS_TASK_ASSIGNMENT");
			// create a select statement and add it to the union
			SelectStatementBuilder innerSelectFromTaskAssignmentHist = selectStatementToModify.createNewInstance();
			innerSelectFromTaskAssignmentHist.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
			QueryCriteriaTaskLineageByWorkflowId.populateSelectList(innerSelectFromTaskAssignmentHist, null);				
			innerSelectFromUnion.addUnion(innerSelectFromTaskAssignmentHist);
		}
		QueryCriteriaTaskLineageByWorkflowId.populateSelectList(innerSelectFromUnion, "C_REPOS_TASK_ASSIGNMENT");
		// start constructing filter for limiting the clause to only the correct set of tasks
		// and searching for the correct rowid task instead
		// now create an select from so that we can filter on stuff
		selectStatementToModify.clearFromList();
		selectStatementToModify.addToFromList(innerSelectFromUnion, "inner_select");
		QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, "");
		log.debug("Statement From GetTasks1: " + selectStatementToModify.getSqlStatement());

		// filter if there is some clause to set for finding tasks only constrained to one task id
		boolean addEmptyCondition = true;
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		if(taskRowId != null ) {
			whereClause.addStringComparison(new SimpleColumn("ROWID_TASK"), ComparisonOperator.EQUALS, StringUtil.padRowid(taskRowId));
			addEmptyCondition = false;
		}
		if(userRowId != null && ! canBeAssignedToUser) {
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addOpenBracket();
			whereClause.addStringComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
			if (includeUnassigned) {
				whereClause.addLogicalOperator(LogicalOperator.OR);
				whereClause.addIsNull("ROWID_USER");
			}
			whereClause.addCloseBracket();
			addEmptyCondition = false;
		}
		else if ((userRowIdsForRole != null) && (! userRowIdsForRole.isEmpty())) {
			whereClause.addInComparison(new SimpleColumn("ROWID_USER"), userRowIdsForRole.toArray(new String[0]));
			addEmptyCondition = false;
		}		
		if (addEmptyCondition) {
			whereClause.addStringComparison("1", ComparisonOperator.EQUALS, "1");
		}
		log.debug("Statement From GetTasks2: " + selectStatementToModify.getSqlStatement());
	}

	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	} 
	
	
}
