/*
 * Filters task assignments on the STATUS column, using an equality test for one status and an IN
 * list for several. Both constructors reject null and keep their own array; the
 * SelectStatementBuilder overload just passes that statement's where clause to the WhereClause
 * overload, so the condition is appended to whatever the clause already holds.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Generates a where clause to query for task assignments
 * based on the task status
 * 
 */
public class QueryCriteriaTaskAssignmentByStatus extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	private String taskStatus[] = null;
	/**
	 * 
	 * @param status - The task status desired.
	 */
    public QueryCriteriaTaskAssignmentByStatus(String status) {
    	if(status == null)
    		throw new IllegalArgumentException("The status passed cannot be null");
    	taskStatus = new String[]{status};
    }

    public QueryCriteriaTaskAssignmentByStatus(String[] status) {
    	if(status == null)
    		throw new IllegalArgumentException("The status array cannot be null");
    	taskStatus = new String[status.length];
    	// The array is copied so that later changes to the caller's array do not alter the query.
    	System.arraycopy(status, 0, taskStatus, 0, status.length);
    }
    
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// An array of exactly one status uses EQUALS; any other length takes the IN branch.
		if(taskStatus.length == 1) {			
			whereClause.addStringComparison(new SimpleColumn("STATUS"), ComparisonOperator.EQUALS, taskStatus[0]);
		}
		else {
			whereClause.addInComparison(new SimpleColumn("STATUS"), taskStatus);
		}
	}
}
