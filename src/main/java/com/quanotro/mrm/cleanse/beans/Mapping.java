/*
 * Bean for one mapping from a source table to a target table. It holds an optional SQL where
 * clause, a distinct flag, a function rowid and a map of column mappings. Only the setters for
 * name, description, where clause and distinct flag mark it dirty. Mappings order by name through
 * compareTo.
 */
package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Mapping extends ObjectBean implements Serializable, Comparable {

    private String rowid;
    private String name;
    private String description;
    private String sourceTableRowid;
    private String targetTableRowid;
    private String sqlWhereClause;
    private boolean distinctIndicator;
    private String functionRowid;
    /**
     * Starts as an empty HashMap; getColumnMappings returns this live map and setColumnMappings
     * replaces it without marking the bean dirty.
     */
    private Map columnMappings = new HashMap();

    public String getFunctionRowid() {
        return functionRowid;
    }

    public void setFunctionRowid(String functionRowid) {
        this.functionRowid = functionRowid;
    }
    
    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setDirty(true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        setDirty(true);
    }

    public String getSourceTableRowid() {
        return sourceTableRowid;
    }

    public void setSourceTableRowid(String sourceTableRowid) {
        this.sourceTableRowid = sourceTableRowid;
    }

    public String getTargetTableRowid() {
        return targetTableRowid;
    }

    public void setTargetTableRowid(String targetTableRowid) {
        this.targetTableRowid = targetTableRowid;
    }

    public String getSqlWhereClause() {
        return sqlWhereClause;
    }

    public void setSqlWhereClause(String sqlWhereClause) {
        this.sqlWhereClause = sqlWhereClause;
        setDirty(true);
    }

    public boolean getDistinctIndicator() {
        return distinctIndicator;
    }

    public void setDistinctIndicator(boolean distinctIndicator) {
        this.distinctIndicator = distinctIndicator;
        setDirty(true);
    }

    public Map getColumnMappings() {
        return columnMappings;
    }

    public void setColumnMappings(Map columnMappings) {
        this.columnMappings = columnMappings;
    }

    /**
     * Orders mappings by name using String.compareTo, so "Alpha" sorts before "Beta"; both names
     * must be non-null. Any object that is not a Mapping compares as -1, so this mapping is placed
     * before it.
     */
    public int compareTo(Object obj) {
        if (obj instanceof Mapping) {
            return (getName().compareTo(((Mapping) obj).getName()));
        } else {
            return -1;
        }
    }
}
