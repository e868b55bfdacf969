package com.quanotro.mrm.repository.util;

import java.util.List;

/**
 * A named list of repository objects under a parent object, forming one level of the global UID
 * tree (for example the "Columns" of a base object). Its UID is the parent's UID plus the text.
 */
public class ListContainer
{
    public Object m_parent;
    public List m_list;
    public String m_text;

    public ListContainer(Object parent, List list, String text)
    {
        m_parent = parent;
        m_list = list;
        m_text = text;
    }

    /**
     * @return the text of the container
     */
    public String toString()
    {
        return m_text;
    }
}
