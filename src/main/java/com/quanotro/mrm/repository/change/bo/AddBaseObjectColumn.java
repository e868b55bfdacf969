package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.AddColumn;

/**
 * Adds a column to a base object; table and column names come from the id.
 */
public class AddBaseObjectColumn extends AddColumn {

    public String getObjectType() {
        return "boColumn";
    }
}
