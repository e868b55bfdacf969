package com.quanotro.common.util;

import com.quanotro.common.SipRuntimeException;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Read access to properties by type: strings, with or without a default, strings that must be
 * given, and numbers given as strings.
 */
public class TypedProps {

    private final Properties properties;

    public TypedProps(Properties properties) {
        this.properties = properties;
    }

    /** @return the names of the properties, sorted */
    public Set<String> keySet() {
        return new TreeSet<String>(properties.stringPropertyNames());
    }

    /** @return the value, or null if the property is not set */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    /** @return the value, or the default if the property is not set */
    public String getString(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * @return the value, trimmed
     * @throws SipRuntimeException when the property is not set or blank
     */
    public String getStringNonBlank(String key) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            throw SipRuntimeException.createNotExternalized("Property " + key + " must be set", null, null);
        }
        return value.trim();
    }

    /**
     * @return the value read as an int, or the default if the property is not set or blank
     * @throws SipRuntimeException when the value is not a number
     */
    public int getStringInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw SipRuntimeException.createNotExternalized("Property " + key + " must be a number: " + value, null, e);
        }
    }
}
