/*
 * Returns the change list as one XML string, null until setChangeListXml is called; the class does
 * no parsing or checking of that text.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The change list created, as XML.
 */
public class CreateChangeListResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String changeListXml;

    public CreateChangeListResponse() {

    }

    public String getChangeListXml() {
        return changeListXml;
    }

    public void setChangeListXml(String changeListXml) {
        this.changeListXml = changeListXml;
    }
}
