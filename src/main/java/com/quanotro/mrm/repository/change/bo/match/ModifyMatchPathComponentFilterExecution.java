/*
 * Finds the base object and the match path component by name, and the filter itself by the
 * change's object uid. It then sets the properties on the filter row, commits that row when
 * writing to the database, and refreshes the component's mtip.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a match path component filter and updates the component's
 * mtip.
 */
public class ModifyMatchPathComponentFilterExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyMatchPathComponentFilter c = (ModifyMatchPathComponentFilter) change;
        MrmRepository repos = context.getRepository();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(c.getComponentName());
        // The filter is looked up across the repository by uid, not through the component found
        // above.
        MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) repos.findObjectByQuanotroObjectUid(c.getId());
        MrmIntrospector.setProperties(c.getObjectType(), filter.getFilter(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(filter.getFilter());
        }

        // Runs after the filter row is committed, and also when only the in-memory repository
        // changes.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);
        return true;
    }
}
