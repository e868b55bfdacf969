/*
 * Builds and runs a bcp command line that either loads a data file into a table or writes a
 * query's result to a data file. Callers pick the mode with setToLoad or setToUnload, set the
 * connection details, and set the table and format file for loading or the SQL statement for
 * unloading, then call execute. getParameterCommandLine assembles the arguments for the chosen
 * mode. A second builder makes the same text with the password replaced, and it is used only in
 * the failure message.
 */
package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipRuntimeException;

import java.io.File;

/**
 * Executes the bcp command (SQL Server command line protocol) either in bulk load mode,
 * which feeds data into a designated table specifying the data file, format file,
 * table, database server, username password, etc., or in query-out mode.
 *
 */


public class BcpExecutor
{
    /**
     * False by default, so a new executor runs in query-out mode until setToLoad is called.
     */
    private boolean loading;

    private CommandExecuter commandExecuter = new CommandExecuter();

    private String databaseServerName;
    private String databaseName;
    private String connectingUserName;
    private String connectingPassword;

    private String tableName;
    private String sqlStatement;

    private File dataFile;
    private File formatFile;

    /**
     * A backslash escape passed as text to -t, tab by default; only the query-out line uses it.
     */
    private String fieldTerminator = "\\t";

    public void setToLoad()
    {
        loading = true;
    }

    public void setToUnload()
    {
        loading = false;
    }

    public void setDatabaseServerName(String databaseServerName)
    {
        this.databaseServerName = databaseServerName;
    }

    public void setConnectingUserName(String connectingUserName)
    {
        this.connectingUserName = connectingUserName;
    }

    public void setConnectingPassword(String connectingPassword)
    {
        this.connectingPassword = connectingPassword;
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public void setSqlStatement(String sqlStatement)
    {
        this.sqlStatement = sqlStatement;
    }

    public void setDataFile(File dataFile)
    {
        this.dataFile = dataFile;
    }

    public void setFormatFile(File formatFile)
    {
        this.formatFile = formatFile;
    }

    public void useNullFieldTerminator()
    {
        fieldTerminator = "\\0";
    }

    public String getExecutableName()
    {
        return "bcp";
    }


    public String getParameterCommandLine()
    {
        String bcpParameters = "";

        if (loading)
        {
            // In load mode, dataFile and formatFile must be set or getAbsolutePath throws
            // NullPointerException, and any unset string appears as null. For example, database
            // sales and table items give "sales..items" in front of the data file path.
            bcpParameters = "\"" + databaseName + ".." + tableName + "\"" +
                            " in " +
                            "\"" + dataFile.getAbsolutePath() + "\"" +
                            " -c" +
                            " -C ANSI" +
                            " -U\"" + connectingUserName + "\"" +
                            " -P\"" + connectingPassword + "\"" +
                            " -S\"" + databaseServerName + "\"" +
                            " -f\"" + formatFile.getAbsolutePath() + "\"";
        }
        else
        {
            // Query-out passes the data file path as given, unresolved, unlike the absolute path
            // used by the load line.
            bcpParameters =  "\"" + sqlStatement + "\"" +
                             " queryout \"" + dataFile.getPath() + "\"" +
                             " -c" +
                             " -C ANSI" +
                             " -U\"" + connectingUserName + "\"" +
                             " -P\"" + connectingPassword + "\"" +
                             " -S\"" + databaseServerName + "\"" +
                             " -t " + fieldTerminator;
        }

        return bcpParameters;
    }

    /**
     * Same as the parameter command line, but with the password masked.
     */
    public String getObfuscatedCommandLine()
    {
        // Must stay in step with getParameterCommandLine except for -P, or failure messages will
        // show a different command from the one that was run.
        String bcpParameters = "";

        if (loading)
        {
            bcpParameters = "\"" + databaseName + ".." + tableName + "\"" +
                            " in " +
                            "\"" + dataFile.getAbsolutePath() + "\"" +
                            " -c" +
                            " -C ANSI" +
                            " -U\"" + connectingUserName + "\"" +
                            " -P\"" + "password_obfuscated" + "\"" +
                            " -S\"" + databaseServerName + "\"" +
                            " -f\"" + formatFile.getAbsolutePath() + "\"";
        }
        else
        {
            bcpParameters =  "\"" + sqlStatement + "\"" +
                             " queryout \"" + dataFile.getPath() + "\"" +
                             " -c" +
                             " -C ANSI" +
                             " -U\"" + connectingUserName + "\"" +
                             " -P\"" + "password_obfuscated" + "\"" +
                             " -S\"" + databaseServerName + "\"" +
                             " -t " + fieldTerminator;
        }

        return bcpParameters;
    }

    public int execute()
    {
        try
        {
            // Only the executed command carries the real password.
            return commandExecuter.execute(getExecutableName(), getParameterCommandLine());
        }
        catch (SipRuntimeException exc)
        {
            // The message uses the masked command line and keeps the cause of the caught
            // exception, not the exception itself.
            throw SipRuntimeException.createNotExternalized(
                    "Failed to execute the process: " + getExecutableName() + " " + getObfuscatedCommandLine(),
                    null, exc.getCause());
        }
    }
}
