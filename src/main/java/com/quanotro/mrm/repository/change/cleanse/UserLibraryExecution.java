package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Common class for the cleanse library executions: only user libraries are changed, so a system
 * library of the same name is refused.
 */
public class UserLibraryExecution extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        String name = QuanotroObjectType.getQuanotroObjectName(change.getId());
        MrmCleanseLibrary cl = context.getRepository().findCleanseLibraryByName(name);
        if (cl != null && cl.isSystemLibrary()) {
            ChangeError error = context.createError("cleanse.systemLibrary");
            error.getParameters().add(name);
            return false;
        }
        return true;
    }
}
