/*
 * Holds one filter condition: a column UID, a value kept as a string, and a NOT IN indicator.
 */
package com.quanotro.sif.message.metadata;

/**
 * A filter of a match path component: the column, the value, and whether NOT IN.
 */
public class MetaDataMatchPathComponentFilter extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String columnUid;
    private String value;
    /**
     * A Boolean rather than a boolean, so it has three states: null when never set, besides true
     * and false.
     */
    private Boolean notInIndicator;

    public String getColumnUid() {
        return columnUid;
    }

    public void setColumnUid(String columnUid) {
        this.columnUid = columnUid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getNotInIndicator() {
        return notInIndicator;
    }

    public void setNotInIndicator(Boolean notInIndicator) {
        this.notInIndicator = notInIndicator;
    }
}
