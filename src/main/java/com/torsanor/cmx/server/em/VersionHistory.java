/*
 * Represents one install record (release name, internal version, status, start and end time) and
 * builds lists of them from three sources: a versionInfo.xml resource on the class path, a version
 * string supplied by the caller, and the DBVERSION rows read through DataAccessManager. The two
 * XML paths parse with SoftwareVersion and copy fixed keys out of each Hashtable entry, while the
 * database path copies fields from each data object. Each builder logs and returns null on any
 * exception, but returns an empty list when parsing succeeds with no versions, so callers must
 * tell these two cases apart.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDBVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.quanotro.common.io.IOUtil;
import com.quanotro.ia.prodversion.SoftwareVersion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * VersionHistory entity object
 */
public class VersionHistory implements Serializable 
{
    private static final long serialVersionUID = 1;

    /**
     * These fields are set only by the constructor and never changed, since the class has no
     * setters.
     */
    private String releaseName = null;    
    private String installStatus = null;
    private Date installStartTime = null;
    private Date installEndTime = null;    
    private String internalVersion = null;

    private static Logger log = Logger.getLogger(VersionHistory.class);

    public VersionHistory(String releaseName, String internalVersion, String installStatus, Date installStartTime, Date installEndTime)
    {
        this.releaseName = releaseName;
        this.internalVersion = internalVersion;
        this.installStatus = installStatus;
        this.installStartTime = installStartTime;
        this.installEndTime = installEndTime;
    }

    public String getReleaseName()
    {
        return releaseName;
    }
    
    public String getInstallStatus()
    {
        return installStatus;
    }
    
    public Date getInstallStartTime()
    {
        return installStartTime;
    }

    public Date getInstallEndTime()
    {
        return installEndTime;
    }

    public static List getHubServerVersionHistory()
    {
        List hubVersions = new ArrayList();
        BufferedReader reader = null;
        try
        {
            ClassLoader classLoader = VersionHistory.class.getClassLoader();
            // getResourceAsStream returns null when versionInfo.xml is not on the class path,
            // which makes the InputStreamReader constructor throw a NullPointerException that the
            // catch below turns into a null result. Bytes are decoded with the platform default
            // charset.
            reader = new BufferedReader(new InputStreamReader(classLoader.getResourceAsStream("versionInfo.xml")));
            SoftwareVersion sv = new SoftwareVersion(reader);
            List versions = sv.getVersionInfo();
            if (versions != null && versions.size() > 0)
            {
                for (int i=0; i<versions.size(); i++)
                {
                    // Each entry is a Hashtable keyed by these names. An absent key leaves that
                    // field null, while a value of the wrong type throws ClassCastException, and
                    // the whole method then returns null instead of a partial list.
                    Hashtable table = (Hashtable) versions.get(i);
                    hubVersions.add(new VersionHistory((String)table.get("external-version"),
                                                       (String)table.get("internal-version"),
                                                       (String)table.get("install-status"),
                                                       (Date)table.get("start-install-time"),
                                                       (Date)table.get("end-install-time")));
                }
            }
            return hubVersions;
        }
        catch(Exception exc)
        {
            log.error("", exc);
            return null;
        }
        finally
        {
            // This runs after the try block's return value is computed, on both the success path
            // and the error path.
            IOUtil.closeQuietly(reader);
        }
    }
    
    public static List getCleanseServerVersionHistory(String versionString)
    {
        List cleanseVersions = new ArrayList();
        try
        {            
            // A null versionString makes the StringReader constructor throw a
            // NullPointerException, which is caught and gives a null result.
            SoftwareVersion sv = new SoftwareVersion(new StringReader(versionString));
            List versions = sv.getVersionInfo();
            if (versions != null && versions.size() > 0)
            {
                for (int i=0; i<versions.size(); i++)
                {
                    Hashtable table = (Hashtable) versions.get(i);
                    cleanseVersions.add(new VersionHistory((String)table.get("external-version"),
                                                           (String)table.get("internal-version"),
                                                           (String)table.get("install-status"),
                                                           (Date)table.get("start-install-time"),
                                                           (Date)table.get("end-install-time")));
                }                
            }
            return cleanseVersions;            
        }
        catch(Exception exc)
        {
            log.error("", exc);
            return null;
        }        
    }

    public static List getDatabaseVersionHistory(ConnectionData connectionData)
    {
        List versions = new ArrayList();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Rows come back sorted on the START_DATE column, and the resulting list keeps that
            // order.
            QueryCriteriaOrderBy criteria = new QueryCriteriaOrderBy("START_DATE", true);
            List dbVersions = dataAccessManager.loadDataObjects(DataObjectType.DBVERSION, criteria);
            if (dbVersions != null && dbVersions.size() > 0)
            {
                for (int i=0; i<dbVersions.size(); i++)
                {
                    ReposDBVersionDataObject dbVersion = (ReposDBVersionDataObject) dbVersions.get(i);
                    versions.add(new VersionHistory(dbVersion.getReleaseName(),
                                                    dbVersion.getInternalVersion(),
                                                    dbVersion.getInstallStatus(),
                                                    dbVersion.getStartDate(),
                                                    dbVersion.getEndDate()));
                }                
            }
            return versions;            
        }
        catch(Exception exc)
        {
            log.error("", exc);
            return null;
        }        
    }

    /**
     * Splits on a literal dot; the backslash is needed because split takes a regular expression,
     * and an unescaped dot would match every character and leave an empty array. Example: 1.2.3
     * gives ["1","2","3"]. A null internal version throws a NullPointerException here.
     */
    public String[] getInternalVersion()
    {
        return internalVersion.split("\\.");
    }
}
