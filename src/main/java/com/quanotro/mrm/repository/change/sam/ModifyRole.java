package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Describes modifying a SamRole, together with the resource privileges it should hold. The
 * privileges start as an empty array until setResources is called.
 */
public class ModifyRole extends ChangeToModify implements RoleChange {

	private ResourcePrivileges[]	resources	= new ResourcePrivileges[0];

	public String getObjectType() {
		return "SamRole";
	}

	public ResourcePrivileges[] getResources() {
		return resources;
	}

	public void setResources(ResourcePrivileges[] resources) {
		this.resources = resources;
	}
}
