/*
 * Plain bean holding a table name, a system id and a list of trust records; no method checks or
 * links these values.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The column trust records of one system on one table.
 */
public class MrmTrustSystemColumns implements Serializable {
    private String tableName;
    private String systemId;
    /**
     * Starts empty rather than null, but setTrustColumns swaps in the given list itself.
     */
    private List<MrmSystemColumnTrust> trustColumns = new ArrayList<MrmSystemColumnTrust>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Returns the field itself, so callers can add records in place.
     */
    public List<MrmSystemColumnTrust> getTrustColumns() {
        return trustColumns;
    }

    public void setTrustColumns(List<MrmSystemColumnTrust> trustColumns) {
        this.trustColumns = trustColumns;
    }
}
