/*
 * FunctionParameter holds one parameter's rowid, name, description, type code and sequence number,
 * with ObjectBean's flags for saving. Only the setters of the last four call setDirty(true), so
 * assigning the rowid leaves the bean's dirty flag as it was.
 */
package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;

/**
 * Bean for one input or output of a cleanse function. Setting the name, description, type code or
 * sequence number marks it dirty.
 */
public class FunctionParameter extends ObjectBean implements Serializable {

    private String rowid;
    private String name;
    private String description;
    private String typeCode;
    /**
     * Starts at 0 until a number is set.
     */
    private int sequenceNumber;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setDirty(true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        setDirty(true);
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
        setDirty(true);
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Marks the bean dirty without comparing with the old number, so setting the same number again
     * still makes hasChanged return true.
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        setDirty(true);
    }
}
