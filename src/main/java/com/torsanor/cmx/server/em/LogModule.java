package com.torsanor.cmx.server.em;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposLogModuleDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A module of the ORS database debug log (a row of C_REPOS_LOG_MODULE) with its log level. Levels
 * are stored as numbers and shown by name: 1 ERROR, 2 WARNING, 3 INFO, 4 DEBUG.
 */
public class LogModule implements Serializable
{
    static final long serialVersionUID = 1;

    private static final String[] LEVEL_NAMES = { "ERROR", "WARNING", "INFO", "DEBUG" };

    private String moduleName;
    private String moduleType;
    private int logLevel;

    public LogModule(String moduleName, String moduleType, int logLevel)
    {
        this.moduleName = moduleName;
        this.moduleType = moduleType;
        this.logLevel = logLevel;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public String getModuleType()
    {
        return moduleType;
    }

    public int getLogLevel()
    {
        return logLevel;
    }

    public void setLogLevel(int logLevel)
    {
        this.logLevel = logLevel;
    }

    /**
     * Loads the log modules of the ORS database.
     */
    public static List getLogModuleData(ConnectionData cd) throws AccessException
    {
        List logModules = new ArrayList();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(cd);
            List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.LOG_MODULE);
            for (Iterator iter = dataObjects.iterator(); iter.hasNext();)
            {
                ReposLogModuleDataObject dataObject = (ReposLogModuleDataObject) iter.next();
                int level = dataObject.getLogLevel() == null ? 0 : dataObject.getLogLevel().intValue();
                logModules.add(new LogModule(dataObject.getModuleName(), dataObject.getModuleType(), level));
            }
        }
        catch (DataAccessException e)
        {
            throw new AccessException(e, AccessStatus.DATA_ACCESS_ERROR);
        }
        return logModules;
    }

    /**
     * @param logLevel a level name, in any letter case
     * @return the number of the level
     * @throws IllegalArgumentException if the name is not a level name
     */
    public static int getLogLevel(String logLevel)
    {
        for (int i = 0; i < LEVEL_NAMES.length; i++)
        {
            if (LEVEL_NAMES[i].equalsIgnoreCase(logLevel))
            {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Unknown log level " + logLevel);
    }

    /**
     * @param logLevel the number of a level
     * @return the name of the level, or the number itself if it is not a level number
     */
    public static String getLogLevelStr(int logLevel)
    {
        if (logLevel >= 1 && logLevel <= LEVEL_NAMES.length)
        {
            return LEVEL_NAMES[logLevel - 1];
        }
        return String.valueOf(logLevel);
    }
}
