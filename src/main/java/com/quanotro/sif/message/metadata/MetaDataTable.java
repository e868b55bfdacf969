package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A table-like object (base object, dependent object, package, query): its columns, the UID of its parent, and whether it is visible.
 */
public class MetaDataTable extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private ArrayList columns = new ArrayList();
    private String parentUid;
    private boolean visible;

    public ArrayList getColumns() {
        return columns;
    }

    public void setColumns(ArrayList columns) {
        this.columns = columns;
    }

    public void addColumn(MetaDataColumnBase column) {
        this.columns.add(column);
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
