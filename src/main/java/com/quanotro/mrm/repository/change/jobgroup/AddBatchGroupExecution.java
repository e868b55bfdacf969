/*
 * Builds a new job group from the change and gives the group and each of its items a row id from
 * the context. It links the items to the group's key and adds the group to the repository's job
 * groups. With applyToDatabase the group row and then the item rows are committed.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a batch group with its items. The items take fresh row ids and the group's row id.
 */
public class AddBatchGroupExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddBatchGroup c = (AddBatchGroup) change;
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        JobGroupProxy proxy = (JobGroupProxy) ExecutionUtil.createObjectForChange(repos, c);
        MrmJobGroup jobGroup = proxy.getWrappedObject();
        // The group's key is set here, before the items' parent keys are updated from it below.
        jobGroup.getJobGroup().setPrimaryKey(context.getNewRowid());
        for (ReposJobGroupItemDataObject item : jobGroup.getJobGroupItems()) {
            item.setPrimaryKey(context.getNewRowid());
        }
        // This must run after the group and item keys are set, so the items' parent keys are
        // updated to the group's new key rather than to an unset one.
        jobGroup.getJobGroup().updateJobGroupItemParentPrimaryKeys();
        repos.getJobGroups().add(jobGroup);

        if (applyToDatabase) {
            // The group row comes before the item rows that point at it.
            dam.commit(jobGroup.getJobGroup());
            dam.commit(jobGroup.getJobGroupItems());
        }
        return true;
    }
}
