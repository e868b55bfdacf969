/*
 * Selects table rows by TABLE_NAME, using one bound placeholder for a single name or an inline IN
 * list for several, and can widen the result to the parent tables of the matches. When parents are
 * wanted, the select-builder overload builds a subquery of ROWID_PARENT over the primary table
 * with the same name filter and ORs a ROWID_TABLE IN (subquery) test onto the main clause.
 * bindParameters must run after the statement is built and fills placeholders in the order
 * constructQuery created them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An implementation of a Query criteria for the retrieval of Tables by their physical names. Optionally, the parent
 * tables of those tables will be included.
 * 
 */
public class QueryCriteriaTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters {

    /**
     * The array constructor keeps the caller's array as given, so later changes to it change the
     * query; an empty array takes the IN-list branch.
     */
    private String[] tablePhysicalNames;
    
    /**
     * Set only by setIncludeParentTables, which must be called before constructQuery and
     * bindParameters, because both read it.
     */
    private boolean includeParentTables = false;

    /**
     * @param tablePhysicalName Table Physical Name.
     */
    public QueryCriteriaTable(String tablePhysicalName) {
        this.tablePhysicalNames = new String[] {tablePhysicalName};
    }

    /**
     * @param tablePhysicalNames Array of Table Physical Names.
     */
    public QueryCriteriaTable(String[] tablePhysicalNames) {
        this.tablePhysicalNames = tablePhysicalNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        
        if (includeParentTables) {
            // The subquery comes from the statement's own factory and reuses the where-clause
            // overload, so it carries the same bound or IN test as the outer query.
            SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
            subQuery.addToSelectList("ROWID_PARENT");
            subQuery.addToFromList(getPrimaryTable());
            constructQuery(subQuery.getWhereClause());
            
            // OR joins "name matches" with "ROWID_TABLE is the parent of a matching row", so the
            // matches and their parents are both returned.
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(
                    new SimpleColumn("ROWID_TABLE"), subQuery);
            
        }        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        // Only the single-name case makes a placeholder, and bindParameters checks the same length
        // so the two stay in step.
        if (tablePhysicalNames.length == 1) {
            whereClause.addBoundComparison(new SimpleColumn("TABLE_NAME"), ComparisonOperator.EQUALS);
        } else {
            whereClause.addInComparison(new SimpleColumn("TABLE_NAME"), tablePhysicalNames);
        }
    }
    
    public void setIncludeParentTables() {
        this.includeParentTables = true;
    }
    
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // With one name, parameter 1 is the outer TABLE_NAME and parameter 2 the subquery's copy
        // when parents are included; with several names nothing is bound because they are inline.
        if (tablePhysicalNames.length == 1) {
            ps.setString(1, tablePhysicalNames[0]);
            if (includeParentTables) {
                ps.setString(2, tablePhysicalNames[0]);                
            }
        }
        
    }

}
