/*
 * Identifies a record in one of three ways: by rowid, by source key with a system name, or by a
 * collection of GBID values. Rowid and GBID keys may also carry a system name. Each static factory
 * fills only the fields for its way and leaves the rest null or empty.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RecordKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rowid = null;
    private String systemName = null;
    private String sourceKey = null;

    /**
     * This collection is never reassigned, only cleared or appended to.
     */
    private Collection gbids = new ArrayList();

    public static RecordKey rowid (String rowid) {
        RecordKey key = new RecordKey ();
        key.setRowid (rowid);
        return key;
    }

    public static RecordKey rowid (String rowid, String systemName) {
        RecordKey key = new RecordKey ();
        key.setRowid (rowid);
        key.setSystemName (systemName);
        return key;
    }

    public static RecordKey sourceKey (String sourceKey, String systemName) {
        RecordKey key = new RecordKey ();
        key.setSourceKey (sourceKey);
        key.setSystemName (systemName);
        return key;
    }

    /**
     * Copies only the source key and system name from the XrefKey.
     */
    public static RecordKey xrefKey (XrefKey xrefKey) {
        RecordKey key = new RecordKey ();
        key.setSourceKey (xrefKey.getSourceKey());
        key.setSystemName (xrefKey.getSystemName());
        return key;
    }

    public static RecordKey gbid (GBID gbid) {
        RecordKey key = new RecordKey ();
        key.addGBID (gbid);
        return key;
    }

    public static RecordKey gbid (GBID gbid, String systemName) {
        RecordKey key = new RecordKey ();
        key.addGBID (gbid);
        key.setSystemName (systemName);
        return key;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }
    
    /**
     * Returns the key's own collection, not a copy.
     */
    public Collection getGBIDs() {
    return gbids;
    }
    
    /**
     * Clears first, so a null argument leaves the key with no GBIDs; each element is cast to GBID
     * as it is added.
     */
    public void setGBIDs(Collection c) {
        gbids.clear();
        if (c != null) {
            Iterator it = c.iterator();
            while( it.hasNext() ) {
                addGBID((GBID) it.next());
            }
        }
    }
    
    public void addGBID(GBID gbid) {
    gbids.add(gbid);
    }
}
