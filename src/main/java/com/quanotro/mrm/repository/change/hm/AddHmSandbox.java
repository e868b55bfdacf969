package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Creation of a HM Sandbox
 */
public class AddHmSandbox
        extends ChangeToAdd {

    String m_id;

    
    /**
     * Constructor
     */
    public AddHmSandbox() {
    }

    /**
     * The id is the only description parameter.
     */
    public String[] getDescriptionParameters() {
        return new String[] { getId() }; 
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmSandbox";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * Replaces the inherited "name" property with the Quanotro object name derived from the id, so
     * the name always follows the current id.
     */
    public Property[] getProperties() {
        Property[] props = super.getProperties();

        String name = QuanotroObjectType.getQuanotroObjectName(getId());
        props = PropertyUtil.setValue(props, "name", name);

        return props;
    }
    
}
