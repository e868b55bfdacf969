/*
 * Describes a change that adds a package to the hierarchy manager schema, identified by a fully
 * qualified id that also serves as its object name and description parameter. A parent is
 * required. Each setParentId call also stores the parent's Quanotro object name for later use.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * To add a package to the hierarchy manager schema.
 */
public class AddHmPackage extends ChangeToAdd {
    static final long serialVersionUID = 1L;
    String m_id; // fully qualified package name
    private String parentName;

    public AddHmPackage() {
        // Going through the overridden setParentId with the PARENTID_REQUIRED marker means
        // parentName is set from the marker as well.
        setParentId(PARENTID_REQUIRED);
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmPackage";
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
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }
}
