/*
 * Describes a change that deletes a task assignment configuration. A single string id serves as
 * its id, its object name and its only description parameter.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * To delete a task assignment configuration.
 */
public class DeleteTaskAssignmentConf extends ChangeToDelete {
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
        // This matches the type tag of the add and modify task assignment configuration changes,
        // so all three address the same kind of object.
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
