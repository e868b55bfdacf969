/*
 * Adds one computed TRUST_VALUE column to a select statement by calling the database function
 * CALC_DECAYED_TRUST. It passes the start and decay-to dates and five values read from the trust
 * settings. No rows are filtered, and the WHERE-only form always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.Date;

public class QueryCriteriaTrustDecayValue
		extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase
{
	/**
	 * Read only when the database is DB2, where it qualifies the function name.
	 */
	private String schemaName;
	private ReposSysColTrustDataObject trustSettings;
	private Date startDate;
	private Date decayToDate;

	public QueryCriteriaTrustDecayValue(String schemaName, ReposSysColTrustDataObject trustSettings, Date startDate, Date decayToDate)
	{
		this.schemaName = schemaName;
		this.trustSettings = trustSettings;
		this.startDate = startDate;
		this.decayToDate = decayToDate;
	}

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		// The function is qualified with CMXBV by default; on DB2 the schema name is used instead,
		// so schemaName "S" gives "S.CALC_DECAYED_TRUST".
		String functionName = "CMXBV.CALC_DECAYED_TRUST";
		if (selectStatementToModify.getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			functionName = schemaName+".CALC_DECAYED_TRUST";
		}

		// The argument order must match the function's parameter list. trustSettings is
		// dereferenced here, so it must be non-null by the time the query is built.
		selectStatementToModify.addToSelectList(
				new FunctionColumn(
						new Function(functionName),
						new Object[]{
							startDate,
							decayToDate,
							trustSettings.getTrust(),
							trustSettings.getMinimumTrust(),
							trustSettings.getTimeUnit(),
							trustSettings.getGraphType(),
							trustSettings.getMaximumTimeUnits()
						},
						"TRUST_VALUE"
				)
		);
	}

	/**
	 * This criteria only adds a select-list column and has no filter to put into a WHERE clause.
	 */
	public void constructQuery(
			WhereClause whereClause)
	{
		throw new UnsupportedOperationException("This query criteria cannot be used to build a WHERE clause");
	}
}
