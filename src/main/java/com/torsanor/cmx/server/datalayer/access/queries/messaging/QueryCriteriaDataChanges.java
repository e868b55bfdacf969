/*
 * Restricts a select to rows whose SENT_STATE_ID is NEW or QUEUED_FOR_RESEND, optionally capping
 * how many rows are returned. The builder overload applies the cap first and then hands its where
 * clause to the WhereClause overload, which adds the IN filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.SentStateId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaDataChanges extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaDataChanges() {numberOfChangesToGet = -1;}
	public QueryCriteriaDataChanges(int numberToGet) {numberOfChangesToGet = numberToGet;}

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		// The no-argument constructor stores -1, meaning no cap; 0 and above are passed to the
		// builder as the row limit.
		if (numberOfChangesToGet > -1)
			selectStatementToModify.setNumOfRecordsToReturn(numberOfChangesToGet);
		constructQuery(selectStatementToModify.getWhereClause());
	}
	
	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addInComparison(new SimpleColumn("SENT_STATE_ID"),
										new int[] {SentStateId.NEW.getId(), SentStateId.QUEUED_FOR_RESEND.getId()});
	}

	private int numberOfChangesToGet;
}
