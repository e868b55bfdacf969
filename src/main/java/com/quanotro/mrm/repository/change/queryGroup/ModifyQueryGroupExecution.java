/*
 * Finds the query group by the change's name and copies the change's properties onto its data
 * object through the introspector. In database mode the same modified object is then committed, so
 * the in-memory update always comes first, whether or not anything is written.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the named query group.
 */
public class ModifyQueryGroupExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		ModifyQueryGroup c = (ModifyQueryGroup) change;
		MrmRepository repos = context.getRepository();

		MrmQueryGroup group = repos.findQueryGroupByName(c.getName());
		// The type name passed to the introspector is the fixed "QueryGroup" string, not the
		// change's object type.
		MrmIntrospector.setProperties("QueryGroup", group.getQueryGroup(), c.getProperties(), repos);

		if (applyToDatabase) {
			context.getDam().commit(group.getQueryGroup());
		}
		return true;
	}
}
