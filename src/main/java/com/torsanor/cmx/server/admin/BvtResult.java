package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable holder of two maps. The getters return the live maps, so callers fill them in
 * place.
 */
public class BvtResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map bvt = new HashMap();
    private Map lineage = new HashMap();

    /**
     * return the lineage
     * @return the lineage
     */
    public Map getLineage() {
        return this.lineage;
    }
    /**
     * return the BVT
     * @return the BVT
     */
    public Map getBvt() {
        return this.bvt;
    }
}
