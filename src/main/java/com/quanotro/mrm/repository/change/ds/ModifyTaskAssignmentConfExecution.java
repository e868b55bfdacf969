/*
 * Sets the change's properties on an existing task assignment configuration found by its uid, and
 * commits the data object in apply-to-database mode. The inherited validation checks that the
 * configuration's subject area row id resolves in the repository.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the configuration named by the id; the row is written only in
 * apply-to-database mode.
 */
public class ModifyTaskAssignmentConfExecution extends TaskAssignmentConfExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        ModifyTaskAssignmentConf c = (ModifyTaskAssignmentConf) change;
        MrmRepository repos = context.getRepository();

        // The cast assumes the uid belongs to a task assignment configuration. Another object type
        // fails with ClassCastException.
        DSTaskAssignmentConfig taskAssignmentConfig = (DSTaskAssignmentConfig) repos.findObjectByQuanotroObjectUid(c.getId());
        // The object is updated in place, so the repository's configuration list needs no change.
        MrmIntrospector.setProperties(c.getObjectType(), taskAssignmentConfig.getDataObject(), c.getProperties(), repos);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(taskAssignmentConfig.getDataObject());
        }
        return true;
    }
}
