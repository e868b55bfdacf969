package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import java.util.Collections;
import java.util.List;

/**
 * Landing tables have no system columns, primary key, foreign keys or indexes of their own.
 */
public class LandingTableAdapter extends AbstractTableAdapter {
    /**
     * Landing tables get no generated structure. Every method returns the immutable empty list, so
     * callers must not add to it.
     */
    public List<ColumnDefinition> getSystemColumnsDef() {        
        return Collections.emptyList();
    }

    public List<String> getPrimaryKeyColumnNames() {
        return Collections.emptyList();
    }

    public List<ForeignKeyDefinition> getForeignKeysDef() {
        return Collections.emptyList();
    }    

    public List<IndexDefinition> getIndexesDef() {
        return Collections.emptyList();
    }
}
