/*
 * Applies an add-task-assignment-configuration change. It builds a data object from the change,
 * wraps it in a configuration bean, gives it a new row id and adds the wrapper to the in-memory
 * repository. The data object is written to the database only when the context asks for it.
 * Otherwise only the repository list changes.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskAssignmentConfExecution extends TaskAssignmentConfExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddTaskAssignmentConf c = (AddTaskAssignmentConf) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        // Create a data object for this new configuration.
        ReposTaskAssignmentConfDataObject taskAssignmentConfigObject =
                (ReposTaskAssignmentConfDataObject) ExecutionUtil.createObjectForChange(repos, c);

        // Create the wrapper for this configuration object.
        DSTaskAssignmentConfig taskAssignmentConfig = new DSTaskAssignmentConfig();
        taskAssignmentConfig.setDataObject(taskAssignmentConfigObject);

        // One new row id is generated from the connection and becomes the data object's primary
        // key, which the commit below uses.
        taskAssignmentConfigObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        repos.getTaskAssignmentConfigs().add(taskAssignmentConfig);

        // Without apply-to-database, the configuration exists only in the in-memory repository
        // list and nothing is committed.
        if (context.isApplyToDatabase()) {
            dam.commit(taskAssignmentConfigObject);
        }
        // Returns true on every path that completes. Failures in the cast, id generation or commit
        // surface as exceptions instead.
        return true;
    }

}
