package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;

/**
 * A property that only exists on proxy objects: its value is read and written by the object
 * through MrmPropertyAccess.
 */
public class VirtualProperty implements Serializable
{
    String m_name;
    Class m_type;

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public Class getType()
    {
        return m_type;
    }

    public void setType(Class type)
    {
        m_type = type;
    }
}
