package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * to add a column package to the hierarchy manager schema.
 */
public class AddHmColumnPackage extends ChangeToAdd {
    static final long serialVersionUID = 1L;
    String m_id; // fully qualified col package name
    // Need parent name for the application view.
    private String parentName;

    /**
     * The PARENTID_REQUIRED marker goes through the override below. parentName has no field
     * initializer, so the value set during construction is kept.
     */
    public AddHmColumnPackage() {
        setParentId(PARENTID_REQUIRED);
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmColumnPackage";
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
     * Every parent id change passes through here, which keeps parentName in step with the parent
     * id.
     */
    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }
}
