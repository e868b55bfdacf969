/*
 * Builds a SELECT that returns every column of a base object's table for the rows whose
 * cross-reference row has a given PKEY_SRC_OBJECT value. The constructor reads both table names
 * from the repository objects straight away and keeps the key value. constructQuery then adds the
 * select list, an inner join on ROWID_OBJECT and a string comparison to the caller's builder. Only
 * the full-statement form works; the WHERE-only form throws.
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

public class QueryCriteriaBaseObjectByPkeySourceObject extends QueryCriteriaAdapter implements
              QueryCriteriaBuilderForDatabase
{
	private String boTableName;
	private String xrefTableName;
	private String xrefRecordPkeySourceObject;

	private final static String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	private final static String ROWID_OBJECT = "ROWID_OBJECT"; 

	public QueryCriteriaBaseObjectByPkeySourceObject(
					ReposBaseObject baseObject,
					ReposTableDataObject xrefTableForQuery,
 					String xrefRecordPkeySourceObject)
	{
		// Names are copied here as strings, so a null base object or xref table fails now with a
		// NullPointerException, not later.
		this.boTableName = baseObject.getPhysicalName();
		this.xrefTableName = xrefTableForQuery.getTableName();
		this.xrefRecordPkeySourceObject= xrefRecordPkeySourceObject;
	}

	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		selectStatementToModify.addToSelectList(new SimpleColumn(boTableName, "*"));
		selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(xrefTableName), new Table(boTableName), new SimpleColumn(boTableName, ROWID_OBJECT), new SimpleColumn(xrefTableName, ROWID_OBJECT)));
		// PKEY_SRC_OBJECT has no table qualifier, so it must resolve to only one of the joined
		// tables. The value goes in through a string comparison, not a bound marker, so this class
		// needs no bindParameters.
		selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(PKEY_SRC_OBJECT), ComparisonOperator.EQUALS, xrefRecordPkeySourceObject);
	}

	@Override
    public void constructQuery(WhereClause whereClause) {
		// A bare WhereClause cannot carry the join, so the criteria is only usable through the
		// statement-builder overload.
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
