/*
 * Stand-in for the ORS database procedure cmxue.get_assignable_users_for_task(task type, subject area rowid,
 * OUT user names, OUT error message, OUT return code): no Oracle packages run here, so this H2 alias reads the
 * task assignment configuration (C_REPOS_TASK_ASSIGNMENT_CONF) of the task type and subject area and returns the
 * names of the users it names, directly or through a role they hold, joined by '~'. Also for cmxue.assign_tasks(most
 * tasks, OUT assigned, OUT left unassigned, OUT error message, OUT return code), which the server's own workflow
 * engine calls: each open task that no user holds goes to the assignable user of its type and subject area who holds
 * the fewest open tasks. As H2 returns a call's OUT
 * parameters from the columns of its result, it returns one row whose column i is parameter i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.h2.tools.SimpleResultSet;

public class TaskProcedures
{
    /** get_assignable_users_for_task: the users that tasks of the type in the subject area may be assigned to. */
    public static ResultSet getAssignableUsersForTask(Connection c, String taskType, String rowidSubjectArea,
            String userNames, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 5; i++)
            rs.addColumn("P" + i, i == 5 ? Types.INTEGER : Types.VARCHAR, 4000, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        Set<String> names = new TreeSet<String>();
        try (PreparedStatement ps = c.prepareStatement("SELECT U.USER_NAME FROM C_REPOS_TASK_ASSIGNMENT_CONF C"
                + " JOIN C_REPOS_USER U ON U.ROWID_USER = C.ROWID_USER OR U.ROWID_USER IN (SELECT R.ROWID_USER"
                + " FROM C_REPOS_SAM_ROLE_USER_REL R WHERE R.ROWID_SAM_ROLE = C.ROWID_ROLE)"
                + " WHERE C.TASK_TYPE = ? AND TRIM(C.ROWID_SUBJECT_AREA) = TRIM(?)")) {
            ps.setString(1, taskType);
            ps.setString(2, rowidSubjectArea);
            try (ResultSet users = ps.executeQuery()) {
                while (users.next())
                    names.add(users.getString(1));
            }
        }
        rs.addRow(taskType, rowidSubjectArea, names.isEmpty() ? null : String.join("~", names), null, 0);
        return rs;
    }

    /** assign_tasks: up to that many open, unassigned tasks get a user; the counts of assigned and unassigned. */
    public static ResultSet assignTasks(Connection c, Integer maxTasks, Integer assigned, Integer unassigned,
            String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = WriteProcedures.result(5, 1, 2, 3, 5);
        if (WriteProcedures.isColumnList(c))
            return rs;
        List<String[]> tasks = new ArrayList<String[]>();
        try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_TASK, TASK_TYPE, ROWID_SUBJECT_AREA FROM"
                + " C_REPOS_TASK_ASSIGNMENT WHERE ROWID_USER IS NULL AND COALESCE(STATUS, 'OPEN') = 'OPEN' ORDER BY"
                + " CREATE_DATE, ROWID_TASK"); ResultSet r = ps.executeQuery()) {
            while (r.next())
                tasks.add(new String[] { r.getString(1), r.getString(2), r.getString(3) });
        }
        int done = 0;
        for (String[] task : tasks) {
            if (maxTasks != null && done >= maxTasks)
                break;
            Object user = WriteProcedures.query(c, "SELECT U.ROWID_USER FROM C_REPOS_USER U WHERE EXISTS (SELECT 1 FROM"
                    + " C_REPOS_TASK_ASSIGNMENT_CONF C WHERE C.TASK_TYPE = ? AND TRIM(C.ROWID_SUBJECT_AREA) = TRIM(?) AND"
                    + " (TRIM(C.ROWID_USER) = TRIM(U.ROWID_USER) OR U.ROWID_USER IN (SELECT R.ROWID_USER FROM"
                    + " C_REPOS_SAM_ROLE_USER_REL R WHERE R.ROWID_SAM_ROLE = C.ROWID_ROLE))) ORDER BY (SELECT COUNT(*)"
                    + " FROM C_REPOS_TASK_ASSIGNMENT T WHERE T.ROWID_USER = U.ROWID_USER AND COALESCE(T.STATUS, 'OPEN')"
                    + " = 'OPEN'), U.USER_NAME", task[1], task[2]);
            if (user != null)
                done += WriteProcedures.update(c, "UPDATE C_REPOS_TASK_ASSIGNMENT SET ROWID_USER = ?, LAST_UPDATE_DATE ="
                        + " CURRENT_TIMESTAMP WHERE ROWID_TASK = ?", user, task[0]);
        }
        rs.addRow(maxTasks, done, tasks.size() - done, null, 0);
        return rs;
    }
}
