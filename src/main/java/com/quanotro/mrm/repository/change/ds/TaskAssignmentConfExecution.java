/*
 * Shared validation for task assignment configuration changes. Delete changes pass without a
 * check. For any other change, the proxy's subject area row id must be set and must resolve in the
 * repository. A failure records an error carrying that row id and returns false.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the task assignment configuration changes: an added or modified
 * configuration must belong to a subject area of the repository.
 */
public class TaskAssignmentConfExecution extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        if (change instanceof ChangeToDelete) {
            return true;
        }
        // The proxy is cast without a check, so every non-delete change must pass a
        // ReposTaskAssignmentConfDataObject.
        String rowidSubjectArea = ((ReposTaskAssignmentConfDataObject) proxy).getRowidSubjectArea();
        // A null row id short-circuits before the lookup, and the error then carries null as its
        // parameter.
        if (rowidSubjectArea == null || context.getRepository().findSubjectAreaById(rowidSubjectArea) == null) {
            ChangeError error = context.createError("taskAssignmentConf.subjectAreaNotFound");
            error.getParameters().add(rowidSubjectArea);
            return false;
        }
        return true;
    }
}
