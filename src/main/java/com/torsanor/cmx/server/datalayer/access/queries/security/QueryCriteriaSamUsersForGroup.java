/*
 * Lists the distinct users of one user group by joining C_REPOS_USER_GROUP to C_REPOS_USER on
 * ROWID_USER and keeping only rows of the given group. All of this happens in the statement
 * overload, which adds DISTINCT, the group table and the WHERE terms. The caller supplies
 * C_REPOS_USER and the select list, and the clause-only overload always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * where clause for query that returns users for a group
 * 
 */
public class QueryCriteriaSamUsersForGroup extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

    String rowidGroup;

    public QueryCriteriaSamUsersForGroup(String rowidGroup)
    {
        this.rowidGroup = rowidGroup;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.selectDistinct();
        // Only the group table is added here; C_REPOS_USER must already be in the caller's FROM
        // list for the join below to resolve.
        selectStatementToModify.addToFromList("C_REPOS_USER_GROUP");
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // The group id uses the plain string comparison rather than the primary-key form that the
        // other criteria use for row ids.
        whereClause.addStringComparison(new SimpleColumn("C_REPOS_USER_GROUP.ROWID_USER_GROUP"), ComparisonOperator.EQUALS, rowidGroup);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Without this join, each user row would be paired with every membership row of the group.
        whereClause.addColumnComparison(new SimpleColumn("C_REPOS_USER_GROUP.ROWID_USER"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_USER.ROWID_USER"));

    }

    public void constructQuery(WhereClause whereClause)
    {
        // Throws because DISTINCT and the group table also have to go into the statement, and a
        // clause alone cannot carry them.
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
