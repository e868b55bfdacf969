package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Adds a query; the query name is the object name of the id.
 */
public class AddQuery extends ChangeToAdd {

	public String getObjectType() {
		return "Query";
	}

	public String getName() {
		return getObjectName();
	}

	/**
	 * Sets the name property to the object name, so the added query is named after the
	 * change.
	 */
	public Property[] getProperties() {
		Property[] props = super.getProperties();
		props = PropertyUtil.setValue(props, "name", getName());
		return props;
	}
}
