/*
 * Builds a query group data object from the change's properties, gives it a fresh row id, wraps it
 * in an MrmQueryGroup and appends it to the repository's list of query groups. The data access
 * manager from the context commits the row only in database mode.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a query group to the in-memory repository; its row is written only when applying to the
 * database.
 */
public class AddQueryGroupExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		AddQueryGroup c = (AddQueryGroup) change;
		MrmRepository repos = context.getRepository();

		// The cast relies on createObjectForChange yielding a query group data object for an
		// AddQueryGroup change; any other type fails here with a ClassCastException.
		ReposQueryGroupDataObject groupObject = (ReposQueryGroupDataObject) ExecutionUtil.createObjectForChange(repos, c);
		// The key is set before the group is listed or committed, so the in-memory object and the
		// stored row share one row id.
		groupObject.setPrimaryKey(context.getNewRowid());
		MrmQueryGroup group = new MrmQueryGroup();
		group.setQueryGroup(groupObject);
		repos.getQueryGroups().add(group);

		if (applyToDatabase) {
			context.getDam().commit(groupObject);
		}
		// Returns true on every path; failures surface only as exceptions.
		return true;
	}
}
