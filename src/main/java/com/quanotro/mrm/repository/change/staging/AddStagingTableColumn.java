package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.AddColumn;

/**
 * Adds a column to a staging table; table and column names come from the id.
 */
public class AddStagingTableColumn extends AddColumn {

    public String getObjectType() {
        return "stColumn";
    }
}
