/*
 * Handles a change that edits the cascade unmerge setting of a foreign key. apply finds the key's
 * proxy by the change's id and sets the change's properties on it through the introspector. Only
 * when applyToDatabase is true does it commit the proxy's key row; otherwise only the in-memory
 * repository changes.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Sets the cascade unmerge indicator on the foreign key named by the id.
 */
public class ModifyCascadeUnmergeExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyCascadeUnmerge c = (ModifyCascadeUnmerge) change;
        MrmRepository repos = context.getRepository();

        CascadeUnmergeProxy proxy = (CascadeUnmergeProxy) repos.findObjectByQuanotroObjectUid(c.getId());
        MrmIntrospector.setProperties(c.getObjectType(), proxy, c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(proxy.getKeyDataObject());
        }
        return true;
    }
}
