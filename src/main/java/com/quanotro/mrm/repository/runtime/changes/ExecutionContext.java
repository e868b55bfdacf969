/*
 * Holds the state of one database change run. It carries the connection data and repository model,
 * collects ChangeError entries, and records the ids and names of objects created during the run.
 * It also tracks progress and status for polling and caches the results of data checks. On Oracle,
 * DDL goes through one connection that is opened lazily, switched to the target schema and kept
 * until close(). Other databases use a connection borrowed for each call. A ThreadLocal lets code
 * on the same thread reach the current context, and row ids are fetched in batches and handed out
 * one at a time.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds the repository data and accumulated changes that will be used in the actual database change execution process.
 */
public class ExecutionContext {

    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * Status codes stored in executionStatus and reported as the third element of getProgress(); a
     * new context starts as IDLE.
     */
    public static final Integer IDLE = new Integer(-1);
    public static final Integer SUCCESSFUL_ROLLBACK = new Integer(0);
    public static final Integer SUCCESSFUL_MIGRATION = new Integer(1);
    public static final Integer FAILED_ROLLBACK = new Integer(2);
    public static final Integer IN_ROLLBACK = new Integer(3);
    public static final Integer IN_MIGRATION = new Integer(4);
    public static final Integer IN_VALIDATION_OF_CHANGELIST = new Integer(5);

    private AbstractConnectionData connectionData;
    private MrmRepository repository;
    /**
     * Set only on Oracle, lazily, by executeDdl or getDdlConnection; both reuse whichever
     * connection was opened first, and close() releases it.
     */
    private Connection ddlConnection;
    private boolean skipDatabaseChecks;
    /**
     * Raw list of ChangeError objects; createError and findSystem append to it, and getErrors
     * hands out this same list for callers to read or extend.
     */
    private List errors = new ArrayList();
    /**
     * Like the name sets below, these start empty in each context, including one made with the
     * copying constructor.
     */
    private Set newTableIds = new HashSet();
    private Set newColumnIds = new HashSet();
    private Set newTablesNames = new HashSet();
    private Set newViewNames = new HashSet();
    private Set newSeqNames = new HashSet();
    private Set newIndexNames = new HashSet();
    private Set<String> packagesNeedUpdate = new HashSet<String>();
    /**
     * Row ids fetched ahead by getNewRowid; refilled only when empty.
     */
    private Queue<String> m_cachedKeys = new LinkedList<String>();

    // progress
    private String progressText = "";
    private String progressMessageKey = null;
    private int progressPercent = 0;
    private Integer executionStatus = IDLE;

    /**
     * Holds one context per thread; whatever setThreadContext stored stays until it is replaced.
     */
    private static ThreadLocal g_threadContext = new ThreadLocal();

    private boolean applyToDatabase;
    private boolean validateDataIntegrity=false;

    /**
     * These four caches memoize database checks. Keys are a table name or names joined with "~",
     * and values are stored after the first query.
     */
    private HashMap<String, Boolean> tableHasDataMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> columnHasNullValuesMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> columnHasUniqueValuesMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> fkCanBeAppliedMap = new HashMap<String, Boolean>();
    
    private long m_key = 0;
    private String m_metExecId;
    private int m_metExecItemNo;
    private String executionItemId;
    
    public File m_snapshotBeforeExecution;
    public File m_snapshotAfterExecution;
    private String m_ownerPassword;

    public ExecutionContext(AbstractConnectionData connectionData, MrmRepository repository) {
        this.connectionData = connectionData;
        this.repository = repository;
    }
    
    /**
     * Shares the four check caches by reference with sourceContext, so a result either context
     * stores is seen by both. Errors, name sets, progress, status and queued row ids start fresh.
     */
    public ExecutionContext(AbstractConnectionData connectionData, MrmRepository repository, ExecutionContext sourceContext) {
        this.connectionData = connectionData;
        this.repository = repository;
    
        this.tableHasDataMap = sourceContext.tableHasDataMap;
        this.columnHasNullValuesMap = sourceContext.columnHasNullValuesMap;
        this.columnHasUniqueValuesMap = sourceContext.columnHasUniqueValuesMap;
        this.fkCanBeAppliedMap = sourceContext.fkCanBeAppliedMap;
    }

