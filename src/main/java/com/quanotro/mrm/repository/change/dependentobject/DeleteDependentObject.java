package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes the dependent object named by the id.
 */
public class DeleteDependentObject extends ChangeToDelete {

    public String getObjectType() {
        return "DependentObject";
    }

    public String getTableName() {
        return getObjectName();
    }
}
