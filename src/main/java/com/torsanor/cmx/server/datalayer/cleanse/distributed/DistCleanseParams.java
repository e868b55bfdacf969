/*
 * Carries the parameters of one distributed cleanse run: the staging table and table object row
 * ids and the delta and cleanse table names, on top of what DistParams holds. clone goes through
 * the copy constructor, and DistCleanse relies on that to get an independent copy for each server
 * before setting that server's own values.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.quanotro.mrm.util.distributed.DistParams;

public class DistCleanseParams extends DistParams {

    // * * * * * * * * * * * * * * * * * * * * * * * * *
    //
    // Call interface to the remote Cleanse server.
    //
    // * * * * * * * * * * * * * * * * * * * * * * * * *

    //
    // Passed input parameters
    //
    private String stagingTableRowId;
    private String tableObjectRowId;
    private String deltaTableName;
    private String cleanseTableName;

    /**
     * Copies the parent's state through the DistParams copy constructor, then the four fields
     * declared here. The strings are immutable, so copies can share their references.
     */
    public DistCleanseParams(DistCleanseParams dcP) {
        super(dcP);
        stagingTableRowId = dcP.getStagingTableRowId();
        tableObjectRowId = dcP.getTableObjectRowId();
        deltaTableName = dcP.getDeltaTableName();
        cleanseTableName = dcP.getCleanseTableName();
    }

    public DistCleanseParams() {
    }

    public DistCleanseParams(int serverThreadCount) {
        super(serverThreadCount);
    }

    public String getCleanseTableName() {
        return cleanseTableName;
    }

    public void setCleanseTableName(String cleanseTableName) {
        this.cleanseTableName = cleanseTableName;
    }

    public String getDeltaTableName() {
        return deltaTableName;
    }

    public void setDeltaTableName(String deltaTableName) {
        this.deltaTableName = deltaTableName;
    }

    public String getStagingTableRowId() {
        return stagingTableRowId;
    }

    public void setStagingTableRowId(String stagingTableRowId) {
        this.stagingTableRowId = stagingTableRowId;
    }

    public String getTableObjectRowId() {
        return tableObjectRowId;
    }

    public void setTableObjectRowId(String tableObjectRowId) {
        this.tableObjectRowId = tableObjectRowId;
    }

    /**
     * Appends one line per field, in the form Label 'value', after the parent's text. A field that
     * was never set prints as 'null'.
     */
    @Override
    public String toString() {
        StringBuffer temp = new StringBuffer(500);
        new DistCleanseParams();
        temp.append(super.toString());
        temp.append("StagingTable '" + stagingTableRowId + "'\n");
        temp.append("Object Rowid '" + tableObjectRowId + "'\n");
        temp.append("DeltaTable '" + deltaTableName + "'\n");
        temp.append("CleanseTable '" + cleanseTableName + "'\n");
        return (temp.toString());
    }

    @Override
    public Object clone() {
        return new DistCleanseParams(this);
    }
}
