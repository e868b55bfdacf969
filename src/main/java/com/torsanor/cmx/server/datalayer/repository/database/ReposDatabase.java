package com.torsanor.cmx.server.datalayer.repository.database;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.LockHelper;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControl;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.SequenceType;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Repository representation of an Operational Reference Store.
 */
public class ReposDatabase extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {
	/**
	 * Connection types are stored by enum name in the database record.
	 */
	private static enum ConnectionType {
		SID, SERVICE;
	}

	/**
	 * Shared across all instances and filled on every load from the master. Entries are replaced,
	 * never removed.
	 */
	private static final Map databaseTypeMap = new ConcurrentHashMap();
	private static final Logger log = Logger.getLogger(ReposDatabase.class);
	public static final String VALIDATE_DATABASE_VERSION = "ReposDatabase.validateDatabaseVersion";
    public static final int PKEY_SOURCE_LENGTH = 255;
    private ReposDatabaseDataObject oldDatabaseDataObject;
    private ReposDatabaseDataObject newDatabaseDataObject;
	private ReposDatabaseTypeDataObject databaseTypeDataObject;
	private boolean currentDatabase = false;
	private transient String databaseId = null;
	private boolean useDBTx = true;
	/**
	 * Null until the version row has been read, which means the status is unknown.
	 */
	private Boolean inProductionMode = null;
	private Boolean inTransitionMode = null;
	private boolean isApiBatchInterop = false;
	private boolean isZdtEnabled = false;

    private String proxyUsername;
    private String proxyPassword;
    private Integer proxyIndicator;
    
    private ReposDatabaseDebugLogConfig debugLogConfig;
    
	@SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
	
	
    /**
     * This should only be used when database beans are being unmarshalled.
     */
    public ReposDatabase() {
    }

    
    private ReposDatabase(ReposDatabaseDataObject databaseDataObject, ReposDatabaseTypeDataObject databaseTypeDataObject) {
        this.oldDatabaseDataObject = databaseDataObject;
        this.databaseTypeDataObject = databaseTypeDataObject;
    }

    
    /**
     * Lazy type lookup. It checks the static map, reloads everything from the master once on a
     * miss, then gives up with SIP-10311.
     */
    private void setDatabaseTypeDataObject() throws ReposException {
    	if (databaseTypeDataObject == null) {
    		databaseTypeDataObject = getDatabaseTypeDataObject(getDataObject().getDatabaseType());
    		if (databaseTypeDataObject == null) {
    			loadDatabasesFromMasterDatabase(isUseDBTx());
    			databaseTypeDataObject = getDatabaseTypeDataObject(getDataObject().getDatabaseType());
    			if(databaseTypeDataObject == null) {
    				throw new SipRuntimeException("SIP-10311", new String[]{ databaseId, getDataObject().getDatabaseType() }, null, null);
    			}
    		}
    	}
    }
    
    
    private ReposDatabaseTypeDataObject getDatabaseTypeDataObject(String databaseTypeName) {
    	return (ReposDatabaseTypeDataObject) databaseTypeMap.get(databaseTypeName);
    }
    
    
	private static ServerCache loadDatabasesFromMasterDatabase(boolean useDBTx) throws ReposException {

        try {
            ConnectionData conn = ConnectionData.createMasterDatabaseConnection(useDBTx);
            DataAccessManager dataAccessManager = new DataAccessManager(conn);

            List databaseTypesList = dataAccessManager.loadDataObjects(DataObjectType.DATABASE_TYPE);
            Map databaseTypes = dataAccessManager.convertDataObjectListToMap(databaseTypesList);

            // If the server cache is enabled then augment it
            // Or else create a new one
            ServerCache cache = ServerCache.getServerCache().isCacheEnabled(conn)?ServerCache.getServerCache() : new ServerCache();

            // Types are cached and put into the static map before databases are built, because
            // each database is created with its type object.
            for (Iterator iter=databaseTypes.keySet().iterator() ; iter.hasNext() ; ) {
                String key = (String)iter.next();
                cache.put("ReposDatabase.databaseType", conn, key, databaseTypes.get(key));
                databaseTypeMap.put(key, databaseTypes.get(key));
            }

            List databases = dataAccessManager.loadDataObjects(DataObjectType.DATABASE);
            for (Iterator iterator = databases.iterator() ; iterator.hasNext() ; ) {
                ReposDatabaseDataObject databaseDataObject = (ReposDatabaseDataObject)iterator.next();

                ReposDatabase database = new ReposDatabase(
                    databaseDataObject,
                    (ReposDatabaseTypeDataObject) databaseTypes.get(databaseDataObject.getDatabaseType()));

                // The row id, database id, display name and schema name are all used as cache keys
                // by cacheDatabase. A null in any of them aborts the whole load rather than
                // caching a partial entry.
                if (database.getDataObject().getRowId()==null) {
                    throw new ReposException("A database rowid is null while fetching the database list");
                }

                if (database.getDatabaseId()==null) {
                    throw new ReposException("A database id is null while fetching the database list");
                }

                if (database.getDisplayName()==null) {
                    throw new ReposException("The database display name for database '" + database.getDatabaseId()
                        + "' is null");
                }

                if (database.getSchemaName()==null) {
                    throw new ReposException("The schema name for database '" + database.getDatabaseId()
                        + "' is null");
                }
                // The master database has no version row here. Only ORS entries get the
                // production, ZDT, proxy and debug fields.
                if (!database.isMasterDatabase()) {

                	// The version read and the ZDT reset run on a copy of the connection with
                	// useDBTx off. The cached database's own connection settings are not changed.
                	ConnectionData dbConnectionData = database.getConnection().duplicate();
                	try {
                		dbConnectionData.setUseDBTx(false);
                        ReposDatabaseVersionDataObject versionDO = database.getDatabaseVersion(dbConnectionData);
                        // A database stored with ZDT on but no ZDT licence has its indicator
                        // written back as off before the flags are copied. isZdtEnabled then
                        // reports false.
                        if ( BooleanUtil.isTrue(versionDO.getZdtInd()) && !LicenseManager.getInstance().isFeatureEnabled("quanotro.zdt") )
                        {
                            // ZDT is not licensed but the database was previously enabled.
                            // Switch the ZDT indicator off
                            versionDO.setZdtInd(BooleanUtil.I_FALSE);
                            DataAccessManager orsDataAccessManager = new DataAccessManager(dbConnectionData);
                            orsDataAccessManager.commit(versionDO);
                        }
                        // The indicator is a level. 0 or null means neither mode, 1 means
                        // production only, and 2 or more means production and transition.
                        database.setProductionModeIndicator(
                            versionDO.getProductionModeIndicator() != null && versionDO.getProductionModeIndicator().intValue() > 0);
                        database.setInTransitionMode(
                            versionDO.getProductionModeIndicator() != null && versionDO.getProductionModeIndicator().intValue() > 1);
                        database.setApiBatchInterop(BooleanUtil.isTrue(versionDO.getApiBatchInteropInd()));
                        database.setZdtEnabled(BooleanUtil.isTrue(versionDO.getZdtInd()));
                        database.setProxyUsername(versionDO.getProxyUsername());
                        database.setProxyPassword(versionDO.getProxyPassword());
                        database.setProxyIndicator(versionDO.getProxyIndicator());
                        database.setDebugLogConfig(new ReposDatabaseDebugLogConfig(BooleanUtil.asInteger(versionDO.getDebugIndicator()), versionDO.getDebugFilePath(), versionDO.getDebugFileName()));
                    } catch (Exception x) {
                        log.warn("Error setting extra fields for database Id: "+dbConnectionData.getDatabaseId(),x);
                    } 
                }
                cacheDatabase(cache, database, conn);
            }

            return cache;

        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load database information due to data access problem.", log);
        }

	}
    
