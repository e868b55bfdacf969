/*
 * Applies a message-trigger deletion by removing the rule from its owning table's in-memory rule
 * list and, when the context asks for database writes, marking the rule's data object deleted and
 * committing it.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMessageTriggerExecution
    extends MessageTriggerExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        DeleteMessageTrigger trigger = (DeleteMessageTrigger) change;
        MrmMqRule mqRule = (MrmMqRule) repos.findObjectByQuanotroObjectUid( trigger.getId() );
        // The owning table is found through the row id held on the rule's data object, so the rule
        // has to be resolved from the change id first.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById( mqRule.getDataObject().getOwningTableRowId() );
        bo.getMessageQueueRules().remove( mqRule );

        // The in-memory removal above happens in every case; only the persistent delete depends on
        // isApplyToDatabase.
        if (context.isApplyToDatabase()) {
            mqRule.getDataObject().markAsDeleted();
            dam.commit( mqRule.getDataObject() );
        }

        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // No checks are made here, so every delete change passes validation.
        return true;
    }
}
