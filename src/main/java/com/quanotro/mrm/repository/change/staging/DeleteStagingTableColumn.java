package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/**
 * Deletes a column of a staging table; table and column names come from the id.
 */
public class DeleteStagingTableColumn extends DeleteColumn {

    public String getObjectType() {
        return "stColumn";
    }
}
