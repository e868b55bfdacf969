/*
 * Builds a query returning the GROUP_ID of the link-table rows for one base object record that are
 * still linked, meaning UNLINK_IND equals 0. Both filter values are written into the WHERE clause
 * directly rather than bound, so no bindParameters step follows constructQuery.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * QueryCriteria for selecting the group ID of records that are linked.  This QueryCriteria
 * will return the group ID for records that are currently linked to a given base object record.
 *
 */

public class QueryCriteriaLinkedGroupId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String baseObjectPhysicalName;
    private String rowIdObject;


    public QueryCriteriaLinkedGroupId(String baseObjectPhysicalName, String rowIdObject) {
        super();
        this.baseObjectPhysicalName = baseObjectPhysicalName;
        this.rowIdObject = rowIdObject;
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The link table name is the base object's physical name followed by TableType.LINK's
        // suffix.
        final String baseObjectLinkTable = baseObjectPhysicalName+TableType.LINK.getTableSuffix();
        selectStatementToModify.addToSelectList("GROUP_ID");
        selectStatementToModify.addToFromList(new Table(baseObjectLinkTable, "L"));
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Together with the explicit AND added next, this produces L.ROWID_OBJECT = rowIdObject
        // AND L.UNLINK_IND = 0.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "ROWID_OBJECT"), ComparisonOperator.EQUALS, rowIdObject);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("L", "UNLINK_IND"), ComparisonOperator.EQUALS, new Integer(0));
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Only the full-statement overload is supported, because the query needs its own FROM
        // table and select column.
        throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
    }


}
