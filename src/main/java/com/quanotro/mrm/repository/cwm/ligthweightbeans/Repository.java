package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of a CWM file, read into plain beans so that a client can pick the objects to convert into a change list.
 */
public class Repository implements Serializable {
    private String cwm;
    private String cwmName;
    private List<Schema> schemas = new ArrayList<Schema>();

    public String getCwm() {
        return cwm;
    }

    public void setCwm(String cwm) {
        this.cwm = cwm;
    }

    public String getCwmName() {
        return cwmName;
    }

    public void setCwmName(String cwmName) {
        this.cwmName = cwmName;
    }

    public List<Schema> getSchemas() {
        return schemas;
    }

}
