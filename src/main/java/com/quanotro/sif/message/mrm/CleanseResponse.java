/*
 * Collects the records returned by a cleanse in a raw list that starts empty.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * The records returned by the cleanse function.
 */
public class CleanseResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List records = new ArrayList();

    public CleanseResponse() {

    }

    public List getRecords() {
        return records;
    }

    public void setRecords(List records) {
        this.records = records;
    }

    /**
     * Appends to whatever list setRecords last put in place, so a null from setRecords makes this
     * throw.
     */
    public void addRecord(Record record) {
        this.records.add(record);
    }
}
