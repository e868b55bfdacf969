package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/**
 * Modifies a column of a base object; table and column names come from the id.
 */
public class ModifyBaseObjectColumn extends ModifyColumn {

    public String getObjectType() {
        return "boColumn";
    }
}
