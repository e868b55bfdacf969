package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The server version of locking; this obtains a database connection and delegates the low level db stuff to
 * LockHelper.
 */
public class ServerLockHandler {
    private static Logger log = Logger.getLogger(ServerLockHandler.class);

    public LockInformation acquireLock(ConnectionData connectionData, String clientIp, String consoleId, long leaseDuration)
            throws ReposException, RemoteException {
        // Locks requested without a mode are strict.
        return acquireLock(connectionData, clientIp, consoleId, leaseDuration, true);
    }
    /**
     * requests a lock for this request, and checks if any existing locks are also being held if they are it returns a
     * value (eg, they conflict with this lock), and does not take this lock. This could be because a write lock is already
     * held.
     *
     * @return null if the lock was acquired, and an LockInformation object if it was not.
     */
    public LockInformation acquireLock(ConnectionData connectionData, String clientIp, String consoleId, long leaseDuration,
            boolean strict) throws ReposException, RemoteException {
        AbstractConnectionData acd = (AbstractConnectionData) connectionData;
        Connection conn = null;

        try {
            conn = acd.getDatabaseConnection();

            // Now is read from the database on the same connection that takes the lock.
            Timestamp now = LockHelper.getNow(connectionData, conn);
            // The key is trimmed here. LockHelper pads it where the column form is needed.
            String userPid = connectionData.getConnectedUser().getPrimaryKey().trim();

            LockInformation lockInformation = LockHelper.acquireLock(connectionData, conn, connectionData.isUseDBTx(),
                    userPid, now, clientIp, consoleId, leaseDuration, strict);

            return lockInformation;
        } catch (DataAccessException e) {
            log.error("Error trying to acquire lock", e);
            throw new RemoteException("Error trying to acquire lock: " + e.getMessage(), e);
        } catch (SQLException sqle) {
            log.error("Error trying to acquire lock", sqle);
            throw new ReposException(sqle, "Error trying to acquire lock: " + sqle.getMessage());
        } catch (RuntimeException re) {
            log.error("Error trying to acquire lock", re);
            throw new ReposException(re, "Error trying to acquire lock: " + re.getMessage());
        } finally {
            // The connection is ended on every path, including a conflict result.
            connectionData.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Releases any locks held in relation to this user, client IP and console; and also releases any expired locks if
     * they were encountered in the table.
     *
     * @param connectionData
     *            the connection data of the connected user
     * @param clientIp
     *            the ip address the call came from
     * @param consoleId
     *            the console that the request came from
     */
    public void releaseLock(ConnectionData connectionData, String clientIp, String consoleId) throws ReposException {
        AbstractConnectionData acd = (AbstractConnectionData) connectionData;
        Connection conn = null;

        try {
            conn = acd.getDatabaseConnection();

            // If the caller holds no unexpired lock, nothing is deleted. Expired rows then stay
            // until the next acquire or release sweep, and the cache is not re-enabled here.
            if (!LockHelper.hasLock(connectionData, conn, clientIp, consoleId))
                return; // quiet handling of already unlocked case

            LockHelper.releaseLock(connectionData, conn, connectionData.getConnectedUser(), clientIp, consoleId);
        } catch (DataAccessException dae) {
            log.error("", dae);
            throw new ReposException(dae, "unexpected database exception: " + dae.getMessage());
        } catch (RuntimeException re) {
            log.error("", re);
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } finally {
            connectionData.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Opens a connection for a single check of this user's lock for this client IP and console.
     */
    public boolean hasLock(ConnectionData connectionData, String clientIp, String consoleId) throws ReposException {
        AbstractConnectionData acd = (AbstractConnectionData) connectionData;
        Connection conn = null;

        try {
            conn = acd.getDatabaseConnection();

            return LockHelper.hasLock(connectionData, conn, clientIp, consoleId);
        } catch (DataAccessException dae) {
            log.error("", dae);
            throw new ReposException(dae, "unexpected database exception: " + dae.getMessage());
        } catch (RuntimeException re) {
            log.error("", re);
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } finally {
            connectionData.endDatabaseConnectionQuietly(conn);
        }
    }

}
