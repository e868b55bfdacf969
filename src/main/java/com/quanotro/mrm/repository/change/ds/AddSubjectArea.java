package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * To add a subject area corresponding to some base object.
 */
public class AddSubjectArea extends ChangeToAdd {
    /**
     * The id must be fully qualified, because the name property in getProperties is cut from
     * segment 1 of it.
     */
    String m_id; // fully qualified name
    static final long serialVersionUID = 1L;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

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

    /**
     * The name property is derived from the id on every call rather than stored, so setId must run
     * before the properties are read.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Interested in the full local name of the subject area.
        String name = QuanotroObjectType.getQuanotroObjectNameSegment(getId(), 1);
        props = PropertyUtil.setValue(props, "name", name);
        return props;
    }
}
