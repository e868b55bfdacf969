/*
 * Rebuilds one security role from a modify-role change. The role is found by name, its properties
 * are overwritten from the change, its member-group entries are re-pointed at the role's row id,
 * and its resource privileges are replaced by freshly created ones. When applyToDatabase is set,
 * the stored group and privilege rows for the role are bulk-deleted first and everything is
 * committed afterwards. Otherwise only the in-memory repository model is changed.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyRoleExecution extends ChangeExecution {

	@Override
	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		ModifyRole modifyRole = (ModifyRole) change;
		String name = modifyRole.getObjectName();
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connectionData);
		MrmSamRole role = repos.findSamRoleByName(name);
		// The bulk deletes run before any commit, so the role's existing group and privilege rows
		// are cleared and the commits at the end write the complete replacement set.
		if (applyToDatabase) {
			ReposSamRoleGroupBulkDelete groupBD = (ReposSamRoleGroupBulkDelete) dam.createDataObjectBulkDelete(
					DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId(role.getId()));
			dam.commitBulkProcess(groupBD);
			ReposSamRolePrivsBulkDelete privsBD = (ReposSamRolePrivsBulkDelete) dam.createDataObjectBulkDelete(
					DataObjectType.SAM_ROLE_PRIVS, new QueryCriteriaSimple("ROWID_SAM_ROLE", ComparisonOperator.EQUALS, role.getId()));

			dam.commitBulkProcess(privsBD);
		}

		// Copies the change's property values onto the role's underlying data object, using the
		// "SamRole" property set.
		MrmIntrospector.setProperties("SamRole", MrmRepository.getDataObject(role), modifyRole.getProperties(), repos);

		// Each member group entry is stamped with this role's row id, so the commits below write
		// it against this role.
		for (ReposSamRoleGroupDataObject memberRole : role.getMemberRoles()) {
			memberRole.setSamRoleGroupRowId(role.getId());
		}

		// Privileges are replaced, not merged: the list is emptied, and each ResourcePrivileges in
		// the change becomes a new data object with a fresh row id from the context.
		role.getResources().clear();
		for (ResourcePrivileges resourcePrivileges : modifyRole.getResources()) {
			ReposSamRolePrivsDataObject rpDO = (ReposSamRolePrivsDataObject) MrmIntrospector.createObject("SamRolePrivs",
					resourcePrivileges.getProperties(), repos);
			rpDO.setRowId(context.getNewRowid());
			rpDO.setSamRoleRowId(role.getId());
			role.getResources().add(rpDO);
		}

		if (applyToDatabase) {
			// The role itself is committed before its group entries and privileges.
			dam.commit(role.getDataObject());
			for (ReposSamRoleGroupDataObject rgDO : role.getMemberRoles()) {
				dam.commit(rgDO);
			}

			for (ReposSamRolePrivsDataObject rpDO : role.getResources()) {
				dam.commit(rpDO);
			}
		}
		// Always returns true; failures surface only as thrown exceptions.
		return true;
	}
}
