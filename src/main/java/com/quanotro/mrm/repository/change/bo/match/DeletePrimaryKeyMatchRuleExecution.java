/*
 * Handles a change that removes a primary key match rule from a base object. apply finds the base
 * object by the change's table name and the rule by the change's id, then removes the rule from
 * the base object's list. Only when applyToDatabase is true does it mark the rule's row deleted
 * and commit it, and it returns true in every case.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes the primary key match rule named by the id from its base object.
 */
public class DeletePrimaryKeyMatchRuleExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeletePrimaryKeyMatchRule c = (DeletePrimaryKeyMatchRule) change;
        MrmRepository repos = context.getRepository();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmPrimaryKeyMatchRule rule = (MrmPrimaryKeyMatchRule) repos.findObjectByQuanotroObjectUid(c.getId());
        bo.getPrimaryKeyMatchRules().remove(rule);

        if (applyToDatabase) {
            rule.getPrimaryKeyMatchRule().markAsDeleted();
            context.getDam().commit(rule.getPrimaryKeyMatchRule());
        }
        return true;
    }
}
