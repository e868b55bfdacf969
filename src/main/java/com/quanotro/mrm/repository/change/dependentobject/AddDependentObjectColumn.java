package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.AddColumn;

/**
 * Adds a column to a dependent object; table and column names come from the id.
 */
public class AddDependentObjectColumn extends AddColumn {

    public String getObjectType() {
        return "doColumn";
    }
}
