/*
 * Describes adding a QueryGroup. The object name serves as its name and is written into the
 * groupName property, replacing or adding that entry in the inherited properties.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class AddQueryGroup extends ChangeToAdd {

	public String getObjectType() {
		return "QueryGroup";
	}
	
	public String getName() {
		return getObjectName();
	}

	public Property[] getProperties() {
		Property[] props = super.getProperties();
		props = PropertyUtil.setValue(props, "groupName", getName());
		return props;
	}
}
