package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Execution object implementation to create a database link
 */
public class ExecutionObjectCreateDatabaseLinkImpl extends DataAccessExecutionObjectAdapter
                                    implements DataAccessExecutionObjectControl, ExecutionObjectCreateDatabaseLink
{
    /** The name for the database link. */
    private String linkName;
    /** The user name to login to the database. */
    private String userName;
    /** The password to use to login to the database. */
    private String password;
    /** The database to connect to - only used for SQL Server targets */
    private String database;
    /** The server name that has the database. */
    private String server;
	/** The Oracle or SQL Server instance corresponding to the server name */
    private String serverInstance;
    /** The type of database server that the server represents */
	private DatabaseType databaseType;

    /** Sets the type of this execution object. */
    public ExecutionObjectCreateDatabaseLinkImpl()
    {
        setType(ExecutionObjectType.CREATE_DATABASE_LINK);
    } // default constructor()

    /**
     * This object only performs Data Definition statements, so doesn't
     * want or need to be performed in a transaction.
     */
    @Override
    protected boolean executeInTransaction()
    {
        return false;
    } // method executeInTransaction()

    /** Creates the database link and verifies it with a test query, dropping it again if the test fails. */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        Statement statement = connection.createStatement();
        try
        {
	        String sql = null;
			// The branch is chosen by the database behind the connection, not by the target. A SQL
			// Server host gets a linked server, and any other host gets an Oracle CREATE DATABASE
			// LINK.
			if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
				// the linked server type and provider depend on the kind of target database
				String linkedsrvType = null;
				String linkedsrvProvider = null;
				String linkedsrvParameters = null;
				// databaseType describes the target and must be set before execution on a SQL
				// Server host. Any target other than SQL Server is set up through the Oracle
				// provider.
				if(databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
					linkedsrvType = "SQL";
					linkedsrvProvider = "SQLOLEDB";
					// These fill the location and provider-string positions of SP_ADDLINKEDSERVER
					// with NULL and pass the database as the catalog.
					linkedsrvParameters = ", NULL, NULL, '" + quoteLiteral(database) + "'";
				} else {
					linkedsrvType = "ORACLE";
					linkedsrvProvider = "MSDAORA";
					linkedsrvParameters = "";
				}

				// append the instance only when one is given
				String dataSrc = server;				
				// A blank or whitespace-only instance is ignored. Server HOST with instance INST
				// gives the data source HOST\INST.
				if(serverInstance != null && !serverInstance.trim().equals("")){
					dataSrc += "\\" + serverInstance;
				}
				
				// Type and provider are fixed values set above, so only the link name and data
				// source need quote doubling.
				sql = StringUtil.stringPrintFormat(
					"EXEC SP_ADDLINKEDSERVER '%s', '%s', '%s', '%s'" + linkedsrvParameters,
					new String[] {
					quoteLiteral(linkName), 
					linkedsrvType, 
					linkedsrvProvider, 
					quoteLiteral(dataSrc)});
				if(log.isDebugEnabled()) {
					log.debug("Add database link executed with sql: " + sql);
				}
				statement.executeUpdate(sql);
				
				// 'FALSE' makes the link log in with the given remote user and password instead of
				// the caller's own login. NULL applies this mapping to every local login.
				String loginFormat = "EXEC SP_ADDLINKEDSRVLOGIN '%s', 'FALSE', NULL, '%s', '%s'";
				sql = StringUtil.stringPrintFormat(loginFormat, new String[] {
					quoteLiteral(linkName), 
					quoteLiteral(userName), 
					quoteLiteral(password) });
				// The password is masked as **** here, so the executed statement must never be the
				// one that is logged.
				if(log.isDebugEnabled()) {
					log.debug("Login database link executed with sql: "
						+ StringUtil.stringPrintFormat(loginFormat, new String[] { quoteLiteral(linkName), quoteLiteral(userName), "****" }));
				}
				statement.executeUpdate(sql);
		        	
		         try {
					// The link name goes inside a double-quoted identifier, so embedded double
					// quotes are doubled: a"b becomes "a""b".
					String quotedLinkName = linkName == null ? null : linkName.replace("\"", "\"\"");
					String sqlTest = "SELECT count(*) FROM OPENQUERY( \"" + quotedLinkName + "\",'SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES' )";
		            statement.execute(sqlTest);
		        } catch(SQLException se) {
		            //close the link since this one does not seem to work...
		            statement.executeUpdate(StringUtil.stringPrintFormat(
		            "EXECUTE SP_DROPSERVER '%s', 'droplogins'",
		            new String[] { quoteLiteral(linkName)} ));
		            // The drop runs before the rethrow. If the drop fails, its exception replaces
		            // the test failure.
		            throw se;
		        }
				
				
			}else {
				String createFormat = "CREATE DATABASE LINK %s CONNECT TO %s IDENTIFIED BY \"%s\"" +
					"  USING '%s'";
				// These names are placed unquoted into the statement, so only letters, digits and
				// _$#.@ are accepted.
				checkOracleName(linkName);
				checkOracleName(userName);
				// The password sits between double quotes with no escaping, so a double quote in
				// it is rejected.
				if(password != null && password.indexOf('"') >= 0) {
					throw new IllegalArgumentException("The password for a database link must not contain double quotes.");
				}
				sql = StringUtil.stringPrintFormat(
					createFormat,
					new String[] {
					linkName, userName,
					password, quoteLiteral(server)});
				statement.executeUpdate(sql);
				if(log.isDebugEnabled()) {
					log.debug("Create database link executed with sql: "
						+ StringUtil.stringPrintFormat(createFormat, new String[] { linkName, userName, "****", quoteLiteral(server) }));
				}
				 try {
					// A count from DUAL through the link shows that the link can connect and log
					// in.
					String sqlTest = "select count(*) from dual@" + linkName;
		            statement.execute(sqlTest);
		        } catch(SQLException se) {
		            //close the link since this one does not seem to work...
		            statement.executeUpdate("DROP DATABASE LINK " + linkName);
		            throw se;
		        }
			}
        } finally {
            // A close failure is only logged so it cannot hide an exception thrown by the body.
            try {
                statement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for create database link during cleanup.", e);
            }
        }
    } // method performExecution(Connection)

    /** Doubles single quotes so the value can be placed inside a SQL string literal. */
    private static String quoteLiteral(String value)
    {
        // O'Brien becomes O''Brien, and null stays null.
        return value == null ? null : value.replace("'", "''");
    } // method quoteLiteral(String)

    /** Verifies that a name only holds characters allowed in an unquoted Oracle name or link name. */
    private static void checkOracleName(String name)
    {
        // A null name passes the check.
        if (name == null) {
            return;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
            if (!Character.isLetterOrDigit(c) && "_$#.@".indexOf(c) < 0) {
                throw new IllegalArgumentException("Invalid character in database link name or user name: " + name);
            }
        }
    } // method checkOracleName(String)

    /** @see ExecutionObjectCreateDatabaseLink#setLinkName(String) */
    public void setLinkName(String linkName)
    {
        this.linkName = linkName;
    } // method setLinkName(String)

    /** @see ExecutionObjectCreateDatabaseLink#setUserName(String) */
    public void setUserName(String userName)
    {
        this.userName = userName;
    } // method setUserName(String)

    /** @see ExecutionObjectCreateDatabaseLink#setPassword(String) */
    public void setPassword(String password)
    {
        this.password = password;
    } // method setPassword(String)

    /** @see ExecutionObjectCreateDatabaseLink#setDatabase(String) */
    public void setDatabase(String database)
    {
        this.database = database;
    } // method setDatabase(String)

    /** @see ExecutionObjectCreateDatabaseLink#setServer(String) */
    public void setServer(String server)
    {
        this.server = server;
    } // method setServer(String)

	/** @see ExecutionObjectCreateDatabaseLink#setServerInstance(String ) */
    public void setServerInstance(String instance)
    {
        this.serverInstance = instance;
    } // method setServerInstance(String)
    
    /** @see ExecutionObjectCreateDatabaseLink#setDatabaseType(DatabaseType ) */
    public void setDatabaseType(DatabaseType databaseType)
    {
        this.databaseType = databaseType;
    } // method setDatabaseType(DatabaseType)

    /** The class instance logger */
    private static Category log = Category.getInstance(ExecutionObjectCreateDatabaseLinkImpl.class);
} // class ExecutionObjectCreateDatabaseLinkImpl
