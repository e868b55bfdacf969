/*
 * A table-like entry whose column list comes from MetaDataTable, with UIDs linking it to its
 * primary table and to the query group that holds it.
 */
package com.quanotro.sif.message.metadata;

/**
 * A query of a query group and the columns it selects.
 */
public class MetaDataQuery extends MetaDataTable {
    private static final long serialVersionUID = 1L;

    private String primaryTableUid;
    private String queryGroupUid;

    public String getPrimaryTableUid() {
        return primaryTableUid;
    }

    public void setPrimaryTableUid(String primaryTableUid) {
        this.primaryTableUid = primaryTableUid;
    }

    public String getQueryGroupUid() {
        return queryGroupUid;
    }

    public void setQueryGroupUid(String queryGroupUid) {
        this.queryGroupUid = queryGroupUid;
    }
}
