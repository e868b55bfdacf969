package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a source system. Validation has refused the delete while other objects depend on it;
 * the trust records of the system are dropped from every base object with trust columns.
 */
public class DeleteSystemExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteSystem c = (DeleteSystem) change;
        MrmRepository repos = context.getRepository();

        MrmSystem system = (MrmSystem) repos.findObjectByQuanotroObjectUid(c.getId());
        repos.getSystems().remove(system);

        for (MrmBaseObject bo : repos.getBaseObjects()) {
            if (bo.hasTrustColumns()) {
                BaseObjectUtil.updateTrustColumns(context, bo);
            }
        }

        if (applyToDatabase) {
            system.getSystem().markAsDeleted();
            context.getDam().commit(system.getSystem());
        }
        return true;
    }
}
