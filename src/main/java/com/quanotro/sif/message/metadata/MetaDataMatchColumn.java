/*
 * Extends the shared column type with the UIDs of the owning and source tables, a list of columns,
 * and two flags marking the column fuzzy or a match key.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A match column of a base object: its source table and columns, and whether fuzzy or a match key.
 */
public class MetaDataMatchColumn extends MetaDataColumnBase {
    private static final long serialVersionUID = 1L;

    private String owningTableUid;
    private String sourceTableUid;
    /**
     * An untyped list with no add method; fill it through the reference from getColumns or replace
     * it with setColumns.
     */
    private ArrayList columns = new ArrayList();
    /**
     * Both flags default to false, so a column counts as neither fuzzy nor a match key until set.
     */
    private boolean fuzzyColumn;
    private boolean matchKey;

    public String getOwningTableUid() {
        return owningTableUid;
    }

    public void setOwningTableUid(String owningTableUid) {
        this.owningTableUid = owningTableUid;
    }

    public String getSourceTableUid() {
        return sourceTableUid;
    }

    public void setSourceTableUid(String sourceTableUid) {
        this.sourceTableUid = sourceTableUid;
    }

    public ArrayList getColumns() {
        return columns;
    }

    public void setColumns(ArrayList columns) {
        this.columns = columns;
    }

    public boolean isFuzzyColumn() {
        return fuzzyColumn;
    }

    public void setFuzzyColumn(boolean fuzzyColumn) {
        this.fuzzyColumn = fuzzyColumn;
    }

    public boolean isMatchKey() {
        return matchKey;
    }

    public void setMatchKey(boolean matchKey) {
        this.matchKey = matchKey;
    }
}
