/*
 * Request to add a relationship, carrying a hierarchy UID, the record keys of the two base objects
 * it links, a start and end date, a pending flag, a Record and a flag to generate a source key.
 * The setters only store values, so nothing here checks that startDate precedes endDate or that
 * both keys are set.
 */
package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import java.util.Date;

public class AddRelationshipRequest extends RelationshipRequestBase {
    
    private static final long serialVersionUID = 1L;
    
    private String hierarchyUid;
    /**
     * The two keys sit in separate fields and are never compared or reordered here.
     */
    private RecordKey bo1RecordKey;
    private RecordKey bo2RecordKey;
    /**
     * Both dates are kept by reference, and either one stays null if its setter is never called.
     */
    private Date startDate;
    private Date endDate;
    /**
     * pending and generateSourceKey default to false, since boolean fields start false and no
     * initializer sets them.
     */
    private boolean pending;
    private Record record;
    private boolean generateSourceKey;

    
    public RecordKey getBo1RecordKey() {
        return bo1RecordKey;
    }

    
    public void setBo1RecordKey(RecordKey boRecordKey1) {
        this.bo1RecordKey = boRecordKey1;
    }

    
    public RecordKey getBo2RecordKey() {
        return bo2RecordKey;
    }

    
    public void setBo2RecordKey(RecordKey boRecordKey2) {
        this.bo2RecordKey = boRecordKey2;
    }

    
    public Date getStartDate() {
        return startDate;
    }

    
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    
    public Date getEndDate() {
        return endDate;
    }

    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    
    public String getHierarchyUid() {
        return hierarchyUid;
    }

    
    public void setHierarchyUid(String hierarchyUid) {
        this.hierarchyUid = hierarchyUid;
    }

    
    public Record getRecord() {
        return record;
    }

    
    public void setRecord(Record record) {
        this.record = record;
    }

    
    public boolean isGenerateSourceKey() {
        return generateSourceKey;
    }

    
    public void setGenerateSourceKey(boolean generateSourceKey) {
        this.generateSourceKey = generateSourceKey;
    }

    
    public boolean isPending() {
        return pending;
    }

    
    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
