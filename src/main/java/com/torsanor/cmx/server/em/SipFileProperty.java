package com.torsanor.cmx.server.em;

/**
 * A property read from a properties file; it records the location of that file.
 */
public class SipFileProperty extends SipProperty
{
    static final long serialVersionUID = 1;

    private String propertyFileLocation;

    public SipFileProperty(String propName, String propValue, String displayName)
    {
        super(propName, propValue, displayName);
    }

    public String getPropertyFileLocation()
    {
        return propertyFileLocation;
    }

    public void setPropertyFileLocation(String propertyFileLocation)
    {
        this.propertyFileLocation = propertyFileLocation;
    }
}
