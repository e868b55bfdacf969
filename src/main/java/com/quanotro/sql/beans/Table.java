package com.quanotro.sql.beans;

import java.io.Serializable;

/**
 * A table of the FROM list (or of a join) in a parsed query, with an optional alias. The type tells what
 * stands in the place of the table: a physical table (TABLE_TYPE, by name), a function (FUNCTION_TYPE) or a
 * sub-query (QUERY_TYPE).
 */
public class Table implements Serializable {

    private static final long serialVersionUID = -6690420573409452946L;

    public static final int TABLE_TYPE = 1;
    public static final int FUNCTION_TYPE = 2;
    public static final int QUERY_TYPE = 3;

    private int type = TABLE_TYPE;

    private String tableName;

    private String alias;

    private Function function;

    private SelectStatement query;

    public Table() {
    }

    public Table(String tableName) {
        this.tableName = tableName;
    }

    public Table(String tableName, String alias) {
        this.tableName = tableName;
        this.alias = alias;
    }

    public Table(Function function) {
        this.type = FUNCTION_TYPE;
        this.function = function;
    }

    public Table(SelectStatement query) {
        this.type = QUERY_TYPE;
        this.query = query;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.type = FUNCTION_TYPE;
        this.function = function;
    }

    public SelectStatement getQuery() {
        return query;
    }

    public void setQuery(SelectStatement query) {
        this.type = QUERY_TYPE;
        this.query = query;
    }

    /**
     * For example "C_PARTY P", or the function or "(query)" followed by the alias.
     */
    public String toString() {
        String text = type == FUNCTION_TYPE ? String.valueOf(function) : type == QUERY_TYPE ? "(" + query + ")" : tableName;
        return alias == null ? text : text + " " + alias;
    }
}
