package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes the base object named by the id, with its child tables.
 */
public class DeleteBaseObject extends ChangeToDelete {

    public String getObjectType() {
        return "BaseObject";
    }

    public String getTableName() {
        return getObjectName();
    }
}
