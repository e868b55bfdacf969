package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.ConstraintType;

import java.io.Serializable;
import java.util.List;

/**
 * Definition of an index that a table adapter adds to a table; its columns are given by physical
 * name, in index order.
 */
public class IndexDefinition implements Serializable {
    private boolean system;
    private boolean unique;
    private String constraintName;
    private List<String> columnsNames;

    public IndexDefinition(boolean system, boolean unique, String constraintName, List<String> columnsNames) {
        this.system = system;
        this.unique = unique;
        this.constraintName = constraintName;
        this.columnsNames = columnsNames;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * @return the constraint name, or null to have one generated
     */
    public String getConstraintName() {
        return constraintName;
    }

    public List<String> getColumnsNames() {
        return columnsNames;
    }

    /**
     * @return UNIQUE_INDEX for a unique index, else NON_UNIQUE_INDEX
     */
    public ConstraintType getConstraintType() {
        return unique ? ConstraintType.UNIQUE_INDEX : ConstraintType.NON_UNIQUE_INDEX;
    }
}
