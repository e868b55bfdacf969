/*
 * Stores a parent-child link as four UIDs, a table and a column on each side; nothing here checks
 * that each column belongs to the table named beside it.
 */
package com.quanotro.sif.message.metadata;

/**
 * A foreign key relationship between a parent and a child table.
 */
public class MetaDataRelationship extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    /**
     * Each side is a table UID plus a column UID, and any of the four stays null until its setter
     * runs.
     */
    private String parentTableUid;
    private String parentColumnUid;
    private String childTableUid;
    private String childColumnUid;

    public String getParentTableUid() {
        return parentTableUid;
    }

    public void setParentTableUid(String parentTableUid) {
        this.parentTableUid = parentTableUid;
    }

    public String getParentColumnUid() {
        return parentColumnUid;
    }

    public void setParentColumnUid(String parentColumnUid) {
        this.parentColumnUid = parentColumnUid;
    }

    public String getChildTableUid() {
        return childTableUid;
    }

    public void setChildTableUid(String childTableUid) {
        this.childTableUid = childTableUid;
    }

    public String getChildColumnUid() {
        return childColumnUid;
    }

    public void setChildColumnUid(String childColumnUid) {
        this.childColumnUid = childColumnUid;
    }
}
