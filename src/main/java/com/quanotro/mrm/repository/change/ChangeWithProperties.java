/*
 * Base for changes that carry named properties in one array, which starts empty rather than null.
 * Lookups scan the array by exact name, while adding or setting a value goes through
 * PropertyUtil.setValue and keeps the array it returns. The protected helpers render names or
 * values as bracketed, comma-separated text.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

/**
 * Base class for all Changes with properties.
 * 
 */
public
    abstract class ChangeWithProperties
    extends BasicChange
    implements XmlPropertySupport
{

    Property [] m_props = new Property[0];



    public
        Property [] getProperties()
    {
        return m_props;
    }
    
    
    public
        void setProperties(Property [] props)
    {
        m_props = props;
    }

    
    protected
        String getPropertyNames()
    {
        // Produces e.g. "[a,b]" for two properties named a and b, and "[]" when there are none.
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        for(int i = 0; i < m_props.length; i ++)
        {
            if (i > 0)
            {
                buf.append(",");
            }
            buf.append(m_props[i].getName());
        }
        buf.append("]");
        return buf.toString();
    }    
    
    
    
    protected
        String getPropertyValues()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        for(int i = 0; i < m_props.length; i ++)
        {
            if (i > 0)
            {
                buf.append(",");
            }
            // Values go through StringBuffer.append(Object), so a null value prints as "null".
            buf.append(m_props[i].getValue());
        }
        buf.append("]");
        return buf.toString();
    }    
        
    
    public
        Object getProperty(String name)
    {
        return MrmIntrospector.getPropertyValue(m_props, name);
    }

    public 
        Property getPropertyObject(String name)
    {
        // Returns the first property with an exactly matching name, or null if none matches.
        for(int i = 0; i < m_props.length; i ++)
        {
            Property prop = m_props[i]; 
            if(prop.getName().equals(name))
            {
                return prop;
            }
        }
        return null;
    }

    public
        void addProperty(Property prop)
    {
        // Only the name and value are passed on, so the given Property object itself is not stored
        // by this call.
        m_props = PropertyUtil.setValue(m_props, prop.getName(), prop.getValue());
    }
    
    public
        void setProperty(String name, Object val)
    {
        Property [] props = m_props;        
        props = PropertyUtil.setValue(props, name, val);
        setProperties(props);
    }

}
