/*
 * Describes a request to delete a landing table, where the table name is the change's object name.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes Landing Table change.
 */
public class DeleteLandingTable extends ChangeToDelete {
    
    public String getObjectType() {
        return "LandingTale";
    }

    public String getTableName() {
        return getObjectName();
    }
}
