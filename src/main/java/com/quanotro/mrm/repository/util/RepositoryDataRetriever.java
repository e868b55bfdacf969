package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.util.database.DatabaseType;

import java.util.List;

/**
 * Source of the repository data objects that the repository loader builds a repository from:
 * either an ORS database or a RawRepository held in memory.
 */
public class RepositoryDataRetriever
{
    private ConnectionData m_connectionData;
    private RawRepository m_rawRepository;

    /**
     * Reads from the database of the connection.
     */
    public RepositoryDataRetriever(ConnectionData connectionData)
    {
        m_connectionData = connectionData;
    }

    /**
     * Reads from the data objects of a raw repository.
     */
    public RepositoryDataRetriever(RawRepository rawRepository)
    {
        m_rawRepository = rawRepository;
    }

    /**
     * @return true when the data comes from a database
     */
    public boolean isDatabase()
    {
        return m_connectionData != null;
    }

    /**
     * @return the connection, or null when the data comes from a raw repository
     */
    public ConnectionData getConnectionData()
    {
        return m_connectionData;
    }

    public DatabaseType getDatabaseType()
    {
        if (isDatabase())
            return m_connectionData.getDatabaseType();
        return DatabaseType.mapFromDatabaseRepresentation(m_rawRepository.getDatabaseType());
    }

    /**
     * @return all data objects of the type
     */
    public List loadDataObjects(DataObjectType type) throws DataAccessException
    {
        if (isDatabase())
            return new DataAccessManager(m_connectionData).loadDataObjects(type);
        return m_rawRepository.loadDataObjects(type);
    }

    /**
     * @return the content of the blob of the table row with that id, read from the raw repository
     */
    public byte[] findBlob(String table, Object id)
    {
        return (m_rawRepository == null) ? null : m_rawRepository.findBlob(table, id);
    }

    public String toString()
    {
        return isDatabase() ? m_connectionData.toString() : "raw repository";
    }
}
