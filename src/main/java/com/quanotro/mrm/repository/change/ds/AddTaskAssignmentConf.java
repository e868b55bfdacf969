/*
 * Describes a change that adds a task assignment configuration. A single string id serves as its
 * id, its object name and its only description parameter.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * To add a task assignment configuration.
 */
public class AddTaskAssignmentConf extends ChangeToAdd {
    String m_id;
    static final long serialVersionUID = 1L;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        // The modify and delete task assignment configuration changes use the same type tag, so
        // all three refer to one kind of object.
        return "TaskAssignmentConf";
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }
}
