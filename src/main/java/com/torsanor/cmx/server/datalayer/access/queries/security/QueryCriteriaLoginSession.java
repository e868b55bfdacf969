/*
 * Restricts a session query to the row whose ROWID_SESSION equals the session row id passed in.
 * The statement overload forwards its WHERE clause to the clause overload, which adds one string
 * primary-key equality. Nothing is added to the select or from lists, so the caller supplies the
 * table.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
  * This query selects all session records for the given session id
  */
public class QueryCriteriaLoginSession extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Stored as given, so a null value reaches the comparison unchanged.
     */
    private String sessionRowId;
    
    public QueryCriteriaLoginSession(String sessionRowId)
    {
        this.sessionRowId = sessionRowId;
    }
    
    /**
     * Pass-through that lets this criteria serve callers that hand over a whole statement rather
     * than a clause.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)                                                     
    {                                                                                                              
        constructQuery(selectStatementToModify.getWhereClause());                                              
    }                                                                                                              
                                                                                                                   
    public void constructQuery(WhereClause whereClause)                                                
    {                                                                                                              
       
        whereClause.addStringPrimaryKeyComparison(new com.torsanor.util.database.sql.SimpleColumn("ROWID_SESSION"),         
            com.torsanor.util.database.sql.ComparisonOperator.EQUALS,  sessionRowId);         
        
    }                                                                                                              

}
