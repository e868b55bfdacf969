package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import java.util.Date;

/**
 * <p>Update Relationship Request object.</p>
 * 
 */
public class UpdateRelationshipRequest extends RelationshipRequestBase 
{

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Hierarchy UID
     */
    private String hierarchyUid;
    
    public String getHierarchyUid() {
        return hierarchyUid;
    }

    public void setHierarchyUid(String hierarchyUid) {
        this.hierarchyUid = hierarchyUid;
    }

    /**
     * new RelType UID ( used when changing from one relType to another )
     */
    private String newRelTypeUid;
    
    /**
     * The inherited relTypeUid holds the current type. This field carries the target type when a
     * relationship moves from one type to another.
     */
    public String getNewRelTypeUid() {
        return newRelTypeUid;
    }
    
    public void setNewRelTypeUid(String newRelTypeUid) {
        this.newRelTypeUid = newRelTypeUid;
    }
    
    /**
     * These keys are separate from the inherited recordKey. Each is stored as given, with no null
     * check and no check that the two differ.
     */
    private RecordKey bo1RecordKey;
    private RecordKey bo2RecordKey;
    
    public RecordKey getBo1RecordKey() {
        return bo1RecordKey;
    }

    
    public void setBo1RecordKey(RecordKey recordKey) {
        bo1RecordKey = recordKey;
    }
    
    public RecordKey getBo2RecordKey() {
        return bo2RecordKey;
    }
    
    public void setBo2RecordKey(RecordKey recordKey) {
        bo2RecordKey = recordKey;
    }        
    
    
    /**
     * Start Date
     */
    private Date startDate;
    
    /**
     * End Date
     */
    private Date endDate;

    /**
     * Sets the relationship Start Date
     * @param date
     */
    public void setStartDate(Date date) {
        // The Date reference is stored, not copied. Nothing here checks that the start date falls
        // before the end date.
        startDate = date;
    }
    
    /**
     * Gets the relationship Start Date
     * @return Date
     */
    public Date getStartDate() {
        return startDate;
    }
    
    /**
     * Sets the relationship End Date
     * @param date
     */
    public void setEndDate(Date date) {
        endDate = date;
    }
    
    /**
     * Gets the relationship End Date
     * @return Date
     */
    public Date getEndDate() {
        return endDate;
    }
    
    /*
     * Record Info ( Name / Value Pairs )
     */
    private Record record;

    /**
     * Gets the Record Info ( Name / Value Information )
     * 
     * @return Record object
     */
    public Record getRecord() {
        return record;
    }
    
    /** 
     * Sets the Record info
     * 
     * @param record - Record object
     */
    public void setRecord(Record record) {
        this.record = record;
    }
    
}
