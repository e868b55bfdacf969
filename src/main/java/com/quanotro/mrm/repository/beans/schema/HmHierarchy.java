/*
 * Wraps a hierarchy row identified by its code, which serves as its name, as the leaf of its
 * global UID and as the basis of equality.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class HmHierarchy extends HubObject {

    static final long serialVersionUID = 1;

    // datalayer
    private ReposHmHierarchyDataObject hierarchy;

    public HmHierarchy() {
    }

    public ReposHmHierarchyDataObject getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(ReposHmHierarchyDataObject hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getCode() {
        return hierarchy.getCode();
    }

    @Override
    public String getRowid() {
        return (hierarchy.getRowid() != null) ? hierarchy.getRowid().trim() : hierarchy.getRowid();
    }

    /**
     * Trimmed rowid of the relationship table; throws NullPointerException if the row has none.
     */
    public String getRowidRelTable() {
        return hierarchy.getRowidRelTable().trim();
    }
    
    /**
     * Two hierarchies are equal when their codes match ignoring case, so CUST and cust compare
     * equal; another type, a missing datalayer row or a null code on either side gives false.
     */
    @Override
    public boolean equals(Object object) {
        if(object instanceof HmHierarchy) {
            HmHierarchy compared = (HmHierarchy) object;
            if(this.hierarchy == null || this.hierarchy.getCode() == null) {
                return false;
            } else {
                if(compared.getHierarchy() == null || compared.getHierarchy().getCode() == null) {
                    return false;
                } else {
                    return this.hierarchy.getCode().equalsIgnoreCase(compared.getHierarchy().getCode());
                }
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return hierarchy.getCode();
    }

    /**
     * Hierarchies appears twice: once as the root that every Hm global UID starts with and once as
     * the group that holds hierarchies.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {
            "Hierarchies", 
            "Hierarchies",
            getName() 
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_HIERARCHY;
    }
}
