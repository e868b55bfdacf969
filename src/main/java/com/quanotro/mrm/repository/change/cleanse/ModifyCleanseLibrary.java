package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * A change that modifies a cleanse function library named by the object name of the id.
 */
public class ModifyCleanseLibrary extends ChangeToModify {

    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }

    public String getName() {
        return getObjectName();
    }

}
