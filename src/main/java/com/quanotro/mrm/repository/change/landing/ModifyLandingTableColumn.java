/*
 * Same as ModifyColumn except that getObjectType returns "ltColumn", the type used for landing
 * table columns.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/**
 * Modifies Landing Table Column change.
 */
public class ModifyLandingTableColumn extends ModifyColumn {

    public String getObjectType() {
        return "ltColumn";
    }
}
