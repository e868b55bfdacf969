package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/**
 * Deletes a column of a base object; table and column names come from the id.
 */
public class DeleteBaseObjectColumn extends DeleteColumn {

    public String getObjectType() {
        return "boColumn";
    }
}
