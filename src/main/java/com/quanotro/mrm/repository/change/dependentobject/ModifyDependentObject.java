package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies the properties of the dependent object named by the id.
 */
public class ModifyDependentObject extends ChangeToModify {

    public String getObjectType() {
        return "DependentObject";
    }

    public String getTableName() {
        return getObjectName();
    }
}
