package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A relational schema of a CWM file; tables and views are keyed by name in file order.
 */
public class Schema implements Serializable {
    private String name;
    private Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private Map<String, View> views = new LinkedHashMap<String, View>();
    private List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Table> getTables() {
        return tables;
    }

    public Map<String, View> getViews() {
        return views;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }

}
