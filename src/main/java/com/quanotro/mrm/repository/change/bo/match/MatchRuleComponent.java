/*
 * Holds one match rule component as a serializable property array. The array is read by
 * AddMatchRuleSetExecution to create the stored component under its rule.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

/**
 * A match rule component.
 */
public class MatchRuleComponent implements XmlPropertySupport, Serializable {

	/**
	 * Starts empty, so a fresh component has no properties.
	 */
	Property[] m_props = new Property[0];

	public Property[] getProperties() {
		return m_props;
	}

	public void setProperties(Property[] props) {
		m_props = props;
	}

	public String getObjectType() {
		return "MatchRuleComponent"; //$NON-NLS-1$
	}


	public Object getProperty(String name) {
		return MrmIntrospector.getPropertyValue(m_props, name);
	}

	/**
	 * Stores whatever array setValue returns, so the update takes effect whether or not a new
	 * array is built.
	 */
	public void setProperty(String name, Object val) {
		Property[] props = getProperties();
		props = PropertyUtil.setValue(props, name, val);
		setProperties(props);
	}

	/**
	 * Returns the first property with exactly the given name, or null when none matches.
	 */
	public Property getPropertyObject(String name) {
		for (int i = 0; i < m_props.length; i++) {
			Property prop = m_props[i];
			if (prop.getName().equals(name)) {
				return prop;
			}
		}
		return null;
	}
}
