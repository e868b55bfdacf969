/*
 * Applies an AddRole change. It builds the role with a new row id and points each member-role
 * group row at the role's id. It turns each requested privilege into a SamRolePrivs row that has
 * its own generated row id. Finally it stores the role in the repository and, when applyToDatabase
 * is set, commits the role row, the member rows and the privilege rows in that order.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Iterator;

public class AddRoleExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		AddRole c = (AddRole) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		SamRoleProxy proxy = (SamRoleProxy) ExecutionUtil.createObjectForChange(repos, c);
		MrmSamRole role = proxy.getWrappedObject();
		// The row id must be set before role.getId() is read by the loops below.
		role.getDataObject().setRowId(context.getNewRowid());

		for (Iterator i = role.getMemberRoles().iterator(); i.hasNext();) {
			ReposSamRoleGroupDataObject dobj = (ReposSamRoleGroupDataObject) i.next();
			dobj.setSamRoleGroupRowId(role.getId());
		}

		// A privilege is skipped only when its resource is a package entry without the ".*" suffix
		// and no table with that name exists in the repository. For example, a package entry
		// ending in ".*" is kept without any lookup, and every non-package type is always kept.
		for (ResourcePrivileges rp : c.getResources()) {
			boolean ignore = false;
			// The samResourceRowId property holds a resource name string, which is parsed for its
			// type and object name.
			String resName = (String) rp.getProperty("samResourceRowId");
			QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(resName);
			if (type.equals(QuanotroObjectType.PACKAGE) && !resName.endsWith(".*")) {
				MrmTable table = repos.findTableByName(QuanotroObjectType.getQuanotroObjectName(resName));
				ignore = table == null;
			}

			if (!ignore) {
				ReposSamRolePrivsDataObject rpDO = (ReposSamRolePrivsDataObject) MrmIntrospector.createObject(
						"SamRolePrivs", rp.getProperties(), repos);
				// Each privilege row gets its own row id from ChangeUtil, separate from the
				// context row id given to the role.
				rpDO.setRowId(ChangeUtil.generateNewRowId(connd, 1));
				rpDO.setSamRoleRowId(role.getId());
				role.getResources().add(rpDO);
			}
		}

		repos.store(role);

		// Privileges skipped above were never added, so they are never committed.
		if (applyToDatabase) {
			dam.commit(role.getDataObject());
			for (Iterator i = role.getMemberRoles().iterator(); i.hasNext();) {
				ReposSamRoleGroupDataObject rgDO = (ReposSamRoleGroupDataObject) i.next();
				dam.commit(rgDO);
			}
			for (Iterator i = role.getResources().iterator(); i.hasNext();) {
				ReposSamRolePrivsDataObject rpDO = (ReposSamRolePrivsDataObject) i.next();
				dam.commit(rpDO);
			}
		}

		return true;
	}

}
