/*
 * Finds the distinct roles that hold a privilege on any resource in a list. The statement overload
 * turns on DISTINCT, adds C_REPOS_SAM_ROLE_PRIVS to the FROM list, and then builds the WHERE
 * clause. That clause keeps privilege rows for the listed resources and joins them to
 * C_REPOS_SAM_ROLE on ROWID_SAM_ROLE. It then requires either the one indicator column named by
 * privilegeType to be 1 or, when that field is null, any of the seven indicators to be 1.
 * C_REPOS_SAM_ROLE itself must come from the caller's FROM list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;

import java.util.List;

/**
 * where clause for query that returns roles for a resource
 * 
 */
public class QueryCriteriaSamRolesForPrivilegeOnResource extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * String form of a PrivilegeType value, or null to accept any of the seven privileges.
     */
    private String privilegeType;
    
    /**
     * Resource row ids. Every element must be a String, because toArray into a String[] throws
     * ArrayStoreException otherwise.
     */
    List resources;

    public QueryCriteriaSamRolesForPrivilegeOnResource(List resources, String privilegeType)
    {
        this.privilegeType = privilegeType;
        this.resources = resources;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // DISTINCT is needed because a role granted on several of the listed resources yields one
        // joined row per resource.
        selectStatementToModify.selectDistinct();
        selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE_PRIVS");
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {
        // Example: a list of two resource ids becomes one IN test on ROWID_SAM_RESOURCE holding
        // those two ids.
        String[] resourceIds = (String[])resources.toArray(new String[0]);
        whereClause.addInComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.ROWID_SAM_RESOURCE"), resourceIds);

        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Column-to-column equality that joins each privilege row to its role row.
        whereClause.addColumnComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.ROWID_SAM_ROLE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_SAM_ROLE.ROWID_SAM_ROLE"));
        // This trailing AND is always followed by one of the two branches below, so the clause
        // never ends on an operator.
        whereClause.addLogicalOperator(LogicalOperator.AND);


        if(privilegeType != null)
        {
            String columnName = "";
            // Each known privilege type maps to its own indicator column; for example, UPDATE
            // selects PRIVILEGE_UPDATE_IND.
            if(privilegeType.equals(PrivilegeType.READ.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_READ_IND";
            }
            else if(privilegeType.equals(PrivilegeType.CREATE.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_CREATE_IND";
            }
            else if(privilegeType.equals(PrivilegeType.UPDATE.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_UPDATE_IND";
            }
            else if(privilegeType.equals(PrivilegeType.DELETE.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DELETE_IND";
            }
            else if(privilegeType.equals(PrivilegeType.DESIGN.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DESIGN_IND";
            }
            else if(privilegeType.equals(PrivilegeType.MERGE.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_MERGE_IND";
            }
            else if(privilegeType.equals(PrivilegeType.EXECUTE.toString()))
            {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_EXECUTE_IND";
            }
            else
            {
                // Any other string stops building the query with a runtime exception, including
                // one that differs only in case, because equals is case-sensitive.
                throw new SipRuntimeException("SIP-xxxxx","Unknown privilege",null,null);
            }

            // Only this one indicator is tested, so a role holding other privileges but not this
            // one is left out.
            whereClause.addNumericComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, new Integer(1));
        }
        else
        {
            // The brackets keep the OR chain as one term. Without them, AND binds tighter, and the
            // resource and join conditions would attach only to the READ test.
            whereClause.addOpenBracket();

            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_READ_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_CREATE_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_UPDATE_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DELETE_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DESIGN_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_MERGE_IND"), ComparisonOperator.EQUALS, new Integer(1));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_EXECUTE_IND"), ComparisonOperator.EQUALS, new Integer(1));

            whereClause.addCloseBracket();
        }

    }
}
