package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of a CWM schema; selected and bo are chosen by the client (convert it, and as a base object or as a landing table).
 */
public class Table implements Serializable {
    private String name;
    private boolean selected;
    private boolean bo;
    private Map<String, Column> columns = new LinkedHashMap<String, Column>();
    private List<Index> indexes = new ArrayList<Index>();
    private List<ForeignKey> fks = new ArrayList<ForeignKey>();
    private List<ForeignKey> relatedFks = new ArrayList<ForeignKey>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public Map<String, Column> getColumns() {
        return columns;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public List<ForeignKey> getFks() {
        return fks;
    }

    public List<ForeignKey> getRelatedFks() {
        return relatedFks;
    }

}
