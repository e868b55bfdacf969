/*
 * Behaves as AddColumn except that the object type is "ltColumn", the one used for landing table
 * columns.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.AddColumn;

/**
 * Adds Landing Table Column change.
 */
public class AddLandingTableColumn extends AddColumn {

    public String getObjectType() {
        return "ltColumn";
    }
}
