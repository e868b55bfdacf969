/*
 * Selects distinct rows whose ROWID_USER is in a given list of keys; the caller's statement
 * supplies the table and columns. Only the statement overload builds anything. The clause-only
 * overload throws UnsupportedOperationException, so callers must pass a whole statement.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.List;

/**
 * where clause which returns the roles for a user based on its user and user group keys
 * 
 */
public class QueryCriteriaSamRolesForUser extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

    /**
     * Keys matched against ROWID_USER. Each must be a String, or toArray into a String[] throws
     * ArrayStoreException.
     */
    List userGroupKeys;

    public QueryCriteriaSamRolesForUser(List userGroupKeys)
    {
        this.userGroupKeys = userGroupKeys;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // DISTINCT collapses rows that repeat when several listed keys lead to the same selected
        // values.
        selectStatementToModify.selectDistinct();
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        String[] inList = (String[])userGroupKeys.toArray(new String[0]);
        whereClause.addInComparison(new SimpleColumn("ROWID_USER"), inList);

    }

    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
