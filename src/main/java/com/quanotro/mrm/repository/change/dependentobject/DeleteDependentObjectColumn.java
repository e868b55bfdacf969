package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/**
 * Deletes a column of a dependent object; table and column names come from the id.
 */
public class DeleteDependentObjectColumn extends DeleteColumn {

    public String getObjectType() {
        return "doColumn";
    }
}
