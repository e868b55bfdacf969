package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a query with its SQL segments. Validation has refused the delete while packages still
 * depend on the query.
 */
public class DeleteQueryExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		DeleteQuery c = (DeleteQuery) change;
		MrmQuery query = context.getRepository().findQueryByName(c.getName());
		QueryUtil.deleteQuery(context, query, applyToDatabase);
		return true;
	}
}
