package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Deals with the low level stuff for obtaining locks; db access etc. Does not perform any security or other
 * high-level checks.
 * <P>
 * The intended use of this class is that other classes who don't know anything about database level stuff can work with
 * schema locks at a higher conceptual level.
 *
 */
public class LockHelper {
    private static Logger log = Logger.getLogger(LockHelper.class);

    /**
     * Tries to acquire or renew the schema write lock for this user, client IP and console.
     *
     * @return null if the lock was acquired, otherwise the conflicting lock
     */
    public static LockInformation acquireLock(ConnectionData connectionData, Connection connection,
            boolean supportsDatabaseTransaction, String userPid, Timestamp now, String clientIp, String consoleId,
            long leaseTimeMillis, boolean incomingStrict) throws ReposException {
        // Returns null when the lock was taken or renewed. Otherwise it returns the first
        // conflicting lock and writes nothing. The exclusive table lock serializes this with
        // concurrent acquire and release calls on the same table.
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // attempt to serialize EVERYTHING while we do this
            ps = connection.prepareStatement("LOCK TABLE C_REPOS_SCHEMA_WRITE_LOCK IN EXCLUSIVE MODE");
            ps.execute();
            ps.close();
            ps = null;

            // delete any expired locks
            ps = connection.prepareStatement("DELETE FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE LOCK_EXPIRY_TIME <= ?");
            ps.setTimestamp(1, now);
            ps.executeUpdate();
            ps.close();
            ps = null;

            // so that we can generate a sequence number, we work our the highest one in use
            int maxLockSeq = 0;
            ps = connection.prepareStatement("SELECT LOCK_SEQ, ROWID_USER, CLIENT_IP, CONSOLE_ID, STRICT_IND " + "FROM C_REPOS_SCHEMA_WRITE_LOCK");
            rs = ps.executeQuery();

            // save this rs, so that we can look for any conflicts
            List<LockInformation> currentLocks = new ArrayList<LockInformation>();

            while (rs.next()) {
                int lockSeq = rs.getInt(1);
                String rowUserPid = rs.getString(2);
                String rowClientIp = rs.getString(3);
                String rowConsoleId = rs.getString(4);
                boolean strict = BooleanUtil.isTrue(rs.getInt(5));

                LockInformation lockInformation = new LockInformation();

                // ROWID_USER values are looked up in their 14-character padded form.
                ReposUser rowUser = ReposUser.getUserByRowId(padValue(rowUserPid), supportsDatabaseTransaction);

                lockInformation.setUser(rowUser);
                lockInformation.setClientIp(rowClientIp);
                lockInformation.setConsoleId(rowConsoleId);
                lockInformation.setStrict(strict);

                currentLocks.add(lockInformation);

                if (lockSeq > maxLockSeq)
                    maxLockSeq = lockSeq;
            }

            rs.close();
            rs = null;
            ps.close();
            ps = null;

            // see if any existing locks (other than one held by this combination of user, client IP and console) exist
            boolean haveLockAlready = false;

            for (int i = 0; i < currentLocks.size(); i++) {
                LockInformation lockInformation = currentLocks.get(i);

                // Our own lock is matched by trimmed user key plus exact client IP and console id.
                // Any of these being null in a row makes equals throw.
                if (lockInformation.getUser().getPrimaryKey().trim().equals(userPid.trim())
                        && lockInformation.getClientIp().equals(clientIp) && lockInformation.getConsoleId().equals(consoleId)) {
                    haveLockAlready = true;
                } else {
                    // Conflict rule: another holder's lock blocks us if either our request or that
                    // lock is strict. Two non-strict locks from different holders can coexist.
                    if (incomingStrict || lockInformation.isStrict()) {
                        return lockInformation;
                    }
                }
            }

            Timestamp leaseTime = getLeaseTime(now, leaseTimeMillis);

            // Renewing extends the expiry and overwrites the strict flag with this request's
            // value.
            if (haveLockAlready) {
                ps = connection.prepareStatement("UPDATE C_REPOS_SCHEMA_WRITE_LOCK SET LOCK_EXPIRY_TIME = ?, STRICT_IND = ? "
                        + "WHERE ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?");
                ps.setTimestamp(1, leaseTime);
                ps.setInt(2, BooleanUtil.asInt(incomingStrict));
                ps.setString(3, padValue(userPid));
                ps.setString(4, clientIp);
                ps.setString(5, consoleId);
                ps.executeUpdate();

                ps.close();
                ps = null;
            } else {
                ps = connection.prepareStatement("INSERT INTO C_REPOS_SCHEMA_WRITE_LOCK "
                        + "(LOCK_SEQ, ROWID_USER, LOCK_EXPIRY_TIME, CLIENT_IP, CONSOLE_ID, STRICT_IND ) "
                        + "VALUES (?, ?, ?, ?, ?, ?)");
                // The new sequence is max in use + 1. For example, rows 3 and 7 give 8, and an
                // empty table gives 1.
                ps.setInt(1, (maxLockSeq + 1));
                ps.setString(2, userPid);
                ps.setTimestamp(3, leaseTime);
                ps.setString(4, clientIp);
                ps.setString(5, consoleId);
                ps.setInt(6, BooleanUtil.asInt(incomingStrict));
                ps.executeUpdate();
                ps.close();

                ps = null;
            }

            // The server cache is disabled each time a lock is acquired or renewed.
            ServerCache.getServerCache().disableCache(connectionData, true);

            return null;
        } catch (SQLException sqle) {
            log.error("", sqle);
            throw new ReposException(sqle, "unexpected database exception: " + sqle.getMessage());
        } catch (RuntimeException re) {
            log.error("", re);
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } finally {
            // Closing here also covers the early return on conflict.
            DBUtil.closeQuietly(ps);
            DBUtil.closeQuietly(rs);
        }
    }

    /**
     * Releases any locks held in relation to this user, client IP and console; and also releases any expired locks if
     * they were encountered in the table.
     *
     * @param connection
     *            the database connection to use
     * @param connectedUser
     *            the user to release the lock for
     * @param clientIp
     *            the ip address the call came from
     * @param consoleId
     *            the console that the request came from
     */
    public static void releaseLock(ConnectionData connectionData, Connection connection, ReposUser connectedUser,
            String clientIp, String consoleId) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // attempt to serialize EVERYTHING while we do this
            ps = connection.prepareStatement("LOCK TABLE C_REPOS_SCHEMA_WRITE_LOCK IN EXCLUSIVE MODE");
            ps.execute();
            ps.close();
            ps = null;

            // deleting the lock just involves removing the row. Note however that we also delete all expired locks.
            ps = connection
                    .prepareStatement("DELETE FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE (ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?) OR (LOCK_EXPIRY_TIME <= ?)");
            // A single delete removes this holder's row and every expired row of any holder.
            ps.setString(1, padValue(connectedUser.getPrimaryKey()));
            ps.setString(2, clientIp);
            ps.setString(3, consoleId);

            // The database clock is used, matching the expiry times written at acquire.
            Timestamp now = getNow(connectionData, connection);
            ps.setTimestamp(4, now);
            ps.executeUpdate();
            ps.close();
            ps = null;

            ps = connection.prepareStatement("SELECT * FROM C_REPOS_SCHEMA_WRITE_LOCK");
            rs = ps.executeQuery();

            // The cache is re-enabled only when no row of any holder remains, expired or not.
            if (!rs.next()) {
                ServerCache.getServerCache().enableCache(connectionData, true, now.getTime());
            }
        } catch (SQLException sqle) {
            log.error("", sqle);
            throw new ReposException(sqle, "unexpected database exception: " + sqle.getMessage());
        } catch (RuntimeException re) {
            log.error("", re);
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
        }
    }

    /**
     * Pads a string with spaces so that it is exactly 14 characters long.
     */
    public static String padValue(String value) {
        // A 14-character value is returned unchanged, even with trailing spaces. Others are
        // trimmed and right-padded. For example, " abc " becomes "abc" plus 11 spaces. Over 14
        // after trimming throws IllegalArgumentException. Null throws NullPointerException.
        if (value.length() == 14) {
            return value;
        }

        value = value.trim();

        if (value.length() > 14) {
            throw new IllegalArgumentException("value is too long");
        }

        StringBuffer buf = new StringBuffer();
        buf.append(value);

        for (int i = value.length(); i < 14; i++) {
            buf.append(' ');
        }

        return buf.toString();
    }

    /**
     * Opens its own connection and always ends it. Any failure surfaces as an unchecked
     * SipRuntimeException.
     */
    public static long getNowLong(ConnectionData connData) {
        AbstractConnectionData acd = (AbstractConnectionData) connData;
        Connection conn = null;
        try {
            conn = acd.getDatabaseConnection();
            return getNow(connData, conn).getTime();
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("error accessing database", connData.getDatabaseId(), e);
        } finally {
            acd.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Get now for use with setting the schma lock times
     *
     * @param connectionData
     *            the connection data
     * @return the timestamp for now
     */
    public static Timestamp getNow(ConnectionData connectionData, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // Now comes from the database, so lock times are compared on one clock rather than
            // this JVM's. Database types other than Oracle, SQL Server and DB2 throw
            // RuntimeException.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                // Converting to text and back yields a plain TIMESTAMP without SYSTIMESTAMP's time
                // zone.
                ps = connection
                        .prepareStatement("SELECT TO_TIMESTAMP(TO_CHAR(SYSTIMESTAMP, 'DD-MON-RR HH.MI.SSXFF PM'),'DD-MON-RR HH.MI.SSXFF PM') FROM DUAL");
            } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                ps = connection.prepareStatement("SELECT GETDATE()");
            } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                ps = connection.prepareStatement("SELECT CURRENT_TIMESTAMP FROM SYSIBM.SYSDUMMY1");
            } else {
                throw new RuntimeException("database type is unsupported");
            }
            rs = ps.executeQuery();

            rs.next(); // should succseed

            Timestamp now = rs.getTimestamp(1); // java Timestamp has nanosecond precision, while the oracle timestamp
                                                // has
                                                // about 10 microsecond precision. To insure consistency, we have to
                                                // pull
                                                // off the time stamp of the now returned as a millisecond long. This
                                                // discards the nanoseconds. Finally when looking for "now", we need to
                                                // look for anything less than or equal to now.

            return now;
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(ps);
        }
    }

    /**
     * Checks whether the connected user holds an unexpired lock for this client IP and console.
     */
    public static boolean hasLock(ConnectionData connectionData, Connection connection, String clientIp, String consoleId) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection
                    .prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE ROWID_USER = ? "
                            + "AND CLIENT_IP = ? AND CONSOLE_ID = ?");
            ps.setString(1, padValue(connectionData.getConnectedUser().getPrimaryKey()));
            ps.setString(2, clientIp);
            ps.setString(3, consoleId);

            rs = ps.executeQuery();

            if (rs.next())
            {
                Timestamp lockExpiryTime = rs.getTimestamp(1); // java Timestamp has nanosecond precision, while the
                                                               // oracle
                // timestamp has about 10 microsecond precision. To
                // insure consistency, we have to pull off the time
                // stamp of the now returned as a millisecond long.
                // This discards the nanoseconds. Finally when looking
                // for "now", we need to look for anything less than or
                // equal to now.

                Timestamp now = getNow(connectionData, connection);

                // The comparison is in milliseconds, and a lock at exactly its expiry still counts
                // as held. No matching row gives false.
                return now.getTime() <= lockExpiryTime.getTime();
            }

            return false;
        } catch (SQLException sqle) {
            log.error("", sqle);
            throw new ReposException(sqle, "unexpected database exception: " + sqle.getMessage());
        } catch (RuntimeException re) {
            log.error("", re);
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
        }
    }

    /**
     * Uses its own connection, ended on every path. Expired rows are skipped, not deleted. Now is
     * re-read from the database for each row. An empty table gives false.
     */
    public static boolean anyHaveLock(ConnectionData connData, boolean onlyStrict) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        AbstractConnectionData acd = (AbstractConnectionData) connData;
        Connection conn = null;

        try {
            conn = acd.getDatabaseConnection();
            // With onlyStrict, only rows with STRICT_IND = 1 are considered.
            if (onlyStrict)
                ps = conn.prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK  WHERE STRICT_IND = 1 ");
            else
                ps = conn.prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK");
            rs = ps.executeQuery();

            while (rs.next()) {
                Timestamp lockExpiryTime = rs.getTimestamp(1); // java Timestamp has nanosecond precision, while the
                // oracle timestamp has about 10 microsecond precision. To
                // insure consistency, we have to pull off the time stamp of
                // the now returned as a millisecond long. This discards the
                // nanoseconds. Finally when looking for "now", we need to
                // look for anything less than or equal to now.

                Timestamp now = getNow(connData, conn);

                if (now.getTime() <= lockExpiryTime.getTime()) {
                    return true;
                }
            }

            return false;
        } catch (SQLException sqle) {
            throw new ReposException(sqle, "unexpected database exception: " + sqle.getMessage());
        } catch (RuntimeException re) {
            throw new ReposException(re, "unexpected database exception: " + re.getMessage());
        } catch (DataAccessException dae) {
            throw new ReposException(dae, "unexpected database exception: " + dae.getMessage());
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
            acd.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Counts strict and non-strict locks alike.
     */
    public static boolean anyHaveLock(ConnectionData connData) throws ReposException {
        return anyHaveLock(connData, false);
    }

    /**
     * calculate the time the lock expires at.
     *
     * @param now
     *            the current time
     * @param leaseDuration
     *            the lease duration, in milliseconds
     *
     * @return a Timestamp that represents now + leaseDuration
     */
    public static Timestamp getLeaseTime(Timestamp now, long leaseDuration) {
        // The sub-millisecond part of now is dropped. For example, 1000 ms with a 300000 ms lease
        // gives 301000 ms. A zero lease expires at now and is removed by the next sweep.
        return new Timestamp(now.getTime() + leaseDuration);
    }

}
