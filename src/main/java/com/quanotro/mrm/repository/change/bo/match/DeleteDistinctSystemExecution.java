/*
 * Handles a change that removes a distinct system entry from a base object. apply resolves the
 * system by name to its id, finds the base object's entry for that id and removes it from the
 * in-memory list. Only when applyToDatabase is true does it mark the entry's row deleted and
 * commit it.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes the distinct system settings of one system from a base object.
 */
public class DeleteDistinctSystemExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteDistinctSystem c = (DeleteDistinctSystem) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        MrmDistinctSystem distinctSystem = bo.findDistinctSystemBySystemId(repos.findSystemByName(c.getSystemName()).getId());
        bo.getDistinctSystems().remove(distinctSystem);

        if (applyToDatabase) {
            distinctSystem.getDistinctSystem().markAsDeleted();
            context.getDam().commit(distinctSystem.getDistinctSystem());
        }
        return true;
    }
}
