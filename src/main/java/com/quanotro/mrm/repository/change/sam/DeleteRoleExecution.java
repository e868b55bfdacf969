/*
 * Applies a DeleteRole change. It looks up the role by object name and removes it from the
 * repository's role collection. When applyToDatabase is set, it marks the role's row as deleted
 * and commits it.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteRoleExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		DeleteRole c = (DeleteRole) change;
		String name = c.getObjectName();
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		MrmSamRole role = repos.findSamRoleByName(name);
		repos.getSamRoles().remove(role);

		if (applyToDatabase) {
			// The row is marked as deleted before the commit, so the commit removes it instead of
			// saving it.
			role.getDataObject().markAsDeleted();
			dam.commit(role.getDataObject());
		}

		return true;
	}
}
