package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.util.ObjectUtil;

/**
 * The body of a batch group as carried by change lists: its job group items
 * (ReposJobGroupItemDataObject).
 */
public class JobGroupBody implements Serializable
{
    List m_jobGroupItems = new ArrayList();

    public JobGroupBody()
    {
    }

    public JobGroupBody(List jobGroupItems)
    {
        m_jobGroupItems = jobGroupItems;
    }

    public List getJobGroupItems()
    {
        return m_jobGroupItems;
    }

    public void setJobGroupItems(List jobGroupItems)
    {
        m_jobGroupItems = jobGroupItems;
    }

    /**
     * Two bodies are equal when they hold the same items in any order: the same level, job (table
     * object) and execution parameter. The rowids of the items and of their group are not compared.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof JobGroupBody))
            return false;
        List others = new ArrayList(((JobGroupBody)obj).m_jobGroupItems);
        if (others.size() != m_jobGroupItems.size())
            return false;
        for (Object item : m_jobGroupItems)
        {
            int i = 0;
            while (i < others.size() && !sameItem((ReposJobGroupItemDataObject)item, (ReposJobGroupItemDataObject)others.get(i)))
                i++;
            if (i == others.size())
                return false;
            others.remove(i);
        }
        return true;
    }

    private static boolean sameItem(ReposJobGroupItemDataObject i1, ReposJobGroupItemDataObject i2)
    {
        return ObjectUtil.equalOrBothNull(i1.getLevel(), i2.getLevel())
            && ObjectUtil.equalOrBothNull(trim(i1.getRowidTableObject()), trim(i2.getRowidTableObject()))
            && ObjectUtil.equalOrBothNull(i1.getExecParam(), i2.getExecParam());
    }

    private static String trim(String s)
    {
        return s == null ? null : s.trim();
    }

    public int hashCode()
    {
        return m_jobGroupItems.size();
    }
}
