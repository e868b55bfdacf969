package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamResourceGroupByRowId;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteResourceGroupExecution extends ChangeExecution {

	/**
	 * Removes the resource group found by the change id, with its member rows. The database is
	 * written only when applyToDatabase is set. Always returns true.
	 */
	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		DeleteResourceGroup c = (DeleteResourceGroup) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		MrmSamResource res = repos.findSamResourceByUid(c.getId());
		repos.delete(res);

		if (applyToDatabase) {
			// The member rows are deleted before the group row.
			ReposSamResourceGroupBulkDelete bulkDelete = (ReposSamResourceGroupBulkDelete) dam
					.createDataObjectBulkDelete(DataObjectType.SAM_RESOURCE_GROUP,
							new QueryCriteriaSamResourceGroupByRowId(res.getDataObject().getRowId()));
			dam.commitBulkProcess(bulkDelete);
			res.getDataObject().markAsDeleted();
			dam.commit(res.getDataObject());
		}

		return true;
	}
}
