package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A lookup column, named by its UID, with the value to look up.
 */
public class LookupField implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String value;

    // default constructor
    public LookupField() {

    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
