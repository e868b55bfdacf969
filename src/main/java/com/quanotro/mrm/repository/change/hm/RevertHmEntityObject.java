package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Delete change for an HM entity object. The id is the object name, and getName maps it to a
 * Quanotro object name for lookup.
 */
public class RevertHmEntityObject
extends ChangeToDelete {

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
        return "HmNodeObject"; //$NON-NLS-1$
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }

    public String getName() {
        return QuanotroObjectType.getQuanotroObjectName(getId());
    }

}
