/*
 * Holds a profile's sandbox names in a mutable, untyped list that callers can read, replace or
 * append to.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A Hierarchy Manager profile and the names of its sandboxes.
 */
public class MetaDataHmProfile extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private ArrayList hmSandboxes = new ArrayList();

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up here.
     */
    public ArrayList getHmSandboxes() {
        return hmSandboxes;
    }

    public void setHmSandboxes(ArrayList hmSandboxes) {
        this.hmSandboxes = hmSandboxes;
    }

    public void addHmSandbox(String sandboxName) {
        this.hmSandboxes.add(sandboxName);
    }
}
