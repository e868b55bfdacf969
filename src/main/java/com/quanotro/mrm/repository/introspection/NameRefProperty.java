package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

/**
 * Base of the reference properties whose bean holds the rowid of another repository object while
 * the property is read and set as that object's name. Subclasses only map rowid to name and back.
 */
abstract class NameRefProperty extends CustomProperty
{
    PropertyDescriptor m_prop;

    /**
     * @param name the property name, exposed in lower camel case
     * @param prop the bean property that holds the rowid
     */
    NameRefProperty(String name, PropertyDescriptor prop)
    {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    /**
     * @return the name of the object with that rowid, or null when there is none
     */
    abstract String toName(String rowid, MrmRepository repos);

    /**
     * @return the rowid of the object with that name, or null when there is none
     */
    abstract String toRowid(String name, MrmRepository repos);

    /**
     * @return the message id used when a name is not found, e.g. "tableRef.tableNotFound"
     */
    abstract String getNotFoundErrorId();

    /**
     * A null rowid reads as null, as does any failure of the read or the lookup.
     */
    public Object get(Object obj, MrmRepository repos)
    {
        try
        {
            String rowid = (String)m_prop.getReadMethod().invoke(obj);
            if (rowid == null)
                return null;
            return toName(rowid.trim(), repos);
        }
        catch (Exception x)
        {
            return null;
        }
    }

    public Class getPropertyType()
    {
        return String.class;
    }

    /**
     * Null clears the stored rowid. A non-string raises TypeUnexpectedException and an unknown
     * name raises the not-found error with that name.
     */
    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException
    {
        String rowid = null;
        if (val != null)
        {
            if (!(val instanceof String))
                throw new TypeUnexpectedException("String", m_name);
            String name = (String)val;
            rowid = toRowid(name, repos);
            if (rowid == null)
                throw new MrmIntrospectionException(getNotFoundErrorId(), new String[] {name});
        }
        try
        {
            m_prop.getWriteMethod().invoke(obj, rowid);
        }
        catch (Exception x)
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Repeats set's checks without writing anything: null passes.
     */
    public boolean check(Object val, MrmRepository repos)
    {
        if (val == null)
            return true;
        if (!(val instanceof String))
            return false;
        return toRowid((String)val, repos) != null;
    }
}
