/*
 * Deletes an HM sandbox found by name. The sandbox is removed from the repository list. When
 * applyToDatabase is set, its row is then marked deleted and committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes an HM sandbox from the repository and, when applyToDatabase is set, deletes its row.
 */
public class DeleteHmSandboxExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteHmSandbox delete = (DeleteHmSandbox) change;
        MrmRepository repos = context.getRepository();

        // The name is used as given, without the conversion that the profile and package deletes
        // apply.
        HmSandbox sandbox = repos.findHmSandboxByName(delete.getName());
        repos.getHmSandboxes().remove(sandbox);

        if (applyToDatabase) {
            sandbox.getSandbox().markAsDeleted();
            context.getDam().commit(sandbox.getSandbox());
        }
        return true;
    }
}
