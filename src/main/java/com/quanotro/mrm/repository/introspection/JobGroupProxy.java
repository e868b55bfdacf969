package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exposes a batch group to introspection. "body" holds the group's items, and all other
 * properties go to the wrapped data object.
 */
public class JobGroupProxy implements MrmPropertyAccess, Serializable
{
    MrmJobGroup m_jobGroup;

    public JobGroupProxy(MrmJobGroup jobGroup)
    {
        m_jobGroup = jobGroup;
    }

    /**
     * Creates an empty group backed by a fresh data access object, so property setters have a
     * target.
     */
    public JobGroupProxy()
    {
        m_jobGroup = new MrmJobGroup();
        m_jobGroup.setJobGroup(new ReposJobGroupDataAccessObject());
    }

    /**
     * The body holds copies of the items, so edits to it reach the group only through setProperty.
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        if (propDef.getName().equals("body"))
        {
            List items = new ArrayList();
            for (Iterator i = m_jobGroup.getJobGroupItems().iterator(); i.hasNext();)
            {
                items.add(UberUtil.clone(i.next()));
            }
            return new JobGroupBody(items);
        }
        return propDef.get(m_jobGroup.getJobGroup(), repos);
    }

    /**
     * A body replaces all items of the group; each item is linked to the group's rowid when the
     * group has one.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if (propDef.getName().equals("body"))
        {
            if (!(val instanceof JobGroupBody))
                throw new TypeUnexpectedException("JobGroupBody", propDef.getName());
            List<ReposJobGroupItemDataObject> items = new ArrayList<ReposJobGroupItemDataObject>();
            for (Iterator i = ((JobGroupBody)val).getJobGroupItems().iterator(); i.hasNext();)
            {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)UberUtil.clone(i.next());
                if (m_jobGroup.getJobGroup().getRowid() != null)
                    item.setRowidJobGroup(m_jobGroup.getJobGroup().getRowid());
                items.add(item);
            }
            m_jobGroup.setJobGroupItems(items);
        }
        else
        {
            propDef.set(m_jobGroup.getJobGroup(), val, repos);
        }
    }

    public MrmJobGroup getJobGroup()
    {
        return m_jobGroup;
    }

    public MrmJobGroup getWrappedObject()
    {
        return m_jobGroup;
    }
}
