package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Retrieves all records from an existing xref table which have a hub state
 * indicator that is not == to ACTIVE.
 *
 */

public class QueryCriteriaRecordsWithNonActiveHubState extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	/**
	 * @param tablePhysicalName
	 */
	public QueryCriteriaRecordsWithNonActiveHubState(String tablePhysicalName) {
		super();
		// The suffix is appended here, so pass the base object's physical name, not the xref table
		// name.
		this.xrefTableName = tablePhysicalName + TableType.XREF.getTableSuffix();
	}

	/**
	 * constructQuery clears the select and from lists, but it appends to the existing where
	 * clause. It also turns off primary-key paging.
	 */
	private String xrefTableName;

	/**
	 * @param selectStatementToModify
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		//remove existing select list definitions
		selectStatementToModify.clearSelectList();

		//remove existing from list
		selectStatementToModify.clearFromList();

		//add the xref table name to the from clause
		selectStatementToModify.addToFromList(this.xrefTableName);
		// The filter compares numerically against ACTIVE's BigInteger value, so every other hub
		// state is returned.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		//add the where clause
		//HUB_STATE_IND != ACTIVE
		whereClause.addNumericComparison(new SimpleColumn(this.xrefTableName, "HUB_STATE_IND"), ComparisonOperator.NOT_EQUALS, HubStateIndicator.ACTIVE.getBigIntegerValue());

		//set as no primary key column because we are not filtering on a primary key
		this.setNoPrimaryKeyColumnForPaging();
	}

	/**
	 * @param whereClause
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {

		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");

	}

}
