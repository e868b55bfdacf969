/*
 * Builds a parameterised select over one table for the rows matching a system rowid and a source
 * key, optionally narrowed to one hub state, and sorts them by HUB_STATE_IND ascending.
 * constructQuery writes placeholders into the WHERE clause and bindParameters fills them, so the
 * two must agree. The system rowid binds at 1 and the source key at 2. The hub state value binds
 * at 3, but only when a hub state was given.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This query returns a matching set of xref records at different hub state
 * indicator levels
 *
 */
public class QueryCriteriaRecordBySystemPkeyHubState extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

public QueryCriteriaRecordBySystemPkeyHubState(String tableName, String rowidSystem, String pkeySrcObject, HubStateIndicator hubState) {
		super();
		// The system rowid is passed through StringUtil.padRowid before it is stored, so the value
		// bound later is the padded form.
		this.rowidSystem = StringUtil.padRowid(rowidSystem);
		this.pkeySrcObject = pkeySrcObject;
		this.hubState = hubState;
		this.tableName = tableName;
	}

	private String rowidSystem;

	private String pkeySrcObject;

	private HubStateIndicator hubState;

	private String tableName;

	/**
	 * @param selectStatementToModify
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToSelectList("*");
		selectStatementToModify.addToFromList(tableName);

		// The WHERE clause is filled by the overload below, so both entry points emit the same
		// conditions in the same order.
		constructQuery(selectStatementToModify.getWhereClause());

		//sort by hub state ascending
		selectStatementToModify.addOrderByAscending("HUB_STATE_IND");
	}

    public void constructQuery(WhereClause whereClause)
	{
		//"ROWID_SYSTEM" =
        whereClause.addBoundComparison(new SimpleColumn(this.tableName,
                "ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        whereClause.addLogicalOperator(LogicalOperator.AND);
		//AND PKEY_SRC_OBJECT =
		whereClause.addBoundComparison(new SimpleColumn(this.tableName,
				"PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);

		// A null hub state leaves this third condition out and leaves two placeholders.
		// bindParameters tests the same field, so the placeholder count and the bound values stay
		// matched.
		if (hubState != null)
		{
			//AND HUB_STATE_IND = ?
	        whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addBoundComparison(new SimpleColumn(this.tableName,
					"HUB_STATE_IND"), ComparisonOperator.EQUALS);
		}
	}

    public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, this.rowidSystem);
		ps.setString(2, this.pkeySrcObject);
		if (hubState != null)
		{
			// The hub state is bound as its integer value rather than as a string.
			ps.setInt(3, hubState.getValue());
		}
	}

}
