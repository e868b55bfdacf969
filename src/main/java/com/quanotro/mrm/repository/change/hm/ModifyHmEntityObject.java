/*
 * Describes a change that modifies an HM entity object, identified by one ID string used as both
 * its object name and its only description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * This change represents changing an HM entity object in a repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmEntityObject
 */
public class ModifyHmEntityObject
    extends ChangeToModify {

    static final long serialVersionUID = 1L;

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
        // The reported type string is HmNodeObject, which is not the class's own name.
        return "HmNodeObject";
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
