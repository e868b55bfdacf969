package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SystemColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Static helpers for task assignment rows: deleting them, copying them to task history and drawing
 * new task ids.
 */
public class SipTaskUtility
{
    private static Logger log = Logger.getLogger(SipTaskUtility.class);

    /**
     * Deletes without writing a history row, unlike deleteTask.
     */
    public static void removeTask(DataAccessManager dam, ReposTaskAssignmentDataObject taskAssignmentDO) throws DataAccessException
    {
        taskAssignmentDO.markAsDeleted();
        dam.commit(taskAssignmentDO);
    }

    public static void deleteTask(DataAccessManager dam, String taskRowid) throws DataAccessException
    {
        // A null or empty id does nothing, and so does an id that matches no task; neither throws.
        if (taskRowid != null && taskRowid.length() > 0)
        {
            QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskRowid);
            ReposTaskAssignmentDataObject taskAssignmentDO =
                (ReposTaskAssignmentDataObject)dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT, criteria);
            if(taskAssignmentDO != null)
            {
            	// History is written first and committed on its own. If the delete commit then
            	// fails, the history row remains.
            	SipTaskUtility.recordToHistory(dam, taskAssignmentDO);
            	taskAssignmentDO.markAsDeleted();
            	dam.commit(taskAssignmentDO);	
            }
        }
    }

    /**
     * Record a task into the task history table.
     * 
     * @param dam the DAM
     * @param taskDO the task data object to be recorded
     * @throws DataAccessException if any error occurs during recording operation
     */
    public static void recordToHistory(DataAccessManager dam, ReposTaskAssignmentDataObject taskDO) throws DataAccessException
    {
        // By default the task is recorded as OBSOLETE and keeps its own row id and primary key.
        recordToHistory(dam, taskDO, null, TaskStatusEnum.OBSOLETE);
    }

    /**
     * Record a task into the task history table.
     * 
     * @param dam the DAM
     * @param taskDO the task data object to be recorded
     * @param taskId overrides the rowid and primary key of the taskDO history object if not null
     * @param status overrides the status of the taskDO history object
     * @throws DataAccessException if any error occurs during recording operation
     */
    public static void recordToHistory(DataAccessManager dam, ReposTaskAssignmentDataObject taskDO, String taskId, TaskStatusEnum status)
            throws DataAccessException
    {
        // status must not be null, because its name() is stored.
        ReposTaskAssignmentHistDataAccessObject taskHistoryDAO = new ReposTaskAssignmentHistDataAccessObject();
        taskHistoryDAO.setToInitialValues();
        taskHistoryDAO.setTaskType(taskDO.getTaskType());
        taskHistoryDAO.setRowidUser(taskDO.getRowidUser());
        taskHistoryDAO.setRowidPreviousUser(taskDO.getRowidPreviousUser());
        taskHistoryDAO.setRowidSubjectArea(taskDO.getRowidSubjectArea());
        taskHistoryDAO.setComment(taskDO.getComment());
        taskHistoryDAO.setPriority(taskDO.getPriority());
        taskHistoryDAO.setStatus(status.name());
        taskHistoryDAO.setTitle(taskDO.getTitle());
        taskHistoryDAO.setDueDate(taskDO.getDueDate());
        // A given taskId replaces both the row id and the primary key, so the history row can
        // carry an id other than the task's own, such as one from generateRowId.
        if (taskId != null)
        {
            taskHistoryDAO.setRowId(taskId);
            taskHistoryDAO.setPrimaryKey(taskId);
        }
        else
        {
            taskHistoryDAO.setRowId(taskDO.getRowId());
            taskHistoryDAO.setPrimaryKey(taskDO.getPrimaryKey());
        }
        taskHistoryDAO.setUpdatedBy(taskDO.getUpdatedBy());
        taskHistoryDAO.setRowidPreviousTask(taskDO.getRowidPreviousTask());
        taskHistoryDAO.setRowidWorkflowProcess(taskDO.getRowidWorkflowProcess());
        taskHistoryDAO.setCreator(taskDO.getCreator());
        taskHistoryDAO.setCreateDate(taskDO.getCreateDate());
        dam.commit(taskHistoryDAO);
    }

    /**
     * Generate a new task id from the database.
     * 
     * @param dam the DAM object
     * @return the new task id from the database
     * @throws DataAccessException
     */
    public static String generateRowId(DataAccessManager dam) throws DataAccessException
    {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        try
        {
            // The connection, statement and result set are all closed together in the finally
            // block.
            conn = dam.getConnectionData().getDatabaseConnection();
            SelectStatementBuilder sqlStatement = ((ConnectionDataDetails)dam.getConnectionData()).getSqlBuilderFactory()
                    .createSelectStatementBuilder();
            SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(dam.getConnectionData().getDatabaseType());
            // Builds a database-specific next-value select, so each call consumes one value of
            // C_REPOS_TASK_SEQ.
            sqlStatement.addToSelectList(new SystemColumn(helper.createSequenceNextValue("C_REPOS_TASK_SEQ")));
            statement = conn.prepareStatement(sqlStatement.getSqlStatement());
            log.debug("Executing SQL for getting ROWID_TASK : " + sqlStatement.getSqlStatement());
            resultset = statement.executeQuery();
            resultset.next();
            // The sequence value is returned as decimal text, for example 1042 becomes "1042".
            return Long.toString(resultset.getLong(1));
        }
        catch (SQLException e)
        {
            // Any SQLException becomes a SipRuntimeException naming the sequence, so callers get
            // an unchecked exception here, not a DataAccessException.
            throw new SipRuntimeException("SIP-14352", new String[] { "C_REPOS_TASK_SEQ" }, null, null);
        }
        finally
        {
            DBUtil.closeQuietly(conn, statement, resultset);
        }
    }
}
