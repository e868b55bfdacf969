/*
 * Change request describing the creation of an HM relationship object; it holds only the object
 * id, which serves as the object name and the sole description parameter, with the object type
 * fixed to "HmRelationshipObject".
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Creation of a HM Relationship Object
 */
public class AddHmRelationshipObject
        extends ChangeToAdd {

    String m_id;

    /**
     * Constructor
     */
    public AddHmRelationshipObject() {
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() }; 
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmRelationshipObject";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

}
