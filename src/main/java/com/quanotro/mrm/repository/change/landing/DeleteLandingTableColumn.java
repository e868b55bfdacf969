/*
 * Deletes a column as DeleteColumn does, but reports the object type "ltColumn" for landing table
 * columns.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/**
 * Deletes Landing Table Column change.
 */
public class DeleteLandingTableColumn extends DeleteColumn {

    public String getObjectType() {
        return "ltColumn";
    }
}
