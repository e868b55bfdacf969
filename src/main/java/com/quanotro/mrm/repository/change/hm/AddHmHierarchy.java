package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * This change represents adding an HM Hierarchy to a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmHierarchy
 */
public class AddHmHierarchy
    extends ChangeToAdd {

    static final long serialVersionUID = 1L;

    /**
     * Raw object ID, returned unchanged as object name and sole description parameter.
     */
    String m_id;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmHierarchy";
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
