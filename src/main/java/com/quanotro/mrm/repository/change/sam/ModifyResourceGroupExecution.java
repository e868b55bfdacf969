/*
 * Applies a ModifyResourceGroup change by rebuilding the group's membership. When applyToDatabase
 * is set, all group rows for the resource's row id are first bulk-deleted. The changed properties
 * are then applied to the in-memory object through the introspector. Finally the resource row and
 * its current group rows are committed.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamResourceGroupByRowId;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class ModifyResourceGroupExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		ModifyResourceGroup c = (ModifyResourceGroup) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		MrmSamResource res = repos.findSamResourceByUid(c.getId());

		// The old group rows must be deleted before the commit below. Otherwise rows for members
		// removed by this change would remain alongside the new ones.
		if (applyToDatabase) {
			ReposSamResourceGroupBulkDelete bulkDelete = (ReposSamResourceGroupBulkDelete) dam
					.createDataObjectBulkDelete(DataObjectType.SAM_RESOURCE_GROUP,
							new QueryCriteriaSamResourceGroupByRowId(res.getDataObject().getRowId()));
			dam.commitBulkProcess(bulkDelete);
		}

		SamResourceGroupProxy proxy = (SamResourceGroupProxy)MrmRepository.getDataObject(res);
		// The in-memory object is updated whether or not the database is.
		MrmIntrospector.setProperties("SamResourceGroup", proxy, c.getProperties(), repos);

		if (applyToDatabase) {
			dam.commit(res.getDataObject());
			for (Iterator ii = res.getGroupDataObjects().iterator(); ii.hasNext();) {
				ReposSamResourceGroupDataObject dataObject = (ReposSamResourceGroupDataObject) ii.next();
				dam.commit(dataObject);
			}
		}

		return true;
	}
}
