/*
 * Looks up a primary key match rule by the change's object uid, with no base object lookup. It
 * sets the change's properties on the rule's row using the change's object type, and commits that
 * row only when writing to the database.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the primary key match rule named by the id.
 */
public class ModifyPrimaryKeyMatchRuleExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyPrimaryKeyMatchRule c = (ModifyPrimaryKeyMatchRule) change;
        MrmRepository repos = context.getRepository();

        MrmPrimaryKeyMatchRule rule = (MrmPrimaryKeyMatchRule) repos.findObjectByQuanotroObjectUid(c.getId());
        // The properties go to the rule's data row, which is also the row that gets committed.
        MrmIntrospector.setProperties(c.getObjectType(), rule.getPrimaryKeyMatchRule(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(rule.getPrimaryKeyMatchRule());
        }
        return true;
    }
}
