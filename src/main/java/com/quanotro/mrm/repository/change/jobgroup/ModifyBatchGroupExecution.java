/*
 * Sets the change's properties on a job group found by name, then works out which items the new
 * values dropped and which they added. New items get fresh row ids and the parent keys are updated
 * in memory either way. With applyToDatabase, dropped items are marked deleted and committed, then
 * the group and all its current items.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the change's properties to a batch group. A new body replaces all items of the group.
 */
public class ModifyBatchGroupExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyBatchGroup c = (ModifyBatchGroup) change;
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        MrmJobGroup jobGroup = repos.findJobGroupByName(c.getName());
        // A copy is taken before setProperties, because that call may change the group's item list
        // and the old items are needed for the comparison below.
        List<ReposJobGroupItemDataObject> oldItems = new ArrayList<ReposJobGroupItemDataObject>(jobGroup.getJobGroupItems());
        MrmIntrospector.setProperties(c.getObjectType(), MrmRepository.getDataObject(jobGroup), c.getProperties(), repos);

        // Items no longer in the group are deleted; new items get fresh row ids.
        List<ReposJobGroupItemDataObject> removed = new ArrayList<ReposJobGroupItemDataObject>(oldItems);
        // For example, old items A and B with new items B and C leave removed holding A. C, which
        // is not in the old list, takes a new row id below.
        removed.removeAll(jobGroup.getJobGroupItems());
        for (ReposJobGroupItemDataObject item : jobGroup.getJobGroupItems()) {
            if (!oldItems.contains(item)) {
                item.setPrimaryKey(context.getNewRowid());
            }
        }
        jobGroup.getJobGroup().updateJobGroupItemParentPrimaryKeys();

        if (applyToDatabase) {
            for (ReposJobGroupItemDataObject item : removed) {
                item.markAsDeleted();
                dam.commit(item);
            }
            dam.commit(jobGroup.getJobGroup());
            dam.commit(jobGroup.getJobGroupItems());
        }
        return true;
    }
}
