package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This delete change represents deleting an HM Hierarchy from a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmHierarchy
 */

public class DeleteHmHierarchy
    extends ChangeToDelete {

    /**
     * Constructs a DeleteHmHierarchy change
     */
    public DeleteHmHierarchy() {

    }

    /**
     * Raw object ID; getObjectName and the single description parameter both return it as is.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see com.quanotro.mrm.repository.change.ChangeToDelete#getDescriptionParameters()
     */
    @Override
    public String[] getDescriptionParameters() {
        // The array holds a null entry until setId has been called.
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmProfile";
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
