package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable page of query rows, with the total row count of the query (-1 if it was not
 * counted).
 */
public class QueryResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List data;
    private int totalRows = -1;

    public QueryResult(List data) {
        this.data = data;
    }

    public QueryResult(List data, int totalRows) {
        this.data = data;
        this.totalRows = totalRows;
    }

    /**
     * return the rows
     * @return the rows
     */
    public List getData() {
        return this.data;
    }

    /**
     * return the total row count of the query, -1 if not counted
     * @return the total row count
     */
    public int getTotalRows() {
        return this.totalRows;
    }
}
