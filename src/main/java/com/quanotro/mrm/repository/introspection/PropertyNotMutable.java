package com.quanotro.mrm.repository.introspection;

/**
 * This exception is thrown if someone attempts to change a non-mutable property.
 *
 */

public class PropertyNotMutable extends MrmIntrospectionException{

	/**
	 * The message arguments are the property name first, then the object type.
	 */
	public PropertyNotMutable(String objectType, String propertyName) {
		super("introspection.propertyNotMutable", new String[]{propertyName,objectType});
	}
}
