/*
 * Change request for deleting an HM blob identified by its id, which also serves as the object
 * name and the description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletion of a HM Blob
 */
public class DeleteHmBlob
        extends ChangeToDelete {

    String m_id;

    /**
     * Constructor
     */
    public DeleteHmBlob() {
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() }; 
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmBlob";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * Derived from the id on each call rather than stored, so it always follows the latest setId.
     */
    public String getName() {
        return QuanotroObjectType.getQuanotroObjectName(getId());
    }

}
