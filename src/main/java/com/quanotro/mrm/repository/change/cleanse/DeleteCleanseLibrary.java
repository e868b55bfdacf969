package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change that deletes a cleanse function library named by the object name of the id.
 */
public class DeleteCleanseLibrary extends ChangeToDelete {

    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }

    public String getName() {
        return getObjectName();
    }

}
