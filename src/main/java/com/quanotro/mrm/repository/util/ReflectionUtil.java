package com.quanotro.mrm.repository.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Bean property lookups for the introspector.
 */
public class ReflectionUtil
{
    /**
     * @return the property of the bean class with that name, or null when the class has none or
     *         cannot be introspected
     */
    public static PropertyDescriptor findProperty(Class cls, String name)
    {
        try
        {
            return findProperty(Introspector.getBeanInfo(cls), name);
        }
        catch (IntrospectionException x)
        {
            return null;
        }
    }

    /**
     * @return the property with that name, or null
     */
    public static PropertyDescriptor findProperty(BeanInfo beanInfo, String name)
    {
        PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++)
        {
            if (pds[i].getName().equals(name))
                return pds[i];
        }
        return null;
    }
}
