package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Delete change for an HM relationship object. The id is the object name and description, and
 * getName maps it to a Quanotro object name.
 */
public class RevertHmRelationshipObject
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
        return "HmRelationshipObject"; //$NON-NLS-1$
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
