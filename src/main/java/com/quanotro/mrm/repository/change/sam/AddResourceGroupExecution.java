/*
 * Applies an AddResourceGroup change. It builds the resource object from the change's properties
 * and fills in the fields the change does not carry: a new row id, the group flag, a uid, a type
 * and a SECURE status. It then stores the object in the in-memory repository. Only when
 * applyToDatabase is set are the resource row and its group rows committed.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Iterator;

public class AddResourceGroupExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		AddResourceGroup c = (AddResourceGroup) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		SamResourceGroupProxy proxy = (SamResourceGroupProxy) ExecutionUtil.createObjectForChange(repos, c);
		MrmSamResource res = proxy.getWrappedObject();
		// The row id comes from the execution context, not from the change.
		res.getDataObject().setRowId(context.getNewRowid());
		res.getDataObject().setGroupInd(new Boolean(true));
		// The uid is derived from the name that createObjectForChange already set, so this line
		// must come after that call.
		res.getDataObject().setUid(QuanotroObjectType.SAM_RESOURCE_GROUP.makeUid(res.getDataObject().getName()));
		res.getDataObject().setType(QuanotroObjectType.SAM_RESOURCE_GROUP.getTypeName());
		res.getDataObject().setStatus("SECURE");

		// The repository is updated whether or not the database is.
		repos.store(res);

		// The resource's own row is committed first, then each of its group data objects. The
		// method returns true on every path that does not throw.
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
