/*
 * Adds one ORS identifier string, stored as set, to what MetaDataBase holds.
 */
package com.quanotro.sif.message.metadata;

/**
 * An ORS database.
 */
public class MetaDataOrs extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String orsId;

    public String getOrsId() {
        return orsId;
    }

    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }
}
