/*
 * Applies an add-match-rule-set change to the in-memory repository and, optionally, to the
 * database. It creates the rule set, each of its rules and each rule's components through
 * MrmIntrospector from their property arrays. Each object gets a new row id and is linked to its
 * parent's id, and the wrappers are attached to the table's tree. After adjustDefaultIndicator
 * runs, a database apply commits the set first, then each rule followed by its components.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class AddMatchRuleSetExecution extends MatchRuleSetExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddMatchRuleSet c = (AddMatchRuleSet) change;
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        // Looks up the owning table by the name from the change's id. Its id becomes the table row
        // id of the set and of every rule.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

        ReposMatchRuleSetDataObject mrsObject = (ReposMatchRuleSetDataObject) MrmIntrospector.createObject(
                "MatchRuleSet", c.getProperties(), repos);
        // The key must be set here, before any rule reads ruleSet.getRowid() to link itself to the
        // set.
        mrsObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        mrsObject.setTableRowId(bo.getId());

        MrmMatchRuleSet ruleSet = new MrmMatchRuleSet();
        ruleSet.setMatchRuleSet(mrsObject);
        // The set joins the table's list before any rules exist, so the tree is updated even when
        // applyToDatabase is false.
        bo.getMatchRuleSets().add(ruleSet);

        //Add rules
        for (int i = 0; i < c.getRules().length; i++) {
            MatchRule ruleDef = c.getRules()[i];
            ReposMatchRuleDataObject ruleObj =
                (ReposMatchRuleDataObject) MrmIntrospector.createObject("MatchRule", ruleDef.getProperties(), repos);
            MrmMatchRule rule = new MrmMatchRule();
            rule.setMatchRule(ruleObj);
            // The rule's row id is assigned before the component loop, where it is read back
            // through rule.getRowid() as each component's parent link.
            ruleObj.setMatchRuleRowId(ChangeUtil.generateNewRowId(connd, 1));
            ruleObj.setMatchRuleSetRowId(ruleSet.getRowid());
            ruleObj.setMatchForTableRowId(bo.getId());
            // Rule numbers are 1-based and follow array order; the third rule in getRules() gets
            // number 3.
            ruleObj.setRuleNumber(new Integer(i + 1));
            ruleSet.getRules().add(rule);

            //Add components for this rule
            for (int j = 0; j < ruleDef.getComponents().length; j++) {
                MatchRuleComponent compDef = ruleDef.getComponents()[j];
                ReposMatchRuleComponentDataObject compObj =
                        (ReposMatchRuleComponentDataObject) MrmIntrospector.createObject("MatchRuleComponent",
                                compDef.getProperties(), repos);
                MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
                comp.setRuleComponent(compObj);
                // Each component gets its own new row id and points to the rule built in this
                // iteration.
                compObj.setMatchRuleComponentRowId(ChangeUtil.generateNewRowId(connd, 1));
                compObj.setMatchRuleRowId(rule.getRowid());
                rule.getComponents().add(comp);
            }
        }

        // Runs after the whole set is built and before any commit, sharing the same
        // DataAccessManager.
        adjustDefaultIndicator(context, ruleSet, applyToDatabase, dam);

        // Commit order is parent first: set, then each rule, then that rule's components. This
        // lets each child refer to a row that is already committed.
        if (applyToDatabase) {
            dam.commit(mrsObject);
            Iterator ruleIterator = ruleSet.getRules().iterator();
            while (ruleIterator.hasNext()) {
                MrmMatchRule matchRule = (MrmMatchRule) ruleIterator.next();
                dam.commit(matchRule.getMatchRule());
                Iterator componentIterator = matchRule.getComponents().iterator();
                while (componentIterator.hasNext()) {
                    MrmMatchRuleComponent component = (MrmMatchRuleComponent) componentIterator.next();
                    dam.commit(component.getRuleComponent());
                }
            }
        }
        // Always reports success; any failure surfaces as a thrown exception instead.
        return true;
    }
}
