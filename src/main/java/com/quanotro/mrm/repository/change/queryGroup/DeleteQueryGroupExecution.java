/*
 * Looks up the query group by the change's name and removes it from the in-memory repository. In
 * database mode it then marks the group's data object deleted and commits that object through the
 * context's data access manager.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes the named query group. Validation has refused the delete while queries still depend on
 * the group.
 */
public class DeleteQueryGroupExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		DeleteQueryGroup c = (DeleteQueryGroup) change;
		MrmRepository repos = context.getRepository();

		// The group is fetched before deleteQueryGroup removes it, keeping a reference to its data
		// object for the database step below.
		MrmQueryGroup group = repos.findQueryGroupByName(c.getName());
		repos.deleteQueryGroup(c.getName());

		if (applyToDatabase) {
			group.getQueryGroup().markAsDeleted();
			context.getDam().commit(group.getQueryGroup());
		}
		return true;
	}
}
