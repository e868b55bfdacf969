package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/**
 * Modifies a column of a staging table; table and column names come from the id.
 */
public class ModifyStagingTableColumn extends ModifyColumn {

    public String getObjectType() {
        return "stColumn";
    }
}
