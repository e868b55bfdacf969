/*
 * Stand-in for the ORS database procedure cmxue.get_assignable_users_for_task(task type, subject area rowid,
 * OUT user names, OUT error message, OUT return code): no Oracle packages run here, so this H2 alias reads the
 * task assignment configuration (C_REPOS_TASK_ASSIGNMENT_CONF) of the task type and subject area and returns the
 * names of the users it names, directly or through a role they hold, joined by '~'. As H2 returns a call's OUT
 * parameters from the columns of its result, it returns one row whose column i is parameter i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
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
}
