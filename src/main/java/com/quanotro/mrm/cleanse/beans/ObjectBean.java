package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;

/**
 * Base of the cleanse beans. It keeps the state the adapters need to save a bean: whether it was
 * changed since it was loaded (dirty), whether it is not in the repository yet (new), and whether
 * it is to be removed from it (deleted).
 */
public class ObjectBean implements Serializable {

    private boolean dirty;
    private boolean newBean;
    private boolean deleted;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isNew() {
        return newBean;
    }

    public void setNew(boolean newBean) {
        this.newBean = newBean;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @return true when the bean must be written: it is new or was changed
     */
    public boolean hasChanged() {
        return newBean || dirty;
    }
}
