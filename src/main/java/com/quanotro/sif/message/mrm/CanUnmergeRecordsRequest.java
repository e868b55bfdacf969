package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.XrefKey;

/**
 * Asks whether the cross-reference record named by its key can be unmerged from its base object record.
 */
public class CanUnmergeRecordsRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private XrefKey xrefKey;

    public CanUnmergeRecordsRequest() {

    }

    public XrefKey getXrefKey() {
        return xrefKey;
    }

    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }
}
