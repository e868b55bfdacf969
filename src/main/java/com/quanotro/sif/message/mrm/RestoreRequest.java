package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores (sets back to the ACTIVE state) the deleted cross-reference records named by their keys.
 */
public class RestoreRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private List xrefKeys = new ArrayList();

    public RestoreRequest() {

    }

    public List getXrefKeys() {
        return xrefKeys;
    }

    public void setXrefKeys(List xrefKeys) {
        this.xrefKeys = xrefKeys;
    }
}
