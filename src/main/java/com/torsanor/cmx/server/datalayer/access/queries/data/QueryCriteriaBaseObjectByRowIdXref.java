/*
 * Builds a SELECT that returns every column of a base object's table for the record joined to one
 * cross-reference row, picked by its ROWID_XREF. The constructor reads the base object's physical
 * name and the xref table name and keeps the id. constructQuery then adds the select list, an
 * inner join on ROWID_OBJECT and a GUID comparison. The WHERE-only overload always throws, because
 * the join needs the whole builder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaBaseObjectByRowIdXref extends QueryCriteriaAdapter implements
              QueryCriteriaBuilderForDatabase
{
	private String boTableName;
	private String xrefTableName;
	private String rowIdXref;
	private final static String ROWID_XREF = "ROWID_XREF";
	private final static String ROWID_OBJECT = "ROWID_OBJECT";
	
	public QueryCriteriaBaseObjectByRowIdXref(
			ReposBaseObject baseObject, 
			ReposTableDataObject xrefTableForQuery, 
			String xrefRecordRowIdXref)
	{
		this.boTableName =  baseObject.getPhysicalName();
		this.xrefTableName = xrefTableForQuery.getTableName();
		// The id is kept exactly as given; no padding is applied.
		this.rowIdXref = xrefRecordRowIdXref;
	}
	
	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		selectStatementToModify.addToSelectList(new SimpleColumn(boTableName, "*"));
		selectStatementToModify.addJoin(new Join(JoinType.INNER, 
				new Table(xrefTableName),
				new Table(boTableName),
				new SimpleColumn(boTableName, ROWID_OBJECT), new SimpleColumn(xrefTableName, ROWID_OBJECT)));
		// ROWID_XREF has no table qualifier and goes through the GUID comparison form, not a bound
		// marker, so there is nothing to bind later.
		selectStatementToModify.getWhereClause().addGuidComparison(new SimpleColumn(ROWID_XREF), ComparisonOperator.EQUALS, rowIdXref);
	}
	
	@Override
    public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
