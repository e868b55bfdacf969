package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;

/**
 * A named property value, as carried by change beans and read or written through
 * MrmIntrospector.
 */
public class Property implements Serializable
{
    String m_name;
    Object m_value;

    public Property()
    {
    }

    public Property(String name, Object value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public Object getValue()
    {
        return m_value;
    }

    public void setValue(Object value)
    {
        m_value = value;
    }

    public String toString()
    {
        return m_name + "=" + m_value;
    }
}
