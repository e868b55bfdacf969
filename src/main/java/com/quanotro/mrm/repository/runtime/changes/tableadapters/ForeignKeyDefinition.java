/*
 * Holds the settings of one foreign key exactly as they were passed to the constructor. There are
 * no setters, and each getter returns the stored value.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import java.io.Serializable;
import java.util.List;

/**
 * Definition of a foreign key that a table adapter adds to a table. Child and parent columns are
 * given by physical name and pair up by position.
 */
public class ForeignKeyDefinition implements Serializable {
    private String parentTableName;
    private boolean system;
    private boolean virtual;
    private boolean cascadeDelete;
    private boolean cascadeUpdate;
    private boolean indexOnFk;
    private boolean lookupRowidToBeSet;
    private String constraintName;
    /**
     * The list reference is stored as passed, without a copy, so later changes the caller makes to
     * the list are seen here. Entry i pairs with entry i of parentColumnsNames.
     */
    private List<String> columnsNames;
    private List<String> parentColumnsNames;

    /**
     * No argument is checked: null lists, null names, or column lists of different lengths are
     * stored as they are.
     */
    public ForeignKeyDefinition(String parentTableName, boolean system, boolean virtual, boolean cascadeDelete,
            boolean cascadeUpdate, boolean indexOnFk, boolean lookupRowidToBeSet, String constraintName,
            List<String> columnsNames, List<String> parentColumnsNames) {
        this.parentTableName = parentTableName;
        this.system = system;
        this.virtual = virtual;
        this.cascadeDelete = cascadeDelete;
        this.cascadeUpdate = cascadeUpdate;
        this.indexOnFk = indexOnFk;
        this.lookupRowidToBeSet = lookupRowidToBeSet;
        this.constraintName = constraintName;
        this.columnsNames = columnsNames;
        this.parentColumnsNames = parentColumnsNames;
    }

    public String getParentTableName() {
        return parentTableName;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }

    public boolean isCascadeUpdate() {
        return cascadeUpdate;
    }

    public boolean isIndexOnFk() {
        return indexOnFk;
    }

    public boolean isLookupRowidToBeSet() {
        return lookupRowidToBeSet;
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

    public List<String> getParentColumnsNames() {
        return parentColumnsNames;
    }
}
