package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * To delete a subject area corresponding to some base object.
 */
public class DeleteSubjectArea extends ChangeToDelete {
    /**
     * DeleteSubjectAreaExecution resolves the subject area from this id through getObjectName.
     */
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
     * This type string matches AddSubjectArea and ModifySubjectArea, so all three changes address
     * the same kind of object.
     */
    public String getObjectType() {
        return "SubjectArea";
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
