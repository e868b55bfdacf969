/*
 * Finds a match path component by name in its base object, sets the change's properties on its
 * row, refreshes the component's mtip, and commits the row only when writing to the database.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a match path component and updates its mtip.
 */
public class ModifyMatchPathComponentExecution extends MatchPathComponentExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyMatchPathComponent c = (ModifyMatchPathComponent) change;
        MrmRepository repos = context.getRepository();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(c.getName());
        MrmIntrospector.setProperties("MatchPathComponent", mpc.getMatchPathComponent(), c.getProperties(), repos);

        // The mtip is updated from the in-memory properties before the row is committed, and also
        // when nothing is written.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);

        if (applyToDatabase) {
            context.getDam().commit(mpc.getMatchPathComponent());
        }
        return true;
    }
}
