package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The outcome of a request for one record, named by its xrefKey: success, or failure with a message.
 */
public class XrefResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private XrefKey xrefKey;
    /**
     * True until the processing of the record fails.
     */
    private boolean success = true;
    private String message;

    // default constructor
    public XrefResult() {

    }

    public XrefKey getXrefKey() {
        return this.xrefKey;
    }

    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
