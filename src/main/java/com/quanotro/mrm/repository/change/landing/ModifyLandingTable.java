/*
 * Describes a request to modify a landing table; its table name is the change's object name, and
 * the constructor adds nothing beyond the base class.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies Landing Table change.
 */
public class ModifyLandingTable extends ChangeToModify {
    
    public ModifyLandingTable() {
        super();
    }
    
    public String getObjectType() {
        return "LandingTale";
    }

    public String getTableName() {
        return getObjectName();
    }
}
