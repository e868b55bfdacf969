package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/**
 * Modifies a column of a dependent object; table and column names come from the id.
 */
public class ModifyDependentObjectColumn extends ModifyColumn {

    public String getObjectType() {
        return "doColumn";
    }
}
