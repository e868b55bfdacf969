/*
 * Holds seven independent boolean flags, one per kind of record, that a request sets through plain
 * bean accessors to choose which kinds it gets back; nothing ties the flags together, so any mix
 * can be set, including all of them off.
 */
package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The kinds of records a Get request returns. Only the package record is returned by default.
 */
public class RecordTypes implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts true while the other six start false, so an object whose setters are never called
     * selects package records alone.
     */
    private boolean packageType = true;
    private boolean xrefType = false;
    private boolean pendingXrefType = false;
    private boolean deletedXrefType = false;
    private boolean xrefHistoryType = false;
    private boolean historyType = false;
    private boolean rawType = false;

    // default constructor
    public RecordTypes() {

    }

    public boolean isPackageType() {
        return packageType;
    }

    /**
     * Setting this to false without turning on another flag leaves no kind selected.
     */
    public void setPackageType(boolean packageType) {
        this.packageType = packageType;
    }

    public boolean isXrefType() {
        return xrefType;
    }

    public void setXrefType(boolean xrefType) {
        this.xrefType = xrefType;
    }

    public boolean isPendingXrefType() {
        return pendingXrefType;
    }

    public void setPendingXrefType(boolean pendingXrefType) {
        this.pendingXrefType = pendingXrefType;
    }

    public boolean isDeletedXrefType() {
        return deletedXrefType;
    }

    public void setDeletedXrefType(boolean deletedXrefType) {
        this.deletedXrefType = deletedXrefType;
    }

    public boolean isXrefHistoryType() {
        return xrefHistoryType;
    }

    public void setXrefHistoryType(boolean xrefHistoryType) {
        this.xrefHistoryType = xrefHistoryType;
    }

    public boolean isHistoryType() {
        return historyType;
    }

    public void setHistoryType(boolean historyType) {
        this.historyType = historyType;
    }

    public boolean isRawType() {
        return rawType;
    }

    public void setRawType(boolean rawType) {
        this.rawType = rawType;
    }
}
