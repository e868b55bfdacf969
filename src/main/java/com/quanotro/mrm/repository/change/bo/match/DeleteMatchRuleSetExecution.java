/*
 * Handles a change that deletes a match rule set from a base object. apply finds the base object
 * by table name and the set by name, and removes the set from the base object's list in any mode.
 * It then walks the set's rules and each rule's components to mark and commit every row, and
 * validation is inherited from MatchRuleSetExecution.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Removes a rule set with its rules and components from the named table. Rows are deleted only
 * when applyToDatabase is set.
 */
public class DeleteMatchRuleSetExecution extends MatchRuleSetExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteMatchRuleSet c = (DeleteMatchRuleSet) change;
        MrmRepository repos = context.getRepository();
        // The context's own DataAccessManager is used for every delete here, unlike the index
        // delete, which builds a new one.
        DataAccessManager dam = context.getDam();

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmMatchRuleSet ruleSet = bo.findMatchRuleSetByName(c.getName());
        // Only the base object's list changes here; the removed set still holds its rules, which
        // the loop below reads.
        bo.getMatchRuleSets().remove(ruleSet);

        if (applyToDatabase) {
            // Children are deleted before their parents: components, then their rule, then the set.
            Iterator ruleIterator = ruleSet.getRules().iterator();
            while (ruleIterator.hasNext()) {
                MrmMatchRule rule = (MrmMatchRule) ruleIterator.next();
                Iterator componentIterator = rule.getComponents().iterator();
                while (componentIterator.hasNext()) {
                    MrmMatchRuleComponent component = (MrmMatchRuleComponent) componentIterator.next();
                    component.getRuleComponent().markAsDeleted();
                    dam.commit(component.getRuleComponent());
                }
                rule.getMatchRule().markAsDeleted();
                dam.commit(rule.getMatchRule());
            }
            ruleSet.getMatchRuleSet().markAsDeleted();
            dam.commit(ruleSet.getMatchRuleSet());
        }
        return true;
    }
}
