package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all match set values with the provided match set name.
 */
public class QueryCriteriaMatchSetByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Name of match set records to be returned. */
    private String matchSetName;

    /**
     * Constructor for the QueryCriteriaMatchSetByName object.
     *
     * @param matchSetName Name of match set records to be returned
     */
    public QueryCriteriaMatchSetByName(String matchSetName) {
        this.matchSetName = matchSetName;
    }

    /**
     * Delegates to the WHERE-only form. No table is added, so the statement's table must have a
     * SET_NAME column.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // This is an exact equality on the name, so every match set sharing that name matches, not
        // just one.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("SET_NAME"), ComparisonOperator.EQUALS, matchSetName);
    }
}
