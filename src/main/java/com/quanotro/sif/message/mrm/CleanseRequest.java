/*
 * Bundles the two inputs of a cleanse call: the name of the cleanse function to run and the record
 * whose fields it works on. Both are null until their setters are called.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;

/**
 * Runs a cleanse function, named by its UID, on the fields of a record.
 */
public class CleanseRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private String cleanseFunctionName;
    private Record record;

    public CleanseRequest() {

    }

    public String getCleanseFunctionName() {
        return cleanseFunctionName;
    }

    public void setCleanseFunctionName(String cleanseFunctionName) {
        this.cleanseFunctionName = cleanseFunctionName;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
