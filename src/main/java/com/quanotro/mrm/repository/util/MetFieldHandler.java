package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import org.exolab.castor.mapping.AbstractFieldHandler;

/**
 * Castor field handler for the property fields that MetManagerXmlUtil maps on XmlPropertySupport
 * beans: the field "_name" reads and writes the bean's property "name".
 */
public class MetFieldHandler extends AbstractFieldHandler
{
    /**
     * The property name is the mapped field name without its leading underscore.
     */
    private String getPropertyName()
    {
        String name = getFieldDescriptor().getFieldName();
        return name.startsWith("_") ? name.substring(1) : name;
    }

    public Object getValue(Object object) throws IllegalStateException
    {
        return ((XmlPropertySupport)object).getProperty(getPropertyName());
    }

    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
    {
        ((XmlPropertySupport)object).setProperty(getPropertyName(), value);
    }

    public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException
    {
        XmlPropertySupport bean = (XmlPropertySupport)object;
        bean.setProperties(PropertyUtil.removeProperty(bean.getProperties(), getPropertyName()));
    }

    /**
     * Returns null, so Castor creates the value from the field type.
     */
    public Object newInstance(Object parent) throws IllegalStateException
    {
        return null;
    }

    public Object newInstance(Object parent, Object[] args) throws IllegalStateException
    {
        return null;
    }
}
