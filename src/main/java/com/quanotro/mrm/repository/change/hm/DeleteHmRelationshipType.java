package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This delete change represents deleting an HM RelationshipType from a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmRelationshipType
 */
public class DeleteHmRelationshipType
    extends ChangeToDelete {

    /**
     * Constructs a DeleteHmRelationshipType change
     */
    public DeleteHmRelationshipType() {

    }

    /**
     * Raw object ID; both the object name and the only description parameter come straight from
     * it.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see com.quanotro.mrm.repository.change.ChangeToDelete#getDescriptionParameters()
     */
    @Override
    public String[] getDescriptionParameters() {
        // The array holds a null element if setId was never called.
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmRelationshipType";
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
