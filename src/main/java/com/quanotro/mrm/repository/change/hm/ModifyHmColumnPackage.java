/*
 * Describes a change that modifies an HM column package. It requires a parent ID and keeps a
 * converted parent name next to that ID.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyHmColumnPackage
    extends ChangeToModify {

    public ModifyHmColumnPackage() {
        // This goes through the overriding setParentId below, so parentName is already set,
        // converted from the PARENTID_REQUIRED marker, once construction finishes.
        setParentId(PARENTID_REQUIRED);
    }

    static final long serialVersionUID = 1L;

    String m_id;

    private String parentName;

    /**
     * Returns the ID as the only description parameter.
     *
     * @see ChangeToModify#getDescriptionParameters()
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

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        // parentName is recomputed on every setParentId call, so it always holds the latest parent
        // ID in its converted form.
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }

}
