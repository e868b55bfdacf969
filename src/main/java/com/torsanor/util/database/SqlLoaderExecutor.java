package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs Oracle's SQL*Loader (sqlldr) to load a data file into a table as a control file describes it (see
 * SqlLoaderControlFile). The load uses the direct path unless setDirectPathFalse is called, and runs in
 * parallel mode only when setParallelLoadTrue is called.
 */
public class SqlLoaderExecutor
{
    private CommandExecuter commandExecuter = new CommandExecuter();

    private String databaseServerName;
    private String connectingUserName;
    private String connectingPassword;
    private File dataFile;
    private File controlFile;
    private File logFile = null;
    private boolean directPath = true;
    private boolean parallelLoad = false;

    /**
     * @param databaseServerName the TNS name of the database
     */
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

    public void setDataFile(File dataFile)
    {
        this.dataFile = dataFile;
    }

    public void setControlFile(File controlFile)
    {
        this.controlFile = controlFile;
    }

    public void setLogFile(File logFile)
    {
        this.logFile = logFile;
    }

    public void setDirectPathFalse()
    {
        this.directPath = false;
    }

    public void setParallelLoadTrue()
    {
        this.parallelLoad = true;
    }

    public String getExecutableName()
    {
        return "sqlldr";
    }

    /**
     * For example: userid=user/secret@ORCL control=/tmp/load.ctl data=/tmp/load.dat log=/tmp/load.log
     * direct=true parallel=true. The log file is left out when none is set.
     */
    public String getParameterCommandLine()
    {
        return join(getParameterArray(connectingPassword));
    }

    /**
     * Same as the parameter command line, but with the password masked.
     */
    public String getObfuscatedCommandLine()
    {
        return join(getParameterArray("password_obfuscated"));
    }

    /**
     * Each parameter is one argument of the process, so paths with spaces need no quoting.
     */
    private String[] getParameterArray(String password)
    {
        List parameters = new ArrayList();
        String userId = "userid=" + connectingUserName + "/" + password;
        if (databaseServerName != null && databaseServerName.length() > 0)
        {
            userId = userId + "@" + databaseServerName;
        }
        parameters.add(userId);
        parameters.add("control=" + controlFile.getAbsolutePath());
        parameters.add("data=" + dataFile.getAbsolutePath());
        if (logFile != null)
        {
            parameters.add("log=" + logFile.getAbsolutePath());
        }
        parameters.add("direct=" + directPath);
        if (parallelLoad)
        {
            parameters.add("parallel=true");
        }
        return (String[]) parameters.toArray(new String[parameters.size()]);
    }

    private static String join(String[] parameters)
    {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < parameters.length; i++)
        {
            if (i > 0)
            {
                line.append(' ');
            }
            line.append(parameters[i]);
        }
        return line.toString();
    }

    /**
     * Runs sqlldr and waits for it.
     * @return the exit code of sqlldr: 0 when all rows were loaded
     */
    public int execute()
    {
        try
        {
            return commandExecuter.execute(getExecutableName(), getParameterArray(connectingPassword), true);
        }
        catch (SipRuntimeException exc)
        {
            // The message uses the masked command line so the password does not reach the error
            // text.
            throw SipRuntimeException.createNotExternalized(
                    "Failed to execute the process: " + getExecutableName() + " " + getObfuscatedCommandLine(),
                    null, exc.getCause());
        }
    }
}
