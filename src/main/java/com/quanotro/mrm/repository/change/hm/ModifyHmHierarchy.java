package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * This change represents changing of an HM Hierarchy in an existing repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmHierarchy
 */
public class ModifyHmHierarchy
    extends ChangeToModify {

    public ModifyHmHierarchy() {
        super();

    }

    /**
     * Raw object ID, returned unchanged as object name and sole description parameter.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see com.quanotro.mrm.repository.change.ChangeToModify#getDescriptionParameters()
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
     * Matches the type name the execution passes to MrmIntrospector.setProperties.
     */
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
