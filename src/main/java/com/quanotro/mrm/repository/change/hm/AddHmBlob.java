package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * To add a blob to the hierarchy manager schema.
 */
public class AddHmBlob extends ChangeToAdd {
    String m_id; // fully qualified blob name

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmBlob";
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
     * The name property is recomputed from the fully qualified id on each call, so setId must run
     * first.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // The full Quanotro object name is taken here, not a single segment as in AddSubjectArea.
        String name = QuanotroObjectType.getQuanotroObjectName(getId());
        props = PropertyUtil.setValue(props, "name", name);
        return props;
    }
}
