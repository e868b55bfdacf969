package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.ReflectionUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.beans.PropertyDescriptor;

/**
 * Match column reference: the bean stores the match column rowid, the property shows the match
 * column's object name (owning table and column name), which MATCH_COLUMN uids are made of. The
 * bean property is looked up on each object, so the property serves any bean that has it.
 */
public class MatchColumnRefPropertyImpl extends CustomProperty
{
    public MatchColumnRefPropertyImpl(String name)
    {
        super(UberUtil.toLowerCamelCase(name));
    }

    private PropertyDescriptor findBeanProperty(Object obj)
    {
        PropertyDescriptor pd = ReflectionUtil.findProperty(obj.getClass(), m_name);
        if (pd == null)
            throw new IllegalArgumentException("No property " + m_name + " on " + obj.getClass().getName());
        return pd;
    }

    private MrmMatchColumn findByName(String name, MrmRepository repos)
    {
        Object obj = repos.findObjectByQuanotroObjectUid(QuanotroObjectType.MATCH_COLUMN.makeUid(name));
        return (obj instanceof MrmMatchColumn) ? (MrmMatchColumn)obj : null;
    }

    /**
     * A null rowid reads as null, as does any failure of the read or the lookup.
     */
    public Object get(Object obj, MrmRepository repos)
    {
        try
        {
            String rowid = (String)findBeanProperty(obj).getReadMethod().invoke(obj);
            if (rowid == null)
                return null;
            MrmMatchColumn col = repos.findMatchColumnById(rowid.trim());
            return (col == null) ? null : col.getQuanotroObjectName(repos);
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

    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException
    {
        String rowid = null;
        if (val != null)
        {
            if (!(val instanceof String))
                throw new TypeUnexpectedException("String", m_name);
            MrmMatchColumn col = findByName((String)val, repos);
            if (col == null)
                throw new MrmIntrospectionException("matchColumnRef.matchColumnNotFound", new String[] {(String)val});
            rowid = col.getRowid();
        }
        try
        {
            findBeanProperty(obj).getWriteMethod().invoke(obj, rowid);
        }
        catch (Exception x)
        {
            throw new IllegalArgumentException();
        }
    }

    public boolean check(Object val, MrmRepository repos)
    {
        if (val == null)
            return true;
        if (!(val instanceof String))
            return false;
        return findByName((String)val, repos) != null;
    }
}