    private static void cacheDatabase(ServerCache cache, ReposDatabase database, ConnectionData conn) {
        if (database.isMasterDatabase()) {
            // The master is also stored under the fixed key "CMX_SYSTEM" so getMasterDatabase can
            // find it without knowing its row id.
            cache.put("ReposDatabase.databaseMaster", conn, "CMX_SYSTEM", database);
        }
        // Keys differ per map: the row id is trimmed and the database id is lowercased, matching
        // the lookups in getDatabase and getDatabaseById. Display name and schema name are stored
        // as is and need an exact match.
        cache.put("ReposDatabase.databaseByRowid", conn, database.getDataObject().getRowId().trim(), database);
        cache.put("ReposDatabase.databaseById", conn, database.getDatabaseId().toLowerCase(),  database);
        cache.put("ReposDatabase.databaseByDisplayName", conn, database.getDisplayName(),  database);
        cache.put("ReposDatabase.databaseBySchemaName", conn, database.getSchemaName(),  database);
    }
    
    
    /**
     * Method to return the primary key for this dataobject
     * @return The primary key
     */
    public String getPrimaryKey() {
    	// Trimmed so padded row ids still match the trimmed keys used in the cache.
    	return getDataObject().getPrimaryKey().trim();
    }
    
    
    /**
     * Retrieve whether a datasource for this database exists on the app server
     * @return Whether a datasource for this database exists on the app server
     * @throws ReposException Failed to retrieve this information from the app server
     */
    public boolean doesDataSourceExist() throws ReposException {
        return AppServerType.getInstance().doesDataSourceExist(this);
    }
    
    
    /**
     * Create a datasource for this database on the app server.
     * @param appServerCredential Authentication credentials for the app server.
     * @throws ReposException The database could not be created.
     */
    public void createDataSource(AppServerCredential appServerCredential) throws ReposException {
        try {
			AppServerType.getInstance().createDataSource(this, appServerCredential);
		} catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create datasource.", log);
		}
    }

    
    /**
     * Delete a datasource for this database from the app server.
     * @param appServerCredential Authentication credentials for the app server.
     * @throws ReposException The database could not be deleted.
     */
    public void deleteDataSource(AppServerCredential appServerCredential) throws ReposException {
        try {
			AppServerType.getInstance().deleteDataSource(this, appServerCredential);
		} catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't delete datasource.", log);
		}
    }
    
    
    /**
     * Configure an existing datasource for this database on the app server.
     * @param appServerCredential Authentication credentials for the app server.
     * @throws ReposException The database could not be configured.
     */
    public void configureDataSource(AppServerCredential appServerCredential) throws ReposException {
        try {
			AppServerType.getInstance().configureDataSource(this, appServerCredential);
		} catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't configure datasource.", log);
		}
    }
    
    
    /**
     * Sets and commits the productionModeIndicator field of the C_REPOS_DB_RELEASE
     * table (aka the database version). If the productionMode value is true then the
     * server cache is enabled.
     * @param connectionData
     * @param productionMode
     * @throws ReposException
     */
    public void commitProductionModeIndicator(final ConnectionData connectionData, final Integer productionMode)
            throws ReposException {
        // The production flag lives in the ORS version row, so the master database is rejected.
        if (isMasterDatabase()) {
            throw new ReposException("Can't write production mode indicator to the master database");
        }

        Connection connection = null;
        try {
            try {
                // Retrieve the db version, set the production mode, and do a commit
                ReposDatabaseVersionDataObject databaseVersionDataObject = getDatabaseVersion(connectionData);
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                databaseVersionDataObject.setProductionModeIndicator(productionMode);
                dataAccessManager.commit(databaseVersionDataObject);

                // In production mode enable the server cache
                if (BooleanUtil.isTrue(productionMode)) {
                    // A raw connection is opened only for the time lookup, so the finally block
                    // closes it only when it was opened.
                    connection = connectionData.getDatabaseConnection();
                    ServerCache.getServerCache().enableCache(connectionData, true,
                        LockHelper.getNow(connectionData, connection).getTime());
                }

            // Catch datalayer exceptions and rethrow them.
            } catch (final SQLException exc) {
                throw new ReposException(exc, "unexpected database exception: " + exc.getMessage());

            } catch (final DataAccessException e) {
                throw new ReposException(e, "Couldn't commit production mode indicator due to data access problem.",
                        log);
            }

        } finally { // no catch is needed since we just need to close the connection if it's still open.

            try {
                if (connection != null) {
                    ((AbstractConnectionData) connectionData).endDatabaseConnection(connection);
                }
            } catch (final SQLException e) {
                throw new ReposException(e,
                        "There was an error closing connection while retrieving database product and version", log);
            }
        }
    }


	/**
     * Get the version of a repository database.
     * @param connectionData Connection to the repository for which to get the version.
     * @return The repository version.
     * @throws ReposException Cannot access the database.
     */
    public ReposDatabaseVersionDataObject getDatabaseVersion(ConnectionData connectionData) throws ReposException {

        try {

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposDatabaseVersionDataObject databaseVersionDataObject = 
            	(ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

            return databaseVersionDataObject;

        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't get database version due to data access problem.", log);
        }
    }

    /**
     * Returns false when no engine is configured or the engine has no type.
     */
    public boolean isWorkflowEngineQuanotro() throws ReposException
    {
        // Do not assume quanotro workflow by default.
        boolean isWFEngineQuanotro = false;
        ReposWorkflowEngine wfEngine = getWorkflowEngine();

        // Also check if the workflow engine type is set.
        if ((null != wfEngine) && (null != wfEngine.getWorkflowEngineType())) {
            if (wfEngine.isQuanotroWorkflow()) {
                isWFEngineQuanotro = true;
            }
        }
        return (isWFEngineQuanotro);
    }

    /**
     * Get the workflow engine associated with this Operation Store.
     *
     * @return The workflow engine (null if not defined).
     * @throws ReposException Cannot access the database.
     */
    public ReposWorkflowEngine getWorkflowEngine() throws ReposException
    {
        ReposWorkflowEngine engine = null;

        // get the database version info
        ReposDatabaseVersionDataObject dbVersion = getDatabaseVersion(getConnection());

        // Throws for the master. For an ORS, null means no engine name is set, and a name missing
        // from the master throws.
        if (isMasterDatabase())
            throw new ReposException("Workflow engines are configured at the ORS level and cannot be retrieved for a master database.");

        // find the engine via name
        if (null != dbVersion && null != dbVersion.getWorkflowEngineName()) {
            engine = ReposWorkflowEngine.getWorkflowEngine(dbVersion.getWorkflowEngineName());

            // a valid workflow engine *must* exist in the master database
            // if an invalid value is found, raise an exception
            if (null == engine) {
                throw new ReposException(
                    "Could not find the workflow engine '" +
                    dbVersion.getWorkflowEngineName() +
                    "' in the master database as configured for ORS '" +
                    getDatabaseId() + "'");
            }
        }

        return(engine);
    }



	/**
	 * Commit the database information.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
	    log.debug("Committing database " + getDisplayName());
		try {
			// Databases from createDatabase start with no type object. This fills it before
			// duplicate() needs it and throws SIP-10311 if the type is unknown even after a
			// reload.
			setDatabaseTypeDataObject();
			ConnectionData theConnectionData = connectionData;
			// Database rows live in the master database. Any other connection is replaced by a new
			// master connection for the write.
			if (theConnectionData.connectedToMasterDatabase()==false) {
				theConnectionData = ConnectionData.createMasterDatabaseConnection();
			}
			new DataAccessManager(theConnectionData).commit(getDataObject());
			// The working copy becomes the committed state only after the write succeeds. If
			// commit throws, pending edits stay in newDatabaseDataObject and rollback can still
			// drop them.
			if (newDatabaseDataObject!=null) {
			    oldDatabaseDataObject = newDatabaseDataObject;
			    newDatabaseDataObject = null;
			}
		    // A duplicate is cached, so later edits to this instance do not reach the cache until
		    // the next commit. duplicate() dereferences databaseTypeDataObject, which
		    // setDatabaseTypeDataObject filled above.
		    cacheDatabase(ServerCache.getServerCache(), (ReposDatabase) duplicate(), theConnectionData);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't commit database " + getDisplayName() + " due to data access error.", log);
		}
	}


	/**
	 * Delete the database.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
	    log.debug("Deleting database " + getDisplayName());
		try {
		    
		    // Fetched first so users whose default database is being deleted can be pointed at the
		    // master.
		    ReposDatabase masterDB = ReposDatabase.getMasterDatabase();
		    List databaseList = new ArrayList();
		    databaseList.add(this);

		    List users = ReposUser.getUsers();		// TODO: maybe get a list of users in this db only (but this gets all users only to filter those out later on)
		    for (Iterator usersIterator = users.iterator(); usersIterator.hasNext() ; ) {
				ReposUser user = (ReposUser) usersIterator.next();
                boolean userUpdated = false;
		        // Super administrators are skipped for the access list. Each user is committed at
		        // most once, and only if their list or default changed.
		        if (!user.isSuperAdministrator() && user.canAccessDatabase(this)) {
		            user.removeFromAccessibleDatabaseList(databaseList);
                    userUpdated = true;
		        }
		        String defaultDatabasePrimaryKey = user.getDefaultDatabasePrimaryKey();
		    	if ((defaultDatabasePrimaryKey != null) && (defaultDatabasePrimaryKey.length() > 0)) {
	                ReposDatabase defaultDatabase = null;
		    		defaultDatabase = ReposDatabase.getDatabase(defaultDatabasePrimaryKey);
		    		if (this.equals(defaultDatabase)) {
		    			user.setDefaultDatabase(masterDB);
                        userUpdated = true;
		    		}
		        }
                if (userUpdated) {
                    user.commit(connectionData);
                }
			}
		    
			// The row is deleted only after every user reference is updated, so no user keeps this
			// database as default or accessible. If a user commit fails, the row stays.
			getDataObject().markAsDeleted();
			ConnectionData theConnectionData = connectionData;
			if (theConnectionData.connectedToMasterDatabase()==false) {
				theConnectionData = ConnectionData.createMasterDatabaseConnection();
			}
			new DataAccessManager(theConnectionData).commit(getDataObject());
			// The entries that commit cached go, so the next lookup reloads the databases from the master.
			ServerCache cache = ServerCache.getServerCache();
			cache.clear("ReposDatabase.databaseByRowid");
			cache.clear("ReposDatabase.databaseById");
			cache.clear("ReposDatabase.databaseByDisplayName");
			cache.clear("ReposDatabase.databaseBySchemaName");
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't delete database " + getDisplayName() + " due to data access error.", log);
		}
	}


	//------------------------------------------------------------
	// ReposObject implementation methods
	//------------------------------------------------------------

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		// The copy takes the current view, pending edits included, as its committed object and has
		// no working copy of its own. currentDatabase and useDBTx are not copied and start at
		// false and true. debugLogConfig is the same reference, not a copy.
		ReposDatabase database = new ReposDatabase((ReposDatabaseDataObject)getDataObject().duplicate(),(ReposDatabaseTypeDataObject)databaseTypeDataObject.duplicate());
        database.setProductionModeIndicator(getProductionModeIndicator());
        database.setInTransitionMode(getInTransitionMode());
        database.setApiBatchInterop(isApiBatchInterop());
        database.setZdtEnabled(isZdtEnabled());
        database.setProxyUsername(proxyUsername);
        database.setProxyPassword(proxyPassword);
        database.setProxyIndicator(proxyIndicator);
        database.setDebugLogConfig(this.debugLogConfig);
        return database;
	}


	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}


	/**
	 * Given an XML representation of a ReposDatabase construct a ReposDatabase bean from it.
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
	 */
	public void fromXml(Element xmlElement) {
        // Only a DATABASE element is accepted. Both the database and type objects are read from
        // the same element, and any pending edits are discarded.
        if (!xmlElement.getNodeName().equals("DATABASE")) {
            String msg = "Cannot convert XML with tag name \"" + xmlElement.getNodeName() + "\" into a database object."; 
            log.error(msg);
            throw new IllegalArgumentException(msg);
        }

        try {

            oldDatabaseDataObject = (ReposDatabaseDataObject)new DataAccessManager().createDataObject(DataObjectType.DATABASE);
            newDatabaseDataObject = null;
            ((ConvertableDataObject)oldDatabaseDataObject).fromXml(xmlElement);
            
            databaseTypeDataObject = (ReposDatabaseTypeDataObject)new DataAccessManager().createDataObject(DataObjectType.DATABASE_TYPE);
            ((ConvertableDataObject)databaseTypeDataObject).fromXml(xmlElement);

        } catch (DataAccessException e) {
            // Data-access failures are turned into IllegalArgumentException, so callers see one
            // unchecked exception type for bad input.
            String msg = "Cannot convert the database XML into a database object."; 
            log.error(msg, e);
            throw new IllegalArgumentException(msg);
        }
    }


    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object obj) {
    	// Equality and hashCode use only the trimmed primary key, so two copies of the same row
    	// are equal whatever their pending edits.
    	if (obj instanceof ReposDatabase) {
            ReposDatabase database = (ReposDatabase)obj;
            return database.getPrimaryKey().equals(getPrimaryKey());
        }
        return false;
    }
    

   	/**
   	 * Returns a hash code value for the object. 
   	 */
    @Override
    public int hashCode() {
       	return getPrimaryKey().hashCode();
    }


    //------------------------------------------------------------
	// Database property manager methods.
	//------------------------------------------------------------

    /**
     * Get the database id.
     * @return The database id.
     */
    public String getDatabaseId() {
        return getDataObject().getDatabaseId();
    }

    /**
     * Get the connection type for the ReposDatabase
     * @return The connection type: SID or SERVICE.
     */
    public String getConnectionType() {
        return getDataObject().getConnectionType();
    }

    /**
     * Get a text description of the database.
     * @return The database description.
     */
    public String getDisplayName() {
        return getDataObject().getDisplayName();
    }


    /**
     * Set a text description of the database.
     * @param displayName The database description.
     */
    public void setDisplayName(String displayName) {
        createWorkDataObject();
        newDatabaseDataObject.setDisplayName(displayName);
    }


    /**
     * Get the database host server name without the database port.
     * @return The database host server name.
     */
    public String getDatabaseHostServerName() {
        return getDatabaseHostServerName(getDatabaseType(), getHostname(), getDatabaseServerName(), getConnectUrl());
    }


    /**
     * Get the database server name.
     * @return The database server name, or an empty string if none is set.
     */
    public String getDatabaseServerName() {
        // Never returns null. A missing server name reads as an empty string.
        String name = getDataObject().getDatabaseServer();
        if (name == null) {
            return "";
        }
        return name;
    }


    /**
     * Get the host server name.
     * @return The host server name.
     */
    public String getHostname() {
        return getDataObject().getDatabaseHost();
    }


    /**
     * Get the database port.
     * @return The database port.
     */
    public String getDatabasePort() {
        return getDatabaseType().getPortFromConnectionUrl(getConnectUrl());
    }


    /**
     * Get the database schema name.
     * @return The database schema name.
     */
    public String getSchemaName() {
        return getDataObject().getDatabaseName();
    }


    /**
     * Get the database type.
     * @return The database type.
     */
    public DatabaseType getDatabaseType() {
        return DatabaseType.mapFromDatabaseRepresentation(getDataObject().getDatabaseType());
    }


    /**
     * Get the session timeout.
     * @return The session timeout.
     */
    public int getSessionTimeout() {
        return getDataObject().getSessionTimeout();
    }


    /**
     * Set the session timeout.
     * @param sessionTimeout The session timeout.
     */
    public void setSessionTimeout(int sessionTimeout) {
        createWorkDataObject();
        newDatabaseDataObject.setSessionTimeout(new Integer(sessionTimeout));
    }


    /**
     * Indicate whether this is the master database.
     * @return Whether this is the master database.
     */
    public boolean isMasterDatabase() {
		return getDataObject().getMasterDatabaseIndicator()!=null && getDataObject().getMasterDatabaseIndicator().intValue()==1;
    }


    /**
     * Indicate whether this is the current database being acted upon.
     * This field is only set by identifyCurrentDatabase.
     * @return Whether this is the current database being acted upon.
     */
    public boolean isCurrentDatabase() {
        return this.currentDatabase;
    }
    
    
    /**
     * Indicates whether the database was configured to be in production mode.
     *
     * @return The production mode indicator. If this method returns null then
     * the status hasn't been set.
     */
    public Boolean getProductionModeIndicator() {
        return inProductionMode;
    }
    
    
    /**
     * Set the production mode indicator. When the database is not in
     * production mode it is not in transition mode either.
     *
     * @param productionMode
     */
    public void setProductionModeIndicator(final Boolean productionMode) {
        this.inProductionMode = productionMode;
        if (!BooleanUtil.isTrue(this.inProductionMode)) {
            setInTransitionMode(false);
        }
    }


    /**
     * 
     * @return true if database is in "Transition" production mode, false otherwise.
     */
    public Boolean getInTransitionMode() {
        return inTransitionMode;
    }


    /**
     * Sets whether Database is in "Transition" production mode. 
     * @param inTransitionMode If true, database is in "Transition" production mode. 
     */
    public void setInTransitionMode(Boolean inTransitionMode) {
        this.inTransitionMode = inTransitionMode;
    }


    public boolean isApiBatchInterop() {
        return isApiBatchInterop;
    }


    public void setApiBatchInterop(boolean isApiBatchInterop) {
        this.isApiBatchInterop = isApiBatchInterop;
    }
    
    
    public boolean isZdtEnabled() {
        return isZdtEnabled;
    }


    public void setZdtEnabled(boolean isZdtEnabled) {
        this.isZdtEnabled = isZdtEnabled;
    }    
    
    
    /**
     * Get the string representation for NULL values when exporting to XML documents.
     * @return The string representation for NULL values.
     */
    public String getXmlNullRepresentation() {
        String nullRep = getDataObject().getNullDisplay();
        return nullRep == null ? "" : nullRep;
    }


    /**
     * Set the string representation for NULL values when exporting to XML documents.
     * @param nullDisplay The string representation for NULL values.
     */
    public void setXmlNullRepresentation(String nullDisplay) {
        createWorkDataObject();
        newDatabaseDataObject.setNullDisplay(nullDisplay);
    }


    /**
     * Get the maximum number of records returned from general queries.
     * @return The record limit.
     */
    public int getGetListLimit() {
        return getDataObject().getGetListLimit();
    }
    

    /**
     * Set the maximum number of records returned from general queries.
     * @param getListLimit The record limit.
     */
    public void setGetListLimit(int getListLimit) {
        createWorkDataObject();
        newDatabaseDataObject.setGetListLimit(new Integer(getListLimit));
    }


    /**
     * Get the maximum number of records returned from value lookup queries.
     * @return The record limit.
     */
    public int getLookupLimit() {
        return getDataObject().getLookupLimit();
    }
    

    /**
     * Set the maximum number of records returned from value lookup queries.
     * @param lookupLimit The record limit.
     */
    public void setLookupLimit(int lookupLimit) {
        createWorkDataObject();
        newDatabaseDataObject.setLookupLimit(new Integer(lookupLimit));
    }


    /**
     * Get the default page size for the database.
     * @return The default page size for the database.
     */
    public int getDefaultPageSize() {
        return getDataObject().getDefaultPageSize();
    }
    

    /**
     * Set the default page size for the database.
     * @param pageSize The default page size for the database.
     */
    public void setDefaultPageSize(int pageSize) {
        createWorkDataObject();
        newDatabaseDataObject.setDefaultPageSize(new Integer(pageSize));
    }


    /**
     * Create and return a connection which uses this database as a repository.
     * @return A connection which uses this database as a repository.
     * @throws ReposException The connection couldn't be created.
     */
    public ConnectionData getConnection() throws ReposException {
    	// databaseTypeDataObject must be set. It is null for databases from createDatabase until
    	// commit or canConnectToDatabase fills it.
    	return getConnection(databaseTypeDataObject.getClassName());
    }


    /**
     * Create and return a connection which connects to this database with the given class name to connect to the database and itself as a repository.
     * @param className The JDBC driver class name for the connection.
     * @return A connection which uses this database as a repository.
     * @throws ReposException The connection couldn't be created.
     */
    public ConnectionData getConnection(String className) throws ReposException {

        log.debug("Getting connection to database \"" + getDatabaseId() + "\"");

        // A stored password is required for every connection, master included.
        if(getDataObject().getPassword() == null) {
            throw new ReposException("Couldn't create connection to \"" + getDatabaseId() + "\" due to missing password.", log);
        }

        // The master goes through the master connection factory with this object. Other databases
        // get a connection built from the stored fields, with the password Blowfish-decrypted.
        if (isMasterDatabase()) {
            return ConnectionData.createMasterDatabaseConnection(useDBTx, this);

        } else {
            return ConnectionData.createConnection(
            	getDataObject().getDatabaseHost(),
            	getDataObject().getDatabaseServer(),
                getDataObject().getDatabaseName(),
                DatabaseType.mapFromDatabaseRepresentation(getDataObject().getDatabaseType()),
                className,
                getDataObject().getConnectUrl(),
                getDataObject().getDatabaseId(),
                getDataObject().getUserName(),
                StringUtil.blowfishDecrypt(getDataObject().getPassword()),
                StringUtil.propertiesFromString(getDataObject().getConnectProperties()),
                useDBTx
    		);
        }
    }


    /**
     * Get the database user name, also known as the UID, used to connect to the database.
     * @return The database user name.
     */
    public String getConnectingUserName() {
        return getDataObject().getUserName();
    }


    /**
     * Set the database user name, also known as the UID, used to connect to the database.
     * @param userName The database user name.
     */
    public void setConnectingUserName(String userName) {
        createWorkDataObject();
        newDatabaseDataObject.setUserName(userName);
    }


    /**
     * Get the decrypted database password, also known as the PWD, used to connect to the database.
     * @return The database password.
     */
    public String getConnectingPassword() {
        return getConnectingPassword(true);
    }


    /**
     * Get the database password, also known as the PWD, used to connect to the database.
     * It is stored encrypted using Blowfish.
     * @param asDecrypted Whether to return the password decrypted.
     * @return The database password.
     */
    public String getConnectingPassword(Boolean asDecrypted) {
    	String string = getDataObject().getPassword();
    	if (string == null) {
    		return null;    		
    	}
        // asDecrypted is unboxed, so a null argument throws NullPointerException. A missing
        // password is returned as null in both modes.
        return asDecrypted ? StringUtil.blowfishDecrypt(getDataObject().getPassword()) : string;
    }


    /**
     * Set the database password, also known as the PWD, used to connect to the database.
     * The input should not be encrypted.
     * @param password The database password.
     */
    public void setConnectingPassword(String password) {
        // Callers pass plain text. Only the encrypted value is kept.
        createWorkDataObject();
        // encrypt using Blowfish
        newDatabaseDataObject.setPassword(StringUtil.blowfishEncrypt(password));
    }


    /**
     * Get the URL used to connect to the database, for example, jdbc:merant:db2:GEN_TestDB2DB
     * @return The database connection URL.
     */
    public String getConnectUrl() {
        return getDataObject().getConnectUrl();
    }


    /**
     * Set the URL used to connect to the database, for example, jdbc:merant:db2:GEN_TestDB2DB
     * @param connectUrl The database connection URL.
     */
    public void setConnectUrl(String connectUrl) {
        createWorkDataObject();
        newDatabaseDataObject.setConnectUrl(connectUrl);
    }


    /**
     * Retrieve any connection properties.
     * @return The connection properties.
     */
    public Properties getConnectionProperties() {
        return StringUtil.propertiesFromString(getDataObject().getConnectProperties());
    }


    /**
     * Indicate whether the fields to connect to the database are properly set.
     * @return Whether the fields to connect to the database are properly set.
     */
    public boolean canConnectToDatabase() {
		// Returns false instead of throwing when the type cannot be resolved. A connection also
		// needs a non-empty URL and a stored password.
		try {
			if (databaseTypeDataObject == null) {
				setDatabaseTypeDataObject();
			}
		} catch (ReposException exc) {
			return false;
		} catch (SipRuntimeException exc) {
			return false;
		}
		boolean hasConnectionUrl = 
			getDataObject().getConnectUrl() != null && getDataObject().getConnectUrl().length() > 0;
		boolean hasJdbcDriverName = true;
		return(hasJdbcDriverName && hasConnectionUrl && getDataObject().getPassword()!=null);
    }

	
	/**
	 * Validate the minimum required version against what is in the repository.
	 * @throws AccessException When the database is not found to be the right version.
	 */
	public void validateDatabaseAgainstMinimumVersion() throws AccessException {
		
		log.debug("Performing minimum version check on database \"" + getDisplayName() + "\"");
		try {
			// A cache hit means this database already passed on this server, so the release table
			// is not read again.
			Object cachedData = ServerCache.getServerCache().get(VALIDATE_DATABASE_VERSION, getConnection(), getDatabaseId());
			if (cachedData != null) {
				return;	// database has already been validated
			}
			
			// When C_REPOS_DB_RELEASE has no row, the version stays "0", which sorts below any
			// required version that starts with a digit above zero.
			String databaseVersion = "0"; // assume worst case on missing data
			AbstractConnectionData connectionData = (AbstractConnectionData) getConnection();

			Connection connection = connectionData.getDatabaseConnection(); 
			try {
				PreparedStatement statement = connection.prepareStatement("SELECT RELEASE_BUILD_NO FROM C_REPOS_DB_RELEASE");
				try {
					ResultSet set = statement.executeQuery();
					try {
						if (set.next()) {
							databaseVersion = set.getString(1);
						}
					} finally {
						set.close();
					}
				} finally {
					statement.close();
				}
			} finally {
				connectionData.endDatabaseConnection(connection);
			}

			String requiredDatabaseVersion;
			if (isMasterDatabase()) {
				requiredDatabaseVersion = AppProperties.getInstance("internal").getProperty("cmx.server.datalayer.master.minimum_version");
			} else {
				requiredDatabaseVersion = AppProperties.getInstance("internal").getProperty("cmx.server.datalayer.ors.minimum_version");
			}
			
			// Versions are compared as strings with compareTo, so ordering is character by
			// character. The stored and required values must share a format for this to match
			// numeric order.
			int versionCompareToResult = databaseVersion.compareTo(requiredDatabaseVersion);
			if (versionCompareToResult < 0) {
				throw new AccessException(AccessStatus.DATABASE_VERSION_NOT_SUPPORTED, log);
			}
			
			// Only a passing check is cached, keyed by database id. A database that fails is
			// queried again on every call.
			ServerCache.getServerCache().put(VALIDATE_DATABASE_VERSION, connectionData, getDatabaseId(), databaseVersion);
			log.debug("Database \"" + getDisplayName() + "\" has version " + databaseVersion + " which is supported");
			
		} catch (SQLException e) {
			throw new AccessException(e, AccessStatus.DATABASE_CONNECT_FAILURE, log);
		} catch (DataAccessException e) {
			throw new AccessException(e, AccessStatus.DATABASE_CONNECT_FAILURE, log);
		} catch (ReposException e) {
			throw new AccessException(e, AccessStatus.DATABASE_CONNECT_FAILURE, log);
		}
	}

	
	/**
	 * Get the machine Id.
	 * @return the machineId
	 */
	public String getMachineId() {
		return getDataObject().getMachineId();
	}

	
	/**
	 * Set the machine Id
	 * @param machineId the machineId to set
	 */
	public void setMachineId(String machineId) {
		createWorkDataObject();
		newDatabaseDataObject.setMachineId(machineId);
	}


	/**
	 * Return the default sequence type.
	 * @return The default sequence type.
	 */
	public SequenceType getDefaultSequenceType() {
		// Indicator 1 maps to NUMERIC and any other value to BASE36. A null indicator throws
		// NullPointerException on intValue(), so the column must be set.
		if(getDataObject().getGenerateNumericKeysIndicator().intValue() == 1) {
			return SequenceType.NUMERIC;
		} else {
			return SequenceType.BASE36;
		}
	}
	

	/**
	 * Set the default sequence type.
	 * @param sequenceType The default sequence type.
	 */
	public void setDefaultSequenceType(SequenceType sequenceType) {
		createWorkDataObject();
		getDataObject().setGenerateNumericKeysIndicator(sequenceType==SequenceType.NUMERIC ? new Integer(1) : new Integer(0));
	}


	
	//------------------------------------------------------------
	// Database user assignment manager methods.
	//------------------------------------------------------------

	/**
	 * Get all of the ReposUser beans assigned to this database.
	 * @return List of ReposUser beans.
	 * @throws ReposException Couldn't get the assigned users.
	 */
	public List getUsers() throws ReposException {
	    log.debug("Getting all users assigned to the database " + getDisplayName());
		// Without a stored password getConnection would throw, so a database with no password
		// reports no users.
		if (getConnectingPassword()==null) {
			return new ArrayList();
		}
        
        try {
        	
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            
            // Only user names come from the ORS. Full user objects are resolved through
            // ReposUser.getUsers from those names.
            List usersInDatabase = dataAccessManager.loadDataObjects(DataObjectType.USER_IN_DATABASE);
            List userNames = new ArrayList();
            for (Iterator usersInDatabaseIterator = usersInDatabase.iterator(); usersInDatabaseIterator.hasNext();) {
				ReposUserInDatabaseDataObject userInDatabaseDataObject = (ReposUserInDatabaseDataObject)usersInDatabaseIterator.next();
				userNames.add(userInDatabaseDataObject.getUserName());
			}
            return ReposUser.getUsers(userNames);
            
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't get users in database " + getDisplayName() + " due to data access error.", log);
        }
	}


	/**
	 * Indicate whether a given user is assigned to this database.
	 * @return Whether the user is assigned to this database.
	 * @throws ReposException Couldn't get the assigned users.
	 */
	public boolean isUserInDatabase(ReposUser user) throws ReposException {
	    log.debug("Checking for user " + user.getUserName() + " in the database " + getDisplayName());
		try {
		    
			DataAccessManager dataAccessManager = new DataAccessManager(getConnection());            
            // Matches on the user's primary key, not the user name used by
            // unassignUsersFromDatabase.
            return dataAccessManager.getRowCount(DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserRecordByRowId(user.getPrimaryKey()))>0;
            
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't get users in database " + getDisplayName() + " due to data access error.", log);
        }
	}
	

	/**
	 * Assign users to this database.  Any previously-assigned records of these users will be overwritten.
	 * @param masterConnectionData Connection to the master database to commit the assignment.
	 * @param users List of users to assign to the database.
	 * @throws ReposException Couldn't assign the users to the database.
	 */
	public void assignUsersToDatabase(ConnectionData masterConnectionData, List users) throws ReposException {
	    log.debug("Assiging users to database " + getDisplayName());
	    // An empty list is a no-op and opens no connection.
	    if (users.size()==0) {
	        log.debug("No users to assign to database " + getDisplayName());
	        return;
	    }
		try {
		    
			ConnectionData connectionData = getConnection();
			// The ORS connection acts as the user connected to the master.
			connectionData.setConnectedUser(masterConnectionData.getConnectedUser());
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try {
				
				// Existing rows for these users are removed first, so reassigning replaces their
				// records instead of adding a second one.
				unassignUsersFromDatabase(users);
	
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				for (Iterator usersIterator = users.iterator() ; usersIterator.hasNext() ; ) {
					
					ReposUser user = (ReposUser)usersIterator.next();
	
					ReposUserInDatabaseDataObject userInDatabaseDataObject = (ReposUserInDatabaseDataObject)dataAccessManager.createDataObject(DataObjectType.USER_IN_DATABASE, user.getPrimaryKey());
					userInDatabaseDataObject.setUserName(user.getUserName());
					userInDatabaseDataObject.setFullName(user.getFullName());
					// Rows written here are individual users, not groups. The admin flag is 1 for
					// administrators and 0 otherwise.
					userInDatabaseDataObject.setGroupIndicator(new Integer(0));
					userInDatabaseDataObject.setAdminIndicator(user.isAdministrator() ? new Integer(1) : new Integer(0));
	                dataAccessManager.commit(userInDatabaseDataObject);
				}
				
			} finally {
			    ((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
			
		} catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem assigning users to the database " + getDisplayName(), log);
		}
	}


	/**
	 * Update attributes of a currently assigned user record.
	 
     * @param user A user that has to be updated in the database.
     * @throws ReposException Could not update the user.
     */
    public void updateAssignedUser(ReposUser user) throws ReposException {

        log.debug("Updating user to database " + getDisplayName());
        // A null user is a no-op. Otherwise the user's row must already exist, because it is
        // loaded by primary key and not created.
        if (user == null) {
            log.debug("No user to update in database " + getDisplayName());
            return;
        }

        try {

            ConnectionData connectionData = getConnection();
            ((ConnectionDataDetails)connectionData).startSingleTransaction();

            try {

                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                ReposUserInDatabaseDataObject userInDatabaseDataObject = (ReposUserInDatabaseDataObject)dataAccessManager.loadDataObject(
                    DataObjectType.USER_IN_DATABASE,
                    new QueryCriteriaUserRecordByRowId(user.getPrimaryKey()));
                userInDatabaseDataObject.setUserName(user.getUserName());
                userInDatabaseDataObject.setFullName(user.getFullName());
                userInDatabaseDataObject.setAdminIndicator(user.isAdministrator() ? new Integer(1) : new Integer(0));
                dataAccessManager.commit(userInDatabaseDataObject);

            } finally {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem updating user in the database " + getDisplayName(), log);
        }
    }


	/**
	 * Unassign users from this database.
	 * @param users List of ReposUser beans to unassign from the database.
	 * @throws ReposException Couldn't unassign the users from the database.
	 */
	public void unassignUsersFromDatabase(List users) throws ReposException {
	    log.debug("Unassiging users from database " + getDisplayName());
	    // An empty list returns before any connection is made.
	    if (users.size()==0) {
	        log.debug("No users to unassign from database " + getDisplayName());
	        return;
	    }
		try {
			
		    DataAccessManager dataAccessManager = new DataAccessManager(getConnection());

		    List userNames = new ArrayList();
		    for (Iterator usersIterator=users.iterator() ; usersIterator.hasNext() ; ) {
		        ReposUser user = (ReposUser)usersIterator.next();
		        userNames.add(user.getUserName());
		    }

		    
		    // Removes every row whose user name is in the list with one bulk delete, not one call
		    // per user.
		    ReposUserInDatabaseBulkDelete userInDatabaseBulkDelete = (ReposUserInDatabaseBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_IN_DATABASE);
		    userInDatabaseBulkDelete.setQueryCriteria(new QueryCriteriaUserRecordByUserName((String[])userNames.toArray(new String[0])));
            dataAccessManager.commitBulkProcess(userInDatabaseBulkDelete);
            
		} catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem unassigning users from the database " + getDisplayName(), log);
		}
	}
	
	
	public static boolean initialize() throws ReposException {
		// Always loads with useDBTx true. It returns true or throws.
		loadDatabasesFromMasterDatabase(true);
		return true;	
	}
	
	
	private ReposDatabaseDataObject getDataObject() {
        // Once any setter has run, reads see the uncommitted working copy instead of the committed
        // object.
        if (newDatabaseDataObject!=null) {
            return newDatabaseDataObject;
        }
        return oldDatabaseDataObject;
    }
    
    
    /**
     * Copy-on-write. The first setter duplicates the committed object, and later setters edit that
     * same copy until commit or rollback.
     */
    private void createWorkDataObject() {
        if (newDatabaseDataObject==null) {
            newDatabaseDataObject = (ReposDatabaseDataObject)oldDatabaseDataObject.duplicate();
        }
    }


    /**
     * Discard uncommitted changes.
     */
    public void rollback(){
        // Dropping the working copy restores the last committed values. Changes already committed
        // are not undone.
        newDatabaseDataObject = null;
    }

    
    /**
     * Get a map of databases
     * @return A map of databases.
     */
    public static Map getAllDatabases() throws ReposException {
    	return getAllDatabases(true);
    }
    
    
    /**
     * Get a map of databases
     * @return A map of databases.
     */
    public static Map getAllDatabases(boolean useDBTx) throws ReposException {        
        Map databases = ServerCache.getServerCache().getMap("ReposDatabase.databaseByRowid", "CMX_SYSTEM");
    	// A missing map means nothing is cached yet, and it triggers a full load from the master.
    	if (databases==null) {
    		ServerCache cache = ReposDatabase.loadDatabasesFromMasterDatabase(useDBTx);
            databases = cache.getMap("ReposDatabase.databaseByRowid", "CMX_SYSTEM");
    	}
    	// Keys are trimmed row ids. Every value is a duplicate, so callers may change or remove
    	// entries freely.
    	return duplicateEachReposObject(databases);
    }


	private static Map duplicateEachReposObject(Map map) {
		Map result = new HashMap();
		if (map!=null) {
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				ReposObjectControl value = (ReposObjectControl)map.get(key);
				result.put(key, value.duplicate());
			}
		}
		return result;
	}
    
    
    /**
     * Get a map of databases registered in the master database 
     * @param connectionData A connection to the database.
     * @return A map of databases.
     */
    public static Map getAllDatabases(ConnectionData connectionData) throws ReposException {
        Map databases = getAllDatabases();
        ReposDatabase.identifyCurrentDatabase(databases, connectionData);
        return databases;
    }
    
	
    /**
     * Retrieves all the databases accessible to a particular connected user.
     *
     * @param connectionData
     * @return A Map of ReposDatabase objects
     * @throws ReposException
     */
    public static Map getAllDatabasesForConnectedUser(final ConnectionData connectionData) throws ReposException {
        Map databases = getAllDatabases();
        ReposDatabase.identifyCurrentDatabase(databases, connectionData);
        ReposUser connectedUser = connectionData.getConnectedUser();
		// Reloads the user so access checks use current rights rather than a cached copy.
		connectedUser.refresh();		// do not use cache
        // Super administrators keep every entry. For others, the master is always kept and any ORS
        // the user cannot access is removed from this copy of the map.
        if (!connectedUser.isSuperAdministrator()) {
        	for (Iterator databasesIterator = databases.values().iterator(); databasesIterator.hasNext();) {
        		final ReposDatabase rdb = (ReposDatabase) databasesIterator.next();
        		if (!rdb.isMasterDatabase() &&
        			!connectedUser.canAccessDatabase(rdb)) {
        			databasesIterator.remove();
        		}
        	}
        }
		return databases;	
	}	
	
    
    /**
     * Identify which database is the current database.
     * @param databases A map of (key, value) = (ReposDatabase.primaryKey, ReposDatabase) to analyze.
     * @param connectionData With this connection.
     */
    public static void identifyCurrentDatabase(Map databases, ConnectionData connectionData) {
        // At most one entry is flagged, and the loop stops at the first match. A master entry wins
        // whenever the connection is to the master. Otherwise the schema name and server name must
        // both equal the connection's.
        for (Iterator databasesIterator = databases.values().iterator() ; databasesIterator.hasNext() ; ) {
            ReposDatabase database = (ReposDatabase)databasesIterator.next();
            if (database.isMasterDatabase() && connectionData.connectedToMasterDatabase()) {
                // The flag is set on the objects in the given map. Maps from getAllDatabases hold
                // duplicates, so the cached instances are never flagged.
                database.currentDatabase = true;
                break;
            }
            if (database.getSchemaName().equals(connectionData.getDatabaseName()) && 
                ((database.getDatabaseServerName() == null && database.getDatabaseServerName() == connectionData.getDatabaseServerName()) ||
                 database.getDatabaseServerName().equals(connectionData.getDatabaseServerName()))) {
                database.currentDatabase = true;
                break;
            }
        }
    }


	public static ReposDatabase getDatabase(String databaseRowId) throws ReposException {
		return getDatabase(databaseRowId, true);
	}
	
	
	/**
	 * Get a database from a database row ID
	 * @param databaseRowId The database primary key.
	 * @return The database, or null if it was not found.
	 * @throws ReposException The databases could not be loaded.
	 */
	public static ReposDatabase getDatabase(String databaseRowId, boolean useDBTx) throws ReposException {
        // A row id lookup falls back to the schema name map, so a schema name is also accepted
        // here.
        return getDatabaseFromCache(new String[]{"ReposDatabase.databaseByRowid", "ReposDatabase.databaseBySchemaName"}, databaseRowId, useDBTx);
	}
	
	
    private static ReposDatabase getDatabaseFromCache(String cacheComponentName, String key, boolean useDBTx) throws ReposException {
        return getDatabaseFromCache(new String[]{cacheComponentName}, key, useDBTx);
    }
    
	
	/**
	 * Component names are tried in order on the cache first. On a full miss, all databases are
	 * reloaded from the master once and the same order is tried again. Null means no match after
	 * the reload.
	 */
	private static ReposDatabase getDatabaseFromCache(String[] cacheComponentNames, String key, boolean useDBTx) throws ReposException {

        ServerCache cache = ServerCache.getServerCache(); 
	    for (int i=0 ; i<cacheComponentNames.length ; i++) {
    	    String cacheComponentName = cacheComponentNames[i];
    	    ReposDatabase result = (ReposDatabase)cache.get(cacheComponentName, "CMX_SYSTEM", key);
    	    if (result!=null) {
    	        // Hits are duplicated so callers can edit and set useDBTx without changing the
    	        // cached instance.
    	        result = (ReposDatabase)result.duplicate();
    	        result.setUseDBTx(useDBTx);
    	        return result;
    	    }
	    }

        cache = ReposDatabase.loadDatabasesFromMasterDatabase(useDBTx);
	    for (int i=0 ; i<cacheComponentNames.length ; i++) {
    	    String cacheComponentName = cacheComponentNames[i];
    	    ReposDatabase result = (ReposDatabase)cache.get(cacheComponentName, "CMX_SYSTEM", key);
    	    if (result!=null) {
    	        result = (ReposDatabase)result.duplicate();
    	        result.setUseDBTx(useDBTx);
    	        return result;
    	    }
	    }
	    
    	return null;
	}
		
	
	public static String createDatabaseId(String hostName, String serverName, String schemaName, boolean sidConnectionType) {
		return AbstractConnectionData.createDatabaseId(hostName, serverName, schemaName, sidConnectionType);
	}
	
	
	/**
	 * Get a database from a database ID
	 * @param databaseId The database id.
	 * @return The database, or null if it was not found.
	 * @throws ReposException The databases could not be loaded.
	 */
	public static ReposDatabase getDatabaseById(String databaseId) throws ReposException {
		return getDatabaseById(databaseId, true);
	}
	
	public static ReposDatabase getDatabaseById(String databaseId, boolean useDBTx) throws ReposException {
		if (databaseId == null) {
			return null;
		}
		
		// Ids containing ':' are normalized to the stored '-' form
		if (databaseId.indexOf(":") != -1) {
			databaseId = databaseId.replace(':', '-');
			databaseId = databaseId.replace('\\', '-');
			return getDatabaseFromCache("ReposDatabase.databaseById", databaseId.toLowerCase(), useDBTx);
		}
			
	    // Lowercased to match the lowercase keys written by cacheDatabase.
	    return getDatabaseFromCache(new String[]{"ReposDatabase.databaseById", "ReposDatabase.databaseBySchemaName"}, databaseId.toLowerCase(), useDBTx);
	}
	
	public static String getDatabaseHostServerName(DatabaseType databaseType, String databaseHost, String databaseServer, String connectionUrl) {
        // When no host is stored, it is parsed from the connection URL.
        if (databaseHost == null) {
            databaseHost = databaseType.getHostFromConnectionUrl(connectionUrl);
        }
        return databaseType.getDatabaseHostServerName(databaseHost, databaseServer);
    }
	
	/**
	 * Get a database from a database display name
	 * @param databaseDisplayName The database display name.
	 * @return The database, or null if it was not found.
	 * @throws ReposException The databases could not be loaded.
	 */
	public static ReposDatabase getDatabaseByDisplayName(String databaseDisplayName) throws ReposException {
	    return getDatabaseFromCache("ReposDatabase.databaseByDisplayName", databaseDisplayName, true);
	}

	
	/**
     * Get the database that is currently marked as the 'master' database.
     * @return The master database.
     * @throws ReposException No database is marked as the master.
     */    
    public static ReposDatabase getMasterDatabase() throws ReposException {
    	ServerCache cache = ServerCache.getServerCache();
    	// Unlike getDatabaseFromCache, no duplicate() is taken, and the object is returned as the
    	// cache holds it.
    	ReposDatabase master = (ReposDatabase)cache.get("ReposDatabase.databaseMaster", "CMX_SYSTEM", "CMX_SYSTEM");
	    if (master!=null) {
	        return master;
	    }
    	// One reload from the master. If there is still no master entry, the repository has no row
    	// marked as master.
    	cache = ReposDatabase.loadDatabasesFromMasterDatabase(true);
    	master = (ReposDatabase)cache.get("ReposDatabase.databaseMaster", "CMX_SYSTEM", "CMX_SYSTEM");
	    if (master==null) {
	    	throw new ReposException("There is no database marked as the master database!");
	    }
	    return master;
    }
    
    
    /**
     * Get the database that is currently marked as the 'master' database.
     * @return The master database.
     * @throws ReposException No database is marked as the master.
     */    
    public static ReposDatabase getMasterDatabase(boolean useDBTx) throws ReposException {
    	ServerCache cache = ServerCache.getServerCache();
    	ReposDatabase master = (ReposDatabase)cache.get("ReposDatabase.databaseMaster", "CMX_SYSTEM", "CMX_SYSTEM");
	    if (master!=null) {
	        return master;
	    }
    	cache = ReposDatabase.loadDatabasesFromMasterDatabase(useDBTx);
    	master = (ReposDatabase)cache.get("ReposDatabase.databaseMaster", "CMX_SYSTEM", "CMX_SYSTEM");
	    if (master==null) {
	    	throw new ReposException("There is no database marked as the master database!");
	    }
	    return master;
    }

    
    /**
     * Create a new database.
     * @param databaseType The type of the database to be created.
     * @param displayName The string used to represent this database.
     * @param hostName The host name or IP address of the host machine for the database.
     * @param serverName Some databases are installed on the same host with more than one instance so they are differentiated by a server name.
     * @param databaseName The schema/database name used to segment data and their queries within an instance.
     * @param port The TCP port at which the database listens for incoming requests.
     * @param databaseUserName The user name used to connect to the database.
     * @param databasePassword The password used to connect to the database.
     * @param machineId Machine identification for the database type.
     * @param isSidConnectionType The connection type used for connecting to the database.
     * @return The new database.
     * @throws ReposException The database data object could not be created.
     */
    public static ReposDatabase createDatabase(
		DatabaseType databaseType,
    	String displayName,
		String hostName,
        String serverName,
        String databaseName,
        String port,
        String databaseUserName,
        String databasePassword,
        String machineId,
        String connectUrl,
        Properties connectionProperties,
        Boolean isSidConnectionType) throws ReposException {

    	try {
    	
	        // The new database has no type object until commit resolves one. It is not saved until
	        // commit is called.
	        ReposDatabaseDataObject databaseDataObject = (ReposDatabaseDataObject)new DataAccessManager().createDataObject(DataObjectType.DATABASE);
	        ReposDatabase database = new ReposDatabase(databaseDataObject,  null);
	        database.setDisplayName(displayName);
	        database.updateDatabase(databaseType, hostName, serverName, databaseName, port, databaseUserName, databasePassword, machineId, connectUrl, connectionProperties, isSidConnectionType);
	
	    	return database;

    	} catch (DataAccessException e) {
           	throw new ReposException("Couldn't create new database due to data access error.");
    	}
    }

    /**
     * Update an existing database.
     * @param databaseType The type of the database.
     * @param hostName The host name or IP address of the host machine for the database.
     * @param serverName Some databases are installed on the same host with more than one instance so they are differentiated by a server name.
     * @param databaseName The schema/database name used to segment data and their queries within an instance.
     * @param port The TCP port at which the database listens for incoming requests.
     * @param databaseUserName The user name used to connect to the database.
     * @param databasePassword The password used to connect to the database.
     * @param machineId Machine identification for the database type.
     * @param isSidConnectionType The connection type for a database connection.
     */
    public void updateDatabase(
    		final DatabaseType databaseType,
    		final String hostName,
    		final String serverName,
    		final String databaseName,
    		final String port,
    		final String databaseUserName,
    		final String databasePassword,
    		final String machineId,
    		final String connectUrl,
    		final Properties connectionProperties,
    		final Boolean isSidConnectionType) {
    	
		createWorkDataObject();
		newDatabaseDataObject.setDatabaseHost(hostName);
		newDatabaseDataObject.setDatabaseServer(serverName);
		newDatabaseDataObject.setDatabaseName(databaseName);
		newDatabaseDataObject.setUserName(databaseUserName);
		newDatabaseDataObject.setConnectUrl(databaseType.getJdbcConnectionUrl(hostName, serverName, databaseName, port, isSidConnectionType));
		newDatabaseDataObject.setConnectProperties(StringUtil.propertiesToString(connectionProperties));
		newDatabaseDataObject.setDatabaseType(databaseType.getPrimaryRepresentation());

		newDatabaseDataObject.setMachineId(machineId);		
		newDatabaseDataObject.setVersionType(databaseType.getVersionType());

	    // For SID connections the id is built from host, server and schema. For service
	    // connections the server name takes the first slot and the second is null.
	    if (isSidConnectionType) {
	        newDatabaseDataObject.setDatabaseId(AbstractConnectionData.createDatabaseId(hostName, serverName, databaseName, isSidConnectionType));
	    } else {
	        newDatabaseDataObject.setDatabaseId(AbstractConnectionData.createDatabaseId(serverName, null, databaseName, isSidConnectionType));
	    }
        newDatabaseDataObject.setConnectUrl(connectUrl);
        // Stored as the enum name, SID or SERVICE. isSidConnectionType is unboxed and must not be
        // null.
        newDatabaseDataObject.setConnectionType(isSidConnectionType.booleanValue()?ConnectionType.SID.name():ConnectionType.SERVICE.name());
    	// The password is encrypted before it is stored. All fields go to the working copy and are
    	// persisted only by commit.
    	newDatabaseDataObject.setPassword(StringUtil.blowfishEncrypt(databasePassword));

    }
    
    
    /**
     * Assigns a set of users to a list of databases
     * @param masterConnectionData Connection to the master data.
     * @param users The users.
     * @param databases The databases.
     */
    public static void assignUsersToDatabases(ConnectionData masterConnectionData, List users, List databases) throws ReposException {

        // Rows are written in every database first. Then each user is reloaded, the databases are
        // added to their list, and the user is committed.
        for (Iterator databasesIterator = databases.iterator() ; databasesIterator.hasNext() ; ) {
            ReposDatabase database = (ReposDatabase)databasesIterator.next();
            database.assignUsersToDatabase(masterConnectionData, users);
        }

        log.debug("Adding databases to user database accessibility list");
        for (Iterator usersIterator = users.iterator() ; usersIterator.hasNext() ; ) {
            ReposUser user = (ReposUser)usersIterator.next();
            user.refresh();
            user.addToAccessibleDatabaseList(databases);
            user.commit(null);
        }
    }
    
    
    /**
     * Unassigns a set of users from a list of databases
	 * @param users The users.
     * @param databases The databases.
     * @throws ReposException 
     */
    public static void unassignUsersFromDatabases(List users, List databases) throws ReposException {

        // Mirror of assignUsersToDatabases: rows go first, then each user's list is updated.
        for (Iterator databasesIterator = databases.iterator() ; databasesIterator.hasNext() ; ) {
            ReposDatabase database = (ReposDatabase)databasesIterator.next();
            database.unassignUsersFromDatabase(users);
        }

        log.debug("Removing databases from user database accessibility list");
        for (Iterator usersIterator = users.iterator() ; usersIterator.hasNext() ; ) {
            ReposUser user = (ReposUser)usersIterator.next();
            user.refresh();
            user.removeFromAccessibleDatabaseList(databases);
            user.commit(null);
        }
    }
    
    
    /**
	 * Indicates whether a database with the given ID exists.
	 * @param databaseId The ID of the database.
	 * @return If a database with the given ID exists.
	 */
	public static boolean doesDatabaseWithDatabaseIdExist(String databaseId) {
	    // Load failures are reported as "does not exist" instead of being thrown.
	    try {
	    	ReposDatabase database = getDatabaseById(databaseId);
	        return database != null;    
	    } catch (ReposException e) {
	        return false;
	    }
	}


	/**
	 * Indicates whether a database with the given name exists.
	 * @param databaseDisplayName The name of the database.
	 * @return If a database with the given name exists.
	 */
	public static boolean doesDatabaseWithDisplayNameExist(String databaseDisplayName) {
	    try {
	    	ReposDatabase database = getDatabaseByDisplayName(databaseDisplayName);
	        return database != null;    
	    } catch (ReposException e) {
	        return false;
	    }
	}
	
	
    public boolean isUseDBTx() {
        return useDBTx;
    }

    public void setUseDBTx(boolean b) {
        this.useDBTx = b;
    }

    public Boolean hasDatabaseTypeDataObject() {
        return(null != this.databaseTypeDataObject);
    }
    
    /**
     * Returns true if connecting user is a proxy (e.g. does not match the schemaName)
     */
    public Boolean isConnectingUserAProxy() {
    	// Compared case-insensitively. The connecting user name must not be null.
    	return !getConnectingUserName().equalsIgnoreCase(getSchemaName());
    }


    
	public String getProxyUsername() {
        return proxyUsername;
    }


    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }


    public String getProxyPassword() {
        return proxyPassword;
    }


    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }


    public Integer getProxyIndicator() {
        return proxyIndicator;
    }


    public void setProxyIndicator(Integer proxyIndicator) {
        this.proxyIndicator = proxyIndicator;
    }
    
    public Boolean isDebugEnabled() {
        // debugLogConfig is only set for ORS entries whose version row loaded, and copies share
        // it. Call this only where it has been set.
        return (BooleanUtil.isTrue(this.debugLogConfig.getIndicator()));
    }

    public ReposDatabaseDebugLogConfig getDebugLogConfig() {
        return debugLogConfig;
    }

    private void setDebugLogConfig(ReposDatabaseDebugLogConfig debugLogConfig) {
        this.debugLogConfig = debugLogConfig;
    }
}
