package com.quanotro.sif.message.metadata;

/**
 * A package: the columns of a base object that can be read, and put when put is enabled.
 */
public class MetaDataPackage extends MetaDataTable {
    private static final long serialVersionUID = 1L;

    private boolean putEnabled;

    public boolean isPutEnabled() {
        return putEnabled;
    }

    public void setPutEnabled(boolean putEnabled) {
        this.putEnabled = putEnabled;
    }
}
