package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This delete change represents deleting an HM Package from a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmPackage
 */

public class DeleteHmPackage
    extends ChangeToDelete {

    /**
     * Fixed serialization version; change it only when the serialized form stops being compatible.
     */
    static final long serialVersionUID = 1L;

    public DeleteHmPackage() {

    }

    /**
     * Raw object ID, returned unchanged as object name and description parameter.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see ChangeToDelete#getDescriptionParameters()
     */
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
}
