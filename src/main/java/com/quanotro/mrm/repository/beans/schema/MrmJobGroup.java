/*
 * Wraps a batch group data object. The name, rowid and item set are read straight from it, and its
 * global UID is a fixed two-part path. The no-argument constructor leaves the data object unset,
 * so setJobGroup has to be called before any other method.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.List;
import java.util.Set;

/**
 * A batch group
 */
public class MrmJobGroup extends HubObject {

    private ReposJobGroupDataObject jobGroup;

    public MrmJobGroup() {
    }

    @Override
    public String getRowid() {
        // The rowid is returned as the data object gives it, without trimming.
        return this.jobGroup.getRowid();
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getName()
     */
    @Override
    public String getName() {
        String name = this.jobGroup.getName();
        // A null name becomes "", and any other name is trimmed, so the UID never holds null.
        return name != null ? name.trim() : "";
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The UID has no parent path. For example, a name of " Nightly " gives {"Batch Group",
        // "Nightly"}.
        return new String[] { "Batch Group", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.BATCH_GROUP;
    }

    /**
     * @return ReposJobGroupDataObject
     */
    public ReposJobGroupDataObject getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(ReposJobGroupDataObject jobGroup) {
        this.jobGroup = jobGroup;
    }

    public void setJobGroupItems(List<ReposJobGroupItemDataObject> items) {
        // The data object's own set is cleared and refilled in place, so the set returned by
        // getJobGroupItems shows the new items, and duplicates in the input collapse under set
        // rules.
        jobGroup.getJobGroupItems().clear();
        jobGroup.getJobGroupItems().addAll(items);
    }

    public Set<ReposJobGroupItemDataObject> getJobGroupItems() {
        return jobGroup.getJobGroupItems();
    }
}
