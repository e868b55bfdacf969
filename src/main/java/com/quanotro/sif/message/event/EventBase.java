/*
 * Abstract holder for the fields that event types share: the source system name and source key,
 * the event date, a row id and a list of cross-reference keys. Each field is a plain get/set pair,
 * except the key list, which addXrefKey can also build up one key at a time.
 */
package com.quanotro.sif.message.event;

import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * The is the base class for the event structure hierarchy
 */
public abstract class EventBase {
    private String sourceSystemName;
    private String sourceKey;

    private Date eventDate;

    private String rowid;

    private ArrayList xrefKeys;

    public String getSourceSystemName() {
        return sourceSystemName;
    }

    public void setSourceSystemName(String sourceSystemName) {
        this.sourceSystemName = sourceSystemName;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public ArrayList getXrefKeys() {
        return xrefKeys;
    }

    public void setXrefKeys(ArrayList xrefKeys) {
        this.xrefKeys = xrefKeys;
    }

    /**
     * Creates the list on first use, so getXrefKeys returns null until a key is added or a list is
     * set. Keys are appended in call order, and duplicates are kept.
     */
    public void addXrefKey(XrefKey xrefKey) {
        if (this.xrefKeys == null) {
            this.xrefKeys = new ArrayList();
        }
        this.xrefKeys.add(xrefKey);
    }

}
