/*
 * Handles a change that removes a filter from a match path component. apply finds the base object
 * and the component by name and the filter by the change's id, then removes the filter from the
 * component's list. It deletes the filter's row only when applyToDatabase is true, then updates
 * the component's mtip through MtipActionUtil in both modes.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a filter from its match path component and updates the component's mtip.
 */
public class DeleteMatchPathComponentFilterExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteMatchPathComponentFilter c = (DeleteMatchPathComponentFilter) change;
        MrmRepository repos = context.getRepository();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(c.getComponentName());
        MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) repos.findObjectByQuanotroObjectUid(c.getId());
        mpc.getFilters().remove(filter);

        if (applyToDatabase) {
            filter.getFilter().markAsDeleted();
            context.getDam().commit(filter.getFilter());
        }

        // The mtip update follows the removal, so it works from the component's remaining filters.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);
        return true;
    }
}
