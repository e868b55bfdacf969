/*
 * Describes one step of a match path as UID references: the owning table, the parent component,
 * the parent and child tables it joins, and the constraint used, plus a check-missing-child flag
 * and a list of filters. Components point to their parent component by UID, so the shape of a path
 * is held as string links rather than as nested objects.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A component of the match path of a base object: the parent and child tables it joins and its filters.
 */
public class MetaDataMatchPathComponent extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String owningTableUid;
    /**
     * Links to the enclosing component by UID; while it is null this component has no parent link.
     */
    private String parentComponentUid;
    private String parentTableUid;
    private String childTableUid;
    private String constraintUid;
    /**
     * Defaults to false when never set.
     */
    private boolean checkMissingChild;
    /**
     * addMatchPathComponentFilter accepts only MetaDataMatchPathComponentFilter, while
     * setMatchPathComponentFilters takes any raw list.
     */
    private ArrayList matchPathComponentFilters = new ArrayList();

    public String getOwningTableUid() {
        return owningTableUid;
    }

    public void setOwningTableUid(String owningTableUid) {
        this.owningTableUid = owningTableUid;
    }

    public String getParentComponentUid() {
        return parentComponentUid;
    }

    public void setParentComponentUid(String parentComponentUid) {
        this.parentComponentUid = parentComponentUid;
    }

    public String getParentTableUid() {
        return parentTableUid;
    }

    public void setParentTableUid(String parentTableUid) {
        this.parentTableUid = parentTableUid;
    }

    public String getChildTableUid() {
        return childTableUid;
    }

    public void setChildTableUid(String childTableUid) {
        this.childTableUid = childTableUid;
    }

    public String getConstraintUid() {
        return constraintUid;
    }

    public void setConstraintUid(String constraintUid) {
        this.constraintUid = constraintUid;
    }

    public boolean isCheckMissingChild() {
        return checkMissingChild;
    }

    public void setCheckMissingChild(boolean checkMissingChild) {
        this.checkMissingChild = checkMissingChild;
    }

    public ArrayList getMatchPathComponentFilters() {
        return matchPathComponentFilters;
    }

    public void setMatchPathComponentFilters(ArrayList matchPathComponentFilters) {
        this.matchPathComponentFilters = matchPathComponentFilters;
    }

    /**
     * Appends to whatever list is current, so after setMatchPathComponentFilters it adds to the
     * caller's own list.
     */
    public void addMatchPathComponentFilter(MetaDataMatchPathComponentFilter filter) {
        this.matchPathComponentFilters.add(filter);
    }
}
