/*
 * Drops a database link or linked server by name. The statement text is chosen by database type
 * and run through a plain JDBC Statement outside a transaction. The link name, set with
 * setLinkName before execution, is the only input.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class ExecutionObjectDropDatabaseLinkImpl
        extends DataAccessExecutionObjectAdapter
        implements DataAccessExecutionObjectControl,ExecutionObjectDropDatabaseLink
{
    private String linkName;

    //***********************************************************************
    //Logging
    //***********************************************************************
    private static Category log = Category
        .getInstance(ExecutionObjectDropDatabaseLinkImpl.class);

    public ExecutionObjectDropDatabaseLinkImpl()
    {
        setType(ExecutionObjectType.DROP_DATABASE_LINK);
    }
    
    @Override
    protected boolean executeInTransaction()
    {        
        // Reports that this drop is not to be run inside a transaction.
        return false;
    }

    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        Statement statement = connection.createStatement();
        try
        {
            String dropStatement;
            // SQL Server has no DROP DATABASE LINK statement, so there the linked server is
            // removed with sp_dropserver, whose droplogins option also removes the logins mapped
            // to it. For a link named REMOTE1 this gives EXECUTE SP_DROPSERVER 'REMOTE1',
            // 'droplogins'.
            if (getConnectionData().getDatabaseType()
                .isSameDatabase(DatabaseType.SQLSERVER))
            {
                dropStatement = StringUtil.stringPrintFormat(
                    "EXECUTE SP_DROPSERVER '%s', 'droplogins'",
                    new String[] { linkName });
            }
            else
            {
                dropStatement = "DROP DATABASE LINK " + linkName;
            }                        
            statement.executeUpdate(dropStatement);
        }
        finally
        {
            try
            {
                // Close errors are only logged, so they never hide an exception thrown by
                // executeUpdate.
                statement.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close statement for drop database link during cleanup.",e);
            }
        }
    }

    public void setLinkName(String linkName)
    {
        this.linkName = linkName;
    }
}
