package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * To modify a subject area corresponding to some base object.
 */
public class ModifySubjectArea extends ChangeToModify {
    String m_id; // fully qualified local name of the subject area
    static final long serialVersionUID = 1L;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    /**
     * This type string matches AddSubjectArea and DeleteSubjectArea.
     */
    public String getObjectType() {
        return "SubjectArea";
    }

    /**
     * The id doubles as the object name.
     */
    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }
}
