/*
 * Selects rows of the primary table that act as parents of a given table, using C_REPOS_FK_VIEW
 * relationships where the primary table is the referenced table. A parent qualifies when it is a
 * base object with INTERTAB_MATCH_ENABLED_IND equal to 1 and the child side is either the given
 * table itself or one of the given table's child tables whose names end in _ITMR, found through a
 * subquery on C_REPOS_TABLE. Only the full select builder is supported, since a join table and a
 * subquery are added.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaParentTablesWithInterTableMatchEnabled extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {

    /**
     * Row id of the child table; it is used both in the direct child test and as ROWID_PARENT in
     * the subquery.
     */
    private String tableRowId;

    public QueryCriteriaParentTablesWithInterTableMatchEnabled(String tableRowId) {
        this.tableRowId = tableRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList("C_REPOS_FK_VIEW");
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // tables in the repos which can be parents.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_FK_VIEW", "REF_ROWID_TABLE"),
                ComparisonOperator.EQUALS, new SimpleColumn(getPrimaryTable(), "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // Parent table must be a base object.
        whereClause.addNumericComparison(new SimpleColumn(getPrimaryTable(), "TYPE_IND"), ComparisonOperator.EQUALS,
                new Integer(TableType.BASE_OBJECT.getId()));
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // Parent matching is enabled for parent.
        whereClause.addNumericComparison(new SimpleColumn(getPrimaryTable(), "INTERTAB_MATCH_ENABLED_IND"),
                ComparisonOperator.EQUALS, new Integer(1));
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // The bracket keeps the OR between the two child tests inside one group, so it does not
        // loosen the three ANDed conditions above.
        whereClause.addOpenBracket();
        // the given table is the child in the relationship.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_FK_VIEW", "CHILD_ROWID_TABLE"),
                ComparisonOperator.EQUALS, tableRowId);
        whereClause.addLogicalOperator(LogicalOperator.OR);

        // T2 is an alias for C_REPOS_TABLE inside the subquery, and the subquery returns only
        // ROWID_TABLE, as the IN comparison below needs one column.
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToFromList(new Table("C_REPOS_TABLE", "T2"));
        subQuery.addToSelectList(new SimpleColumn("T2", "ROWID_TABLE"));
        WhereClause whereClause2 = subQuery.getWhereClause();

        // Select the given table's inter-table match child tables.
        whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("T2", "ROWID_PARENT"), ComparisonOperator.EQUALS,
                tableRowId);
        whereClause2.addLogicalOperator(LogicalOperator.AND);
        // For example, a table named CUSTOMER_ITMR whose ROWID_PARENT is the given table passes
        // this filter.
        whereClause2.addStringComparison(new SimpleColumn("T2", "TABLE_NAME"), ComparisonOperator.LIKE_ENDS_WITH,
                "_ITMR");

        // or the child is one of those match tables.
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_FK_VIEW", "CHILD_ROWID_TABLE"),
                subQuery);
        whereClause.addCloseBracket();
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause.");
    }

}
