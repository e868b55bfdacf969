/*
 * Describes a change that adds a BO class to the hierarchy manager schema. It is keyed by an id
 * that also serves as its object name. It requires a parent and keeps the parent's Quanotro object
 * name alongside the parent id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * To add a BO Class to the hierarchy manager schema.
 */
public class AddHmEntityType extends ChangeToAdd {
    String m_id; // fully qualified bo class name
    private String parentName;

    public AddHmEntityType() {
        // Setting the PARENTID_REQUIRED marker goes through the overridden setParentId, so
        // parentName is derived from the marker too.
        setParentId(PARENTID_REQUIRED);
    }

    public String getObjectType() {
        return "HmBoClass";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        // Recomputed on each setParentId call, so parentName follows the most recently set parent
        // id.
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }
}
