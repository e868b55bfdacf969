/*
 * Handles a change that adds a filter to one match path component of a base object. apply finds
 * the base object by table name and the component by name on it, then builds the filter row from
 * the change with a new row id and the component's id. It adds a wrapper to the component's filter
 * list and commits the row when applyToDatabase is true. Finally it asks MtipActionUtil to update
 * the component's mtip, and validateObject checks both lookups that apply depends on.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a filter to a match path component and updates the component's mtip.
 */
public class AddMatchPathComponentFilterExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddMatchPathComponentFilter c = (AddMatchPathComponentFilter) change;
        MrmRepository repos = context.getRepository();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(c.getComponentName());

        ReposMatchPathComponentFilterDataObject filterObject =
            (ReposMatchPathComponentFilterDataObject) ExecutionUtil.createObjectForChange(repos, c);
        filterObject.setPrimaryKey(context.getNewRowid());
        filterObject.setMatchPathComponentRowId(mpc.getId());
        // The wrapper is created empty and given the row afterwards, unlike the other wrappers
        // here that take the row in their constructor.
        MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();
        filter.setFilter(filterObject);
        mpc.getFilters().add(filter);

        if (applyToDatabase) {
            context.getDam().commit(filterObject);
        }

        // The mtip update runs after the filter is in the component's list and gets
        // applyToDatabase itself, so it runs in both modes.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);
        return true;
    }

    /**
     * The component named by the id must exist on the base object.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        AddMatchPathComponentFilter c = (AddMatchPathComponentFilter) change;
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject(context, change.getChangeId(), c.getTableName());
        if (bo == null) {
            return false;
        }
        if (bo.findMatchPathComponentByName(c.getComponentName()) == null) {
            context.createError("mpc.componentNotFound").getParameters().add(c.getComponentName());
            return false;
        }
        return true;
    }
}
