/*
 * Holds one match rule as a property array plus an ordered array of components, and is
 * serializable. AddMatchRuleSetExecution builds a stored rule from getProperties and one stored
 * component per entry of getComponents. Its number comes from its position in the rule set.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

/**
 * A match rule.
 */
public class MatchRule implements XmlPropertySupport, Serializable {

	/**
	 * Both arrays start empty, so a fresh rule has no properties and no components.
	 */
	Property[] m_props = new Property[0];

	MatchRuleComponent[] m_components = new MatchRuleComponent[0];

	public Property[] getProperties() {
		return m_props;
	}

	public void setProperties(Property[] props) {
		m_props = props;
	}

	public MatchRuleComponent[] getComponents() {
		return m_components;
	}

	public void setComponents(MatchRuleComponent[] components) {
		m_components = components;
	}

	public String getObjectType() {
		return "MatchRule"; //$NON-NLS-1$
	}

	public Object getProperty(String name) {
		return MrmIntrospector.getPropertyValue(m_props, name);
	}

	/**
	 * Replaces the stored array with the one setValue returns, so the change is kept even if
	 * setValue builds a new array.
	 */
	public void setProperty(String name, Object val) {
		Property[] props = getProperties();
		props = PropertyUtil.setValue(props, name, val);
		setProperties(props);
	}

	/**
	 * Linear scan for the first property whose name equals the given one exactly; returns null
	 * when none match.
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
