package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;

/**
 * The condition of a condition component of a {@link DataGraph}: the case value whose condition
 * graph the component runs, and whether that case is the default one.
 */
public class Condition extends ObjectBean implements Serializable {

    private String caseValue;
    private boolean defaultValue;

    public String getCaseValue() {
        return caseValue;
    }

    public void setCaseValue(String caseValue) {
        this.caseValue = caseValue;
        setDirty(true);
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        setDirty(true);
    }
}
