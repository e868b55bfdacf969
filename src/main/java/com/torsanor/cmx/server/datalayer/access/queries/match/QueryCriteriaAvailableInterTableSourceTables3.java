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

/**
 * Retrieves all tables that are source tables for the given table.
 * Returns the base object tables that are linked as child tables
 * of the given table.
 */
public class QueryCriteriaAvailableInterTableSourceTables3
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row id of the parent table. It is compared with L.ROWID_PARENT_TABLE.
     */
    private String tableRowId;

    public QueryCriteriaAvailableInterTableSourceTables3(String tableRowId)
    {
        this.tableRowId = tableRowId;
    }

    /**
     * Constructs the query to retrieve the source tables for a given table.
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The caller's FROM and select lists are replaced because the query needs the T and L
        // aliases.
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearSelectList();

        Table mainTable = new Table("C_REPOS_TABLE", "T");
        Table constraintTable = new Table("C_REPOS_ITM_LINK", "L");

        selectStatementToModify.addToFromList(mainTable);
        selectStatementToModify.addToFromList(constraintTable);

        // Only the columns of T are returned. The link rows serve only as a join.
        selectStatementToModify.addToSelectList(new SimpleColumn("T", "*"));

        // Appended to the existing WHERE clause, which is not cleared.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addNumericComparison(new SimpleColumn("T", "TYPE_IND"), ComparisonOperator.EQUALS, new Integer(TableType.BASE_OBJECT.getId()));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A table qualifies when it is the child of a link row whose parent is tableRowId and it
        // has the base object type indicator.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("L", "ROWID_CHILD_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, tableRowId);
    }

    /**
     * Not supported: this query criteria needs its own FROM list.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause.");
    }
}
