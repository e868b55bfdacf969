/*
 * Reads HUB_STATE_IND from a named table for one row, matched by ROWID_OBJECT. The constructor
 * pads the id. The statement-builder overload adds the column and table, then calls the WHERE
 * overload, which adds one bound comparison on the table-qualified ROWID_OBJECT. bindParameters
 * fills that single marker.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Retrieves an HSI value for a record belonging to a given table with a given ROWID_OBJECT
 *
 */
public class QueryCriteriaBaseObjectHubState extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase,
                QueryCriteriaBoundParameters
{

	private String rowidObject;
	private String tableName;

	public QueryCriteriaBaseObjectHubState(String tableName, String rowidObject)
	{
		// Padding happens once here, so bindParameters always sends the padded id.
		this.rowidObject = StringUtil.padRowid(rowidObject);
		this.tableName = tableName;
	}

	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		// 	 Select from base object table
		selectStatementToModify.addToSelectList("HUB_STATE_IND");
		// The name is used as given, both in FROM and as the qualifier in the WHERE clause.
		selectStatementToModify.addToFromList(tableName);
		constructQuery(selectStatementToModify.getWhereClause());

	}

	@Override
    public void constructQuery(WhereClause whereClause)
    {
		// The table qualifier assumes the same name is in the FROM list; the statement-builder
		// overload ensures this.
		whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

    @Override
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// Index 1 matches the only marker added above.
		ps.setString(1, rowidObject);
	}

}
