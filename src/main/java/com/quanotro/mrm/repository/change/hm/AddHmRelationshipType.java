/*
 * Change request for creating an HM relationship type under a required parent; besides the id, it
 * keeps a name derived from the parent id, which the execution uses to find the relationship
 * object.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Creation of a HM Relationship Type
 */
public class AddHmRelationshipType
        extends ChangeToAdd {

    String m_id;

    private String parentName;

    /**
     * Constructor
     */
    public AddHmRelationshipType() {
        // Goes through the overriding setParentId below, so parentName is filled from the start.
        setParentId(PARENTID_REQUIRED);
    }

    public String getObjectType() {
        return "HmRelationshipType";
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() }; 
    }

    public String getObjectName() {
        return getId();
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }

}
