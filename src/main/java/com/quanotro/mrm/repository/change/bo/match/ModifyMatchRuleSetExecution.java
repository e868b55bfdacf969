/*
 * Applies a ModifyMatchRuleSet to the in-memory repository and, when asked, to the database. apply
 * finds the base object and rule set, then writes the change's properties onto the rule set data
 * object. When the change carries rules, the old ones are marked deleted and committed first, then
 * rebuilt from the rule and component definitions with new row ids. adjustDefaultIndicator from
 * MatchRuleSetExecution then clears competing default flags. Finally the rule set, its rules and
 * their components are committed in parent-before-child order.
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

public class ModifyMatchRuleSetExecution
        extends MatchRuleSetExecution {


    @Override
    public boolean apply(ExecutionContext context,Change change,boolean applyToDatabase) throws Exception {
        ModifyMatchRuleSet c = (ModifyMatchRuleSet) change;

    // retrieve necessary info
        String name = c.getName();
        String tableName = c.getTableName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        // The table and rule set are expected to exist here; neither lookup is checked for null.
        MrmMatchRuleSet ruleSet = bo.findMatchRuleSetByName(name);
        ReposMatchRuleSetDataObject mrsObject = ruleSet.getMatchRuleSet();

    // set the properties to the in memory object
        MrmIntrospector.setProperties("MatchRuleSet", mrsObject, c.getProperties(), repos);
    
        // set the rules if there are any
        if (c.getRules() != null) {
            // If we are applying to the database, mark as deleted
            if (applyToDatabase) {
                // Old rules are marked deleted and committed before the in-memory list is cleared
                // below, because after the clear the old data objects can no longer be reached.
                Iterator i = ruleSet.getRules().iterator();
                while (i.hasNext()) {
                    MrmMatchRule rule = (MrmMatchRule) i.next();
                    rule.getMatchRule().markAsDeleted();
                    dam.commit(rule.getMatchRule());
                }
            }

            // delete rows in memory
            ruleSet.getRules().clear();

            // create rules
            for (int i = 0; i < c.getRules().length; i++) {
                MatchRule ruleDef = c.getRules()[i];

                // create match rule data object.
                ReposMatchRuleDataObject ruleObj = (ReposMatchRuleDataObject) MrmIntrospector.createObject(
                        "MatchRule", ruleDef.getProperties(), repos);

                // The rule is linked to its data object before the row ids are set, so they are
                // written onto that same object.
                MrmMatchRule rule = new MrmMatchRule();
                rule.setMatchRule(ruleObj);

                ruleObj.setMatchRuleRowId(ChangeUtil.generateNewRowId(connd, 1));
                ruleObj.setMatchRuleSetRowId(ruleSet.getRowid());
                ruleObj.setMatchForTableRowId(bo.getId());
                // Rule numbers are one-based in array order: the third definition (i = 2) gets
                // rule number 3.
                ruleObj.setRuleNumber(new Integer(i + 1));
                
                // add to ruleset rules
                ruleSet.getRules().add(rule);

                // create components
                for (int j = 0; j < ruleDef.getComponents().length; j++) {
                    MatchRuleComponent compDef = ruleDef.getComponents()[j];
                    ReposMatchRuleComponentDataObject compObj = (ReposMatchRuleComponentDataObject)
                            MrmIntrospector.createObject( "MatchRuleComponent", compDef.getProperties(), repos );

                    MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
                    comp.setRuleComponent(compObj);

                    compObj.setMatchRuleComponentRowId(ChangeUtil.generateNewRowId(connd, 1));
                    // This runs after the rule's data object received its new row id, so
                    // components point at the replacement rule.
                    compObj.setMatchRuleRowId(rule.getRowid());

                    rule.getComponents().add(comp);
                }
            }
        }

        // Called after setProperties, because the change may just have set this rule set's default
        // indicator.
        adjustDefaultIndicator(context, ruleSet, applyToDatabase, dam);

        // if we are apply to the database, execute the insert/update statements
        if (applyToDatabase) {
            dam.commit(mrsObject);
            // Rules and components are committed only when they were replaced; otherwise the
            // existing rows are left as they were.
            if (c.getRules() != null) {
                Iterator i = ruleSet.getRules().iterator();
                while (i.hasNext()) {
                    MrmMatchRule rule = (MrmMatchRule) i.next();
                    dam.commit(rule.getMatchRule());

                    // Each rule is committed before its components, which reference the rule's row
                    // id.
                    Iterator componentIter = rule.getComponents().iterator();
                    while (componentIter.hasNext()) {
                        MrmMatchRuleComponent component = (MrmMatchRuleComponent) componentIter.next();
                        dam.commit(component.getRuleComponent());
                    }
                }
            }
        }
        
    return true;
    }


}
