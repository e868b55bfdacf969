/*
 * Finds the job group by the change's name and removes it from the repository's job groups. With
 * applyToDatabase each item is marked deleted and committed one at a time, and the group row after
 * them.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a batch group with its items.
 */
public class DeleteBatchGroupExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteBatchGroup c = (DeleteBatchGroup) change;
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        MrmJobGroup jobGroup = repos.findJobGroupByName(c.getName());
        // The in-memory removal happens even when nothing is written to the database. The group
        // object is still used below for its items.
        repos.getJobGroups().remove(jobGroup);

        if (applyToDatabase) {
            // The item rows go before the group row they point at.
            for (ReposJobGroupItemDataObject item : jobGroup.getJobGroupItems()) {
                item.markAsDeleted();
                dam.commit(item);
            }
            jobGroup.getJobGroup().markAsDeleted();
            dam.commit(jobGroup.getJobGroup());
        }
        return true;
    }
}
