package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.SystemProvider;

/**
 * Cleanses a record through a mapping, named by the UID of the record, and puts the result for a source system.
 */
public class CleansePutRequest extends QuanotroRequest implements SystemProvider {
    private static final long serialVersionUID = 1L;

    private Record record;
    private String systemName;
    private boolean generateSourceKey;

    public CleansePutRequest() {

    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public boolean getGenerateSourceKey() {
        return generateSourceKey;
    }

    public void setGenerateSourceKey(boolean generateSourceKey) {
        this.generateSourceKey = generateSourceKey;
    }
}
