/*
 * Applies and validates an AddSecureResource change. It strips the change id to get the uid of the
 * object being secured. It builds a resource for that object through SamUtil, stores it, and
 * commits it when the context's database flag is set. Finally it refreshes the secured object's
 * columns. Unlike the other executions, both the data access manager and the database flag come
 * from the context.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddSecureResourceExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change) throws Exception {
		AddSecureResource c = (AddSecureResource) change;
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();

		String resourceUid = QuanotroObjectType.getQuanotroObjectName(c.getId());
		HubObject ho = repos.findObjectByQuanotroObjectUid(resourceUid);
		MrmSamResource res = SamUtil.createResource(context, ho);
		repos.store(res);

		if (context.isApplyToDatabase()) {
			res.commit(dam);
		}

		// Only base and dependent objects get their columns updated; any other object type is left
		// as is.
		if (ho instanceof MrmBaseObject) {
			SamUtil.updateBaseObjectColumns(context, (MrmBaseObject)ho);
		} else if (ho instanceof MrmDependentObject) {
			SamUtil.updateDependentObjectColumns(context, (MrmDependentObject)ho);
		}

		return true;
	}

	/**
	 * The parent's checks run first; if they fail, the existence check is skipped.
	 */
	public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
		if (!super.validateObject(context, change, proxy)) {
			return false;
		}
		
		MrmRepository repos = context.getRepository();
		String resourceUid = QuanotroObjectType.getQuanotroObjectName(change.getId());
	
		// When no object has the stripped uid, an error is recorded with that uid as its parameter
		// and validation fails.
		if (repos.findObjectByQuanotroObjectUid(resourceUid) == null) {
			HubObject ho = repos.findObjectByQuanotroObjectUid(resourceUid);
			ChangeError error = context.createError("addSecuredResource.objectNotFound");
			error.getParameters().add(resourceUid);
			return false;
		}
		
		return true;

	}

}
