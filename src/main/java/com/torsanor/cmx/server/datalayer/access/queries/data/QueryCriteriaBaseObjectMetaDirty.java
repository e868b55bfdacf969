/*
 * Reads ROWID_OBJECT and CM_DIRTY_IND for a single row of a named table, picked by a bound
 * ROWID_OBJECT. The constructor pads the id. The statement-builder overload lists the two columns
 * and the table, then delegates the filter to the WHERE overload. bindParameters supplies the one
 * value.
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
 * Retrieves the ROWID_OBJECT and CM_DIRTY_IND values for a record belonging to a given table with a given ROWID_OBJECT
 */
public class QueryCriteriaBaseObjectMetaDirty extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase,
                QueryCriteriaBoundParameters
{

	private String rowidObject;
	private String tableName;

	public QueryCriteriaBaseObjectMetaDirty(String tableName, String rowidObject)
	{
		// Padding happens at construction, so the bound value matches the padded stored form each
		// time.
		this.rowidObject = StringUtil.padRowid(rowidObject);
		this.tableName = tableName;
	}

	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		// The select columns are unqualified, while the WHERE comparison below qualifies
		// ROWID_OBJECT with the table name.
		selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
		selectStatementToModify.addToFromList(tableName);

		constructQuery(selectStatementToModify.getWhereClause());

	}

	@Override
    public void constructQuery(WhereClause whereClause)
    {
		whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

    @Override
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// Index 1 because the WHERE overload adds exactly one marker.
		ps.setString(1, rowidObject);
	}

}
