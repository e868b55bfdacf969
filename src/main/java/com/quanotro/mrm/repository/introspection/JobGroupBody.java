package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
}
