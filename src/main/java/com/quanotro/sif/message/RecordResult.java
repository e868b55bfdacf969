package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The outcome of a request for one record, named by its recordKey: success, or failure with a message.
 */
public class RecordResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private RecordKey recordKey;
    /**
     * True until the processing of the record fails.
     */
    private boolean success = true;
    private String message;

    // default constructor
    public RecordResult() {

    }

    public RecordKey getRecordKey() {
        return this.recordKey;
    }

    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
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
