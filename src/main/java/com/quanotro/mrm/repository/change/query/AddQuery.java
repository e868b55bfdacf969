package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Adds a query; its id is QUERY.&lt;query group&gt;|&lt;query name&gt;, as MrmRepository finds a query.
 */
public class AddQuery extends ChangeToAdd {

	public String getObjectType() {
		return "Query";
	}

	public String getName() {
		return QuanotroObjectType.getQuanotroObjectNameSegment(getId(), 1);
	}

	/**
	 * Sets the name property to the query name of the id, so the added query is named after the
	 * change.
	 */
	public Property[] getProperties() {
		Property[] props = super.getProperties();
		props = PropertyUtil.setValue(props, "name", getName());
		return props;
	}
}
