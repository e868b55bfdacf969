/*
 * Describes a pending modification of a message trigger, with replaceable column and system arrays
 * that start empty and table and trigger names read from segments 0 and 1 of the change id.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMessageTrigger
    extends ChangeToModify
    implements MessageTriggerChange {
    MessageTriggerColumn[] m_columns = new MessageTriggerColumn[0];
    MessageTriggerSystem[] m_systems = new MessageTriggerSystem[0];

    public ModifyMessageTrigger() {
    }

    public String getObjectType() {
        return "MessageQueueRule2";
    }

    public MessageTriggerColumn[] getColumns() {
        return m_columns;
    }

    public void setColumns( MessageTriggerColumn[] columns ) {
        m_columns = columns;
    }

    public MessageTriggerSystem[] getSystems() {
        return m_systems;
    }

    public void setSystems( MessageTriggerSystem[] systems ) {
        m_systems = systems;
    }

    public String getTableName() {
        // Nothing is cached here, so a later setId changes the table name, the trigger name and
        // the description parameters, which list the trigger before the table.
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
