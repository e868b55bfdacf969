package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria returns a record from an xref table.  The 'where' clause for this
 * query is built on the xref rowid.  The return column list includes the xref
 * rowid and all columns in the xref table.
 * 
 * QueryCriteriaRecordFromTable may be used to return all of the columns from any reference
 * table.  This is NOT the purpose of this query but users should be aware that either query
 * may be used to return data values.
 * 
 */
public class QueryCriteriaRecordFromXrefTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

	private String xrefTableName;
	/**
	 * Compared via addGuidComparison on an unqualified ROWID_XREF. The select list also returns
	 * ROWID_XREF cast to CHAR(36) as ROWID_XREF_STRING, ahead of all xref columns.
	 */
	private String xrefRecordRowId;
	
	/**
	 * @param xrefTableForQuery
	 * @param xrefRecordRowId - rowid_xref of the record to be selected.
	 */
	public QueryCriteriaRecordFromXrefTable(ReposTableDataObject xrefTableForQuery, String xrefRecordRowId)
	{
		super();
		// Only the table name is kept from the data object.
		this.xrefTableName = xrefTableForQuery.getTableName();
		this.xrefRecordRowId = xrefRecordRowId;
	}

	
	/**
	 * @param xrefTableName
	 * @param xrefRecordRowId - rowid_xref of the record to be selected.
	 */
	public QueryCriteriaRecordFromXrefTable(String xrefTableName, String xrefRecordRowId)
	{
		super();
		this.xrefTableName = xrefTableName;
		this.xrefRecordRowId = xrefRecordRowId;
	}
	
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
			//add the cast(rowid_xref as char(36)) column 
			selectStatementToModify.addToSelectList(new CastColumn(new SimpleColumn(this.xrefTableName, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF_STRING"));
			
			//add all of the columns in the xref table to the select
			selectStatementToModify.addToSelectList(new SimpleColumn(this.xrefTableName,"*"));

			//add from list
			selectStatementToModify.addToFromList(this.xrefTableName);
			
			//add the where clause
			//gt.ROWID_XREF = x'20030317qcmhuj43t8gha0q0uqai0'
			selectStatementToModify.getWhereClause().addGuidComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS, this.xrefRecordRowId);
	}

	public void constructQuery(WhereClause whereClause)
	{
		// Callers must use the SelectStatementBuilder overload, since this one always throws.
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}
}
