/*
 * Stand-in for the ORS database procedures cmxlock.acquire_lock and cmxlock.release_locks, which the API and the
 * batch jobs call around their work while API/batch interoperation is on: no Oracle packages run here, so these H2
 * aliases keep the table locks in C_REPOS_APPLIED_LOCK, one row per lock under its lock group (a new group, a new
 * key, when none is given). A lock is refused while a job of the other type (API 'A', batch 'B') holds one on the
 * same table and either of the two is exclusive; the lock query, if given, then locks its rows for the caller's
 * transaction. As H2 returns a call's OUT parameters from the columns of its result, each procedure returns one row
 * whose column i is parameter i.
 */
package h2oracle;

import static h2oracle.WriteProcedures.isColumnList;
import static h2oracle.WriteProcedures.query;
import static h2oracle.WriteProcedures.result;
import static h2oracle.WriteProcedures.row;
import static h2oracle.WriteProcedures.update;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.SimpleResultSet;

public class LockProcedures
{
    private static final int[] ACQUIRE_OUT = { 6, 8, 9 };

    /**
     * acquire_lock(rowid_table, exclusive, job type, module name, interaction id, IN OUT lock group, lock query,
     * OUT error message, OUT return code, last lock in group).
     */
    public static ResultSet acquireLock(Connection c, String tableRowid, Integer exclusive, String jobType,
            String moduleName, Integer interactionId, String lockGroup, String lockQuery, String errorMessage,
            Integer returnCode, Integer lastLockInGroup) throws SQLException
    {
        SimpleResultSet rs = result(10, 2, 5, 9, 10);
        if (isColumnList(c))
            return rs;
        boolean wantsExclusive = Integer.valueOf(1).equals(exclusive);
        Object holder = query(c, "SELECT LOCK_GROUP_STR FROM C_REPOS_APPLIED_LOCK WHERE TRIM(ROWID_TABLE) = TRIM(?) AND"
                + " JOB_TYPE_STR <> ? AND (? = 1 OR EXCLUSIVE_IND = 1)", tableRowid, jobType, wantsExclusive ? 1 : 0);
        if (holder != null)
            return row(rs, ACQUIRE_OUT, lockGroup, "Table " + tableRowid.trim() + " is locked by lock group "
                    + holder.toString().trim(), -1);
        String group = lockGroup == null || lockGroup.trim().isEmpty() ? newKey(c) : lockGroup;
        update(c, "INSERT INTO C_REPOS_APPLIED_LOCK (ROWID_LOCK, ROWID_TABLE, JOB_TYPE_STR, LOCK_GROUP_STR, EXCLUSIVE_IND,"
                + " CREATE_DATE) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", newKey(c), tableRowid, jobType, group,
                wantsExclusive ? 1 : 0);
        if (lockQuery != null)
            try (Statement st = c.createStatement(); ResultSet locked = st.executeQuery(lockQuery)) {
                while (locked.next())
                    ;
            }
        return row(rs, ACQUIRE_OUT, group, null, 0);
    }

    private static String newKey(Connection c) throws SQLException
    {
        ResultSet key = KeyProcedures.generateKey(c, "LOCK");
        key.next();
        return key.getString(1);
    }

    /** release_locks(lock group, row lock indicator): the group's locks go. */
    public static void releaseLocks(Connection c, String lockGroup, Integer rowLockInd) throws SQLException
    {
        if (!isColumnList(c))
            update(c, "DELETE FROM C_REPOS_APPLIED_LOCK WHERE TRIM(LOCK_GROUP_STR) = TRIM(?)", lockGroup);
    }
}
