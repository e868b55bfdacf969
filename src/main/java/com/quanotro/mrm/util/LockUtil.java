/*
 * Reads and caches a per-database API batch interop flag, and acquires and releases locks through
 * stored procedures. getApiBatchIterop looks in ServerCache first; on a miss it runs
 * loadApiBatchIterop, which scans every non-master database and caches each flag, then reads the
 * cache again. With caching disabled it reads the flag straight from the database. applyLock and
 * removeLocks each come in two forms: one runs a DataAccessManager execution object over
 * ConnectionData, the other calls a cmxlock procedure through JDBC on a raw Connection.
 */
package com.quanotro.mrm.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRemoveLocks;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Only static helpers with no instance state; the only shared state is the ServerCache entry
 * stored under the component and key constants below.
 */
public class LockUtil {

    /**
     * The component name and key together address the cached flag, and ServerCache keeps a
     * separate value for each connection passed to put and get.
     */
    public static final String CACHE_LOCKING_COMPONENT_NAME = "Locking";
    public static final String CACHE_API_BATCH_INTEROP = "interop";
    private static final Logger log = Logger.getLogger(LockUtil.class);

    /**
     * Opens a master connection, loads every DATABASE data object and caches the flag for each
     * non-master database that has caching enabled. A failure on one database is logged and the
     * loop moves on; a failure loading the list is logged too. Nothing is thrown, so callers must
     * expect the cache entry to still be missing afterwards.
     */
    private static void loadApiBatchIterop(boolean useDBTx) {
        try{
            ConnectionData conn = ConnectionData.createMasterDatabaseConnection(useDBTx);
            DataAccessManager dataAccessManager = new DataAccessManager(conn);
            List databases = dataAccessManager.loadDataObjects(DataObjectType.DATABASE);
            Iterator databasesIterator = databases.iterator();
            while (databasesIterator.hasNext()){
                try{
                    ReposDatabaseDataObject databaseDataObject = (ReposDatabaseDataObject)databasesIterator.next();
                    // Only databases whose master indicator is false are read; the master database
                    // never gets a cached flag here.
                    if (BooleanUtil.isFalse(databaseDataObject.getMasterDatabaseIndicator())){
                        ReposDatabase orsDatabase = ReposDatabase.getDatabase(databaseDataObject.getRowId());
                        conn = orsDatabase.getConnection();
                        if (ServerCache.getServerCache().isCacheEnabled(conn)){
                            // The caller's transaction setting is applied to the connection taken
                            // from the repository database before the version row is loaded.
                            conn.setUseDBTx(useDBTx);
                            dataAccessManager = new DataAccessManager(conn);
                            ReposDatabaseVersionDataObject dbVersion =
                                    (ReposDatabaseVersionDataObject) dataAccessManager
                                            .loadDataObject(DataObjectType.DATABASE_VERSION);

                            log.debug("Loaded api batch interop (cache on) for database: "+conn.getDatabaseName()+" = "+BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));
                            // The indicator is turned into a Boolean object and cached against
                            // this database's connection, which is the key getApiBatchIterop later
                            // reads with.
                            ServerCache.getServerCache().put(CACHE_LOCKING_COMPONENT_NAME, conn, CACHE_API_BATCH_INTEROP, new Boolean(BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd())));
                            log.debug("Cache put api batch interop for database: "+conn.getDatabaseName()+" = "+BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));}
                    }
                }catch(Exception e){
                    log.error("Couldn't load api batch interop for database: "+conn.getDatabaseName(),e);
                }
            }
        }catch(Exception e){
            log.error("Couldn't load database information due to data access problem.",e);
        }
    }


    /**
     * Passing a null Connection sends the non-cached path through DataAccessManager rather than a
     * direct SQL query.
     */
    public static boolean getApiBatchIterop(ConnectionData connData) {
        return getApiBatchIterop(connData,null);
    }

    /**
     * Has three paths: a cache read with reload, a DataAccessManager read, or a direct query on
     * conn. It returns false when the cache still has no entry after a reload, and when any error
     * is caught on the non-cached paths.
     */
    public static boolean getApiBatchIterop(ConnectionData connData, Connection conn) {
        if (ServerCache.getServerCache().isCacheEnabled(connData)){

            Boolean apiBatchInterop = (Boolean)ServerCache.getServerCache().get(CACHE_LOCKING_COMPONENT_NAME, connData, CACHE_API_BATCH_INTEROP);
            // A miss reloads all databases, not just this one, then reads again. If loading this
            // database failed, the second read is still null.
            if (apiBatchInterop==null){
                loadApiBatchIterop(connData.isUseDBTx());
                apiBatchInterop = (Boolean)ServerCache.getServerCache().get(CACHE_LOCKING_COMPONENT_NAME, connData, CACHE_API_BATCH_INTEROP);
            }
            // A null after the reload is treated as the flag being off.
            if (apiBatchInterop==null){
                log.debug("Api Batch interop from cache for "+connData.getDatabaseName()+" null return false");
                return false;
            }else{
                log.debug("Api Batch interop from cache for "+connData.getDatabaseName()+" "+apiBatchInterop.booleanValue());
                return apiBatchInterop.booleanValue();
            }


        }
        else{
            try{
                if (conn == null){
                    // The read goes through a duplicate of connData with DB transactions turned
                    // off, leaving the setting on connData itself alone.
                    ConnectionData clone = connData.duplicate();
                    clone.setUseDBTx(false);
                    DataAccessManager dataAccessManager = new DataAccessManager(clone);
                    ReposDatabaseVersionDataObject dbVersion =
                            (ReposDatabaseVersionDataObject) dataAccessManager
                                    .loadDataObject(DataObjectType.DATABASE_VERSION);
                    log.debug("Api Batch interop from database for "+connData.getDatabaseName()+" "+BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));
                    return BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd());
                }
                else{
                    // Only the first row of C_REPOS_DB_RELEASE is read; with no row, resultInt
                    // stays 0 before it is passed to isTrue.
                    Statement stmt = conn.createStatement();
                    try {
                        ResultSet rSet = stmt.executeQuery("SELECT API_BATCH_INTEROP_IND FROM C_REPOS_DB_RELEASE");
                        int resultInt = 0;
                        if (rSet.next()) {
                            resultInt = rSet.getInt(1);
                        }
                        rSet.close();
                        log.debug("Api Batch interop from database for "+connData.getDatabaseName()+" "+BooleanUtil.isTrue(resultInt));
                        return BooleanUtil.isTrue(resultInt);
                    } finally {
                        // The statement is closed on every exit from the try, including when the
                        // query throws.
                        stmt.close();
                    }
                }
            }catch(Exception e){
                // The exception is logged without its stack trace, and control falls through to
                // the final return false.
                log.error("Couldn't load api batch interop for database: "+connData.getDatabaseName());
            }
        }
        log.debug("Api Batch interop from database for "+connData.getDatabaseName()+" null return false");
        return false;
    }

    /**
     * Sets the cached flag directly. When caching is enabled, a later getApiBatchIterop for the
     * same connection returns this value without a reload.
     */
    public static void putApiBatchIterop(ConnectionData conn, boolean value){
        ServerCache.getServerCache().put(CACHE_LOCKING_COMPONENT_NAME, conn, CACHE_API_BATCH_INTEROP, new Boolean(value));
    }

    /**
     * Pads the inputs, fills an APPLY_LOCK execution object and executes it. The object is
     * returned so the caller can read the resulting lock group, return code and error message.
     * Unlike the JDBC form, this method does not check the return code itself. Only
     * DataAccessException is turned into ReposException.
     */
    public static ExecutionObjectApplyLock applyLock(ConnectionData connData,
            String rowIdTable, int exclusiveLockInd, String callingJobType, String callingModuleName, int interactionId,
            String lockQuerySql, String lockGroupStr, int lastLockInGroupInd)
            throws ReposException {

        DataAccessManager manager = new DataAccessManager(connData);
        ExecutionObjectApplyLock applyLock;

        try {
            // rowIdTable is padded to StringUtil.ROWID_LENGTH before it is passed to the lock
            // call.
            rowIdTable = StringUtil.pad(rowIdTable, StringUtil.ROWID_LENGTH);
            // For job types starting with "B", lockGroupStr must be non-null, since it is trimmed
            // and then padded to rowid length. Other job types pass the value through unchanged.
            if (callingJobType.startsWith("B")){
                lockGroupStr = StringUtil.pad(lockGroupStr.trim(), StringUtil.ROWID_LENGTH);
            }

            applyLock = (ExecutionObjectApplyLock) manager.createExecutionObject(ExecutionObjectType.APPLY_LOCK);
            applyLock.setRowidTable(rowIdTable);
            applyLock.setExclusiveLockInd(exclusiveLockInd);
            applyLock.setCallingJobType(callingJobType);
            applyLock.setCallingModuleName(callingModuleName);
            applyLock.setInteractionId(interactionId);
            applyLock.setLockGroupStr(lockGroupStr);
            applyLock.setLockQuerySql(lockQuerySql);
            applyLock.setLastLockInGroupInd(lastLockInGroupInd);

            manager.execute(applyLock);
            log.debug("Apply lock: "+rowIdTable+", "+exclusiveLockInd+", "+callingJobType+", "+callingModuleName+", "+interactionId+", "+ lockQuerySql + ", " + lockGroupStr + ", "+lastLockInGroupInd+" return "+applyLock.getLockGroupStr()+", "+applyLock.getReturnCode()+", "+applyLock.getErrorMessage());
            return applyLock;

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to call apply lock", log);
        }
    }

    /**
     * Calls cmxlock.acquire_lock directly and returns an Object[3] holding the lock group output,
     * the error message and the return code as an Integer. A non-zero return code becomes a
     * ReposException.
     */
    public static Object[] applyLock(Connection connection,
            String rowIdTable, int exclusiveLockInd, String callingJobType,
            String callingModuleName, int interactionId, String lockQuerySql, String lockGroupStr, int lastLockInGroupInd)
            throws ReposException {

        Object[]    result = new Object[3];
        CallableStatement   procApplyLock = null;

        rowIdTable = StringUtil.pad(rowIdTable, StringUtil.ROWID_LENGTH);
        if (callingJobType.startsWith("B")){
            lockGroupStr = StringUtil.pad(lockGroupStr.trim(), StringUtil.ROWID_LENGTH);
        }

        try {
            // Positions 1 to 5 are plain inputs, 6 is the lock group in and out, 7 is the lock
            // query, 8 and 9 return the error message and return code, and 10 is the
            // last-lock-in-group indicator.
            procApplyLock = connection.prepareCall(
                "{ call cmxlock.acquire_lock( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
            procApplyLock.setString(1, rowIdTable);
            log.debug("Parameter RowidTable = " + rowIdTable);

            procApplyLock.setInt(2, exclusiveLockInd);
            log.debug("Parameter ExclusiveLockInd = " + exclusiveLockInd);

            procApplyLock.setString(3, callingJobType);
            log.debug("Parameter CallingJobType = " + callingJobType);
            procApplyLock.setString(4, callingModuleName);
            log.debug("Parameter CallingModuleName = " + callingModuleName);
            procApplyLock.setInt(5, interactionId);
            log.debug("Parameter InteractionId = " + interactionId);



            // A null or empty lock group is bound as SQL NULL rather than an empty string; the
            // lock query at position 7 is handled the same way.
            if ((lockGroupStr == null) || (lockGroupStr.length() == 0)) {
                procApplyLock.setNull(6, Types.VARCHAR);
            }else {
                procApplyLock.setString(6, lockGroupStr);
            }
            log.debug("Parameter LockGroupStr = " + lockGroupStr);


            if ((lockQuerySql == null) || (lockQuerySql.length() == 0)) {
                procApplyLock.setNull(7, Types.VARCHAR);
            }else{
                procApplyLock.setString(7, lockQuerySql);
            }
            log.debug("Parameter LockQuerySql = " + lockQuerySql);

            procApplyLock.setInt(10, lastLockInGroupInd);
            log.debug("Parameter LastLockInGroupInd = " + lastLockInGroupInd);


            // Position 6 is registered as output as well, so the value read back after execute can
            // differ from the one sent in.
            procApplyLock.registerOutParameter(6, Types.VARCHAR);
            procApplyLock.registerOutParameter(8, Types.VARCHAR);
            procApplyLock.registerOutParameter(9, Types.INTEGER);
            procApplyLock.execute();
            procApplyLock.clearWarnings();
            String errorMessage = null;
            result[0] = procApplyLock.getString(6);
            log.debug("Out parameter value LockGroupStr = '" + result[0]);
            result[1] = procApplyLock.getString(8);
            log.debug("Out parameter value ErrorMessage = " + result[1]);
            int parameterReturnCode = procApplyLock.getInt(9);
            result[2] = new Integer(parameterReturnCode);
            log.debug("Out parameter value ReturnCode = " + result[2]);
            errorMessage = (String) result[1];

            // For example, a return code of 5 with a null message raises DataAccessException with
            // the default text, and the catch below wraps it.
            if (parameterReturnCode != 0){
                if (errorMessage==null){
                    errorMessage = "Error executing procedure ApplyLock.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, "cmxlock.apply_lock", null, false);
            }

        } catch (Exception e) {
            // This catches the DataAccessException thrown above as well as any SQL error, so
            // callers only ever see ReposException.
            throw new ReposException(e, "Unable to call apply lock", log, e.getMessage());
        } finally {
            // A failure to close is only logged, so it cannot replace an exception already being
            // thrown.
            try {
                if (procApplyLock != null) {
                    procApplyLock.close();
                }
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for ApplyLock during cleanup.", e);
            }
        }

        // This is reached only when the procedure returned code 0.
        log.debug("Apply lock: "+rowIdTable+", "+exclusiveLockInd+", "+callingJobType+", "+callingModuleName+", "+interactionId+", "+ lockQuerySql + ", " + lockGroupStr + ", "+lastLockInGroupInd+" return "+result[0]+", "+result[1]+", "+result[2]);
        return result;
    }


    /**
     * Fills a REMOVE_LOCKS execution object with the lock group and row lock indicator and
     * executes it. Nothing is returned; a DataAccessException becomes a ReposException.
     */
    public static void removeLocks(ConnectionData connData,
            String lockGroup, int rowLockInd) throws ReposException {

        DataAccessManager manager = new DataAccessManager(connData);
        ExecutionObjectRemoveLocks removeLocks;

        try {
            removeLocks = (ExecutionObjectRemoveLocks) manager
                    .createExecutionObject(ExecutionObjectType.REMOVE_LOCKS);
            removeLocks.setLockGroup(lockGroup);
            removeLocks.setRowLockInd(rowLockInd);
            // This line is logged before execute runs, so it also appears when the call then
            // fails.
            log.debug("Remove locks: "+lockGroup+", "+rowLockInd+" return ");

            manager.execute(removeLocks);

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to call remove locks", log);
        }
    }

    /**
     * Calls cmxlock.release_locks with two inputs. No output or return code is read, so success
     * means only that execute did not throw.
     */
    public static void removeLocks(Connection connection, String lockGroup, int rowLockInd)
            throws ReposException {

        CallableStatement   procRemoveLocks = null;


        try {
            procRemoveLocks = connection.prepareCall("{ call cmxlock.release_locks( ?, ?)}");
            procRemoveLocks.setString(1, lockGroup);
            log.debug("Parameter LockGroup = " + lockGroup);


            procRemoveLocks.setInt(2, rowLockInd);
            log.debug("Parameter RowLockInd = " + rowLockInd);

            procRemoveLocks.execute();
            procRemoveLocks.clearWarnings();
        } catch (Exception e) {
            // Every exception, SQL errors included, is rethrown as ReposException; the finally
            // block still closes the statement.
            throw new ReposException(e, "Unable to call remove locks", log);
        } finally {
            try {
                if (procRemoveLocks != null) {
                    procRemoveLocks.close();
                }
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for RemoveLocks during cleanup.", e);
            }
        }
        // This line is logged only after the call succeeded and the statement was closed.
        log.debug("Remove locks: "+lockGroup+", "+rowLockInd+" return ");
    }
}
