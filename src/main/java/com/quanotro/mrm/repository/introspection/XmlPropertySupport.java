package com.quanotro.mrm.repository.introspection;

/**
 * Implemented by beans whose "properties" are written to XML as one element per property
 * descriptor of their object type.
 */
public interface XmlPropertySupport
{
    /**
     * @return The object type whose property descriptors describe the properties
     */
    String getObjectType();

    Property[] getProperties();

    void setProperties(Property[] props);

    Object getProperty(String name);

    void setProperty(String name, Object val);

    Property getPropertyObject(String name);
}
