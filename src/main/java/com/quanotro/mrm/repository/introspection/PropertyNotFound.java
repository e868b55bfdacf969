/*
 * Reports an unknown property, passing the property name first and the object type second.
 */
package com.quanotro.mrm.repository.introspection;

public class PropertyNotFound extends MrmIntrospectionException{

    public PropertyNotFound(String objectType, String propertyName) {
        super("introspection.propertyNotFound", new String[]{propertyName, objectType});
    }
}
