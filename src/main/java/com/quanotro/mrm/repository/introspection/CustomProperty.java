package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * A property that has no plain JavaBean accessor on the object: subclasses read and write it
 * themselves, usually mapping a stored row id to a name and back.
 */
public abstract class CustomProperty implements Serializable
{
    protected String m_name;

    public CustomProperty(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public abstract Class getPropertyType();

    public abstract Object get(Object obj, MrmRepository repos);

    public abstract void set(Object obj, Object val, MrmRepository repos)
        throws MrmIntrospectionException;

    /**
     * @return whether val may be set on this property
     */
    public abstract boolean check(Object val, MrmRepository repos);
}
