/*
 * Describes one sandbox by a status string, the name of its parent sandbox, a promotable flag and
 * a growing list of profile names, all stored as set with no checks.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A Hierarchy Manager sandbox: its status, parent, whether promotable, and the names of its profiles.
 */
public class MetaDataHmSandbox extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String status;
    private String parentSandbox;
    /**
     * Defaults to false until set.
     */
    private boolean promotable;
    /**
     * Starts empty; addHmProfile appends to it, while setHmProfiles replaces it outright, so
     * passing null there makes a later addHmProfile throw a NullPointerException.
     */
    private ArrayList hmProfiles = new ArrayList();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParentSandbox() {
        return parentSandbox;
    }

    public void setParentSandbox(String parentSandbox) {
        this.parentSandbox = parentSandbox;
    }

    public boolean isPromotable() {
        return promotable;
    }

    public void setPromotable(boolean promotable) {
        this.promotable = promotable;
    }

    public ArrayList getHmProfiles() {
        return hmProfiles;
    }

    public void setHmProfiles(ArrayList hmProfiles) {
        this.hmProfiles = hmProfiles;
    }

    public void addHmProfile(String profileName) {
        this.hmProfiles.add(profileName);
    }
}
