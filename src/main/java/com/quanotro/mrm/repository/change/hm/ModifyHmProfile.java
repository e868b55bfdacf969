/*
 * Describes a modify change for an HM profile, keeping its id in a field and reusing that id as
 * both the object name and the only description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyHmProfile
extends ChangeToModify {
    
    String m_id;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] {getId()};
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmProfile"; //$NON-NLS-1$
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
