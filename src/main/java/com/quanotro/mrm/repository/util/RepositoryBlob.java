package com.quanotro.mrm.repository.util;

import java.io.Serializable;

/**
 * The content of one blob column row of a repository table, kept in a RawRepository so that it
 * can be read without a database.
 */
public class RepositoryBlob implements Serializable
{
    private String m_table;
    private Object m_id;
    private byte[] m_bytes;

    /**
     * @param table the repository table holding the blob
     * @param id the rowid of the row holding the blob
     * @param bytes the blob content
     */
    public RepositoryBlob(String table, Object id, byte[] bytes)
    {
        m_table = table;
        m_id = id;
        m_bytes = bytes;
    }

    public String getTable()
    {
        return m_table;
    }

    public Object getId()
    {
        return m_id;
    }

    public byte[] getBytes()
    {
        return m_bytes;
    }
}
