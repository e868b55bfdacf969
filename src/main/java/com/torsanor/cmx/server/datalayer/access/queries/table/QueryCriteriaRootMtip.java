/*
 * Keeps only package rows (TYPE_IND equal to the PACKAGE type id) whose TABLE_NAME ends in _MTIP,
 * whose ROWID_PARENT equals the base object id given at construction and whose
 * EXACT_MATCH_PACKAGE_IND is 1, then orders them by DISPLAY_NAME. The select-builder overload
 * hands all filtering to the where-clause overload and adds only the ordering, so a caller that
 * passes a bare where clause gets the same filter without sorting.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of a Query criteria for the retrieval of all of rootMtips.
 * 
 */
public class QueryCriteriaRootMtip extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Row id of the parent base object, compared as a string primary key against ROWID_PARENT; no
     * null check is made here.
     */
    private String baseObjectId = null;

    public QueryCriteriaRootMtip(String baseObjectId) {
        this.baseObjectId = baseObjectId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Filtering is added before the ORDER BY, and the where-clause overload adds no ordering
        // of its own.
        constructQuery(selectStatementToModify.getWhereClause());

        // Sort results in alphabetic order.
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {

        // Each later test is preceded by addLogicalOperatorConditionally(AND), so a row must pass
        // all four tests.
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS, new Integer(
            TableType.PACKAGE.getId()));
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // In SQL LIKE, % matches any run of characters and _ exactly one, so "%_MTIP" matches
        // "X_MTIP" and also "XMTIP", but not "MTIP".
        whereClause.addStringComparison(new SimpleColumn("TABLE_NAME"), ComparisonOperator.LIKE,
            "%_MTIP");
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS,
            this.baseObjectId);
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // Only packages flagged as exact matches, with indicator 1, are kept.
        whereClause.addNumericComparison(new SimpleColumn("EXACT_MATCH_PACKAGE_IND"), ComparisonOperator.EQUALS,
            new Integer(1));
    }

}
