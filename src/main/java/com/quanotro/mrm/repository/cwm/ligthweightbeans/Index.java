package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An index of a CWM table; selected is chosen by the client.
 */
public class Index implements Serializable {
    private boolean selected;
    private List<Column> columns = new ArrayList<Column>();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Column> getColumns() {
        return columns;
    }

}
