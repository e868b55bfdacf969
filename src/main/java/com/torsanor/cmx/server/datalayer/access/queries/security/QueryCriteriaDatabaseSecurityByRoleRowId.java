/*
 * Narrows a select to rows whose ROWID_DB_ROLE column equals the role row id given at
 * construction. Both constructQuery overloads end in the same single comparison: the statement
 * form takes the statement's WHERE clause and hands it to the clause form, so callers may pass
 * either a whole statement or just its clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Restricts the query to the records of the given database role.
 */
public class QueryCriteriaDatabaseSecurityByRoleRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Set once in the constructor and compared as a string primary key against ROWID_DB_ROLE.
     */
    private String globalRoleRowId;
    
    public QueryCriteriaDatabaseSecurityByRoleRowId(String globalRoleRowId)
    {
        this.globalRoleRowId = globalRoleRowId;
    }
    
    /**
     * Adds no table or column, so the caller's statement must already read a table that has
     * ROWID_DB_ROLE.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)                                                     
    {                                                                                                              
        constructQuery(selectStatementToModify.getWhereClause());                                              
    }                                                                                                              
                                                                                                                   
    public void constructQuery(WhereClause whereClause)                                                
    {                                                                                                              
       
        whereClause.addStringPrimaryKeyComparison(new com.torsanor.util.database.sql.SimpleColumn("ROWID_DB_ROLE"),         
            com.torsanor.util.database.sql.ComparisonOperator.EQUALS,  globalRoleRowId);         
        
    }                                                                                                              
}
