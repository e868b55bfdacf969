/*
 * Manages a schema write lock held per user, client IP and console ID in
 * C_REPOS_SCHEMA_WRITE_LOCK. Every method that reaches the database opens a connection with
 * database transactions switched off, works mostly through LockHelper, and ends the connection in
 * finally whatever the outcome. Any Throwable is handed to the inherited handleReposException, and
 * its result is thrown. acquireLock, hasLock and releaseLock work on a duplicate of the caller's
 * ConnectionData, while refreshLock, clearLock and anyHaveLock change the caller's own object.
 * releaseLock calls hasLock, which opens and ends its own connection, before it opens another.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.server.SipSessionBean;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class AdminLockImpl extends SipSessionBean implements AdminLock {
    /**
     * Lease length used by the shorter acquireLock overload and by every refreshLock call.
     */
    private static long LEASE_DURATION = 60000;

    /**
     * Same as the five-argument overload, with the default lease LEASE_DURATION.
     */
    public LockInformation acquireLock(ConnectionData conn, String clientIP, String consoleId, boolean useForNonSecToken) throws ReposException {
        return acquireLock(conn, clientIP, consoleId, LEASE_DURATION, useForNonSecToken);
    }

    public LockInformation acquireLock(ConnectionData conn, String clientIP, String consoleId, long leaseDuration, boolean useForNonSecToken) throws ReposException {
        // conn is reassigned to the duplicate, so setUseDBTx(false) and every later use, including
        // the finally block, affect the copy and not the caller's object.
        conn = (AbstractConnectionData) conn.duplicate();
        conn.setUseDBTx(false);
        Connection db = null;
        try {
            db = ((AbstractConnectionData) conn).getDatabaseConnection();
            // The lock time comes from the database through LockHelper.getNow, which is the same
            // clock refreshLock uses for renewals.
            Timestamp currentTimestamp = LockHelper.getNow((AbstractConnectionData) conn, db);
            // The user key is trimmed here, while refreshLock's own SQL passes it through
            // LockHelper.padValue instead.
            String connectedUserPK = ((AbstractConnectionData) conn).getConnectedUser().getPrimaryKey().trim();
            // The false argument, the lease and useForNonSecToken are passed straight through; the
            // lock record itself is built inside LockHelper.acquireLock.
            LockInformation lockInfo = LockHelper.acquireLock((AbstractConnectionData) conn, db, false, connectedUserPK, currentTimestamp, clientIP, consoleId, leaseDuration, useForNonSecToken);
            LockInformation lockInformation = lockInfo;
            return lockInformation;
        } catch (Throwable th) {
            // Errors and runtime exceptions also land here; the connection is still ended in
            // finally.
            throw handleReposException(th);
        } finally {
            ((AbstractConnectionData) conn).endDatabaseConnectionQuietly(db);
        }
    }

    public boolean hasLock(ConnectionData conn, String clientIP, String consoleId) throws ReposException {
        // Duplicated so that switching off database transactions does not alter the caller's
        // ConnectionData.
        AbstractConnectionData acd = (AbstractConnectionData) conn.duplicate();
        acd.setUseDBTx(false);
        Connection db = null;
        try {
            db = acd.getDatabaseConnection();
            // the lock check uses the caller's connection data, not the duplicate
            boolean locked = LockHelper.hasLock(conn, db, clientIP, consoleId);
            return locked;
        } catch (Throwable th) {
            throw handleReposException(th);
        } finally {
            acd.endDatabaseConnectionQuietly(db);
        }
    }

    public boolean refreshLock(ConnectionData conn, String clientIP, String consoleId) throws ReposException {
        // Unlike acquireLock, the caller's ConnectionData is used directly, so its transaction
        // setting stays switched off after the call.
        AbstractConnectionData acd = (AbstractConnectionData) conn;
        acd.setUseDBTx(false);
        Connection db = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            db = acd.getDatabaseConnection();
            // Checks first that a row exists for this user, IP and console; with none it returns
            // false without writing, so a refresh never creates a lock.
            String sql = "SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?";
            stmt = db.prepareStatement(sql);
            stmt.setString(1, LockHelper.padValue(conn.getConnectedUser().getPrimaryKey()));
            stmt.setString(2, clientIP);
            stmt.setString(3, consoleId);
            rs = stmt.executeQuery();
            boolean firstRow = rs.next();
            // The result set and statement are closed and nulled before the update, so the
            // variable can be reused and finally closes only what is still open.
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            if (!firstRow) {
                return false;
            }
            // The new expiry comes from getLeaseTime, using the database's current time and
            // LEASE_DURATION. The old expiry is never checked, so a row whose lease has already
            // lapsed is still extended.
            Timestamp now = LockHelper.getNow(conn, db);
            String sql2 = "UPDATE C_REPOS_SCHEMA_WRITE_LOCK SET LOCK_EXPIRY_TIME = ? WHERE ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?";
            stmt = db.prepareStatement(sql2);
            stmt.setTimestamp(1, LockHelper.getLeaseTime(now, LEASE_DURATION));
            stmt.setString(2, LockHelper.padValue(conn.getConnectedUser().getPrimaryKey()));
            stmt.setString(3, clientIP);
            stmt.setString(4, consoleId);
            stmt.executeUpdate();
            stmt.close();
            stmt = null;
            return true;
        } catch (Throwable th) {
            throw handleReposException(th);
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
            acd.endDatabaseConnectionQuietly(db);
        }
    }

    public void releaseLock(ConnectionData conn, String clientIP, String consoleId) throws ReposException {
        // Returns quietly when the caller holds no lock, so releasing a lock that is unheld or
        // already released is not an error.
        if (!hasLock(conn, clientIP, consoleId)) {
            return;
        }
        AbstractConnectionData acd = (AbstractConnectionData) conn.duplicate();
        acd.setUseDBTx(false);
        Connection db = null;
        try {
            db = acd.getDatabaseConnection();
            // The duplicate supplies the connection settings, while the user comes from the
            // caller's original ConnectionData.
            LockHelper.releaseLock(acd, db, conn.getConnectedUser(), clientIP, consoleId);
        } catch (Throwable th) {
            throw handleReposException(th);
        } finally {
            acd.endDatabaseConnectionQuietly(db);
        }
    }

    /**
     * Deletes the lock rows of every user whose STRICT_IND is 0 and keeps rows with any other
     * value, then enables the server cache. The caller's ConnectionData is used without a
     * duplicate.
     */
    public void clearLock(ConnectionData conn) throws ReposException {
        conn.setUseDBTx(false);
        Connection db = null;
        PreparedStatement stmt = null;
        try {
            db = conn.getDatabaseConnection();
            stmt = db.prepareStatement("DELETE FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE STRICT_IND = 0");
            stmt.executeUpdate();
            // The database time is read after the delete and passed to enableCache as milliseconds
            // through getTime.
            Timestamp timestamp = LockHelper.getNow(conn, db);
            ServerCache.getServerCache().enableCache(conn, true, timestamp.getTime());
        } catch (Throwable th) {
            throw handleReposException(th);
        } finally {
            DBUtil.closeQuietly(stmt);
            conn.endDatabaseConnectionQuietly(db);
        }
    }

    public boolean anyHaveLock(ConnectionData conn, boolean onlyExclusiveLock) throws RemoteException, ReposException {
        // Not duplicated, so the caller's ConnectionData keeps transactions switched off;
        // onlyExclusiveLock is passed unchanged to LockHelper.anyHaveLock.
        AbstractConnectionData acd = (AbstractConnectionData) conn;
        acd.setUseDBTx(false);
        Connection db = null;
        try {
            db = acd.getDatabaseConnection();
            boolean anyLocked = LockHelper.anyHaveLock(conn, onlyExclusiveLock);
            return anyLocked;
        } catch (Throwable th) {
            throw handleReposException(th);
        } finally {
            acd.endDatabaseConnectionQuietly(db);
        }
    }
}
