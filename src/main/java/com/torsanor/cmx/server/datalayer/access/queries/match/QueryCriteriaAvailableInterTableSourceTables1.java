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
 * Returns the base object tables that have a foreign key constraint
 * to the given table.
 */
public class QueryCriteriaAvailableInterTableSourceTables1
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row id of the table whose source tables are wanted. It is compared with
     * K.ROWID_PARENT_TABLE.
     */
    private String tableRowId;

    public QueryCriteriaAvailableInterTableSourceTables1(String tableRowId)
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
        // Both lists are cleared because this criteria supplies its own tables. Entries left by
        // the caller would join in unrelated tables.
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearSelectList();

        Table mainTable = new Table("C_REPOS_TABLE", "T");
        Table constraintTable = new Table("C_REPOS_KEY_CONSTRAINT", "K");

        selectStatementToModify.addToFromList(mainTable);
        selectStatementToModify.addToFromList(constraintTable);

        // Only the columns of T are returned. The key rows serve only as a join.
        selectStatementToModify.addToSelectList(new SimpleColumn("T", "*"));

        // The conditions are appended to whatever the WHERE clause already holds. The clause is
        // not cleared here.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addNumericComparison(new SimpleColumn("T", "TYPE_IND"), ComparisonOperator.EQUALS, new Integer(TableType.BASE_OBJECT.getId()));
        whereClause.addLogicalOperator(LogicalOperator.AND);

        whereClause.addStringComparison(new SimpleColumn("K", "KEY_TYPE_STR"), ComparisonOperator.EQUALS, "FK");
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Joins each table row to its own foreign key rows, so only tables with a key pointing at
        // tableRowId remain.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("K", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("K", "ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, tableRowId);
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
