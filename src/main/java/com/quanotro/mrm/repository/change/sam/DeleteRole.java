/*
 * Describes deleting a SamRole. It carries no resource privileges: getResources always returns an
 * empty array and setResources ignores its argument.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteRole extends ChangeToDelete implements RoleChange {

	public String getObjectType() {
		return "SamRole";
	}

	public ResourcePrivileges[] getResources() {
		return new ResourcePrivileges[0];
	}

	public void setResources(ResourcePrivileges[] resources) {
	}
}
