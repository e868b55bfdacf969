/*
 * Modifies a message trigger found by name on its base object. When writing to the database, the
 * old column and system rows are deleted first. The rule's properties are then set, its children
 * rebuilt from the change, and the rule committed with its new children. Without database writes
 * only the in-memory rule changes.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the change's properties to a message trigger and replaces its columns and systems.
 */
public class ModifyMessageTriggerExecution
    extends MessageTriggerExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();
        ModifyMessageTrigger trigger = (ModifyMessageTrigger) change;
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( trigger.getTableName() );
        MrmMqRule mqRule = bo.findMessageQueueRuleByName( trigger.getTriggerName() );

        // The old column and system rows are deleted before the new ones are written.
        if (context.isApplyToDatabase()) {
            // The loops run over copies, not over the rule's own lists. The deletes must happen
            // here because setChildren below clears those lists, and the old rows could no longer
            // be reached from this method.
            List<ReposMessageQueueRuleColumnDataObject> columns =
                new ArrayList<ReposMessageQueueRuleColumnDataObject>( mqRule.getColumns() );
            for (ReposMessageQueueRuleColumnDataObject i : columns) {
                i.markAsDeleted();
                dam.commit( i );
            }
            List<ReposMessageQueueRuleSystemDataObject> systems =
                new ArrayList<ReposMessageQueueRuleSystemDataObject>( mqRule.getSystems() );
            for (ReposMessageQueueRuleSystemDataObject i : systems) {
                i.markAsDeleted();
                dam.commit( i );
            }
        }

        MrmIntrospector.setProperties( trigger.getObjectType(), mqRule.getDataObject(), trigger.getProperties(), repos );
        // Clears and refills the columns and systems from the change; in memory this happens
        // whether or not rows are written.
        setChildren( context, mqRule, trigger );

        if (context.isApplyToDatabase()) {
            commit( dam, mqRule );
        }
        return true;
    }
}
