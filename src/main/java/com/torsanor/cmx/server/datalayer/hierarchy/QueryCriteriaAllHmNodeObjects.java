/*
 * Extends an existing select so it returns every hierarchy node object row. It adds the node
 * object table to the FROM list, joins it to the repository table on ROWID_TABLE, and orders the
 * rows by table name. It only modifies a full statement builder; the where-clause-only entry point
 * throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaAllHmNodeObjects extends QueryCriteriaAdapter
 implements QueryCriteriaBuilderForDatabase
{

    public static final String ENTITY_TABLE = "C_REPOS_HM_NODE_OBJECT";
    public static final String REPOS_TABLE = "C_REPOS_TABLE";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String TABLE_NAME = "TABLE_NAME";


    /**
     * C_REPOS_TABLE is not added here, so the builder passed in must already select from it for
     * the join and sort columns to resolve in SQL.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

	selectStatementToModify.addToFromList(ENTITY_TABLE);

        // Joins the two tables as an equality between their ROWID_TABLE columns.
        selectStatementToModify.getWhereClause().addStringComparison(
          new SimpleColumn(REPOS_TABLE, ROWID_TABLE),
          ComparisonOperator.EQUALS,
          new SimpleColumn(ENTITY_TABLE, ROWID_TABLE));

        selectStatementToModify.addOrderByAscending(
          new SimpleColumn(REPOS_TABLE, TABLE_NAME));

    }


    public void constructQuery(WhereClause whereClause)
    {
	// This query needs its own FROM entry, which a bare WHERE clause cannot add.
	throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
