/*
 * Deletes a task assignment configuration found by the change's uid. The object leaves the
 * repository list first. In apply-to-database mode its data object is then marked deleted and
 * committed.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes the configuration named by the id from the in-memory repository on every run, and its
 * row only in apply-to-database mode.
 */
public class DeleteTaskAssignmentConfExecution extends TaskAssignmentConfExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        DeleteTaskAssignmentConf c = (DeleteTaskAssignmentConf) change;
        MrmRepository repos = context.getRepository();

        // The cast assumes the uid names a task assignment configuration. Any other object type
        // fails with ClassCastException.
        DSTaskAssignmentConfig taskAssignmentConfig = (DSTaskAssignmentConfig) repos.findObjectByQuanotroObjectUid(c.getId());
        repos.getTaskAssignmentConfigs().remove(taskAssignmentConfig);

        if (context.isApplyToDatabase()) {
            // The data object is marked deleted before it is committed. The add and modify
            // executions use the same commit call.
            taskAssignmentConfig.getDataObject().markAsDeleted();
            context.getDam().commit(taskAssignmentConfig.getDataObject());
        }
        return true;
    }
}
