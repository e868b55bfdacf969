/*
 * Change request for removing a column-to-package mapping from an HM package; the mapping is named
 * by its id and must have a parent, whose derived name is kept alongside the parent id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletion of Column PKG mapping from a HM Package
 */
public class DeleteHmColumnPackage
        extends ChangeToDelete {

    static final long serialVersionUID = 1L;

    String m_id;

    private String parentName;

    /**
     * Constructor
     */
    public DeleteHmColumnPackage() {
        setParentId(PARENTID_REQUIRED);
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() }; 
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmColumnPackage";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * Overrides the parent setter so parentName is recomputed with every new parent id, including
     * the PARENTID_REQUIRED default that the constructor sets.
     */
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }

}