    public boolean isSkipDatabaseChecks() {
        return skipDatabaseChecks;
    }

    public void setSkipDatabaseChecks(boolean skipDatabaseChecks) {
        this.skipDatabaseChecks = skipDatabaseChecks;
    }

    public AbstractConnectionData getConnectionData() {
        return connectionData;
    }

    /**
     * Builds a new DataAccessManager on every call; nothing is cached.
     */
    public DataAccessManager getDam() {
        return new DataAccessManager(getConnectionData());
    }

    public MrmRepository getRepository() {
        return repository;
    }

    public List<ChangeError> getErrors() {
        return errors;
    }

    public Set getNewTableIds() {
        return newTableIds;
    }

    public Set getNewColumnIds() {
        return newColumnIds;
    }

    public Set<String> getPackagesNeedUpdate() {
        return packagesNeedUpdate;
    }

    /**
     * Closes only the Oracle DDL connection, and a failure to close is ignored. Non-Oracle
     * connections are released where they are used.
     */
    public void close() {
        if (ddlConnection != null) {
            try {
                ddlConnection.close();
            } catch (SQLException exc) {
                // ignore
            }
        }
    }

    public DatabaseType getDatabaseType() {
        return connectionData.getDatabaseType();
    }

    /**
     * Logs each statement at info level before running it, so the log records every DDL issued.
     */
    public void executeDdl(String ddlText) throws DataAccessException {
        g_log.info(ddlText);
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            if (ddlConnection == null) {
                // The dedicated Oracle connection uses the same user and password as
                // connectionData, unlike getDdlConnection, which may switch to owner credentials.
                JdbcConnectionData ddlConnectionData =
                    (JdbcConnectionData) JdbcConnectionData.createConnection(
                        connectionData.getDatabaseType(),
                        connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                        connectionData.getDatabaseServerName(),
                        connectionData.getDatabaseName(),
                        connectionData.getConnectionPort(),
                        connectionData.getConnectionUrl(),
                        connectionData.isSidConnectionType(),
                        connectionData.getConnectionProperties(),
                        connectionData.getDatabaseUserName(),
                        connectionData.getDatabasePassword());
                             
                ddlConnection = ddlConnectionData.getDatabaseConnection();
                // Sets CURRENT_SCHEMA to the trimmed, upper-cased database name so unqualified
                // object names in later DDL resolve to the target schema. For example, " sales "
                // becomes SALES. It runs once, before the first DDL on the new connection.
                String sql =
                    "ALTER SESSION SET CURRENT_SCHEMA=" + connectionData.getDatabaseName().trim().toUpperCase();
                DBUtil.executeUpdate(ddlConnection, sql);
            }
            DBUtil.executeUpdate(ddlConnection, ddlText);
        } else {
            // Non-Oracle path: borrows a connection for this one statement and always hands it
            // back. An error on release is ignored, while an error from the DDL itself still
            // propagates.
            Connection connection = null;
            try {
                connection = connectionData.getDatabaseConnection();
                DBUtil.executeUpdate(connection, ddlText);
            } finally {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException e) {
                    // ignore
                }    
            }
        }
    }

    public String getProgressMessageKey() {
        return progressMessageKey;
    }

    public void setProgressMessageKey(String progressMessageKey) {
        this.progressMessageKey = progressMessageKey;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public Integer getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(Integer executionStatus) {
        this.executionStatus = executionStatus;
    }

    /**
     * Order is fixed: percent, text, status code, message key. Callers read it by position.
     */
    public Object[] getProgress() {
        return new Object[] { new Integer(progressPercent), progressText, executionStatus, progressMessageKey };
    }

    /**
     * Level 3 is set on every error made here. The error is added to the list before it is
     * returned, so callers only fill in parameters.
     */
    public ChangeError createError(String id) {
        ChangeError error = new ChangeError();
        error.setErrorId(id);
        error.setLevel(3);
        getErrors().add(error);
        return error;
    }

    public static void setThreadContext(ExecutionContext context) {
        g_threadContext.set(context);
    }

    public static ExecutionContext getThreadContext() {
        return (ExecutionContext) g_threadContext.get();
    }

    public boolean isApplyToDatabase() {
        return applyToDatabase;
    }

    public void setApplyToDatabase(boolean applyToDatabase) {
        this.applyToDatabase = applyToDatabase;
    }

    /**
     * Looks the system up by id using the given name. On a miss it records "system.systemNotFound"
     * with the name as parameter and returns null, so callers must check the result.
     */
    public MrmSystem findSystem(String name) {
        MrmRepository repos = getRepository();
        MrmSystem sys = repos.findSystemById(name);
        if (sys == null) {
            // createError already adds the error to the list
            ChangeError error = createError("system.systemNotFound");
            error.getParameters().add(name);
        }
        return sys;
    }

    /**
     * Returns a Set of String new table names.
     */
    public Set getNewTablesNames() {
        return newTablesNames;
    }

    public void addNewTableName(String newTableName) {
        newTablesNames.add(newTableName);
    }

    public Set getNewViewNames() {
        return newViewNames;
    }

    public void addNewViewName(String newViewName) {
        newViewNames.add(newViewName);
    }

    public Set getNewSeqNames() {
        return newSeqNames;
    }

    public void addNewSeqName(String newSeqName) {
        newSeqNames.add(newSeqName);
    }

    public Set getNewIndexNames() {
        return newIndexNames;
    }

    public void addNewIndexName(String newIndexName) {
        newIndexNames.add(newIndexName);
    }

    /**
     * On Oracle, returns the shared DDL connection, which callers must not close. On other
     * databases, returns a fresh connection that the caller must release, as doesFkCanBeApplied
     * does.
     */
    public Connection getDdlConnection() throws DataAccessException {

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            if (ddlConnection == null) {
                String user = connectionData.getDatabaseUserName();
                String password = connectionData.getDatabasePassword();
                // Under a proxy connection, logs in as the schema owner: the database name is the
                // user and the password comes from the ownerPassword connection property.
                if (ChangeUtil.isProxy(connectionData)) {
                    // When using proxy for creating connection, we need to get original user name instead of proxy user name and password
                    user = connectionData.getDatabaseName();                        
                    password = getOwnerPassword();
                }
                JdbcConnectionData ddlConnectionData =
                    (JdbcConnectionData) JdbcConnectionData.createConnection(
                        connectionData.getDatabaseType(),
                        connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                        connectionData.getDatabaseServerName(),
                        connectionData.getDatabaseName(),
                        connectionData.getConnectionPort(),
                        connectionData.getConnectionUrl(),
                        connectionData.isSidConnectionType(),
                        connectionData.getConnectionProperties(),
                        user,
                        password);
                ddlConnection = ddlConnectionData.getDatabaseConnection();
                String sql =
                        "ALTER SESSION SET CURRENT_SCHEMA=" + connectionData.getDatabaseName().trim().toUpperCase();
                // Same schema switch as in executeDdl; it runs only when this method is the one
                // opening the shared connection.
                DBUtil.executeUpdate(ddlConnection, sql);
            }
        } else {
            // Other databases hand out a pooled connection per call, which the caller releases.
            Connection connection = null;
            connection = connectionData.getDatabaseConnection();
            return connection;
        }

        return ddlConnection;
    }

    /**
     * Serves ids from the queue and fetches a new batch only when it is empty. The batch arrives
     * as one '~'-separated string. For example, "a~b~c" queues three keys, returned as a, then b,
     * then c, each trimmed. StringUtils.split drops empty tokens, and if a batch yields none,
     * remove() throws NoSuchElementException.
     */
    public String getNewRowid() throws DataAccessException {
        if (m_cachedKeys.isEmpty()) {
            String keys = ChangeUtil.generateNewRowId(connectionData, 1, 500);
            String[] keyArray = StringUtils.split(keys, '~');
            m_cachedKeys.addAll(Arrays.asList(keyArray));
        }        
        String key = m_cachedKeys.remove();
                
        return key.trim();
    }
 
    public String getExecId() {
        return m_metExecId;
    }
    
    public void setExecId(String mMetExecId) {
        m_metExecId = mMetExecId;
    }
    
    public int getExecItemNo() {
        return m_metExecItemNo;        
    }
    
    public void setExecItemNo(int metExecItemNo) {
        m_metExecItemNo = metExecItemNo;
    }
    
    public String getExecutionItemId() {
		return executionItemId;
	}

	public void setExecutionItemId(String executionItemId) {
		this.executionItemId = executionItemId;
	}

	/**
	 * Reads the ownerPassword entry from the connection properties and gives null when it is
	 * absent; getDdlConnection uses it for proxy logins.
	 */
	public String getOwnerPassword() {
        String ownerPassword = (String) getConnectionData().getConnectionProperties().get("ownerPassword");
        return ownerPassword; 
    }

    /**
     * True only when the connection's simulationMode property matches Boolean.TRUE by
     * UberUtil.safeEqual.
     */
    public boolean isSimulating() {
		return UberUtil.safeEqual(getConnectionData().getProperty("simulationMode"), Boolean.TRUE);
	}
    
    public boolean isValidateDataIntegrity() {
        return validateDataIntegrity;
    }

    public void setValidateDataIntegrity(boolean validateDataIntegrity) {
        this.validateDataIntegrity = validateDataIntegrity;
    }
    
    /**
     * Memoized check: the first call for a table queries through TableUtil, and later calls,
     * including from a context sharing this map, return the stored answer without touching the
     * database.
     */
    public boolean doesTableHaveData(String tableName) throws ReposException {
        if (!tableHasDataMap.containsKey(tableName))
            tableHasDataMap.put(tableName, TableUtil.doesTableHaveData(tableName, getConnectionData()));
        return tableHasDataMap.get(tableName);
    }
    
    public boolean doesColumnHaveNullValues(String tableName, String columnName) throws ReposException {
        // For example, table ORDERS and column ID give the key "ORDERS~ID"; the unique-values
        // check below builds its key the same way.
        String key = tableName + "~" + columnName;
        if (!columnHasNullValuesMap.containsKey(key))
            columnHasNullValuesMap.put(key, TableUtil.doesColumnHaveNullValues(tableName, columnName, getConnectionData()));
        return columnHasNullValuesMap.get(key);    
    }
    
    public boolean doesColumnHaveUniqueValues(String tableName, String columnName) throws ReposException {
        String key = tableName + "~" + columnName;
        if (!columnHasUniqueValuesMap.containsKey(key))
            columnHasUniqueValuesMap.put(key, TableUtil.doesColumnHaveUniqueValues(tableName, columnName, getConnectionData()));
        return columnHasUniqueValuesMap.get(key);    
    }
    
    /**
     * Memoized on all four names, for example "ORD~CUST_ID~CUST~ID". A cache miss runs the check
     * through TableUtil on the DDL connection, so on Oracle it uses the shared session with its
     * schema setting.
     */
    public boolean doesFkCanBeApplied(String constraintTableName, String constraintColumnName, String parentTableName,
            String parentColumnName) throws ReposException {
        String key = constraintTableName + "~" + constraintColumnName + "~" + parentTableName + "~" + parentColumnName;
        if (!fkCanBeAppliedMap.containsKey(key)) {
            Connection connection = null;
            try {
                connection = getDdlConnection();
                fkCanBeAppliedMap.put(key, TableUtil.doesFkCanBeApplied(constraintTableName, constraintColumnName,
                        parentTableName, parentColumnName, getConnectionData(), connection));
            } catch (DataAccessException e) {
               // A failure to obtain the connection is rethrown as ReposException, so callers
               // handle only the one checked exception type.
               throw new ReposException(e, "Error getting ExecutionContext ddl conection");
            } finally {
                // Only a non-Oracle DDL connection is the caller's to release.
                if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                    connectionData.endDatabaseConnectionQuietly(connection);
                }
            }
        }
        return fkCanBeAppliedMap.get(key);    
    }
}
