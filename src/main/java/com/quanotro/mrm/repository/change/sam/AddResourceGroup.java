/*
 * Describes adding a SamResourceGroup. The object name is added as its name property.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;

public class AddResourceGroup extends ChangeToAdd {

	public String getObjectType() {
		return "SamResourceGroup";
	}

	public Property[] getProperties() {
		return getPropertiesForAdd("name", getObjectName());
	}
}
