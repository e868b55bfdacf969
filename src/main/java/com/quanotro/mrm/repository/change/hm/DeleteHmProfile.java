/*
 * Describes a change that deletes an HM profile, identified by one ID string that serves as both
 * its object name and its only description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteHmProfile
    extends ChangeToDelete {

    /**
     * Constructs a DeleteHmProfile change
     */
    public DeleteHmProfile() {

    }

    /**
     * Null until setId is called, and then getObjectName returns null too.
     */
    String m_id;


    /**
     * Returns the ID as the only description parameter.
     *
     * @see com.quanotro.mrm.repository.change.ChangeToDelete#getDescriptionParameters()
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
        // This is the same object type string that DeleteHmHierarchy reports.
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
