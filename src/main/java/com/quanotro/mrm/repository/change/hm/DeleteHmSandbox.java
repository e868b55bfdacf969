/*
 * Describes a change that deletes an HM sandbox, keyed by one ID string that is also its object
 * name and its description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmSandbox
    extends ChangeToDelete {

    public DeleteHmSandbox() {

    }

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
        return "HmSandbox";
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }

    /**
     * Unlike getObjectName, which returns the raw ID, this returns the ID converted by
     * getQuanotroObjectName, the same conversion the execution classes apply before looking up
     * names.
     */
    public String getName() {
        return QuanotroObjectType.getQuanotroObjectName(getId());

    }

}
