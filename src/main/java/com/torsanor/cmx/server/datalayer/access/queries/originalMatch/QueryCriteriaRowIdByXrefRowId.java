package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Construct a query which when run against a specific database will present a set
 * of records containing a base record id, the source system, and the primary key
 * from the source system for a particular Cross Reference record of the specified
 * Base Object
 *
 */
public class QueryCriteriaRowIdByXrefRowId extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidXref;

	/**
	 * Create a QueryCriteria class to search for a single Xref record given the ROWID_XREF and base object
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidXref
	 *            the rowid of the Xref
	 */

	public QueryCriteriaRowIdByXrefRowId(String baseObject, String rowidXref) {
		this.baseObject = baseObject;
		this.rowidXref = rowidXref;
	}

	/**
	 * Modify a SELECT statement
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObject
				+ TableType.XREF.getTableSuffix());
		// Columns are unqualified because XREF is the only table in FROM. Adding another table
		// could make these names ambiguous.
		selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn("PKEY_SRC_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_SYSTEM"));

		// The filter goes through the overload so it can also be applied to a standalone
		// WhereClause.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * Adds the only bound placeholder, on ROWID_XREF, which bindParameters fills.
	 */
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_XREF"),
				ComparisonOperator.EQUALS);
	}

	/**
	 * Bind the first parameter to the query - the ROWID_XREF bind parameter
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 matches the single ROWID_XREF placeholder.
		ps.setString(1, rowidXref);
	}

}
