package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies the properties of a base object named by the id.
 */
public class ModifyBaseObject extends ChangeToModify {

    public String getObjectType() {
        return "BaseObject";
    }

    public String getTableName() {
        return getObjectName();
    }
}
