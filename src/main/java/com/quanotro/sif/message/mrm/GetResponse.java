package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * GetDependentObjectResponse extends this class without changes, so edits here affect both.
 */
public class GetResponse extends QuanotroResponse implements RecordKeyProvider {

    private static final long serialVersionUID = 1L;

    private RecordKey recordKey;
    /**
     * There is no setter; the list fills only through addRecord. getRecords returns this same
     * list, so callers' changes show here.
     */
    private ArrayList records = new ArrayList();
    /**
     * Both stay null until their setters are called. Callers must handle null for either.
     */
    private Date lastUpdateDate = null;
    private XrefKey lastUpdatingXref = null;

    public RecordKey getRecordKey() {
        return this.recordKey;
    }

    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    public ArrayList getRecords() {
        return this.records;
    }
    
    /**
     * @param record The record to add.
     */
    public void addRecord(Record record) {
        this.records.add(record);
    }    

    /**
     * @return The last update date of the base object record.
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }
    
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }    

    /**
     * @return The Xref Key of the cross-reference record that updated the base
     *         object record most recently.
     */
    public XrefKey getLastUpdatingXref() {
        return lastUpdatingXref;
    }
    
    /**
     * Sets the XrefKey of the cross-reference record that most recently updated
     * the base object record.
     * 
     * @param lastUpdatingXref The last updating Xref.
     */
    public void setLastUpdatingXref(XrefKey lastUpdatingXref) {
        this.lastUpdatingXref = lastUpdatingXref;
    }
}
