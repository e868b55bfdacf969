/*
 * Deletes an HM blob found by name. The blob leaves the repository list first. When
 * applyToDatabase is set, its row is then marked deleted and committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes an HM blob from the repository and, when applyToDatabase is set, deletes its row.
 */
public class DeleteHmBlobExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteHmBlob delete = (DeleteHmBlob) change;
        MrmRepository repos = context.getRepository();

        // The name must match a blob, because its row is dereferenced below when applyToDatabase
        // is set.
        HmBlob blob = repos.findHmBlobByName(delete.getName());
        repos.getHmBlobs().remove(blob);

        if (applyToDatabase) {
            // The row is marked deleted before the commit, the same order the other delete
            // executions use.
            blob.getBlob().markAsDeleted();
            context.getDam().commit(blob.getBlob());
        }
        return true;
    }
}
