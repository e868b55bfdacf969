/*
 * Describes a pending deletion of a message trigger, holding no fields of its own: the table and
 * trigger names come from segments 0 and 1 of the change id, and the description lists trigger
 * before table.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteMessageTrigger
    extends ChangeToDelete {
    public DeleteMessageTrigger() {
    }

    public String getObjectType() {
        return "MessageQueueRule2";
    }

    public String getTableName() {
        return QuanotroObjectType.getQuanotroObjectNameSegment( getId(), 0 );
    }

    public String getTriggerName() {
        return QuanotroObjectType.getQuanotroObjectNameSegment( getId(), 1 );
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] {getTriggerName(), getTableName()};
    }
}
