/*
 * Serializable bean for a CWM view, holding its name, its defining SQL text and an ordered list of
 * columns.
 */
package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A view of a CWM schema: its SQL and its columns.
 */
public class View implements Serializable {
    private String name;
    private String sql;
    /**
     * Columns are kept in a list rather than keyed by name as in Table, so duplicate names are
     * kept as they are.
     */
    private List<Column> columns = new ArrayList<Column>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Column> getColumns() {
        return columns;
    }

}
