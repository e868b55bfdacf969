/*
 * Describes adding a SamRole: its name property plus the resource privileges to grant it.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class AddRole extends ChangeToAdd implements RoleChange {
	/**
	 * Starts as an empty array, so getResources returns no privileges until setResources is
	 * called.
	 */
	private ResourcePrivileges[]	resources	= new ResourcePrivileges[0];

	public String getObjectType() {
		return "SamRole";
	}

	public Property[] getProperties() {
		Property[] props = super.getProperties();
		// The object name overrides any name in the inherited properties.
		props = PropertyUtil.setValue(props, "name", getObjectName());
		return props;
	}

	public ResourcePrivileges[] getResources() {
		return resources;
	}

	public void setResources(ResourcePrivileges[] resources) {
		this.resources = resources;
	}
}
