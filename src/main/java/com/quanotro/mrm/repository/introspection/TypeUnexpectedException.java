/*
 * Reports a property value of the wrong type, passing the expected type and the property name as
 * message arguments.
 */
package com.quanotro.mrm.repository.introspection;

public class TypeUnexpectedException extends MrmIntrospectionException {

    public TypeUnexpectedException(String type, String propertyName) {
        super("introspection.typeUnexpected", new String[] { type, propertyName });
    }
}
