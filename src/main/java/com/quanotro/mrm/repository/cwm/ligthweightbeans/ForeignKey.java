/*
 * Serializable bean linking an owning table to a referenced table through two column lists. Both
 * lists are created empty and exposed only through their getters, so callers fill them by adding
 * columns in matching order.
 */
package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A foreign key between two CWM tables; constrained and referenced columns pair up by position.
 */
public class ForeignKey implements Serializable {
    /**
     * Starts false until set.
     */
    private boolean selected;
    /**
     * Table also lists foreign keys in fks and relatedFks, so these links form cycles, which Java
     * serialization resolves by object identity.
     */
    private Table ownerTable;
    private Table referencedTable;
    private List<Column> constrainedColumns = new ArrayList<Column>();
    private List<Column> referencedColumns = new ArrayList<Column>();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Table getOwnerTable() {
        return ownerTable;
    }

    public void setOwnerTable(Table ownerTable) {
        this.ownerTable = ownerTable;
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public void setReferencedTable(Table referencedTable) {
        this.referencedTable = referencedTable;
    }

    /**
     * There are no list setters; the returned list is the field itself, so adding to it changes
     * this key.
     */
    public List<Column> getConstrainedColumns() {
        return constrainedColumns;
    }

    public List<Column> getReferencedColumns() {
        return referencedColumns;
    }

}
