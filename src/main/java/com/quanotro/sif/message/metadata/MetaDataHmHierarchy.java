/*
 * Bean holding a hierarchy's rowidHierarchy value and a list of relationship type codes, which
 * addRelType fills one String at a time.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A Hierarchy Manager hierarchy and the codes of its relationship types.
 */
public class MetaDataHmHierarchy extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String rowidHierarchy;
    private ArrayList relTypes = new ArrayList();

    public String getRowidHierarchy() {
        return rowidHierarchy;
    }

    public void setRowidHierarchy(String rowidHierarchy) {
        this.rowidHierarchy = rowidHierarchy;
    }

    public ArrayList getRelTypes() {
        return relTypes;
    }

    /**
     * Replaces the list; later addRelType calls append to the list passed here.
     */
    public void setRelTypes(ArrayList relTypes) {
        this.relTypes = relTypes;
    }

    public void addRelType(String relTypeCode) {
        this.relTypes.add(relTypeCode);
    }
}
