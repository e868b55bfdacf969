/*
 * Applies a DeleteSecureResource change. It looks up the resource by the full change id and
 * removes it from the repository. When the context's database flag is set, it also deletes the
 * resource from the database. It then refreshes the columns of the object the resource's uid leads
 * to.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteSecureResourceExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change) throws Exception {
		DeleteSecureResource c = (DeleteSecureResource) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		// Unlike the add path, the change id is used as is, without stripping.
		MrmSamResource res = (MrmSamResource) repos.findObjectByQuanotroObjectUid(c.getId());
		repos.getSamResources().remove(res);
		
		if (context.isApplyToDatabase()) {
			res.delete(dam);
		}

		// This lookup uses the removed resource's stored uid. Only base and dependent objects
		// found this way get their columns updated.
		HubObject ho = repos.findObjectByQuanotroObjectUid(res.getDataObject().getUid());
		if (ho instanceof MrmBaseObject) {
			SamUtil.updateBaseObjectColumns(context, (MrmBaseObject)ho);
		} else if (ho instanceof MrmDependentObject) {
			SamUtil.updateDependentObjectColumns(context, (MrmDependentObject)ho);
		}

		return true;
	}
}
