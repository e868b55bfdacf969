package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

/**
 * The parameters and results of the CreateDatabaseLink execution object (see ExecutionObjectCreateDatabaseLinkImpl).
 */
public interface ExecutionObjectCreateDatabaseLink extends DataAccessExecutionObject
{
    void setLinkName(String linkName);
    void setUserName(String userName);
    void setPassword(String password);
    void setDatabase(String database);
    void setServer(String server);
    void setServerInstance(String instance);
    void setDatabaseType(DatabaseType databaseType);
}
