/*
 * Serves hub-server and database administration calls. It reads server properties and version
 * history, reports database product, version and installed package versions over JDBC, and exposes
 * the ORS release settings row as editable properties. It also writes log-module levels, debug
 * settings and ZDT status. The JDBC methods borrow a connection from the ConnectionData and hand
 * it back with endDatabaseConnection in a finally block. The update methods follow one order:
 * build a DataAccessManager for the ConnectionData, load the data object, change it, then commit.
 * The Oracle-specific queries run only when the database base name matches Oracle's, compared
 * without regard to case.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogModuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.em.HubServerProperty;
import com.torsanor.cmx.server.em.LogModule;
import com.torsanor.cmx.server.em.SipDBProperty;
import com.torsanor.cmx.server.em.SipProperty;
import com.torsanor.cmx.server.em.VersionHistory;
import com.torsanor.util.database.OracleDatabaseType;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.util.BackfillUtil;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AdminEnterpriseImpl implements AdminEnterprise
{
    /**
     * Used by getPackageProperties to log each per-package version query and any failure running
     * it.
     */
    private static final Logger  log = Logger.getLogger(AdminEnterpriseImpl.class);

    public List getHubServerProperties()
            throws RemoteException, AccessException {
        return HubServerProperty.getHubServerProperties();
    }

    public List getHubServerVersionHistory()
            throws RemoteException, AccessException {
        return VersionHistory.getHubServerVersionHistory();
    }

    /**
     * For Oracle this returns the first sys.v_$version banner starting with 'Oracle Database'. If
     * the database is not Oracle, or no such banner row exists, it falls back to the JDBC metadata
     * product version. cd must be a ConnectionDataDetails, or the cast throws ClassCastException.
     */
    private String databaseProductVersion(ConnectionData cd) throws SQLException, DataAccessException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try
        {
            conn = ((ConnectionDataDetails)cd).getDatabaseConnection();
            if(cd.getDatabaseType().getBaseName().equalsIgnoreCase(OracleDatabaseType.ORACLE.getBaseName()))
            {
                stmt = conn.createStatement();
                rset = stmt.executeQuery("select banner from sys.v_$version where banner like 'Oracle Database%'");
                if (rset.next()) 
                {
                    return rset.getString(1);
                }
            }
            // Reached both for non-Oracle databases and when the Oracle banner query returns no
            // row.
            return conn.getMetaData().getDatabaseProductVersion();
        }
        finally
        {
            DBUtil.closeQuietly(stmt);
            DBUtil.closeQuietly(rset);
            // A failure returning the connection is swallowed, so it cannot replace the returned
            // value or an exception already in flight.
            if (conn != null) {
                try {
                    cd.endDatabaseConnection(conn);
                } catch (SQLException e) {
                    // ignored, as for the closes above
                }
            }
        }
    }

    /**
     * Returns exactly two SipDBProperty entries, product name and then product version, both
     * tagged "MASTER" when connected to the master database and "ORS" otherwise. The version comes
     * from databaseProductVersion, which borrows and returns its own connection while this one is
     * still held.
     */
    public List getDatabaseProductAndVersion(ConnectionData cd)
            throws RemoteException, DataAccessException {
        List props = new ArrayList();
        Connection conn = null;
        try {
            boolean masterDB = cd.connectedToMasterDatabase();
            conn = ((ConnectionDataDetails)cd).getDatabaseConnection();
            SipDBProperty dbProp = new SipDBProperty("Database Product Name",
                                                     conn.getMetaData().getDatabaseProductName(), null,
                                                     masterDB ? "MASTER" : "ORS", cd.getDatabaseId(), null, null, null);
            props.add(dbProp);
            dbProp = new SipDBProperty("Database Product Version",
                                      databaseProductVersion(cd), null,
                                      masterDB ? "MASTER" : "ORS", cd.getDatabaseId(), null, null, null);
            props.add(dbProp);
        } catch (SQLException e) {
            // Only SQLException is wrapped here; a DataAccessException from obtaining the
            // connection propagates unchanged.
            throw new DataAccessException(e,
                                          "There was an error retrieving database product and version");
        } finally {
            // Unlike the other JDBC methods, a failure returning the connection is thrown. Because
            // it is thrown from finally, it replaces any exception already being thrown.
            try {
                if (conn != null) {
                    ((AbstractConnectionData)cd).endDatabaseConnection(conn);
                }
            } catch (SQLException e) {
                throw new DataAccessException(e,
                                              "There was an error closing connection while retrieving database product and version");
            }
        }
        return props;
    }


    /**
     * Method name: getPackageProperties
     *              Returns a List of SipProperty objects, one per database
     *              package, with the package name as property name and
     *              the package version as property value
     *
     * @param cd
     * @return List of SipProperty
     * @throws RemoteException
     * @throws DataAccessException
     */
    public List<SipProperty> getPackageProperties(ConnectionData cd)
        throws RemoteException, DataAccessException 
    {
        List<SipProperty> props = new ArrayList<SipProperty>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try 
        {
            conn = ((ConnectionDataDetails)cd).getDatabaseConnection();

            // Non-Oracle databases get an empty list, since package discovery uses Oracle's
            // user_objects view.
            if(cd.getDatabaseType().getBaseName().equalsIgnoreCase(OracleDatabaseType.ORACLE.getBaseName())) 
            {
                stmt = conn.createStatement();
                String queryPackages = "select object_name from user_objects where object_type = 'PACKAGE'";
                rset = stmt.executeQuery(queryPackages);
                // Names are gathered in a first pass because the same Statement is reused for each
                // version query. Executing another query on a Statement closes its open ResultSet,
                // which would end this loop early.
                while(rset.next())
                {
                    SipProperty prop = new SipProperty(rset.getString(1), "", "");
                    props.add(prop);
                }
                // For a package named X, the query built is "select X.show_version from dual". The
                // returned text becomes the property value, or stays empty when no row comes back.
                for(int i = 0; i < props.size(); i++)
                {
                    String packageValue = "";
                    SipProperty prop = props.get(i);
                    String packageName = prop.getPropertyName();
                    StringBuffer qry = new StringBuffer();
                    qry.append("select ");
                    qry.append(packageName);
                    qry.append(".show_version from dual");
                    String query = qry.toString();
                    log.debug(query);
                    try
                    {
                        rset = stmt.executeQuery(query);
                        if (rset.next()) 
                        {
                            packageValue = rset.getString(1);
                        }
                        prop.setPropertyValue(packageValue);
                    }
                    catch (SQLException e) 
                    {
                        prop.setPropertyValue("Could not retrieve version for "+packageName);
                        log.warn("problem in running query - "+query);
                        log.warn(e);
                    }
                }
            }
            // The finally block still runs after this return, closing the statement and result set
            // and giving back the connection.
            return props;         
        } 
        catch (SQLException e) 
        {
            throw new DataAccessException(e,"There was an error retrieving packages and their versions");
        } 
        finally 
        {
            DBUtil.closeQuietly(stmt);
            DBUtil.closeQuietly(rset);
            if (conn != null) {
                try {
                    cd.endDatabaseConnection(conn);
                } catch (SQLException e) {
                    // ignored, as for the closes above
                }
            }
        }        
    }
    
    public List getDatabaseVersionHistory(ConnectionData cd)
            throws RemoteException, AccessException {
        return VersionHistory.getDatabaseVersionHistory(cd);
    }


    /**
     * Works only on an ORS database and throws DataAccessException for the master. It loads the
     * single DATABASE_VERSION object and turns each C_REPOS_DB_RELEASE column into a
     * SipDBProperty. Each one carries column name, value text, an em_orsdb_ key, scope "ORS",
     * database id, table, column and the row's primary key.
     */
    public List getORSDBProperties(ConnectionData cd)
            throws RemoteException, DataAccessException
    {
        List props = new ArrayList();

        boolean isOrsDB = !cd.connectedToMasterDatabase();

        if( !isOrsDB )
        {
            throw new DataAccessException("Cannot use this call for a master database");
        }

        String tableName = "C_REPOS_DB_RELEASE";
        String databaseId = cd.getDatabaseId();


        DataAccessManager dataAccessManager = new DataAccessManager(cd);
        ReposDatabaseVersionDataObject releaseDO =
            (ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);


        String envIdColumnName = "ENVIRONMENT_ID";
        // Numeric and indicator fields are converted with toString, so each of them must be
        // non-null here; string fields are passed through as they are.
        SipDBProperty dbProp = new SipDBProperty(envIdColumnName,
                                                 releaseDO.getEnvironmentId().toString(),
                                                 "em_orsdb_environment_id",
                                                 "ORS", databaseId, tableName, envIdColumnName,
                                                 releaseDO.getPrimaryKey());
        props.add(dbProp);
        String debugFilePathColumnName = "DEBUG_FILE_PATH";
        dbProp =  new SipDBProperty(debugFilePathColumnName,
                                    releaseDO.getDebugFilePath(),
                                    "em_orsdb_debug_file_path",
                                    "ORS", databaseId, tableName, debugFilePathColumnName,
                                    releaseDO.getPrimaryKey());
        props.add(dbProp);
        String debugFileNameColumnName = "DEBUG_FILE_NAME";
        dbProp  = new SipDBProperty(debugFileNameColumnName,
                                    releaseDO.getDebugFileName(),
                                    "em_orsdb_debug_file_name",
                                    "ORS", databaseId, tableName, debugFileNameColumnName,
                                    releaseDO.getPrimaryKey());
        props.add(dbProp);
        String debugIndColumnName = "DEBUG_IND";
        dbProp = new SipDBProperty(debugIndColumnName,
                                   releaseDO.getDebugIndicator().toString(),
                                   "em_orsdb_debug_enabled",
                                   "ORS", databaseId, tableName, debugIndColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String debugLevelColumnName = "DEBUG_LEVEL";
        // The stored integer level is shown by name through LogModule.getLogLevelStr;
        // setORSLogInfo maps the name back with LogModule.getLogLevel.
        dbProp = new SipDBProperty(debugLevelColumnName,
                                   LogModule.getLogLevelStr(releaseDO.getDebugLevel().intValue()),
                                   "em_orsdb_debug_level",
                                   "ORS", databaseId, tableName, debugLevelColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String logFileSizeColumnName = "LOG_FILE_SIZE";
        dbProp = new SipDBProperty(logFileSizeColumnName,
                                   releaseDO.getLogFileSize().toString(),
                                   "em_orsdb_file_size",
                                   "ORS", databaseId, tableName, logFileSizeColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String logFileNumberColumnName = "LOG_FILE_NUMBER";
        dbProp = new SipDBProperty(logFileNumberColumnName,
                                   releaseDO.getLogFileNumber().toString(),
                                   "em_orsdb_file_number",
                                   "ORS", databaseId, tableName, logFileNumberColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String tnsNameColumnName = "TNS_NAME";
        dbProp = new SipDBProperty(tnsNameColumnName,
                                   releaseDO.getTnsName(),
                                   "em_orsdb_tns_name",
                                   "ORS", databaseId, tableName, tnsNameColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String connectUrlColumnName = "CONNECT_URL";
        dbProp = new SipDBProperty(connectUrlColumnName,
                                   releaseDO.getConnectUrl(),
                                   "em_orsdb_connect_url",
                                   "ORS", databaseId, tableName, connectUrlColumnName,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String databaseIdColumnName = "DATABASE_ID";
        dbProp  = new SipDBProperty(databaseIdColumnName,
                                    releaseDO.getDatabaseId(),
                                    "em_orsdb_database_id",
                                    "ORS", databaseId, tableName, databaseIdColumnName,
                                    releaseDO.getPrimaryKey());
        props.add(dbProp);
        String interSystemTimeDelta = "INTER_SYSTEM_TIME_DELTA_SEC";
        dbProp = new SipDBProperty(interSystemTimeDelta,
                                   releaseDO.getInterSystemTimeDeltaSeconds().toString(),
                                   "em_orsdb_intersystem_time_delta",
                                   "ORS", databaseId, tableName, interSystemTimeDelta,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String columnLengthInBytes = "COLUMN_LENGTH_IN_BYTES_IND";
        dbProp = new SipDBProperty(columnLengthInBytes,
                                   releaseDO.getColumnLengthInBytesIndicator().toString(),
                                   "em_orsdb_column_length_in_bytes",
                                   "ORS", databaseId, tableName, columnLengthInBytes,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String loadTemplate = "LOAD_TEMPLATE";
        dbProp = new SipDBProperty(loadTemplate,
                                   releaseDO.getLoadTemplate(),
                                   "em_orsdb_load_template",
                                   "ORS", databaseId, tableName, loadTemplate,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String mtipRegeneration = "MTIP_REGENERATION_REQUIRED_IND";
        dbProp = new SipDBProperty(mtipRegeneration,
                                   releaseDO.getMtipRegenerationRequiredIndicator().toString(),
                                   "em_orsdb_mtip_regeneration_required",
                                   "ORS", databaseId, tableName, mtipRegeneration,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);
        String globalNoLogging = "GLOBAL_NOLOGGING_IND";
        dbProp = new SipDBProperty(globalNoLogging,
                                   releaseDO.getGlobalNoLoggingIndicator().toString(),
                                   "em_orsdb_global_no_logging",
                                   "ORS", databaseId, tableName, globalNoLogging,
                                   releaseDO.getPrimaryKey());
        props.add(dbProp);

        return props;
    }

    public List getLogModules(ConnectionData cd) throws RemoteException, AccessException {
        return LogModule.getLogModuleData(cd);
    }

    /**
     * Every stored module takes the level of the first supplied LogModule with the same name and
     * type. Stored modules without a match keep their level, and supplied entries that match
     * nothing are ignored. All loaded objects are then committed in one call.
     */
    public void setORSLogModules(ConnectionData cd, List logModule)
            throws RemoteException, AccessException, DataAccessException, ReposException {

        DataAccessManager dataAccessManager = new DataAccessManager(cd);
        List logModuleDataObjects = dataAccessManager.loadDataObjects(DataObjectType.LOG_MODULE);

        for(int i=0; i< logModuleDataObjects.size(); i++){
            ReposLogModuleDataObject dataObject =
                (ReposLogModuleDataObject)logModuleDataObjects.get(i);
            for(int j=0; j<logModule.size();j++){
                LogModule lm = (LogModule)logModule.get(j);
                if(dataObject.getModuleName().equals(lm.getModuleName()) &&
                   dataObject.getModuleType().equals(lm.getModuleType())){
                    dataObject.setLogLevel(new Integer(lm.getLogLevel()));
                    // Stops at the first match, so with duplicate name and type pairs in the
                    // input, the earliest one wins.
                    break;
                }
            }
        }


        dataAccessManager.commit(logModuleDataObjects);
    }

    /**
     * Load, change, commit on the release row; only the debug indicator is changed.
     */
    public void setORSDebugEnabled(ConnectionData cd, boolean flag)
            throws RemoteException, AccessException, DataAccessException, ReposException {

        DataAccessManager dataAccessManager = new DataAccessManager(cd);

        ReposDatabaseVersionDataObject databaseVersionDataObject =
            (ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

        databaseVersionDataObject.setDebugIndicator(flag);

        dataAccessManager.commit(databaseVersionDataObject);
    }

    /**
     * The level name is converted to its integer code. fsize and fnumber are parsed with new
     * Integer, so non-numeric text throws NumberFormatException before the commit and nothing is
     * saved.
     */
    public void setORSLogInfo(ConnectionData cd, String path,String fname,String logLevel,
                                                String fsize, String fnumber)
        throws RemoteException,AccessException,DataAccessException,ReposException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(cd);
        ReposDatabaseVersionDataObject databaseVersionDataObject =
            (ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

        databaseVersionDataObject.setDebugFilePath(path);
        databaseVersionDataObject.setDebugFileName(fname);
        databaseVersionDataObject.setDebugLevel(new Integer(LogModule.getLogLevel(logLevel)));
        databaseVersionDataObject.setLogFileSize(new Integer(fsize));
        databaseVersionDataObject.setLogFileNumber(new Integer(fnumber));

        dataAccessManager.commit(databaseVersionDataObject);
    }

    /**
     * Asks the cmxlog.verify_file procedure to check a log path and file name. Returns null when
     * the reported code is zero or greater, otherwise the procedure's message. Exceptions are
     * turned into messages rather than thrown: a SQL failure means the database is taken not to
     * support database logging, and a DataAccessException means no connection.
     */
    public String validateLogpath(ConnectionData cd,final String path,final String fname)
        	throws RemoteException,AccessException,DataAccessException,ReposException
    {
    	Connection conn = null;
    	CallableStatement stmt = null;

    	try {
    			conn = cd.getDatabaseConnection();
    			String query = "{ call cmxlog.verify_file (?, ?, ?, ?)}";
    			stmt = conn.prepareCall(query);
    			stmt.setString(1, path);
    			stmt.setString(2, fname);
    			// Setting a value before registering it as an output makes parameter 3 an IN OUT
    			// parameter, so the procedure can return its message in it.
    			stmt.setString(3, "");
                stmt.registerOutParameter(3, java.sql.Types.VARCHAR);
                stmt.registerOutParameter(4, java.sql.Types.INTEGER);                
                stmt.execute();

                // Read the output parameters
                String message = stmt.getString(3);
                int errorCode = stmt.getInt(4);

                // For example, a code of 0 returns null (accepted) and a code of -1 returns the
                // message text.
                if (errorCode >= 0)
                {
                	return null;
                }
                else
                {
                	return message;
                }

    	} catch (SQLException e) {
    		e.printStackTrace();
    		return cd.getDatabaseName() + " is probably pre XU-SP2 and does not support database logging.";    		
    	} catch (DataAccessException e1) {
    		e1.printStackTrace();
    		return "Unable to connect ORS " + cd.getDatabaseName() + ".";    		
    	} finally {
    		// A failure returning the connection is ignored, so the computed message or null is
    		// still returned.
    		if ( conn != null ) {
            try {
                cd.endDatabaseConnection(conn);
            } catch (SQLException exc) {
            	// do nothing
            }
    		}
    	}
    }

    /**
     * If no ZDT status row exists yet, a new one is created and committed before it is returned,
     * so the next call loads that row instead of creating another.
     */
    public ReposZdtStatusDataObject getZdtStatus(ConnectionData cd)
            throws RemoteException, AccessException, DataAccessException, ReposException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(cd);

        ReposZdtStatusDataObject zdtStatus =
            (ReposZdtStatusDataObject)dataAccessManager.loadDataObject(DataObjectType.ZDT_STATUS);

        if( zdtStatus == null )
        {
            zdtStatus = (ReposZdtStatusDataObject) dataAccessManager.createDataObject(DataObjectType.ZDT_STATUS);
            dataAccessManager.commit(zdtStatus);
        }

        return zdtStatus;
    }

    public void setZdtStatus(ConnectionData cd, ReposZdtStatusDataObject zdtStatus)
            throws RemoteException, AccessException, DataAccessException, ReposException
    {
        // The backfill cache refresh runs only after the commit succeeds; a failing commit throws
        // and skips it.
        DataAccessManager dataAccessManager = new DataAccessManager(cd);
        dataAccessManager.commit(zdtStatus);
        BackfillUtil.refreshCacheBackfillNeeded(cd);
    }


}
