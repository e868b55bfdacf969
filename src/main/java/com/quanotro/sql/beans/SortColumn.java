package com.quanotro.sql.beans;

import java.io.Serializable;

public class SortColumn implements Serializable {
    private static final long serialVersionUID = -6358213350914787301L;
    
	private ColumnReference columnReference;
    private boolean ascending;

    public SortColumn(ColumnReference columnReference, boolean ascending) {
        this.columnReference = columnReference;
        this.ascending = ascending;
    }

    /**
     * For serializable.
     */
    public SortColumn() {
	}

	/**
     * Returns the columnReference.
     * @return ColumnReference
     */
    public ColumnReference getColumnReference() {
        return columnReference;
    }

    /**
     * Sets the columnReference.
     * @param columnReference The columnReference to set
     */
    public void setColumnReference(ColumnReference columnReference) {
        this.columnReference = columnReference;
    }

    /**
     * Returns the ascending.
     * @return boolean
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Sets the ascending.
     * @param ascending The ascending to set
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
