/*
 * Returns the lookup values found as a single Record object rather than a list; it stays null
 * until setRecord is called.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;

/**
 * The record of the lookup values found.
 */
public class GetLookupValueResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private Record record;

    public GetLookupValueResponse() {

    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
