package com.quanotro.mrm.repository.change.bo.mt;

/**
 * Common view of the message trigger changes; a trigger carries its columns and systems.
 */
public interface MessageTriggerChange {

    public String getTableName();

    public String getTriggerName();

    public MessageTriggerColumn[] getColumns();

    public void setColumns(MessageTriggerColumn[] columns);

    public MessageTriggerSystem[] getSystems();

    public void setSystems(MessageTriggerSystem[] systems);
}
