/*
 * An introspection exception for an unacceptable property value, carrying a message key plus the
 * property name and the value as text, where null becomes "null".
 */
package com.quanotro.mrm.repository.introspection;

public class IllegalPropertyValue extends MrmIntrospectionException {
    
    public IllegalPropertyValue(String propertyName, Object value, String msg) {
        super("introspection.illegalPropertyValue", new String[] {
                        propertyName,
                        String.valueOf(value)});
    }
}
