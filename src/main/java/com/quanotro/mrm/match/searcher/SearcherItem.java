package com.quanotro.mrm.match.searcher;

/**
 * One record to be matched by a SearcherMatchWorker: its rowid and its match data.
 */
public class SearcherItem {

    private final long rowId;
    private final String data;

    public SearcherItem(long rowId, String data) {
        this.rowId = rowId;
        this.data = data;
    }

    public long getRowId() {
        return rowId;
    }

    public String getData() {
        return data;
    }
}
