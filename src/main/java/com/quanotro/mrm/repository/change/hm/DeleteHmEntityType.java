package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This delete change represents deleting an HM BO Class/HM Node from a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmEntityType
 */
public class DeleteHmEntityType
    extends ChangeToDelete {

    /**
     * Constructs a DeleteHmEntityType change
     */
    public DeleteHmEntityType() {

    }

    /**
     * Raw object ID as set on the change; getObjectName and the description parameter both return
     * it unchanged.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see com.quanotro.mrm.repository.change.ChangeToDelete#getDescriptionParameters()
     */
    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    /**
     * Same type tag as ModifyHmEntityType, so deleting and modifying a BO class report one object
     * type.
     */
    public String getObjectType() {
        return "HmBoClass";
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
