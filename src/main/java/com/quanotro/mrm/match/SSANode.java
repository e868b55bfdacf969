package com.quanotro.mrm.match;

/**
 * One field of a fuzzy (SSA) rule node: the SSA field name used in layouts, the name of the match
 * column that holds its data and, once the node is validated, that column's id.
 */
public class SSANode {

    private final String ssaName;
    private final String dataName;
    private int id = -1;

    /**
     * A field whose SSA name is the name of its match column.
     */
    public SSANode(String name) {
        this(name, name);
    }

    public SSANode(String ssaName, String dataName) {
        this.ssaName = ssaName;
        this.dataName = dataName;
    }

    public final String getSsaName() {
        return ssaName;
    }

    public final String getDataName() {
        return dataName;
    }

    public final int getId() {
        return id;
    }

    /**
     * Sets the id of the match column that holds the field's data.
     */
    public final void addid(int id) {
        this.id = id;
    }

    /**
     * Two nodes are equal when they name the same field on the same match column.
     */
    public final boolean equals(SSANode other) {
        return other != null && ssaName.equalsIgnoreCase(other.ssaName) && dataName.equalsIgnoreCase(other.dataName);
    }

    public String toString() {
        return ssaName + "(" + dataName + ")";
    }
}
