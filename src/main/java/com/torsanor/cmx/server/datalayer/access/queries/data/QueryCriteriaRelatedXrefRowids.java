package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Specification for a query which retrieves the rowids of all xref records for a base object which are related to
 * the record with the specified rowid.  If the state of records to return is specified (i.e. ACTIVE, PENDING,
 * DELETED), only records of the specified states will be returned.
 */
public class QueryCriteriaRelatedXrefRowids extends    QueryCriteriaAdapter
                                            implements QueryCriteriaBuilderForDatabase {

	private String             baseObjectPhysicalName;

	private String             rowidObject;

	private HubStateIndicator  hubState;
	
	public QueryCriteriaRelatedXrefRowids( String baseObjectPhysicalName, String rowidObject, HubStateIndicator hubState ) {
		
		this.baseObjectPhysicalName = baseObjectPhysicalName;
		this.rowidObject = rowidObject;
		this.hubState = hubState;
		// Paging uses ROWID_XREF, the same name the select list gives the cast column below.
		setPrimaryKeyColumnForPaging( "ROWID_XREF" );

	}

	public void constructQuery( SelectStatementBuilder selectStatementToModify ) {

		String baseObjectXrefTable = baseObjectPhysicalName + TableType.XREF.getTableSuffix();
		// The CHAR( 36 ) cast is aliased back to ROWID_XREF, so the paging column still finds it
		// by name.
		selectStatementToModify.addToSelectList( new CastColumn(new SimpleColumn(baseObjectXrefTable,"ROWID_XREF"),
																"CHAR( 36 )","ROWID_XREF") );
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addStringPrimaryKeyComparison( new SimpleColumn(baseObjectXrefTable,"ROWID_OBJECT"),
											       ComparisonOperator.EQUALS, rowidObject );
		
		// A null hubState adds no state condition, so xrefs in every state are returned.
		if ( hubState != null ) {
			// The WHERE clause is built in sequence, so the AND must come before the second
			// comparison.
			whereClause.addLogicalOperator( LogicalOperator.AND );
			whereClause.addNumericComparison(
			    new SimpleColumn(baseObjectXrefTable,"HUB_STATE_IND"),
			    ComparisonOperator.EQUALS,
			    hubState.getBigIntegerValue()
			);
		}
		selectStatementToModify.addToFromList( baseObjectXrefTable );
		
	}

	/**
	 * To use this QueryCriteriaBuilder you must call
	 *     constructQuery(SelectStatementBuilder selectStatementToModify)
	 * instead.
	 */
	public void constructQuery( WhereClause whereClause ) {
		// This query supplies its own select list and FROM table, so a bare WHERE clause cannot
		// express it.
		throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
	}

}
