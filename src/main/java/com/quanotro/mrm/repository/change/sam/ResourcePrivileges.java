/*
 * Holds the properties of one resource privilege in a role change as a Property array, reported as
 * object type "SamRolePrivs" so that it can be turned into a privilege data object.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

public class ResourcePrivileges implements XmlPropertySupport, Serializable {

	/**
	 * Starts as an empty array, so lookups before setProperties simply find nothing.
	 */
	Property[] m_props = new Property[0];

	public Property[] getProperties() {
		return this.m_props;
	}

	public void setProperties(Property[] props) {
		this.m_props = props;
	}

	public String getObjectType() {
		return "SamRolePrivs";
	}

	public Object getProperty(String name) {
		return MrmIntrospector.getPropertyValue(this.m_props, name);
	}

	public void setProperty(String name, Object val) {
		Property[] props = getProperties();
		// The array returned by PropertyUtil.setValue is stored back as the current property set.
		props = PropertyUtil.setValue(props, name, val);
		setProperties(props);
	}

	/**
	 * Scans linearly and returns the first property whose name matches exactly, or null when none
	 * does.
	 */
	public Property getPropertyObject(String name) {

		for (int i = 0; i < this.m_props.length; ++i) {
			Property prop = this.m_props[i];

			if (prop.getName().equals(name))
				return prop;
		}

		return null;
	}
}
