package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder builds a WHERE clause which selects a match set (or possibly multiple) according to a primary key value
 * of said match set.
 */
public class QueryCriteriaMatchSet extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** ROWID of the match set record to be returned by queries using this query criteria builder. */
    private String matchSetRowId;

    /**
     * Constructor for the QueryCriteriaMatchSet object.
     *
     * @param matchSetRowId ROWID of the match set record to be returned by queries using this query criteria builder
     */
    public QueryCriteriaMatchSet(String matchSetRowId) {
        this.matchSetRowId = matchSetRowId;
    }

    /**
     * Both entry points add the same single condition. No table is added to the FROM list, so the
     * statement's own table must have a ROWID_CLEANSE_MATCH_SET column.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // The column is unqualified, so it resolves against whatever table the statement already
        // selects from.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_MATCH_SET"), ComparisonOperator.EQUALS, matchSetRowId);
    }
}
