/*
 * Builds a new message trigger for a base object. A rule row is created from the change, keyed and
 * tied to the table, wrapped in a rule bean, filled with columns and systems, and added to the
 * base object's list. Rows are written only when the context says to apply to the database.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a message trigger with its columns and systems to a base object.
 */
public class AddMessageTriggerExecution
    extends MessageTriggerExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repos = context.getRepository();
        AddMessageTrigger trigger = (AddMessageTrigger) change;
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( trigger.getTableName() );

        ReposMessageQueueRule2DataObject ruleObject =
            (ReposMessageQueueRule2DataObject) ExecutionUtil.createObjectForChange( repos, trigger );
        // The key and owning table are set before setChildren, which gives each column row the
        // rule's id.
        ruleObject.setPrimaryKey( context.getNewRowid() );
        ruleObject.setOwningTableRowId( bo.getId() );
        MrmMqRule mqRule = new MrmMqRule();
        mqRule.setDataObject( ruleObject );
        setChildren( context, mqRule, trigger );
        bo.getMessageQueueRules().add( mqRule );

        if (context.isApplyToDatabase()) {
            commit( context.getDam(), mqRule );
        }
        return true;
    }
}
