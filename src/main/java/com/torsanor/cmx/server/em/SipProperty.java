/*
 * Holds a property as three strings set by the constructor. The name has no setter, so it stays
 * fixed, while the value and display name can be replaced later. Instances are Serializable.
 */
package com.torsanor.cmx.server.em;

import java.io.Serializable;

/**
 * A named property shown in the Enterprise Manager: its name, value and display name.
 */
public class SipProperty implements Serializable
{
    /**
     * Explicit serial version; it must change if the serialized fields change incompatibly.
     */
    static final long serialVersionUID = 1;

    private String propertyName;
    private String propertyValue;
    private String propertyDisplayName;

    public SipProperty(String propName, String propValue, String displayName)
    {
        this.propertyName = propName;
        this.propertyValue = propValue;
        this.propertyDisplayName = displayName;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public String getPropertyValue()
    {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    public String getPropertyDisplayName()
    {
        return propertyDisplayName;
    }

    public void setPropertyDisplayName(String propertyDisplayName)
    {
        this.propertyDisplayName = propertyDisplayName;
    }
}
