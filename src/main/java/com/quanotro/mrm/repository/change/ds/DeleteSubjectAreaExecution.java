/*
 * Applies a delete-subject-area change in three stages: task assignments against the subject area
 * are closed out, its task assignment configurations are dropped, and then the subject area itself
 * is removed. Each stage updates the in-memory repository and, only when the context asks for it,
 * the database. For Merge tasks, the task reference is also cleared in the matched table of the
 * subject area's base table through a directly executed SQL update. The change must name a subject
 * area that is present in the repository, because its row id is read straight from the lookup
 * result.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * This will find an instance of subject area being deleted in the repository,
 * complete any tasks against that subject area and mark it as "OBSOLETE" and
 * delete its corresponding rows from the repository.
 */
public class DeleteSubjectAreaExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        DeleteSubjectArea c = (DeleteSubjectArea) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        // The lookup uses the Quanotro object name derived from the change's object name, which is
        // its id.
        DSSubjectArea subjectArea =
                repos.findSubjectAreaByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(c
                        .getObjectName()));
        // These criteria match task assignment rows whose ROWID_SUBJECT_AREA equals this subject
        // area's row id. They are built on every call but used only in the database branch.
        QueryCriteria criteria =
                new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS,
                        subjectArea.getRowid());
        // Task assignments are read from the database and processed only when
        // apply-to-database is set.
        if (context.isApplyToDatabase()) {
            List<ReposTaskAssignmentDataObject> taskAssignments = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT,
                    criteria);
            for (ReposTaskAssignmentDataObject taskAssignmentDO : taskAssignments) {
                // The status is set before the history record is written, so that record carries
                // OBSOLETE.
                taskAssignmentDO.setStatus("OBSOLETE");
                SipTaskUtility.recordToHistory(dam, taskAssignmentDO);
                // need to update match table entry if it exists
                if ("Merge".equalsIgnoreCase(taskAssignmentDO.getTaskType())) {
                    // Only tasks whose type equals Merge, ignoring case, touch the match table. If
                    // that update fails, the runtime exception it throws ends the loop, and any
                    // remaining tasks are not processed.
                    updateMatchTable(dam, taskAssignmentDO, subjectArea);
                }
                // The task is removed only after its history record and any match table update are
                // done.
                SipTaskUtility.removeTask(dam, taskAssignmentDO);
            }
        }

        // The configurations linked to this subject area are removed before the subject area
        // itself. Each is taken out of the in-memory list and, when applying to the database,
        // deleted there as well.
        List<DSTaskAssignmentConfig> taskAssignmentConfs = repos.findTaskAssignmentConfsBySubjectArea(subjectArea);
        for (DSTaskAssignmentConfig taskAssignmentConf : taskAssignmentConfs) {
            repos.getTaskAssignmentConfigs().remove(taskAssignmentConf);
            if (context.isApplyToDatabase()) {
                // The data object is flagged as deleted so that the following commit removes its
                // row.
                taskAssignmentConf.getDataObject().markAsDeleted();
                // Remove the task assignment configuration from database
                dam.commit(taskAssignmentConf.getDataObject());
            }
        }

        // The in-memory removal happens whether or not the database is written.
        repos.getSubjectAreas().remove(subjectArea);

        if (context.isApplyToDatabase()) {
            subjectArea.getDataObject().markAsDeleted();

            // Remove the subject area from database
            dam.commit(subjectArea.getDataObject());
        }

        return true;
    }

    /**
     * Clears the task reference on the match table rows of the subject area's
     * table that point to the given task.
     * 
     * @throws DataAccessException
     */
    private void updateMatchTable(final DataAccessManager dam, final ReposTaskAssignmentDataObject task,
            final DSSubjectArea subjectArea) throws DataAccessException {
        // Declared outside the try block so the finally block can close it however the update
        // ends.
        Statement statement = null;

        try {
            // Resolves the subject area's base table from its table row id. The physical name of
            // that table is the stem of the matched table name.
            ReposTable reposTable = ReposTable.getTableByRowId(dam.getConnectionData(), subjectArea.getRowidTable());
            statement = dam.getConnectionData().getDatabaseConnection().createStatement();

            // Create an update statement that sets ROWID_TASK to null for rows of this task
            UpdateStatementBuilder matchRecordUpdate =
                    ((ConnectionDataDetails) dam.getConnectionData()).getSqlBuilderFactory()
                            .createUpdateStatementBuilder();
            // The target is the base table's physical name followed by the MATCHED table suffix.
            matchRecordUpdate.setTableToUpdate(reposTable.getPhysicalName() + TableType.MATCHED.getTableSuffix());
            matchRecordUpdate.addValueToSetToNull("ROWID_TASK");
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            // Only rows whose ROWID_TASK equals this task's primary key are changed. If no row
            // matches, the update affects zero rows and no error is raised.
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_TASK"), ComparisonOperator.EQUALS,
                    task.getPrimaryKey());
            statement.executeUpdate(matchRecordUpdate.getSqlStatement());
        } catch (Exception e) {
            // Any failure in building or running the update is rethrown as a runtime exception
            // that names the task key, so apply stops at this task.
            throw SipRuntimeException.createNotExternalized("Could not update match table entry for task "
                    + task.getPrimaryKey(), null, null);
        } finally {
            try {
                if (statement != null) {
                    // Errors while closing are ignored, so they cannot replace the outcome of the
                    // update or of the exception above.
                    statement.close();
                }
            } catch (SQLException e) {
            }
        }
    }

}
